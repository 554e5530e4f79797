/*
 * Lets the user set up and start a new meeting, then enters it. The room number is derived from
 * the server environment and the login user id. The name comes from VMeetingInputActivity, the
 * guests from the SDK listener's picker, and the documents from VMeetingStartFileActivity; each
 * result arrives in onActivityResult, keyed by its request code. Starting a meeting POSTs the
 * assembled VMeetingInfoVO. joinRoom then uses the returned id, and the rest follows the same
 * goMeeting path as the meeting list screen.
 */
package com.bellalia.agoravideo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.bellalia.agoravideo.AgoraVChatManager;
import com.bellalia.agoravideo.AgoraVUtils;
import com.bellalia.agoravideo.AgoraVideoSdk;
import com.bellalia.agoravideo.R;
import com.bellalia.agoravideo.entity.VMeetingInfoVO;
import com.bellalia.agoravideo.util.VChatUrls;
import com.bellalia.common.AppConfig;
import com.bellalia.common.Cts;
import com.bellalia.common.adapter.ViewHolder;
import com.bellalia.common.async.SimpleResultListenerV2;
import com.bellalia.common.toolbox.DCommonRequestV2;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.utils.VolleyUtil;
import com.bellalia.common.widget.CustomDialog;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.imsdk.activities.ImBaseActivity;
import com.bellalia.imsdk.archive.entity.ArchiveItem;
import com.bellalia.imsdk.utils.ImUtils;

