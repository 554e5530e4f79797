package com.bellalia.dgroupdoctorcompany.activity;

import com.bellalia.dgroupdoctorcompany.base.BaseActivity;

/**
 * The company contact book screen; the colleague picker reads its department-edit flag
 * (nonzero: a department's users are listed).
 */
public class CompanyContactListActivity extends BaseActivity {

    public static int editColleageDep = 1;
}
