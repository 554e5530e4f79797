/*
 * Walks the forgotten-password flow from the login screen through the code screen to the reset
 * screen, then checks the new password against the backend's login endpoint. codeScreen leaves the
 * login page through its forgot-password link. The code that counts as correct is read back from
 * the backend store's smsCodes collection, using the SMSID extra the code screen was started with.
 * resetBySmsCode ends by writing 222222 back as the user's stored password, so later sign-ins with
 * that password succeed again.
 */
package com.bellalia.dgroupdoctorcompany.workb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.bellalia.dgroupdoctorcompany.R;
import com.bellalia.dgroupdoctorcompany.TestBackend;
import com.bellalia.dgroupdoctorcompany.activity.LoginActivity;
import com.bellalia.dgroupdoctorcompany.activity.PreResetPasswdActivity2;
import com.bellalia.dgroupdoctorcompany.activity.ResetPasswdActivity;
import com.bellalia.dgroupdoctorcompany.views.VerificationEditTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonObject;

import java.util.List;

import server.Backend;

/** Forgotten password: the SMS code the stand-in sent is typed, then a new password is set and signs in. */
@RunWith(RobolectricTestRunner.class)
public class PasswordResetTest {

    private static final String PHONE = "13800000004";
    /**
     * The six code boxes in left-to-right order; type fills one character per box.
     */
    private static final int[] BOXES = {R.id.login_verification_ll_1, R.id.login_verification_ll_2, R.id.login_verification_ll_3,
            R.id.login_verification_ll_4, R.id.login_verification_ll_5, R.id.login_verification_ll_6};

    /**
     * A code longer than six characters would run past BOXES and throw
     * ArrayIndexOutOfBoundsException. A shorter code leaves the later boxes as they were.
     */
    private static void type(Activity a, String code) {
        for (int i = 0; i < code.length(); i++) {
            ((VerificationEditTextView) a.findViewById(BOXES[i])).getView().setText(code.substring(i, i + 1));
        }
    }

    private static void submit(ResetPasswdActivity a, String password, String again) {
        ((EditText) a.findViewById(R.id.et_reset_password_workb)).setText(password);
        ((EditText) a.findViewById(R.id.et_reset_again_workb)).setText(again);
        a.findViewById(R.id.btn_reset_password_workb).performClick();
    }

    /**
     * Posts straight to the login endpoint without any screen. The assertions treat resultCode 1
     * as accepted and 0 as refused.
     */
    private static int login(String password) {
        return TestBackend.post(TestBackend.start() + "/drugorg/auth/login", "telephone", PHONE, "password", password)
                .get("resultCode").getAsInt();
    }

    /** 登录 → 忘记密码 with the phone typed: the stand-in keeps the code it "sent", the code screen opens. */
    private static PreResetPasswdActivity2 codeScreen() {
        TestBackend.start();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText(PHONE);
        login.findViewById(R.id.tv_forget_password).performClick();
        // The next screen starts only after the backend answers, so the test polls instead of
        // reading the start at once.
        TestBackend.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(PreResetPasswdActivity2.class, shadowOf(login).getNextStartedActivity()).setup().get();
    }

    @Test
    public void resetBySmsCode() {
        PreResetPasswdActivity2 step2 = codeScreen();
        String smsid = step2.getIntent().getStringExtra(PreResetPasswdActivity2.SMSID);
        // The number is shown masked: a plus sign, the first three digits, four stars, then the
        // last four digits.
        assertEquals("已发送短信验证至+138****0004", ((TextView) step2.findViewById(R.id.text_info)).getText().toString());

        // Filling all six boxes triggers the check without any submit button. An all-zero code is
        // refused with the wrong-code toast.
        type(step2, "000000");
        TestBackend.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The correct code is looked up by the smsid the screen carries, so it matches whichever
        // code the backend issued.
        type(step2, Backend.store().byId("smsCodes", smsid).get("code").getAsString());
        TestBackend.waitFor(() -> shadowOf(step2).peekNextStartedActivity() != null);
        Intent next = shadowOf(step2).getNextStartedActivity();
        assertEquals(ResetPasswdActivity.class.getName(), next.getComponent().getClassName());

        ResetPasswdActivity reset = Robolectric.buildActivity(ResetPasswdActivity.class, next).setup().get();
        // Different entries are refused with a toast before any request, and the screen stays
        // open.
        submit(reset, "new-pw1", "new-pw2");
        assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());
        submit(reset, "new-pw1", "new-pw1");
        TestBackend.waitFor(reset::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(reset).getResultCode());
        // Handing RESULT_OK back to the code screen makes it finish too, so both steps close after
        // a successful reset.
        shadowOf(step2).receiveResult(next, Activity.RESULT_OK, null);
        assertTrue(step2.isFinishing());
        assertEquals(1, login("new-pw1"));
        // The former password is now refused.
        assertEquals(0, login("222222"));
        // The write runs inside TestBackend.locked and puts back the password that was just
        // refused.
        TestBackend.locked(() -> Backend.store().byField("users", "telephone", PHONE).addProperty("password", "222222"));
    }

    @Test
    public void voiceCodeReplacesTheSmsCode() {
        PreResetPasswdActivity2 step2 = codeScreen();
        step2.findViewById(R.id.voice_verification).performClick();
        TestBackend.waitFor(() -> "语音验证码已发送，请注意接听电话".equals(ShadowToast.getTextOfLatestToast()));
        // The SMS request and the voice request each add a record for the phone, and the voice one
        // is taken as the last added.
        List<JsonObject> codes = Backend.store().find("smsCodes", o -> PHONE.equals(o.get("telephone").getAsString()));
        JsonObject voice = codes.get(codes.size() - 1);
        type(step2, voice.get("code").getAsString());
        TestBackend.waitFor(() -> shadowOf(step2).peekNextStartedActivity() != null);
        // After the voice code is accepted, the next screen carries the voice record's id as SMSID
        // rather than the SMS record's id.
        assertEquals(voice.get("id").getAsString(), shadowOf(step2).getNextStartedActivity().getStringExtra(PreResetPasswdActivity2.SMSID));
    }
}
