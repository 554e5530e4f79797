package com.bellalia.qa.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bellalia.common.http.HttpException;
import com.bellalia.common.media.config.UserInfo;
import com.bellalia.common.media.entity.Result;
import com.bellalia.common.media.net.HttpManager;
import com.bellalia.qa.R;
import com.bellalia.qa.activity.MyRecommendRecords;
import com.bellalia.qa.adapter.MyRecommendRecordAdapter;
import com.bellalia.qa.model.ConcerPeople;
import com.bellalia.qa.model.ContactInfo;
import com.bellalia.qa.model.QuestionData;
import com.bellalia.qa.utils.ToTopUtils;
import com.bellalia.qa.views.NoDataView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shows, for one question, either who has read it (type "1") or who has not. The list is loaded
 * page by page through HttpManager.
 */
public class MyRecommendRecordFragment extends BaseFragment implements AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView>, View.OnClickListener {

	protected PullToRefreshListView refreshlistview;
	private MyRecommendRecordAdapter mAdapter;
	protected View fragmentView;
	public int pageIndex = 0;
	private int pageSize = 20;
	MyRecommendRecords records;
	public String userId;
	TextView tv_empty;
	RelativeLayout composer_buttons_show_hide_button;
	LinearLayout ll_choice_emptycus;
	String id;
	public String type = "1";

