/*
 * Binds QuestionData entries to rows of a question-and-answer list. Each row is inflated once and
 * then reused through a ViewHolder kept in the row's tag. getView first resets every optional
 * section of a recycled row. It then shows sections again by the item's type string ("3" reward,
 * "2" with an answer block, "4" material card) and status, and wires click handlers. The handlers
 * forward to a BaseAllFragment, to a static callback on QAHomeActivity, or to new activities. The
 * holder field is shared state: getView repoints it for each row, and the helpers hideAnswer and
 * showMateiral write through it, so they are only correct when called from within getView. Liking
 * runs a request through AsyncTaskManager and updates the bean and its row when the server reports
 * success.
 */
package com.bellalia.qa.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bellalia.common.Cts;
import com.bellalia.common.async.AsyncTaskManager;
import com.bellalia.common.async.OnDataListener;
import com.bellalia.common.http.HttpException;
import com.bellalia.common.media.utils.TimeUtils;
import com.bellalia.common.utils.ProgressDialogUtil;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.widget.NoScrollerGridView;
import com.bellalia.qa.R;
import com.bellalia.qa.activity.MyRecommendedActivity;
import com.bellalia.qa.activity.QAHomeActivity;
import com.bellalia.qa.fragments.BaseAllFragment;
import com.bellalia.qa.http.action.QAAction;
import com.bellalia.qa.model.ContentModel;
import com.bellalia.qa.model.CreaterModel;
import com.bellalia.qa.model.LikeResponse;
import com.bellalia.qa.model.QuestionData;
import com.bellalia.qa.model.User;
import com.bellalia.qa.utils.ActivityChoiceUtils;
import com.bellalia.qa.utils.CommonUtils;
import com.bellalia.qa.utils.ImageUtils;
import com.bellalia.qa.utils.MustReadUtils;
import com.bellalia.qa.utils.PreferencesManager;
import com.bellalia.qa.utils.VideoUtils;
import com.bellalia.qa.utils.VoicePlayImpl;
import com.bellalia.qa.views.CircleImageView;
import com.bellalia.qa.views.MedicalFaqMediaView;
import com.bellalia.qa.views.RoundProgressBar;
import com.bellalia.qa.views.WeiBoContentTextUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Adapter over the inherited dataSet; the setters below only change fields that getView reads, so
 * their effect appears the next time each row is bound.
 */
public class AllAdapter extends BaseAdapter<QuestionData>{

	/**
	 * Holder of the row most recently bound by getView. hideAnswer and showMateiral act on
	 * whichever row it points to. Click handlers avoid it because it changes on every bind.
	 */
	private ViewHolder holder;
	Context mContext;
	/**
	 * Host screen. Every click callback checks that it is a BaseAllFragment and otherwise does
	 * nothing, so with the one-argument constructor, which leaves this null, those clicks have no
	 * effect.
	 */
	private Object mFragement;
	/**
	 * Player passed to VideoUtils.updateMideo for media rows; only the two-argument constructor
	 * creates it.
	 */
	private VoicePlayImpl mVoicePlayImpl;
	/**
	 * When true, the column name is shown in txt_comfrom, or in txt_comfrommaterial for type "4"
	 * rows.
	 */
	boolean showComfrom;
	/**
	 * When true, each row shows the recommended-reading counter in rl_recomment as read/sum.
	 */
	boolean isShowMust;

    /**
     * Intent extra key under which the item id is sent to MyRecommendedActivity.
     */
    public static final String COMMUNIT_ID = "COMMUNIT_ID";
    /**是否显示已读*/
    int isShowMustTag;


	/**
	 * 加载总数
	 */
	private int mTotal;
	/**
	 * Set only by hideBottomView; nothing in this class sets it back to false, so the bottom bar
	 * stays hidden on every later bind.
	 */
	private boolean mHideBottomView;

	/**
	 * Creates an adapter without a host fragment or voice player, so fragment callbacks and media
	 * playback inputs stay null.
	 */
	public AllAdapter(Context context) {
		super(context);
		mContext = context;
	}
	public void showMust(boolean showMust){
		this.isShowMust=showMust;
	}

	/**
	 * Chooses the read marker mode: 1 uses the item's read flag, 2 always passes true, and 3
	 * passes read and mustRead with mode 3. Any other value, including the default 0, leaves the
	 * marker hidden.
	 */
	public void showMustTag(int showMust){
		this.isShowMustTag=showMust;
	}

	public void setShowComfrom(boolean showComfrom){
		this.showComfrom=showComfrom;
	}

	/**
	 * Constructor for rows that forward clicks to a BaseAllFragment and play media through a
	 * VoicePlayImpl created here with false as its second argument.
	 */
	public AllAdapter(Context context, Object fragement) {
		super(context);
		mFragement = fragement;
		mContext = context;
		mVoicePlayImpl = new VoicePlayImpl(context, false);
	}
	/**
	 * Stores the total item count. getView shows the all-loaded footer on the row at position
	 * mTotal - 1, so with the default 0 no row gets it.
	 */
	public void addTotal(int total){
        this.mTotal = total;
    }
    public int getTotal(){
        return mTotal;
    }
	
