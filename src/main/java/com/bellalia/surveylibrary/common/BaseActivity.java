package com.bellalia.surveylibrary.common;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.bellalia.common.BellaLiaBaseActivity;

/**
 * Base screen of the survey module: the shared base screen (request/doInBackground/onSuccess/
 * onFailure, mDialog) with context and mThis set to this screen.
 */
public class BaseActivity extends BellaLiaBaseActivity {
    protected Context context;
    protected Activity mThis;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        context = this;
        mThis = this;
        super.onCreate(savedInstanceState);
    }

    public void onLeftClick(View view) {
        finish();
    }
}
