package com.ralnebex.redpacketui.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ralnebex.redpacketsdk.RPValueCallback;
import com.ralnebex.redpacketsdk.bean.RedPacketInfo;
import com.ralnebex.redpacketui.R;

/**
 * The wallet's one-form screens: a title, an info line, up to two inputs, a submit button and the
 * result line. The extras "red_packet_info" and "token_data" come from RedPackageUtils.
 */
abstract class RPFormActivity extends FragmentActivity implements View.OnClickListener {
    protected TextView tvInfo, tvResult;
    protected EditText etFirst, etSecond;
    protected Button btnSubmit;
    protected RedPacketInfo info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rp_activity_form);
        info = getIntent().getParcelableExtra("red_packet_info");
        if (info == null) info = new RedPacketInfo();
        tvInfo = (TextView) findViewById(R.id.rp_tv_info);
        tvResult = (TextView) findViewById(R.id.rp_tv_result);
        etFirst = (EditText) findViewById(R.id.rp_et_first);
        etSecond = (EditText) findViewById(R.id.rp_et_second);
        btnSubmit = (Button) findViewById(R.id.rp_btn_submit);
        btnSubmit.setOnClickListener(this);
        findViewById(R.id.rp_iv_back).setOnClickListener(this);
        initForm();
    }

    protected void setFormTitle(int titleRes) {
        ((TextView) findViewById(R.id.rp_tv_title)).setText(titleRes);
    }

    /** Sets the title, texts and hints; hides what the screen does not use. */
    protected abstract void initForm();

    /** Runs the screen's action. */
    protected abstract void submit();

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rp_iv_back) {
            finish();
        } else if (v.getId() == R.id.rp_btn_submit) {
            tvResult.setText("");
            submit();
        }
    }

    /** Shows the service's answer; on success runs onDone. */
    protected RPValueCallback<String> resultTo(final Runnable onDone) {
        return new RPValueCallback<String>() {
            @Override
            public void onSuccess(String value) {
                tvResult.setText(R.string.rp_done);
                if (onDone != null) onDone.run();
            }

            @Override
            public void onError(String code, String msg) {
                tvResult.setText(msg);
            }
        };
    }
}
