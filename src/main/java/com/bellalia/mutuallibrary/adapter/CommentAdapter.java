/*
 * Binds each CommentListData in the adapter's list to a comment row: author (a department or a
 * user), body text with emoticon spans, pictures, likers, rewarders, nested replies and action
 * buttons. getView inflates or reuses a row, caches its views in a ViewHolder, and resets every
 * view's state because rows are recycled. Clicks are sent to the host activity through instanceof
 * checks on mActivity, or to protected hooks that subclasses may override. likeClick calls the
 * server to toggle a like, updates the clicked item and the matching entry in the inherited
 * dataSet, and then calls notifyDataSetChanged so the rows are bound again from that model.
 */
package com.bellalia.mutuallibrary.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bellalia.common.Cts;
import com.bellalia.common.async.AsyncTaskManager;
import com.bellalia.common.async.OnDataListener;
import com.bellalia.common.http.HttpException;
import com.bellalia.common.utils.CommonUtils;
import com.bellalia.common.utils.DisplayUtil;
import com.bellalia.common.utils.ExpressionParser;
import com.bellalia.common.utils.JumpHelper;
import com.bellalia.common.utils.TimeUtils;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.utils.UIHelper;
import com.bellalia.common.widget.LayerImageLayout;
import com.bellalia.common.widget.LoginClick;
import com.bellalia.common.widget.NoScrollerGridView;
import com.bellalia.common.widget.NoScrollerListView;
import com.bellalia.mutuallibrary.R;
import com.bellalia.mutuallibrary.activity.ArticleActivity;
import com.bellalia.mutuallibrary.activity.AskDetailActivity;
import com.bellalia.mutuallibrary.activity.LikeListActivity;
import com.bellalia.mutuallibrary.activity.ReplyListActivity;
import com.bellalia.mutuallibrary.activity.RewardDetailActivity;
import com.bellalia.mutuallibrary.http.action.MutualAction;
import com.bellalia.mutuallibrary.model.CommentListData;
import com.bellalia.mutuallibrary.model.CreaterModel;
import com.bellalia.mutuallibrary.model.DeptVo;
import com.bellalia.mutuallibrary.model.LikeResponse;
import com.bellalia.mutuallibrary.views.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 问答回复
 */
public class CommentAdapter extends BaseAdapter<CommentListData> {

	/**
	 * Null when the one-argument constructor is used; then every instanceof dispatch below matches
	 * nothing, so reply, reward, operate, load-more and copy actions do nothing, and the UIHelper
	 * checks receive null.
	 */
	protected Activity mActivity;
	protected Context mContext;
	protected LayoutInflater mInflater;
	/**
	 * Row count set through addTotal; its only use is deciding whether the last row shows the
	 * all-loaded footer, so it must equal the number of items in the list.
	 */
	protected int mTotal;
	
	/**
	 * Leaves mActivity null; suitable only where the activity-routed callbacks are not needed or
	 * are overridden.
	 */
	public CommentAdapter(Context context) {
		super(context);
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}
	
	/**
	 * The context drives inflation and resources, while the activity is the target of click
	 * dispatch and login checks.
	 */
	public CommentAdapter(Context context,Activity activity) {
		super(context);
		this.mActivity = activity;
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}
	
	/**
	 * Must be called again whenever the list size changes, or the footer check in getCommentView
	 * compares against a stale count.
	 */
	public void addTotal(int total){
		mTotal = total;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		// Both item lookup and binding go through getCommentView, so subclasses can reuse the
		// binding logic with a bean of their own.
		CommentListData mBean = getItem(position);
		convertView = this.getCommentView(position, mBean, convertView);
		return convertView;
	}
	
