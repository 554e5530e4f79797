/*
 * Changes the limited account's password through the screen, then checks it straight against the
 * backend's login endpoint. It first shows a wrong old password refused with a toast, then signs
 * in again and submits the right one, which closes the screen. Last, the original password is set
 * back through the modify endpoint, so later sign-ins with PASSWORD_LIMITED still work.
 */
package com.bellalia.dgroupdoctorcompany.work;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.bellalia.dgroupdoctorcompany.R;
import com.bellalia.dgroupdoctorcompany.TestBackend;
import com.bellalia.dgroupdoctorcompany.activity.ModifyPasswordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Account security: a wrong old password is refused; the right one changes the sign-in password. */
@RunWith(RobolectricTestRunner.class)
public class ModifyPasswordTest {

    /**
     * Posts phone and password to the login endpoint and returns resultCode. The asserts below
     * treat 1 as accepted and 0 as refused.
     */
    private static int login(String password) {
        return TestBackend.post(TestBackend.start() + "/drugorg/auth/login", "telephone", TestBackend.PHONE_LIMITED,
                "password", password).get("resultCode").getAsInt();
    }

    /**
     * The new password is typed twice, so the confirm field always matches. The two calls differ
     * only in the old password.
     */
    private static void submit(ModifyPasswordActivity a, String old, String fresh) {
        ((EditText) a.findViewById(R.id.et_old_password_work)).setText(old);
        ((EditText) a.findViewById(R.id.et_new_password_work)).setText(fresh);
        ((EditText) a.findViewById(R.id.et_again_password_work)).setText(fresh);
        a.findViewById(R.id.btn_modify_password_work).performClick();
    }

    @Test
    public void changePassword() {
        TestBackend.signIn(TestBackend.PHONE_LIMITED, TestBackend.PASSWORD_LIMITED);
        ModifyPasswordActivity a = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
        submit(a, "wrong", "abc123");
        TestBackend.waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // still the old password (the app signs in again: a sign-in elsewhere would end its session)
        TestBackend.signIn(TestBackend.PHONE_LIMITED, TestBackend.PASSWORD_LIMITED);
        // With the right old password, the change succeeds and the screen finishes.
        submit(a, TestBackend.PASSWORD_LIMITED, "abc123");
        TestBackend.waitFor(a::isFinishing);
        assertEquals(1, login("abc123"));
        assertEquals(0, login(TestBackend.PASSWORD_LIMITED));
        // Signs in with the new password for a fresh access token, then sets the password back to
        // PASSWORD_LIMITED.
        TestBackend.post(TestBackend.start() + "/drugorg/user/modifyPassword", "access_token",
                TestBackend.signIn(TestBackend.PHONE_LIMITED, "abc123").get("access_token").getAsString(),
                "oldPassword", "abc123", "newPassword", TestBackend.PASSWORD_LIMITED);
    }
}
