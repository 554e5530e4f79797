/*
 * Collects an amount and a greeting on the shared form and hands them, together with the chat info
 * from the intent, to the red packet service.
 */
package com.ralnebex.redpacketui.ui.activity;

import android.view.View;

import com.ralnebex.redpacketsdk.RedPacket;
import com.ralnebex.redpacketui.R;
import com.ralnebex.redpacketui.utils.RPRedPacketUtil;

/**
 * Sends a red packet to a single chat (chatType 1) or a group (2): amount and greeting, paid from
 * the wallet.
 */
public class RPRedPacketActivity extends RPFormActivity {

    @Override
    protected void initForm() {
        setFormTitle(R.string.rp_send_red_packet);
        // Group chats show the member count; single chats leave the info line empty.
        tvInfo.setText(info.chatType == 2 ? getString(R.string.rp_group_members, info.groupMemberCount) : "");
        etFirst.setHint(R.string.rp_amount_hint);
        etSecond.setHint(R.string.rp_greeting_hint);
        btnSubmit.setText(R.string.rp_put_money);
    }

    @Override
    protected void submit() {
        // The fields are copied into info on each submit, so a retry overwrites the last attempt.
        // The amount goes as trimmed text, with no check here.
        info.redPacketAmount = etFirst.getText().toString().trim();
        info.redPacketGreeting = etSecond.getText().toString().trim();
        RedPacket.getInstance().sendPacket(info, resultTo(new Runnable() {
            @Override
            public void run() {
                // On success the sent packet is passed to RPRedPacketUtil before RESULT_OK closes
                // the screen. On error the message stays shown and the screen stays open.
                RPRedPacketUtil.getInstance().onPacketSent(info);
                setResult(RESULT_OK);
                finish();
            }
        }));
    }
}
