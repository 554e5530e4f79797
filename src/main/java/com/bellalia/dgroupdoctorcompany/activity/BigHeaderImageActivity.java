/*
 * Shows one full-screen ImageView on black with the default head picture, then asks ImageUtils to
 * load the heardUrl extra when it is not empty. A tap anywhere closes the screen.
 */
package com.bellalia.dgroupdoctorcompany.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bellalia.dgroupdoctorcompany.R;
import com.bellalia.dgroupdoctorcompany.base.BaseActivity;
import com.bellalia.dgroupdoctorcompany.utils.ImageUtils;

/**
 * A colleague's head picture (extra heardUrl) over the whole screen; a tap closes it.
 */
public class BigHeaderImageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView image = new ImageView(this);
        image.setBackgroundColor(0xFF000000);
        // The placeholder stays when the extra is missing or empty.
        image.setImageResource(R.drawable.ic_default_head);
        setContentView(image);
        String url = getIntent().getStringExtra("heardUrl");
        if (url != null && url.length() > 0) {
            ImageUtils.showHeadPicNormal(image, url);
        }
        // The image is the whole content view, so any tap on the screen finishes it.
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