	@Override
	public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		fragmentView = inflater.inflate(R.layout.qa_fragement_myconcernpeople, container, false);
		fragmentView.setFocusable(true);
		fragmentView.setFocusableInTouchMode(true);
		fragmentView.requestFocus();
		// Registered with the view and unregistered in onDestroyView, so each created view has
		// exactly one matching unregister.
		EventBus.getDefault().register(this);
		return fragmentView;

	}

	public void setRecords(MyRecommendRecords records) {
		this.records = records;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		pageIndex = 0;
		initView();
		mActivity.setTheme(R.style.ActionSheetStyleiOS7);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
	}

	private void initView() {
		id = getArguments().getString("COMMUNIT_ID");
		type = getArguments().getString("type");
		refreshlistview = (PullToRefreshListView) getViewById(R.id.refreshlistview);
		tv_empty = (TextView) getViewById(R.id.tv_empty);
		refreshlistview.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
		// Pulling down triggers onPullDownToRefresh and pulling up triggers onPullUpToRefresh.
		refreshlistview.setMode(PullToRefreshBase.Mode.BOTH);
		refreshlistview.setOnRefreshListener(this);
		refreshlistview.setOnItemClickListener(this);
		composer_buttons_show_hide_button = (RelativeLayout) getViewById(R.id.composer_buttons_show_hide_button);
		composer_buttons_show_hide_button.setOnClickListener(this);
		ll_choice_emptycus = (LinearLayout) getViewById(R.id.ll_choice_emptycus);
		ll_choice_emptycus.setVisibility(View.GONE);
		// A userId set on the public field before this runs is kept. Only an empty one falls back
		// to the signed-in user.
		if (TextUtils.isEmpty(userId)) {

			userId = UserInfo.getInstance(mActivity).getId();
		}
		String emptyDes;
		if (TextUtils.equals(type, "1")) {
			mAdapter = new MyRecommendRecordAdapter(getActivity(), true,userId);
			emptyDes = "没有已读数据";
			NoDataView.setViewData(mActivity,refreshlistview,emptyDes,R.drawable.qa_nodata);

		} else {
			mAdapter = new MyRecommendRecordAdapter(getActivity(), false,userId);
			emptyDes = "所有人均已阅读";
			NoDataView.setViewData(mActivity,refreshlistview,emptyDes,R.drawable.qa_no_people);
		}
		refreshlistview.setAdapter(mAdapter);
		// Replaces the listener set above, so the list never calls this class's own onItemClick.
		refreshlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
		// This listener takes the place of the PauseOnScrollListener set earlier. Its page
		// callback does nothing, so scrolling loads no further pages.
		refreshlistview.setOnScrollListener(ToTopUtils.toTop(mActivity, mAdapter, refreshlistview,
				composer_buttons_show_hide_button, new ToTopUtils.refreshData() {

					@Override
					public void refresh(int page) {

					}
				}, mActivity));
		requestConcernPeopleOrFuns(id, pageIndex, pageSize, type);
		mDialog.show();
	}

	/**
	 * Subscriber method for the EventBus registration. Events received here are ignored.
	 */
	public void onEventMainThread(ConcerPeople event) {

	}

	/**
	 * Loads the read list (type "1") or the unread list for the given question.
	 */
	public void requestConcernPeopleOrFuns(String communityid, final int pageIndex, final int pageSize,
			String types) {
		// The endpoint is chosen from the field type, not the types argument. The read filter
		// below uses the same field.
		String url = "qora/read/listNotRead/" + communityid;
		if (TextUtils.equals(type, "1")) {
			url = "qora/read/listRead/" + communityid;
		}
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("access_token", UserInfo.getInstance(mActivity).getSesstion());
		map.put("questionId", communityid);
		map.put("pageSize", pageSize + "");
		map.put("pageIndex", pageIndex + "");
		new HttpManager<Result>().post(mActivity, url, ContactInfo.class, map,
				new HttpManager.OnHttpListener<Result>() {
					@Override
					public void onSuccess(Result response) {
						if (mDialog != null) {
							mDialog.dismiss();
						}
						if (response instanceof ContactInfo) {
							ContactInfo peopleOrFuns = (ContactInfo) response;
							if (peopleOrFuns.data != null && peopleOrFuns.data.pageData != null) {
								ArrayList<ContactInfo.Data.Contact> newData = new ArrayList<ContactInfo.Data.Contact>();
								final ArrayList<ContactInfo.Data.Contact> datas = peopleOrFuns.data.pageData;
								// This pageIndex is the parameter, which shadows the field.
								// Clearing therefore depends on the page this call asked for, not
								// on later changes to the field.
								if (pageIndex == 0) {
									mAdapter.getDataSet().clear();
								}
								// Keeps only entries whose read flag matches the list kind, so a
								// page may add fewer than pageSize rows, or none at all.
								for (int i = 0; i < datas.size(); i++) {
									if (TextUtils.equals(type, "1")) {
										if (datas.get(i).read) {
											newData.add(datas.get(i));
										}
									} else {
										if (!datas.get(i).read) {
											newData.add(datas.get(i));
										}
									}
								}
								if (newData.size() > 0) {
									mAdapter.getDataSet().addAll(newData);
								}
								// Called even when nothing was added, so a cleared first page is
								// redrawn empty.
								mAdapter.notifyDataSetChanged();
							}

						}
					}

					@Override
					public void onSuccess(ArrayList<Result> response) {
					}

					@Override
					public void onFailure(Exception error, String msg, int errCode) {
						// The dialog is closed and the error is shown. Rows already shown stay, and
						// a pageIndex advanced by the failed pull-up is stepped back.
						if (mDialog != null) {
							mDialog.dismiss();
						}
						if (pageIndex > 0 && MyRecommendRecordFragment.this.pageIndex == pageIndex) {
							MyRecommendRecordFragment.this.pageIndex--;
						}
						if (mActivity != null) {
							Toast.makeText(mActivity, TextUtils.isEmpty(msg) ? "加载失败" : msg,
									Toast.LENGTH_SHORT).show();
						}
					}
				}, false, 1);
	}

	public ListView getListView() {
		return refreshlistview.getRefreshableView();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	public void click(QuestionData data) {
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The pull indicator closes after a fixed 1000 ms, whatever the outcome of the request.
		refreshlistview.postDelayed(new Runnable() {
			@Override
			public void run() {
				refreshlistview.onRefreshComplete();
			}
		}, 1000);
		pageIndex = 0;
		requestConcernPeopleOrFuns(id, pageIndex, pageSize, type);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		refreshlistview.postDelayed(new Runnable() {
			@Override
			public void run() {
				refreshlistview.onRefreshComplete();
			}
		}, 1000);
		// Advanced before the request is sent, so the request asks for the following page.
		++pageIndex;
		requestConcernPeopleOrFuns(id, pageIndex, pageSize, type);
	}

	public void setAdapter() {

	}

	@Override
	public Object doInBackground(int requsetCode) throws HttpException {
		return null;
	}

	@Override
	public void onSuccess(int requestCode, Object result) {
		super.onSuccess(requestCode, result);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}

	}

}
