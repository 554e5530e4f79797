/*
 * Lists the people a question can be put to inside InquireActivity, with keyword search, paging
 * and a tap that opens QuestionSetActivity for the chosen person. The host's plateformType picks
 * the request: 2 asks for circle doctors of plateformId, and any other value asks for doctors in
 * general. Both requests run through BaseFragment's request, doInBackground and
 * onSuccess/onFailure cycle, sharing searchStr and pageNo, with pages counted from 0. Pages
 * fetched with an empty keyword are also cached in mAllList together with the last such page
 * number, so fillData can restore the unfiltered list after a search.
 */
package com.bellalia.mutuallibrary.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bellalia.common.http.HttpException;
import com.bellalia.common.utils.JumpHelper;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.mutuallibrary.R;
import com.bellalia.mutuallibrary.activity.InquireActivity;
import com.bellalia.mutuallibrary.activity.QuestionSetActivity;
import com.bellalia.mutuallibrary.adapter.AskBodyAdapter;
import com.bellalia.mutuallibrary.model.CircleDoctorListResponse;
import com.bellalia.mutuallibrary.model.CreaterModel;
import com.bellalia.mutuallibrary.model.UserListResponse;
import com.bellalia.mutuallibrary.views.NoDataView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AskBodyFragment extends BaseFragment implements AdapterView.OnItemClickListener,PullToRefreshBase.OnRefreshListener2<ListView>{
	
	private View fragmentView;
	private boolean isFirst;
	private PullToRefreshListView refreshlistview;
	private AskBodyAdapter mAdapter;
	private String   searchStr;
	private final int GET_SEARCH_MORE_PEOPLE = 1001;
	private final int GET_SEARCH_CIRCLE_PEOPLE = 1002;
	/**
	 * mTempPageNo keeps the last unfiltered page that loaded successfully, so fillData can return
	 * to it.
	 */
	private int pageNo = 0;
	private int pageSize = 20;
	/**
	 * Unfiltered rows gathered across pages; only an unfiltered pull-down refresh clears it.
	 */
	private List<CreaterModel> mAllList = new ArrayList<CreaterModel>();
	private int mTempPageNo = 0;
	
	@Override
	public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		fragmentView = inflater.inflate(R.layout.mutual_layout_listview, container, false);
		//只有添加下面两个属性，软键盘失去焦点
	    fragmentView.setFocusable(true);
	    fragmentView.setFocusableInTouchMode(true);
	    //setFocusable、setFocusableInTouchMode（）的意思都是当前事件被此控件拦截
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
        
        // The adapter is told whether the host activity was opened from a department.
        mAdapter = new AskBodyAdapter(mContext).setIsDept(((InquireActivity)getActivity()).isFromDept);
        refreshlistview.setAdapter(mAdapter);
		NoDataView.setViewData(getActivity(), refreshlistview);
        
		// The first load is unfiltered, which also gives searchStr a non-null value before the
		// refresh handlers call equals on it.
		findDoctorByKeyword("");
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The pull-to-refresh header takes list position 0, so data rows are shifted by one.
		CreaterModel model = mAdapter.getDataSet().get(position-1);
		// The tapped person is compared with the current user's id, and asking oneself is refused
		// with a toast.
		if(model.getUserId().equals(JumpHelper.method.getUserId())){
			ToastUtil.showToast(getActivity(), "不能向自己提问");
		}else{
			if(((InquireActivity)getActivity()).plateformType!=2){}
			// The question screen receives the type "body", the host's platform type and id, and
			// the tapped person's model.
			Intent intent = new Intent(getActivity(),QuestionSetActivity.class);
			intent.putExtra("type", "body");
			intent.putExtra("plateformType", ((InquireActivity)getActivity()).plateformType);
			intent.putExtra("plateformId", ((InquireActivity)getActivity()).plateformId);
			intent.putExtra("userModel", (Serializable)mAdapter.getDataSet().get(position-1));
			startActivity(intent);
		}
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Restart from page 0; for an unfiltered refresh the cache is emptied first, so the
		// reloaded first page is not stored twice.
		pageNo=0;
		if(searchStr.equals("")){
			mAllList.clear();
		}
		findDoctorByKeyword(searchStr);
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Advanced before the request. mTempPageNo follows it only when an unfiltered page loads.
		pageNo++;
		findAddDoctorByKeyword(searchStr);
	}
	@Override
	public Object doInBackground(int requsetCode) throws HttpException {
		switch (requsetCode) {
		case GET_SEARCH_MORE_PEOPLE:
			// Reads searchStr and pageNo as they stand when the background call runs.
			return mAction.findDoctorsByCondition(searchStr, pageNo, pageSize);
		case GET_SEARCH_CIRCLE_PEOPLE:
			return mAction.findCircleDoctorsByCondition(searchStr, 0, ((InquireActivity)getActivity()).plateformId, pageNo, pageSize);
		default:
			return super.doInBackground(requsetCode);
		}
	}
	@Override
	public void onSuccess(int requestCode, Object result) {
		super.onSuccess(requestCode, result);
		dismissDialog();
		switch (requestCode) {
		case GET_SEARCH_MORE_PEOPLE:
			refreshlistview.onRefreshComplete();
			if(result != null){
				UserListResponse res = (UserListResponse)result;
				if(res.isSuccess()){
					// Page 0 replaces the adapter's rows and later pages append, e.g. after one
					// pull-up pageNo is 1 and up to 20 new rows are added below the first 20.
					if(pageNo == 0){
						mAdapter.removeAll();
					}
					mAdapter.addData(res.getData().getPageData());
					// Only unfiltered pages feed the cache, so rows from a keyword search never
					// enter the list that fillData restores.
					if("".equals(searchStr)){
						mAllList.addAll(res.getData().getPageData());
						mTempPageNo = pageNo;
					}
					mAdapter.notifyDataSetChanged();
					// Passes the current page, the server total and the page size to the
					// response's doPageInfo together with the list view.
					res.doPageInfo(refreshlistview, pageNo, res.getData().getTotal(), pageSize);
				}else{
					ToastUtil.showToast(getActivity(), res.getResultMsg());
				}
			}else{
				ToastUtil.showToast(getActivity(), getResources().getString(R.string.data_failed));
			}
			break;
		case GET_SEARCH_CIRCLE_PEOPLE:
			refreshlistview.onRefreshComplete();
			if(result != null){
				CircleDoctorListResponse res = (CircleDoctorListResponse)result;
				if(res.isSuccess()){
					if(pageNo == 0){
						mAdapter.removeAll();
					}
					mAdapter.addData(res.getData());
					if("".equals(searchStr)){
						mAllList.addAll(res.getData());
						mTempPageNo = pageNo;
					}
					mAdapter.notifyDataSetChanged();
				}else{
					ToastUtil.showToast(getActivity(), res.getResultMsg());
				}
			}else{
				ToastUtil.showToast(getActivity(), getResources().getString(R.string.data_failed));
			}
			break;
		}
	}
	@Override
	public void onFailure(int requestCode, int state, Object result) {
		super.onFailure(requestCode, state, result);
		switch (requestCode) {
		case GET_SEARCH_MORE_PEOPLE:
		case GET_SEARCH_CIRCLE_PEOPLE:
			// Undoes the advance made by onPullUpToRefresh, e.g. a failed load of page 2 leaves
			// pageNo at 1, so the next pull-up asks for page 2 again; page 0 is not decremented.
			if (pageNo > 0) {
				pageNo--;
			}
			dismissDialog();
			refreshlistview.onRefreshComplete();
			ToastUtil.showToast(getActivity(), getResources().getString(R.string.data_failed));
			break;
		}
	}
	
	/**
	 * Starts a fresh search at page 0 and picks the request from the host's plateformType.
	 */
	public void findDoctorByKeyword(final String keyword) {
		searchStr = keyword;
		pageNo=0;
	    if(((InquireActivity)getActivity()).plateformType==2){
	    	request(GET_SEARCH_CIRCLE_PEOPLE);
	    }else{
	    	request(GET_SEARCH_MORE_PEOPLE);
	    }
	}
	/**
	 * Fetches whatever page pageNo already holds without resetting it; onPullUpToRefresh advances
	 * pageNo first.
	 */
	public void findAddDoctorByKeyword(final String keyword) {
		searchStr = keyword;
	    if(((InquireActivity)getActivity()).plateformType==2){
	    	request(GET_SEARCH_CIRCLE_PEOPLE);
	    }else{
	    	request(GET_SEARCH_MORE_PEOPLE);
	    }
	}
	/**
	 * Restores the cached unfiltered rows and the last loaded unfiltered page. The keyword is
	 * cleared so the next refresh is unfiltered.
	 */
	public void fillData() {
	    mAdapter.removeAll();
	    mAdapter.addData(mAllList);
	    // Paging resumes after the cached pages, e.g. with mTempPageNo at 2 the next pull-up
	    // requests page 3.
	    pageNo = mTempPageNo;
		searchStr = "";
		mAdapter.notifyDataSetChanged();
	}
}
