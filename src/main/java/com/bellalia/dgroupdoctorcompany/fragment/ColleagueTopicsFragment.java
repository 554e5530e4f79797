/*
 * Lists the topics of the user whose id comes in the "userId" argument, built on BaseAllFragment's
 * pull-to-refresh list with fixed type and source values. It also adjusts the empty-state view and
 * reports whether the list is scrolled to its very top.
 */
package com.bellalia.dgroupdoctorcompany.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.bellalia.common.media.utils.DisplayUtil;
import com.bellalia.qa.fragments.BaseAllFragment;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class ColleagueTopicsFragment extends BaseAllFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, View.OnClickListener{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments() must be non-null here; a missing "userId" entry becomes an empty string.
		mUserId = getArguments().getString("userId","");
		type = "1008";
		from = MyFragment_Type;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mAdapter.setShowComfrom(true);
		ll_emptycus.setGravity(Gravity.CENTER_HORIZONTAL);
		// The empty view is pushed down by 450 pixels converted to dip for this display.
		int top = DisplayUtil.px2dip(getContext(), 450.0F);
		// The cast requires the empty view's parent to be a RelativeLayout.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ll_emptycus.getLayoutParams();
		params.topMargin = top;
		ll_emptycus.setLayoutParams(params);
	}

	@Override
	public void setEmptyView(boolean flag) {
		if(flag){
			ll_emptycus.setVisibility(View.VISIBLE);
		}else{
			ll_emptycus.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns true only when the list exists, its first item is the first visible one and that
	 * row's top edge is at 0. A list scrolled so the first row's top is at -20, or a null list,
	 * gives false.
	 */
	public boolean isTop(){
		boolean top = false;
		if (refreshlistview != null) {
			ListView lv = refreshlistview.getRefreshableView();
			if (lv.getFirstVisiblePosition() == 0) {
				View topChildView = lv.getChildAt(0);
				// A null first child, as in a list with no rows, counts as not at top.
				if(topChildView != null && topChildView.getTop() == 0){
					top = true;
				}else{
					top = false;
				}
			}
		}
		return top;
	}
}
