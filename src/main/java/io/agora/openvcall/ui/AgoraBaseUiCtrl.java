/*
 * Abstract base for video-call UI controllers: subclasses must implement video layout and voice
 * refresh, and may override the other hooks, which do nothing by default. The constructor gives
 * each controller a handler on the main looper that passes its messages to handleMsg. The handler
 * holds the controller only through a weak reference, so pending messages do not keep it alive.
 */
package io.agora.openvcall.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.bellalia.agoravideo.R;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.imsdk.entity.GroupInfo2Bean;

import io.agora.propeller.UserStatusData;

import java.lang.ref.WeakReference;

public abstract class AgoraBaseUiCtrl {
    protected static final int MSG_TEMP_LOCK_END = 1;

    protected int TAG_KEY_USER_ID = R.id.agora_view_tag_user_id;

    public CtrlHandler mHandler;
    public boolean mHideList;
    public boolean mLockEnlarge;

    public String enlargeUserId;


    protected AgoraBaseUiCtrl() {
        mHandler = new CtrlHandler(this);
    }

    public abstract void layoutVideoView();

    public abstract void refreshUserVoice(String userId, UserStatusData d);


    public void refreshUserVideoStatus(String userId, UserStatusData d) {}

    public void afterVoiceUpdate() {}

    public void handleMsg(Message msg) { }

    public void refreshUserInfo(GroupInfo2Bean.Data.UserInfo ui){}

    /**
     * Detaches a view from its current parent so it can be added to another container, since
     * Android rejects adding a view that already has a parent; does nothing when the parent is not
     * a ViewGroup, including null.
     */
    protected final void stripView(View v) {
        if(v.getParent() instanceof ViewGroup) {
            ViewGroup grp = (ViewGroup) v.getParent();
            grp.removeView(v);
        }
    }

    public static class CtrlHandler extends Handler {
        private WeakReference<AgoraBaseUiCtrl> ref;

        public CtrlHandler(AgoraBaseUiCtrl ctrl) {
            // Bound to the main looper of the ImSdk context, so handleMessage runs on the UI
            // thread whichever thread built the controller.
            super(ImSdk.getInstance().context.getMainLooper());
            ref = new WeakReference<>(ctrl);
        }

        @Override
        public void handleMessage(Message msg) {
            AgoraBaseUiCtrl ctrl = ref.get();
            // Once the controller has been garbage-collected the message is dropped.
            if (ctrl != null) {
                ctrl.handleMsg(msg);
            }
        }
    }


}
