/*
 * Shows an incoming call invitation built from the VChatInviteParam in the intent, and finishes at
 * once if that param is absent. On create it writes the room, group and caller into
 * AgoraVChatManager and starts ringing. Accept stops the ring, loads the invite's id map and
 * users, restarts the worker thread, joins the room and opens the call screen; reject sends the
 * reject event and clears the room. mAnswered decides whether onDestroy clears the room, so
 * leaving without answering releases the room.
 */
package com.bellalia.agoravideo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bellalia.agoravideo.AgoraVChatManager;
import com.bellalia.agoravideo.AgoraVUtils;
import com.bellalia.agoravideo.AgoraVideoSdk;
import com.bellalia.agoravideo.R;
import com.bellalia.agoravideo.util.VChatRequestManager;
import com.bellalia.imsdk.entity.GroupInfo2Bean;
import com.bellalia.imsdk.entity.VChatInviteParam;

/**
 * An incoming video-call invitation: rings, shows who calls, and joins the call or rejects it
 * (event 31). While it shows, the room counts as the current one, so other invites get "busy"
 * and a cancel of this room closes it.
 */
public class VChatInvitedActivity extends Activity {

    public static final String INTENT_PARAM = "vchat_invite_param";
    public static final int REJECT_REASON_REFUSE = 0;

    /**
     * The invite currently shown, if any. onDestroy resets it only while it still points to this
     * instance, because a newer invite may already have replaced it.
     */
    private static VChatInvitedActivity instance;
    private VChatInviteParam mParam;
    private boolean mAnswered;

    public static VChatInvitedActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mParam = (VChatInviteParam) getIntent().getSerializableExtra(INTENT_PARAM);
        if (mParam == null) {
            finish();
            return;
        }
        instance = this;
        setContentView(R.layout.vchat_invited);
        AgoraVChatManager man = AgoraVChatManager.getInstance();
        man.curRoomId = mParam.roomId;
        man.curGroupId = mParam.gid;
        man.callerId = mParam.fromUserId;
        String name = mParam.fromUserId;
        if (mParam.userList != null) {
            for (GroupInfo2Bean.Data.UserInfo u : mParam.userList) {
                // The caller's name falls back to the raw user id when no list entry matches; if
                // several entries match, the last one wins.
                if (u.id != null && u.id.equals(mParam.fromUserId)) name = u.name;
            }
        }
        ((TextView) findViewById(R.id.tv_name)).setText(name + " 邀请您视频通话");
        man.startRing();
    }

    public void onAcceptClick(View v) {
        // Set before finish so that onDestroy leaves the room state in place for the call screen.
        mAnswered = true;
        AgoraVChatManager man = AgoraVChatManager.getInstance();
        man.stopRing();
        man.updateIdMap(mParam.intIdMap);
        man.addUserList(mParam.userList);
        man.startTime = System.currentTimeMillis();
        // The old worker thread is torn down first so the call starts on a fresh one, since
        // initWorkerThread does nothing while a thread exists.
        AgoraVideoSdk.getInstance().deInitWorkerThread();
        AgoraVideoSdk.getInstance().initWorkerThread(this);
        VChatRequestManager.join(String.valueOf(mParam.roomId));
        Intent i = new Intent(this, AgoraVUtils.findActivity(man.videoType));
        i.putExtra("ecHANEL", String.valueOf(mParam.roomId));
        startActivity(i);
        finish();
    }

    public void onRejectClick(View v) {
        mAnswered = true;
        AgoraVChatManager.sendRejectEvent(mParam, 31, REJECT_REASON_REFUSE);
        AgoraVChatManager.getInstance().clearRoom();
        finish();
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        // A null mParam means onCreate returned before claiming the room, so there is nothing to
        // clear.
        if (mParam != null && !mAnswered) {
            AgoraVChatManager.getInstance().clearRoom();
        }
        super.onDestroy();
    }
}
