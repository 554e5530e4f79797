package com.bellalia.dgroupdoctorcompany.activity;

/**
 * The doctors of a hospital chosen from a hospital list (extras id, name).
 */
public class DoctorActivity extends SearchDoctorDeptResultActivity {

    @Override
    protected String hospitalId() {
        return getIntent().getStringExtra("id");
    }

    @Override
    protected String hospitalName() {
        String name = getIntent().getStringExtra("name");
        return name == null ? "" : name;
    }
}