	/**
	 * Builds or reuses a row and resets each optional section before deciding visibility, since a
	 * recycled row keeps whatever the previous item left. Sections run in order and later ones
	 * override earlier ones: the type branch, then the status "6" case, then the type "4" material
	 * card, then the bottom-bar flag.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		
		// New rows inflate and look up their child views once; the holder is stored as the view's
		// tag so recycled rows skip these lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_qa_all_layout, null);
	        holder.clip_view=getViewById(convertView, R.id.clip_view);
			holder.iv_avater = (CircleImageView) getViewById(convertView, R.id.iv_avater);
			holder.icon_manage = (ImageView) getViewById(convertView, R.id.icon_manage);
			holder.txt_name = (TextView) getViewById(convertView, R.id.txt_name);
			holder.txt_integral = (TextView) getViewById(convertView, R.id.txt_integral);
			holder.txt_integral_ll= (LinearLayout) getViewById(convertView, R.id.txt_integral_ll);
			holder.content_txt = (TextView) getViewById(convertView, R.id.content_txt);
			holder.txt_position = (TextView) getViewById(convertView, R.id.txt_position);
			holder.txt_dept = (TextView) getViewById(convertView, R.id.txt_dept);
			holder.video_play = (MedicalFaqMediaView) getViewById(convertView, R.id.video_play);
			holder.video_play2 = (MedicalFaqMediaView) getViewById(convertView, R.id.video_play2);
			holder.gridView = (NoScrollerGridView) getViewById(convertView, R.id.gridView);
			holder.txt_time = (TextView) getViewById(convertView, R.id.txt_time);
	        holder.comment_txt = (TextView) getViewById(convertView,R.id.comment_txt); 
	        holder.lay_zan = (LinearLayout) getViewById(convertView, R.id.lay_zan);
	        holder.zan_img = (ImageView) getViewById(convertView, R.id.zan_img);
	        holder.zan_count = (TextView) getViewById(convertView, R.id.zan_count);
	        holder.lay_sang = (LinearLayout) getViewById(convertView, R.id.lay_sang);
			holder.iv_sang = (ImageView) getViewById(convertView, R.id.iv_sang);
			holder.tv_sang_count = (TextView) getViewById(convertView, R.id.tv_sang_count);
	        holder.split_view = getViewById(convertView,R.id.split_view); 
	        holder.txt_reward_status = (TextView) getViewById(convertView, R.id.txt_reward_status);
	        holder.answer_lay = (LinearLayout) getViewById(convertView, R.id.answer_lay);
	        holder.answer_iv_avater = (CircleImageView) getViewById(convertView, R.id.answer_iv_avater);
	        holder.answer_icon_manage = (ImageView) getViewById(convertView, R.id.answer_icon_manage);
	        holder.answer_txt_name = (TextView) getViewById(convertView, R.id.answer_txt_name);
	        holder.answer_txt_dept = (TextView) getViewById(convertView, R.id.answer_txt_dept);
	        holder.answer_txt_position = (TextView) getViewById(convertView,R.id.answer_txt_position);
	        holder.answer_count_ray = (RelativeLayout) getViewById(convertView, R.id.answer_count_ray);
	        holder.answer_tv_number = (TextView) getViewById(convertView,R.id.answer_tv_number);
	        holder.answer_content_txt = (TextView) getViewById(convertView,R.id.answer_content_txt);
	        holder.voice_layout = (RelativeLayout) getViewById(convertView,R.id.voice_layout);
	        holder.voice_img = (ImageView) getViewById(convertView,R.id.voice_img);
	        holder.voice_time = (TextView) getViewById(convertView,R.id.voice_time);
	        holder.play_voice_txt = (TextView) getViewById(convertView,R.id.play_voice_txt);
	        holder.rl_comment=(RelativeLayout) getViewById(convertView,R.id.rl_comment);
	        holder.all_load_complete = (TextView) getViewById(convertView,R.id.all_load_complete);
	        holder.rl_name=(RelativeLayout) getViewById(convertView,R.id.rl_name);
	        holder.ll_gridview = (LinearLayout) getViewById(convertView,R.id.ll_gridview);
	        holder.iv_qu_alert = (RelativeLayout) getViewById(convertView,R.id.iv_qu_alert);
	        holder.ll_position = (LinearLayout)getViewById(convertView,R.id.ll_position);
	        holder.item_voice_layout = (RelativeLayout) getViewById(convertView,R.id.item_voice_layout);
	        holder.item_voice_time = (TextView) getViewById(convertView,R.id.item_voice_time);
	        holder.voice_imgs = (ImageView) getViewById(convertView,R.id.item_voice_imgs);
			holder.txt_comfrom= (TextView) getViewById(convertView,R.id.txt_comfrom);
			holder.tv_recommentnum= (TextView) getViewById(convertView,R.id.tv_recommentnum);
			holder.rl_recomment= (RelativeLayout) getViewById(convertView,R.id.rl_recomment);
			holder.iv_mustread= (TextView) getViewById(convertView,R.id.iv_mustread);

	        // The alert entry is hidden once at inflation, and nothing later in getView makes it
	        // visible again.
	        holder.iv_qu_alert.setVisibility(View.GONE);

			holder.content_txt_no= (TextView) getViewById(convertView,R.id.content_txt_no);

			holder.txt_readnum= (TextView) getViewById(convertView,R.id.txt_readnum);
			holder.roundProgressbar= (RoundProgressBar) getViewById(convertView,R.id.roundProgressbar);


			holder.ll_article= (LinearLayout) getViewById(convertView,R.id.ll_article);
			holder.rl_material= (RelativeLayout) getViewById(convertView,R.id.rl_material);
			holder.tv_material_name= (TextView) getViewById(convertView,R.id.tv_material_name);
			holder.tv_material_content= (TextView) getViewById(convertView,R.id.tv_material_content);
			holder.tv_material_progress= (TextView) getViewById(convertView,R.id.tv_material_progress);
			holder.circle_image_material_one= (CircleImageView)getViewById(convertView,R.id.circle_image_material_one);
			holder.circle_image_material_two= (CircleImageView)getViewById(convertView,R.id.circle_image_material_two);
			holder.circle_image_material_three= (CircleImageView)getViewById(convertView,R.id.circle_image_material_three);
			holder.tv_material_progress_num= (TextView)getViewById(convertView,R.id.tv_material_progress_num);
			holder.txt_timematerial = (TextView) getViewById(convertView, R.id.txt_timematerial);
			holder.txt_comfrommaterial =(TextView) getViewById(convertView, R.id.txt_comfrommaterial);

	        convertView.setTag(holder);
	    } else {
	        // For a recycled row, this reuses its holder and also repoints the shared holder field
	        // to this row.
	        holder = (ViewHolder) convertView.getTag();
	    }
		// The first row hides its clip_view; every other row shows it.
		if(position==0){
			holder.clip_view.setVisibility(View.GONE);
		}else{
			holder.clip_view.setVisibility(View.VISIBLE);
		}
	    // Resets the deleted-content placeholder and the comment area, which the status "6" branch
	    // below may have changed for an earlier item in this row.
	    holder.content_txt_no.setVisibility(View.GONE);
		holder.rl_comment.setVisibility(View.VISIBLE);
	    final QuestionData mBean = dataSet.get(position);
	    CreaterModel creator = mBean.getCreator();
		// Listeners read the bean back from the view tag, so a click always sees the item
		// currently bound to this row.
		holder.rl_recomment.setTag(mBean);
	    if (creator!=null) {
	        ImageUtils.showHeadPic(holder.iv_avater, creator.getHeadPic());
	        holder.txt_name.setText(creator.getUsername());
	        // An empty title hides its line. When creator is null, the creator views keep the
	        // previous item's values.
	        if (TextUtils.isEmpty(creator.getTitle())){
                holder.txt_position.setVisibility(View.GONE);
            }else {
                holder.txt_position.setVisibility(View.VISIBLE);
            }
	        holder.txt_position.setText(creator.getTitle());
	        holder.txt_dept.setText(creator.getOrgName());
	        CommonUtils.showIcon(creator, holder.icon_manage);
	        }
		holder.txt_comfrom.setVisibility(View.GONE);
		if(showComfrom){
			holder.txt_comfrom.setText(mBean.columnName);
			holder.txt_comfrom.setVisibility(View.VISIBLE);
		}
	        holder.iv_avater.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Re-reads the item by the captured position at click time. The colleague page
					// opens only if QAHomeActivity's static callback has been set; the other three
					// avatar and name listeners follow the same pattern.
					QuestionData mBean = dataSet.get(position);
					if(mBean.getCreator()!=null &&  QAHomeActivity.callBackInterface != null) {
						QAHomeActivity.callBackInterface.callColleagueDetail(mBean.getCreator().getUserId(), mBean.getCreator().getHeadPic());
					}
				}
			});

	    holder.txt_name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				QuestionData mBean = dataSet.get(position);
				if(mBean.getCreator()!=null &&  QAHomeActivity.callBackInterface != null) {
					QAHomeActivity.callBackInterface.callColleagueDetail(mBean.getCreator().getUserId(), mBean.getCreator().getHeadPic());
				}
			}
		});

		//已读未读标识
		holder.iv_mustread.setVisibility(View.GONE);
		if (isShowMustTag == 1) {
			MustReadUtils.showMustReadIcon(holder.iv_mustread, mBean.read);
		} else if (isShowMustTag == 2) {
			MustReadUtils.showMustReadIcon(holder.iv_mustread, true);
		}else if(isShowMustTag==3){
			MustReadUtils.showMustReadIcon(holder.iv_mustread, mBean.read, mBean.mustRead, 3);
		}

	        holder.answer_iv_avater.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					QuestionData mBean = dataSet.get(position);
					if(mBean.getRespondent()!=null && QAHomeActivity.callBackInterface != null) {
						QAHomeActivity.callBackInterface.callColleagueDetail(mBean.getRespondent().getUserId(), mBean.getRespondent().getHeadPic());
					}
				}
			});	     
	        holder.answer_txt_name.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					QuestionData mBean = dataSet.get(position);
					if(mBean.getRespondent()!=null && QAHomeActivity.callBackInterface != null) {
						QAHomeActivity.callBackInterface.callColleagueDetail(mBean.getRespondent().getUserId(), mBean.getRespondent().getHeadPic());
					}
				}
			});	
	        
	        // The grid is disabled for item selection but stays clickable. Taps on empty grid
	        // space are passed to the fragment as a click on the whole item, using the bean stored
	        // in the grid's tag.
	        if (mBean.getPics() != null) {
				GridPictureAdapter gridImgAdapter = new GridPictureAdapter(mContext, true,mBean.getPics());
				holder.gridView.setEnabled(false);
				holder.gridView.setClickable(true);
				holder.gridView .setPressed(false);
				holder.gridView.setAdapter(gridImgAdapter);
				holder.gridView.setTag(mBean);
			//处理 gridView 和item点击事件
			holder.gridView.setOnTouchBlankPositionListener(new NoScrollerGridView.OnTouchBlankPositionListener() {
				@Override
				public boolean onTouchBlankPosition(View view) {
					QuestionData data= (QuestionData) view.getTag();
					if (mFragement instanceof BaseAllFragment) {
						BaseAllFragment fragement = (BaseAllFragment) mFragement;
						fragement.click(data);
					}
					return false;
				}
			});
				// At most three pictures are shown: a list of 5 is cut with subList(0, 3).
				if (mBean.getPics().size() <= 3) {
					gridImgAdapter.setDataSet(mBean.getPics());
				} else {
					gridImgAdapter.setDataSet(mBean.getPics().subList(0, 3));
				}
				gridImgAdapter.notifyDataSetChanged();
				// A non-null but empty list still hides the grid.
				if (mBean.getPics().size() > 0) {
					holder.gridView.setVisibility(View.VISIBLE);
				} else {
					holder.gridView.setVisibility(View.GONE);
				}
			} else {
				holder.gridView.setVisibility(View.GONE);
			}
	        String time = TimeUtils.f_wechat_comment_str_new(
					mBean.getCreateTime());
	        holder.txt_time.setText(time);
	        // The comment button carries the item id in its tag, and the fragment's replyTopic
	        // receives that id.
	        holder.comment_txt.setTag(mBean.getId());
	        holder.comment_txt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String id=(String) v.getTag();
					if (mFragement instanceof BaseAllFragment) {
						BaseAllFragment fragement= (BaseAllFragment) mFragement;
						fragement.replyTopic(id);
					}
				}
			});
	        setLike(mBean, holder.zan_img, holder.zan_count);
	        //start 帖子详情视图
	        holder.item_voice_layout.setVisibility(View.GONE);
	        holder.video_play.setVisibility(View.GONE);
			// Only the first media entry of the post is used. The tag is the position concatenated
			// with the url, so position 2 and url "a.mp3" give "2a.mp3".
			if (mBean.content!=null&&mBean.content.medias!=null && mBean.content.medias.size()>0) {
				QuestionData.Content.Medias mediaModel=mBean.content.medias.get(0);
				String tag=position+mediaModel.url;
				VideoUtils.updateMideo(holder.video_play, mediaModel.type, mediaModel.url, mediaModel.longTime,mVoicePlayImpl,tag);
			}
	        //end 帖子详情视图	
	        if (mBean.getReplyCount()==0) {
	        	// Zero replies shows the label instead of a count; otherwise the number itself is
	        	// shown, so 12 shows "12".
	        	holder.comment_txt.setText("评论");
			}else {
				holder.comment_txt.setText(mBean.getReplyCount()+"");
			}
	        holder.lay_zan.setTag(mBean.getId());
	        holder.lay_zan.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String id=(String) v.getTag();
					// Looks up the like icon and count inside the clicked layout instead of using
					// the shared holder, which may point at a different row by click time.
					ImageView zan_img=(ImageView) v.findViewById(R.id.zan_img);
					TextView zan_count=(TextView) v.findViewById(R.id.zan_count);
					likeClick(mBean, zan_img, zan_count,id);
				}
			});
	        //end 点赞
	        //start 语音视图  提问或者回答
	        holder.voice_layout.setVisibility(View.GONE);
	        // Answer and voice views start hidden for every row; only the type "2" branch shows
	        // them again.
	        holder.voice_img.setVisibility(View.GONE);
	        holder.voice_time.setVisibility(View.GONE);
	        holder.answer_content_txt.setVisibility(View.GONE);
	        holder.answer_count_ray.setVisibility(View.GONE);
	        holder.voice_img.setVisibility(View.GONE);
	        holder.voice_time.setVisibility(View.GONE);
	        holder.video_play2.setVisibility(View.GONE);
			//阅读数
			holder.txt_readnum.setText(""+mBean.readCount);
	        // getType() must not be null here, because equals is called on it directly. Type "3"
	        // shows the reward points. When status is "4" or "5", the points are replaced by the
	        // reward status label.
	        if (mBean.getType().equals("3")) {//悬赏问题
                holder.txt_integral.setText(mContext.getString(R.string.reward_integral, mBean.getPrice()));
				if(!TextUtils.isEmpty(mBean.getStatus()) && (mBean.getStatus().equals("4")||mBean.getStatus().equals("5"))){
					holder.txt_reward_status.setVisibility(View.VISIBLE);
					holder.txt_integral_ll.setVisibility(View.GONE);
				}else {
					holder.txt_reward_status.setVisibility(View.GONE);
					holder.txt_integral_ll.setVisibility(View.VISIBLE);
				}
                hideAnswer(View.GONE);
			 } else if (mBean.getType().equals("2")) {
	        	holder.txt_reward_status.setVisibility(View.GONE);
	        	holder.answer_lay.setVisibility(View.VISIBLE);
				holder.txt_integral_ll.setVisibility(View.GONE);
	        	// For a visible answer, text takes priority. Only when the text is empty is the
	        	// first media url, if non-empty, shown in video_play2 with media type 1 and an
	        	// empty tag.
	        	if (mBean.isCanSee()) {
	        		if (mBean.getAnswer()!=null) {
	        			ContentModel contentModel=mBean.getAnswer();
	        			if (!TextUtils.isEmpty(contentModel.getText())) {    // 文字
							holder.play_voice_txt.setText("");
							if (TextUtils.isEmpty(contentModel.getText())){
                                holder.answer_content_txt.setVisibility(View.GONE);
                            }else {
                                holder.answer_content_txt.setVisibility(View.VISIBLE);
                                Drawable drawable = mContext.getResources().getDrawable(R.drawable.answer_tip);
                                drawable.setBounds(0, 0, com.bellalia.common.utils.CommonUtils.dip2px(mContext,32.0F),com.bellalia.common.utils.CommonUtils.dip2px(mContext, 16.0F));
                                new ImageSpan(drawable);
                                holder.answer_content_txt.setText(WeiBoContentTextUtil.getWeiBoContentWithNoTopic(""+mBean.getAnswer().getText(), mContext, holder.answer_content_txt,true));
                            }
                            holder.voice_layout.setVisibility(View.GONE);
                            holder.voice_img.setVisibility(View.GONE);
                            holder.voice_time.setVisibility(View.GONE);
                           
						} else if (contentModel.getMedias() != null && contentModel.getMedias().size()>0 && !TextUtils.isEmpty(contentModel.getMedias().get(0).getUrl())) {
	        	        	holder.voice_layout.setVisibility(View.GONE);
	        	        	holder.answer_content_txt.setVisibility(View.GONE);
	        	        	holder.voice_img.setVisibility(View.GONE);
							holder.voice_time.setVisibility(View.GONE);
							holder.play_voice_txt.setText("播放答案");
							holder.video_play2.setVisibility(View.VISIBLE);
							VideoUtils.updateMideo(holder.video_play2, 1, contentModel.getMedias().get(0).getUrl(), contentModel.getMedias().get(0).getLongTime(),mVoicePlayImpl,"");
	        			}
	        			// The viewer counter is hidden at 0 and otherwise shows the number
	        			// followed by 人, so 8 gives "8人".
	        			if (mBean.getViews()==0) {
	        				holder.answer_count_ray.setVisibility(View.GONE);
	        			}else {
	        				holder.answer_count_ray.setVisibility(View.VISIBLE);
	        			}
	        			holder.answer_tv_number.setText(mBean.getViews()+"人");
					}  			
				}else {
	        		// When the answer is not visible, voice_layout shows a prompt with the points
	        		// needed to see it. The points come from the preferences key seeAnswer, with
	        		// "10" as the fallback.
	        		holder.voice_layout.setVisibility(View.VISIBLE);
	        		holder.voice_img.setVisibility(View.GONE);
	        		holder.voice_time.setVisibility(View.GONE);
					holder.answer_content_txt.setVisibility(View.GONE);
					holder.answer_count_ray.setVisibility(View.GONE);
					holder.voice_img.setVisibility(View.GONE);
					holder.voice_time.setVisibility(View.GONE);
	                String integral=PreferencesManager.getInstance(mContext).get("seeAnswer", "10");
	                holder.play_voice_txt.setText(mContext.getString(R.string.see_integral, integral));
	                if (mBean.getViews()==0) {
	    				holder.answer_count_ray.setVisibility(View.GONE);
	    			}else {
	    				holder.answer_count_ray.setVisibility(View.VISIBLE);
	    			}
	    			holder.answer_tv_number.setText(mBean.getViews()+"人");

				}
	        	if (mBean.getRespondent() != null) {		        				
	        		CreaterModel model = mBean.getRespondent();
	        		ImageUtils.showHeadPic(holder.answer_iv_avater, model.getHeadPic());
	        		CommonUtils.showIcon(model, holder.answer_icon_manage);
			        holder.answer_txt_name.setText(model.getUsername());
			        if (TextUtils.isEmpty(model.getTitle())){
                        holder.answer_txt_position.setVisibility(View.GONE);
                    }else {
                        holder.answer_txt_position.setVisibility(View.VISIBLE);
                    }
			        holder.answer_txt_position.setText(model.getTitle());
			        holder.answer_txt_dept.setText(model.getOrgName());
				}   
	        	// Tapping the answer area checks isCanSee again on the tagged bean: it opens
	        	// details when true and the pay dialog otherwise.
	        	holder.voice_layout.setTag(mBean);
	        	holder.voice_layout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						QuestionData data= (QuestionData) v.getTag();
						if (mFragement instanceof BaseAllFragment) {
							BaseAllFragment fragement= (BaseAllFragment) mFragement;
							if (data.isCanSee()) {
								fragement.toDetail(data.getId());
							}else {
								fragement.payDialog(data.getId());//去支付
							}
						}
					}
				});
			}else {
				// All other types hide both reward views and the answer block.
				holder.txt_reward_status.setVisibility(View.GONE);
				holder.txt_integral_ll.setVisibility(View.GONE);
				hideAnswer(View.GONE);
			}
			// A positive reward count shows the number; zero or less shows the label. Colour and
			// icon follow isRewarded, and type "4" rows overwrite all of these further down.
			int rewards=mBean.getRewards();
			if (rewards>0) {
				holder.tv_sang_count.setText(rewards+"");
			}else {
			    holder.tv_sang_count.setText("打赏");	
			}
			holder.iv_sang.setVisibility(View.VISIBLE);
	        if (mBean.isRewarded()) {
				holder.tv_sang_count.setTextColor(mContext.getResources().getColor(R.color.reward_color));
				holder.iv_sang.setBackgroundResource(R.drawable.icon_dashang);
			}else {
				holder.tv_sang_count.setTextColor(mContext.getResources().getColor(R.color.color_666666));
				holder.iv_sang.setBackgroundResource(R.drawable.icon_sang);
			}
	        // Reward clicks hand the tagged bean to the fragment; type "4" rows clear this
	        // listener below.
	        holder.lay_sang.setTag(mBean);
	        holder.lay_sang.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					QuestionData data=(QuestionData) v.getTag();
					if (mFragement instanceof BaseAllFragment) {
						BaseAllFragment fragement= (BaseAllFragment) mFragement;
						fragement.sangClick(data);
					}
				}
			});
	        //end 语音视图  提问或者回答
	       
	        //底部分割线
	        if (position==dataSet.size()-1) {
				// Compares against the loaded size, while the footer check below compares against
				// mTotal. The divider therefore marks the end of what is loaded, and the footer
				// marks the end of all items.
				holder.split_view.setVisibility(View.VISIBLE);
			}else {
				holder.split_view.setVisibility(View.GONE);
			}
			if(position==mTotal-1){
				holder.all_load_complete.setVisibility(View.VISIBLE);
				// Setting empty listeners makes the footer and divider of the final row clickable,
				// so taps on them do nothing.
				holder.all_load_complete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				});
				holder.split_view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				});
			}else{
				holder.all_load_complete.setVisibility(View.GONE);
			}

	     // The map passed to showAlertDialog carries id, text, top and the creator id;
	     // getCreator() must be non-null when this runs.
	     holder.iv_qu_alert.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
          //提数据给dialog
			QuestionData mBean = dataSet.get(position);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("id",mBean.getId());
		 	map.put("text", mBean.getText());
			map.put("top", "" + mBean.top);
			map.put("createrid", mBean.getCreator().getUserId());
		if (mFragement instanceof BaseAllFragment) {
			BaseAllFragment fragement = (BaseAllFragment) mFragement;
			fragement.showAlertDialog(map);
				   }
			    }
		  });

		// Shows recommReadCount unless it is 0 while readCount is not, in which case readCount is
		// used. For example, readCount 7, recommReadCount 0 and sumCount 10 show "7/10".
		if(isShowMust){
			holder.rl_recomment.setVisibility(View.VISIBLE);
			int have_read_flag = mBean.recommReadCount;
			if(mBean.readCount!=0 &&mBean.recommReadCount==0)
			have_read_flag = mBean.readCount;
			holder.tv_recommentnum.setText(have_read_flag + "/" + mBean.sumCount);
		}else{
			holder.rl_recomment.setVisibility(View.GONE);
		}
		holder.rl_recomment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				QuestionData mBean =(QuestionData) v.getTag();
				String id = mBean.id;
				// Opens the recommended-reading list with readCount, sumCount and the item id as
				// extras.
				Intent intent=new Intent(mContext,MyRecommendedActivity.class);
				intent.putExtra("have_read_flag",mBean.readCount);
				intent.putExtra("no_read_flag",mBean.sumCount);
				intent.putExtra(COMMUNIT_ID, id);
				mContext.startActivity(intent);
			}
		});

		// Runs after the type branch, so status "6" can hide everything set above, including the
		// answer block, media and pictures.
		if (!TextUtils.isEmpty(mBean.getText())) {
           if (TextUtils.equals(mBean.getStatus(),"6")) {
			   holder.gridView.setVisibility(View.GONE);
			   holder.voice_layout.setVisibility(View.GONE);
			   holder.item_voice_layout.setVisibility(View.GONE);
			   holder.video_play.setVisibility(View.GONE);
			   holder.video_play2.setVisibility(View.GONE);
			   holder.rl_comment.setVisibility(View.GONE);
			   holder.content_txt.setVisibility(View.GONE);
			   holder.content_txt_no.setVisibility(View.VISIBLE);
			   holder.content_txt_no.setText(mContext.getResources().getString(R.string.aq_delete_content));
			   hideAnswer(View.GONE);

			   holder.txt_integral_ll.setVisibility(View.GONE);
		   }else{
			   // Normal text is rendered through WeiBoContentTextUtil with URLs hidden, and the
			   // comment area is restored.
			   holder.content_txt.setText(WeiBoContentTextUtil.getWeiBoContent(mBean, "" + mBean.getText(), mContext, holder.content_txt, true, WeiBoContentTextUtil.TYPE_HIDE_URL));
			   holder.rl_comment.setVisibility(View.VISIBLE);
			   holder.content_txt_no.setVisibility(View.GONE);
			   holder.content_txt.setVisibility(View.VISIBLE);
		   }
	   }else {
			// Empty text hides only the body; the other sections stay as set above.
			holder.content_txt.setText("");
			holder.content_txt.setVisibility(View.GONE);
		}

		// The type "4" material card replaces the article layout and reuses the reward counter as
		// the claim status.
		if (!TextUtils.isEmpty(mBean.getType())&&mBean.getType().equals("4")) {
		   holder.content_txt.setVisibility(View.GONE);
		   holder.tv_material_name.setText(mBean.name);
		   holder.tv_material_content.setText(mBean.digest);
		   holder.tv_material_name.setVisibility(View.VISIBLE);
		   holder.tv_material_content.setVisibility(View.VISIBLE);
		   holder.rl_material.setVisibility(View.VISIBLE);
		   holder.ll_article.setVisibility(View.GONE);
			int i=mBean.percentage;
		   holder.tv_material_progress.setText("已领"+mBean.percentage+"%");
			holder.roundProgressbar.setProgress(i);
			// The 等 prefix is added only above three people, matching the three avatars shown:
			// getUserCount 5 gives "等5人已领取", and 3 gives "3人已领取". A null or empty user list shows
			// 0 whatever getUserCount holds.
			if(mBean.getUser!=null && mBean.getUser.size()>0) {
				String peopleNum = mBean.getUserCount + "人已领取";
				if (mBean.getUserCount > 3) {
					peopleNum = "等" + peopleNum;
				}
				holder.tv_material_progress_num.setText(peopleNum);
			}else{
				holder.tv_material_progress_num.setText("0人已领取");
			}
			time = TimeUtils.f_wechat_comment_str_new(
					mBean.getCreateTime());
			holder.txt_timematerial.setText(time);

		   holder.txt_comfrommaterial.setVisibility(View.GONE);
		   if(showComfrom){
               holder.txt_comfrommaterial.setText(mBean.columnName);
               holder.txt_comfrommaterial.setVisibility(View.VISIBLE);
		   }

		   // Any getPoint value other than 0, 1 or 2 counts as claimable and shows canPoint, so
		   // canPoint 20 gives "可领20积分".
		   String tipText="已领完";
			boolean hasPoint=false;
		   //领取素材 0，已领取；1已领完；2，积分不足 ；3，可领取
			if(mBean.getPoint==0){
				tipText="已领取";
			}else if(mBean.getPoint==1){
				tipText="已领完";
			}else if(mBean.getPoint==2){
				tipText="积分不足";
			}else{
				hasPoint=true;
				tipText="可领"+mBean.canPoint+"积分";
			}

			// Only the claimable state keeps reward_color; every other state is greyed.
			holder.tv_sang_count.setTextColor(mContext.getResources().getColor(R.color.reward_color));
			if(!hasPoint){//可领取不变色
				holder.tv_sang_count.setTextColor(mContext.getResources().getColor(R.color.color_999999));
			}
			holder.iv_sang.setVisibility(View.GONE);
			holder.tv_sang_count.setText(tipText);

			// Clears the reward listener set earlier, so tapping the claim label does nothing for
			// this row.
			holder.lay_sang.setOnClickListener(null);

			// Must run while holder still points at this row.
			showMateiral(mBean.getUser);

	   }else{
		   holder.rl_material.setVisibility(View.GONE);
		   holder.ll_article.setVisibility(View.VISIBLE);
	   }

		// start 底部操作
		holder.ll_bottom = (LinearLayout) getViewById(convertView, R.id.ll_bottom);
		// The bottom-bar views are looked up on every bind instead of once at inflation.
		holder.view1=getViewById(convertView,R.id.view1);
		if(mHideBottomView){
			holder.ll_bottom.setVisibility(View.GONE);
			holder.view1.setVisibility(View.GONE);
		}else{
			holder.ll_bottom.setVisibility(View.VISIBLE);
			holder.view1.setVisibility(View.VISIBLE);
		}
		//end
		return convertView;
	}

	/**
	 * Hides the bottom bar and view1 for all rows bound afterwards; no method here shows them
	 * again.
	 */
	public void hideBottomView(){
		mHideBottomView=true;
	}

