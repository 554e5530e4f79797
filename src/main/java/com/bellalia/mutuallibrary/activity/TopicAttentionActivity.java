/*
 * Shows a pull-to-refresh, paged list of questions for either a topic label or a column, chosen by
 * the "type" intent extra, with a header button that follows or unfollows it. Each action calls
 * request with one of the private codes. doInBackground makes the matching mAction call, and
 * onSuccess or onFailure then updates the adapter, the button text and the loading dialog. pageNo
 * is shared by the pull handlers and these callbacks: it is reset or advanced before a list
 * request and stepped back when that request fails. Topic follow state comes from the server;
 * column follow state comes from the local ColumnManage store and, after that, from the button's
 * own text.
 */
package com.bellalia.mutuallibrary.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bellalia.common.http.BaseResponse;
import com.bellalia.common.http.HttpException;
import com.bellalia.common.utils.JumpHelper;
import com.bellalia.mutuallibrary.MutualUtils;
import com.bellalia.mutuallibrary.R;
import com.bellalia.mutuallibrary.adapter.ColumnQuestionAdapter;
import com.bellalia.mutuallibrary.dbhelper.ColumnManage;
import com.bellalia.mutuallibrary.model.ColumnModel;
import com.bellalia.mutuallibrary.model.LabelFollowResponse;
import com.bellalia.mutuallibrary.model.QaEvent;
import com.bellalia.mutuallibrary.model.QuestionListResponse;
import com.bellalia.mutuallibrary.views.NoDataView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 话题关注
 */
