package com.bellalia.dgroupdoctorcompany.activity;

import android.os.Bundle;

import com.bellalia.dgroupdoctorcompany.R;
import com.bellalia.dgroupdoctorcompany.base.BaseActivity;
import com.bellalia.dgroupdoctorcompany.utils.GetAllDoctorAndContact;

/**
 * Brings the contact book up to date before friends are added by phone: the contact sync closes this
 * screen with result 200 once the colleagues are stored (see ZipUtils).
 */
public class AddFriendByPhone extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_people_list);
        setTitle("同步通讯录");
        showLoadingDialog();
        GetAllDoctorAndContact.getInstance().getPeople(this, null);
    }
}
