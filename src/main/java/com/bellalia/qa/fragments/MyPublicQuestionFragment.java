package com.bellalia.qa.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bellalia.common.http.BaseResponse;
import com.bellalia.common.http.HttpException;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.utils.UIHelper;
import com.bellalia.common.widget.BaseView;
import com.bellalia.common.widget.dialog.MessageDialog;
import com.bellalia.qa.R;
import com.bellalia.qa.activity.ArticleActivity;
import com.bellalia.qa.activity.AskDetailActivity;
import com.bellalia.qa.activity.RewardDetailActivity;
import com.bellalia.qa.adapter.MyPublicAdapter;
import com.bellalia.qa.model.QuestionData;
import com.bellalia.qa.model.QuestionListResponse;
import com.bellalia.qa.views.NoDataView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Lists the user's own published items of one kind, chosen by the "index" argument (TOPIC,
 * QUESTION, EXCEPTIONAL or INVITATION_ANSWER). Pulling down reloads the list, pulling up loads the
 * next page, and an item is deleted only after the user confirms.
 */
public class MyPublicQuestionFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {

	private final int MY_PUBLIC_LIST = 1001;
	private final int DELETE_ITEM = 1002;
	private MessageDialog messageDialog;
	private PullToRefreshListView listView;
	private BaseView baseView;
	public static final int TOPIC = 1, QUESTION = 2, EXCEPTIONAL = 3, INVITATION_ANSWER = 4;
	/**
	 * Keyed by list kind. Only the key equal to index is ever written, and that entry holds the
	 * items added to the adapter since the last reload.
	 */
	private HashMap<Integer, List<QuestionData>> map;      
	private MyPublicAdapter adapter;
	private String contentId;
	private boolean isVisible;
	private int pageIndex = 0;
	private int pageSize = 20;
	private int index;
	public static final String TAG = "MyPublicQuestionFragmen";
	@Override
	public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		baseView = UIHelper.createBaseView(getActivity(), R.layout.qa_invitatation_layout);
		// Created before refreshList runs, because getDataMap and onSuccess read the map without a
		// null check.
		map = new HashMap<Integer, List<QuestionData>>();
		initView(baseView.getImplView());
		showDialog();
		refreshList();
		return baseView.getImplView();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		isVisible = isVisibleToUser;
	}

	private void initView(View view) {
		// Also sent as the type to getMyPublicList and used as the switch key in onItemClick.
		index = getArguments().getInt("index");
		baseView.setTitleBarStatus(View.GONE);
		baseView.setBackButton(null, 0, null, View.GONE);
		listView = (PullToRefreshListView) view.findViewById(R.id.listview);
		adapter = new MyPublicAdapter(getActivity(), index) {

			@Override
			public void deleteContent(final int position) {
				super.deleteContent(position);
				messageDialog = new MessageDialog(MyPublicQuestionFragment.this.getActivity(), null, MyPublicQuestionFragment.this.getResources().getString(R.string.qa_search_cancel), MyPublicQuestionFragment.this.getResources()
						.getString(R.string.qa_delete), MyPublicQuestionFragment.this.getResources().getString(R.string.aq_delete_confirm), false);
				messageDialog.setBtn2ClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						messageDialog.dismiss();
						// The map entry is removed on every reload and is recreated only when a
						// non-empty page arrives. Confirming a delete during a reload, or while
						// the list is empty, therefore deletes nothing.
						List<QuestionData> list = getDataMap(MyPublicQuestionFragment.this.index);
						if (list != null && list.size() > 0) {
							QuestionData questionData = list.get(position);
							if (questionData != null) {
								// Kept in a field because doInBackground reads it when the
								// DELETE_ITEM request runs.
								contentId = questionData.getId();
								showDialog();
								request(DELETE_ITEM);
							}
						}
					}
				});

				messageDialog.setBtn1ClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						messageDialog.dismiss();
					}
				});
				messageDialog.show();

			}
		};
		listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
		// Pull-down reloads from page 0, and pull-up asks for the page held in pageIndex.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(this);
		listView.setAdapter(adapter);

		NoDataView.setViewData(getActivity(), listView);

	}

	private void refreshList() {
		// pageIndex is reset before the request so that onSuccess can tell a first page (pageIndex
		// == 0) from a later one.
		resetDataMap(index);
		pageIndex = 0;
		loadList();
	}

	private void loadList() {
		request(MY_PUBLIC_LIST);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		refreshList();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		loadList();
	}

	@Override
	public Object doInBackground(int requsetCode) throws HttpException {
		switch (requsetCode) {
		case MY_PUBLIC_LIST:
			return mAction.getMyPublicList(index, pageIndex, pageSize);
		case DELETE_ITEM:
			return mAction.deleteMyPublicContent(contentId);
		}
		return super.doInBackground(requsetCode);
	}

	@Override
	public void onSuccess(int requestCode, Object result) {
		super.onSuccess(requestCode, result);
		switch (requestCode) {
		case MY_PUBLIC_LIST:
			// The response can arrive after the fragment is detached, and getActivity and
			// getResources below depend on it being attached.
			if (!isAdded()) {
				return;
			}
			dismissDialog();
			listView.onRefreshComplete();
			if (result != null) {
				QuestionListResponse res = (QuestionListResponse) result;
				if (res.isSuccess()) {
					if (res.getData() != null && res.getData().getPageData() != null) {
						if (res.getData().getPageData().isEmpty()) {
							// An empty later page only means the end was reached, so the shown
							// items stay. An empty first page clears the list.
							if (pageIndex != 0) {
								ToastUtil.showToast(getActivity(), getResources().getString(R.string.no_more_data));
							} else {
								if (adapter != null) {
									adapter.removeAll();
									adapter.notifyDataSetChanged();
								}
							}
						} else {
							if (!map.containsKey(index)) {
								map.put(index, new ArrayList<QuestionData>());
							}
							List<QuestionData> list = map.get(index);
							if (pageIndex == 0) {
								if (adapter != null) {
									adapter.removeAll();
								}
							}
							if (res.getData() != null && res.getData().getPageData() != null) {
								List<QuestionData> data = res.getData().getPageData();
								List<QuestionData> newData = new ArrayList<QuestionData>();
								List<QuestionData> oldData = adapter.getDataSet();
								// Skips items the adapter already holds, as judged by
								// QuestionData.equals, so overlapping pages add no duplicates.
								for (int i = 0; i < data.size(); i++) {
									if (!oldData.contains(data.get(i))) {
										newData.add(data.get(i));
									}
								}
								list.addAll(newData);
								adapter.getDataSet().addAll(newData);
								adapter.notifyDataSetChanged();
								// The next page follows the page number the server reports. For
								// example, a reply for page 2 sets pageIndex to 3.
								pageIndex = res.getData().getPageIndex() + 1;
							}
						}
					}
				} else {
					ToastUtil.showToast(getActivity(), res.getResultMsg());
				}

			} else {
				ToastUtil.showToast(getActivity(), getResources().getString(R.string.data_failed));
			}
			break;
		case DELETE_ITEM:
			if (!isAdded()) {
				return;
			}
			dismissDialog();
			if (result != null) {
				BaseResponse res = (BaseResponse) result;
				if (res.isSuccess()) {
					ToastUtil.showToast(getActivity(), getResources().getString(R.string.qa_delete_succ));
					// Reloads from page 0 instead of removing the row locally, so both the adapter
					// data and the map are rebuilt from the server.
					refreshList();
				} else {
					ToastUtil.showToast(getActivity(), getResources().getString(R.string.qa_delete_failed));
				}
			}
			break;
		}
	}

	@Override
	public void onFailure(int requestCode, int state, Object result) {
		super.onFailure(requestCode, state, result);
		if (!isAdded()) {
			return;
		}
		switch (requestCode) {
		case MY_PUBLIC_LIST:
			dismissDialog();
			listView.onRefreshComplete();
			ToastUtil.showToast(getActivity(), getResources().getString(R.string.data_failed));
			break;
		case DELETE_ITEM:
			dismissDialog();
			ToastUtil.showToast(getActivity(), getResources().getString(R.string.qa_delete_failed));
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		QuestionData info = (QuestionData) parent.getAdapter().getItem(position);
		if (info != null) {
			// Only TOPIC, QUESTION and EXCEPTIONAL open a detail screen. Clicks in any other list
			// kind do nothing.
			switch (index) {
			case TOPIC:
				Intent intent = new Intent(getActivity(), ArticleActivity.class);
				intent.putExtra("topicId", info.getId());
				startActivity(intent);
				break;
			case QUESTION:
				Intent quesIntent = new Intent(getActivity(), AskDetailActivity.class);
				quesIntent.putExtra("topicId", info.getId());
				quesIntent.putExtra("from", TAG);
				startActivity(quesIntent);
				break;
			case EXCEPTIONAL:
				Intent excepIntent = new Intent(getActivity(), RewardDetailActivity.class);
				excepIntent.putExtra("topicId", info.getId());
				startActivity(excepIntent);
				break;
			}
		}
	}

	public void showDialog() {
		if (baseView != null) {
			baseView.showLoadingDialog(null, true);
		}
	}

	public void dismissDialog() {
		if (baseView != null) {
			baseView.dimissLoadingDialog();
		}

	}

	public void resetDataMap(int type) {
		if (map != null && map.containsKey(type)) {
			map.remove(type);
		}
	}

	public List<QuestionData> getDataMap(int type) {
		return map.containsKey(type) ? map.get(type) : null;
	}
}
