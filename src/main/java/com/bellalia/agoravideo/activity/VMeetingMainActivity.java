/*
 * Lists the user's meetings from the server and lets the user enter one. Tapping a row joins
 * directly by meeting id. The join dialog instead takes a room number, looks it up with
 * queryMeeting, and then calls joinRoom with the first match. Every successful join ends in
 * goMeeting, which uses the shared call manager to choose one of three outcomes: reopen the call
 * already running for this room, refuse because another call is active, or record the new meeting
 * and launch the call screen. The list is fetched again on each resume, and the create and
 * settings buttons open other screens.
 */
package com.bellalia.agoravideo.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.Request;
import com.bellalia.agoravideo.AgoraVChatManager;
import com.bellalia.agoravideo.AgoraVUtils;
import com.bellalia.agoravideo.AgoraVideoSdk;
import com.bellalia.agoravideo.R;
import com.bellalia.agoravideo.entity.VMeetingInfoVO;
import com.bellalia.agoravideo.util.VChatUrls;
import com.bellalia.common.adapter.CommonAdapterV2;
import com.bellalia.common.adapter.ViewHolder;
import com.bellalia.common.async.SimpleResultListenerV2;
import com.bellalia.common.json.PageTemplate;
import com.bellalia.common.toolbox.DCommonRequestV2;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.utils.VolleyUtil;
import com.bellalia.common.widget.CustomDialog;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.imsdk.activities.ImBaseActivity;
import com.bellalia.imsdk.utils.ImUtils;

import io.agora.openvcall.ui.AgoraSettingsActivity;
import io.agora.openvcall.ui.AgoraVChatTestLiveActivity;

import java.util.List;

public class VMeetingMainActivity extends ImBaseActivity implements View.OnClickListener {

