package com.bellalia.dgroupdoctorcompany.workb;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.bellalia.common.media.config.LockMode;
import com.bellalia.common.media.utils.SharedPreferenceUtil;
import com.bellalia.dgroupdoctorcompany.views.gustureview.CustomLockView;
import com.bellalia.dgroupdoctorcompany.views.gustureview.util.ConfigUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Gesture lock: set a pattern (asked twice, stored for the user), then unlock with it. */
@RunWith(RobolectricTestRunner.class)
public class GestureLockTest {

    private final List<String> events = new ArrayList<>();

    private void draw(CustomLockView view, int... cells) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            float x = (cells[i] % 3 + 0.5f) * 100, y = (cells[i] / 3 + 0.5f) * 100;
            view.onTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    @Test
    public void setsThenUnlocksAndCountsErrors() {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferenceUtil.putString(app, "id", "1001");
        CustomLockView lock = new CustomLockView(app);
        lock.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        lock.layout(0, 0, 300, 300);
        lock.setErrorNumber(5);
        lock.setPasswordMinLength(4);
        lock.setSavePin(true);
        lock.setOnCompleteListener(new CustomLockView.OnCompleteListener() {
            public void onComplete(String password, int[] indexs) { events.add("complete " + password); }
            public void onError(String errorTimes) { events.add("error " + errorTimes); }
            public void onPasswordIsShort(int min) { events.add("short " + min); }
            public void onAginInputPassword(LockMode mode, String password, int[] indexs) { events.add("again"); }
            public void onInputNewPassword() { events.add("new"); }
            public void onEnteredPasswordsDiffer() { events.add("differ"); }
            public void onErrorNumberMany() { events.add("many"); }
        });

        lock.setMode(LockMode.SETTING_PASSWORD);
        draw(lock, 0, 1, 2);
        draw(lock, 0, 1, 2, 5);
        draw(lock, 0, 1, 2, 4);
        draw(lock, 0, 1, 2, 5);
        draw(lock, 0, 1, 2, 5);
        assertEquals("1236", ConfigUtil.getGesturePassword(app).password);

        lock.setMode(LockMode.VERIFY_PASSWORD);
        lock.setOldPassword(ConfigUtil.getGesturePassword(app).password);
        draw(lock, 3, 4, 5, 8);
        draw(lock, 0, 1, 2, 5);
        lock.setInputErrorTimes(1);
        draw(lock, 3, 4, 5, 8);
        assertEquals("[short 4, again, differ, again, complete 1236, error 4, complete 1236, many]", events.toString());
    }
}
