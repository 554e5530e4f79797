package com.bellalia.redpckage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.TextView;

import com.bellalia.dgroupdoctorcompany.TestBackend;
import com.ralnebex.redpacketui.R;
import com.ralnebex.redpacketui.ui.activity.RPChangeActivity;
import com.ralnebex.redpacketui.utils.RPRedPacketUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The wallet: an empty balance, a recharge left unpaid, and a red packet that cannot be opened. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    @Test
    public void walletShowsEmptyBalanceAndRechargeStaysUnpaid() {
        TestBackend.signIn();
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        RedPackageUtils.toRPChange(chat);
        RPChangeActivity wallet = Robolectric.buildActivity(RPChangeActivity.class,
                shadowOf(chat).getNextStartedActivity()).setup().get();
        idle();
        assertEquals("￥0.00", ((TextView) wallet.findViewById(R.id.tv_change_balance)).getText().toString());

        wallet.findViewById(R.id.tv_change_recharge).performClick();
        idle();
        ((EditText) wallet.findViewById(R.id.rp_et_amount)).setText("10");
        wallet.findViewById(R.id.rp_btn_submit).performClick();
        assertEquals("支付未完成，充值失败", ((TextView) wallet.findViewById(R.id.rp_tv_result)).getText().toString());
    }

    @Test
    public void openingARedPacketIsRefused() {
        TestBackend.signIn();
        FragmentActivity chat = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final String[] error = new String[1];
        RedPackageUtils.toOpenRedPacket(chat, "rp-1", "normal", "1002", false, null,
                new RPRedPacketUtil.RPOpenPacketCallback() {
                    @Override
                    public void showLoading() {
                    }

                    @Override
                    public void hideLoading() {
                    }

                    @Override
                    public void onError(String code, String msg) {
                        error[0] = msg;
                    }

                    @Override
                    public void onSuccess(String senderId, String amount, String greeting) {
                        error[0] = "opened " + amount;
                    }
                });
        assertEquals("红包不存在或已过期", error[0]);
    }
}
