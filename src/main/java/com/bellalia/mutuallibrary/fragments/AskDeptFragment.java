/*
 * Lists the groups a question can be sent to inside InquireActivity, with keyword search and
 * paging, and opens QuestionSetActivity for the tapped group. One request code runs through
 * BaseFragment's request, doInBackground and onSuccess/onFailure cycle, with searchStr and pageNo
 * as shared state; pages here start at 1 and hold 15 rows. Pages loaded with an empty keyword are
 * cached in mDeptList together with the last such page number, so fillData can bring back the
 * unfiltered list after a search. requestNet sends a separate JSON request built from the nested
 * VO and reports the outcome with a toast.
 */
package com.bellalia.mutuallibrary.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bellalia.common.http.BaseModel;
import com.bellalia.common.http.HttpException;
import com.bellalia.common.utils.QuiclyHttpUtils;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.mutuallibrary.R;
import com.bellalia.mutuallibrary.activity.InquireActivity;
import com.bellalia.mutuallibrary.activity.QuestionSetActivity;
import com.bellalia.mutuallibrary.adapter.CircleAdapter;
import com.bellalia.mutuallibrary.model.DeptListResponse;
import com.bellalia.mutuallibrary.model.Group;
import com.bellalia.mutuallibrary.model.GroupsMoreResponse;
import com.bellalia.mutuallibrary.views.NoDataView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AskDeptFragment extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView>{
	
	private View fragmentView;
	private PullToRefreshListView refreshlistview;
	private CircleAdapter mAdapter;
	private final int GET_SEARCH_DEPT = 1002;
	private String searchStr = "";
	/**
	 * Pages are counted from 1 here: page 1 replaces the list and later pages append.
	 */
	private int pageNo = 1;
	private int pageSize = 15;
	private List<Group> mDeptList = new ArrayList<Group>();
	/**
	 * Last unfiltered page that loaded; it stays 0 until the first unfiltered success, and
	 * fillData copies it into pageNo.
	 */
	private int mTempPageNo = 0;
	@Override
	public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		fragmentView = inflater.inflate(R.layout.mutual_layout_listview, container, false);
		//只有添加下面两个属性，软键盘才能失去焦点
	    fragmentView.setFocusable(true);
	    fragmentView.setFocusableInTouchMode(true);
	    fragmentView.requestFocus();
		return fragmentView;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
	}
	
	private void initView() {
		refreshlistview = (PullToRefreshListView) getViewById(R.id.refreshlistview);
		refreshlistview.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(),true, true));
        refreshlistview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshlistview.setOnRefreshListener(this);
        refreshlistview.setOnItemClickListener(this);
        
        mAdapter = new CircleAdapter(getActivity());
        refreshlistview.setAdapter(mAdapter);
		NoDataView.setViewData(getActivity(), refreshlistview);
		// The first load is unfiltered, so its pages start filling the cache.
		findDepts("");
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The pull-to-refresh header takes list position 0, so data rows are shifted by one; both
		// branches send the same extras to the question screen.
		if(mAdapter.getDataSet().get(position-1).getType()==2){
			Intent intent = new Intent(getActivity(),QuestionSetActivity.class);
			intent.putExtra("type", "dept");
			intent.putExtra("deptModel", (Serializable)mAdapter.getDataSet().get(position-1));
			intent.putExtra("plateformType", ((InquireActivity)getActivity()).plateformType);
			intent.putExtra("plateformId", ((InquireActivity)getActivity()).plateformId);
			startActivity(intent);
		}else{
			Intent intent = new Intent(getActivity(),QuestionSetActivity.class);
			intent.putExtra("type", "dept");
			intent.putExtra("deptModel", (Serializable)mAdapter.getDataSet().get(position-1));
			intent.putExtra("plateformType", ((InquireActivity)getActivity()).plateformType);
			intent.putExtra("plateformId", ((InquireActivity)getActivity()).plateformId);
			startActivity(intent);
		}
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Restart at page 1; for an unfiltered refresh the cache is emptied first, so the reloaded
		// first page is not stored twice.
		pageNo = 1;
		if(searchStr.equals("")){
			mDeptList.clear();
		}
		findDepts(searchStr);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Advanced before the request. mTempPageNo follows it only when an unfiltered page loads.
		pageNo++;
		findAddDepts(searchStr);
	}

	@Override
	public Object doInBackground(int requsetCode) throws HttpException {
		switch (requsetCode) {
		case GET_SEARCH_DEPT:
			// Reads searchStr and pageNo as they stand when the background call runs.
			return mAction.findDepts(searchStr, pageNo, pageSize);
		default:
			return super.doInBackground(requsetCode);
		}
	}
	
	@Override
	public void onSuccess(int requestCode, Object result) {
		super.onSuccess(requestCode, result);
		dismissDialog();
		switch (requestCode) {
		case GET_SEARCH_DEPT:
			refreshlistview.onRefreshComplete();
			if (null != result) {
				GroupsMoreResponse res = (GroupsMoreResponse)result;
				if (res.isSuccess()) {
					// Page 1 replaces the adapter's rows and later pages append, e.g. page 2 adds
					// up to 15 rows below the first 15.
					if (pageNo == 1) {
						mAdapter.removeAll();
					}
					mAdapter.addData(res.getData().getPageData());
					mAdapter.notifyDataSetChanged();
					res.doPageInfo(refreshlistview, pageNo, res.getData().getTotal(), pageSize);
					// Only unfiltered pages feed the cache and the saved page number, so search
					// results never reach the list that fillData restores.
					if("".equals(searchStr)){
						mTempPageNo = pageNo;
						mDeptList.addAll(res.getData().getPageData());
					}
				} else {
					ToastUtil.showToast(getActivity(), res.getResultMsg());
				}
			} else {
				ToastUtil.showToast(getActivity(), getResources().getString(R.string.data_failed));
			}
			break;
		}
	}
	@Override
	public void onFailure(int requestCode, int state, Object result) {
		super.onFailure(requestCode, state, result);
		switch (requestCode) {
		case GET_SEARCH_DEPT:
			// Undoes the pull-up advance, e.g. a failed page 3 leaves pageNo at 2 so the next
			// pull-up retries page 3; page 1 is not decremented.
			if (pageNo > 1) {
				pageNo--;
			}
			dismissDialog();
			refreshlistview.onRefreshComplete();
			ToastUtil.showToast(getActivity(), getResources().getString(R.string.data_failed));
			break;
		}
	}
	
	
	/**
	 * Starts a fresh search at page 1 with the given keyword.
	 */
	public void findDepts(final String keyword) {
		searchStr = keyword;
		pageNo = 1;
		request(GET_SEARCH_DEPT);
	}
	/**
	 * Fetches the page already in pageNo without resetting it; onPullUpToRefresh advances pageNo
	 * first.
	 */
	public void findAddDepts(final String keyword) {
		searchStr = keyword;
		request(GET_SEARCH_DEPT);
	}
	
	private void requestNet() {
		// Request body with an empty name, page index 0 and page size 20.
		VO vo = new VO();
		vo.setName("");
		vo.setPageIndex(0);
		vo.setPageSize(20);
        // Posts vo as JSON to "faq/question/ask" and parses a DeptListResponse. A success toast
        // appears only when both the call and the response succeed, the server message appears
        // when the response reports failure, and nothing is shown when the call itself fails; the
        // dialog is dismissed in every case.
        QuiclyHttpUtils.createMap().setRequestJson(vo).request("faq/question/ask", DeptListResponse.class, new QuiclyHttpUtils.Callback<DeptListResponse>() {
			@Override
			public void call(boolean success, DeptListResponse res, String jsonStr) {
				if (success) {
					if (res.isSuccess()) {
						ToastUtil.showToast(mContext, "发布成功");
					} else {
						ToastUtil.showToast(mContext, res.getResultMsg());
					}
				}
				dismissDialog();
			}
		});

	
	}
	/**
	 * Request body for requestNet, holding a name, a page index and a page size.
	 */
	class VO extends BaseModel {

		private int pageIndex;
		private int pageSize;
		private String name;
		
		public int getPageIndex() {
			return pageIndex;
		}

		public void setPageIndex(int pageIndex) {
			this.pageIndex = pageIndex;
		}

		public int getPageSize() {
			return pageSize;
		}

		public void setPageSize(int pageSize) {
			this.pageSize = pageSize;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}
	/**
	 * Restores the cached unfiltered groups and the last unfiltered page loaded, and clears the
	 * keyword so the next refresh is unfiltered.
	 */
	public void fillData(){
		mAdapter.removeAll();
		mAdapter.addData(mDeptList);
		// Paging resumes after the cached pages, e.g. with mTempPageNo at 2 the next pull-up
		// requests page 3.
		pageNo = mTempPageNo;
		searchStr = "";
		mAdapter.notifyDataSetChanged();
	}
}
