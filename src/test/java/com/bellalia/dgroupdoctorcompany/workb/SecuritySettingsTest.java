/*
 * Drives settings, the gesture lock, fingerprint unlock, cache clearing, password change and
 * sign-out under Robolectric. setGesture walks from settings through account security to the lock
 * settings and draws the same pattern twice on the set-gestures screen. It returns the
 * lock-settings controller after a pause and resume, and the switch checks rely on that refresh.
 * unlockScreen opens GestureActivity in verify mode, and draw replays touch events on its lock
 * view. The fingerprint tests configure the fingerprint and keyguard shadows before any screen is
 * built. Every test except the fingerprint-prompt one signs in first; that test shows the dialog
 * on a bare Activity.
 */
package com.bellalia.dgroupdoctorcompany.workb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.bellalia.common.media.config.LockMode;
import com.bellalia.dgroupdoctorcompany.R;
import com.bellalia.dgroupdoctorcompany.TestBackend;
import com.bellalia.dgroupdoctorcompany.activity.GestureActivity;
import com.bellalia.dgroupdoctorcompany.activity.GuestFingerprintActivity;
import com.bellalia.dgroupdoctorcompany.activity.LoginActivity;
import com.bellalia.dgroupdoctorcompany.activity.ModifyPasswordActivity;
import com.bellalia.dgroupdoctorcompany.activity.SecurityActivity;
import com.bellalia.dgroupdoctorcompany.activity.SetGesturesActivity;
import com.bellalia.dgroupdoctorcompany.activity.SettingActivity;
import com.bellalia.dgroupdoctorcompany.activity.SystemDataActivity;
import com.bellalia.dgroupdoctorcompany.utils.UserInfo;
import com.bellalia.dgroupdoctorcompany.views.PrinterDialog;
import com.bellalia.imsdk.archive.download.ArchiveLoader;
import com.bellalia.dgroupdoctorcompany.views.gustureview.CustomLockView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

/** MINE → 设置 → 账号安全 → lock settings, the gesture lock itself, and signing out. */
@RunWith(RobolectricTestRunner.class)
public class SecuritySettingsTest {

    private static Intent next(android.app.Activity a, Class<?> expected) {
        // Only starts made by this activity are read here, unlike the application-wide lookup in
        // the other test classes.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return i;
    }