	/**
	 * Takes the type from mBean but the id from getDataSet() at position, so both must refer to
	 * the same item.
	 */
	public void onClickItem(QuestionData mBean,int position) {

		ActivityChoiceUtils.startActivity(mContext, mBean.getType(),getDataSet().get(position).getId());
	}
	
	
	/**
	 * Click listener that captures a bean and its position when created and forwards them to
	 * onClickItem.
	 */
	public class onItemClick implements View.OnClickListener {
		QuestionData mBean;
		int position;
		public onItemClick(QuestionData mBean,int position) {
			this.mBean = mBean;
			this.position = position;
		}
		@Override
		public void onClick(View v) {
			onClickItem(mBean,position);
		}
	}
	
	/**
	 * Acts on the shared holder, so it only affects the row currently being bound.
	 */
	private void hideAnswer(int visibility){
	    holder.answer_lay.setVisibility(visibility);
	    holder.answer_content_txt.setVisibility(visibility);
	    holder.voice_layout.setVisibility(visibility);    
	}
	/**
	 * A liked item always shows its count in the highlight colour. An unliked item shows grey
	 * text, and the label replaces a zero count.
	 */
	private void setLike(QuestionData data,ImageView zan_img,TextView zan_count){
		if(data.isLiked()){
			zan_img.setBackgroundResource(R.drawable.icon_zan_selected);
			zan_count.setText(""+data.getLikes());
			zan_count.setTextColor(Color.parseColor("#FF8F7C"));
		}else {
			zan_img.setBackgroundResource(R.drawable.zan_line_icon);
			zan_count.setTextColor(Color.parseColor("#666666"));
			if ((data.getLikes()==0)) {
				zan_count.setText("点赞");
			}else {
				zan_count.setText(""+data.getLikes());
			}
		}
	}  
	/**
	 * 点赞请求
	 * @param data
	 */
	private void likeClick(final QuestionData data,final ImageView zan_img,final TextView zan_count,final String topicId){
		// A progress dialog that outside touches cannot cancel stays up until the request ends;
		// both onSuccess and onFailure dismiss it.
		final ProgressDialog dialog= new ProgressDialog(mContext, R.style.IMDialog);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage("正在加载");
		dialog.show();
		
		// Uses request code 0. The work in doInBackground calls getQALike with the topic id and
		// "1".
		AsyncTaskManager.getInstance(Cts.getContext()).request(0,
				new OnDataListener() {

					@Override
					public Object doInBackground(int requsetCode)
							throws HttpException {
						return new QAAction(Cts.getContext()).getQALike(topicId, "1");
					}

					@Override
					public void onSuccess(int requestCode, Object result) {
						ProgressDialogUtil.dismiss(dialog);
						// A null result or an unsuccessful LikeResponse goes to onFailure, so the
						// user sees the generic failure toast.
						if (result != null&&((LikeResponse)result).isSuccess()) {
							if (result != null) {
								LikeResponse res = (LikeResponse) result;
								if (res.isSuccess()) {
									boolean likeStatus = res.getData().isLiked();
									if (likeStatus) {
										ToastUtil.showToast(mContext, "已点赞");
									} else {
										ToastUtil.showToast(mContext, "取消点赞");
									}
									if (data != null) {
										// Applies the server's liked state to the bean and moves
										// the local count by one, clamped at 0 on unlike: 1
										// becomes 0, and 0 stays 0. It then repaints the views
										// captured at click time.
										data.setLiked(likeStatus);
										int likes = data.getLikes();
										if (likeStatus) {
											data.setLikes(likes + 1);
										} else {
											if ((likes - 1) <= 0) {
												data.setLikes(0);
											} else {
												data.setLikes(likes - 1);
											}
										}
										setLike(data, zan_img, zan_count);
									}
								} else {
									Toast.makeText(mContext,
											res.getResultMsg(), Toast.LENGTH_SHORT)
											.show();
								}

							}
						} else {
								onFailure(requestCode, 0, result);
						}
					}

					@Override
					public boolean onIntercept(int requestCode, Object result) {
						return false;
					}

					@Override
					public void onFailure(int requestCode, int state,
							Object result) {
						// Dismisses the dialog and shows a fixed failure toast; state and result
						// are not used.
						ProgressDialogUtil.dismiss(dialog);
						ToastUtil.showToast(mContext, "操作失败");
					}

				});

	 }


