/*
 * Runs the floating return-to-call window as a started service. startWork packs a type into an
 * intent for the service. onStartCommand shows the window only for type 1, and only while
 * AgoraVChatManager reports a nonzero room, an active chat and a float-permission check result of
 * 0; in every other case it removes the window and stops the service. mFloatView is the single
 * window the service owns: show adds it at most once, hide and onDestroy remove it, and a tap
 * reopens the call screen for the manager's current room.
 */
package com.bellalia.agoravideo;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;


/**
 * The floating call window: while a call runs and its screen is hidden (type 1) a small window
 * shows over other apps and brings the call screen back when tapped; type 2 removes it.
 */
public class VChatFloatService extends Service {

    public static final String EXTRA_TYPE = "type";
    public static final int TYPE_SHOW = 1;
    public static final int TYPE_HIDE = 2;

    private View mFloatView;

    public static void startWork(Context context, int type) {
        // A null context is ignored, so callers may pass whatever context they hold.
        if (context == null) {
            return;
        }
        Intent i = new Intent(context, VChatFloatService.class);
        i.putExtra(EXTRA_TYPE, type);
        context.startService(i);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or a missing extra falls back to TYPE_HIDE, so the window appears only on
        // an explicit show request.
        int type = intent == null ? TYPE_HIDE : intent.getIntExtra(EXTRA_TYPE, TYPE_HIDE);
        AgoraVChatManager man = AgoraVChatManager.getInstance();
        if (type == TYPE_SHOW && man.curRoomId != 0 && man.isInChat
                && AgoraVUtils.checkFloatPermission(this) == 0) {
            show();
        } else {
            hide();
            // Stopping after hide ends the service once no window is shown; the later onDestroy
            // calls hide again, which does nothing because mFloatView is already null.
            stopSelf();
        }
        return START_NOT_STICKY;
    }

    private void show() {
        // A repeated show request keeps the existing window instead of adding a second one.
        if (mFloatView != null) {
            return;
        }
        TextView tv = new TextView(this);
        tv.setText("返回通话");
        tv.setTextColor(0xFFFFFFFF);
        tv.setBackgroundColor(0xFF43A047);
        tv.setPadding(24, 24, 24, 24);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AgoraVChatManager man = AgoraVChatManager.getInstance();
                // The target screen is chosen from the manager's videoType at tap time, and the
                // room id travels as a string under the ecHANEL key, the same key the invite
                // screen uses.
                Intent i = new Intent(VChatFloatService.this, AgoraVUtils.findActivity(man.videoType));
                i.putExtra("ecHANEL", String.valueOf(man.curRoomId));
                // NEW_TASK is required to start an activity from a service context, and CLEAR_TOP
                // brings an existing call screen forward by finishing the screens above it.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });
        // Windows drawn over other apps must use TYPE_APPLICATION_OVERLAY from API 26 on, while
        // older releases use TYPE_PHONE; FLAG_NOT_FOCUSABLE leaves key input with the app
        // underneath.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        lp.gravity = Gravity.TOP | Gravity.END;
        ((WindowManager) getSystemService(WINDOW_SERVICE)).addView(tv, lp);
        mFloatView = tv;
    }

    private void hide() {
        if (mFloatView != null) {
            ((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(mFloatView);
            mFloatView = null;
        }
    }

    @Override
    public void onDestroy() {
        hide();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
