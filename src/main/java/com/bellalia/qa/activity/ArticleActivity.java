/*
 * Shows the detail screen of a single article post, with a header for author, text, media,
 * attachments, pictures, recommended people, likes and rewards above the comment list the base
 * class manages. initView inflates the header, binds its views and starts the requests, and
 * onSuccess fills the header once GET_ARTICLE_DETAIL returns. The loaded mBean, mTopicId and
 * mCreatorId are shared by the click, menu, delete and event handlers, and most of those do
 * nothing until the detail has arrived. The scroll, notList, helpId and isRefresh flags carry
 * state across leaving and returning to the screen, and EventBus delivers events only between
 * onResume and onPause.
 */
package com.bellalia.qa.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellalia.common.http.HttpException;
import com.bellalia.common.media.utils.ToastUtils;
import com.bellalia.common.utils.JumpHelper;
import com.bellalia.common.utils.TimeUtils;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.widget.NoScrollerGridView;
import com.bellalia.common.widget.NoScrollerListView;
import com.bellalia.qa.Constants;
import com.bellalia.qa.R;
import com.bellalia.qa.adapter.GridPictureAdapter;
import com.bellalia.qa.adapter.MaterialFileListAdapter;
import com.bellalia.qa.adapter.RecommendPeopleAdapter;
import com.bellalia.qa.model.CommentListData;
import com.bellalia.qa.model.CreaterModel;
import com.bellalia.qa.model.QaEvent;
import com.bellalia.qa.model.QuestionData;
import com.bellalia.qa.model.QuestionDetailResponse;
import com.bellalia.qa.model.ReplyTwoVos;
import com.bellalia.qa.utils.CommonUtils;
import com.bellalia.qa.utils.ImageUtils;
import com.bellalia.qa.utils.ReportUils;
import com.bellalia.qa.utils.TextSelectUtils;
import com.bellalia.qa.utils.VideoUtils;
import com.bellalia.qa.utils.VoicePlayImpl;
import com.bellalia.qa.views.CircleImageView;
import com.bellalia.qa.views.HeadImageLayout;
import com.bellalia.qa.views.MedicalFaqMediaView;
import com.bellalia.qa.views.RecommendMustReadDialog;
import com.bellalia.qa.views.WeiBoContentTextUtil;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

/**
 * 文章提问
 */
public class ArticleActivity extends BaseDetailActivity {

	/**
	 * Compared with the "from" intent extra in rightImgClick to choose which operate dialog the
	 * menu opens.
	 */
	public static String EssenceFragment_Type = "EssenceFragment";
	public String HotFragment_Type = "HotFragment";
	public String AllFragment_Type = "AllFragment";
	
	/**
	 * Read from the launching intent in initView; when it equals EssenceFragment_Type or
	 * AllFragment_Type, rightImgClick shows the cancel-recommend or recommend dialog instead of
	 * the plain one.
	 */
	public String from;
	
	TextView iv_mustread;
	NoScrollerListView lv_recommend_people;
	private LinearLayout article_lay;
	private TextView comment_txt;
	private CircleImageView iv_avater;
	private TextView txt_name;
	private TextView txt_dept;
	TextView tv_readcount;
	RelativeLayout rl_recomment;
	private RelativeLayout rl_userinfo;
	private TextView txt_position;
	private TextView txt_integral;
	private TextView content_txt;
	private Button btn_sang;
	private LinearLayout reward_rank_lay;
	private TextView reward_count;
	private TextView txt_time;
	private RelativeLayout delete_layout;
	private LinearLayout lay_zan;
	private MedicalFaqMediaView video_play;
	private CreaterModel mCreator;
	private String mDepartId;
	private String mVarietieId;
	private ImageView icon_manage;
	VoicePlayImpl mVoicePlayImpl;
	/**
	 * Starts empty, so the equals calls on it still work if they run before the detail response
	 * sets the creator's user id.
	 */
	private String mCreatorId = "";
	/**
	 * Reward count copied from the detail; when the creator taps the reward button on an
	 * unrewarded post, a value above zero opens the reward list and zero shows a toast.
	 */
	private int mRewards;
	private LinearLayout mRewardBtnSang;
	private TextView mRewardBtnSangText;
	int scrollX;
	int scrollY;
	
