/*
 * Shows fixed help text chosen by a request code, with the form's inputs and button hidden.
 */
package com.ralnebex.redpacketui.ui.activity;

import android.view.View;

import com.ralnebex.redpacketui.R;

/**
 * The wallet's help pages ("webview_from": 1003 common problems, 1006 change details, 1009 the
 * insurance note), shown as text.
 */
public class RPWebViewActivity extends RPFormActivity {

    @Override
    protected void initForm() {
        int from = getIntent().getIntExtra("webview_from", 1003);
        // Any code other than 1006 or 1009, or a missing extra (default 1003), falls back to the
        // common-problem page. For 1006 the body is the empty-records text.
        setFormTitle(from == 1006 ? R.string.rp_change_details : from == 1009 ? R.string.rp_insurance : R.string.rp_common_problem);
        tvInfo.setText(from == 1006 ? R.string.rp_no_records : from == 1009 ? R.string.rp_insurance_text : R.string.rp_common_problem_text);
        etFirst.setVisibility(View.GONE);
        etSecond.setVisibility(View.GONE);
        btnSubmit.setVisibility(View.GONE);
    }

    @Override
    protected void submit() {
    }
}
