/*
 * Shows the passed colleague's name and department in a single padded TextView built in code, with
 * no layout file.
 */
package com.bellalia.dgroupdoctorcompany.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.bellalia.dgroupdoctorcompany.base.BaseActivity;
import com.bellalia.dgroupdoctorcompany.entity.CompanyContactListEntity;

/**
 * The colleague a manager opened for removal (extra "colleage": a Bundle holding the contact under
 * the same key).
 */
public class DeleteColleActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView name = new TextView(this);
        name.setPadding(40, 40, 40, 40);
        name.setTextColor(0xFF333333);
        setContentView(name);
        Bundle bundle = getIntent().getBundleExtra("colleage");
        // A missing bundle or a missing entry leaves colleague null, and the text stays empty.
        CompanyContactListEntity colleague = bundle == null ? null : (CompanyContactListEntity) bundle.getSerializable("colleage");
        if (colleague != null) {
            // A null department is shown as an empty string after the two spaces, not as "null".
            name.setText(colleague.name + "  " + (colleague.department == null ? "" : colleague.department));
        }
    }
}
