/*
 * Shows the name and details of the Doctor passed as a Serializable extra, and closes at once when
 * there is none. Tapping the add button posts the session token and the doctor's userId with a
 * loading dialog shown; the activity itself receives the HTTP callbacks. A success stores the
 * returned DoctorInfo data through DoctorDao and finishes; any other result shows the server's
 * message; a network failure shows a generic error. Every callback closes the loading dialog.
 */
package com.bellalia.dgroupdoctorcompany.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bellalia.common.media.entity.Result;
import com.bellalia.common.media.net.HttpManager;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.dgroupdoctorcompany.R;
import com.bellalia.dgroupdoctorcompany.app.Constants;
import com.bellalia.dgroupdoctorcompany.base.BaseActivity;
import com.bellalia.dgroupdoctorcompany.db.dbdao.DoctorDao;
import com.bellalia.dgroupdoctorcompany.db.dbentity.Doctor;
import com.bellalia.dgroupdoctorcompany.entity.DoctorInfo;
import com.bellalia.dgroupdoctorcompany.utils.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Adds the doctor of the "doctor" extra as a friend: the server makes the friendship, and the
 * doctor joins the local doctor friends.
 */
public class AddFriendActivity extends BaseActivity implements HttpManager.OnHttpListener<Result> {

    private Doctor doctor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_friend);
        setTitle("添加好友");
        enableBack();
        doctor = (Doctor) getIntent().getSerializableExtra("doctor");
        // The return stops the rest of onCreate, which would otherwise read fields of a null
        // doctor.
        if (doctor == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.tv_doctor_name)).setText(doctor.name);
        StringBuilder info = new StringBuilder();
        // Joins the non-empty parts with " | ". For example, hospital "A", an empty department and
        // title "B" give "A | B"; the separator goes in only after an earlier part.
        for (String part : new String[]{doctor.hospital, doctor.departments, doctor.title}) {
            if (!TextUtils.isEmpty(part)) {
                info.append(info.length() > 0 ? " | " : "").append(part);
            }
        }
        ((TextView) findViewById(R.id.tv_doctor_info)).setText(info.toString());
        findViewById(R.id.btn_add_friend).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_add_friend) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("access_token", UserInfo.getInstance(this).getSesstion());
            params.put("doctorId", doctor.userId);
            showLoadingDialog();
            // The response is parsed as DoctorInfo and delivered to this activity's onSuccess.
            new HttpManager<DoctorInfo>().post(this, Constants.ADD_DOCTOR_FRIEND, DoctorInfo.class, params, this, false, 1);
        }
    }

    @Override
    public void onSuccess(Result response) {
        closeLoadingDialog();
        // resultCode 1 is treated as success. The instanceof check guards the cast, and null data
        // is treated like a failure.
        if (response != null && response.resultCode == 1 && response instanceof DoctorInfo
                && ((DoctorInfo) response).data != null) {
            new DoctorDao(this).addCompanyContact(((DoctorInfo) response).data);
            ToastUtil.showToast(this, getString(R.string.people_friend_added));
            finish();
        } else if (response != null) {
            ToastUtil.showToast(this, response.resultMsg);
        }
    }

    @Override
    public void onSuccess(ArrayList<Result> t) {
        // A list response adds no friend; the dialog is only closed.
        closeLoadingDialog();
    }

    @Override
    public void onFailure(Exception e, String errMsg, int s) {
        closeLoadingDialog();
        // The screen stays open so the user can tap again.
        ToastUtil.showErrorNet(this);
    }
}
