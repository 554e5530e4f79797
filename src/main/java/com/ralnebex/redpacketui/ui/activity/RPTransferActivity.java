/*
 * Reuses the form with a single amount field and sends the transfer through the same sendPacket
 * call that red packets use, with the info from the intent.
 */
package com.ralnebex.redpacketui.ui.activity;

import android.content.Intent;

import com.ralnebex.redpacketsdk.RedPacket;
import com.ralnebex.redpacketui.R;

/**
 * Transfers an amount from the wallet to the single-chat partner; returns the info when done.
 */
public class RPTransferActivity extends RPFormActivity {

    @Override
    protected void initForm() {
        setFormTitle(R.string.rp_transfer);
        // A null nickname shows as an empty name rather than as the text "null".
        tvInfo.setText(getString(R.string.rp_transfer_to, info.toNickName == null ? "" : info.toNickName));
        etFirst.setHint(R.string.rp_amount_hint);
        etSecond.setVisibility(android.view.View.GONE);
        btnSubmit.setText(R.string.rp_transfer);
    }

    @Override
    protected void submit() {
        info.redPacketAmount = etFirst.getText().toString().trim();
        RedPacket.getInstance().sendPacket(info, resultTo(new Runnable() {
            @Override
            public void run() {
                // The updated info, now holding the amount, goes back to the caller under the same
                // extra key it arrived with.
                setResult(RESULT_OK, new Intent().putExtra("red_packet_info", info));
                finish();
            }
        }));
    }
}
