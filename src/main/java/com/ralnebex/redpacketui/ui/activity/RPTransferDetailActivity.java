/*
 * Displays one transfer taken from the intent's info, with no input and no action.
 */
package com.ralnebex.redpacketui.ui.activity;

import android.view.View;

import com.ralnebex.redpacketui.R;

/**
 * Shows a transfer: the amount, whether it was sent or received, and when.
 */
public class RPTransferDetailActivity extends RPFormActivity {

    @Override
    protected void initForm() {
        setFormTitle(R.string.rp_transfer_detail);
        // A messageDirect of "SEND" picks the sent wording; any other value, null included, reads
        // as received. A null amount or time shows as an empty string in the formatted text.
        tvInfo.setText(getString("SEND".equals(info.messageDirect) ? R.string.rp_transfer_sent : R.string.rp_transfer_received,
                info.redPacketAmount == null ? "" : info.redPacketAmount, info.transferTime == null ? "" : info.transferTime));
        etFirst.setVisibility(View.GONE);
        etSecond.setVisibility(View.GONE);
        btnSubmit.setVisibility(View.GONE);
    }

    @Override
    protected void submit() {
    }
}
