/*
 * Sets up BaseAllFragment to list type "1003" tagged HotFragment_Type, assigning both in onCreate
 * so they are in place before onActivityCreated runs.
 */
package com.bellalia.qa.fragments;

import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class ThrityDayFragment extends BaseAllFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = "1003";
        from = HotFragment_Type;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
