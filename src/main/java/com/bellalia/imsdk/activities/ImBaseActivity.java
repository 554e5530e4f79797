package com.bellalia.imsdk.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.bellalia.common.BellaLiaBaseActivity;

/**
 * Base of the IM and meeting screens; a layout's title-bar button calls onRightClick for the
 * screen's own action.
 */
public class ImBaseActivity extends BellaLiaBaseActivity {

    public Activity mThis;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mThis = this;
    }

    public void onRightClick(View v) {
    }
}
