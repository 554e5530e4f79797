package com.bellalia.dgroupdoctorcompany.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.bellalia.dgroupdoctorcompany.R;
import com.bellalia.dgroupdoctorcompany.base.BaseActivity;
import com.bellalia.dgroupdoctorcompany.db.dbentity.Doctor;
import com.bellalia.dgroupdoctorcompany.fragment.DoctorInfoFragment;

/**
 * A doctor's detail: the name, and DoctorInfoFragment with the doctor of the "doctordetail"
 * extra (a Bundle holding the Doctor under the same key), or of the "id" extra when none is given.
 */
public class DoctorDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_detail);
        setTitle("医生详情");
        enableBack();
        Bundle bundle = getIntent().getBundleExtra("doctordetail");
        DoctorInfoFragment fragment = new DoctorInfoFragment();
        if (bundle != null) {
            Doctor doctor = (Doctor) bundle.getSerializable("doctordetail");
            if (doctor != null) {
                ((TextView) findViewById(R.id.tv_doctor_name)).setText(doctor.name);
            }
            fragment.setArguments(bundle);
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_doctor_info, fragment).commit();
    }
}