	/**
	 * Child views of one row, filled once at inflation; ll_bottom and view1 are instead filled on
	 * every bind.
	 */
	public class ViewHolder {
		public View clip_view;
		CircleImageView iv_avater;
		ImageView icon_manage;
		TextView txt_name;
		TextView txt_integral;
		LinearLayout txt_integral_ll;
		TextView content_txt;
		TextView txt_position;
		LinearLayout ll_position;
		TextView txt_dept;
		TextView content_txt_no;
		NoScrollerGridView gridView;
		private MedicalFaqMediaView video_play;
		private MedicalFaqMediaView video_play2;
		TextView txt_time;
		TextView comment_txt;
		LinearLayout lay_zan;  
		ImageView zan_img;
		TextView zan_count;
		LinearLayout lay_sang;
		ImageView iv_sang;//打赏图标
	    TextView tv_sang_count;
		TextView all_load_complete;
		RelativeLayout rl_recomment;
		View split_view;
		TextView txt_reward_status;//悬赏问答解决方案状态
		LinearLayout answer_lay;
		CircleImageView answer_iv_avater;
		ImageView answer_icon_manage;
		TextView answer_txt_name;
		TextView answer_txt_dept;
		TextView answer_txt_position;
		RelativeLayout answer_count_ray;
		TextView answer_tv_number;
		TextView answer_content_txt;
		RelativeLayout voice_layout;
		ImageView voice_img;
		TextView voice_time;
		TextView play_voice_txt;
		RelativeLayout rl_comment;
		RelativeLayout rl_name;
		LinearLayout ll_gridview;
		RelativeLayout iv_qu_alert;
		RelativeLayout item_voice_layout;
		TextView item_voice_time;
		ImageView voice_imgs;
		TextView txt_comfrom;
		public View view1;
		TextView iv_mustread;
		TextView tv_recommentnum;

