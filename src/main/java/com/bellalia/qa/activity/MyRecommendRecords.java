package com.bellalia.qa.activity;

import android.os.Bundle;

import com.bellalia.qa.adapter.AllAdapter;
import com.bellalia.qa.adapter.MyRecommendFragmentAdapter;

/**
 * Who has read a must-read entry and who has not (extras COMMUNIT_ID, have_read_flag,
 * no_read_flag): two tabs of colleagues.
 */
public class MyRecommendRecords extends SlidingAroundableActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTabBarColor();
        super.onCreate(savedInstanceState);
        MyRecommendFragmentAdapter adapter = new MyRecommendFragmentAdapter(getSupportFragmentManager(),
                new String[]{"已读", "未读"}, getIntent().getStringExtra(AllAdapter.COMMUNIT_ID),
                getIntent().getIntExtra("have_read_flag", 0), getIntent().getIntExtra("no_read_flag", 0));
        initSlidableFragment("阅读情况", adapter, 0);
        setBlueTabBar();
    }
}
