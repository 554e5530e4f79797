/*
 * Hosts a MustReadFragemnet in R.id.container, passing it the "labelName" extra as an argument.
 * The screen title depends on that label: the recommend value selects one title, any other value
 * (null included) selects the must-read title. The HTTP listener callbacks do nothing.
 */
package com.bellalia.qa.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.bellalia.common.media.entity.Result;
import com.bellalia.common.media.net.HttpManager;
import com.bellalia.qa.R;
import com.bellalia.qa.fragments.MustReadFragemnet;

import java.util.ArrayList;

public class BaseFragementActivity extends BaseActivity implements HttpManager.OnHttpListener{

    private FragmentManager fragmentManager;
    public String labelName;
    /**
     * True unless the label equals RECOMMEND_READ_ACTIVITY; TextUtils.equals treats a null label
     * as unequal, so null keeps the must-read mode.
     */
    boolean flag_mustread = true;
    public static final String MUST_READ_ACTIVITY = "mustread";
    public static final String RECOMMEND_READ_ACTIVITY = "recommend";
    public static final String LABLE_NAME = "labelName";
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qa_activity_mustread);
        initView();
    }

    private void initView() {
        labelName = getIntent().getStringExtra(LABLE_NAME);
        if(TextUtils.equals(labelName,RECOMMEND_READ_ACTIVITY)){
            flag_mustread = false;
        }
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = this.fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(android.R.anim.fade_in,
                android.R.anim.fade_out);
        MustReadFragemnet fragment1 = new MustReadFragemnet();
        Bundle data = new Bundle();
        data.putString(LABLE_NAME, labelName);
        if(!flag_mustread){
            setTitle("我推荐过");
        }else{
            setTitle("推荐必读");
        }
        fragment1.setArguments(data);
        // The fragment is added only when the container is empty, so a recreated activity does not
        // stack a second copy.
        if (fragmentManager.findFragmentById(R.id.container) == null) {
            fragmentTransaction.add(R.id.container, fragment1);
            fragmentTransaction.addToBackStack(null);
            // The state-loss-tolerant commit avoids an exception if this runs after state has been
            // saved.
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onBackPressed() {
        // The base call pops the fragment's back-stack entry; finish then closes the activity, so
        // one back press leaves the screen.
        super.onBackPressed();
        finish();
    }

    /**
     * Callbacks required by HttpManager.OnHttpListener, with no handling.
     */
    @Override
    public void onSuccess(Result response) {

    }

    @Override
    public void onSuccess(ArrayList response) {

    }

    @Override
    public void onFailure(Exception e, String errorMsg, int errorCode) {

    }


}