	/**
	 *是否打赏 
	 */
	private boolean isReward = false;

	RecommendMustReadDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_article_common);
		setTheme(R.style.ActionSheetStyleiOS7);
		// Set before initView, which starts the requests.
		articleType = 1;
		initView();
		// Static flag checked by onResume; it is set to true here and again at the end of every
		// onResume.
		MultiImageViewerActivity.refresh = true;
		// Making the list non-focusable, then focusable in touch mode, before requestFocus gives
		// the comment list focus; onResume repeats these steps.
		comment_list.setFocusable(false);
		comment_list.setFocusableInTouchMode(true);
		comment_list.requestFocus();
	}

	/**
	 * 加在头部的布局
	 */
	private void initView() {
		dialog = new RecommendMustReadDialog(this);
		mVoicePlayImpl = new VoicePlayImpl(this, false);
		// The header is inflated without a parent and handed to the base class through
		// initView(headerview) at the end of this method.
		View headerview = getLayoutInflater().inflate(
				R.layout.qa_layout_articletitle, null, false);
		// Each lookup searches inside the inflated header, not the activity layout.
		icon_manage=(ImageView) getViewById(headerview, R.id.icon_manage);
		tv_title.setText("帖子详情");
		this.file_list = (NoScrollerListView) this.getViewById(headerview,
				R.id.file_list);
		this.video_play = (MedicalFaqMediaView) this.getViewById(headerview,
				R.id.video_play);
		article_lay = (LinearLayout) this
				.getViewById(headerview, R.id.article_lay);
		this.iv_mustread = (TextView) this.getViewById(headerview,
				R.id.iv_mustread);
		this.lv_recommend_people = (NoScrollerListView) this.getViewById(
				headerview, R.id.lv_recommend_people);
		iv_avater = (CircleImageView) this.getViewById(headerview,
				R.id.iv_avater);
		txt_name = (TextView) this.getViewById(headerview, R.id.txt_name);
		txt_dept = (TextView) this.getViewById(headerview, R.id.txt_dept);
		tv_readcount = (TextView) this
				.getViewById(headerview, R.id.tv_readcount);
		rl_recomment = (RelativeLayout) this.getViewById(headerview,
				R.id.rl_recomment);
		txt_position = (TextView) this.getViewById(headerview,
				R.id.txt_position);
		txt_integral = (TextView) this
				.getViewById(headerview, R.id.txt_integral);
		txt_integral.setOnClickListener(this);
		content_txt = (TextView) this
				.getViewById(headerview, R.id.content_txt);	
		content_txt.setOnClickListener(this);
		btn_sang = (Button) this.getViewById(headerview, R.id.btn_sang);
		btn_sang.setOnClickListener(this);
		reward_rank_lay = (LinearLayout) this.getViewById(headerview,
				R.id.reward_rank_lay);
		reward_rank_lay.setOnClickListener(this);
		rewardgridview = (NoScrollerGridView) this.getViewById(headerview,
				R.id.rewardgridview);
		reward_count = (TextView) this.getViewById(headerview,
				R.id.reward_count);
		split_line = this.getViewById(headerview, R.id.split_line);
		txt_time = (TextView) this.getViewById(headerview, R.id.txt_time);
		gridView = (NoScrollerGridView) this.getViewById(headerview,
				 R.id.gridView);

		//打赏头像
		mRewardImageLay =  (RelativeLayout) this.getViewById(headerview,
				R.id.article_image_lay);
		mRewardImages = (HeadImageLayout) this.getViewById(headerview,
				R.id.article_images);
		mRewardImageLay.setOnClickListener(this);
		mRewardImagesText = (TextView) this.getViewById(headerview,
				R.id.article_image_reward_count);
		mRewardBtnSang = (LinearLayout)this.getViewById(headerview,
				R.id.article_btn_sang);
		mRewardBtnSangText = (TextView) this.getViewById(headerview,
				R.id.article_btn_sang_text);
		mRewardBtnSang.setOnClickListener(this);
		
		rl_userinfo = (RelativeLayout) this.getViewById(headerview,
				R.id.rl_userinfo);
		rl_userinfo.setOnClickListener(this);
		// Opens the author's colleague page through the static callback, only once the detail is
		// loaded and a callback is registered; the name view below does the same.
		iv_avater.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mBean != null && mBean.getCreator() != null
						&& QAHomeActivity.callBackInterface != null) {
					QAHomeActivity.callBackInterface.callColleagueDetail(mBean
							.getCreator().getUserId(), mBean.getCreator()
							.getHeadPic());
				}
			}
		});
		txt_name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mBean != null && mBean.getCreator() != null
						&& QAHomeActivity.callBackInterface != null) {
					QAHomeActivity.callBackInterface.callColleagueDetail(mBean
							.getCreator().getUserId(), mBean.getCreator()
							.getHeadPic());
				}
			}
		});

		// Attachment rows carry their ViewHolder as tag: type 1 opens the attachment link through
		// the callback, and any other type is handed to openFileAction when Constants supplies a
		// handler.
		file_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (view.getTag() != null
						&& view.getTag() instanceof MaterialFileListAdapter.ViewHolder) {
					MaterialFileListAdapter.ViewHolder holder = (MaterialFileListAdapter.ViewHolder) view
							.getTag();
					if (holder.attachment.getType() == 1) {
						if (QAHomeActivity.callBackInterface != null) {
							QAHomeActivity.callBackInterface
									.callLiterApp(holder.attachment.getLink());
						}
					} else {
						if (Constants.getMedicineCompany() != null)
							Constants.getMedicineCompany().openFileAction(
									ArticleActivity.this, holder.attachment);
					}

				}
			}
		});

		TextSelectUtils.textSelectAll(this, content_txt, true);
		this.delete_layout = (RelativeLayout) this.getViewById(headerview,
				R.id.delete_layout);
		// The loading dialog stays up until onSuccess or onFailure dismisses it.
		mDialog.show();
		from = getIntent().getStringExtra("from");
		mDialog.show();

		// The detail is requested at once, the comment list is delayed 600 ms through the handler,
		// and reward and like data follow; only the detail result is handled in this class, the
		// rest go to the base onSuccess.
		request(GET_ARTICLE_DETAIL);

		handler.sendEmptyMessageDelayed(HANDLER_REQUEST_LIST, 600L);
		
		request(GET_REWARD_DATA);
		request(GET_LIKE_DATA);

		initView(headerview);
	}

	public int DELAY_REQUEST_MUST_TIME = 1000;// 中间间隔1000毫秒

	/**
	 * Handles the like and reward-rank calls with type "1" using the base topicId and paging
	 * fields; every other request code is delegated to the base class.
	 */
	@Override
	public Object doInBackground(int requsetCode) throws HttpException {
		Object object = null;

		switch (requsetCode) {

		case QUESTION_LIKE_CODE:
			object = mAction.getQALike(topicId, "1");
			break;

		case GET_REWARD_RANK:
			object = mAction.getRewardRank(topicId, "1", pageNo, pageSize);
			break;

		default:
			return super.doInBackground(requsetCode);
		}
		return object;
	}

	public void requestSingleItem() {
		request(QUESTION_Item);
	}

	/**
	 * The dialog is dismissed before super runs, so any successful request closes it, not only the
	 * detail request.
	 */
	@Override
	public void onSuccess(int requestCode, Object result) {
		QaEvent event = new QaEvent();
		event.value = mTopicId;

		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		
		super.onSuccess(requestCode, result);

		switch (requestCode) {

		case GET_ARTICLE_DETAIL:
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			if (result != null) {
				QuestionDetailResponse res = (QuestionDetailResponse) result;
				if (res.isSuccess()) {
					article_lay.setVisibility(View.VISIBLE);
					int icon_default_head = R.drawable.icon_default_head;
					mBean = res.getData();
					// mTopicId is replaced with the id from the response; reward intents and
					// delDialog's article check use it.
					mTopicId = mBean.getId();
					mCreator = mBean.getCreator();
					// The response is expected to carry a creator, since getUserId is called on it
					// without a check.
					mCreatorId = mCreator.getUserId();
					// Read count is shown with a suffix, for example 12 becomes "12人已读".
					tv_readcount.setText(mBean.readCount + "人已读");
					if (res.getData().attachFiles != null
							&& res.getData().attachFiles.size() > 0) {
						materialFileListAdapter
								.setDataSet(res.getData().attachFiles);
						file_list.setAdapter(materialFileListAdapter);
					}

					// 视频语音
					if (mBean.content != null && mBean.content.medias != null &&  mBean.content.medias.size() > 0) {
						QuestionData.Content.Medias mediaModel = mBean.content.medias
								.get(0);
						String hashCode = mediaModel.url;
						VideoUtils.updateMideo(video_play, mediaModel.type,
								mediaModel.url, mediaModel.longTime,
								mVoicePlayImpl, hashCode);
					}
					// Stored as the collect label that rightImgClick puts in the menu map.
					isCollect = mBean.isCollected() ? "取消收藏" : "收藏";
					ImageUtils.showHeadPic(iv_avater,
							mCreator.getHeadPic());
					CommonUtils.showIcon(mCreator, icon_manage);
					txt_name.setText(mCreator.getUsername());
					txt_position.setText(mCreator.getTitle());
					if(TextUtils.isEmpty(mCreator.getTitle())){
						txt_position.setVisibility(View.GONE);
					}else{
						txt_position.setVisibility(View.VISIBLE);
					}
					txt_dept.setText(mCreator.getOrgName());
					if (mBean.getText() != null) {
						// The text goes through WeiBoContentTextUtil together with content_txt,
						// and a null text clears the view.
						content_txt.setText(WeiBoContentTextUtil.getWeiBoContent(mBean,
								""+mBean.getText() , this, content_txt));
					}else{
						content_txt.setText("");
					}

					if (res.getData().attachFiles != null
							&& res.getData().attachFiles.size() > 0) {
						materialFileListAdapter
								.setDataSet(res.getData().attachFiles);
						file_list.setAdapter(materialFileListAdapter);
					}
					mRewards = mBean.getRewards();
					// The picture grid is visible only when the list exists and is non-empty.
					if (mBean.getPics() != null) {
						GridPictureAdapter gridImgAdapter = new GridPictureAdapter(
								this, true, mBean.getPics());
						gridImgAdapter.setShowpicnum(false);
						gridView.setAdapter(gridImgAdapter);
						gridImgAdapter.setDataSet(mBean.getPics());
						gridImgAdapter.notifyDataSetChanged();
						if (mBean.getPics().size() > 0) {
							gridView.setVisibility(View.VISIBLE);
						} else {
							gridView.setVisibility(View.GONE);
						}
					} else {
						gridView.setVisibility(View.GONE);
					}

					// The recommended-people section is made visible only when people exist; this
					// method never hides it.
					if (mBean.recommendUserers != null
							&& mBean.recommendUserers.size() > 0) {
						RecommendPeopleAdapter recommendPeopleAdapter = new RecommendPeopleAdapter(
								this, mBean.recommendUserers);
						lv_recommend_people.setAdapter(recommendPeopleAdapter);
						rl_recomment.setVisibility(View.VISIBLE);
					}

					refreshCommentNum(mBean.getReplyCount());
					txt_time.setText(TimeUtils
							.f_wechat_comment_str_new(mBean.getCreateTime()));
					// When not liked, the label shows the count or a placeholder for zero: 0 likes
					// shows "点赞", 4 likes shows "4"; when liked, the count is always shown with
					// the selected icon.
					mCount = mBean.getLikes();
					if (mBean.isLiked()) {
						zan_img.setBackgroundResource(R.drawable.icon_zan_selected);
						zan_count.setText(mBean.getLikes() + "");
					} else {
						zan_img.setBackgroundResource(R.drawable.zan_detail_icon);
						if (mBean.getLikes() == 0) {
							zan_count.setText("点赞");
						} else {
							zan_count.setText(mBean.getLikes() + "");
						}
					}
					mCommentCount = mBean.getReplyCount();
					// Both reward buttons get the same label, and isReward decides onClick's path.
					if (mBean.isRewarded()) {
						isReward = true;
						btn_sang.setText("已打赏");
						mRewardBtnSangText.setText("已打赏");
					}else{
						isReward = false;
						mRewardBtnSangText.setText("打赏");
						btn_sang.setText("打赏");
					}
					file_list.setVisibility(View.VISIBLE);
					// A status of "6" hides the text, attachments, video, right menu image and
					// reward button and shows delete_layout; otherwise delete_layout is hidden.
					if (!TextUtils.isEmpty(mBean.getStatus())&& mBean.getStatus().equals("6")) {
						delete_layout.setVisibility(View.VISIBLE);
						btn_sang.setVisibility(View.GONE);
						content_txt.setVisibility(View.GONE);
						img_right.setVisibility(View.GONE);
						file_list.setVisibility(View.GONE);
						video_play.setVisibility(View.GONE);
					} else {
						delete_layout.setVisibility(View.GONE);
						btn_sang.setVisibility(View.VISIBLE);
						video_play.setVisibility(View.VISIBLE);
					}
					// 文章去掉 赏 功能
					btn_sang.setVisibility(View.GONE);
					// Queued with a 1 ms delay so the scroll runs after this callback has finished
					// updating the header.
					handler.sendEmptyMessageDelayed(SCROLL_TO_NOW, 1L);
				} else {
					ToastUtils.showToast(this, res.getResultMsg());
				}

				// notList is set by the reward clicks and onResume; it makes the next detail
				// success schedule HANDLER_SOLLER after 400 ms, then it is cleared so this happens
				// once.
				if (notList) {
					handler.sendEmptyMessageDelayed(HANDLER_SOLLER, 400L);
					notList = false;
				}

			}
			break;
		}
	}

	/**
	 * The base failure handling runs first, and the loading dialog is closed whatever the request
	 * was.
	 */
	@Override
	public void onFailure(int requestCode, int state, Object result) {
		super.onFailure(requestCode, state, result);
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		// super runs first for views the base class handles; the reward actions below need the
		// loaded mBean and return early without it.
		super.onClick(v);
		int id = v.getId();

		if (mBean == null)
			return;

		// Already rewarded opens the reward list; the author's own post opens the list only if it
		// has rewards, else shows a toast; anyone else gets the reward screen for request code
		// 7006, which onActivityResult handles.
		if (id == R.id.btn_sang || id == R.id.article_btn_sang) {
			// These flags make onResume reload the replies and the next detail success scroll,
			// once the user comes back.
			scroll = true;
			notList = true;

			if (isReward) {
				Intent rewardIntent = new Intent(this,
						RewardListActivity.class);
				rewardIntent.putExtra("type", "1");
				rewardIntent.putExtra("id", mTopicId);
				startActivity(rewardIntent);
			} else {
				if (mCreatorId.equals(JumpHelper.method.getUserId())) {
					if (mRewards > 0) {
						Intent rewardIntent = new Intent(this,
								RewardListActivity.class);
						rewardIntent.putExtra("type", "1");
						rewardIntent.putExtra("id", mTopicId);
						startActivity(rewardIntent);
					}else{
						ToastUtil.showToast(this, "不能给自己打赏");
					}
				} else{
					Intent intent = new Intent(this,
							IntegralRewardActivity.class);
					intent.putExtra("userModel", mCreator);
					intent.putExtra("type", "1");
					intent.putExtra("topicId", mTopicId);
					startActivityForResult(intent, 7006);
				}
			}
		} else if (id == R.id.reward_rank_lay || id == R.id.article_image_lay) {
			scroll = true;
			notList = true;
			Intent rewardIntent = new Intent(this, RewardListActivity.class);
			rewardIntent.putExtra("type", "1");
			rewardIntent.putExtra("id", mTopicId);
			startActivity(rewardIntent);
		}
	}

	@Override
	public void rightImgClick(View source) {
		// Pointing mReplyId at the topic makes a later delDialog delete the article instead of a
		// reply.
		mReplyId = mTopicId;

		HashMap<String, String> map = new HashMap<String, String>();
		if (mBean != null) {
			map.put("id", mBean.getId());
			map.put("text", mBean.getText());
			map.put("top", mBean.top + "");
			map.put("createrid", mCreatorId + "");
			map.put("isCollect", isCollect);

			if (mBean.getPics() != null && mBean.getPics().size() > 0) {
				map.put("pic", mBean.getPics().get(0));
			}

			// Users with must-read rights get an extra key that adds the recommend-as-must-read
			// entry.
			if (ReportUils.isMustReadSetter()
					|| ReportUils.isMustReadDepartmentSetter()) {
				map.put("推荐为必读 ", "推荐为必读 ");
			}
			map.put("from", "articleactivity");

			boolean topicCreater = mCreatorId.equals(JumpHelper.method
					.getUserId());

			if (!TextUtils.isEmpty(from)
					&& from.equals(EssenceFragment_Type)) {
				map.put("esence", "esence");
			}
			
			// An Essence origin gives the cancel-recommend dialog and an All origin the recommend
			// dialog; in every other case showOperateDialog opens with the same arguments whether
			// or not the user is the creator.
			if (!TextUtils.isEmpty(from)
					&& from.equals(EssenceFragment_Type)) {
				ReportUils.showOperateCancelRecommendDialog(this,
						getSupportFragmentManager(), null, 1, map, handler);
			} else if (!TextUtils.isEmpty(from)
					&& from.equals(AllFragment_Type)) {
				ReportUils.showOperateRecommendDialog(this,
						getSupportFragmentManager(), null, 1, map, handler);
			} else if (topicCreater) {
				ReportUils.showOperateDialog(this,
						getSupportFragmentManager(), null, 1, map, handler);
			} else {
				ReportUils.showOperateDialog(this, getSupportFragmentManager(),
						null, 1, map, handler);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 7006 marks the article rewarded, adds one to its count, sets isRefresh so onDestroy
		// broadcasts a refresh, and reloads reward data; REQUEST_SANG_CODE marks the first comment
		// whose id matches sangCommentListData as rewarded.
		if (resultCode == RESULT_OK) {
			if (requestCode == COMMENTLIST_REQUEST_CODE) {
				mAdapter.notifyDataSetChanged();
			} else if (requestCode == 7006) {
				isRefresh = true;
				mBean.setRewarded(true);
				mBean.setRewards(mBean.getRewards() + 1);
				 isReward = true;
				 mRewardBtnSangText.setText("已打赏");
				request(GET_REWARD_DATA);
			} else if (requestCode == REQUEST_SANG_CODE) {
				String id = sangCommentListData.getId();
				List<CommentListData> datas = mAdapter.getDataSet();
				for (int i = 0; i < datas.size(); i++) {
					if (id.equals(datas.get(i).getId())) {
						mAdapter.getDataSet().get(i).setRewarded(true);
						mAdapter.notifyDataSetChanged();
						break;
					}
				}
			}
		}
	}

	/**
	 * helpId is set before the creator and status check, so onResume reloads replies even when a
	 * comment with status 2 or no creator returns early here.
	 */
	public void commentLayClick(CommentListData bean, int position) {
		if (bean == null)
			return;
		helpId = bean.getId();
		if (bean.getCreator() == null || bean.getStatus() == 2)
			return;

		// Pointing mReplyId at the comment makes a later delDialog delete this reply.
		mReplyId = bean.getId();

		boolean topicCreater = mCreatorId.equals(JumpHelper.method.getUserId());
		boolean childCreater = bean.getCreator().getUserId()
				.equals(JumpHelper.method.getUserId());

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("id", topicId);
		map.put("commentId", bean.getId());

		if(bean.isCollected()){
			map.put("isCommentCollect", " 取消收藏 ");
	    }else{
	    	map.put("isCommentCollect", " 收藏 ");
	    }
		
		if(bean.getContent() != null){
			map.put("text", bean.getContent().getText());
			if(bean.getContent() != null && bean.getContent().getPics() != null && bean.getContent().getPics().size() > 0){
				map.put("pic", bean.getContent().getPics().get(0));
			}
		}
		
		if(bean.getCreator() != null){
			map.put("createrid", bean.getCreator().getUserId());
		}
		// Own comment gives the delete dialog in mode 1; the topic author on someone else's
		// comment gets mode 2; anyone else on someone else's comment gets the plain operate dialog
		// with type 2.
		if (topicCreater) {
			if (childCreater) {
				ReportUils.showOperateDialogDelete(ArticleActivity.this,
						getSupportFragmentManager(), null, 1, map, handler,
						1);
			} else {
				ReportUils.showOperateDialogDelete(ArticleActivity.this,
						getSupportFragmentManager(), null, 1, map, handler,
						2);
			}
		} else {
			if (childCreater) {
				ReportUils.showOperateDialogDelete(ArticleActivity.this,
						getSupportFragmentManager(), null, 1, map, handler,
						1);
			} else {
				ReportUils.showOperateDialog(ArticleActivity.this,
						getSupportFragmentManager(), null, 2, map, handler);
			}
		}
	}

	@Override
	public void delDialog() {
		mDialog.show();
		if (mReplyId.equals(mTopicId)) {
			request(DEL_ARTICLE);
		} else {
			request(GET_DELETE_REPLY);
		}
	}

	@Override
	public void delRelayDialog() {
			mDialog.show();
			mReplyId = replyid;
			request(GET_DELETE_REPLY);

	}

	@Override
	public void reportDialog() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		EventBus.getDefault().register(this);
		if (MultiImageViewerActivity.refresh) {
			comment_list.setFocusable(false);
			rewardgridview.setFocusable(false);
			gridView.setFocusable(false);
			comment_list.setFocusableInTouchMode(true);
			comment_list.requestFocus();
		}
		// A comment action or reward flow earlier triggers a reply reload after 400 ms, with
		// notList set so the next detail success scrolls once.
		if (!TextUtils.isEmpty(helpId) || scroll) {
			if (MultiImageViewerActivity.refresh) {
				notList = true;
				handler.sendEmptyMessageDelayed(GETREPLYLIST, 400L);
			}
		}
		// Because the flag is set back to true here, the focus and reload steps are skipped only
		// on a resume where something else cleared it in between.
		MultiImageViewerActivity.refresh = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		comment_list = null;
		rewardgridview = null;
		gridView = null;
		comment_list = null;
		mAdapter = null;
		if (isRefresh) {
			EventBus.getDefault().post(
					new QaEvent(QaEvent.TYPE_REFRESH_ALL));
		}
	}

	/**
	 * greenrobot EventBus delivers methods named onEventMainThread on the main thread; the
	 * user-click branches read mBean's creator, so they need the detail loaded.
	 */
	public void onEventMainThread(QaEvent qaEvent) {
		if (qaEvent.getWhat() == QaEvent.TYPE_FINISH) {
			this.finish();
		} else if (qaEvent.getWhat() == QaEvent.TYPE_REFRESH_ARTICLE) {
			request(GET_COMMENT_LIST);
		}else if (qaEvent.what == QaEvent.CLICK_USERID) {
			if(QAHomeActivity.callBackInterface != null)
				QAHomeActivity.callBackInterface.callColleagueDetail(qaEvent.value, mBean.getCreator().getHeadPic());
		}else if (qaEvent.what == QaEvent.CLICK_TOUSERID) {
			if(QAHomeActivity.callBackInterface != null)
				QAHomeActivity.callBackInterface.callColleagueDetail(qaEvent.value, mBean.getCreator().getHeadPic());
		}else if (qaEvent.what == QaEvent.CLICK_COTENT) {
			
			ReplyTwoVos replyTwoVos = qaEvent.data;
			if(replyTwoVos != null){
				
				// A reply event with a non-empty origin turns on scroll before replyUser opens the
				// reply input for that user and parent.
				if(!TextUtils.isEmpty(replyTwoVos.from)){
					scroll = true;
				}else{
					scroll = false;
				}
				this.replyUser(replyTwoVos.getId(), replyTwoVos.getName(), replyTwoVos.parentId);
			}
		}else if (qaEvent.what == QaEvent.CLICK_REWARD) {

		}
	}
}
