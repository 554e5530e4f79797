/*
 * Draws a 3x3 grid of dots and collects the dots the finger passes over into a path; on finger-up
 * it turns the path into a pin string and an index array for onPattern. onPattern works as a small
 * state machine over the current mode. Between patterns it keeps the first entry of a new pattern,
 * whether the old pattern has been verified, and the number of tries left; setMode clears the
 * first two. The listener gets every outcome, and the pin store in ConfigUtil is written only when
 * savePin or a clear asks for it.
 */
package com.bellalia.dgroupdoctorcompany.views.gustureview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.bellalia.common.media.config.LockMode;
import com.bellalia.dgroupdoctorcompany.views.gustureview.util.ConfigUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3x3 gesture-pattern pad. The pattern is the string of the touched points' numbers (1-9);
 * the listener's int[] holds their indexes (0-8), as the callers' previews index their cells.
 * Setting asks for the pattern twice; editing first verifies the old one; verifying counts the
 * remaining tries down and reports too many errors; a saved pin goes through ConfigUtil.
 */
public class CustomLockView extends View {

    public interface OnCompleteListener {
        void onEnteredPasswordsDiffer();

        void onInputNewPassword();

        void onErrorNumberMany();

        void onComplete(String mPin, int[] insterdata);

        void onError(String times);

        void onPasswordIsShort(int passwordMinLength);

        void onAginInputPassword(LockMode edit, String password, int[] mdata);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Integer> path = new ArrayList<>();
    private float touchX, touchY;
    private LockMode mode = LockMode.SETTING_PASSWORD;
    private OnCompleteListener listener;
    private String oldPassword;
    private String firstPassword;
    private boolean oldVerified;
    private boolean show = true;
    private boolean showTrack = true;
    private boolean savePin;
    private boolean clearPassword;
    private String saveLockKey;
    /**
     * errorNumber is the allowance restored after a correct entry, and inputErrorTimes is what is
     * left now; setErrorNumber sets both, while setInputErrorTimes sets only the current count.
     */
    private int errorNumber = 5;
    private int inputErrorTimes = 5;
    private int passwordMinLength = 4;

    public CustomLockView(Context context) {
        super(context);
    }

    public CustomLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCompleteListener(OnCompleteListener listener) {
        this.listener = listener;
    }

    public LockMode getMode() {
        return mode;
    }

