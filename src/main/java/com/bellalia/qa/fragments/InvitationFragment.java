/*
 * Paged list of invitation questions with pull-to-refresh in both directions. Resuming or pulling
 * down resets pageIndex to 0 and reloads. Pulling up requests the page pageIndex currently names.
 * doInBackground fetches that page through mAction. onSuccess replaces the list for page 0,
 * appends for later pages, and advances pageIndex from the page number the server returns. Tapping
 * a row opens the answer screen or the detail screen, depending on the question's status.
 */
package com.bellalia.qa.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bellalia.common.http.HttpException;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.qa.R;
import com.bellalia.qa.activity.AskDetailActivity;
import com.bellalia.qa.activity.ToAnswerActivity;
import com.bellalia.qa.adapter.MyPublicAdapter;
import com.bellalia.qa.model.QuestionData;
import com.bellalia.qa.model.QuestionListResponse;
import com.bellalia.qa.views.NoDataView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

public class InvitationFragment extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {
	public static final String TAG = InvitationFragment.class.getSimpleName();
	private PullToRefreshListView listView;
	/**
	 * Request code that ties request, doInBackground, onSuccess and onFailure together for the
	 * list call.
	 */
	private final int GET_ANSWER_LIST = 1001;
	private MyPublicAdapter adapter;
	/**
	 * Next page to request; 0 means the first page, whose results replace the list instead of
	 * being appended.
	 */
	private int pageIndex = 0;
	private int pageSize = 20;

	@Override
	public View onCreateFragmentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.qa_invitatation_layout, null);
		initView(view);
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloads from the first page on every resume, so earlier appended pages are dropped when
		// the user returns.
		initData();
	}

	private void initView(View v) {
		listView = (PullToRefreshListView) v.findViewById(R.id.listview);
		adapter = new MyPublicAdapter(mActivity, 4);
		// The two true flags pause image loading while the list scrolls and while it flings.
		listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader
				.getInstance(), true, true));
		// BOTH turns on the pull-down gesture (refresh) and the pull-up gesture (next page).
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(this);
		listView.setOnItemClickListener(this);
		listView.setAdapter(adapter);
		adapter.hideDeleteTxt();
		NoDataView.setViewData(mActivity, listView);
	}

	private void initData() {
		showDialog();
		refreshData();
	}

	private void refreshData() {
		pageIndex = 0;
		loadList();
	}
	
	private void showDialog() {
		// The isShowing check keeps a resume during loading from showing the dialog twice.
		if(mDialog != null && !mDialog.isShowing()) {
			mDialog.show();
		}
	}
	
	private void dismissDialog() {
		if(mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	private void loadList() {
		request(GET_ANSWER_LIST);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		refreshData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Does not reset pageIndex, so the page after the last loaded one is requested.
		loadList();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Reading the item through the parent's adapter keeps the position aligned with any header
		// rows the list adds.
		QuestionData info = (QuestionData) parent.getAdapter().getItem(position);
		if (info != null) {
			// Status "1" opens ToAnswerActivity with the question, its id and price; any other
			// status opens AskDetailActivity with the id only.
			if (info.getStatus().equals("1")) {
				Intent intent = new Intent(mActivity, ToAnswerActivity.class);
				intent.putExtra("info", info);
				intent.putExtra("topicId", info.getId());
				intent.putExtra("price", info.getPrice());
				intent.putExtra("from", "ToAnswerActivity");
				startActivity(intent);
			} else {
				Intent intent = new Intent(mActivity, AskDetailActivity.class);
				intent.putExtra("topicId", info.getId());
				intent.putExtra("from", "AskDetailActivity");
				startActivity(intent);
			}
		}
	}

	@Override
	public Object doInBackground(int requsetCode) throws HttpException {
		switch (requsetCode) {
		case GET_ANSWER_LIST:
			// pageIndex is read when the request runs, so the value set by refreshData or the last
			// success decides the page.
			return mAction.getInvitationAnswerList(pageIndex, pageSize);
		default:
			return super.doInBackground(requsetCode);

		}
	}

	@Override
	public void onSuccess(int requestCode, Object result) {
		super.onSuccess(requestCode, result);
		dismissDialog();
		switch (requestCode) {
		case GET_ANSWER_LIST:
			// Stops the pull indicator whatever the result is.
			listView.onRefreshComplete();
			if (result != null) {
				QuestionListResponse res = (QuestionListResponse) result;
				if (res.isSuccess()) {
					if (res.getData() == null || res.getData().getPageData() == null
							|| res.getData().getPageData().isEmpty()) {
						// An empty later page only reports that there is no more data. An empty
						// first page clears the list so stale rows vanish. In both cases pageIndex
						// stays unchanged.
						if (pageIndex != 0) {
							ToastUtil.showToast(mActivity,getResources().getString(R.string.no_more_data));
						}
						if (pageIndex == 0 && adapter != null) {
							adapter.removeAll();
							adapter.notifyDataSetChanged();
						}
						return;
					}
					// The first page replaces the old rows.
					if (pageIndex == 0 && adapter != null) {
						adapter.removeAll();
					}
					adapter.addData(res.getData().getPageData());
					adapter.notifyDataSetChanged();
					// The next page follows the server's own page number: a reply for page 2 sets
					// pageIndex to 3.
					pageIndex = res.getData().getPageIndex() + 1;
				} else {
					ToastUtil.showToast(mActivity, res.getResultMsg());
				}
			} else {
				ToastUtil.showToast(mActivity,getResources().getString(R.string.data_failed));
			}
			break;
		}
	}

	@Override
	public void onFailure(int requestCode, int statusCode, Object data) {
		super.onFailure(requestCode, statusCode, data);
		switch (requestCode) {
		case GET_ANSWER_LIST:
			// pageIndex is untouched on failure, so the next pull-up asks for the same page again.
			dismissDialog();
			listView.onRefreshComplete();
			ToastUtil.showToast(mActivity,getResources().getString(R.string.data_failed));
			break;
		}
	}

}
