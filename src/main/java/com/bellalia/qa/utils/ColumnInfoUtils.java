/*
 * Wraps the question-and-answer column and topic-label HTTP calls, each posted through a new
 * HttpManager with the user's session token as access_token. Results come back through small
 * callback interfaces (ColumnInterface, MaterialLableInterface, state, Lablestate), and most read
 * calls drop failures silently. The TopicActivity methods show a dialog before posting and dismiss
 * it on both success and failure. The follow and pin calls also send a LableBrocastReceiver
 * broadcast. setMyColumnList saves the column order, then chains into getMyColumnList to refresh
 * QAHomeActivity.data and notify EventBus subscribers.
 */
package com.bellalia.qa.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.bellalia.common.media.config.UserInfo;
import com.bellalia.common.media.entity.Result;
import com.bellalia.common.media.net.HttpManager;
import com.bellalia.common.media.utils.ToastUtils;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.qa.activity.ColumnActivity;
import com.bellalia.qa.activity.QAHomeActivity;
import com.bellalia.qa.activity.TopicActivity;
import com.bellalia.qa.broadcastreceiver.LableBrocastReceiver;
import com.bellalia.qa.model.ColumnModel;
import com.bellalia.qa.model.ColumnsResponse;
import com.bellalia.qa.model.LabelStates;
import com.bellalia.qa.model.LableState;
import com.bellalia.qa.model.MaterialLable;
import com.bellalia.qa.model.QaEvent;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ColumnInfoUtils {
    /**
     * Receives the column list, but only when the response is a ColumnsResponse whose data is
     * non-null; on failure or empty data it is never called, so a caller waiting on it gets no
     * error signal.
     */
    public interface ColumnInterface {
        void getColumn(List<ColumnModel> data);
    }

    public static void addAll() {
    }

    /**
     * Called only with non-null label data from a MaterialLable response; failures never reach it.
     */
    public interface MaterialLableInterface {
        void getMaterialLable(List<MaterialLable.Data> data);
    }

    public static void getColumnList(Context context, final ColumnInterface columnInterface) {
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", UserInfo.getInstance(context).getSesstion());
        HttpManager httpManager = new HttpManager<>();
        // The response class passed here decides which Result subtype arrives in onSuccess, which
        // is why the listener checks it with instanceof before casting.
        httpManager.post(context, "qora/columns/list", ColumnsResponse.class, params,
                new HttpManager.OnHttpListener<Result>() {
                    @Override
                    public void onSuccess(Result response) {
                        if (response instanceof ColumnsResponse) {
                            ColumnsResponse co = (ColumnsResponse) response;
                            if (co.getData() != null)
                                columnInterface.getColumn(co.getData());
                        }
                    }

                    // This list overload is left empty, so data is delivered only through the
                    // single-object onSuccess.
                    @Override
                    public void onSuccess(ArrayList<Result> response) {
                    }

                    @Override
                    public void onFailure(Exception e, String errorMsg, int errorCode) {

                    }
                }, false, 1);
    }


    /**
     * Same endpoint as getCancelMyColumnList, but it adds the haveRefreshCache_bellalia flag and
     * posts a QaEvent after the data is delivered.
     */
    public static void getMyColumnList(final Context context, final ColumnInterface columnInterface) {
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", UserInfo.getInstance(context).getSesstion());
        params.put("haveRefreshCache_bellalia", "haveRefreshCache_bellalia");
        HttpManager httpManager = new HttpManager<>();
        httpManager.post(context, "qora/columns/user/list", ColumnsResponse.class, params,
                new HttpManager.OnHttpListener<Result>() {
                    @Override
                    public void onSuccess(Result response) {
                        if (response instanceof ColumnsResponse) {
                            ColumnsResponse co = (ColumnsResponse) response;
                            if (co.getData() != null) {
                                columnInterface.getColumn(co.getData());
                                // The event is posted after the callback returns, so the caller
                                // has already handled the list before TYPE_HORIZON_COLUMN
                                // subscribers react.
                                QaEvent event = new QaEvent();
                                event.what = QaEvent.TYPE_HORIZON_COLUMN;
                                EventBus.getDefault().post(event);
                            }
                        }
                    }

                    @Override
                    public void onSuccess(ArrayList<Result> response) {
                    }

                    @Override
                    public void onFailure(Exception e, String errorMsg, int errorCode) {

                    }
                }, false, 1);
    }

    /**
     * Sends the haveRefreshCache_bellalia flag. The callback runs only for a MaterialLable response
     * with non-null data.
     */
    public static void getMaterialLab(Context context, final MaterialLableInterface lableInterface) {
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", UserInfo.getInstance(context).getSesstion());
        params.put("haveRefreshCache_bellalia", "haveRefreshCache_bellalia");
        HttpManager httpManager = new HttpManager<>();
        // Unlike the column paths, this endpoint path starts with a slash.
        httpManager.post(context, "/material/label/getMobileLabel", MaterialLable.class, params,
                new HttpManager.OnHttpListener<Result>() {
                    @Override
                    public void onSuccess(Result response) {
                        if (response instanceof MaterialLable) {
                            MaterialLable co = (MaterialLable) response;
                            if (co.getData() != null) {
                                lableInterface.getMaterialLable(co.getData());
                            }
                        }
                    }

                    @Override
                    public void onSuccess(ArrayList<Result> response) {
                    }

                    @Override
                    public void onFailure(Exception e, String errorMsg, int errorCode) {

                    }
                }, false, 1);
    }


    /**
     * Posts to the same user-column endpoint as getMyColumnList but without the refresh-cache flag
     * and without posting a QaEvent.
     */
    public static void getCancelMyColumnList(Context context, final ColumnInterface columnInterface) {
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", UserInfo.getInstance(context).getSesstion());
        HttpManager httpManager = new HttpManager<>();
        httpManager.post(context, "qora/columns/user/list", ColumnsResponse.class, params,
                new HttpManager.OnHttpListener<Result>() {
                    @Override
                    public void onSuccess(Result response) {
                        if (response instanceof ColumnsResponse) {
                            ColumnsResponse co = (ColumnsResponse) response;
                            if (co.getData() != null)
                                columnInterface.getColumn(co.getData());
                        }
                    }

                    @Override
                    public void onSuccess(ArrayList<Result> response) {
                    }

                    @Override
                    public void onFailure(Exception e, String errorMsg, int errorCode) {

                    }
                }, false, 1);
    }

    /**
     * 关注专题
     */
    public static void setMyColumnState(final TopicActivity activity, String labelName, final int addOrCancel, final state state) {
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", UserInfo.getInstance(activity).getSesstion());
        if (!TextUtils.isEmpty(labelName))
            params.put("labelName", labelName);
        String add = "qora/labels/follow";
        // The dialog is shown before the request, and both success and failure dismiss it; success
        // dismisses it even when the response is not a LableState.
        activity.showDilog();
        HttpManager httpManager = new HttpManager<>();
        httpManager.post(activity, add, LableState.class, params,
                new HttpManager.OnHttpListener<Result>() {
                    @Override
                    public void onSuccess(Result response) {
                        activity.dismissDialog();
                        if (response instanceof LableState) {
                            LableState state1 = (LableState) response;
                            // The follow result from the server goes to the caller, then the
                            // broadcast on LableBrocastReceiver.action lets registered receivers
                            // refresh their label views.
                            state.states(state1.data);
                            Intent intent = new Intent(LableBrocastReceiver.action);
                            activity.sendBroadcast(intent);
                        }
                    }

                    @Override
                    public void onSuccess(ArrayList<Result> response) {

                    }

                    @Override
                    public void onFailure(Exception e, String errorMsg, int errorCode) {
                        activity.dismissDialog();
                    }
                }, false, 1);
    }

    /**
     * 置顶
     */
    public static void setHotState(final TopicActivity activity, String id, final int addOrCancel, final state state) {
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", UserInfo.getInstance(activity).getSesstion());
        params.put("id", id);
        String add = "qora/labels/untop/";
        // Only the value 2 selects the top path; any other value unpins. For example, id "42" with
        // addOrCancel 2 posts to "qora/labels/top/42", and with 1 to "qora/labels/untop/42".
        if (addOrCancel == 2) {
            add = "qora/labels/top/";
        }
        // The id is sent both as the last path segment and as the id parameter.
        add = add + id;
        activity.showDilog();
        HttpManager httpManager = new HttpManager<>();
        httpManager.post(activity, add, LableState.class, params,
                new HttpManager.OnHttpListener<Result>() {
                    @Override
                    public void onSuccess(Result response) {
                        activity.dismissDialog();
                        if (response instanceof LableState) {
                            LableState state1 = (LableState) response;
                            state.states(state1.data);
                            Intent intent = new Intent(LableBrocastReceiver.action);
                            activity.sendBroadcast(intent);
                        }
                    }

                    @Override
                    public void onSuccess(ArrayList<Result> response) {

                    }

                    @Override
                    public void onFailure(Exception e, String errorMsg, int errorCode) {
                        activity.dismissDialog();
                    }
                }, false, 1);
    }

    /**
     * 查询专题是否已关注
     */
    public static void getLableState(final TopicActivity activity, String labelName, final state state) {
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", UserInfo.getInstance(activity).getSesstion());
        if (!TextUtils.isEmpty(labelName))
            params.put("labelName", labelName);
        // This is a read-only query, so unlike the follow and pin calls it sends no broadcast
        // after handing the result to the caller.
        String add = "qora/labels/followed";
        activity.showDilog();
        HttpManager httpManager = new HttpManager<>();
        httpManager.post(activity, add, LableState.class, params,
                new HttpManager.OnHttpListener<Result>() {
                    @Override
                    public void onSuccess(Result response) {
                        activity.dismissDialog();
                        if (response instanceof LableState) {
                            LableState state1 = (LableState) response;
                            state.states(state1.data);
                        }
                    }

                    @Override
                    public void onSuccess(ArrayList<Result> response) {

                    }

                    @Override
                    public void onFailure(Exception e, String errorMsg, int errorCode) {
                        activity.dismissDialog();
                    }
                }, false, 1);
    }

    /**
     * 按名称查询专题的id和置顶状态
     */
    public static void getLableState2(final TopicActivity activity, String labelName, final Lablestate state) {
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", UserInfo.getInstance(activity).getSesstion());
        try {
            // Encoding comes before the path is built, so the name is usable as a URL segment; for
            // example "a b" becomes "a+b". The encoded form is also what goes into the labelName
            // parameter, and the catch leaves the raw name in place.
            labelName = URLEncoder.encode(labelName, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(labelName))
            params.put("labelName", labelName);
        String add = "qora/labels/get/" + labelName;
        activity.showDilog();
        HttpManager httpManager = new HttpManager<>();
        httpManager.post(activity, add, LabelStates.class, params,
                new HttpManager.OnHttpListener<Result>() {
                    @Override
                    public void onSuccess(Result response) {
                        activity.dismissDialog();
                        if (response instanceof LabelStates) {
                            LabelStates state1 = (LabelStates) response;
                            if (state1 != null && state1.data != null) {
                                // The callback gets the label's id and its pinned flag, and is
                                // skipped when the response has no data.
                                state.states(state1.data.id, state1.data.top);
                            }
                        }
                    }

                    @Override
                    public void onSuccess(ArrayList<Result> response) {

                    }

                    @Override
                    public void onFailure(Exception e, String errorMsg, int errorCode) {
                        activity.dismissDialog();
                    }
                }, false, 1);
    }

    /**
     * Receives a single boolean taken from a LableState response: the follow state for the follow
     * and query calls, or whatever the pin endpoint returns.
     */
    public interface state {
        void states(boolean data);
    }

    /**
     * Receives a label's id and whether it is pinned, as looked up by name in getLableState2.
     */
    public interface Lablestate {
        void states(String id, boolean top);
    }

    /**
     * 保存我的栏目，栏目 "1" 和 "2" 不提交
     */
    public static void setMyColumnList(final Context context, List<ColumnModel> columnModels, final String columnId, final boolean finish) {
        String ids = "";
        if (columnModels != null) {
            // Columns with id "1" or "2" are skipped; for ids "1","5","2","7" the loop builds
            // "5,7," before the trailing comma is trimmed.
            for (int i = 0; i < columnModels.size(); i++) {
                if (!columnModels.get(i).getId().equals("1") && !columnModels.get(i).getId().equals("2"))
                    ids += columnModels.get(i).getId() + ",";
            }
        }
        // Strips the last comma, giving "5,7"; a null or all-skipped list leaves ids empty, and
        // that empty string is still posted as id.
        if (!TextUtils.isEmpty(ids) && ids.endsWith(",")) {
            ids = ids.substring(0, ids.lastIndexOf(","));
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", UserInfo.getInstance(context).getSesstion());
        params.put("id", ids);
        String add = "qora/columns/user";
        HttpManager httpManager = new HttpManager<>();
        httpManager.post(context, add, ColumnsResponse.class, params,
                new HttpManager.OnHttpListener<Result>() {
                    @Override
                    public void onSuccess(Result response) {
                        // columnActivity is null when the context is not a ColumnActivity, and
                        // then every dialog, toast and finish step below is skipped.
                        final ColumnActivity columnActivity = context instanceof ColumnActivity ? (ColumnActivity) context : null;
                        // Success needs both a ColumnsResponse and resultCode 1; anything else
                        // goes to the else branch.
                        if (response instanceof ColumnsResponse && response.resultCode == 1) {
                            if (context instanceof ColumnActivity) {
                                // Fetches the saved list back so the home screen reflects the
                                // server's order. Because getMyColumnList runs this callback first
                                // and posts TYPE_HORIZON_COLUMN afterwards, subscribers get
                                // TYPE_HORIZON_COLUMN_UPDATE before TYPE_HORIZON_COLUMN.
                                ColumnInfoUtils.getMyColumnList(context, new ColumnInfoUtils.ColumnInterface() {
                                    @Override
                                    public void getColumn(List<ColumnModel> data) {
                                        if (columnActivity != null && columnActivity.mDialog != null) {
                                            columnActivity.mDialog.cancel();
                                        }
                                        // Clearing and refilling changes the contents of the
                                        // shared static list in place rather than replacing it.
                                        QAHomeActivity.data.clear();
                                        QAHomeActivity.data.addAll(data);
                                        QaEvent event = new QaEvent();
                                        event.what = QaEvent.TYPE_HORIZON_COLUMN_UPDATE;
                                        // The event carries columnId so subscribers know which
                                        // column the update is about.
                                        event.value = columnId;
                                        EventBus.getDefault().post(event);
                                        if (finish) {
                                            columnActivity.finish();
                                        }
                                    }
                                });
                            }
                        } else {
                            // The error toast is shown only when the context is a ColumnActivity
                            // whose dialog is set.
                            if (columnActivity != null && columnActivity.mDialog != null) {
                                columnActivity.mDialog.cancel();
                                ToastUtils.showToast(context, response.getResultMsg());
                            }
                        }
                    }

                    @Override
                    public void onSuccess(ArrayList<Result> response) {
                    }

                    @Override
                    public void onFailure(Exception e, String errorMsg, int errorCode) {
                        final ColumnActivity columnActivity = context instanceof ColumnActivity ? (ColumnActivity) context : null;
                        if (columnActivity != null && columnActivity.mDialog != null) {
                            columnActivity.mDialog.cancel();
                        }
                        // On a network failure the activity is finished whatever the finish flag
                        // says, and then errorMsg is shown.
                        if (context instanceof ColumnActivity && columnActivity != null) {
                            columnActivity.finish();
                        }
                        ToastUtils.showToast(context, errorMsg);
                    }
                }, false, 1);
    }

    /**
     * @param context
     * @param id       问题id
     * @param columnId 修改后的栏目id
     */
    public static void setToNewColumn(final Context context, String id, final String columnId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", UserInfo.getInstance(context).getSesstion());
        params.put("id", id);
        params.put("columnId", columnId);//修改后的栏目id
        String add = "qora/question/column/set";
        HttpManager httpManager = new HttpManager<>();
        httpManager.post(context, add, Result.class, params,
                new HttpManager.OnHttpListener<Result>() {
                    @Override
                    public void onSuccess(Result response) {
                        if (response.resultCode == 1) {
                            if (context instanceof Activity) {
                                ToastUtil.showToast(context, "修改栏目成功");
                                final Activity columnActivity = (Activity) context;
                                columnActivity.finish();
                            }
                        } else {
                            // Any result code other than 1 shows the server's message; network
                            // failures are ignored.
                            ToastUtil.showToast(context, response.getResultMsg());
                        }
                    }

                    @Override
                    public void onSuccess(ArrayList<Result> response) {
                    }

                    @Override
                    public void onFailure(Exception e, String errorMsg, int errorCode) {
                    }
                }, false, 1);
    }
}
