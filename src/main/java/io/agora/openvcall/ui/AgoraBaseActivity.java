/*
 * Base of the call screens and the order of their setup. onCreate sets mThis and a progress
 * dialog. onPostCreate runs after the subclass's onCreate has built its views and then calls
 * initUIandEvent, but only if the screen is not finishing and a worker exists. onDestroy calls
 * deInitUIandEvent only when a worker exists and uiCtrl has been set. The worker and its config
 * come from AgoraVideoSdk, while rtcEngine() comes from AgoraVChatManager's video manager. The
 * empty public methods are hooks for subclasses to override.
 */
package io.agora.openvcall.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.bellalia.agoravideo.AgoraVChatManager;
import com.bellalia.agoravideo.AgoraVideoSdk;

import io.agora.openvcall.model.EngineConfig;
import io.agora.openvcall.model.WorkerThread;
import io.agora.rtc.RtcEngine;

/**
 * Base of the call screens. After the subclass has built its views in onCreate, initUIandEvent
 * sets up the call; deInitUIandEvent tears it down when the screen goes. The engine, its config
 * and the worker come from AgoraVideoSdk.
 */
public abstract class AgoraBaseActivity extends FragmentActivity {

    public Activity mThis;
    public ProgressDialog mDialog;
    /**
     * Not set here. onDestroy treats a non-null value as the sign that setup ran and needs tearing
     * down.
     */
    public AgoraBaseUiCtrl uiCtrl;
    public View vRoot;
    public boolean hasHangUp;
    /**
     * True only between onResume and onPause, so it tells whether the screen is in front.
     */
    public boolean isCurrentShow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mThis = this;
        mDialog = new ProgressDialog(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // With no worker yet, nothing is set up. A worker must be created before the screen
        // starts, as the profile test does with initWorkerThread.
        if (!isFinishing() && worker() != null) {
            initUIandEvent();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isCurrentShow = true;
    }

    @Override
    protected void onPause() {
        isCurrentShow = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (worker() != null && uiCtrl != null) {
            deInitUIandEvent();
        }
        super.onDestroy();
    }

    protected abstract void initUIandEvent();

    protected abstract void deInitUIandEvent();

    /** The video profile the engine is configured with: the one chosen in AgoraSettingsActivity. */
    protected int getVideoProfileIndex() {
        // Default index 4 gives PROFILE_VALUES[4] = 40 (480P). Choosing 720P stores 5, which gives
        // 50. An index outside 0 to 5 throws.
        int index = PreferenceManager.getDefaultSharedPreferences(this).getInt("pref_profile_index", 4);
        return VideoProfileAdapter.PROFILE_VALUES[index];
    }

    protected WorkerThread worker() {
        // May be null until AgoraVideoSdk creates the worker; config() and doConfigEngine then
        // throw.
        return AgoraVideoSdk.getInstance().getWorkerThread();
    }

    protected final EngineConfig config() {
        return worker().getEngineConfig();
    }

    protected RtcEngine rtcEngine() {
        return AgoraVChatManager.getInstance().getVideoManager().rtcEngine();
    }

    protected void doConfigEngine(String encryptionKey, String encryptionMode) {
        // The engine receives the profile value, not the list index.
        worker().configEngine(getVideoProfileIndex(), encryptionKey, encryptionMode);
    }

    /** Whether the permission is granted; asks for it (with requestCode) when it is not. */
    public boolean checkSelfPermission(String permission, int requestCode) {
        // Returns false right after asking. The answer arrives later in onRequestPermissionsResult
        // with the same requestCode.
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
            return false;
        }
        return true;
    }

    public final void closeIME(View v) {
        InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.hideSoftInputFromWindow(v.getWindowToken(), 0);
        v.clearFocus();
    }

    public final void openIME(final EditText v) {
        v.requestFocus();
        InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
    }

    public final void showLongToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    /** Leaves the call screen; with hang the user also leaves the call. */
    public void quitCall(boolean hang) {
        // The hang flag is not used here; subclasses override this to leave the call as well.
        finish();
    }

    public void fetchState() {
    }

    public void refreshInviteList() {
    }

    public void refreshNetState() {
    }

    public void showDoc() {
    }

    public void hideDoc() {
    }

    public void refreshWwHappy() {
    }
}
