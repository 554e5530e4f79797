/*
 * Shows pay_main_activity; the base class's setContentView override then finds the shared
 * title-bar views.
 */
package com.bellalia.paylibrary.activity;

import android.os.Bundle;

import com.bellalia.paylibrary.R;

public class PayActivity  extends PayBaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_main_activity);
    }
}