	/**
	 * Builds or refreshes one row. Each visibility and text is set in both directions because a
	 * recycled row still carries the previous item's state.
	 */
	public View getCommentView(final int position, final CommentListData mBean,View convertView) {
		ViewHolder holder;
		// A convertView without a ViewHolder tag is treated as fresh and replaced by a new
		// inflation.
		if (convertView != null && convertView.getTag() != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
				// Inflating with a null parent means the root layout params from the XML are not
				// applied.
				convertView = mInflater.inflate(R.layout.mutual_comment_item, null);
				holder.item_iv_avater = getViewById(convertView,
						R.id.item_iv_avater);
				holder.item_txt_name = getViewById(convertView,
						R.id.item_txt_name);
				holder.item_hospital_txt = getViewById(
						convertView, R.id.item_hospital_txt);
				holder.item_txt_dept = getViewById(convertView,
						R.id.item_txt_dept);
				holder.item_txt_position = getViewById(
						convertView, R.id.item_txt_position);
				holder.item_operate = getViewById(convertView,
						R.id.item_operate);
				holder.item_content_txt = getViewById(convertView,
						R.id.item_content_txt);
				holder.item_gridview = getViewById(convertView,
						R.id.item_gridview);
				holder.item_get_credits = getViewById(convertView,
						R.id.item_get_credits);
				holder.item_already_delete = getViewById(convertView,
						R.id.item_already_delete);
				holder.item_reward_lay = getViewById(convertView,
						R.id.item_reward_lay);
				holder.lil_item_reward = getViewById(convertView,
						R.id.lil_item_reward);
				holder.item_sang_count = getViewById(convertView,
						R.id.item_sang_count);
				holder.item_like = getViewById(convertView,
						R.id.item_like);
				holder.item_txt_time = getViewById(convertView,
						R.id.item_txt_time);
				holder.item_comment_txt = getViewById(convertView,
						R.id.item_comment_txt);
				holder.item_zan_img = getViewById(
						convertView, R.id.item_zan_img);
				holder.item_zan_count = getViewById(
						convertView, R.id.item_zan_count);
				holder.item_lay_sang = getViewById(
						convertView, R.id.item_lay_sang);
				holder.item_tv_sang_count = getViewById(
						convertView, R.id.item_tv_sang_count);
				holder.item_iv_sang = getViewById(convertView,
						R.id.item_iv_sang);
				holder.item_reply_list = getViewById(
						convertView, R.id.item_reply_list);
				// 加载更多评论
				holder.item_load_more = getViewById(convertView,
						R.id.item_load_more);
				holder.item_lay_zan = getViewById(convertView,
						R.id.item_lay_zan);
				holder.all_load_complete = getViewById(convertView,
						R.id.all_load_complete);
				holder.iv_top = getViewById(convertView,
						R.id.iv_top);
				convertView.setTag(holder);
		}
		// Keeps the nested list and grid from taking focus, which in a ListView row can stop the
		// row itself from receiving clicks.
		holder.item_reply_list.setFocusable(false);
		holder.item_gridview.setFocusable(false);
		int deafIconRes = R.drawable.ic_default_head;
		if(mBean.isStickTop()){
			holder.iv_top.setVisibility(View.VISIBLE);
		}else{
			holder.iv_top.setVisibility(View.GONE);
		}
		// Department authors take priority over user authors. The name is the department name and
		// child name joined with no separator, e.g. "A" and "B" give "AB". The dept and position
		// fields are cleared and the hospital field is hidden when empty.
		if(mBean.getDeptVO()!=null){
			DeptVo deptVo = mBean.getDeptVO();
			// The "-small1" suffix is appended to the raw logo URL. If the load fails, the default
			// head image is shown.
			Glide.with(getContext()).load(deptVo.getLogoUrl()+"-small1").diskCacheStrategy(DiskCacheStrategy.SOURCE).error(R.drawable.ic_default_head).into(holder.item_iv_avater);
			StringBuffer stringBuffer = new StringBuffer();
			if(!TextUtils.isEmpty(deptVo.getDeptName())){
				stringBuffer.append(deptVo.getDeptName());
			}
			if(!TextUtils.isEmpty(deptVo.getChildName())){
				stringBuffer.append(deptVo.getChildName());
			}
			holder.item_txt_name.setText(stringBuffer.toString());
			holder.item_txt_position.setText("");
			if(TextUtils.isEmpty(deptVo.getHospitalName())){
				holder.item_hospital_txt.setText("");
				holder.item_hospital_txt.setVisibility(View.GONE);
			}else{
				holder.item_hospital_txt.setText(deptVo.getHospitalName());
				holder.item_hospital_txt.setVisibility(View.VISIBLE);
			}
			holder.item_txt_dept.setText("");
			holder.item_txt_dept.setVisibility(View.GONE);
		}else{
			// For a user author, hospital and dept are shown again because a recycled department
			// row may have hidden them.
			holder.item_hospital_txt.setVisibility(View.VISIBLE);
			holder.item_txt_dept.setVisibility(View.VISIBLE);
			if(mBean.getUser()!=null){
				Glide.with(getContext()).load(mBean.getUser().getHeadPicFileName()+"-small1").diskCacheStrategy(DiskCacheStrategy.SOURCE).error(R.drawable.ic_default_head).into(holder.item_iv_avater);
				// A user with no doctor record passes empty title and department strings, so
				// nameJointString always gets non-null arguments.
				holder.item_txt_name
						.setText(CommonUtils.nameJointString(mBean.getUser().getName(), mBean.getUser().getDoctor() == null?"":mBean.getUser().getDoctor().getTitle(),mBean.getUser().getDoctor() == null?"":mBean.getUser().getDoctor().getDepartments()));
				holder.item_txt_position.setText("");
				holder.item_txt_dept.setText("");
				if(mBean.getUser().getDoctor() != null){
					holder.item_hospital_txt.setText(mBean.getUser().getDoctor().getHospital());
				}else{
					holder.item_hospital_txt.setText("");
				}
			}
		}
		// The body passes through ExpressionParser so that emoticon codes render as image spans. A
		// missing content or body gives an empty text.
		if (mBean.getContent()!=null && mBean.getContent().getMainBody() != null) {
			holder.item_content_txt.setText(ExpressionParser.getInstance(mContext).addSmileySpans(mBean.getContent().getMainBody(),false));
		} else {
			holder.item_content_txt.setText("");
		}
		holder.item_reply_list.setFocusable(false);
		//状态 2 为已删除
		if(mBean.getStatus()==2){
			holder.item_already_delete.setVisibility(View.VISIBLE);
			holder.item_content_txt.setVisibility(View.GONE);
			holder.item_gridview.setVisibility(View.GONE);
			holder.item_comment_txt.setVisibility(View.GONE);
			holder.item_lay_zan.setVisibility(View.GONE);
			holder.item_lay_sang.setVisibility(View.GONE);
			holder.item_like.setVisibility(View.GONE);
			holder.item_reward_lay.setVisibility(View.GONE);
			holder.item_reply_list.setVisibility(View.GONE);
			holder.item_load_more.setVisibility(View.GONE);
			holder.item_operate.setVisibility(View.GONE);
		}else{
			holder.item_already_delete.setVisibility(View.GONE);
			holder.item_content_txt.setVisibility(View.VISIBLE);
			holder.item_gridview.setVisibility(View.VISIBLE);
			holder.item_comment_txt.setVisibility(View.VISIBLE);
			holder.item_lay_zan.setVisibility(View.VISIBLE);
			holder.item_lay_sang.setVisibility(View.VISIBLE);
			holder.item_like.setVisibility(View.VISIBLE);
			holder.item_reward_lay.setVisibility(View.VISIBLE);
			holder.item_reply_list.setVisibility(View.VISIBLE);
			holder.item_load_more.setVisibility(View.VISIBLE);
			holder.item_operate.setVisibility(View.VISIBLE);
			// A new GridPictureAdapter is created on every bind. The grid is disabled and made
			// non-clickable, and it stays visible only when the picture list is non-empty.
			if (mBean.getContent() != null && mBean.getContent().getPics() != null) {
				GridPictureAdapter gridImgAdapter = new GridPictureAdapter(mContext, true);
				holder.item_gridview.setEnabled(false);
				holder.item_gridview.setClickable(false);
				holder.item_gridview.setPressed(false);
				holder.item_gridview.setAdapter(gridImgAdapter);
				gridImgAdapter.setDataSet(mBean.getContent().getPics());
				gridImgAdapter.notifyDataSetChanged();
				if (mBean.getContent().getPics().size() > 0) {
					holder.item_gridview.setVisibility(View.VISIBLE);
				} else {
					holder.item_gridview.setVisibility(View.GONE);
				}
			} else {
				holder.item_gridview.setVisibility(View.GONE);
			}
		}
		
		
		// 点赞人
		setLikeUser(mBean, holder.item_like);
		// 打赏人
		setRewardUser(holder, mBean, deafIconRes);
		holder.item_txt_time.setText(TimeUtils.mutual_wechat_comment_str(mBean.getCreateTime()));// 评论时间
		holder.item_comment_txt.setTag(mBean);
		final CommentListData finalMBean = mBean;
		
		// The click requires the extended auth check and then starts a reply to this main comment.
		// The name is empty when the comment has no user.
		holder.item_comment_txt.setOnClickListener(new OnClickListener() {
				
			@Override
			public void onClick(View view) {
				if (UIHelper.checkMoreAuth(true, mActivity)) {
					String userName="";
					if(finalMBean.getUser()!=null){
						userName = finalMBean.getUser().getName();
					}
					onCommendClick(finalMBean.getId(),  userName);//最终回复的数据始终为主回复的id
				}
			}
		});
		// A reply count of 0 shows the reply label and hides load-more. For 1 to 3 replies the
		// count shows and load-more is hidden. Above 3, e.g. 5, load-more shows a text that
		// includes the total 5.
		if(mBean.getReplyCount()==0){
			holder.item_comment_txt.setText("回复");
			holder.item_load_more.setVisibility(View.GONE);
		}else{
			holder.item_comment_txt.setText(mBean.getReplyCount()+"");
			if(mBean.getReplyCount()>3){
				holder.item_load_more.setVisibility(View.VISIBLE);
				holder.item_load_more.setText("共"+mBean.getReplyCount()+"条，查看更多");
			}else{
				holder.item_load_more.setVisibility(View.GONE);
				holder.item_load_more.setText("查看更多");
			}
		}
		// 点赞按钮
		setLike(mBean, holder.item_zan_img, holder.item_zan_count);
		holder.item_lay_zan.setTag(mBean);
		// The listener reads the bean from the clicked view's tag and finds the icon and count
		// inside that same layout. The tag is reset on every bind, so it always matches the row's
		// current item. The comment id is passed as topicId.
		holder.item_lay_zan.setOnClickListener(LoginClick.newClick(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if (UIHelper.checkMoreAuth(true, mActivity)) {
					CommentListData data = (CommentListData) view.getTag();
					ImageView zan_img = (ImageView) view.findViewById(R.id.item_zan_img);
					TextView zan_count = (TextView) view.findViewById(R.id.item_zan_count);
					likeClick(data, zan_img, zan_count,data.getId());
				}
			}
		}));
		// Replies in the nested list call checkCommendUser first. In this class that method always
		// dispatches replyCommonClick and returns true, so CommentAdapter.onCommendClick is
		// reached from here only if a subclass returns false.
		ArticleReplyAdapter adapter = new ArticleReplyAdapter(mContext,mActivity) {
			@Override
			protected void onCommendClick(String id, String name) {
				if (!CommentAdapter.this.checkCommendUser(id, name)) {
					CommentAdapter.this.onCommendClick(id, name);
				}
			}
		};
		// Without nested replies the adapter is removed, so a recycled row does not keep another
		// comment's replies.
		if(mBean.getReplyTwoVos()!=null){
			holder.item_reply_list.setAdapter(adapter);
			holder.item_reply_list.setFocusable(false);
			adapter.setDataSet(mBean.getReplyTwoVos());
			adapter.notifyDataSetChanged();
		}else{
			holder.item_reply_list.setAdapter(null);
		}
		holder.item_load_more.setTag(mBean);
		holder.item_load_more.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				onItemLoadMoreClick(mBean);
			}});//加载更多评论
		// The reward button shows the rewarded icon, label and colour when the current user has
		// already rewarded, and the default blue otherwise.
		if(mBean.isRewarded()){
			holder.item_tv_sang_count.setText("已打赏");
			holder.item_iv_sang.setBackgroundResource(R.drawable.rewarded);
			holder.item_tv_sang_count
			.setTextColor(mContext.getResources()
					.getColor(R.color.reward_color));
		}else{
			holder.item_tv_sang_count.setText("打赏");
			holder.item_iv_sang.setBackgroundResource(R.drawable.reward);
			holder.item_tv_sang_count.setTextColor(mContext.getResources().getColor(R.color.txt_blue_7AA4C9));
		}
		holder.item_lay_sang.setTag(mBean);
		 // Reward action, gated by the extended auth check and dispatched to the host activity
		 // through onSangeClick.
		 holder.item_lay_sang.setOnClickListener(new OnClickListener() {
			 
			 @Override
			 public void onClick(View v) {
				 if (UIHelper.checkMoreAuth(true, mActivity)) {
					 onSangeClick(mBean);
				 }
			 }
		 });
		 
		 holder.item_reward_lay.setTag(mBean);
		 // Tapping the rewarders strip opens the host's reward handling for the bean taken from
		 // the tag.
		 holder.item_reward_lay.setOnClickListener(new OnClickListener() {

			 @Override
			 public void onClick(View v) {
				 if (UIHelper.checkMoreAuth(true, mActivity)) {
					 CommentListData data = (CommentListData)v.getTag();
					 onRewardClick(data);
				 }
			 }
		 });
		 
		 
		holder.item_operate.setTag(mBean);
		// The hook runs on every bind before the listener is set, so subclasses can hide or
		// restyle the button per item. The default leaves the visibility set by the status branch.
		checkeOperator(holder.item_operate,mBean);
		holder.item_operate.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CommentListData data = (CommentListData) v.getTag();
				onOperator(data);
			}
		});
		
		holder.item_content_txt.setTag(mBean);
		// Long-press opens the host's copy dialog for the body text. It returns false in every
		// case, so the long press is not consumed. Items without content return early with no
		// dialog.
		holder.item_content_txt.setOnLongClickListener(new OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				CommentListData data = (CommentListData) v.getTag();
				if (data.getContent() == null) {
					return false;
				}
				if (mActivity instanceof ArticleActivity) {
					ArticleActivity activity = (ArticleActivity) mActivity;
		    		activity.copyDialog(data.getContent().getMainBody());
		    	}else if(mActivity instanceof RewardDetailActivity){
		    		RewardDetailActivity activity = (RewardDetailActivity) mActivity;
		    		activity.copyDialog(data.getContent().getMainBody());
		    	}else if(mActivity instanceof AskDetailActivity){
		    		AskDetailActivity activity = (AskDetailActivity) mActivity;
		    		activity.copyDialog(data.getContent().getMainBody());
		    	}
				return false;
			}
		});
		// Opens the author's profile once the user is signed in. The target activities are named
		// by class-name string, so this module needs no compile-time reference to them. Department
		// authors take priority over user authors, as in the binding above.
		OnClickListener onClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (UIHelper.checkSignedIn(true, mActivity)) {
					if(mBean.getDeptVO()!=null){
						Intent intent = new Intent();
						intent.setClassName(mContext,"com.bellalia.medicalcircle.activitys.MedicalCircleHomeActivity");
						intent.putExtra("extra_id",  mBean.getDeptVO().getDeptId());
						mContext.startActivity(intent);
					}else if(mBean.getUser()!=null){
						Intent intent = new Intent();
						intent.setClassName(mContext,"com.bellalia.dgroupdoctor.ui.circle.DoctorInfoActivity");
						intent.putExtra("ownerId", JumpHelper.method.getUserId());
						intent.putExtra("friendId",  mBean.getUser().getUserId());
						mContext.startActivity(intent);
					}
				}
			}
		};
		// The same profile listener is shared by the avatar and all four author text views.
		holder.item_iv_avater.setOnClickListener(onClickListener);
		holder.item_txt_name.setOnClickListener(onClickListener);
		holder.item_hospital_txt.setOnClickListener(onClickListener);
		holder.item_txt_dept.setOnClickListener(onClickListener);
		holder.item_txt_position.setOnClickListener(onClickListener);
		holder.item_like.setTag(mBean);
		// Tapping the likers line opens the like list for this comment's id.
		holder.item_like.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if (UIHelper.checkMoreAuth(true, mActivity)) {
					String id = mBean.getId();
					toLikeLists(id);
				}
			}});
		// Credits show only for a non-zero amount, formatted through the get_reward_integral
		// string resource.
		if (mBean.getAmount() != 0) {
			holder.item_get_credits.setVisibility(View.VISIBLE);
			holder.item_get_credits.setText(mContext.getString(R.string.get_reward_integral, mBean.getAmount()+""));
		} else {
			holder.item_get_credits.setVisibility(View.GONE);
			holder.item_get_credits.setText("");
		}

		// The footer appears only on the last row and only when there are more than 20 rows, e.g.
		// mTotal 25 shows it at position 24. With 20 or fewer rows it never shows.
		if(mTotal>20 && position == mTotal-1){
			holder.all_load_complete.setVisibility(View.VISIBLE);
		}else{
			holder.all_load_complete.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	 /**
	  * Reply dispatch for nested replies. Unlike the other dispatchers, it also reaches
	  * ReplyListActivity.
	  */
	 private void replyCommonClick(String id, String name){
		if (mActivity instanceof ArticleActivity) {
			ArticleActivity activity = (ArticleActivity) mActivity;
			activity.replyUser(id, name);
		}else if(mActivity instanceof ReplyListActivity){
			ReplyListActivity activity = (ReplyListActivity) mActivity;
			activity.replyUser(id, name);
		}else if(mActivity instanceof RewardDetailActivity){
			RewardDetailActivity activity = (RewardDetailActivity) mActivity;
			activity.replyUser(id, name);
		}else if(mActivity instanceof AskDetailActivity){
			AskDetailActivity activity = (AskDetailActivity) mActivity;
			activity.replyUser(id, name);
		}
	}
	 
	 /**
	  * Hook for subclasses. Returning false makes the nested reply click also go to
	  * onCommendClick.
	  */
	 protected boolean checkCommendUser(String id, String name) {
		replyCommonClick(id, name);
		return true;
	}
	 //打赏点击回调
	protected void onRewardClick(CommentListData data) {
		// Sends the tapped rewarders strip to whichever of the three supported host activities
		// owns this adapter.
		if (mActivity instanceof ArticleActivity) {
			ArticleActivity activity = (ArticleActivity) mActivity;
			activity.rewardLayClick(data);
		}else if(mActivity instanceof RewardDetailActivity){
			RewardDetailActivity activity = (RewardDetailActivity)mActivity;
			activity.rewardLayClick(data);
		}else if(mActivity instanceof AskDetailActivity){
			AskDetailActivity activity = (AskDetailActivity)mActivity;
			activity.rewardLayClick(data);
		}
	}
	 
	//供子类控制操作按钮的显示
	protected void checkeOperator(ImageView item_operate, CommentListData mBean){
		
	}
	
	/**
	 * Sends the operate button's item to the host's comment handling. Other host types are
	 * ignored.
	 */
	protected void onOperator(CommentListData data) {
		if (mActivity instanceof ArticleActivity) {
			ArticleActivity activity = (ArticleActivity) mActivity;
			activity.commentLayClick(data);
		}else if(mActivity instanceof RewardDetailActivity){
			RewardDetailActivity activity = (RewardDetailActivity)mActivity;
			activity.commentLayClick(data);
		}else if(mActivity instanceof AskDetailActivity){
			AskDetailActivity activity = (AskDetailActivity)mActivity;
			activity.commentLayClick(data);
		}
	}
	
	/**
	 * Opens LikeListActivity with type "2", the same type code onLikeAction sends to the server.
	 */
	protected void toLikeLists(String id) {
		Intent intent = new Intent(mContext,LikeListActivity.class);
		intent.putExtra("type", "2");
		intent.putExtra("id", id);
		mContext.startActivity(intent);
	}
	/**
	 * 主回复其他用户，回复
	 */
	protected void onCommendClick(String id, String name) {
		// Reply to a main comment. The id passed is always the main comment's id, even when the
		// reply starts from the comment row.
		if (mActivity instanceof ArticleActivity) {
			ArticleActivity activity = (ArticleActivity) mActivity;
			activity.replyCommentUser(id, name);
		}else if(mActivity instanceof RewardDetailActivity){
			RewardDetailActivity activity = (RewardDetailActivity)mActivity;
			activity.replyCommentUser(id, name);
		}else if(mActivity instanceof AskDetailActivity){
			AskDetailActivity activity = (AskDetailActivity)mActivity;
			activity.replyCommentUser(id, name);
		}
	}
	
	/**
	 * Reward button dispatch. Callers have already passed the extended auth check.
	 */
	protected void onSangeClick(CommentListData data) {
		if (mActivity instanceof ArticleActivity) {
			ArticleActivity activity = (ArticleActivity) mActivity;
			activity.sangClick(data);
		}else if(mActivity instanceof RewardDetailActivity){
			RewardDetailActivity activity = (RewardDetailActivity)mActivity;
			activity.sangClick(data);
		}else if(mActivity instanceof AskDetailActivity){
			AskDetailActivity activity = (AskDetailActivity)mActivity;
			activity.sangClick(data);
		}
	}
	
	//主回复的加载更多
	protected void onItemLoadMoreClick(CommentListData data){
		// Asks the host to load the remaining replies for this comment.
		if (mActivity instanceof ArticleActivity) {
			ArticleActivity activity = (ArticleActivity) mActivity;
			activity.loadMoreList(data);
		}else if(mActivity instanceof RewardDetailActivity){
			RewardDetailActivity activity = (RewardDetailActivity)mActivity;
			activity.loadMoreList(data);
		}else if(mActivity instanceof AskDetailActivity){
			AskDetailActivity activity = (AskDetailActivity)mActivity;
			activity.loadMoreList(data);
		}
	}

	/**
	 * A stored likeUserStr takes priority over the likeUsers list, and likeClick writes that
	 * string after each toggle. Otherwise names are joined: above 10 likes, up to 10 names then a
	 * suffix with the total. For example, likeCount 15 with 12 users shows names 0 to 8 with
	 * separators, then name 9, then the suffix. With likeCount 15 and only 4 users, the suffix
	 * follows the 4th name.
	 */
	protected void setLikeUser(CommentListData mBean, TextView tv) {
		if (TextUtils.isEmpty(mBean.getLikeUserStr())) {
			if (mBean.getLikeUsers() != null) {
				List<CreaterModel> likeUsers = mBean.getLikeUsers();
				if (likeUsers.size() > 0) {
					StringBuffer stringBuffer = new StringBuffer();
					if(mBean.getLikeCount() > 10){//共多少条
						for (int i = 0; i < likeUsers.size(); i++) {
							stringBuffer.append(likeUsers.get(i).getName());
							if(i<9 && i<likeUsers.size()-1){
								stringBuffer.append("、");
							}else{
								stringBuffer.append("等"+mBean.getLikeCount()+ "人点赞");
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
					Drawable drawable = mContext.getResources().getDrawable(R.drawable.mutual_good_click);
					// The icon is drawn 15dp square with its top shifted up 2dp to align with the
					// text.
					drawable.setBounds(0,DisplayUtil.dip2px(getContext(), -2), CommonUtils.dip2px(mContext, 15), CommonUtils.dip2px(mContext, 15));
					ImageSpan span = new ImageSpan(drawable);
					// Two spaces are prepended and the first one is replaced by the icon span, so
					// the icon sits before the names with a gap after it.
					SpannableString spanstring = new SpannableString(ExpressionParser.getInstance(mContext).addSmileySpans("  "+ stringBuffer.toString(),false));
					spanstring.setSpan(span, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					tv.setText(spanstring);
				} else {
					tv.setText("");
					tv.setVisibility(View.GONE);
				}
			} else {
				tv.setText("");
				tv.setVisibility(View.GONE);
			}
		} else {
			// A string of spaces only hides the line. This happens after an unlike that leaves no
			// likers, because likeClick then stores just the two-space prefix.
			if (mBean.getLikeUserStr().toString().trim().equals("")) {
				tv.setVisibility(View.GONE);
			} else {
				tv.setVisibility(View.VISIBLE);
				Drawable drawable = mContext.getResources().getDrawable(R.drawable.mutual_good_click);
				drawable.setBounds(0,DisplayUtil.dip2px(getContext(), -1), CommonUtils.dip2px(mContext, 15), CommonUtils.dip2px(mContext, 15));
				ImageSpan span = new ImageSpan(drawable);
				// The stored string already begins with two spaces from likeClick, so two more are
				// prepended here. The icon covers the first of these, and this path shifts it up
				// 1dp.
				SpannableString spanstring = new SpannableString(ExpressionParser.getInstance(mContext).addSmileySpans("  "+ mBean.getLikeUserStr(),false));
				spanstring.setSpan(span, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				tv.setText(spanstring);
			}
		}
	}

	/**
	 * Shows every rewarder's head picture in the layered image strip. The label uses
	 * getRewardCount rather than the list size, with a prefix once the list has 5 or more entries,
	 * e.g. 5 users and a count of 8 give the prefix followed by 8. With no rewarders the whole
	 * strip is hidden.
	 */
	protected void setRewardUser(ViewHolder holder, CommentListData mBean, int deafIconRes) {

		if (mBean.getRewardUsers() != null&& mBean.getRewardUsers().size() > 0) {
			holder.item_reward_lay.setVisibility(View.VISIBLE);
			holder.item_sang_count.setVisibility(View.VISIBLE);
			List<CreaterModel> rewardList = mBean.getRewardUsers();
			
			List<String> pic = new ArrayList<String>();
			for (int i = 0; i < rewardList.size(); i++) {
				pic.add(rewardList.get(i).getHeadPicFileName());
			}
			holder.lil_item_reward.setImageList(pic);
			holder.item_sang_count.setText((rewardList.size() >= 5 ? "等" : "")+ mBean.getRewardCount() + "人已打赏");
		} else {
			holder.item_reward_lay.setVisibility(View.GONE);
		}
	}

	/**
	 * When liked, the filled icon shows with the count, even 0. When not liked, the outline icon
	 * shows with the count, or with the like label when the count is 0.
	 */
	private void setLike(CommentListData data, ImageView zan_img,	TextView zan_count) {
		// 点赞按钮
		int count = data.getLikeCount();
		if (data.isLiked()) {
			zan_img.setImageResource(R.drawable.mutual_good_click);
			zan_count.setText(count+"");
		} else {
			zan_img.setImageResource(R.drawable.mutual_good);
			if (count == 0) {
				zan_count.setText("点赞");
			} else {
				zan_count.setText(count+"");
			}
		}
	}

	/**
	 * 点赞
	 */
	protected void likeClick(final CommentListData data, final ImageView zan_img,final  TextView zan_count, final String topicId) {
		if(data.isLiked()){
			
		}
		// The listener's doInBackground calls the overridable onLikeAction, and the response
		// reaches onSuccess or onFailure with request code 0.
		AsyncTaskManager.getInstance(Cts.getContext()).request(0, new OnDataListener() {
			@Override
			public Object doInBackground(int requsetCode) throws HttpException {
				return onLikeAction(topicId);
			}

			@Override
			public void onSuccess(int requestCode, Object result) {
				// The server's returned liked state decides the result, not the local one. The
				// count goes up by 1 on like and down by 1 on unlike, clamped at 0, so 1 and 0
				// both become 0.
				if (result != null && ((LikeResponse) result).isSuccess()) {
					if(result!=null){
						LikeResponse res = (LikeResponse)result;
						if(res.isSuccess()){
							boolean likeStatus = res.getData()
									.isLiked();
							if (likeStatus) {
								ToastUtil.showToast(mContext, "已点赞");
							} else {
								ToastUtil.showToast(mContext, "取消点赞");
							}
							if (data != null) {
								data.setLiked(likeStatus);
								int likes = data.getLikeCount();
								if (likeStatus) {
									data.setLikeCount(likes + 1);
								} else {
									if (likes - 1 <= 0) {
										data.setLikeCount(0);
									} else {
										data.setLikeCount(likes - 1);
									}
								}
								setLike(data, zan_img, zan_count);
								// Finds this item in dataSet by id so that the copy the list
								// rebinds from is updated. If no id matches, position stays 0.
								int position = 0;
								for (int i = 0; i < dataSet.size(); i++) {
									if (dataSet.get(i).getId().equals(data.getId())) {
										position = i;
										break;
									}
								}
								// On unlike, the current user's first entry is removed and the
								// names are rebuilt. On like, the current user's name and a
								// separator are put before the existing names, e.g. "  Me、A、B",
								// but no entry is added to the list.
								List<CreaterModel> mLikeUser = data.getLikeUsers();
								if (mLikeUser != null && mLikeUser.size() > 0) {
									if (!likeStatus) {
										for (int i = 0; i < mLikeUser.size(); i++) {
											if (mLikeUser.get(i).getUserId().equals(JumpHelper.method.getUserId())) {
												mLikeUser.remove(i);
												break;
											}
										}
										StringBuffer stringBuffer = new StringBuffer();
										getStingBuffer(stringBuffer, mLikeUser, data.getLikeCount());
										String likeContent = "  "+stringBuffer.toString();
										data.setLikeUserStr(likeContent);
										dataSet.get(position).setLikeCount(data.getLikeCount());
										dataSet.get(position).setLikeUserStr(likeContent);
									} else {
										StringBuffer stringBuffer = new StringBuffer(JumpHelper.method.getUserName() + "、");
										getStingBuffer(stringBuffer, mLikeUser, data.getLikeCount());
										String likeContent = "  "+stringBuffer.toString();
										data.setLikeUserStr(likeContent);
										dataSet.get(position).setLikeCount(data.getLikeCount());
										dataSet.get(position).setLikeUserStr(likeContent);

									}
								} else {
									if (likeStatus) {
										String likeContent = "  "+JumpHelper.method.getUserName();
										data.setLikeUserStr(likeContent);
										dataSet.get(position).setLikeCount(data.getLikeCount());
										dataSet.get(position).setLikeUserStr(likeContent);
									} else {
										String likeContent = "  "+JumpHelper.method.getUserName();
										data.setLikeUserStr(likeContent);
										dataSet.get(position).setLikeCount(data.getLikeCount());
										dataSet.get(position).setLikeUserStr("");
									}
								}
								// Rebinding makes setLikeUser use the likeUserStr just stored,
								// which takes priority over the likers list.
								CommentAdapter.this.notifyDataSetChanged();
							}
						}else{
							Toast.makeText(mContext, res.getResultMsg(), Toast.LENGTH_SHORT).show();
						}
					}
				}  else {
					// A null or unsuccessful result goes to onFailure with state 0. A toast
					// appears only when the result is a LikeResponse carrying a message.
					onFailure(requestCode, 0, result);
				}
			}

			@Override
			public boolean onIntercept(int requestCode, Object result) {
				return false;
			}

			@Override
			public void onFailure(int requestCode, int state, Object result) {
				if (result instanceof LikeResponse) {
					LikeResponse res = (LikeResponse)result;
					ToastUtil.showToast(mContext, res.getResultMsg());
				}
			}
		});
	}

	/**
	 * Network hook run inside the async request, and overridable to target another call. It sends
	 * the topic id with type "2".
	 */
	protected LikeResponse onLikeAction(String topicId) throws HttpException {
		return new MutualAction(Cts.getContext()).getFQALike(topicId,"2",null);
	}

	/**
	 * Uses the same joining rule as setLikeUser. With count 12 and users [A,B], the result is
	 * "A、B" followed by the total suffix. With an empty list it appends nothing.
	 */
	private void getStingBuffer(StringBuffer stringBuffer, List<CreaterModel> userList, int count) {
		if(count > 10){//共多少条
			for (int i = 0; i < userList.size(); i++) {
				stringBuffer.append(userList.get(i).getName());
				if(i<9 && i<userList.size()-1){
					stringBuffer.append("、");
				}else{
					stringBuffer.append("等"+count+ "人点赞");
					break;
				}
			}
		}else{
			for (int i = 0; i < userList.size(); i++) {
				stringBuffer.append(userList.get(i).getName());
				if(i<userList.size()-1){
					stringBuffer.append("、");
				}
			}
		}
	}

	private void resetLikeUser(String likeContent, TextView tv) {
		if (likeContent.trim().equals("")) {
			tv.setVisibility(View.GONE);
		} else {
			tv.setVisibility(View.VISIBLE);
			Drawable drawable = mContext.getResources().getDrawable(R.drawable.mutual_good_click);
			drawable.setBounds(0, 0, CommonUtils.dip2px(mContext, 15),CommonUtils.dip2px(mContext, 15));
			ImageSpan span = new ImageSpan(drawable);
			SpannableString spanstring = new SpannableString(ExpressionParser.getInstance(mContext).addSmileySpans(likeContent,false));
			spanstring.setSpan(span, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			tv.setText(spanstring);
		}
	}

	/**
	 * Holds the row's views, which are looked up once per inflation and reused on every later bind
	 * of that row.
	 */
	public class ViewHolder {
		CircleImageView item_iv_avater;
		TextView item_txt_name;
		TextView item_hospital_txt;
		TextView item_txt_dept;
		TextView item_txt_position;
		ImageView item_operate;
		TextView item_content_txt;
		NoScrollerGridView item_gridview;
		TextView item_get_credits;
		TextView item_already_delete;
		LinearLayout item_reward_lay;
		LayerImageLayout lil_item_reward;
		TextView item_sang_count;
		TextView item_like;
		TextView item_txt_time;
		TextView item_comment_txt;
		ImageView item_zan_img;
		TextView item_zan_count;
		LinearLayout item_lay_zan;
		LinearLayout item_lay_sang;
		TextView item_tv_sang_count;
		ImageView item_iv_sang;
		NoScrollerListView item_reply_list;
		TextView item_load_more;
		TextView all_load_complete;
		ImageView iv_top;
	}
}
