package com.bellalia.paylibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.bellalia.dgroupdoctorcompany.TestBackend;
import com.bellalia.paylibrary.activity.PayBridgeActivity;
import com.bellalia.paylibrary.entity.PayBridgeModel;
import com.bellalia.paylibrary.utils.PayBridgeUtils;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.Backend;

/** Paying a light app with points: refused without points, paid (screen closes) with enough. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

    private static PayBridgeActivity openPayScreen(float amount) {
        PayBridgeModel model = new PayBridgeModel();
        model.appId = "app1";
        model.appName = "健康讲堂";
        model.prePayId = "order-1";
        model.toUserOpenId = "open-1002";
        model.amount = amount;
        model.leftPoint = "0";
        model.describe = "课程费用";
        PayBridgeUtils.startActivity(RuntimeEnvironment.getApplication(), model, null);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(PayBridgeActivity.class, started).setup().get();
    }

    @Test
    public void payWithoutPointsShowsPointsNotEnough() {
        TestBackend.signIn();
        PayBridgeActivity pay = openPayScreen(10);
        pay.findViewById(R.id.tv_pay_button).performClick();
        TestBackend.waitFor(() -> pay.findViewById(R.id.rl_paynotenough).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, pay.tv_pay_button.getVisibility());
        assertFalse(pay.isFinishing());
    }

    @Test
    public void payWithEnoughPointsClosesTheScreen() {
        TestBackend.signIn();
        JsonObject balance = new JsonObject();
        balance.addProperty("userId", TestBackend.USER_ID);
        balance.addProperty("balance", 50);
        Backend.store().collection("qa_balance").add(balance);
        PayBridgeActivity pay = openPayScreen(10);
        pay.findViewById(R.id.tv_pay_button).performClick();
        TestBackend.waitFor(pay::isFinishing);
        assertTrue(pay.findViewById(R.id.rl_paynotenough).getVisibility() != View.VISIBLE);
        Backend.store().collection("qa_balance").remove(balance);
    }
}
