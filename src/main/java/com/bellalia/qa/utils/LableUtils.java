/*
 * Wraps the label and follow endpoints as static calls. Each call builds a form map holding the
 * session access_token, posts it through HttpManager and reports back through a callback interface
 * or an Android Handler. Label listing and the user's own labels go to TabInfo.GetInfo and
 * ColumnInfoUtils.ColumnInterface. Saving labels, following and officer changes report to a
 * Handler with fixed message codes 12, 13, 16, 20 and 21. concer chains into getMyConcern after
 * each success response, so the caller can receive refreshed follow info as well as the result of
 * the change.
 */
package com.bellalia.qa.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.bellalia.common.media.config.UserInfo;
import com.bellalia.common.media.entity.Result;
import com.bellalia.common.media.net.HttpManager;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.qa.activity.BaseActivity;
import com.bellalia.qa.activity.LableActivity;
import com.bellalia.qa.broadcastreceiver.LableBrocastReceiver;
import com.bellalia.qa.model.ColumnModel;
import com.bellalia.qa.model.ColumnsResponse;
import com.bellalia.qa.model.ConcernModern;
import com.bellalia.qa.model.LabalResponse;
import com.bellalia.qa.model.MyConcernPeopleOrFuns;
import com.bellalia.qa.model.MyFollow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LableUtils {

    /**
     * Requests the label list. Only a response with resultCode 1 that is a LabalResponse reaches
     * info.getTabinfo; other codes and failures produce no callback at all, so a caller must not
     * wait on one.
     */
    public static void getLabList(final Context context, final TabInfo.GetInfo info){
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("access_token", UserInfo.getInstance(context).getSesstion());
        map.put("keyword", "");
        map.put("haveRefreshCache_bellalia", "haveRefreshCache_bellalia");
        new HttpManager<Result>().post(context, "qora/labels/list",
                LabalResponse.class, map, new HttpManager.OnHttpListener() {
                    @Override
                    public void onSuccess(Result response) {
                        if(response.resultCode==1){
                            if(response instanceof LabalResponse){
                                LabalResponse response1 = (LabalResponse) response;
                                info.getTabinfo(response1);
                            }
                        }
                    }


                    @Override
                    public void onSuccess(ArrayList response) {

                    }

                    @Override
                    public void onFailure(Exception e, String errorMsg, int s) {

                    }
                }, false, 1);

    }

    /**
     * Fetches the user's own labels. Unlike getLabList it ignores resultCode: any ColumnsResponse
     * whose getData() is non-null goes to columnInterface.getColumn, while null data or a failure
     * produces no callback.
     */
    public static void getLabInfo(final Context context, final ColumnInfoUtils.ColumnInterface columnInterface){
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("access_token", UserInfo.getInstance(context).getSesstion());
        map.put("haveRefreshCache_bellalia", "haveRefreshCache_bellalia");
        new HttpManager<Result>().post(context, "qora/labels/myLabels",
                ColumnsResponse.class, map, new HttpManager.OnHttpListener() {
                    @Override
                    public void onSuccess(Result response) {
                        if(response instanceof  ColumnsResponse){
                            ColumnsResponse co = (ColumnsResponse) response;
                            if(co.getData()!=null){
                                columnInterface.getColumn(co.getData());
                            }
                        }
                    }

                    @Override
                    public void onSuccess(ArrayList response) {

                    }

                    @Override
                    public void onFailure(Exception e, String errorMsg, int s) {

                    }
                }, false, 1);
    }
    /**
     * Saves the chosen labels as one comma-separated labelIds value. The handler gets message 13
     * after both success and failure, so a caller can use it to end a waiting state either way.
     */
    public static void updateMyLabInfo(final Context context, List<ColumnModel> model, final Handler handler){
        String ids = "";
        if(model!=null){
            // Appends each id followed by a comma; the trim below removes the last one, so ids 3
            // and 7 become "3,7," and then "3,7". A null or empty list skips both the loop and the
            // trim.
            for(int i=0;i<model.size();i++){
                ids = ids +model.get(i).getId()+",";
            }
        }
        if(!TextUtils.isEmpty(ids)){
            if(ids.endsWith(",")){
                ids = ids.substring(0,ids.lastIndexOf(","));
            }
        }

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("access_token", UserInfo.getInstance(context).getSesstion());
        map.put("labelIds", ids);
        new HttpManager<Result>().post(context, "qora/labels/user/update",
                ColumnsResponse.class, map, new HttpManager.OnHttpListener() {
                    @Override
                    public void onSuccess(Result response) {
                        if(response.resultCode == 1){
                            // Only when the caller is a LableActivity: the broadcast on
                            // LableBrocastReceiver.action is sent before finish(), so listeners
                            // hear of the change as the screen closes. Other contexts only get the
                            // handler message.
                            if(context instanceof LableActivity){
                                LableActivity  activity = (LableActivity) context;
                                Intent intent = new Intent(LableBrocastReceiver.action);
                                context.sendBroadcast(intent);
                                activity.finish();
                            }
                        }
                        if(handler!=null){
                            handler.sendEmptyMessage(13);
                        }
                    }

                    @Override
                    public void onSuccess(ArrayList response) {

                    }

                    @Override
                    public void onFailure(Exception e, String errorMsg, int s) {
                        if(handler!=null){
                            handler.sendEmptyMessage(13);
                        }
                    }
                }, false, 1);
    }


    /**
     * 关注
     * @param context
     * @param handler
     */
    public static void concer(final Context context, final String userId, final Handler handler, final int state){

        // state picks the endpoint: 0 cancels a follow and 1 follows. States 2 and 3 both call the
        // inform-setting endpoint, with inform "true" or "false". Each branch records its
        // UmengUtils event before the request is posted.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("access_token", UserInfo.getInstance(context).getSesstion());
        map.put("toUserId", userId);
        String url = "";
        if(state == 0){
            url = "qora/follow/cancel";
            UmengUtils.UmengEvent(context, UmengUtils.COMMNIT_CONCEL_FOLLOW);
        }else if(state == 1){
            url = "qora/follow";
            UmengUtils.UmengEvent(context, UmengUtils.COMMNIT_FOLLOW);
        }else if(state == 2 || state == 3){
            url = "qora/follow/inform/set";
            if(state == 2){
                map.put("inform","true");
                UmengUtils.UmengEvent(context, UmengUtils.COMMNIT_NOTICE);
            }else{
                map.put("inform","false");
                UmengUtils.UmengEvent(context, UmengUtils.COMMNIT_CONCEL_NOTICE);
            }
        }
        new HttpManager<Result>().post(context, url,
                ConcernModern.class, map, new HttpManager.OnHttpListener() {
                    @Override
                    public void onSuccess(Result response) {
                        // Only states 0 and 1 show a success toast; the inform changes (2 and 3)
                        // show none.
                        if(response.resultCode == 1){
                            if(state == 0){
                                ToastUtil.showToast(context,"取消关注成功!");
                            }else if(state == 1){
                                ToastUtil.showToast(context,"关注成功!");
                            }



                        }
                        // Builds the PageData sent to the handler. Server data wins when present,
                        // with folowed forced to true; otherwise the fields are derived from
                        // state. Example: state 3 with no data gives inform false, toUserId =
                        // userId and folowed true. State 0 gives folowed false and leaves inform
                        // at its default.
                        MyConcernPeopleOrFuns.Data.PageData data = new MyConcernPeopleOrFuns.Data.PageData();
                        ConcernModern concernModern = (ConcernModern) response;
                        if(concernModern.data!=null){
                            data.inform = concernModern.data.inform;
                            data.toUserId = concernModern.data.toUserId;
                            data.userId = concernModern.data.userId;
                            data.folowed = true;
                        }else{
                            if(state == 2) {
                                data.inform = true;
                            }else if(state == 3) {
                                data.inform = false;
                            }else if(state == 1){
                                data.inform = true;
                            }
                            data.toUserId = userId;
                            data.folowed = true;
                            if(state == 0){
                                data.folowed = false;
                            }
                        }

                        // Closes the caller's dialog whenever the context is a BaseActivity,
                        // whatever resultCode came back.
                        if(context instanceof BaseActivity) {

                            BaseActivity activity = (BaseActivity)context;
                            activity.dismissDialog();
                        }
                        // Refreshes follow info on every success response, including non-1 result
                        // codes. The same handler may therefore also receive message 12 from
                        // getMyConcern besides message 16 here.
                        getMyConcern(context,userId,handler);
                        // Message 16 carries the PageData only for resultCode 1 and a non-null
                        // handler.
                        if(handler!=null && response.resultCode == 1){
                            Message message = new Message();
                            message.obj = data;
                            message.what = 16;
                            handler.sendMessage(message);


                        }
                    }

                    @Override
                    public void onSuccess(ArrayList response) {
                        
                    }

                    @Override
                    public void onFailure(Exception e, String errorMsg, int s) {
                        // A failure sends message 13; when s is -1 the connection toast is also
                        // shown.
                        if(handler!=null){
                            handler.sendEmptyMessage(13);
                        }
                        if(s == -1){
                            ToastUtil.showToast(context,"请检查网络连接!");
                        }
                    }
                }, false, 1);

    }
    /**
     *设置体验官
     * @param handler
     */
    public static void setExpeirence(final Context context, final String userId, final Handler handler, final int state){

        // userId goes both into the map and onto the end of the path.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("access_token", UserInfo.getInstance(context).getSesstion());
        map.put("userId", userId);
        String url = "";
        // state 0 posts to setOfficer and state 1 to cancelOfficer.
        if(state == 0){
            url = "qora/config/setOfficer/"+userId;
        }else if(state == 1){
            url = "qora/config/cancelOfficer/"+userId;
        }
        new HttpManager<Result>().post(context, url,
                Result.class, map, new HttpManager.OnHttpListener() {
                    @Override
                    public void onSuccess(Result response) {
                        // Toast and handler message happen only for resultCode 1; any other result
                        // code sends nothing.
                        if(response.resultCode == 1){
                            if(state == 0){
                                ToastUtil.showToast(context,"设置体验官成功!");
                            }else if(state == 1){
                                ToastUtil.showToast(context,"取消设置体验官成功!");
                            }

                            if(handler!=null){
                                Message message = new Message();
                                // what is state + 20, giving 20 after setting and 21 after
                                // cancelling.
                                message.what = state+20;
                                handler.sendMessage(message);
                            }

                        }
                    }

                    @Override
                    public void onSuccess(ArrayList response) {

                    }

                    @Override
                    public void onFailure(Exception e, String errorMsg, int s) {
                        // A failure sends message 13, the same code the other calls use. When s is
                        // -1 the connection toast is also shown.
                        if(handler!=null){
                            handler.sendEmptyMessage(13);
                        }
                        if(s == -1){
                            ToastUtil.showToast(context,"请检查网络连接!");
                        }
                    }
                }, false, 1);

    }


    /**
     * 获取我的关注
     * @param context
     *
     */
    public static void getMyConcern(final Context context, String userId, final Handler handler){
        // Fetches follow info for userId. It sends message 12 with the MyFollow in obj, but only
        // for resultCode 1 and a non-null handler. A failure sends 13, so a handler shared with
        // concer sees 13 for failures from either request.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("access_token", UserInfo.getInstance(context).getSesstion());
        map.put("haveRefreshCache_bellalia", "haveRefreshCache_bellalia");
        map.put("userId", userId);
        new HttpManager<Result>().post(context, "qora/follow/user/info",
                MyFollow.class, map, new HttpManager.OnHttpListener() {
                    @Override
                    public void onSuccess(Result response) {
                        if(response.resultCode == 1){
                            if(response instanceof  MyFollow && handler!=null){
                                MyFollow myFollow = (MyFollow) response;
                                Message message = new Message();
                                message.what = 12;
                                message.obj = myFollow;
                                handler.sendMessage(message);
                            }
                        }
                    }

                    @Override
                    public void onSuccess(ArrayList response) {

                    }

                    @Override
                    public void onFailure(Exception e, String errorMsg, int s) {
                        if(handler!=null){
                            handler.sendEmptyMessage(13);
                        }
                    }
                }, false, 1);
    }
}
