package com.ralnebex.redpacketui.ui.activity;

import com.ralnebex.redpacketsdk.RPValueCallback;
import com.ralnebex.redpacketui.R;

/**
 * Binds a bank card ("bind_from_tag" 5 from the card list, 3 or 4 to set or reset the pay password,
 * which needs a bound card). Card binding needs the payment service's bank check, which cannot be
 * reached, so binding is refused.
 */
public class RPBankCardActivity extends RPFormActivity {

    @Override
    protected void initForm() {
        int tag = getIntent().getIntExtra("bind_from_tag", 5);
        setFormTitle(tag == 3 || tag == 4 ? R.string.rp_pay_password : R.string.my_bank_card);
        tvInfo.setText(tag == 3 || tag == 4 ? R.string.rp_bind_card_first : R.string.rp_add_card);
        etFirst.setHint(R.string.rp_card_no_hint);
        etSecond.setHint(R.string.rp_card_owner_hint);
        btnSubmit.setText(R.string.rp_add_card);
    }

    @Override
    protected void submit() {
        RPValueCallback<String> cb = resultTo(null);
        if (etFirst.getText().toString().trim().length() < 12) {
            cb.onError("60002", getString(R.string.rp_card_no_hint));
        } else {
            cb.onError("60301", getString(R.string.rp_card_unavailable));
        }
    }
}
