/*
 * Shows the place and address extras, and on tap posts a sign-in through Params.getWorkingParams.
 * The request carries the remark, a "longitude,latitude" coordinate, the address (or the place
 * name if that is empty), the place name, and the province, city and country extras. A success
 * with data hands the signed record to MenuWithFABActivity.insertSigned and finishes. Any other
 * result shows the server's message and keeps the screen open.
 */
package com.bellalia.dgroupdoctorcompany.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bellalia.common.media.entity.Result;
import com.bellalia.common.media.net.HttpManager;
import com.bellalia.common.media.net.Params;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.dgroupdoctorcompany.R;
import com.bellalia.dgroupdoctorcompany.app.Constants;
import com.bellalia.dgroupdoctorcompany.entity.SignResult;

import java.util.ArrayList;

/**
 * Signs in at the place picked on the map (extras name, addressname, longitude, latitude, city,
 * bg_singnprovice, bg_country), with a remark; the sign goes to today's list of the sign-in screen.
 */
public class AddSignInActivity extends SignInActivity implements HttpManager.OnHttpListener<Result> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Whatever layout SignInActivity's onCreate sets is replaced by the setContentView call
        // below.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_sign_in);
        setTitle(getString(R.string.people_sign_title));
        enableBack();
        ((TextView) findViewById(R.id.tv_place)).setText(getIntent().getStringExtra("name"));
        ((TextView) findViewById(R.id.tv_address)).setText(getIntent().getStringExtra("addressname"));
        findViewById(R.id.btn_sign).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_sign) {
            String name = getIntent().getStringExtra("name");
            String address = getIntent().getStringExtra("addressname");
            // Missing extras default to 0.0. For example, 116.4 and 39.9 give "116.4,39.9", and no
            // extras give "0.0,0.0".
            String coordinate = getIntent().getDoubleExtra("longitude", 0) + "," + getIntent().getDoubleExtra("latitude", 0);
            String remark = ((EditText) findViewById(R.id.et_remark)).getText().toString().trim();
            showLoadingDialog();
            new HttpManager<SignResult>().post(this, Constants.CREATE_OR_UPDATA_SIGIN_IN, SignResult.class,
                    Params.getWorkingParams(this, "", remark, "", coordinate, TextUtils.isEmpty(address) ? name : address, name, "1", "",
                            getIntent().getStringExtra("bg_singnprovice"), getIntent().getStringExtra("city"),
                            getIntent().getStringExtra("bg_country")), this, false, 1);
        }
    }

    @Override
    public void onSuccess(Result response) {
        closeLoadingDialog();
        // A null response only closes the dialog.
        if (response == null) {
            return;
        }
        // The remark stays in its field, so the user can tap again.
        if (response.resultCode != 1 || !(response instanceof SignResult) || ((SignResult) response).data == null) {
            ToastUtil.showToast(this, response.resultMsg);
            return;
        }
        SignResult.Data.Signed signed = ((SignResult) response).data.signed;
        // Hands the signed record straight to the sign-in screen's list.
        MenuWithFABActivity.insertSigned(signed);
        ToastUtil.showToast(this, "签到成功");
        finish();
    }

    @Override
    public void onSuccess(ArrayList<Result> t) {
        // A list response records no sign-in.
        closeLoadingDialog();
    }

    @Override
    public void onFailure(Exception e, String errMsg, int s) {
        closeLoadingDialog();
        // A network failure keeps the screen and the remark for a retry.
        ToastUtil.showErrorNet(this);
    }
}
