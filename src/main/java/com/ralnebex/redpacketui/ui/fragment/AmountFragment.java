/*
 * Subclasses supply only the info text, the button label and the service call. The base builds the
 * view, clears the result line on each tap and writes the callback's answer into it. On success it
 * refreshes the balance of the target fragment when that fragment is a ChangeFragment, so the
 * opener must call setTargetFragment for the balance to update.
 */
package com.ralnebex.redpacketui.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ralnebex.redpacketsdk.RPValueCallback;
import com.ralnebex.redpacketui.R;

/**
 * Recharge and withdraw: an info line, an amount, a button and the service's answer. On success
 * the wallet screen (the target fragment) reloads its balance.
 */
abstract class AmountFragment extends Fragment {
    protected TextView tvInfo, tvResult;
    protected EditText etAmount;

    protected abstract String info();

    protected abstract int buttonText();

    protected abstract void submit(String amount, RPValueCallback<String> callback);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rp_fragment_amount, container, false);
        tvInfo = (TextView) view.findViewById(R.id.rp_tv_info);
        tvResult = (TextView) view.findViewById(R.id.rp_tv_result);
        etAmount = (EditText) view.findViewById(R.id.rp_et_amount);
        Button submit = (Button) view.findViewById(R.id.rp_btn_submit);
        tvInfo.setText(info());
        submit.setText(buttonText());
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared before the call, so an old answer is not mistaken for the new one while
                // the request is pending.
                tvResult.setText("");
                // The trimmed text is passed as it stands; empty or malformed amounts are left to
                // the subclass or the service to reject.
                submit(etAmount.getText().toString().trim(), new RPValueCallback<String>() {
                    @Override
                    public void onSuccess(String value) {
                        tvResult.setText(R.string.rp_done);
                        // The target fragment is read when the answer arrives. If none is set, or
                        // it is of another type, only the result line changes.
                        if (getTargetFragment() instanceof ChangeFragment) ((ChangeFragment) getTargetFragment()).refreshBalance();
                    }

                    @Override
                    public void onError(String code, String msg) {
                        // Only the message is shown; the error code is dropped.
                        tvResult.setText(msg);
                    }
                });
            }
        });
        return view;
    }
}
