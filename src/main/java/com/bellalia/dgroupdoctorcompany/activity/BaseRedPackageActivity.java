package com.bellalia.dgroupdoctorcompany.activity;

import android.view.View;

import com.bellalia.dgroupdoctorcompany.R;
import com.bellalia.dgroupdoctorcompany.base.BaseActivity;

/**
 * Base of the red-packet screens: the app's base screen (title bar, back, loading dialog) with
 * a title bar colour of their own.
 */
public class BaseRedPackageActivity extends BaseActivity {

    /** Colours the title bar with the colour resource colorRes. */
    public void setTitleBarColor(int colorRes) {
        View bar = findViewById(R.id.title_bar);
        if (bar != null) {
            bar.setBackgroundColor(getResources().getColor(colorRes));
        }
    }
}