    /** Draws a pattern (cells 0-8) on the activity's lock view, laid out 300 px square. */
    private static void draw(android.app.Activity a, int... cells) {
        CustomLockView lock = (CustomLockView) a.findViewById(R.id.lv_lock);
        // Measuring and laying out at exactly 300 px gives each cell of the 3 by 3 grid a 100 px
        // square, which the coordinates below assume.
        lock.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        lock.layout(0, 0, 300, 300);
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            // Cells map row by row to the centre of their square. For example, cell 5 is column 2,
            // row 1, so x = 250 and y = 150.
            float x = (cells[i] % 3 + 0.5f) * 100, y = (cells[i] / 3 + 0.5f) * 100;
            // The first cell starts the stroke with ACTION_DOWN and later cells extend it with
            // ACTION_MOVE, all at the same timestamp.
            lock.onTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // ACTION_UP ends the stroke; its position at the origin is not taken as a cell.
        lock.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    private static GestureActivity unlockScreen() {
        // Each unlock test opens the lock screen with these same extras: gesture type 3 and the
        // verify lock mode.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), GestureActivity.class)
                .putExtra(GestureActivity.GESTURE_TYPE, 3).putExtra(GestureActivity.LOCK_MODE, LockMode.VERIFY_PASSWORD);
        return Robolectric.buildActivity(GestureActivity.class, i).setup().get();
    }

    /** Sets a gesture through 设置 → 账号安全 → 手势、指纹锁 and returns that lock-settings screen's controller. */
    private static ActivityController<GuestFingerprintActivity> setGesture() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.tv_setting_security).performClick();
        SecurityActivity security = Robolectric.buildActivity(SecurityActivity.class, next(setting, SecurityActivity.class)).setup().get();
        // The change-password start is read and discarded, so the next read sees the lock-settings
        // start.
        security.findViewById(R.id.change_password).performClick();
        next(security, ModifyPasswordActivity.class);
        security.findViewById(R.id.set_user_lock).performClick();
        ActivityController<GuestFingerprintActivity> locks =
                Robolectric.buildActivity(GuestFingerprintActivity.class, next(security, GuestFingerprintActivity.class)).setup();
        ((CompoundButton) locks.get().findViewById(R.id.seting_opengesturelock)).performClick();
        // Clicking the gesture switch started the set-gestures screen instead of turning the lock
        // on directly.
        SetGesturesActivity setScreen = Robolectric.buildActivity(SetGesturesActivity.class,
                next(locks.get(), SetGesturesActivity.class)).setup().get();
        draw(setScreen, 0, 4, 8, 5);
        // After the first drawing, preview cell 8, which is part of the pattern, shows the
        // blue-circle drawable.
        assertEquals(R.drawable.btn_allcircle_blue_3cbaff,
                shadowOf(setScreen.findViewById(R.id.gesturepwd_setting_preview_8).getBackground()).getCreatedFromResId());
        // The second, identical drawing confirms the pattern and finishes the set screen.
        draw(setScreen, 0, 4, 8, 5);
        assertTrue(setScreen.isFinishing());
        // Pausing and resuming runs the lock-settings screen's resume step again after the set
        // screen has closed.
        return locks.pause().resume();
    }

    @Test
    public void setGestureLockThenUnlock() {
        TestBackend.signIn();
        GuestFingerprintActivity locks = setGesture().get();
        assertTrue(((CompoundButton) locks.findViewById(R.id.seting_opengesturelock)).isChecked());
        // The set_lock row is visible with the gesture lock on; the cancel test expects GONE.
        assertEquals(View.VISIBLE, locks.findViewById(R.id.set_lock).getVisibility());

        GestureActivity unlock = unlockScreen();
        // This is the same pattern that was set, so the unlock screen finishes.
        draw(unlock, 0, 4, 8, 5);
        assertTrue(unlock.isFinishing());
    }

    @Test
    public void cancellingTheGestureSetupLeavesTheLockOff() {
        TestBackend.signIn();
        ActivityController<GuestFingerprintActivity> locks = Robolectric.buildActivity(GuestFingerprintActivity.class).setup();
        CompoundButton lockSwitch = (CompoundButton) locks.get().findViewById(R.id.seting_opengesturelock);
        assertTrue(lockSwitch.isShown());
        lockSwitch.performClick();
        Intent set = next(locks.get(), SetGesturesActivity.class);
        SetGesturesActivity setScreen = Robolectric.buildActivity(SetGesturesActivity.class, set).setup().get();
        // Close ends the set screen without a pattern. Its result is handed back by hand, because
        // separately built activities do not exchange results by themselves.
        setScreen.findViewById(R.id.close).performClick();
        assertTrue(setScreen.isFinishing());
        shadowOf(locks.get()).receiveResult(set, shadowOf(setScreen).getResultCode(), shadowOf(setScreen).getResultIntent());
        locks.pause().resume();
        assertFalse(lockSwitch.isChecked());
        assertEquals(View.GONE, locks.get().findViewById(R.id.set_lock).getVisibility());
    }

    @Test
    public void fingerprintUnlocksOnceSwitchedOn() {
        TestBackend.signIn();
        Application app = RuntimeEnvironment.getApplication();
        // Permission, hardware, one enrolled finger and a secure keyguard are all in place before
        // setGesture builds the screens. The next test leaves out the enrolled finger.
        shadowOf(app).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        ShadowFingerprintManager fingers = Shadow.extract(app.getSystemService(Context.FINGERPRINT_SERVICE));
        fingers.setIsHardwareDetected(true);
        fingers.setDefaultFingerprints(1);
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setIsKeyguardSecure(true);
        GuestFingerprintActivity locks = setGesture().get();
        // With these conditions met, the fingerprint row on the lock-settings screen is visible.
        assertEquals(View.VISIBLE, locks.findViewById(R.id.open_touchid).getVisibility());
        ((CompoundButton) locks.findViewById(R.id.seting_opentouchid)).performClick();

        GestureActivity unlock = unlockScreen();
        unlock.findViewById(R.id.finger_relock).performClick();
        // The finger button brings up a PrinterDialog, and the test polls until it is the latest
        // dialog.
        TestBackend.waitFor(() -> ShadowDialog.getLatestDialog() instanceof PrinterDialog);
        // This fires the callback the dialog registered; success shows a toast and finishes the
        // unlock screen.
        fingers.authenticationSucceeds();
        assertEquals("指纹识别成功", ShadowToast.getTextOfLatestToast());
        assertTrue(unlock.isFinishing());
    }

    @Test
    public void fingerprintPromptDoesNotListenWithoutAnEnrolledFinger() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        ShadowFingerprintManager fingers = Shadow.extract(app.getSystemService(Context.FINGERPRINT_SERVICE));
        fingers.setIsHardwareDetected(true);
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setIsKeyguardSecure(true);
        new PrinterDialog(Robolectric.buildActivity(android.app.Activity.class).setup().get()).showDialog();
        // With no finger enrolled the shadow has no pending authentication, so firing success
        // throws IllegalStateException.
        assertThrows(IllegalStateException.class, fingers::authenticationSucceeds);
    }

    @Test
    public void fiveWrongGesturesForceSignInAgain() {
        TestBackend.signIn();
        setGesture();
        GestureActivity unlock = unlockScreen();
        // 3, 4, 5, 8 differs from the pattern that was set, so the first miss leaves four tries.
        draw(unlock, 3, 4, 5, 8);
        assertEquals("密码错误，您还可以再输入4次", ((TextView) unlock.findViewById(R.id.tv_hint)).getText().toString());
        // Four more misses make five, after which an alert appears; its negative button leads back
        // to login.
        for (int i = 0; i < 4; i++) draw(unlock, 3, 4, 5, 8);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idling runs the work posted by the button before the login start is read.
        shadowOf(Looper.getMainLooper()).idle();
        next(unlock, LoginActivity.class);
        // The session is empty once the user is sent to sign in again.
        assertEquals("", UserInfo.getInstance(unlock).getSesstion());
    }

    @Test
    public void clearCacheFromSystemData() throws Exception {
        TestBackend.signIn();
        Application app = RuntimeEnvironment.getApplication();
        // A 4096-byte file in the archive directory makes the cache size non-zero before the
        // screen measures it.
        File cached = new File(app.getExternalFilesDir(ArchiveLoader.ARCHIVE_DIR), "report.pdf");
        Files.write(cached.toPath(), new byte[4096]);
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.tv_setting_system).performClick();
        SystemDataActivity data = Robolectric.buildActivity(SystemDataActivity.class, next(setting, SystemDataActivity.class)).setup().get();
        TextView size = (TextView) data.findViewById(R.id.tv_cache_size);
        // Only "not 0KB" is checked, because the exact text depends on how the screen formats the
        // size.
        assertNotEquals("0KB", size.getText().toString());
        data.findViewById(R.id.ll_clearData).performClick();
        // the label is reset a second after the deletion thread is done
        TestBackend.waitFor(() -> {
            // idleFor moves the main looper's clock forward on each poll, so the delayed label
            // update runs without real waiting.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return !cached.exists() && "0KB".equals(size.getText().toString());
        });
    }

    @Test
    public void modifyPasswordRefusesEmptyOrMismatchedInput() {
        TestBackend.signIn();
        ModifyPasswordActivity modify = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
        modify.findViewById(R.id.btn_modify_password_work).performClick();
        // With every field empty, the toast asks for both the old and the new password.
        assertEquals("请输入原密码和新密码", ShadowToast.getTextOfLatestToast());
        ((EditText) modify.findViewById(R.id.et_old_password_work)).setText(TestBackend.PASSWORD);
        ((EditText) modify.findViewById(R.id.et_new_password_work)).setText("abc123");
        ((EditText) modify.findViewById(R.id.et_again_password_work)).setText("abc124");
        // The old password is correct, but the new password and its confirmation differ in their
        // last character.
        modify.findViewById(R.id.btn_modify_password_work).performClick();
        assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());
        // Neither refusal finishes the screen.
        assertFalse(modify.isFinishing());
    }

    @Test
    public void signOutFromSettings() {
        TestBackend.signIn();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.tv_setting_logout).performClick();
        // Signing out starts LoginActivity, and the stored user id and session both read back as
        // empty strings.
        next(setting, LoginActivity.class);
        assertEquals("", UserInfo.getInstance(setting).getId());
        assertEquals("", UserInfo.getInstance(setting).getSesstion());
    }
}