    public void setMode(LockMode mode) {
        this.mode = mode;
        firstPassword = null;
        oldVerified = false;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public void setShowTrack(boolean showTrack) {
        this.showTrack = showTrack;
        invalidate();
    }

    public void setSavePin(boolean savePin) {
        this.savePin = savePin;
    }

    public void setSaveLockKey(String saveLockKey) {
        this.saveLockKey = saveLockKey;
    }

    public void setClearPasssword(boolean clearPassword) {
        this.clearPassword = clearPassword;
    }

    public void setErrorNumber(int errorNumber) {
        this.errorNumber = errorNumber;
        this.inputErrorTimes = errorNumber;
    }

    public void setInputErrorTimes(int inputErrorTimes) {
        this.inputErrorTimes = inputErrorTimes;
    }

    public void setPasswordMinLength(int passwordMinLength) {
        this.passwordMinLength = passwordMinLength;
    }

    private float cell() {
        // Cells are square and sized from the shorter side, so on a 300x450 view each cell is 100
        // and the grid fills the top 300x300.
        return Math.min(getWidth(), getHeight()) / 3f;
    }

    private float cx(int n) {
        // Dot n (1-9) sits in column (n-1)%3 and row (n-1)/3, at its cell's centre; with cells of
        // 100, dot 6 is at (250, 150).
        return cell() * ((n - 1) % 3) + cell() / 2;
    }

    private float cy(int n) {
        return cell() * ((n - 1) / 3) + cell() / 2;
    }

    private void touch(float x, float y) {
        float c = cell();
        // Before layout the size is zero, so no dot can be hit.
        if (c <= 0) {
            return;
        }
        for (int n = 1; n <= 9; n++) {
            // A dot counts as hit within a third of a cell from its centre (33.3 px for a cell of
            // 100) and is added only once. A fast move whose events land beyond that distance does
            // not add the dot.
            if (Math.hypot(x - cx(n), y - cy(n)) < c / 3 && !path.contains(n)) {
                path.add(n);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                path.clear();
                touch(touchX, touchY);
                break;
            case MotionEvent.ACTION_MOVE:
                touch(touchX, touchY);
                break;
            case MotionEvent.ACTION_UP:
                touch(touchX, touchY);
                int[] data = new int[path.size()];
                StringBuilder pin = new StringBuilder();
                for (int i = 0; i < data.length; i++) {
                    // Indexes are the dot numbers minus one, so the path 1,2,3,5 gives the pin
                    // "1235" and the data [0,1,2,4].
                    data[i] = path.get(i) - 1;
                    pin.append(path.get(i));
                }
                // The path is cleared before onPattern so that the redraw after finger-up shows no
                // lit dots; a tap that hit no dot reports nothing.
                path.clear();
                if (data.length > 0) {
                    onPattern(pin.toString(), data);
                }
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    /** Handles one finished pattern in the current mode. */
    void onPattern(String pin, int[] data) {
        if (listener == null) {
            return;
        }
        // Length counts dots, one digit each; with the default minimum of 4, a three-dot pattern
        // is rejected in every mode and costs no try.
        if (pin.length() < passwordMinLength) {
            listener.onPasswordIsShort(passwordMinLength);
            return;
        }
        // Verify, clear and the first step of edit compare against oldPassword; setting, and edit
        // once the old pattern has passed, go to the enter-twice path below.
        boolean verifyFirst = mode == LockMode.VERIFY_PASSWORD || mode == LockMode.CLEAR_PASSWORD
                || (mode == LockMode.EDIT_PASSWORD && !oldVerified);
        if (verifyFirst) {
            if (!pin.equals(oldPassword)) {
                // With the default of 5, the first wrong entry reports onError("4") and the fifth
                // reaches zero and reports onErrorNumberMany. The count is not restored here, so
                // each later wrong entry keeps reporting too many errors.
                inputErrorTimes--;
                if (inputErrorTimes <= 0) {
                    listener.onErrorNumberMany();
                } else {
                    listener.onError(String.valueOf(inputErrorTimes));
                }
                return;
            }
            // A correct entry restores the full allowance.
            inputErrorTimes = errorNumber;
            if (mode == LockMode.EDIT_PASSWORD) {
                oldVerified = true;
                listener.onInputNewPassword();
                return;
            }
            // The stored pin is cleared in clear mode, or in verify mode after
            // setClearPasssword(true).
            if (mode == LockMode.CLEAR_PASSWORD || clearPassword) {
                ConfigUtil.saveGesturePassword(getContext(), null);
            }
            listener.onComplete(pin, data);
            return;
        }
        // The first entry is only held in memory; the second must match it exactly, and a mismatch
        // drops it so the user starts over.
        if (firstPassword == null) {
            firstPassword = pin;
            listener.onAginInputPassword(mode, pin, data);
        } else if (!firstPassword.equals(pin)) {
            firstPassword = null;
            listener.onEnteredPasswordsDiffer();
        } else {
            firstPassword = null;
            if (savePin) {
                ConfigUtil.saveGesturePassword(getContext(), pin);
            }
            listener.onComplete(pin, data);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float c = cell();
        paint.setStyle(Paint.Style.FILL);
        for (int n = 1; n <= 9; n++) {
            // With setShow(false) every dot stays grey, which hides the touched ones; the
            // connecting track is governed separately by showTrack and ends at the finger's last
            // position.
            paint.setColor(show && path.contains(n) ? Color.rgb(30, 136, 229) : Color.GRAY);
            canvas.drawCircle(cx(n), cy(n), c / 6, paint);
        }
        if (showTrack && !path.isEmpty()) {
            paint.setColor(Color.rgb(30, 136, 229));
            paint.setStrokeWidth(8);
            for (int i = 1; i < path.size(); i++) {
                canvas.drawLine(cx(path.get(i - 1)), cy(path.get(i - 1)), cx(path.get(i)), cy(path.get(i)), paint);
            }
            int last = path.get(path.size() - 1);
            canvas.drawLine(cx(last), cy(last), touchX, touchY, paint);
        }
    }
}
