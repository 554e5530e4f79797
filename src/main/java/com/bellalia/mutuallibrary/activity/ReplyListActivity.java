/*
 * Displays one comment with its text, pictures, voice supplements, like names, reward avatars and
 * the replies beneath it, and lets the user like, reward, reply, collect, pin, report or delete.
 * The comment arrives as a CommentListData extra, or, with isMessageIn, is drawn once the first
 * GET_REPLY_LIST result returns. Request codes link doInBackground, which picks the server call,
 * to onSuccess and onFailure, which update views and shared fields such as mData, mCount and
 * pageNo. Menus from operateDialog set replyCommentId and related fields before confirm dialogs
 * fire requests, and onDestroy posts QaEvents when isRefresh or isClickRefresh is set.
 */
package com.bellalia.mutuallibrary.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baoyz.actionsheet.ActionSheet;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bellalia.common.http.BaseResponse;
import com.bellalia.common.http.HttpException;
import com.bellalia.common.media.entity.Doctor;
import com.bellalia.common.utils.CommonUtils;
import com.bellalia.common.utils.ExpressionParser;
import com.bellalia.common.utils.ImageLoaderHelper;
import com.bellalia.common.utils.JumpHelper;
import com.bellalia.common.utils.QuiclyHttpUtils;
import com.bellalia.common.utils.TimeUtils;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.utils.UIHelper;
import com.bellalia.common.widget.NoScrollerGridView;
import com.bellalia.common.widget.NoScrollerListView;
import com.bellalia.common.widget.dialog.MessageDialog;
import com.bellalia.mutuallibrary.R;
import com.bellalia.mutuallibrary.adapter.ArticleReplyAdapter;
import com.bellalia.mutuallibrary.adapter.GridPictureAdapter;
import com.bellalia.mutuallibrary.adapter.SiriAdapter;
import com.bellalia.mutuallibrary.http.action.MutualAction;
import com.bellalia.mutuallibrary.model.CommentListData;
import com.bellalia.mutuallibrary.model.CreaterModel;
import com.bellalia.mutuallibrary.model.DeptVo;
import com.bellalia.mutuallibrary.model.LikeResponse;
import com.bellalia.mutuallibrary.model.QaEvent;
import com.bellalia.mutuallibrary.model.ReplyListResponse;
import com.bellalia.mutuallibrary.model.Supplement;
import com.bellalia.mutuallibrary.utils.PlayVoiceView;
import com.bellalia.mutuallibrary.utils.VoicePlayImpl;
import com.bellalia.mutuallibrary.views.CircleImageView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Listens to its own clicks and to both pull directions of the scroll view. Most click and result
 * handlers read mData, so they assume the extra or a first successful GET_REPLY_LIST has filled
 * it.
 */
public class ReplyListActivity extends BaseActivity implements View.OnClickListener,PullToRefreshBase.OnRefreshListener2<ScrollView>{

	/**
	 * Reply rows under this comment: initData sets them from the extra, and GET_REPLY_LIST results
	 * replace them on page 0 or append them on later pages.
	 */
	private ArticleReplyAdapter adapter;
	private PullToRefreshScrollView refreshScrollView;
	private NoScrollerListView reply_list,siri_list;
	private CircleImageView iv_avater;
	private TextView txt_name, txt_dept, hospital_txt,txt_position,txt_integral,content_txt,item_txt_time,item_comment_txt;
	private ImageView item_zan_img;
	private ImageView iv_sang;
	private ImageView img_operate;
	private TextView item_zan_count;
	private LinearLayout lay_zan,lay_sang;
	private NoScrollerGridView gridview;
	
	private LinearLayout reply_layout,user_lay,item_reward_lay;
	/**
	 * Id of the shown comment, taken from the "id" extra in the message path or from the data in
	 * initData; it keys the list, like, reply, like-list and reward-list calls.
	 */
	protected String replyId;
	/**
	 * Codes handed to request and matched by doInBackground, onSuccess and onFailure.
	 */
	protected final int GET_REPLY_LIST = 9001;
	protected final int GET_SEEANSWER = 9002;
	protected final int REPLY_TOP = 9003;
	/**
	 * SANG_REQUEST_CODE and COMMENTLIST_REQUEST_CODE are passed to startActivityForResult and
	 * checked in onActivityResult, not sent through request.
	 */
	protected final int SANG_REQUEST_CODE = 7006;
	protected final int COMMENTLIST_REQUEST_CODE = 7007;
	protected final int QUESTION_LIKE_CODE = 7008;
	protected final int GET_DELETE_REPLY = 9006;
	protected final int SET_BEST_CODE = 7010;
	
	/**
	 * Report request; reportDialog stores the picked reason in mReason before sending it, and
	 * commentLayClick sets mTopicType to "2".
	 */
	private final int CHECK_REPORT = 7101;
	
	/**
	 * True once the current user has rewarded this comment; sangClick uses it to open the reward
	 * list instead of the reward screen.
	 */
	protected boolean isReward;
	/**
	 * mCount is the like count on screen, kept locally and moved by one per like result. pageNo is
	 * zero-based: pull-down sets it to 0, pull-up adds one, and a failed list request takes that
	 * one back.
	 */
	protected int mCount, pageNo = 0;
	/**
	 * Replies requested per page.
	 */
	protected int pageSize = 100;
	/**
	 * likeStatus holds the liked flag of the last successful like response and is sent in the
	 * best-answer QaEvent from onDestroy.
	 */
	private boolean isCansee,likeStatus;      //是否可见
	/**
	 * The shown comment; every successful GET_REPLY_LIST replaces it, including on later pages,
	 * and the like and reward handlers edit its lists and counts.
	 */
	protected CommentListData mData;
	
	/**
	 * Author of the comment; supplies the reply target name, the user passed to the reward screen
	 * and the id for the self-reward check.
	 */
	protected CreaterModel createrModel = null;
	private boolean isMessageIn = false; //是否是消息中心消息接收器传入的值
	/**
	 * Row of the last tapped voice supplement, or -1 before any tap; onEventMainThread uses it to
	 * play the following row.
	 */
	private int mPosition = -1;
	/**
	 * Value of the "from" extra, empty when absent so the equals check in onDestroy never runs on
	 * null.
	 */
	private String mFrom = "";
	private String mCreatorId; // 圈子中评论帖子或者问答 的创建者id
	/**
	 * Five avatar slots for the reward row; setRewardUser fills them from the reward list, while
	 * resetRewardList puts the current user in the first slot and the list in the others.
	 */
	private CircleImageView item_reward1, item_reward2, item_reward3, item_reward4, item_reward5;
	private TextView item_sang_count,item_like,item_tv_sang_count;
	/**
	 * Only 1, 2 and 3 make onDestroy post a refresh event; any other value posts none.
	 */
	private int mType; // 文章类型
	/**
	 * isRefresh is set after a like, a posted reply or a reward, and isClickRefresh only after a
	 * like; onDestroy reads both.
	 */
	private boolean isRefresh,isClickRefresh;
	/**
	 * Both share voicePlayImpl, which onStop stops and onDestroy releases.
	 */
	private PlayVoiceView playVoiceView;
	private VoicePlayImpl voicePlayImpl;
	/**
	 * Lists the comment's voice supplements; tapping a row plays it through playVoiceView.
	 */
	private SiriAdapter mSiriAdapter;
	private RelativeLayout delete_layout;
	private TextView question_delete_txt;
	/**
	 * Row of actions that initData hides for a comment with status 2.
	 */
	private View operate_lay;
	
