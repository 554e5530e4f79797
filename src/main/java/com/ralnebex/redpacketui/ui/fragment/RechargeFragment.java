/*
 * Uses the recharge label for both the info line and the button, and passes the amount to
 * RedPacket's recharge call, whose answer AmountFragment then shows.
 */
package com.ralnebex.redpacketui.ui.fragment;

import com.ralnebex.redpacketsdk.RPValueCallback;
import com.ralnebex.redpacketsdk.RedPacket;
import com.ralnebex.redpacketui.R;

/**
 * Adds money to the wallet through the payment service.
 */
public class RechargeFragment extends AmountFragment {

    public static RechargeFragment newInstance() {
        return new RechargeFragment();
    }

    @Override
    protected String info() {
        return getString(R.string.change_recharge);
    }

    @Override
    protected int buttonText() {
        return R.string.change_recharge;
    }

    @Override
    protected void submit(String amount, RPValueCallback<String> callback) {
        // Nothing is checked here: the trimmed text goes to the service as it stands, and the
        // service decides on invalid amounts.
        RedPacket.getInstance().recharge(amount, callback);
    }
}