		TextView txt_readnum;
		RoundProgressBar roundProgressbar;

		LinearLayout ll_article;
		RelativeLayout rl_material;
		TextView tv_material_name;
		TextView tv_material_content;
		TextView tv_material_progress;
		CircleImageView circle_image_material_one;
		CircleImageView circle_image_material_two;
		CircleImageView circle_image_material_three;

		TextView tv_material_progress_num;
		LinearLayout ll_bottom;
		TextView txt_timematerial;
		TextView txt_comfrommaterial;


	}

	/**
	 * Shows one avatar per user from headUrl, at most three, because the loop stops after the
	 * third. A null or empty list leaves all three hidden. Uses the shared holder, so call it only
	 * from getView.
	 */
	public void showMateiral(ArrayList<User> userList){
		holder.circle_image_material_one.setVisibility(View.GONE);
		holder.circle_image_material_two.setVisibility(View.GONE);
		holder.circle_image_material_three.setVisibility(View.GONE);
		if(userList!=null && userList.size()>0){
			for(int i=0;i<userList.size();i++){
				if(i==0){
					holder.circle_image_material_one.setVisibility(View.VISIBLE);
					ImageUtils.showHeadPic(holder.circle_image_material_one,userList.get(i).headUrl);
				}else if(i==1){
					holder.circle_image_material_two.setVisibility(View.VISIBLE);
					ImageUtils.showHeadPic(holder.circle_image_material_two,userList.get(i).headUrl);
				}else if(i==2){
					holder.circle_image_material_three.setVisibility(View.VISIBLE);
					ImageUtils.showHeadPic(holder.circle_image_material_three,userList.get(i).headUrl);
					break;
			    }
			}
		}
	}

}
