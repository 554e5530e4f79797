/*
 * Shows a paged list of questions from getInvitationAnswerList in a pull-to-refresh list, 20 items
 * per page. The list reloads from page 0 on every onResume and on pull-down, while pull-up fetches
 * the page held in pageIndex. Each response either replaces the list (page 0) or is appended, and
 * pageIndex then advances from the page number the server reports. Tapping an item opens
 * AskDetailActivity for that question's topic id.
 */
package com.bellalia.qa.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bellalia.common.http.HttpException;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.qa.R;
import com.bellalia.qa.adapter.MyPublicAdapter;
import com.bellalia.qa.model.QuestionData;
import com.bellalia.qa.model.QuestionListResponse;
import com.bellalia.qa.views.NoDataView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

/**    
 * 回答列表
 */
public class InvitationActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView>,AdapterView.OnItemClickListener {
	public static final  String TAG = InvitationActivity.class.getSimpleName();
	private final int GET_ANSWER_LIST = 1001;

	private PullToRefreshListView listView;
	private MyPublicAdapter adapter;
	/**
	 * Next page to ask for; reset to 0 for a refresh and set from the server's page index after
	 * each non-empty response.
	 */
	private int pageIndex = 0;
	private int pageSize = 20;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qa_invitatation_layout);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading here rather than in onCreate refreshes the list from page 0 each time the screen
		// comes back into view.
		initData();
	}

	private void initView() {
		setTitle(getResources().getString(R.string.invitation_str));
		listView = (PullToRefreshListView) getViewById(R.id.listview);
		adapter = new MyPublicAdapter(this, 4);
		// Image loading pauses while the list scrolls or flings, so rows are not decoded
		// mid-scroll.
		listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader
				.getInstance(), true, true));

		// BOTH enables pull-down (refresh from page 0) and pull-up (next page).
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(this);
		listView.setOnItemClickListener(this);
		listView.setAdapter(adapter);
		NoDataView.setViewData(this, listView);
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
		if (null != mDialog && !mDialog.isShowing()) {
			mDialog.show();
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
		loadList();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		QuestionData info = (QuestionData) parent.getAdapter().getItem(position);
		if (info != null) {
			Intent intent = new Intent(this, AskDetailActivity.class);
			intent.putExtra("topicId", info.getId());
			// The detail screen receives this class's simple name as "from", identifying which
			// list opened it.
			intent.putExtra("from", TAG);
			startActivity(intent);
		}
	}


	@Override
	public Object doInBackground(int requestCode) throws HttpException {
		switch (requestCode) {
		case GET_ANSWER_LIST:
			return mAction.getInvitationAnswerList(pageIndex,pageSize);
		}
		return super.doInBackground(requestCode);
	}

	@Override
	public void onSuccess(int requestCode, Object result) {
		super.onSuccess(requestCode, result);
		dismissDialog();
		switch (requestCode) {
		case GET_ANSWER_LIST:
			// The pull indicator is reset before any result check, so it stops even on an error
			// response.
			listView.onRefreshComplete();
			if (result != null) {
				QuestionListResponse res = (QuestionListResponse) result;
				if (!res.isSuccess()) {
					ToastUtil.showToast(this, res.getResultMsg());
					break;
				}

				if (res.getData() == null || res.getData().getPageData() == null
						|| res.getData().getPageData().isEmpty()) {
					// An empty page after page 0 only means the end was reached; an empty page 0
					// empties the list.
					if (pageIndex != 0) {
						ToastUtil.showToast(this, getResources().getString(R.string.no_more_data));
					}
					if (pageIndex == 0 && adapter != null) {
						adapter.removeAll();
						adapter.notifyDataSetChanged();
					}
					break;
				}
				// Page 0 replaces the old rows so a refresh does not duplicate them.
				if (pageIndex == 0) {
					if (null != adapter) {
						adapter.removeAll();
					}
				}
				adapter.addData(res.getData().getPageData());
				adapter.notifyDataSetChanged();

				// The next page comes from the server's reported index, e.g. a response for page 2
				// sets pageIndex to 3.
				pageIndex = res.getData().getPageIndex() + 1;
			} else {
				ToastUtil.showToast(this, getResources().getString(R.string.data_failed));
			}
			break;
			
		}
	}

	@Override
	public void onFailure(int requestCode, int state, Object result) {
		super.onFailure(requestCode, state, result);
		switch (requestCode) {
		case GET_ANSWER_LIST:
			dismissDialog();
			listView.onRefreshComplete();
			ToastUtil.showToast(this, getResources().getString(R.string.data_failed));
			break;
		}
	}
}