public class TopicAttentionActivity extends BaseActivity implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
	/**
	 * Request codes given to request() and switched on in both doInBackground and onSuccess, so
	 * each must stay distinct from the others.
	 */
	private static final int GET_QUESTION_LIST_CODE = 8001;
	private static final int LABEL_FOLLOWED = 8002;
	private static final int LABEL_FOLLOW_STATUS = 8003;
	private static final int ADD_USER_COLUMN = 8004;
	private static final int REMOVE_USER_COLUMN = 8005;

	private PullToRefreshListView refreshlistview;
	/**
	 * Follow status returned by the most recent follow toggle on a topic.
	 */
	private String followStatus;
	/**
	 * Topic follow status from before the latest toggle; onSuccess compares it with the new status
	 * to choose the toast.
	 */
	private String userFollowStatus;
	/**
	 * Zero-based page index. Page 0 replaces the list, and later pages append to it.
	 */
	private int pageNo = 0;
	private int pageSize = 20;
	private String mTopicId;
	private ColumnQuestionAdapter mAdapter;
	private String mType;
	private String mLabelName;
	private String mColumnId;

	private Button back_btn;
	private TextView title_tv;
	private Button right_btn;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mutual_activity_attention);
		setHeadVisibility(View.GONE);
		initView();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The adapter gets the first chance to consume the result; the base class handles it only
		// when there is no adapter or the adapter does not handle it.
		if (mAdapter == null || !mAdapter.onActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void initView() {
		back_btn = (Button) getViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);

		title_tv = (TextView) getViewById(R.id.title_tv);
		right_btn = (Button) getViewById(R.id.right_btn);
		right_btn.setOnClickListener(this);

		refreshlistview = (PullToRefreshListView) getViewById(R.id.refreshlistview);
		refreshlistview.setOnScrollListener(new PauseOnScrollListener(
				ImageLoader.getInstance(), true, true));
		refreshlistview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		refreshlistview.setOnRefreshListener(this);
		mType = getIntent().getStringExtra("type");
		mLabelName = getIntent().getStringExtra("labelName");
		// The dialog opened here is closed by the first callback that runs, whether a success
		// branch or onFailure.
		mDialog.show();
		if ("topic".equals(mType)) {
			mAdapter = new ColumnQuestionAdapter(this, this, mLabelName);
			refreshlistview.setAdapter(mAdapter);
			// Removing every '#' keeps the title to exactly one pair, e.g. "#abc#" becomes "abc"
			// and is shown as "#abc#". The adapter was already given the unstripped name, while
			// requests send the stripped one.
			mLabelName = mLabelName.replaceAll("#", "");
			title_tv.setText("#" + mLabelName + "#");
			request(GET_QUESTION_LIST_CODE);
			request(LABEL_FOLLOWED);
		} else if ("column".equals(mType)) {
			mAdapter = new ColumnQuestionAdapter(this, this, mLabelName);
			refreshlistview.setAdapter(mAdapter);
			// The column id is read only in column mode, so in topic mode it stays null.
			mColumnId = getIntent().getStringExtra("mColumnId");
			request(GET_QUESTION_LIST_CODE);
			title_tv.setText(mLabelName);
		}
		NoDataView.setViewData(this, refreshlistview);
		// The initial button text comes from a local lookup of this user's column record. In topic
		// mode, the LABEL_FOLLOWED response later replaces it.
		ColumnManage manage = ColumnManage.getManage(MutualUtils.getInstance().getSQLHelper());
		boolean isLogin = manage.searchUserColumnById(JumpHelper.method.getUserId(), mColumnId);
		right_btn.setText(isLogin ? "取消关注" : "关注");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.back_btn) {
			finish();
		} else if(v.getId() == R.id.right_btn) {
			mDialog.show();
			if ("topic".equals(mType)) {
				if ("true".equals(userFollowStatus)) {

				}
				// The server toggles the topic follow and returns the resulting status, which
				// onSuccess uses to update the button.
				request(LABEL_FOLLOW_STATUS);
			} else if ("column".equals(mType)) {
				// Column mode picks add or remove from the button's current text, so the label
				// must always match the actual follow state.
				int mRquestCode = (TextUtils.equals("关注",
						right_btn.getText().toString())) ? ADD_USER_COLUMN
						: REMOVE_USER_COLUMN;
				request(mRquestCode);
			}
		}
	}

	@Override
	public Object doInBackground(int requsetCode) throws HttpException {
		Object o = null;
		switch (requsetCode) {
			case GET_QUESTION_LIST_CODE:
				if ("topic".equals(mType)) {
					// Logged-in users and guests use different label queries with the same paging.
					o = JumpHelper.method.isLogin() ? mAction
							.findByLabelName(mLabelName, pageNo, pageSize)
							: mAction.findGuestByLabelName(mLabelName,
							pageNo, pageSize);
					return o;
				} else if ("column".equals(mType)) {
					o = mAction.getColumnQuestionList(mColumnId, pageNo,
							pageSize);
					return o;
				}
				// any other type falls through to the label follow query
			case LABEL_FOLLOWED:
				o = mAction.labelFollowed(mLabelName);
				return o;
			case LABEL_FOLLOW_STATUS:
				o = mAction.labelFollow(mLabelName);
				return o;
			case ADD_USER_COLUMN:
				o = mAction.addUserColumn(mColumnId);
				return o;
			case REMOVE_USER_COLUMN:
				o = mAction.cancelFollow(mColumnId);
				return o;
		}
		// Codes not handled here are passed to the base class.
		return super.doInBackground(requsetCode);

	}

	@Override
	public void onSuccess(int requestCode, Object result) {
		super.onSuccess(requestCode, result);
		switch (requestCode) {

			case GET_QUESTION_LIST_CODE:
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				if (result != null) {
					QuestionListResponse res = (QuestionListResponse) result;
					if (res.isSuccess()) {
						if (res.getData() != null && res.getData().getPageData() != null) {
							// Clearing on page 0 makes a pull-down refresh replace the list
							// instead of appending a duplicate copy.
							if (pageNo == 0) {
								mAdapter.removeAll();
							}
							mAdapter.addTotal(res.getData().getTotal());
							mAdapter.addData(res.getData().getPageData());
							mAdapter.notifyDataSetChanged();
							res.doPageInfo(refreshlistview, pageNo, res
									.getData().getTotal(), pageSize);
						}
					} else {
						// Step back so the next pull-up asks for the same page again. For example,
						// if loading page 2 fails, pageNo returns to 1 and the next pull-up
						// requests 2 again.
						if (pageNo > 0) {
							pageNo--;
						}
						Toast.makeText(this, res.getResultMsg(), Toast.LENGTH_SHORT).show();
					}
				} else if (pageNo > 0) {
					pageNo--;
				}
				// Reached for every outcome of the list request, so the refresh indicator always
				// stops.
				refreshlistview.onRefreshComplete();
				break;
			case LABEL_FOLLOWED:
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				if (result != null) {
					LabelFollowResponse res = (LabelFollowResponse) result;
					if (res.isSuccess()) {
						userFollowStatus = res.getData();
						if ("true".equals(userFollowStatus)) {
							right_btn
									.setText("取消关注");
						} else {
							right_btn.setText("关注");
						}
					} else {
						Toast.makeText(this, res.getResultMsg(), Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case LABEL_FOLLOW_STATUS:
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				if (result != null) {
					LabelFollowResponse res = (LabelFollowResponse) result;
					if (res.isSuccess()) {
						followStatus = res.getData();
						// Example: with userFollowStatus "true" and a response of "false", the
						// button shows the follow label and the toast reports a successful
						// unfollow. userFollowStatus then becomes "false", ready for the next
						// toggle.
						if ("true".equals(followStatus)) {
							right_btn.setText("取消关注");
						} else {
							right_btn.setText("关注");
						}
						if ("true".equals(userFollowStatus)) {
							Toast.makeText(this, "取消关注成功", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(this, "关注成功", Toast.LENGTH_SHORT).show();
						}
						userFollowStatus = followStatus;
					} else {
						Toast.makeText(this, res.getResultMsg(), Toast.LENGTH_SHORT).show();
					}
				}

				break;
			case ADD_USER_COLUMN:
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				if (result != null) {
					BaseResponse res = (BaseResponse) result;
					if (res.isSuccess()) {
						Toast.makeText(this, "关注成功", Toast.LENGTH_SHORT).show();
						// Records the follow in the local store so the lookup in initView finds it
						// next time, and posts a reload event carrying this column id.
						ColumnModel column=new ColumnModel();
						column.setName(mLabelName);
						column.setSelected(1);
						column.setId(mColumnId);
						column.setFollowed("true");
						column.setUserId(JumpHelper.method.getUserId());
						List<ColumnModel> mList=new ArrayList<>();
						mList.add(column);
						ColumnManage manage = ColumnManage.getManage(MutualUtils.getInstance().getSQLHelper());
						manage.saveUserColumn(mList);
						EventBus.getDefault().post(new QaEvent(QaEvent.TYPE_RELOAD_COLUMN, mColumnId));
						right_btn.setText("取消关注");
					} else {
						Toast.makeText(this, "关注失败", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case REMOVE_USER_COLUMN:
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				if (result != null) {
					BaseResponse res = (BaseResponse) result;
					if (res.isSuccess()) {
						Toast.makeText(this, "取消关注成功", Toast.LENGTH_SHORT).show();
						ColumnManage manage = ColumnManage.getManage(MutualUtils.getInstance().getSQLHelper());
						// Deletes the local record so the next start shows the follow label.
						// Unlike the add branch, no event is posted.
						manage.deleteColumnById(mColumnId, JumpHelper.method.getUserId());
						right_btn.setText("关注");
					} else {
						Toast.makeText(this, "取消关注失败", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onFailure(int requestCode, int state, Object result) {
		super.onFailure(requestCode, state, result);
		// Any failed request closes the dialog, but only the list request also needs its page
		// rolled back and its refresh finished.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		switch (requestCode) {
			case GET_QUESTION_LIST_CODE:
				if (pageNo > 0) {
					pageNo--;
				}
				refreshlistview.onRefreshComplete();
				break;
			default:
				break;
		}

	}

	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		// Resetting to page 0 makes onSuccess clear the adapter before adding fresh data.
		pageNo = 0;
		request(GET_QUESTION_LIST_CODE);

	}

	@Override
	public void onPullUpToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		// The page is advanced before the request; onSuccess or onFailure undoes this if the load
		// fails.
		pageNo++;
		request(GET_QUESTION_LIST_CODE);
	}
}
