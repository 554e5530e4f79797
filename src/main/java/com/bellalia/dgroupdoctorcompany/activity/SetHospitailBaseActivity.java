/*
 * Collects a hospital name and address, posts them, and returns the saved hospital to the caller.
 * onClick checks the input and sends the request. onSuccess passes the server's hospital back as
 * the result and closes the screen; every other outcome leaves the screen open with a toast. The
 * loading dialog opened for the request is closed in each callback.
 */
package com.bellalia.dgroupdoctorcompany.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.bellalia.common.media.entity.Result;
import com.bellalia.common.media.net.HttpManager;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.dgroupdoctorcompany.R;
import com.bellalia.dgroupdoctorcompany.app.Constants;
import com.bellalia.dgroupdoctorcompany.app.Params;
import com.bellalia.dgroupdoctorcompany.base.BaseActivity;
import com.bellalia.dgroupdoctorcompany.entity.HospitalSaveServer;

import java.util.ArrayList;
import java.util.Map;

/**
 * Adds a hospital by hand (name and address); the saved hospital goes back to the caller as
 * "hospital_info".
 */
public class SetHospitailBaseActivity extends BaseActivity implements HttpManager.OnHttpListener<Result> {

    private EditText etName;
    private EditText etAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_hospital);
        enableBack();
        etName = (EditText) findViewById(R.id.et_hospital_name);
        etAddress = (EditText) findViewById(R.id.et_hospital_address);
        findViewById(R.id.btn_save_hospital).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; only the save button is handled here.
        super.onClick(v);
        if (v.getId() == R.id.btn_save_hospital) {
            String name = etName.getText().toString().trim();
            // The name is required after trimming, so spaces alone count as empty. The address may
            // be empty and is sent as it is.
            if (TextUtils.isEmpty(name)) {
                ToastUtil.showToast(this, getString(R.string.people_hospital_name_hint));
                return;
            }
            // The parameters start from Params.getToken, and the name and address are added to
            // them.
            Map<String, String> params = Params.getToken(this);
            params.put("name", name);
            params.put("address", etAddress.getText().toString().trim());
            showLoadingDialog();
            new HttpManager<HospitalSaveServer>().post(this, Constants.ADD_HOSPITAL, HospitalSaveServer.class, params, this, false, 1);
        }
    }

    @Override
    public void onSuccess(Result response) {
        closeLoadingDialog();
        // A result is set only for resultCode 1 with non-null data. A null reply does nothing, and
        // any other reply shows its resultMsg.
        if (response instanceof HospitalSaveServer && response.resultCode == 1 && ((HospitalSaveServer) response).data != null) {
            Intent intent = new Intent();
            intent.putExtra("hospital_info", ((HospitalSaveServer) response).data);
            // The caller receives RESULT_OK with the hospital under "hospital_info".
            setResult(RESULT_OK, intent);
            finish();
        } else if (response != null) {
            ToastUtil.showToast(this, response.resultMsg);
        }
    }

    @Override
    public void onSuccess(ArrayList<Result> t) {
        closeLoadingDialog();
    }

    @Override
    public void onFailure(Exception e, String errMsg, int s) {
        closeLoadingDialog();
        ToastUtil.showErrorNet(this);
    }
}
