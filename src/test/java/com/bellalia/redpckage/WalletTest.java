/*
 * Drives the red packet wallet screens under Robolectric for a signed-in user with an empty
 * wallet. RedPackageUtils starts each screen from a plain host activity; the test builds it from
 * the started Intent, fills its amount field and reads its result text. After steps that post
 * work, idle advances the main looper by 600 ms so that work runs. Every flow ends refused: the
 * balance reads ￥0.00, a recharge stays unpaid, red packet and transfer lack balance, and binding
 * a card fails.
 */
package com.bellalia.redpckage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.TextView;

import com.bellalia.dgroupdoctorcompany.TestBackend;
import com.ralnebex.redpacketsdk.bean.RPUserBean;
import com.ralnebex.redpacketui.R;
import com.ralnebex.redpacketui.ui.activity.RPBankCardActivity;
import com.ralnebex.redpacketui.ui.activity.RPChangeActivity;
import com.ralnebex.redpacketui.ui.activity.RPRedPacketActivity;
import com.ralnebex.redpacketui.ui.activity.RPTransferActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/** The wallet: an empty balance, a recharge left unpaid, red packets and transfers that cannot be paid or opened. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    /**
     * Advances the main looper by 600 ms, running whatever is posted or delayed within that
     * window.
     */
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

        // Submitting 10 on the recharge form must not complete payment; the result text reports
        // the recharge failed.
        wallet.findViewById(R.id.tv_change_recharge).performClick();
        idle();
        ((EditText) wallet.findViewById(R.id.rp_et_amount)).setText("10");
        wallet.findViewById(R.id.rp_btn_submit).performClick();
        assertEquals("支付未完成，充值失败", ((TextView) wallet.findViewById(R.id.rp_tv_result)).getText().toString());
    }

    /**
     * Types amount into rp_et_first, clicks submit and returns rp_tv_result; the red packet,
     * transfer and bank card forms share these ids, so one helper serves all three.
     */
    private static String submit(Activity form, String amount) {
        ((EditText) form.findViewById(R.id.rp_et_first)).setText(amount);
        form.findViewById(R.id.rp_btn_submit).performClick();
        return ((TextView) form.findViewById(R.id.rp_tv_result)).getText().toString();
    }

    @Test
    public void sendingARedPacketOrATransferIsRefusedForAnEmptyWallet() {
        TestBackend.signIn();
        FragmentActivity chat = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RPUserBean peer = new RPUserBean();
        peer.userId = "1002";
        peer.userNickname = "李华";
        final Object[] sent = new Object[1];
        // The callback stores whatever is sent; it must stay null after the refused submits.
        RedPackageUtils.toSendRedPacket(chat, RedPackageUtils.REQUEST_REDPACKAGE, peer, info -> sent[0] = info);
        RPRedPacketActivity send = Robolectric.buildActivity(RPRedPacketActivity.class,
                shadowOf(chat).getNextStartedActivity()).setup().get();
        // An empty amount fails validation; 5 passes it but exceeds the empty balance.
        assertEquals("请输入正确的金额", submit(send, ""));
        assertEquals("零钱余额不足", submit(send, "5"));
        assertNull(sent[0]);
        assertFalse(send.isFinishing());

        // The transfer screen is started for a result, so its Intent comes from
        // getNextStartedActivityForResult.
        RedPackageUtils.toTransfer(chat, 7, peer);
        Intent toTransfer = shadowOf(chat).getNextStartedActivityForResult().intent;
        RPTransferActivity transfer = Robolectric.buildActivity(RPTransferActivity.class, toTransfer).setup().get();
        assertEquals("转账给 李华", ((TextView) transfer.findViewById(R.id.rp_tv_info)).getText().toString());
        // Even 0.5 exceeds the empty balance, and the screen must stay open.
        assertEquals("零钱余额不足", submit(transfer, "0.5"));
        assertFalse(transfer.isFinishing());

    }

    @Test
    public void withdrawAsksToBindACardWhichIsRefused() throws Exception {
        TestBackend.signIn();
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        RedPackageUtils.toRPChange(chat);
        RPChangeActivity wallet = Robolectric.buildActivity(RPChangeActivity.class,
                shadowOf(chat).getNextStartedActivity()).setup().get();
        idle();
        Thread.sleep(600); // the wallet ignores a second tap within 500 ms
        wallet.findViewById(R.id.tv_change_withdraw).performClick();
        idle();
        AlertDialog hint = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("提现前需要先绑定银行卡，是否现在绑定？", shadowOf(hint).getMessage().toString());
        // Accepting the dialog's positive button must start the bank card screen.
        hint.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent toCard = shadowOf(wallet).getNextStartedActivity();
        RPBankCardActivity card = Robolectric.buildActivity(RPBankCardActivity.class, toCard).setup().get();
        // A 4-digit number fails format validation; a 16-digit one passes it and then fails at
        // card verification, leaving the screen open.
        assertEquals("请输入正确的银行卡号", submit(card, "6222"));
        assertEquals("银行卡验证服务不可用，绑定失败", submit(card, "6222020200112233"));
        assertFalse(card.isFinishing());
    }
}
