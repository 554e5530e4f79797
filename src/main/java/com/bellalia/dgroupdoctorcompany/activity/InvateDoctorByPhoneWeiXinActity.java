/*
 * Builds one invitation text from the activityId extra and hands it to another app. It either
 * sends it as a text message to the typed number through the messaging app, or shares it as plain
 * text through the system chooser.
 */
package com.bellalia.dgroupdoctorcompany.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.bellalia.common.media.utils.ToastUtils;
import com.bellalia.dgroupdoctorcompany.R;
import com.bellalia.dgroupdoctorcompany.base.BaseActivity;

/**
 * Invite a doctor to an activity (extra activityId): by text message to a typed phone number, or
 * by sharing the same invitation to WeChat or another app.
 */
public class InvateDoctorByPhoneWeiXinActity extends BaseActivity {

    private EditText et_phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invate_doctor_work);
        enableBack();
        setTitle(getString(R.string.invate_doctor_work));
        et_phone = (EditText) findViewById(R.id.et_invate_phone_work);
        findViewById(R.id.btn_invate_sms_work).setOnClickListener(this);
        findViewById(R.id.btn_invate_weixin_work).setOnClickListener(this);
    }

    private String invitation() {
        // The activityId extra is formatted into the string resource; each button calls this anew,
        // so both paths send the same text.
        return getString(R.string.invate_doctor_text_work, getIntent().getStringExtra("activityId"));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_invate_sms_work) {
            String phone = et_phone.getText().toString().trim();
            // The number is trimmed first, so a field holding only spaces counts as empty and only
            // the hint toast shows.
            if (TextUtils.isEmpty(phone)) {
                ToastUtils.showToast(this, getString(R.string.invate_phone_hint_work));
                return;
            }
            // ACTION_SENDTO with an smsto address opens a messaging app addressed to the number,
            // with the text prefilled under sms_body; the user still sends it there.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));
            intent.putExtra("sms_body", invitation());
            startActivity(intent);
        } else if (v.getId() == R.id.btn_invate_weixin_work) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, invitation());
            // The chooser lets the user pick any installed app that accepts plain text through
            // ACTION_SEND.
            startActivity(Intent.createChooser(intent, getString(R.string.invate_weixin_work)));
        }
    }
}
