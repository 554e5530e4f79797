package com.bellalia.dgroupdoctorcompany.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellalia.dgroupdoctorcompany.R;
import com.bellalia.dgroupdoctorcompany.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the map place pickers: asks for the location and storage permissions the map needs
 * when the screen shows, and holds the title bar (rl_titlebar) the pickers colour.
 */
public class CheckPermissionsActivity extends BaseActivity {

    private static final int PERMISSION_REQUEST_CODE = 0;
    private static final String[] NEEDED = {Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE};

    public RelativeLayout rl_titlebar;

    private boolean needCheck = true;

    @Override
    protected void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT >= 23) {
            List<String> missing = new ArrayList<String>();
            for (String permission : NEEDED) {
                if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
            if (needCheck && !missing.isEmpty()) {
                needCheck = false;
                requestPermissions(missing.toArray(new String[missing.size()]), PERMISSION_REQUEST_CODE);
            }
        }
    }

    /** Colours the title text (a colour resource). */
    public void setTitlecolor(int colorRes) {
        TextView title = (TextView) findViewById(R.id.tv_title);
        if (title != null) {
            title.setTextColor(getResources().getColor(colorRes));
        }
    }
}