import io.agora.openvcall.ui.AgoraVChatTestLiveActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class VMeetingStartActivity extends ImBaseActivity implements View.OnClickListener {

    private TextView tvMeetingName,tvGuest;
    private ViewHolder mHolder;
    private ImageView ivCheckAllVisible;

    /**
     * Request codes that tell apart the three pickers' results in onActivityResult.
     */
    private final int REQ_CODE_GUEST = 11001;
    private final int REQ_CODE_MEETING_NAME = 11002;
    private final int REQ_CODE_DOC = 11003;

    /**
     * The environment digit times 100000000, plus the numeric login user id. It is sent as
     * meetingNumber.
     */
    private int myRoomId;
    /**
     * Guest maps as returned by the picker. Only the "userId" and "name" keys are read here.
     */
    private ArrayList<HashMap<String,String>> mGuestList = new ArrayList<>();
    private ArrayList<VMeetingInfoVO.VMeetingDocument> mShareFiles = new ArrayList<>();
    /**
     * True sends publicType 0, false sends 1. It starts as true and is flipped by the visibility
     * row.
     */
    private boolean allVisible = true;
    /**
     * Takes 100 from the SD row and 50 from the HD row, and is sent as agoraRtcVideoProfile.
     */
    private int videoProfile = 100;
    private AgoraVChatManager vChatManager = AgoraVChatManager.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vmeeting_start);
        mHolder = ViewHolder.get(mThis,findViewById(R.id.root_layout));

        int env;
        String ipconfig = AppConfig.getEnvi(mThis, AppConfig.proEnvi);
        // Writes the configured address into the global Cts.API_BASE_IP as a side effect of
        // opening this screen.
        Cts.API_BASE_IP = ipconfig;
        // The test markers are checked before the pro-test marker. An address matching both
        // therefore gets env 1. Any other address gets 3.
        if(ipconfig.contains(AppConfig.testHttpEnvi) || ipconfig.contains(AppConfig.testEnvi)){
            env = 1;
        }
        else if(ipconfig.contains(AppConfig.proTestEnvi)){
            env = 2;
        }
        else{
            env = 3;
        }

        TextView tv = (TextView) findViewById(R.id.tv_room_id);
        // For example, env 2 and user id 12345 give 200012345. A non-numeric user id is logged and
        // leaves 200000000. Ids of 100000000 or more would carry into the environment digit.
        myRoomId = env * 100000000;
        try {
            myRoomId += Integer.parseInt(ImUtils.getLoginUserId());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        tv.setText("房间号:"+myRoomId);
        tvMeetingName = (TextView)findViewById(R.id.tv_meeting_name);
        tvGuest = (TextView)findViewById(R.id.tv_guest);
        ivCheckAllVisible = (ImageView)findViewById(R.id.iv_all_visible);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.layout_meeting_name){
            Intent t = new Intent(mThis, VMeetingInputActivity.class).putExtra(Intent.EXTRA_TEXT,tvMeetingName.getText().toString());
            startActivityForResult(t,REQ_CODE_MEETING_NAME);
        }
        else if(id == R.id.btn_start){
            startMeeting();
        }
        else if(id == R.id.layout_guest){
            AgoraVideoSdk.getInstance().agoraVideoSdkListener.goSelMeetingGuest(mThis,REQ_CODE_GUEST,mGuestList);
        }
        else if(id == R.id.layout_sd){
            videoProfile = 100;
            refreshVideoProfile();
        }
        else if(id == R.id.layout_hd){
            videoProfile = 50;
            refreshVideoProfile();

        }
        else if(id == R.id.layout_doc){
            startActivityForResult(new Intent(mThis,VMeetingStartFileActivity.class),REQ_CODE_DOC);
        }
        else if(id == R.id.layout_visible){
            allVisible = !allVisible;
            // The check image follows the new value straight away.
            ivCheckAllVisible.setImageResource(allVisible ? R.drawable.pay_selected : R.drawable.pay_unselect);
        }
    }

    private void refreshVideoProfile(){
        // Both radios are redrawn, so exactly one shows as on for either profile value.
        radioSelect(R.id.iv_radio_hd, videoProfile == 50);
        radioSelect(R.id.iv_radio_sd, videoProfile == 100);
    }

    private void radioSelect(int viewId,boolean selected){
        ImageView iv = mHolder.getView(viewId);
        iv.setImageResource(selected ? R.drawable.vmeeting_radio_on : R.drawable.vmeeting_radio_off);
    }

    /**
     * POSTs the meeting built from the current form state. The server's response body is taken as
     * the new meeting's id and passed straight to joinRoom. p is final so that the callback can
     * store that id on it.
     */
    private void startMeeting(){
        mDialog.show();
        final VMeetingInfoVO p = new VMeetingInfoVO();

        SimpleResultListenerV2 listenerV2 = new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {
                p.id = data;
                joinRoom(p.id);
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
        DCommonRequestV2 req = new DCommonRequestV2(Request.Method.POST, VChatUrls.meetingV2Start(),listenerV2);

        p.name = tvMeetingName.getText().toString();
        p.beginTime = System.currentTimeMillis();
        p.joinType = 2;
        // Sent as text. goMeeting later parses the server's copy back with Integer.parseInt.
        p.meetingNumber = String.valueOf(myRoomId);
        p.comperes = new ArrayList<>();
        p.publicType = allVisible ? 0 : 1;
        p.agoraRtcVideoProfile = videoProfile;
        // This is the activity's own list object, not a copy.
        p.shareFiles = mShareFiles;

        if(mGuestList != null){
            for(HashMap<String,String> info : mGuestList){
                // Only each guest's userId is sent, as the comperes list.
                p.comperes.add(info.get("userId"));
            }
        }

        // The body is attached only after every field is filled. The request is queued afterwards.
        req.setJsonObject(p);

        VolleyUtil.getQueue(ImSdk.getInstance().context).add(req);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results without RESULT_OK are ignored, so any earlier selections stay.
        if(resultCode == RESULT_OK){
            if(requestCode == REQ_CODE_GUEST){
                ArrayList<HashMap<String,String>> list = (ArrayList<HashMap<String,String>>)data.getSerializableExtra(Intent.EXTRA_RETURN_RESULT);
                if(list != null){
                    // A null list keeps the previous guests, so mGuestList is never null.
                    mGuestList = list;
                }
                // No guests clears the label. Otherwise the label shows the first name, plus "等N人"
                // when there is more than one; for example, three guests whose first is "A" show
                // "A等3人".
                if(mGuestList.size() == 0){
                    tvGuest.setText(null);
                }
                else {
                    StringBuilder b = new StringBuilder();
                    String name = mGuestList.get(0).get("name");
                    b.append(name);
                    if(mGuestList.size() > 1){
                        b.append("等").append(mGuestList.size()).append("人");
                    }
                    tvGuest.setText(b.toString());


                }
            }
            else if(requestCode == REQ_CODE_MEETING_NAME){
                String name = data.getStringExtra(Intent.EXTRA_RETURN_RESULT);
                tvMeetingName.setText(name);
            }
            else if(requestCode == REQ_CODE_DOC){
                // The files picked in "my files" (or the one confirmed on its detail page) are the meeting's documents.
                List<ArchiveItem> files = (List<ArchiveItem>) data.getSerializableExtra("checked_list");
                // The list is cleared first, so a new pick replaces the earlier documents instead
                // of adding to them.
                mShareFiles.clear();
                for(ArchiveItem f : files != null ? files : Collections.singletonList((ArchiveItem) data.getSerializableExtra("archiveItem"))){
                    VMeetingInfoVO.VMeetingDocument doc = new VMeetingInfoVO.VMeetingDocument();
                    doc.name = f.name;
                    doc.url = f.url;
                    mShareFiles.add(doc);
                }
                // No documents clears the label. For example, two files whose first is "a.pdf"
                // show "a.pdf等2个", and one file shows just its name.
                mHolder.setText(R.id.tv_doc, mShareFiles.isEmpty() ? null
                        : mShareFiles.get(0).name + (mShareFiles.size() > 1 ? "等" + mShareFiles.size() + "个" : ""));
            }
        }
    }

    /**
     * Sends a GET to the join endpoint with meetingId/loginUserId and hands the parsed meeting to
     * goMeeting. The progress dialog is closed in onDone.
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
     * A matching room number is checked before isInChat, so the user's own running call is
     * reopened rather than refused. A new meeting gets myRoomId as its number, so this branch
     * applies when that same room is already in progress.
     */
    private void goMeeting(VMeetingInfoVO item){
        // 已在该会议中则直接回到会议界面
        if (TextUtils.equals(String.valueOf(vChatManager.curRoomId),item.meetingNumber)) {


            Intent i = new Intent(getApplicationContext(),
                    AgoraVUtils.findActivity(vChatManager.videoType));
            // CLEAR_TOP brings the running call activity forward and drops the screens above it.
            // NEW_TASK accompanies the application-context intent.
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
            // Throws NumberFormatException unless meetingNumber is a decimal number that fits in
            // an int.
            int roomId = Integer.parseInt(item.meetingNumber);

            // Manager state is set before the worker thread restarts and the call screen reads it.
            vChatManager.startTime = System.currentTimeMillis();

            vChatManager.curGroupId = "";
            vChatManager.meetingInfo = item;
            vChatManager.callerId = item.creatorId;
            vChatManager.setRoomId(roomId, -1);

            // The old worker thread is torn down before a new one is created with this activity.
            AgoraVideoSdk.getInstance().deInitWorkerThread();
            AgoraVideoSdk.getInstance().initWorkerThread(mThis);

            Intent i = new Intent(mThis, AgoraVChatTestLiveActivity.class);
            i.putExtra("ecHANEL",
                    item.meetingNumber);
            mThis.startActivity(i);
        }

    }

}
