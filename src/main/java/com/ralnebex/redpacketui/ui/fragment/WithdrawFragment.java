/*
 * Fills the AmountFragment hooks for a withdrawal. newInstance stores the WithdrawInfo as a
 * serializable argument. info() formats its balance for display and buttonText() gives the button
 * label. submit() passes the entered amount and the caller's callback straight to RedPacket's
 * withdraw.
 */
package com.ralnebex.redpacketui.ui.fragment;

import android.os.Bundle;

import com.ralnebex.redpacketsdk.RPValueCallback;
import com.ralnebex.redpacketsdk.RedPacket;
import com.ralnebex.redpacketsdk.bean.WithdrawInfo;
import com.ralnebex.redpacketui.R;

/**
 * Takes money from the wallet to the bound card; shows the balance that can be withdrawn.
 */
public class WithdrawFragment extends AmountFragment {

    public static WithdrawFragment newInstance(WithdrawInfo withdrawInfo) {
        WithdrawFragment f = new WithdrawFragment();
        Bundle args = new Bundle();
        args.putSerializable("withdraw_info", withdrawInfo);
        f.setArguments(args);
        return f;
    }

    @Override
    protected String info() {
        // Without stored info the balance shows as "0.00", put through the detail_money_sign
        // format like a real balance.
        WithdrawInfo w = (WithdrawInfo) getArguments().getSerializable("withdraw_info");
        return String.format(getString(R.string.detail_money_sign), w == null ? "0.00" : w.balance);
    }

    @Override
    protected int buttonText() {
        return R.string.title_change_withdraw;
    }

    @Override
    protected void submit(String amount, RPValueCallback<String> callback) {
        RedPacket.getInstance().withdraw(amount, callback);
    }
}
