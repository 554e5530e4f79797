/*
 * Tests the points payment screen and the points record list against the test backend. Each
 * payment test signs in and builds a PayBridgeModel, and PayBridgeUtils starts the pay screen from
 * it. The screen is then built from the captured intent, so it reads real extras. Balances and
 * records are put into the backend store before a screen loads and removed afterwards. Outcomes
 * are read from the screen, the stored balance object or the pay callback.
 */
package com.bellalia.paylibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bellalia.dgroupdoctorcompany.TestBackend;
import com.bellalia.paylibrary.activity.PayBridgeActivity;
import com.bellalia.paylibrary.activity.PayListActivity;
import com.bellalia.paylibrary.entity.MyPoint;
import com.bellalia.paylibrary.entity.PayBridgeModel;
import com.bellalia.paylibrary.utils.PayBridgeUtils;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import server.Backend;

/**
 * Paying a light app with points: refused without or with too few points, paid (screen closes, points taken)
 * with enough; the points record list.
 */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

    /**
     * Starts the pay screen the way a caller would and rebuilds it from the intent sent to the
     * application. Only the amount differs between tests.
     */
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

    /** Gives the signed-in user a points balance (what the backend's billing never does by itself). */
    private static JsonObject balance(int points) {
        // The balance object is returned so a test can read the value the payment writes back and
        // later remove the same object.
        JsonObject balance = new JsonObject();
        balance.addProperty("userId", TestBackend.USER_ID);
        balance.addProperty("balance", points);
        TestBackend.locked(() -> Backend.store().collection("qa_balance").add(balance));
        return balance;
    }

    @Test
    public void payWithTooFewPointsShowsPointsNotEnough() {
        TestBackend.signIn();
        // No balance is added, so a price of 10 cannot be met.
        PayBridgeActivity pay = openPayScreen(10);
        pay.findViewById(R.id.tv_pay_button).performClick();
        // The not-enough panel replaces the pay button, and the screen stays open.
        TestBackend.waitFor(() -> pay.findViewById(R.id.rl_paynotenough).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, pay.tv_pay_button.getVisibility());
        assertFalse(pay.isFinishing());
    }

    @Test
    public void aPayingLightAppHearsTheOutcomeAndSeesItsBalance() {
        TestBackend.signIn();
        // The slot starts as null, so the wait can tell "not called yet" apart from a false
        // outcome.
        Boolean[] heard = new Boolean[1];
        // An unknown app id still leads to the pay screen. The wait covers the manager starting
        // that screen after its own loading.
        DCIntegralPayManager.getPayInstance().callPayModuleWithAppId("no_such_app", "order-2", "open-1002", 10, "课程费用", "",
                (isPaySuccess, result) -> heard[0] = isPaySuccess);
        TestBackend.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        PayBridgeActivity pay = Robolectric.buildActivity(PayBridgeActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        // With no balance added, the points label shows 0 above its unit.
        assertEquals("0\n积分", ((TextView) pay.findViewById(R.id.tv_point_left)).getText().toString());
        pay.findViewById(R.id.tv_pay_button).performClick();
        TestBackend.waitFor(() -> heard[0] != null);
        // Paying without points reports failure to the calling app.
        assertFalse(heard[0]);
    }

    @Test
    public void payWithEnoughPointsClosesTheScreenAndTakesThePoints() {
        TestBackend.signIn();
        JsonObject balance = balance(50);
        // With 50 points and a price of 10, the screen closes and the stored balance drops to 40
        // (50 - 10).
        PayBridgeActivity pay = openPayScreen(10);
        pay.findViewById(R.id.tv_pay_button).performClick();
        TestBackend.waitFor(pay::isFinishing);
        assertTrue(pay.findViewById(R.id.rl_paynotenough).getVisibility() != View.VISIBLE);
        assertEquals(40, balance.get("balance").getAsInt());
        // Removes the added balance, so tests that run later start with none.
        TestBackend.locked(() -> Backend.store().collection("qa_balance").remove(balance));
    }

    /**
     * Keeps only MyPoint items, so any other entries in the adapter are not counted as records.
     */
    private static List<MyPoint> rows(ListAdapter adapter) {
        List<MyPoint> out = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof MyPoint) out.add((MyPoint) adapter.getItem(i));
        }
        return out;
    }

    @Test
    public void pointRecordListShowsTheUsersRecords() {
        TestBackend.signIn();
        JsonObject record = new JsonObject();
        record.addProperty("userId", TestBackend.USER_ID);
        record.addProperty("reason", "讲堂课程收入");
        record.addProperty("value", "+20");
        record.addProperty("createTime", 1765900800000L);
        // The record belongs to the signed-in user. The list is expected to show its reason as
        // name and its value as point.
        Backend.store().insert("qa_point_records", record);
        PayListActivity list = Robolectric.buildActivity(PayListActivity.class).setup().get();
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.lv_point)).getRefreshableView();
        TestBackend.waitFor(() -> rows(rows.getAdapter()).size() == 1);
        assertEquals("讲堂课程收入", rows(rows.getAdapter()).get(0).name);
        assertEquals("+20", rows(rows.getAdapter()).get(0).point);
        TestBackend.locked(() -> Backend.store().collection("qa_point_records").remove(record));
    }

    @Test
    public void offlineThePointRecordListShowsNoMadeUpRows() {
        TestBackend.signIn();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        PayListActivity list = Robolectric.buildActivity(PayListActivity.class).setup().get();
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.lv_point)).getRefreshableView();
        // The list is checked right after setup, with no wait: offline, it must hold no record
        // rows.
        assertEquals(0, rows(rows.getAdapter()).size());
    }
}
