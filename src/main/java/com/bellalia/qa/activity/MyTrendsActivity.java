package com.bellalia.qa.activity;

import android.os.Bundle;

import com.bellalia.qa.adapter.MyTrendsFragmentAdapter;

/**
 * My Q&A news in tabs: messages of the Q&A group, must-read, asked to me. Extra type
 * "mustRead" or "mustAnwser" opens that tab.
 */
public class MyTrendsActivity extends SlidingAroundableActivity {

    /** Set by the notification screen that opened this one, to close itself when it comes back. */
    public static boolean is_finsh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTabBarColor();
        super.onCreate(savedInstanceState);
        MyTrendsFragmentAdapter adapter = new MyTrendsFragmentAdapter(getSupportFragmentManager(),
                new String[]{"消息", "必读", "邀请我答"}, "GROUP_005");
        initSlidableFragment("我的动态", adapter, 0);
        setBlueTabBar();
        String type = getIntent().getStringExtra("type");
        getPagerView().setCurrentItem("mustRead".equals(type) ? 1 : "mustAnwser".equals(type) ? 2 : 0);
    }
}
