/*
 * Keeps the must-read indicator in step with the server and draws must-read badges. getMustRead
 * fetches the pending question ids and pushes their count, or a clear, to QARedPointHelper.helper.
 * read marks one question as read and then calls getMustRead so the count is refreshed. The two
 * start methods set QAHomeActivity.read, open a must-read screen and post a TYPE_MUST_READ /
 * CLEAR_HORIZON QaEvent on EventBus.
 */
package com.bellalia.qa.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bellalia.common.media.config.UserInfo;
import com.bellalia.common.media.entity.Result;
import com.bellalia.common.media.net.HttpManager;
import com.bellalia.qa.R;
import com.bellalia.qa.activity.MustReadActivity;
import com.bellalia.qa.activity.MyQAHomePageActivity;
import com.bellalia.qa.activity.MyTrendsActivity;
import com.bellalia.qa.activity.QAHomeActivity;
import com.bellalia.qa.model.LableState;
import com.bellalia.qa.model.MustReadIds;
import com.bellalia.qa.model.QaEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

public class MustReadUtils {


    public static void getMustRead(final Context context) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("access_token", UserInfo.getInstance(context).getSesstion());
        String add = "qora/read/listNeedReadIds";
        new HttpManager<Result>().post(context, add, MustReadIds.class, map, new HttpManager.OnHttpListener<Result>() {
            @Override
            public void onSuccess(Result response) {
                // Only resultCode 1 with a MustReadIds body changes the indicator: a non-empty
                // list sets the count to its size (5 ids set 5), and a null or empty list clears
                // it. Other codes, failures and a null helper leave the indicator as it was.
                if (response.resultCode == 1) {
                    if(response instanceof MustReadIds){
                        MustReadIds state = (MustReadIds) response;
                        if(state!=null && state.data!=null && state.data.size()>0){
                            if(QARedPointHelper.helper!=null){
                                QARedPointHelper.helper.setMustRead(state.data.size());
                            }
                        }else{
                            if(QARedPointHelper.helper!=null){
                                QARedPointHelper.helper.setClearMustRead();
                            }
                        }
                    }
                }
            }

            @Override
            public void onSuccess(ArrayList<Result> response) {

            }

            @Override
            public void onFailure(Exception e, String errorMsg, int s) {
            }
        }, false, 1);
    }
    public static void read(final Context context, String id) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("access_token", UserInfo.getInstance(context).getSesstion());
        map.put("questionId", id);
        String add = "qora/question/read";
        // Posts questionId to mark that question as read.
        new HttpManager<Result>().post(context, add, LableState.class, map, new HttpManager.OnHttpListener<Result>() {
            @Override
            public void onSuccess(Result response) {
                // The refresh runs on any success response without checking resultCode; a failure
                // leaves the count untouched.
                getMustRead(context);
            }

            @Override
            public void onSuccess(ArrayList<Result> response) {

            }

            @Override
            public void onFailure(Exception e, String errorMsg, int s) {
            }
        }, false, 1);
    }

    /**
     * 显示必读图标
     * @param view
     */
    public static void showMustReadIcon(View view,boolean read){
        // The view is made visible in both branches. read picks the unread or already-read
        // background, and the label text is set only when the view is a TextView.
        if(!read){
            view.setVisibility(View.VISIBLE);
            view.setBackgroundResource(R.drawable.qa_must_read);
            if (view instanceof TextView) {
                ((TextView)view).setText("必读");
            }
        }else{
            view.setVisibility(View.VISIBLE);
            view.setBackgroundResource(R.drawable.qa_must_haveread);
            if (view instanceof TextView) {
                ((TextView)view).setText("已读");
            }
        }
    }

    public static void showMustReadIcon(View view, boolean read, boolean ismust, int flag) {
        // With ismust false the view is hidden and read is ignored; otherwise the result is the
        // same as the two-argument overload.
        if (ismust) {
            if (!read) {
                view.setVisibility(View.VISIBLE);
                view.setBackgroundResource(R.drawable.qa_must_read);
                if (view instanceof TextView) {
                    ((TextView)view).setText("必读");
                }
            }else{
                view.setVisibility(View.VISIBLE);
                view.setBackgroundResource(R.drawable.qa_must_haveread);
                if (view instanceof TextView) {
                    ((TextView)view).setText("已读");
                }
            }
        } else {
            view.setVisibility(View.GONE);
        }
    }

    public static void startActivityMustRead(Context context) {
        // The flag is set before the screen starts. The QaEvent is posted after startActivity is
        // called.
        QAHomeActivity.read = true;
        Intent intent = new Intent(context, MustReadActivity.class);
        intent.putExtra("labelName", "mustread");
        context.startActivity(intent);
        QaEvent event = new QaEvent();
        event.what = QaEvent.TYPE_MUST_READ;
        event.value = QaEvent.CLEAR_HORIZON;
        EventBus.getDefault().post(event);

        // The UmengUtils event is skipped when launching from MyQAHomePageActivity.
        if(!(context instanceof MyQAHomePageActivity)){
            UmengUtils.UmengEvent(context, "42100_mutual_community_iRecommended");
        }
    }

    public static void startActivityMustRead2(Context context) {
        QAHomeActivity.read = true;
        Intent intent = new Intent(context, MyTrendsActivity.class);
        intent.putExtra("type","mustRead");
        // An Activity context launches for a result with request code 1004. Any other context
        // cannot receive a result and needs FLAG_ACTIVITY_NEW_TASK to start an activity at all.
        if(context instanceof Activity){
            Activity activity = (Activity)context;
            activity.startActivityForResult(intent, 1004);
        }else{
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }

        QaEvent event = new QaEvent();
        event.what = QaEvent.TYPE_MUST_READ;
        event.value = QaEvent.CLEAR_HORIZON;
        EventBus.getDefault().post(event);

        if(!(context instanceof MyQAHomePageActivity)){
            UmengUtils.UmengEvent(context, "42100_mutual_community_iRecommended");
        }
    }

    public interface Read{
        void read();
    }
}
