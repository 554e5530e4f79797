/*
 * Shows the recommended must-read layout and does nothing else.
 */
package com.bellalia.qa.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.bellalia.qa.R;

public class RecommendMustReadActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_must_read);
    }
}
