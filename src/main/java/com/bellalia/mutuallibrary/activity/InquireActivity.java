/*
 * Switches between two list fragments, doctors and circles, under one search box. The selected tab
 * decides which fragment a keyword goes to. The intent's plateformType, plateformId and isFromDept
 * are copied into public fields that the fragments read, and isFromDept also picks the tab shown
 * first.
 */
package com.bellalia.mutuallibrary.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bellalia.mutuallibrary.R;
import com.bellalia.mutuallibrary.fragments.AskBodyFragment;
import com.bellalia.mutuallibrary.fragments.AskDeptFragment;
import com.bellalia.mutuallibrary.fragments.BaseFragment;

/**
 * 提问：choose whom to ask, a doctor (AskBodyFragment) or a circle (AskDeptFragment), with a search
 * box over the shown list. The fragments read plateformType, plateformId and isFromDept from here.
 */
public class InquireActivity extends BaseActivity {

    /**
     * Copied from the intent before the layout and fragments are set up, so the fragments see them
     * once attached. plateformType is 1 when the intent has no value.
     */
    public int plateformType;
    public String plateformId;
    public boolean isFromDept;

    private AskBodyFragment bodyFragment;
    private AskDeptFragment deptFragment;
    private TextView tab_body;
    private TextView tab_dept;
    private boolean showDept;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        plateformType = getIntent().getIntExtra("plateformType", 1);
        plateformId = getIntent().getStringExtra("plateformId");
        isFromDept = getIntent().getBooleanExtra("isFromDept", false);
        setContentView(R.layout.mutual_activity_inquire);
        tv_title.setText(R.string.mutual_inquire_title);
        try {
            // Both fragments are created once and reused for every tab switch. A failure to create
            // them stops the screen with an IllegalStateException.
            bodyFragment = (AskBodyFragment) BaseFragment.newInstance(new Bundle(), AskBodyFragment.class);
            deptFragment = (AskDeptFragment) BaseFragment.newInstance(new Bundle(), AskDeptFragment.class);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        tab_body = getViewById(R.id.tab_body);
        tab_dept = getViewById(R.id.tab_dept);
        tab_body.setOnClickListener(this);
        tab_dept.setOnClickListener(this);
        EditText search_edit = getViewById(R.id.search_edit);
        search_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit with surrounding spaces trimmed, so input made only of spaces
                // counts as empty.
                search(s.toString().trim());
            }
        });
        showTab(isFromDept);
    }

    /**
     * An empty keyword reloads the full list with fillData(); any other keyword filters the list
     * of the tab currently selected. The other tab's fragment is not touched.
     */
    private void search(String keyword) {
        if (showDept) {
            if (TextUtils.isEmpty(keyword)) {
                deptFragment.fillData();
            } else {
                deptFragment.findDepts(keyword);
            }
        } else if (TextUtils.isEmpty(keyword)) {
            bodyFragment.fillData();
        } else {
            bodyFragment.findDoctorByKeyword(keyword);
        }
    }

    private void showTab(boolean dept) {
        // showDept is set before the fragment swap, so a search typed right after a switch goes to
        // the new tab.
        showDept = dept;
        tab_body.setSelected(!dept);
        tab_dept.setSelected(dept);
        // commit() is asynchronous, and replace keeps the fragment object but drops its view when
        // it is hidden.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, dept ? deptFragment : bodyFragment).commit();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tab_body) {
            showTab(false);
        } else if (v.getId() == R.id.tab_dept) {
            showTab(true);
        }
    }
}
