/*
 * Screen for picking an activity. It hosts the activity list with status "0" in its fragment
 * container. Because the fragment checks for this host, a tap posts the chosen id as an event and
 * finishes this screen.
 */
package com.bellalia.wwhappy.ui;

import android.os.Bundle;
import android.view.View;

import com.bellalia.common.BellaLiaBaseActivity;
import com.bellalia.wwhappy.R;

public class WWHappyChooseActivity extends BellaLiaBaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wwh_activity_happy_choose);

        initView();
    }



    private void initView() {
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // After recreation the fragment manager restores the fragment itself, so a new one is
        // added only when the container is empty, avoiding duplicates.
        if (getSupportFragmentManager().findFragmentById(R.id.layout_fragment) == null) {
            // 0+"" turns the int into the status string "0".
            getSupportFragmentManager().beginTransaction().add(R.id.layout_fragment, HappyMainFragment.newInstance(0+"")).commit();
        }
    }



}