    /**
     * Shared call state. goMeeting reads curRoomId, isInChat and videoType from it, and writes the
     * fields for a new call.
     */
    private AgoraVChatManager vChatManager = AgoraVChatManager.getInstance();
    private ListView lvMeeting;
    private MeetingAdapter mAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vmeeting_main);
        lvMeeting = (ListView) findViewById(R.id.lv_meeting);
        mAdapter = new MeetingAdapter(mThis);
        lvMeeting.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.btn_join){
            showTestLiveDialog();
        }
        else if(id == R.id.btn_create){
            startActivity(new Intent(mThis, VMeetingStartActivity.class));
        }
        else if(id == R.id.btn_video_settings){
            startActivity(new Intent(mThis, AgoraSettingsActivity.class));
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate means a meeting made in VMeetingStartActivity
        // shows up as soon as the user comes back.
        fetchMeetingList();
    }

    private void fetchMeetingList(){
        SimpleResultListenerV2 listenerV2 = new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {
                // Only pageData from the page wrapper is used. It replaces the adapter's contents.
                PageTemplate<VMeetingInfoVO> res = JSON.parseObject(data,new TypeReference<PageTemplate<VMeetingInfoVO>>(){});
                mAdapter.update(res.pageData);
            }

            @Override
            public void onError(String msg) {
                ToastUtil.showToast(mThis,msg);
            }
        };
        // Two path segments, 0 and 1000000, go after the list URL. Only this single response is
        // read, and no further pages are requested.
        DCommonRequestV2 req = new DCommonRequestV2(Request.Method.GET, VChatUrls.meetingV2List() + "0/" + 1000000,listenerV2);
        // The queue is obtained with the SDK's stored context rather than this activity.
        VolleyUtil.getQueue(ImSdk.getInstance().context).add(req);

    }

    /**
     * Asks for a room number. Cancel just closes the dialog.
     */
    private void showTestLiveDialog(){

        final Activity mActivity = mThis;
        final Dialog d = new Dialog(mActivity, R.style.IMDialog);
        View v = mActivity.getLayoutInflater().inflate(R.layout.dialog_test_live, null);
        final EditText et = (EditText) v.findViewById(R.id.colum_name_edit);
        v.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                d.dismiss();
            }
        });
        v.findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                String s = et.getText().toString();
                // An empty entry shows a toast and keeps the dialog open. Any non-empty text
                // starts the lookup and then closes the dialog.
                if(!TextUtils.isEmpty(s)){
                    queryMeeting(s);
                    d.dismiss();
                }
                else{
                    ToastUtil.showToast(mActivity,"请输入房间号");
                }

            }
        });

        d.setContentView(v);
        d.show();
    }

    /**
     * Sends a GET to the join endpoint with path segments meetingId/loginUserId. On success it
     * parses the returned meeting and passes it to goMeeting. The progress dialog opened here is
     * closed in onDone.
     */
    private void joinRoom(String meetingId){
        mDialog.show();

        SimpleResultListenerV2 listenerV2 = new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {
                VMeetingInfoVO info = JSON.parseObject(data,VMeetingInfoVO.class);
                goMeeting(info);
            }

            @Override
            public void onError(String msg) {
                ToastUtil.showToast(mThis,msg);
            }

            @Override
            public void onDone() {
                mDialog.dismiss();
            }
        };
        DCommonRequestV2 req = new DCommonRequestV2(Request.Method.GET,VChatUrls.meetingV2Join() + meetingId + "/" + ImUtils.getLoginUserId(),listenerV2);
        VolleyUtil.getQueue(ImSdk.getInstance().context).add(req);
    }

    /**
     * Looks up meetings by room number. The response is parsed as a list, and only the first
     * entry's id is used for joinRoom.
     */
    private void queryMeeting(String roomId){
        mDialog.show();
        SimpleResultListenerV2 listenerV2 = new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {
                List<VMeetingInfoVO> infoList = JSON.parseArray(data,VMeetingInfoVO.class);
                // A null or empty list means no meeting matches. The user gets a toast and no join
                // request is sent.
                if(infoList == null || infoList.size() == 0) {
                    ToastUtil.showToast(mThis,"会议不存在");
                    return;
                }
                joinRoom(infoList.get(0).id);
            }

            @Override
            public void onError(String msg) {
                ToastUtil.showToast(mThis,msg);
            }

            @Override
            public void onDone() {
                mDialog.dismiss();
            }
        };
        DCommonRequestV2 req = new DCommonRequestV2(Request.Method.GET,VChatUrls.meetingV2QueryRoomId() + roomId,listenerV2);
        VolleyUtil.getQueue(ImSdk.getInstance().context).add(req);
    }


    /**
     * The checks run in order. A matching room number wins even while isInChat is true, so the
     * user is brought back to their own call instead of being refused. For example, if curRoomId
     * is 200012345 and meetingNumber is "200012345", the existing call screen is reopened.
     */
    private void goMeeting(VMeetingInfoVO item){
        // 已在该会议中则直接回到会议界面
        if (TextUtils.equals(String.valueOf(vChatManager.curRoomId),item.meetingNumber)) {


            Intent i = new Intent(getApplicationContext(),
                    AgoraVUtils.findActivity(vChatManager.videoType));
            // CLEAR_TOP brings the running call activity forward and removes any screens above it
            // in its task. NEW_TASK accompanies the application-context intent.
            i.putExtra("ecHANEL", item.meetingNumber).addFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        }
        else if(vChatManager.isInChat){
            new CustomDialog.Builder(mThis,null)
                    .setMessage("您已在其他会议中,请挂断再进入")
                    .setPositive("我知道了")
                    .create()
                    .show();
        }
        else {
            // Throws NumberFormatException if meetingNumber is not a decimal number that fits in
            // an int.
            int roomId = Integer.parseInt(item.meetingNumber);

            // These manager fields are set before the worker thread is restarted and the call
            // screen starts, so that screen sees the new meeting.
            vChatManager.startTime = System.currentTimeMillis();

            vChatManager.curGroupId = "";
            vChatManager.meetingInfo = item;
            vChatManager.callerId = item.creatorId;
            vChatManager.setRoomId(roomId, -1);

            // The existing worker thread is torn down before a new one is created with this
            // activity.
            AgoraVideoSdk.getInstance().deInitWorkerThread();
            AgoraVideoSdk.getInstance().initWorkerThread(mThis);

            Intent i = new Intent(mThis, AgoraVChatTestLiveActivity.class);
            i.putExtra("ecHANEL",
                    item.meetingNumber);
            mThis.startActivity(i);
        }

    }

    /**
     * Adapter for the meeting rows. Tapping a row calls joinRoom with the row's meeting id.
     */
    private class MeetingAdapter extends CommonAdapterV2<VMeetingInfoVO> {


        public MeetingAdapter(Context mContext) {
            super(mContext);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = ViewHolder.get(mThis, convertView, parent, R.layout.vmeeting_item_main, position);
            final VMeetingInfoVO item = getItem(position);

            holder.setText(R.id.tv_room_id, item.meetingNumber);
            String myId = ImUtils.getLoginUserId();

            // The tag is made visible again for every row, because a recycled row may still have
            // it hidden from an earlier item.
            holder.setVisible(R.id.tv_tag, true);
            holder.setText(R.id.tv_room_name, item.name);
            // If the current user created the meeting, the row gets a blue "发起人" tag. A
            // currentUserRole of 2 gives a yellow "嘉宾" tag. Any other case hides the tag.
            if (myId.equals(item.creatorId)) {
                holder.setText(R.id.tv_tag, "发起人");
                holder.setBackgroundRes(R.id.tv_tag, R.drawable.vmeeting_main_tag_blue);
            } else if (item.currentUserRole == 2) {
                holder.setText(R.id.tv_tag, "嘉宾");
                holder.setBackgroundRes(R.id.tv_tag, R.drawable.vmeeting_main_tag_yellow);
            } else {
                holder.setVisible(R.id.tv_tag, false);
            }

            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A list row already carries the meeting id, so it skips queryMeeting and
                    // joins directly.
                    joinRoom(item.id);
                }
            });

            return holder.getConvertView();
        }


    }


}
