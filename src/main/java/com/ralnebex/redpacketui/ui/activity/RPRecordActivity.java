package com.ralnebex.redpacketui.ui.activity;

import android.view.View;

import com.ralnebex.redpacketui.R;

/**
 * The user's red packet records: packets sent and received through the wallet (none while it is
 * empty).
 */
public class RPRecordActivity extends RPFormActivity {

    @Override
    protected void initForm() {
        setFormTitle(R.string.rp_records);
        tvInfo.setText(R.string.rp_no_records);
        etFirst.setVisibility(View.GONE);
        etSecond.setVisibility(View.GONE);
        btnSubmit.setVisibility(View.GONE);
    }

    @Override
    protected void submit() {
    }
}