	/**
	 * Builds the views and reads the extras before the first request, because
	 * request(GET_REPLY_LIST) sends replyId, which initView sets. The voice objects are made after
	 * initView but before any supplement row can be tapped, and the EventBus registration made
	 * here is the one onDestroy removes. The list request runs on every open, even when the extra
	 * already carried the data, so the replies and reply count come from the server.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mutual_activity_reply_list);
		setTheme(R.style.ActionSheetStyleiOS7);
		initView();
		voicePlayImpl = new VoicePlayImpl(this);
		playVoiceView = new PlayVoiceView(this, voicePlayImpl);
		EventBus.getDefault().register(this);
		// Dismissed by onSuccess or onFailure for GET_REPLY_LIST.
		mDialog.show();
		request(GET_REPLY_LIST);
		reply_list.setFocusable(false);
	}

	/**
	 * Reads the extras "articleType", "creatorId", "userData", "isMessageIn", "from" and "id",
	 * wires the listeners, and in the normal path draws the comment at once.
	 */
	private void initView() {
		tv_title.setText("评论详情");
		mType = getIntent().getIntExtra("articleType", 0);
		mCreatorId = getIntent().getStringExtra("creatorId");
		operate_lay = getViewById(R.id.operate_lay);
		reply_layout = (LinearLayout) getViewById(R.id.reply_layout);
		refreshScrollView = (PullToRefreshScrollView) getViewById(R.id.refreshScrollView);
		refreshScrollView.setOnRefreshListener(this);	
		// BOTH enables pull-down, which reloads page 0, and pull-up, which asks for the next page.
		refreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);	   
		iv_avater = (CircleImageView) getViewById(R.id.iv_avater);
		iv_avater.setOnClickListener(this);
		txt_name = (TextView) getViewById(R.id.txt_name);
		txt_dept = (TextView) getViewById(R.id.txt_dept);
		hospital_txt = (TextView) getViewById(R.id.hospital_txt);
		txt_position = (TextView) getViewById(R.id.txt_position);
		txt_integral = (TextView) getViewById(R.id.txt_integral);
		content_txt = (TextView) getViewById(R.id.content_txt);
		item_txt_time = (TextView) getViewById(R.id.item_txt_time);
		item_comment_txt = (TextView) getViewById(R.id.item_comment_txt);
		item_comment_txt.setOnClickListener(this);
		item_zan_img = (ImageView) getViewById(R.id.item_zan_img);
		item_zan_count = (TextView) getViewById(R.id.item_zan_count);
		lay_sang = (LinearLayout) getViewById(R.id.lay_sang);
		lay_sang.setOnClickListener(this);
		iv_sang = (ImageView) getViewById(R.id.iv_sang);
		item_tv_sang_count = (TextView) getViewById(R.id.item_tv_sang_count);
	    reply_list = (NoScrollerListView) getViewById(R.id.reply_list);
	    adapter = new ArticleReplyAdapter(this, this);
	    reply_list.setAdapter(adapter);
		lay_zan = (LinearLayout) getViewById(R.id.lay_zan);
		lay_zan.setOnClickListener(this);
		gridview = (NoScrollerGridView) getViewById(R.id.gridview);
		question_delete_txt =  (TextView) getViewById(R.id.question_delete_txt);
		img_operate = (ImageView) getViewById(R.id.img_operate);
		img_operate.setOnClickListener(this);
		img_right = (ImageView) getViewById(R.id.img_right);
		// The more button opens operateDialog with an empty list, so its sheet holds only the
		// collect entry that getNewArray adds.
		img_right.setImageResource(R.drawable.ic_more);
		img_right.setOnClickListener(this);
		user_lay = (LinearLayout) getViewById(R.id.user_lay);
		user_lay.setOnClickListener(this);
		item_reward_lay = (LinearLayout) getViewById(R.id.item_reward_lay);
		item_reward_lay.setOnClickListener(this);
		item_reward1 = (CircleImageView) getViewById(R.id.item_reward1);
		item_reward2 = (CircleImageView) getViewById(R.id.item_reward2);
		item_reward3 = (CircleImageView) getViewById(R.id.item_reward3);
		item_reward4 = (CircleImageView) getViewById(R.id.item_reward4);
		item_reward5 = (CircleImageView) getViewById(R.id.item_reward5);
		item_sang_count = (TextView) getViewById(R.id.item_sang_count);
		item_like = (TextView) getViewById(R.id.item_like);
		item_like.setOnClickListener(this);
		
