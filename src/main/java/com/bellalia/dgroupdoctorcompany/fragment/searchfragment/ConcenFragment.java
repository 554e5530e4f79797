/*
 * Shows a list screen built entirely on the inherited base list fragment, changing only the type
 * code it stores and the view it returns. Its other lifecycle overrides simply call the base
 * versions.
 */
package com.bellalia.dgroupdoctorcompany.fragment.searchfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bellalia.dgroupdoctorcompany.R;
import com.bellalia.qa.fragments.BaseAllFragment;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class ConcenFragment extends BaseAllFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This runs after super.onCreate but earlier in the lifecycle than view creation, so type
		// already holds this code when super.onCreateFragmentView runs.
		type = "1006";
	}

	@Override
	public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_qa_all, container,false);
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		view.requestFocus();

		// The base implementation still runs for its side effects, but its return value is
		// dropped; the view inflated above is the one shown.
		super.onCreateFragmentView(inflater, container, savedInstanceState);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void setEmptyView(boolean loading) {
		super.setEmptyView(loading);
	}

	/**
	 * The empty body replaces the base class's version of this hook, so it does nothing on this
	 * screen.
	 */
	@Override
	public void setGuiderVier() {

	}

}
