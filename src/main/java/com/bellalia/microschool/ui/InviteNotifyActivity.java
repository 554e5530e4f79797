/*
 * Shows one assistant invitation and sends the answer. onCreate reads the class and assistant ids
 * and asks the server for the invitation's detail, filling the text once it arrives. Tapping
 * accept or refuse posts to the matching URL, and on success the screen returns RESULT_OK and
 * closes; on failure it stays open with a toast.
 */
package com.bellalia.microschool.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bellalia.common.utils.ProgressDialogUtil;
import com.bellalia.common.utils.QuiclyHttpUtils;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.microschool.R;
import com.bellalia.microschool.data.StringResponse;
import com.bellalia.microschool.data.WxtAssistListResponse;
import com.bellalia.microschool.data.WxtAssistModel;
import com.bellalia.microschool.utils.WXTConstants;

/**
 * The invitation to be assistant of a class (extras classId, asstId): who invites, and accept or
 * refuse. Returns RESULT_OK once answered.
 */
public class InviteNotifyActivity extends BaseActivity implements View.OnClickListener {
    private String classId;
    private String asstId;
    private TextView detailText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_notify);
        // Both extras are read without a check; a missing one goes into the URLs as null.
        classId = getIntent().getStringExtra("classId");
        asstId = getIntent().getStringExtra("asstId");
        detailText = (TextView) findViewById(R.id.detailText);
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.acceptBtn).setOnClickListener(this);
        findViewById(R.id.refuseBtn).setOnClickListener(this);
        // This request shows no progress dialog, so the buttons can be tapped before the detail
        // has loaded.
        QuiclyHttpUtils.createMap().get().request(WXTConstants.getUrlWxtGetInviteDetail(classId, asstId),
                WxtAssistListResponse.class, new QuiclyHttpUtils.Callback<WxtAssistListResponse>() {
                    @Override
                    public void call(boolean success, WxtAssistListResponse result, String jsonStr) {
                        // Any failed or empty answer leaves the detail text as the layout set it,
                        // with no error shown.
                        if (result != null && result.data != null && !result.data.isEmpty()) {
                            // The first entry is taken as the inviter, and its name is put in
                            // front of the fixed invitation sentence.
                            WxtAssistModel inviter = result.data.get(0);
                            detailText.setText(inviter.userName + " 邀请您成为其讲堂的助教");
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_btn) {
            onBackPressed();
            return;
        }
        // Any click that is not the back button is treated as an answer: the accept button
        // accepts, and every other view refuses.
        String url = v.getId() == R.id.acceptBtn ? WXTConstants.getUrlWxtGetAssistAccept(classId)
                : WXTConstants.getUrlWxtGetAssistRefuse(classId);
        ProgressDialogUtil.show(mDialog);
        QuiclyHttpUtils.createMap().post().request(url, StringResponse.class, new QuiclyHttpUtils.Callback<StringResponse>() {
            @Override
            public void call(boolean success, StringResponse result, String jsonStr) {
                ProgressDialogUtil.dismiss(mDialog);
                // The screen closes only on success; a failure keeps it open so the user can try
                // again.
                if (result != null && result.isSuccess()) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    ToastUtil.showToast(getApplication(), result == null ? "请求失败!" : result.getResultMsg());
                }
            }
        });
    }
}