		siri_list = (NoScrollerListView) getViewById(R.id.siri_list);
		mSiriAdapter = new SiriAdapter(this,1);
		siri_list.setAdapter(mSiriAdapter);
		// Saves the row index first, so a later TYPE_PLAY_VOICE event can step to the next row;
		// the supplement's url is passed in two argument places.
		siri_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mPosition = position;
				Supplement data = mSiriAdapter.getDataSet().get(position);
				RelativeLayout voice_layout = (RelativeLayout) view.findViewById(R.id.voice_layout);
				ImageView voice_img = (ImageView) view.findViewById(R.id.voice_img);
				TextView voice_time = (TextView) view.findViewById(R.id.voice_time);
				playVoiceView.setVoice(voice_layout, voice_img, voice_time, data.getUrl(),data.getLongTime(),data.getUrl());
			}
		});
		// The normal path reads this at once through isRewarded and getUser, so a caller that does
		// not set isMessageIn must supply it.
		mData = (CommentListData) getIntent().getSerializableExtra("userData");
		isMessageIn = getIntent().getBooleanExtra("isMessageIn", false);
		if(getIntent().getStringExtra("from") != null){
			mFrom = getIntent().getStringExtra("from");
		}
		if (isMessageIn) {  //从消息中心进入时，显示进入详情的按钮
			img_right.setVisibility(View.GONE);
			replyId = getIntent().getStringExtra("id");
			// In this path the header stays empty until the first list result arrives; the "进入详情"
			// button leads to backPage.
			btn_right.setVisibility(View.VISIBLE);
			btn_right.setText("进入详情");
			btn_right.setOnClickListener(this);
		}else{
			img_right.setVisibility(View.VISIBLE);
			isReward = mData.isRewarded();
			createrModel = mData.getUser();
			initData(mData);
		}
	}
	
	/**
	 * Fills the header and the reply list from mBean. The like names and reward avatars are drawn
	 * by setLikeUser and setRewardUser, which read the mData field rather than mBean, so they
	 * match only because both callers pass mData.
	 */
	private void initData(CommentListData mBean) {
		
		replyId = mBean.getId();
		reply_layout.setVisibility(View.VISIBLE);
		// The user block runs first and the department block after it, so when both are present
		// the department's logo, name and hospital win.
		if (mBean.getUser() != null) {
			createrModel = mBean.getUser();
			// The avatar url gets the "-small1" suffix; on a load error the default head is shown.
			Glide.with(this).
					load(createrModel.getHeadPicFileName() + "-small1").diskCacheStrategy(DiskCacheStrategy.SOURCE)
					.error(R.drawable.ic_default_head).override(Integer.MIN_VALUE, Integer.MIN_VALUE).into(iv_avater);
			// Title and departments fall back to empty strings when the user has no doctor record.
			txt_name.setText(CommonUtils.nameJointString(createrModel.getName(),
					createrModel.getDoctor() == null ? "" : createrModel.getDoctor().getTitle(),
					createrModel.getDoctor() == null ? "" : createrModel.getDoctor().getDepartments()));
				txt_position.setText("");
				txt_dept.setText("");
			if (createrModel.getDoctor() != null) {
				 Doctor doctor = createrModel.getDoctor();
				hospital_txt.setText(doctor.getHospital());
			}
		}
		if (mBean.getDeptVO() != null) {
			DeptVo deptVo = mBean.getDeptVO();
			Glide.with(this).
					load(deptVo.getLogoUrl() + "-small1").diskCacheStrategy(DiskCacheStrategy.SOURCE)
					.error(R.drawable.ic_default_head).override(Integer.MIN_VALUE, Integer.MIN_VALUE).into(iv_avater);
			txt_name.setText(deptVo.getShowName());
			hospital_txt.setText(deptVo.getHospitalName());
			txt_position.setText("");
			txt_dept.setText("");
		}
		item_txt_time.setText(TimeUtils.mutual_wechat_comment_str(mBean.getCreateTime()));

		// Liked shows the number even when it is 0; not liked shows "点赞" for 0 and the number
		// otherwise. Example: not liked with 0 gives "点赞", liked with 5 gives "5".
		mCount = mBean.getLikeCount();
		if (mBean.isLiked())
		{
			item_zan_img.setImageResource(R.drawable.mutual_good_click);
			item_zan_count.setText(mCount+"");
		} else
		{
			item_zan_img.setImageResource(R.drawable.mutual_good);
			if (mCount == 0) {
				item_zan_count.setText("点赞");
			} else {
				item_zan_count.setText(mCount + "");
			}
			
		}

		// Sets isReward, which sangClick reads, together with the matching icon, label and colour.
		if (mBean.isRewarded())
		{
			isReward = true;
			item_tv_sang_count.setText("已打赏");
			iv_sang.setBackgroundResource(R.drawable.rewarded);
			item_tv_sang_count.setTextColor(getResources().getColor(R.color.reward_color));
			
		} else
		{
			isReward = false;
			item_tv_sang_count.setText("打赏");
			iv_sang.setBackgroundResource(R.drawable.reward);
			item_tv_sang_count.setTextColor(getResources().getColor(R.color.txt_blue_7AA4C9));
		}
		// A fresh picture adapter is made on each call; the grid is shown only for a non-empty
		// picture list.
		if(mBean.getContent()!=null && mBean.getContent().getPics() != null){
			GridPictureAdapter gridImgAdapter = new GridPictureAdapter(this);
			gridview.setAdapter(gridImgAdapter);
			gridImgAdapter.setDataSet(mBean.getContent().getPics());
			gridImgAdapter.notifyDataSetChanged();
			if (mBean.getContent().getPics().size() > 0) {
				gridview.setVisibility(View.VISIBLE);
			} else
			{
				gridview.setVisibility(View.GONE);
			}
		}else{
			gridview.setVisibility(View.GONE);
		}
		
		// The body is passed through ExpressionParser so smiley codes become spans.
		if (mBean.getContent() != null && !TextUtils.isEmpty(mBean.getContent().getMainBody())) {
			content_txt.setText(ExpressionParser.getInstance(this).addSmileySpans(mBean.getContent().getMainBody(), false));
			content_txt.setVisibility(View.VISIBLE);
		}else{
			content_txt.setVisibility(View.GONE);
		}

		// When supplements are null the list's visibility is left as it was.
		if (mBean.getContent() != null && mBean.getContent().getSupplements() != null) {
			mSiriAdapter.resetData(mBean.getContent().getSupplements());
			mSiriAdapter.notifyDataSetChanged();
			siri_list.setVisibility(View.VISIBLE);
		}
		
		
		setLikeUser(item_like);
		// 打赏人的头像和数量
			setRewardUser();
			// Status 2 hides the body, pictures, voice list and action row and shows
			// question_delete_txt; commentLayClick also refuses to open its menu for status 2.
			if (mBean.getStatus() == 2) {
				question_delete_txt.setVisibility(View.VISIBLE);
				gridview.setVisibility(View.GONE);
				siri_list.setVisibility(View.GONE);
				content_txt.setVisibility(View.GONE);
				operate_lay.setVisibility(View.GONE);
			}
		if (!isMessageIn) { //如果不是从消息中心传递过来的才设置回复列表。
			// Existing rows are cleared before the extra's replies are set, so a second call does
			// not stack them.
			if (adapter != null && adapter.getDataSet() != null && adapter.getDataSet().size() > 0) {
				adapter.removeAll();
			}
			adapter.setDataSet(mBean.getReplyTwoVos());
			adapter.notifyDataSetChanged();
		}
	}
	

	/**
	 * The first if chain handles one id at a time; the second chain below is separate, so
	 * img_right, item_like and item_reward_lay are checked after it.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		int i = v.getId();
		if (i == R.id.lay_zan) {
			// The like request is sent whether the comment is liked or not; the server's answer in
			// onSuccess tells which way it went.
			if (!UIHelper.checkMoreAuth(true, this))
			{
				return;
			}
			if (mData.isLiked())
			{
				// 取消点赞
			} else
			{
				// 点赞
			}
			request(QUESTION_LIKE_CODE);

		} else if (i == R.id.item_comment_txt) {
			// Replies to the comment itself, using its id and its author's name.
			reply(replyId, createrModel.getName());

		} else if (i == R.id.lay_sang) {
			sangClick();

		}else if(i == R.id.img_operate){
			commentLayClick(mData);
			
		}else if(i == R.id.iv_avater) {
			// A department comment opens the department home by class name with its dept id;
			// otherwise the author's doctor page opens with the current user as owner and the
			// author as friend.
			if (mData != null && mData.getDeptVO() != null) {
				
				Intent intent = new Intent();
				intent.setClassName(this,"com.bellalia.medicalcircle.activitys.MedicalCircleHomeActivity");
				intent.putExtra("extra_id", mData.getDeptVO().getDeptId());
				startActivity(intent);
			}else{
				
				Intent intent = new Intent();
				intent.setClassName(this, "com.bellalia.dgroupdoctor.ui.circle.DoctorInfoActivity");
				intent.putExtra("ownerId", JumpHelper.method.getUserId());
				intent.putExtra("friendId", mData.getUser().getUserId());
				startActivity(intent);
			}
		}
		else if(i ==R.id.user_lay || i == R.id.btn_right){
			// Both the header and the message-path button go to the parent topic through backPage.
			backPage();
		}
		
		if(i == R.id.img_right){
			operateDialog(new String[]{}, 1);
		}else if(i == R.id.item_like){
			onLikeListClick();
		} else if (i == R.id.item_reward_lay)
		{
			startRewardList(replyId);
		}

	}

	/**
	 * Opens the like list for this comment with type "2".
	 */
	protected void onLikeListClick() {
		Intent intent=new Intent(this, LikeListActivity.class);
		intent.putExtra("type", 2+"");
		intent.putExtra("id", replyId);
		startActivity(intent);
	}

	/**
	 * After the auth check: already rewarded opens the reward list; an own comment opens the list
	 * only if someone rewarded it, else shows a toast; anyone else's comment opens the reward
	 * screen. Example: own comment with reward count 0 gives the toast.
	 */
	protected void sangClick() {
		if (UIHelper.checkMoreAuth(true, this))
		{
			if (isReward)
			{
				startRewardList();
			}else{
				 if(createrModel.getUserId().equals(JumpHelper.method.getUserId())){
					 if(mData.getRewardCount()>0){
						 startRewardList();
					 }else{
						 ToastUtil.showToast(this, "不能给自己打赏");
					 }
					 
				 }else{
					 startIntergralReward();
				 }
			}
		}
	}
	

	/**
	 * Opens the reward screen for the author; a RESULT_OK return under SANG_REQUEST_CODE marks the
	 * comment as rewarded in onActivityResult.
	 */
	protected void startIntergralReward() {
		Intent intent = new Intent(this, IntegralRewardActivity.class);
		intent.putExtra("userModel", createrModel);
		intent.putExtra("type", 2+"");
		intent.putExtra("topicId", mData.getId());
		startActivityForResult(intent, SANG_REQUEST_CODE);
	}
	

	protected void startRewardList() {
		startRewardList(mData.getId());
	}

	/**
	 * Does nothing when the reward count is 0, so an empty reward list is never opened.
	 */
	protected void startRewardList(String id) {
		if (mData.getRewardCount() > 0)
		{
			Intent intent = new Intent(this, RewardListActivity.class);
			intent.putExtra("type", 2+"");
			intent.putExtra("id", id);
			startActivity(intent);
			
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// Pull-down restarts at page 0, and onSuccess then replaces the replies.
		pageNo = 0;
		request(GET_REPLY_LIST);

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// Pull-up asks for the next page, which onSuccess appends; onFailure takes the page back
		// so the next pull retries it.
		pageNo += 1;
		request(GET_REPLY_LIST);

	}
	/**
	 * Maps each request code to a server call. Top, delete, best and report act on replyCommentId,
	 * and report also on mTopicType and mReason, so those fields must be set by commentLayClick,
	 * replyUser or reportDialog first; the list and like calls use replyId. Unknown codes go to
	 * the base class.
	 */
	@Override
	public Object doInBackground(int requsetCode) throws HttpException {
		switch (requsetCode)
		{
			
			case GET_REPLY_LIST:
				return mAction.getReplyCommentList(replyId, pageNo, pageSize,null);

			case REPLY_TOP:
				return mAction.replyTop(replyCommentId);
			case GET_DELETE_REPLY:
				return mAction.getReplyDel(replyCommentId,null);
			case SET_BEST_CODE:
				return mAction.getReplyBest(replyCommentId);
			case QUESTION_LIKE_CODE:
				return mAction.getFQALike(replyId, "2",null);
			case CHECK_REPORT:
				return mAction.checkReport(replyCommentId,mTopicType,mReason);
			default:
				return super.doInBackground(requsetCode);
		}
	}

	/**
	 * Handles results by request code. A null result is skipped in every branch; a failed response
	 * is shown as a toast only for delete, best and report.
	 */
	@Override
	public void onSuccess(int requestCode, Object result) {
		switch (requestCode)
		{
			case GET_REPLY_LIST:
				// The list branch ends the pull animation below whether the response succeeded or
				// not.
				if(mDialog != null && mDialog.isShowing()) mDialog.dismiss();
				if (result != null)
				{
					ReplyListResponse res = (ReplyListResponse) result;
					if (res.isSuccess())
					{
						mData = res.getData();
						// Only the message path's first page redraws the header, since the normal
						// path drew it from the extra in initView.
						if(isMessageIn && pageNo == 0 && mData != null){
							isReward = mData.isRewarded();
							if (mData.getUser() != null) 
							createrModel = mData.getUser();
							initData(mData);
						}
						
						// A reply count of 0 shows "回复" instead of the number.
						if (res.getData().getReplyCount() == 0)
						{
							item_comment_txt.setText("回复");
						} else
						{
							item_comment_txt.setText(res.getData().getReplyCount() + "");
						}
						// An empty or null page leaves the current rows untouched; page 0 replaces
						// them and later pages append.
						if(res.getData().getReplyTwoVos() != null && res.getData().getReplyTwoVos().size() > 0) {
							if (pageNo == 0) {
								adapter.resetData(res.getData().getReplyTwoVos());
							} else {
								adapter.addData(res.getData().getReplyTwoVos());
							}
						}
						adapter.notifyDataSetChanged();
					} 
				} 
				refreshScrollView.onRefreshComplete();
				break;
				
			case GET_DELETE_REPLY:
				if(mDialog != null && mDialog.isShowing()) mDialog.dismiss();
				if (result != null)
				{
					BaseResponse res = (BaseResponse) result;
					if (res.isSuccess())
					{
						// After a delete the list is reloaded from page 0 so the removed reply
						// disappears.
						pageNo = 0;
						request(GET_REPLY_LIST);
					} else
					{
						ToastUtil.showToast(this, res.getResultMsg());
					}
				}
				break;
			case REPLY_TOP:
				if(mDialog != null && mDialog.isShowing()) mDialog.dismiss();
				if (result != null)
				{
					BaseResponse res = (BaseResponse) result;
					if (res.isSuccess())
					{
						ToastUtil.showToast(this, "置顶成功");
						
					} 
				}
				break;
			case QUESTION_LIKE_CODE:
				if(mDialog != null && mDialog.isShowing()) mDialog.dismiss();
				if (result != null)
				{
					LikeResponse res = (LikeResponse) result;
					if (res.isSuccess())
					{
						// The server returns the new state, and the count moves by one locally
						// instead of reloading. Example: 3 likes and a liked response give 4; an
						// unliked response from 1 gives 0 and the "点赞" label.
						likeStatus = res.getData().isLiked();
						if (likeStatus)
						{
							item_zan_img.setImageResource(R.drawable.mutual_good_click);
							mCount += 1;
							item_zan_count.setText(mCount + "");
							ToastUtil.showToast(this,"已点赞");
						} else
						{
							item_zan_img.setImageResource(R.drawable.mutual_good);
							mCount -= 1;
							if (mCount == 0) {
								item_zan_count.setText("点赞");
							} else {
								item_zan_count.setText(mCount+"");
							}
							ToastUtil.showToast(this,"取消点赞");
						}
						isRefresh = true;
						isClickRefresh = true;
						
						// The name line is rebuilt from the like-user list. When liking, the
						// current user's name and "、" lead and the stored names follow; when
						// unliking, the first entry with the current user's id is removed first.
						// With an empty list, only the current user's name is shown, or the line
						// is hidden.
						List<CreaterModel> mLikeTopicUser =  mData.getLikeUsers();
						if(mLikeTopicUser != null && mLikeTopicUser.size() > 0){
							if (likeStatus) {
								StringBuffer stringBuffer = new StringBuffer(JumpHelper.method.getUserName() + "、");
								getStingBuffer(stringBuffer, mData, mCount);
								// The two leading spaces give resetLikeUser a first character to
								// cover with the thumb icon.
								String likeContent = "  " + stringBuffer.toString();
								resetLikeUser(likeContent, item_like);
							}else{
								for(int i=0;i<mLikeTopicUser.size();i++) {
									if (mLikeTopicUser.get(i).getUserId().equals(JumpHelper.method.getUserId())) {
										mLikeTopicUser.remove(i);
										break;
									}
								}
								StringBuffer stringBuffer = new StringBuffer();
								getStingBuffer(stringBuffer, mData, mCount);
								String likeContent = "  " + stringBuffer.toString();
								resetLikeUser(likeContent, item_like);
							}
						}else{
							if(likeStatus){
								String likeContent = "  " + JumpHelper.method.getUserName();
								resetLikeUser(likeContent, item_like);
							}else{
								resetLikeUser("", item_like);
							}
						}
					} 
				} 
			    break;
			case SET_BEST_CODE:
				if(mDialog != null && mDialog.isShowing()) mDialog.dismiss();
				if (result != null)
				{
					BaseResponse res = (BaseResponse) result;
					if (res.isSuccess())
					{
						ToastUtil.showToast(this,"设置成功");
					} else
					{
						ToastUtil.showToast(this, res.getResultMsg());
					}
				} 
			    break;
			case CHECK_REPORT:
				// No progress dialog is dismissed here, as reportDialog sends the request without
				// showing one.
				if (result != null)
				{
					BaseResponse res = (BaseResponse) result;
					if (res.isSuccess())
					{
						ToastUtil.showToast(this,"举报成功");
					} else
					{
						ToastUtil.showToast(this, res.getResultMsg());
					}
				} 
				break;

			default:
				break;
		}
	}

	@Override
	public void onFailure(int requestCode, int state, Object result) {
		// The base handler runs first; then the list branch undoes the page step and stops the
		// pull animation, and the like branch only closes the dialog.
		super.onFailure(requestCode, state, result);
		switch (requestCode)
		{

			case GET_REPLY_LIST:
				// Example: a pull-up failure at page 2 sets pageNo back to 1; page 0 stays 0.
				if(pageNo > 0) pageNo--;
				if(mDialog != null && mDialog.isShowing()) mDialog.dismiss();
				refreshScrollView.onRefreshComplete();
				break;
			case QUESTION_LIKE_CODE:
				if(mDialog != null && mDialog.isShowing()) mDialog.dismiss();
				break; 
			default:
				break;
		}
	}
	// 回复
	public void reply(String id, String userName)
	{
		// Opens the composer with "from" set to "Reply"; a RESULT_OK return reloads the list from
		// page 0 in onActivityResult.
		Intent intent = new Intent(this, SendCommentActivity.class);
		intent.putExtra("from", "Reply");
		intent.putExtra("replyId", id);
		intent.putExtra("userName", userName);
		startActivityForResult(intent, COMMENTLIST_REQUEST_CODE);

	}

	// 回复别人
	public void replyUser(String id, String userName)
	{
		// Stores the target for the dialogs: replyCommentId for delete and mUserName for the reply
		// entry of the type 9 menu. A reply whose user name equals the current user's name gets
		// the delete/reply menu; any other opens the composer at once.
		mUserName = userName;
		replyCommentId = id;
		if (userName.equals(JumpHelper.method.getUserName()))
		{
			String[] array = new String[] { "删除", "回复" };
			operateDialog(array, 9);
		} else
		{
			reply(id, userName);
		}

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK returns are handled; a cancelled composer or reward screen changes
		// nothing.
		if (resultCode == RESULT_OK) {
			if (requestCode == COMMENTLIST_REQUEST_CODE)
			{
				mDialog.show();
				pageNo = 0;
				request(GET_REPLY_LIST);
				isRefresh = true;
			} else if (requestCode == SANG_REQUEST_CODE)
			{
				// The reward is applied locally: flag, icon, colour and a count raised by one,
				// then resetRewardList draws the current user into the row. Example: a count of 2
				// becomes 3.
				isReward = true;
				item_tv_sang_count.setText("已打赏");
				mData.setRewarded(true);
				isRefresh = true;
				iv_sang.setBackgroundResource(R.drawable.icon_dashang);
				item_tv_sang_count.setTextColor(getResources().getColor(R.color.reward_color));
				int rewardCount = mData.getRewardCount();
				mData.setRewardCount(rewardCount+1);
				// 打赏人的头像和数量
				resetRewardList();
			}
		}
	}

	/**
	 * Draws the reward row after the current user rewards: slot one holds the current user's
	 * avatar, and slots two to five hold the first four entries of mData's reward list. It runs
	 * after the count was raised, so the text includes the new reward.
	 */
	private void resetRewardList() {
		int deafIconRes = R.drawable.ic_default_head;
		ImageLoaderHelper.getInstance().displayImage(JumpHelper.method.getUserHeadPic(), item_reward1, new DisplayImageOptions.Builder()
		.showImageForEmptyUri(deafIconRes).showImageOnFail(deafIconRes).showImageOnLoading(deafIconRes).cacheInMemory(true).build(), true);
		item_reward1.setVisibility(View.VISIBLE);
		
		item_reward_lay.setVisibility(View.VISIBLE);
		item_sang_count.setVisibility(View.VISIBLE);
		if(mData.getRewardUsers() != null && mData.getRewardUsers().size()>0){
			List<CreaterModel> rewardList=mData.getRewardUsers();
			if(rewardList.size() > 4){  //大于等于5个,显示前五个人。
				
				// Only four listed users fit beside the current user, and the text gets the "等"
				// prefix. Example: seven listed users and a count of 8 give four list avatars and
				// "等8人已打赏".
				ImageLoaderHelper.getInstance().displayImage(rewardList.get(0).getHeadPicFileName(), item_reward2, new DisplayImageOptions.Builder()
				.showImageForEmptyUri(deafIconRes).showImageOnFail(deafIconRes).showImageOnLoading(deafIconRes).cacheInMemory(true).build(), true);
		    	ImageLoaderHelper.getInstance().displayImage(rewardList.get(1).getHeadPicFileName(), item_reward3, new DisplayImageOptions.Builder()
		    	.showImageForEmptyUri(deafIconRes).showImageOnFail(deafIconRes).showImageOnLoading(deafIconRes).cacheInMemory(true).build(), true);
		    	ImageLoaderHelper.getInstance().displayImage(rewardList.get(2).getHeadPicFileName(), item_reward4, new DisplayImageOptions.Builder()
		    	.showImageForEmptyUri(deafIconRes).showImageOnFail(deafIconRes).showImageOnLoading(deafIconRes).cacheInMemory(true).build(), true);
			    ImageLoaderHelper.getInstance().displayImage(rewardList.get(3).getHeadPicFileName(), item_reward5, new DisplayImageOptions.Builder()
			    .showImageForEmptyUri(deafIconRes).showImageOnFail(deafIconRes).showImageOnLoading(deafIconRes).cacheInMemory(true).build(), true);
			    item_reward2.setVisibility(View.VISIBLE);
				item_reward3.setVisibility(View.VISIBLE);
				item_reward4.setVisibility(View.VISIBLE);
				item_reward5.setVisibility(View.VISIBLE);
				item_sang_count.setText("等"+mData.getRewardCount()+"人已打赏");
			}else{
				// With one to four listed users, the switch shows one slot per listed user after
				// the current user's slot and hides the rest. Example: two users fill slots two
				// and three and hide four and five.
				item_sang_count.setText(mData.getRewardCount()+"人已打赏");
				switch (rewardList.size()) {
				case 1:
					ImageLoaderHelper.getInstance().displayImage(rewardList.get(0).getHeadPicFileName(), item_reward2, new DisplayImageOptions.Builder()
					.showImageForEmptyUri(deafIconRes).showImageOnFail(deafIconRes).showImageOnLoading(deafIconRes).cacheInMemory(true).build(), true);
					item_reward2.setVisibility(View.VISIBLE);
					item_reward3.setVisibility(View.GONE);
					item_reward4.setVisibility(View.GONE);
					item_reward5.setVisibility(View.GONE);
					
					break;
				case 2:
					ImageLoaderHelper.getInstance().displayImage(rewardList.get(0).getHeadPicFileName(), item_reward2, new DisplayImageOptions.Builder()
					.showImageForEmptyUri(deafIconRes).showImageOnFail(deafIconRes).showImageOnLoading(deafIconRes).cacheInMemory(true).build(), true);
			    	ImageLoaderHelper.getInstance().displayImage(rewardList.get(1).getHeadPicFileName(), item_reward3, new DisplayImageOptions.Builder()
			    	.showImageForEmptyUri(deafIconRes).showImageOnFail(deafIconRes).showImageOnLoading(deafIconRes).cacheInMemory(true).build(), true);
			    	item_reward2.setVisibility(View.VISIBLE);
			    	item_reward3.setVisibility(View.VISIBLE);
			    	item_reward4.setVisibility(View.GONE);
			    	item_reward5.setVisibility(View.GONE);
					
					break;
				case 3:
					ImageLoaderHelper.getInstance().displayImage(rewardList.get(0).getHeadPicFileName(), item_reward2, new DisplayImageOptions.Builder()
					.showImageForEmptyUri(deafIconRes).showImageOnFail(deafIconRes).showImageOnLoading(deafIconRes).cacheInMemory(true).build(), true);
			    	ImageLoaderHelper.getInstance().displayImage(rewardList.get(1).getHeadPicFileName(), item_reward3, new DisplayImageOptions.Builder()
			    	.showImageForEmptyUri(deafIconRes).showImageOnFail(deafIconRes).showImageOnLoading(deafIconRes).cacheInMemory(true).build(), true);
			    	ImageLoaderHelper.getInstance().displayImage(rewardList.get(2).getHeadPicFileName(), item_reward4, new DisplayImageOptions.Builder()
			    	.showImageForEmptyUri(deafIconRes).showImageOnFail(deafIconRes).showImageOnLoading(deafIconRes).cacheInMemory(true).build(), true);
			    	item_reward2.setVisibility(View.VISIBLE);
			    	item_reward3.setVisibility(View.VISIBLE);
			    	item_reward4.setVisibility(View.VISIBLE);
			    	item_reward5.setVisibility(View.GONE);
					
					break;
				case 4:
					ImageLoaderHelper.getInstance().displayImage(rewardList.get(0).getHeadPicFileName(), item_reward2, new DisplayImageOptions.Builder()
					.showImageForEmptyUri(deafIconRes).showImageOnFail(deafIconRes).showImageOnLoading(deafIconRes).cacheInMemory(true).build(), true);
			    	ImageLoaderHelper.getInstance().displayImage(rewardList.get(1).getHeadPicFileName(), item_reward3, new DisplayImageOptions.Builder()
			    	.showImageForEmptyUri(deafIconRes).showImageOnFail(deafIconRes).showImageOnLoading(deafIconRes).cacheInMemory(true).build(), true);
			    	ImageLoaderHelper.getInstance().displayImage(rewardList.get(2).getHeadPicFileName(), item_reward4, new DisplayImageOptions.Builder()
			    	.showImageForEmptyUri(deafIconRes).showImageOnFail(deafIconRes).showImageOnLoading(deafIconRes).cacheInMemory(true).build(), true);
			    	ImageLoaderHelper.getInstance().displayImage(rewardList.get(3).getHeadPicFileName(), item_reward5, new DisplayImageOptions.Builder()
			    	.showImageForEmptyUri(deafIconRes).showImageOnFail(deafIconRes).showImageOnLoading(deafIconRes).cacheInMemory(true).build(), true);
			    	item_reward2.setVisibility(View.VISIBLE);
			    	item_reward3.setVisibility(View.VISIBLE);
			    	item_reward4.setVisibility(View.VISIBLE);
			    	item_reward5.setVisibility(View.VISIBLE);
				default:
					break;
				}
				
			}
		}else{
			// With no listed rewarders the current user is the only one shown, so the text is
			// fixed at one.
			item_sang_count.setText("1人已打赏");
			item_reward2.setVisibility(View.GONE);
			item_reward3.setVisibility(View.GONE);
			item_reward4.setVisibility(View.GONE);
			item_reward5.setVisibility(View.GONE);
		}
		
	}
	/**
	 * Question type 1, 2 or 3 opens the matching detail screen with the question id and then
	 * finishes; any other type leaves this screen open. Without data it just finishes.
	 */
	protected void backPage() {
		if(mData != null){
			switch (mData.getQuestionType()) {
			case 1:   //话题
				Intent topicIntent = new Intent(this,ArticleActivity.class);
				topicIntent.putExtra("topicId", mData.getQuestionId());
				startActivity(topicIntent);
				finish();
				break;
			case 2:  //问答
				Intent questionIntent = new Intent(this,AskDetailActivity.class);
				questionIntent.putExtra("topicId", mData.getQuestionId());
				startActivity(questionIntent);
				finish();
				break;
			case 3: //悬赏令
				Intent exceptionalIntent = new Intent(this,RewardDetailActivity.class);
				exceptionalIntent.putExtra("topicId", mData.getQuestionId());
				startActivity(exceptionalIntent);
				finish();
				break;
			}
		}else{
			finish();
		}
	}
	@Override
	public void onDestroy() { 
		super.onDestroy();
		// When isRefresh is set, mType 1, 2 or 3 picks TYPE_REFRESH_ARTICLE,
		// TYPE_REFRESH_ASK_ARTICLE or TYPE_REFRESH_REWARD_ARTICLE.
		if(isRefresh){
			if(mType == 1){
				EventBus.getDefault().post(new QaEvent(QaEvent.TYPE_REFRESH_ARTICLE));
			}else if(mType == 2){
				EventBus.getDefault().post(new QaEvent(QaEvent.TYPE_REFRESH_ASK_ARTICLE));
			}else if(mType == 3){
				EventBus.getDefault().post(new QaEvent(QaEvent.TYPE_REFRESH_REWARD_ARTICLE));
			}
		}
		// When the screen was opened with from "best" and a like happened, the best event for type
		// 2 or 3 carries likeStatus.
		if( isClickRefresh && !TextUtils.isEmpty(mFrom) && mFrom.equals("best")){
				if (mType == 2) 
				{
					EventBus.getDefault().post(new QaEvent(QaEvent.TYPE_REFRESH_ASK_ARTICLE_BEST,likeStatus));
				}else if (mType == 3) 
				{
					EventBus.getDefault().post(new QaEvent(QaEvent.TYPE_REFRESH_REWARD_ARTICLE_BEST,likeStatus));
				}
			}
		
		// The player is released and the EventBus registration from onCreate removed last.
		if(voicePlayImpl != null){
			voicePlayImpl.onDestory();
		}
		EventBus.getDefault().unregister(this);
	}
	@Override
	protected void onStop() {  //stop的时候要停止播放
		super.onStop();
		if(voicePlayImpl != null ){
			voicePlayImpl.stopPlay();
		}
	}
	
	/**
	 * EventBus calls this on the main thread for each QaEvent. On TYPE_PLAY_VOICE it clicks the
	 * row after mPosition, which runs the item listener and so plays the next supplement in turn.
	 * Example: with three rows and mPosition 1, row 2 is clicked; at row 2 the check fails and
	 * playback stops advancing.
	 */
	public void onEventMainThread(QaEvent event) {
		if (event.getWhat() == QaEvent.TYPE_PLAY_VOICE) {
			if(mPosition != -1 && mPosition < mSiriAdapter.getDataSet().size()-1){
				siri_list.performItemClick(siri_list.getChildAt(mPosition+1), mPosition+1, siri_list.getItemIdAtPosition(mPosition+1));
				
			}
		}
	}
	
	/**
	 * Builds the action menu for a comment not in status 2. Being the topic creator adds the pin
	 * entry; being the comment's author offers delete, otherwise report. Types: 3 is creator and
	 * author, 4 creator only, 1 author only, 2 neither. It also sets mTopicType and replyCommentId
	 * for the later request.
	 */
	public void commentLayClick(CommentListData data) {
		mTopicType = "2";
		if (data.getUser() != null && data.getStatus() != 2) {
			replyCommentId = data.getId();
			// mCreatorId comes from the "creatorId" extra and equals is called on it, so that
			// extra must be set.
			boolean topicCreater = mCreatorId.equals(JumpHelper.method.getUserId());
			boolean childCreater = data.getUser().getUserId().equals(JumpHelper.method.getUserId());
			if(topicCreater){
				if(childCreater){
					String[] array = {"置顶","删除"};
					operateDialog(array,3);
				}else{
					String[] array = {"置顶","举报","删除"};
					operateDialog(array,4);
				}
			}else{
				if(childCreater){
					String[] array = {"删除"};
					operateDialog(array,1);
				}else{
					String[] array = {"举报"};
					operateDialog(array,2);
				}
			}
		}
			
	}

	/**
	 * Type 9 menus are left as they are; every other type gets the collect or uncollect label in
	 * front. Example: {"删除"} with type 1 becomes {"收藏", "删除"} when not collected.
	 */
	private String[] getNewArray(String[] array, int type) {
		if (type != 9) {
			String[] newArray = new String[array.length + 1];
			newArray[0] = mData.isCollected() ? "取消收藏" : "收藏";
			for (int i = 0; i < array.length; i++) {
				newArray[i + 1] = array[i];
			}
			array = newArray;
		}
		return array;
	}

	private void collectTopic() {
		boolean isCansee = true;
		if (mData != null) {
			if (mData.isCollected()) {
			}
			// Collecting goes ahead only when the auth check passes; the local isCansee turns
			// false in that case.
			if (mData != null && UIHelper.checkMoreAuth(true, this)) {
				isCansee = false;
			}
			if (!isCansee) {
				final boolean isCollect = mData.isCollected();
				String id = mData.getId();
				
				// Cancelling posts the id as "dataId" to the cancel path, adding posts it as "id";
				// the type comes from getCollectType.
				String url = isCollect ? MutualAction.getCommonURL("faq/collect/cancel") : MutualAction.getCommonURL("faq/collect");
				QuiclyHttpUtils.createMap()
						.put("type", getCollectType())
						.put(isCollect ? "dataId" : "id", id)
				.request(url, BaseResponse.class, new QuiclyHttpUtils.Callback<BaseResponse>() {
							@Override
							public void call(boolean success, BaseResponse result, String json) {
								// On failure the response message is shown; on success the
								// collected flag flips, so the next menu shows the other label.
								if (!success) {
									QuiclyHttpUtils.toast(getApplicationContext(), result);
						  		}else{
									mData.setCollected(!isCollect);
									ToastUtil.showToast(getBaseContext(), isCollect ? "取消收藏成功" : "收藏成功");
								}
							}
				});
			}
		}
	}

	public void operateDialog(final String[] array, final int type) {
		// Shows array behind the collect entry and dispatches a pick by the original array's
		// length, the type and the position.
		final String[] newArray = getNewArray(array,type);
		ActionSheet.createBuilder(this, getSupportFragmentManager())
		.setCancelButtonTitle("取消")
		.setOtherButtonTitles(newArray)
		.setCancelableOnTouchOutside(true)
		.setListener(new ActionSheet.ActionSheetListener() {
			@Override
			public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
			}
			@Override
			public void onOtherButtonClick(ActionSheet actionSheet, int index) {
				// Both collect labels contain "收藏", so either one goes to collectTopic.
				if(newArray[index].contains("收藏")){
					collectTopic();
				}else{
					// When the collect entry was prepended, the index is shifted back by one so it
					// points into array. Example: type 4 with {"置顶","举报","删除"} shows four items;
					// tapping the third, index 2, becomes 1, which opens reportDialog.
					if(newArray[0].contains("收藏")){
						index--;
					}
					// Single-entry menus: type 1 deletes, type 2 reports.
					if(array.length == 1){
						if(type == 1){
							delDialog();
						}else if(type == 2){
							reportDialog();
						}
					}else if(array.length == 2){
						// Two entries: index 0 pins for types 3 and 4 and deletes for type 9;
						// index 1 opens the composer for type 9 and deletes otherwise.
						if(index == 0){
							if(type == 3){
								setTopDialog();
							}else if(type == 4){
								setTopDialog();
							}else if(type == 9){
								delDialog();
							}
						}else if(index == 1){
							if(type == 9){
								reply(replyCommentId,mUserName);
							}else{
								delDialog();
							}
						}
					}else if(array.length == 3){
						// Three entries: for type 5 index 0 sets best answer and 1 pins; for types
						// 4 and 6 index 0 pins and 1 reports; index 2 deletes.
						if(index == 0){
							if(type == 5){
								bestAnswerDialog();
							}else if(type == 6 || type == 4){
								setTopDialog();
							}
						}else if(index == 1){
							if(type == 5){
								setTopDialog();
							}else if(type == 6 || type == 4){
								reportDialog();
							}
						}else if(index == 2){
							delDialog();
						}
					}else if(array.length == 4){
						// Four entries map in order to best answer, pin, report and delete.
						if(index == 0){
							bestAnswerDialog();
						}else if(index == 1){
							setTopDialog();
						}else if(index == 2){
							reportDialog();
						}else if(index == 3){
							delDialog();
						}
					}
				}
			}
		}).show();
	}

	public void bestAnswerDialog() {
		// Only the second button shows the progress dialog and sends SET_BEST_CODE; the first just
		// closes the dialog.
		final MessageDialog messageDialog = new MessageDialog(this,null,getResources().getString(R.string.qa_search_cancel),getResources().getString(R.string.common_confirm),getResources().getString(R.string.aq_setbest_confirm),false);
		messageDialog.setBtn2ClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
					messageDialog.dismiss();
					mDialog.show();
					request(SET_BEST_CODE);
			}
		});
		messageDialog.setBtn1ClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				messageDialog.dismiss();
			}
		});
		messageDialog.show();
	}
	/**
	 * Shared between the menus, the dialogs and doInBackground: mTopicType and mReason feed the
	 * report call, mUserName the reply entry, and replyCommentId the top, delete, best and report
	 * calls.
	 */
	private String mTopicType,mReason,mUserName,replyCommentId;
	
	public void reportDialog() {
		// Requires a signed-in user. The chosen label text itself is stored as mReason and sent
		// with the report.
		if (UIHelper.checkSignedIn(true, this)) {
			final String[] array = new String[] { "广告或垃圾信息", "色情低俗内容", "违法信息", "其他" };
			ActionSheet.createBuilder(this, getSupportFragmentManager())
			.setCancelButtonTitle("取消")
			.setOtherButtonTitles(array)
			.setCancelableOnTouchOutside(true)
			.setListener(new ActionSheet.ActionSheetListener() {
				@Override
				public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
				}
				@Override
				public void onOtherButtonClick(ActionSheet actionSheet, int index) {
					mReason = array[index];
					request(CHECK_REPORT);
				}
			}).show();
			
		}
	}

	public void delDialog() {
		// Requires a signed-in user; confirming shows the progress dialog and sends
		// GET_DELETE_REPLY, whose success reloads page 0.
		if (UIHelper.checkSignedIn(true, this))
		{
			final MessageDialog messageDialog = new MessageDialog(this,null,getResources().getString(R.string.qa_search_cancel),getResources().getString(R.string.common_confirm),getResources().getString(R.string.aq_delete_confirm),false);
			messageDialog.setBtn2ClickListener(new android.view.View.OnClickListener() {
				public void onClick(View v) {
						messageDialog.dismiss();
						mDialog.show();
						request(GET_DELETE_REPLY);
				}
			});
			messageDialog.setBtn1ClickListener(new android.view.View.OnClickListener() {
				public void onClick(View v) {
					messageDialog.dismiss();
				}
			});
			messageDialog.show();
		}
	}

	public void setTopDialog() {
		// Confirming sends REPLY_TOP for replyCommentId without showing the progress dialog, and
		// no sign-in check is made here.
		final MessageDialog messageDialog = new MessageDialog(this,null,getResources().getString(R.string.qa_search_cancel),getResources().getString(R.string.common_confirm),getResources().getString(R.string.set_top_confirm),false);
		messageDialog.setBtn2ClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				if (!mData.isStickTop()) {
					
				}
				messageDialog.dismiss();
				request(REPLY_TOP);
			}
		});
		messageDialog.setBtn1ClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				messageDialog.dismiss();
			}
		});
		messageDialog.show();
	}
	
	private void setLikeUser(TextView tv) {
		// A non-empty getLikeUserStr is used as it is; otherwise the text is built from
		// getLikeUsers, and no usable names hide the view.
		if (TextUtils.isEmpty(mData.getLikeUserStr())) {
			if(mData.getLikeUsers()!=null){
				List<CreaterModel> likeUsers = mData.getLikeUsers();
				if(likeUsers.size()>0){
					StringBuffer stringBuffer = new StringBuffer();
					// With more than 10 likes, names 0 to 8 are each followed by "、" and the tenth
					// (or last) name gets "等N人点赞", e.g. 25 likes and 12 names in the list gives
					// ten names then "等25人点赞". With 10 or fewer likes, every name in the list is
					// joined with "、".
					if(mData.getLikeCount()>10){
						for (int i = 0; i < likeUsers.size(); i++) {
							stringBuffer.append(likeUsers.get(i).getName());
							if(i<9 && i<likeUsers.size()-1){
								stringBuffer.append("、");
							}else{
								stringBuffer.append("等"+mData.getLikeCount()+"人点赞");
								break;
							}
						}
					}else{
						for (int i = 0; i < likeUsers.size(); i++) {
							stringBuffer.append(likeUsers.get(i).getName());
							if(i<likeUsers.size()-1){
								stringBuffer.append("、");
							}
						}
					}
					tv.setVisibility(View.VISIBLE);
					// The two leading spaces let setLikeStr cover the first one with the thumb
					// icon.
					setLikeStr(tv, ExpressionParser.getInstance(this).addSmileySpans("  " + stringBuffer.toString(), false));
				}else{
					tv.setText("");
					tv.setVisibility(View.GONE);
				}
				
			}else{
				tv.setText("");
				tv.setVisibility(View.GONE);
			}
			
		} else {
			// A string of only spaces counts as empty and hides the line.
			if(mData.getLikeUserStr().toString().trim().equals("")){
				tv.setVisibility(View.GONE);
			}else{
				tv.setVisibility(View.VISIBLE);
				setLikeStr(tv, ExpressionParser.getInstance(this).addSmileySpans("  " + mData.getLikeUserStr(), false));
			}
		}
	}

	/**
	 * Covers the first character of source with a 15dp thumb drawable through an ImageSpan over
	 * 0..1, so source must be at least one character long; the callers prepend two spaces.
	 */
	private void setLikeStr(TextView tv, CharSequence source) {
		Drawable drawable1 = getResources().getDrawable(R.drawable.mutual_good_click);
		drawable1.setBounds(0, 0, CommonUtils.dip2px(this, 15.0F), CommonUtils.dip2px(this, 15.0F));
		ImageSpan span = new ImageSpan(drawable1);
		SpannableString spanStr = new SpannableString(source);
		spanStr.setSpan(span, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		tv.setText(spanStr);
	}
	
	/**
	 * Draws up to five rewarder avatars from mData's reward list in list order. Above five listed
	 * users the text gets the "等" prefix; five or fewer give one visible slot per user and the
	 * plain count. A null or empty list hides the whole row. Example: three users and a count of 3
	 * show slots one to three and "3人已打赏".
	 */
	private void setRewardUser() {
		int deafIconRes = R.drawable.ic_default_head;
		if(mData.getRewardUsers() != null && mData.getRewardUsers().size()>0){
			item_reward_lay.setVisibility(View.VISIBLE);
			item_sang_count.setVisibility(View.VISIBLE);
			List<CreaterModel> rewardList=mData.getRewardUsers();
			if(rewardList.size() > 5){  //大于等于6个,显示前5个人。
				
				ImageLoaderHelper.getInstance().displayImage(rewardList.get(0).getHeadPicFileName(), item_reward1, new DisplayImageOptions.Builder()
				.showImageForEmptyUri(deafIconRes).showImageOnFail(deafIconRes).showImageOnLoading(deafIconRes).cacheInMemory(true).build(), true);
		    	ImageLoaderHelper.getInstance().displayImage(rewardList.get(1).getHeadPicFileName(), item_reward2, new DisplayImageOptions.Builder()
		    	.showImageForEmptyUri(deafIconRes).showImageOnFail(deafIconRes).showImageOnLoading(deafIconRes).cacheInMemory(true).build(), true);
		    	ImageLoaderHelper.getInstance().displayImage(rewardList.get(2).getHeadPicFileName(), item_reward3, new DisplayImageOptions.Builder()
		    	.showImageForEmptyUri(deafIconRes).showImageOnFail(deafIconRes).showImageOnLoading(deafIconRes).cacheInMemory(true).build(), true);
				ImageLoaderHelper.getInstance().displayImage(rewardList.get(3).getHeadPicFileName(), item_reward4, new DisplayImageOptions.Builder()
				.showImageForEmptyUri(deafIconRes).showImageOnFail(deafIconRes).showImageOnLoading(deafIconRes).cacheInMemory(true).build(), true);
			    ImageLoaderHelper.getInstance().displayImage(rewardList.get(4).getHeadPicFileName(), item_reward5, new DisplayImageOptions.Builder()
			    .showImageForEmptyUri(deafIconRes).showImageOnFail(deafIconRes).showImageOnLoading(deafIconRes).cacheInMemory(true).build(), true);
			    item_reward1.setVisibility(View.VISIBLE);
				item_reward2.setVisibility(View.VISIBLE);
				item_reward3.setVisibility(View.VISIBLE);
				item_reward4.setVisibility(View.VISIBLE);
				item_reward5.setVisibility(View.VISIBLE);
				item_sang_count.setText("等"+mData.getRewardCount()+"人已打赏");
			}else{
				item_sang_count.setText(mData.getRewardCount()+"人已打赏");
				switch (rewardList.size()) {
				case 1:
					ImageLoaderHelper.getInstance().displayImage(rewardList.get(0).getHeadPicFileName(), item_reward1, new DisplayImageOptions.Builder()
					.showImageForEmptyUri(deafIconRes).showImageOnFail(deafIconRes).showImageOnLoading(deafIconRes).cacheInMemory(true).build(), true);
					item_reward1.setVisibility(View.VISIBLE);
					item_reward2.setVisibility(View.GONE);
					item_reward3.setVisibility(View.GONE);
					item_reward4.setVisibility(View.GONE);
					item_reward5.setVisibility(View.GONE);
					
					break;
				case 2:
					ImageLoaderHelper.getInstance().displayImage(rewardList.get(0).getHeadPicFileName(), item_reward1, new DisplayImageOptions.Builder()
					.showImageForEmptyUri(deafIconRes).showImageOnFail(deafIconRes).showImageOnLoading(deafIconRes).cacheInMemory(true).build(), true);
			    	ImageLoaderHelper.getInstance().displayImage(rewardList.get(1).getHeadPicFileName(), item_reward2, new DisplayImageOptions.Builder()
			    	.showImageForEmptyUri(deafIconRes).showImageOnFail(deafIconRes).showImageOnLoading(deafIconRes).cacheInMemory(true).build(), true);
			    	item_reward1.setVisibility(View.VISIBLE);
			    	item_reward2.setVisibility(View.VISIBLE);
			    	item_reward3.setVisibility(View.GONE);
			    	item_reward4.setVisibility(View.GONE);
			    	item_reward5.setVisibility(View.GONE);
					
					break;
				case 3:
					ImageLoaderHelper.getInstance().displayImage(rewardList.get(0).getHeadPicFileName(), item_reward1, new DisplayImageOptions.Builder()
					.showImageForEmptyUri(deafIconRes).showImageOnFail(deafIconRes).showImageOnLoading(deafIconRes).cacheInMemory(true).build(), true);
			    	ImageLoaderHelper.getInstance().displayImage(rewardList.get(1).getHeadPicFileName(), item_reward2, new DisplayImageOptions.Builder()
			    	.showImageForEmptyUri(deafIconRes).showImageOnFail(deafIconRes).showImageOnLoading(deafIconRes).cacheInMemory(true).build(), true);
			    	ImageLoaderHelper.getInstance().displayImage(rewardList.get(2).getHeadPicFileName(), item_reward3, new DisplayImageOptions.Builder()
			    	.showImageForEmptyUri(deafIconRes).showImageOnFail(deafIconRes).showImageOnLoading(deafIconRes).cacheInMemory(true).build(), true);
			    	item_reward1.setVisibility(View.VISIBLE);
			    	item_reward2.setVisibility(View.VISIBLE);
			    	item_reward3.setVisibility(View.VISIBLE);
			    	item_reward4.setVisibility(View.GONE);
			    	item_reward5.setVisibility(View.GONE);
					
					break;
				case 4:
					ImageLoaderHelper.getInstance().displayImage(rewardList.get(0).getHeadPicFileName(), item_reward1, new DisplayImageOptions.Builder()
					.showImageForEmptyUri(deafIconRes).showImageOnFail(deafIconRes).showImageOnLoading(deafIconRes).cacheInMemory(true).build(), true);
			    	ImageLoaderHelper.getInstance().displayImage(rewardList.get(1).getHeadPicFileName(), item_reward2, new DisplayImageOptions.Builder()
			    	.showImageForEmptyUri(deafIconRes).showImageOnFail(deafIconRes).showImageOnLoading(deafIconRes).cacheInMemory(true).build(), true);
			    	ImageLoaderHelper.getInstance().displayImage(rewardList.get(2).getHeadPicFileName(), item_reward3, new DisplayImageOptions.Builder()
			    	.showImageForEmptyUri(deafIconRes).showImageOnFail(deafIconRes).showImageOnLoading(deafIconRes).cacheInMemory(true).build(), true);
			    	ImageLoaderHelper.getInstance().displayImage(rewardList.get(3).getHeadPicFileName(), item_reward4, new DisplayImageOptions.Builder()
			    	.showImageForEmptyUri(deafIconRes).showImageOnFail(deafIconRes).showImageOnLoading(deafIconRes).cacheInMemory(true).build(), true);
			    	item_reward1.setVisibility(View.VISIBLE);
			    	item_reward2.setVisibility(View.VISIBLE);
			    	item_reward3.setVisibility(View.VISIBLE);
			    	item_reward4.setVisibility(View.VISIBLE);
			    	item_reward5.setVisibility(View.GONE);
			    	
					break;
				case 5:
					ImageLoaderHelper.getInstance().displayImage(rewardList.get(0).getHeadPicFileName(), item_reward1, new DisplayImageOptions.Builder()
					.showImageForEmptyUri(deafIconRes).showImageOnFail(deafIconRes).showImageOnLoading(deafIconRes).cacheInMemory(true).build(), true);
			    	ImageLoaderHelper.getInstance().displayImage(rewardList.get(1).getHeadPicFileName(), item_reward2, new DisplayImageOptions.Builder()
			    	.showImageForEmptyUri(deafIconRes).showImageOnFail(deafIconRes).showImageOnLoading(deafIconRes).cacheInMemory(true).build(), true);
			    	ImageLoaderHelper.getInstance().displayImage(rewardList.get(2).getHeadPicFileName(), item_reward3, new DisplayImageOptions.Builder()
			    	.showImageForEmptyUri(deafIconRes).showImageOnFail(deafIconRes).showImageOnLoading(deafIconRes).cacheInMemory(true).build(), true);
			    	ImageLoaderHelper.getInstance().displayImage(rewardList.get(3).getHeadPicFileName(), item_reward4, new DisplayImageOptions.Builder()
			    	.showImageForEmptyUri(deafIconRes).showImageOnFail(deafIconRes).showImageOnLoading(deafIconRes).cacheInMemory(true).build(), true);
			    	ImageLoaderHelper.getInstance().displayImage(rewardList.get(4).getHeadPicFileName(), item_reward5, new DisplayImageOptions.Builder()
			    	.showImageForEmptyUri(deafIconRes).showImageOnFail(deafIconRes).showImageOnLoading(deafIconRes).cacheInMemory(true).build(), true);
			    	item_reward1.setVisibility(View.VISIBLE);
			    	item_reward2.setVisibility(View.VISIBLE);
			    	item_reward3.setVisibility(View.VISIBLE);
			    	item_reward4.setVisibility(View.VISIBLE);
			    	item_reward5.setVisibility(View.VISIBLE);
					break;
				default:
					break;
				}
				
			}
		}else{
			item_reward1.setVisibility(View.GONE);
			item_reward2.setVisibility(View.GONE);
			item_reward3.setVisibility(View.GONE);
			item_reward4.setVisibility(View.GONE);
			item_reward5.setVisibility(View.GONE);
			item_reward_lay.setVisibility(View.GONE);
			item_sang_count.setVisibility(View.GONE);
		}
	}
	/**
	 * Appends like names to a buffer that may already hold a prefix. The "等…人点赞" ending depends on
	 * mData's stored like count being over 10, while the number printed is count. Example: stored
	 * count 11, count 12 and three names give the three names joined by "、" then "等12人点赞".
	 */
	private void getStingBuffer(StringBuffer stringBuffer, CommentListData mData, int count) {
		if (mData.getLikeCount() > 10) {
			for (int i = 0; i < mData.getLikeUsers().size(); i++) {
				stringBuffer.append(mData.getLikeUsers().get(i).getName());
				if (i < 9 && i < mData.getLikeUsers().size() - 1) {
					stringBuffer.append("、");
				} else {
					stringBuffer.append("等" + count + "人点赞");
					break;
				}
			}
		} else {
			for (int i = 0; i < mData.getLikeUsers().size(); i++) {
				stringBuffer.append(mData.getLikeUsers().get(i).getName());
				if (i < mData.getLikeUsers().size() - 1) {
					stringBuffer.append("、");
				}
			}
		}
	}
	/**
	 * Hides the view for blank text; otherwise applies smiley spans and then covers the first
	 * character with the 15dp thumb icon, so non-blank content should start with a spare
	 * character.
	 */
	private void resetLikeUser(String likeContent, TextView tv) {
		if ("".equals(likeContent.trim())) {
			tv.setVisibility(View.GONE);
		} else {
			tv.setVisibility(View.VISIBLE);
			Drawable drawable1 = getResources().getDrawable(R.drawable.mutual_good_click);
			drawable1.setBounds(0, 0, CommonUtils.dip2px(this, 15.0F), CommonUtils.dip2px(this, 15.0F));
			ImageSpan span = new ImageSpan(drawable1);
			SpannableString spanStr = new SpannableString(ExpressionParser.getInstance(this).addSmileySpans(likeContent, false));
			spanStr.setSpan(span, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			tv.setText(spanStr);
		}
	}
	/**
	 * Type value sent with collect and uncollect requests; it is protected, so a subclass can
	 * override it.
	 */
	protected String getCollectType() {
		return 2+"";
	}
}
