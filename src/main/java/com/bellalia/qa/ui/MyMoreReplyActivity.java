/*
 * Shows one reply, identified by the "replyId" extra, above a paged list of the replies made to
 * it. Work runs through BaseActivity's request cycle: request(code) leads to doInBackground, which
 * makes the network call, and then to onSuccess or onFailure, which update the screen. Each step
 * is keyed by the constants below. The detail response fills the header and stores data and
 * materialId, which the reply, delete, reward and material actions need later. Pull gestures page
 * the list. Deleting, liking, or returning from the compose or reward screens triggers the
 * matching reloads.
 */
package com.bellalia.qa.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.bellalia.common.BellaLiaApplication;
import com.bellalia.common.http.HttpException;
import com.bellalia.common.utils.ExpressionParser;
import com.bellalia.common.utils.TimeUtils;
import com.bellalia.common.utils.UIHelper;
import com.bellalia.common.widget.CircleImageView;
import com.bellalia.common.widget.NoScrollerListView;
import com.bellalia.qa.R;
import com.bellalia.qa.action.InformationCenterAction;
import com.bellalia.qa.adapter.ReplyMoreUserListAdapter;
import com.bellalia.qa.callback.ReplyDeleteCallBack;
import com.bellalia.qa.model.CommentListResult;
import com.bellalia.qa.model.DeleteReplyResult;
import com.bellalia.qa.model.DoLikeResponse;
import com.bellalia.qa.model.ReplyDetailResult;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class MyMoreReplyActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2, ReplyDeleteCallBack.MoreReplyCallBack, View.OnClickListener {
	/**
	 * Request codes passed to request(). doInBackground uses them to pick the network call, and
	 * onSuccess and onFailure use them to pick the handler.
	 */
	private static final int GET_COMMENT_LIST = 1;
	private static final int GET_REPLY_DETAIL = 2;
	private static final int DELETE_REPLY = 5;
	private static final int DO_REPLY_LIKE = 8;
	/**
	 * Codes for screens started for a result. onActivityResult reloads the detail, and for replies
	 * also the first page, depending on which one returned.
	 */
	private static final int REPLY_REQUEST_CODE = 201;
	private static final int REWARD_REQUEST_CODE = 401;
	/**
	 * Zero-based page number sent with the comment list request. Pull-down and full reloads reset it.
	 */
	private int pageIndex = 0;
	private TextView common_title_textView, common_desc2;
	private TextView common_desc3;
	private String replyId;
	// 共同点
	private CircleImageView ivHead;
	private TextView reply_name, reply_iv, reply_content, reply_time;
	private NoScrollerListView reply_user_list;
	private TextView reply_delete;
	private ReplyMoreUserListAdapter replyMoreUserListAdapter;
	private TextView reward_tv, like_count;
	/**
	 * Detail of the shown reply. It stays null until GET_REPLY_DETAIL succeeds, and the reply,
	 * delete and reward clicks do nothing while it is null.
	 */
	private ReplyDetailResult.Data data;
	private PullToRefreshScrollView reply_scrollView;
	private TextView back_btn;
	private DisplayImageOptions options;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Id sent by DELETE_REPLY. It is set just before each delete request, to the main reply's id
	 * or to a row's id.
	 */
	private String deleteReplyId;
	/**
	 * Becomes false once a page returns fewer than 15 items. Pull-up then shows a toast instead of
	 * requesting another page.
	 */
	private boolean hasMore = true;
	/**
	 * Topic id taken from the detail response and passed as topicId to the compose and material
	 * screens.
	 */
	private String materialId;
	/**
	 * Tells onSuccess what a finished delete removed. True means the main reply, so the screen
	 * closes with RESULT_OK. False means a row, so the screen reloads.
	 */
	private boolean deleteMainReply = false;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_more_reply);
		initView();
		// Read before getData, because both requests it starts send replyId.
		replyId = getIntent().getStringExtra("replyId");
		// Avatar image options: cached in memory and on disk, decoded as RGB_565 (2 bytes per
		// pixel instead of 4), with the default head shown while loading, on failure, or for an
		// empty URL.
		options = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
				.cacheOnDisc(true).resetViewBeforeLoading(true)
				.displayer(new RoundedBitmapDisplayer(360))
				.showImageForEmptyUri(R.drawable.ic_default_head)
				.showImageOnFail(R.drawable.ic_default_head)
				.showImageOnLoading(R.drawable.ic_default_head).build();
		getData();
	}
	private void initView() {
		back_btn = (TextView) findViewById(R.id.back_btn);
		common_title_textView = (TextView) findViewById(R.id.common_title_textView);
		common_title_textView.setText("所有回复");
		common_desc2 = (TextView) findViewById(R.id.common_desc2);
		common_desc2.setVisibility(View.GONE);
		common_desc3 = (TextView) findViewById(R.id.common_desc3);
		common_desc3.setVisibility(View.VISIBLE);
		common_desc3.setText("查看资料");
		// 共同内容的视图
		ivHead = (CircleImageView) findViewById(R.id.ivHead);
		reply_name = (TextView) findViewById(R.id.reply_name);
		reply_iv = (TextView) findViewById(R.id.reply_iv);
		reply_content = (TextView) findViewById(R.id.reply_content);
		reply_time = (TextView) findViewById(R.id.reply_time);
		reward_tv = (TextView) findViewById(R.id.reward_tv);
		like_count = (TextView) findViewById(R.id.like_count);
		reply_user_list = (NoScrollerListView) findViewById(R.id.reply_user_list);
		reply_delete = (TextView) findViewById(R.id.reply_delete);
		reply_scrollView = (PullToRefreshScrollView) findViewById(R.id.reply_scrollView);
		// 设置刷新模式（下拉和上拉）
		reply_scrollView.setMode(PullToRefreshBase.Mode.BOTH);
		// 设置监听器
		reply_scrollView.setOnRefreshListener(this);
		replyMoreUserListAdapter = new ReplyMoreUserListAdapter(this, this);
		reply_user_list.setAdapter(replyMoreUserListAdapter);
		reply_user_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rows without a ViewHolder tag are ignored, because the compose intent is built
				// from the holder's reply model.
				if(view.getTag() == null || (!(view.getTag() instanceof ReplyMoreUserListAdapter.ViewHolder))){
					return;
				}
				ReplyMoreUserListAdapter.ViewHolder holder = (ReplyMoreUserListAdapter.ViewHolder) view.getTag();
				Intent intent = new Intent(MyMoreReplyActivity.this,
		                SendCommentActivity.class);
		        intent.putExtra("topicId", materialId);
		        intent.putExtra("toType", "3");//3表示对评论回复
		        intent.putExtra("from", "Reply_User");
		        // The row's getReplyId() goes out as replyId and the row's own id as toReplyId, so
		        // the answer is aimed at that row.
		        intent.putExtra("replyId", holder.reply.getReplyId());
		        intent.putExtra("toUserId", holder.reply.getUserId());
		        intent.putExtra("toUserName", holder.reply.getUserName());
		        intent.putExtra("toReplyId", holder.reply.getId());

		        // Whatever the result code, the return lands in onActivityResult and reloads the
		        // detail and the first page.
		        MyMoreReplyActivity.this.startActivityForResult(intent, REPLY_REQUEST_CODE);
				
			}
		});
		back_btn.setOnClickListener(this);
		reply_iv.setOnClickListener(this);
		reply_delete.setOnClickListener(this);
		common_desc3.setOnClickListener(this);
		like_count.setOnClickListener(this);
		reward_tv.setOnClickListener(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	/**
	 * Loads the header detail and the first page of the list through two separate requests.
	 */
	private void getData() {
		request(GET_COMMENT_LIST);
		request(GET_REPLY_DETAIL);
	}
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_btn) {
			finish();
		} else if (v.getId() == R.id.reply_iv) {
			if (data != null) {
				Intent intent = new Intent(this, SendCommentActivity.class);
				intent.putExtra("topicId", materialId);
				// toType "2" answers the main reply. The row click above sends "3" instead.
				intent.putExtra("toType", "2");
				intent.putExtra("from", "Reply_User");
				intent.putExtra("replyId", data.getId());
				intent.putExtra("toUserId", data.getUserId());
				intent.putExtra("toUserName", data.getUserName());
				startActivityForResult(intent, REPLY_REQUEST_CODE);
			}
		} else if (v.getId() == R.id.reply_delete) {
			if (data != null) {

				// The flag is set before the request so that onSuccess closes the screen once the
				// main reply is gone.
				deleteMainReply = true;

				deleteReplyId = data.getId();
				request(DELETE_REPLY);
			}
		} else if (v.getId() == R.id.common_desc3) {
			Intent intent = new Intent(this, MaterialDetailActivity.class);
			intent.putExtra("topicId", materialId);
			startActivity(intent);
		} else if (v.getId() == R.id.like_count) {
			// Sends replyId and does not need data. On success the detail is reloaded to refresh
			// the icon and count.
			request(DO_REPLY_LIKE);
		} else if (v.getId() == R.id.reward_tv && data != null) {
			// Three cases. A nonzero reward opens the reward list. The user's own reply gets a
			// toast. Anything else opens the reward screen for a result.
			if (data.getReward() != 0) {
				Intent intent = new Intent(this, RewardListActivity.class);
				intent.putExtra("REWARD_USER", data);
				intent.putExtra("mFrom", "MORE_REPLY");
				startActivity(intent);
			} else if (BellaLiaApplication.getCallBackInstance().getAppUserId()
					.equals(data.getUserId())) {
				UIHelper.ToastMessage(MyMoreReplyActivity.this, "不能给自己的评论打赏");
			} else {
				Intent intent = new Intent(this, IntegralRewardActivity.class);
				intent.putExtra("REWARD_USER", data);
				intent.putExtra("mFrom", "MORE_REPLY");
				startActivityForResult(intent, REWARD_REQUEST_CODE);
			}
		}
	}
	/**
	 * 下拉刷新
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// Resetting to 0 makes onSuccess clear the adapter before adding, so the list is replaced
		// rather than appended to.
		pageIndex = 0;
		request(GET_COMMENT_LIST);
	}
	/**
	 * 上拉刷新
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		if (hasMore) {
			// The page is incremented before the request, because doInBackground reads it. If the
			// request fails, onFailure steps it back.
			pageIndex++;
			request(GET_COMMENT_LIST);
		} else {
			// onRefreshComplete is posted rather than called directly, so it runs after this
			// listener returns and the pull indicator is released even though nothing is loaded.
			reply_scrollView.post(new Runnable() {
				@Override
				public void run() {
					reply_scrollView.onRefreshComplete();
					UIHelper.ToastMessage(MyMoreReplyActivity.this, "没有更多数据");
				}
			});
		}
	}
	@Override
	public Object doInBackground(int requsetCode) throws HttpException {
		switch (requsetCode) {
		case GET_COMMENT_LIST:
			return new InformationCenterAction(this).getCommentList(replyId,
					pageIndex);
		case GET_REPLY_DETAIL:
			return new InformationCenterAction(this).getReplyDetail(replyId);
		case DELETE_REPLY:
			return new InformationCenterAction(this).deleteReply(deleteReplyId);
		case DO_REPLY_LIKE:
			return new InformationCenterAction(this).doLike(replyId, "2");
		default:
			break;
		}
		return super.doInBackground(requsetCode);
	}
	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(int requestCode, Object result) {
		super.onSuccess(requestCode, result);
		switch (requestCode) {
		case GET_COMMENT_LIST:
			// Completed before any check, so the pull indicator stops even on an unsuccessful or
			// unexpected result.
			reply_scrollView.onRefreshComplete();
			if (result != null && result instanceof CommentListResult) {
				if (((CommentListResult) result).isSuccess()) {
					if (((CommentListResult) result).getData().getPageData()
							.size() > 0) {
						// Page 0 replaces the list and later pages append to it.
						if (pageIndex == 0) {
							replyMoreUserListAdapter.removeAll();
						}
						// A page of 15 or more keeps hasMore true. For example, a page of 9 marks
						// the last page.
						if (((CommentListResult) result).getData()
								.getPageData().size() < 15) {
							hasMore = false;
						} else {
							hasMore = true;
						}
						replyMoreUserListAdapter
						.addData(((CommentListResult) result).getData()
								.getPageData());
						replyMoreUserListAdapter.notifyDataSetChanged();
					} else {
						if (pageIndex == 0) {
							replyMoreUserListAdapter.removeAll();
						}
						hasMore = false;
						replyMoreUserListAdapter
								.addData(((CommentListResult) result).getData()
										.getPageData());
						replyMoreUserListAdapter.notifyDataSetChanged();
					}

					// The reply button's label shows the server's total reply count, not the
					// number of rows loaded.
					reply_iv.setText(""
							+ ((CommentListResult) result).getData().getTotal());
				} else {
					UIHelper.ToastMessage(this,
							((CommentListResult) result).getResultMsg());
				}
			}
			break;
		case GET_REPLY_DETAIL:
			if (result != null && result instanceof ReplyDetailResult) {
				if (((ReplyDetailResult) result).isSuccess()) {
					// data and materialId are stored first, because click handlers rely on them
					// once the detail has arrived.
					data = ((ReplyDetailResult) result).getData();

					materialId = ((ReplyDetailResult) result).getData().getMaterialId();

					reply_name.setText(((ReplyDetailResult) result).getData()
							.getUserName());
					reply_time.setText(TimeUtils
							.f_icl_comment_str(((ReplyDetailResult) result)
									.getData().getCreateTime()));
					reply_content.setText(ExpressionParser.getInstance(this)
							.addSmileySpans(
									((ReplyDetailResult) result).getData()
											.getContent(), false));
					if (!TextUtils.isEmpty(((ReplyDetailResult) result)
							.getData().getHeadUrl())) {
						imageLoader
								.displayImage(
										((ReplyDetailResult) result).getData()
												.getHeadUrl(), ivHead, options);
					} else {
						ivHead.setImageResource(R.drawable.ic_default_head);
					}
					Drawable drawable = null;
					// A getDelete() of 0 shows the delete button, and any other value hides it.
					if (((ReplyDetailResult) result).getData().getDelete() == 0) {
						reply_delete.setVisibility(View.VISIBLE);
					} else {
						reply_delete.setVisibility(View.GONE);
					}
					// A getLike() of 0 shows the plain like icon, and any other value shows the
					// highlighted one.
					if (((ReplyDetailResult) result).getData().getLike() == 0) {
						drawable = getResources().getDrawable(
								R.drawable.icl_like);
						// 这一步必须要做,否则不会显示.
						drawable.setBounds(0, 0, drawable.getMinimumWidth(),
								drawable.getMinimumHeight());
						like_count.setCompoundDrawables(drawable, null, null,
								null);
					} else {
						drawable = getResources().getDrawable(
								R.drawable.icl_like_light);
						// 这一步必须要做,否则不会显示.
						drawable.setBounds(0, 0, drawable.getMinimumWidth(),
								drawable.getMinimumHeight());
						like_count.setCompoundDrawables(drawable, null, null,
								null);
					}
					like_count.setText(""
							+ ((ReplyDetailResult) result).getData()
									.getLikeCount());
					// The same getReward() value drives onClick: 0 leads to the reward screen, and
					// nonzero leads to the reward list.
					if (((ReplyDetailResult) result).getData().getReward() == 0) {
						reward_tv.setText("打赏");
						drawable = getResources().getDrawable(
								R.drawable.icl_reward);
						// 这一步必须要做,否则不会显示.
						drawable.setBounds(0, 0, drawable.getMinimumWidth(),
								drawable.getMinimumHeight());
						reward_tv.setCompoundDrawables(drawable, null, null,
								null);
					} else {
						reward_tv.setText("已打赏");
						drawable = getResources().getDrawable(
								R.drawable.icl_reward_light);
						// 这一步必须要做,否则不会显示.
						drawable.setBounds(0, 0, drawable.getMinimumWidth(),
								drawable.getMinimumHeight());
						reward_tv.setCompoundDrawables(drawable, null, null,
								null);
					}
				} else {
					UIHelper.ToastMessage(this,
							((ReplyDetailResult) result).getResultMsg());
				}
			}
			break;
		case DELETE_REPLY:
			if (result != null && result instanceof DeleteReplyResult) {
				if (((DeleteReplyResult) result).isSuccess()) {
					// A successful response also needs result code "1". With any other code
					// nothing is shown and nothing reloads.
					if (((DeleteReplyResult) result).getResultCode().equals(
							"1")) {
						UIHelper.ToastMessage(MyMoreReplyActivity.this, "删除成功");

						// Deleting the main reply closes the screen with RESULT_OK. A row delete
						// reloads the detail and the first page.
						if (deleteMainReply) {
							setResult(RESULT_OK);
							finish();
						} else {
							request(GET_REPLY_DETAIL);
							// Reset before the request, because doInBackground reads pageIndex.
							pageIndex = 0;
							request(GET_COMMENT_LIST);
						}
					}
				} else {
					UIHelper.ToastMessage(MyMoreReplyActivity.this,
							((DeleteReplyResult) result).getResultMsg());
				}
			}
			break;
		case DO_REPLY_LIKE:
			if(result != null && result instanceof DoLikeResponse){
				DoLikeResponse likeResponse = (DoLikeResponse)result;
				if(likeResponse.isSuccess()){
					// Reloads the detail so the like icon and count reflect the change.
					request(GET_REPLY_DETAIL);
				}else{
					UIHelper.ToastMessage(MyMoreReplyActivity.this,
							likeResponse.getResultMsg());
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
		// Only list failures are handled here. The pull indicator is released and the page number
		// is rolled back.
		if (requestCode == GET_COMMENT_LIST) {
			reply_scrollView.onRefreshComplete();
			// Undoes the pull-up increment, so a failed page 2 leaves pageIndex at 1 and the next
			// pull retries page 2. At 0 it stays 0.
			if (pageIndex > 0) {
				pageIndex--;
			}
		}
	}
	@Override
	public void deleteReply(String id, String replyId) {
		deleteMainReply = false;
		deleteReplyId = id;
		request(DELETE_REPLY);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Replies reload whatever the result code. The reward screen reloads the detail only on
		// RESULT_OK.
		if (requestCode == REPLY_REQUEST_CODE) {
			request(GET_REPLY_DETAIL);
			pageIndex = 0;
			request(GET_COMMENT_LIST);
		} else if (requestCode == REWARD_REQUEST_CODE
				&& resultCode == RESULT_OK) {
			request(GET_REPLY_DETAIL);
		}
	}
}
