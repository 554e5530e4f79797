/*
 * Binds question and topic items (QuestionData) into recycled list rows and routes taps on those
 * rows to other screens. getView fills a ViewHolder cached on each row and picks a layout variant
 * from the item's type: "3", "2" or anything else. It wires click listeners that either call the
 * static QAHomeActivity.callBackInterface or hand off to the owning ColleagueTopicsFragment. Like
 * taps go through likeClick, which asks the server and then changes the item and repaints the
 * tapped row through setLike. The holder field is shared state: hideAnswer works on whichever row
 * getView bound last, so it is only meaningful during a getView call.
 */
package com.bellalia.dgroupdoctorcompany.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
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
import com.bellalia.common.utils.CommonUtils;
import com.bellalia.common.utils.ExpressionParser;
import com.bellalia.common.utils.ProgressDialogUtil;
import com.bellalia.common.utils.TimeUtils;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.widget.NoScrollerGridView;
import com.bellalia.dgroupdoctorcompany.R;
import com.bellalia.dgroupdoctorcompany.fragment.ColleagueTopicsFragment;
import com.bellalia.qa.activity.ArticleActivity;
import com.bellalia.qa.activity.AskDetailActivity;
import com.bellalia.qa.activity.QAHomeActivity;
import com.bellalia.qa.activity.RewardDetailActivity;
import com.bellalia.qa.adapter.GridPictureAdapter;
import com.bellalia.qa.http.action.QAAction;
import com.bellalia.qa.model.ContentModel;
import com.bellalia.qa.model.CreaterModel;
import com.bellalia.qa.model.LikeResponse;
import com.bellalia.qa.model.QuestionData;
import com.bellalia.qa.utils.ImageUtils;
import com.bellalia.qa.utils.PreferencesManager;
import com.bellalia.qa.views.CircleImageView;

import java.util.HashMap;

public class ColleagueTopicAdapter extends com.bellalia.qa.adapter.BaseAdapter<QuestionData> {
    /**
     * Holder of the row currently being bound. It is reassigned at the start of every getView and
     * read by hideAnswer, so outside that call it does not refer to any particular row.
     */
    private ViewHolder holder;

    /**
     * Total passed to addTotal and compared with the row position to show the all-loaded marker.
     * It starts at 0, which makes mTotal - 1 equal -1, so no row matches.
     */
    private int mTotal;
    /**
     * Receiver of the reply, detail, pay, reward and alert actions. Only the two-argument
     * constructor sets it.
     */
    private ColleagueTopicsFragment mFragement;

    /**
     * Leaves mFragement null, so the row listeners that call the fragment need the two-argument
     * constructor.
     */
    public ColleagueTopicAdapter(Context mContext) {
        super(mContext);
    }

    public ColleagueTopicAdapter(Context mContext, ColleagueTopicsFragment fragement) {
        super(mContext);
        mFragement = fragement;
    }


    /**
     * Replaces any earlier total rather than adding to it. getView reads it on the next redraw.
     */
    public void addTotal(int total) {
        this.mTotal = total;
    }

    public int getTotal() {
        return mTotal;
    }

    /**
     * Binds the item at position into a row, reusing convertView when one is given. Each
     * visibility is set on every path because a recycled row still carries the previous item's
     * state. The item's creator and type must be non-null, since both are dereferenced without
     * checks.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        // First use of this row: the layout is inflated with no parent, every child is looked up
        // once, and the holder is cached as the row's tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_qa_all_layout, null);
            holder.iv_avater = getViewById(convertView, R.id.iv_avater);
            holder.txt_name = getViewById(convertView, R.id.txt_name);
            holder.txt_integral = getViewById(convertView, R.id.txt_integral);
            holder.content_txt = getViewById(convertView, R.id.content_txt);
            holder.txt_position = getViewById(convertView, R.id.txt_position);
            holder.txt_dept = getViewById(convertView, R.id.txt_dept);
            holder.gridView = getViewById(convertView, R.id.gridView);
            holder.txt_time = getViewById(convertView, R.id.txt_time);
            holder.comment_txt = getViewById(convertView, R.id.comment_txt);
            holder.lay_zan = getViewById(convertView, R.id.lay_zan);
            holder.zan_img = getViewById(convertView, R.id.zan_img);
            holder.zan_count = getViewById(convertView, R.id.zan_count);
            holder.lay_sang = getViewById(convertView, R.id.lay_sang);
            holder.iv_sang = getViewById(convertView, R.id.iv_sang);
            holder.tv_sang_count = getViewById(convertView, R.id.tv_sang_count);
            holder.split_view = getViewById(convertView, R.id.split_view);
            holder.txt_reward_status = getViewById(convertView, R.id.txt_reward_status);
            holder.answer_lay = getViewById(convertView, R.id.answer_lay);
            holder.answer_iv_avater = getViewById(convertView, R.id.answer_iv_avater);
            holder.answer_txt_name = getViewById(convertView, R.id.answer_txt_name);
            holder.answer_txt_dept = getViewById(convertView, R.id.answer_txt_dept);
            holder.answer_txt_position = getViewById(convertView, R.id.answer_txt_position);
            holder.answer_count_ray = getViewById(convertView, R.id.answer_count_ray);
            holder.answer_tv_number = getViewById(convertView, R.id.answer_tv_number);
            holder.answer_content_txt = getViewById(convertView, R.id.answer_content_txt);
            holder.voice_layout = getViewById(convertView, R.id.voice_layout);
            holder.voice_img = getViewById(convertView, R.id.voice_img);
            holder.voice_time = getViewById(convertView, R.id.voice_time);
            holder.play_voice_txt = getViewById(convertView, R.id.play_voice_txt);
            holder.rl_comment = getViewById(convertView, R.id.rl_comment);
            holder.all_load_complete = getViewById(convertView, R.id.all_load_complete);
            holder.rl_name = getViewById(convertView, R.id.rl_name);
            holder.ll_gridview = getViewById(convertView, R.id.ll_gridview);
            holder.iv_qu_alert = getViewById(convertView, R.id.iv_qu_alert);
            holder.ll_position = getViewById(convertView, R.id.ll_position);
            holder.ll_answer_position = getViewById(convertView, R.id.ll_answer_position);
            // The alert layout is hidden once when the row is created; getView does not change its
            // visibility afterwards.
            holder.iv_qu_alert.setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Item for this row. The like listener captures this final copy, while the avatar, name
        // and alert listeners re-read dataSet at click time.
        final QuestionData mBean = dataSet.get(position);
        ImageUtils.showHeadPic(holder.iv_avater, mBean.getCreator().getHeadPic());
        holder.txt_name.setText(mBean.getCreator().getUsername());
        if (TextUtils.isEmpty(mBean.getCreator().getTitle())) {
            holder.txt_position.setVisibility(View.GONE);
        } else {
            holder.txt_position.setVisibility(View.VISIBLE);
        }
        holder.txt_position.setText(mBean.getCreator().getTitle());
        holder.txt_dept.setText(mBean.getCreator().getOrgName());
        // The empty-string prefix makes the topic text a String before it goes through the shared
        // ExpressionParser to get smiley spans.
        holder.content_txt.setText(ExpressionParser.getInstance(mContext).addSmileySpans("" + mBean.getText(), false));

        //点击头像、名字查看个人详情
        holder.iv_avater.setOnClickListener(new View.OnClickListener() {
            // Reads the item at this position when tapped, so it reflects the list's current
            // content. Nothing happens if the creator or the static callback is null.
            @Override public void onClick(View view) {
                QuestionData mBean = dataSet.get(position);
                if (mBean.getCreator() != null) {
                    if (QAHomeActivity.callBackInterface != null)
                        QAHomeActivity.callBackInterface.callColleagueDetail(mBean.getCreator().getUserId(), mBean.getCreator().getHeadPic());
                }
            }
        });

        holder.txt_name.setOnClickListener(new View.OnClickListener()

        {
            // Same lookup as the avatar tap, so the name and the picture open the same colleague
            // detail.
            @Override public void onClick(View view) {
                QuestionData mBean = dataSet.get(position);
                if (mBean.getCreator() != null) {
                    if (QAHomeActivity.callBackInterface != null)
                        QAHomeActivity.callBackInterface.callColleagueDetail(mBean.getCreator().getUserId(), mBean.getCreator().getHeadPic());
                }
            }
        });
        //点击头像、名字查看个人详情
        holder.answer_iv_avater.setOnClickListener(new View.OnClickListener()

        {
            // Opens the answerer's detail rather than the author's. It is skipped when the item
            // has no respondent or the static callback is null.
            @Override public void onClick(View view) {
                QuestionData mBean = dataSet.get(position);
                if (mBean.getRespondent() != null) {
                    if (QAHomeActivity.callBackInterface != null)
                        QAHomeActivity.callBackInterface.callColleagueDetail(mBean.getRespondent().getUserId(), mBean.getRespondent().getHeadPic());
                }
            }
        });

        holder.answer_txt_name.setOnClickListener(new View.OnClickListener()

        {
            @Override public void onClick(View view) {
                QuestionData mBean = dataSet.get(position);
                if (mBean.getRespondent() != null) {
                    if (QAHomeActivity.callBackInterface != null)
                        QAHomeActivity.callBackInterface.callColleagueDetail(mBean.getRespondent().getUserId(), mBean.getRespondent().getHeadPic());
                }
            }
        });

        // At most three pictures are shown: five pictures give subList(0, 3), the first three. An
        // empty list hides the grid the same way a null one does.
        if (mBean.getPics() != null) {
            GridPictureAdapter gridImgAdapter = new GridPictureAdapter(mContext, true, mBean.getPics());

            holder.gridView.setEnabled(false);
            holder.gridView.setClickable(false);
            holder.gridView.setPressed(false);
            holder.gridView.setAdapter(gridImgAdapter);
            // The item is stored as the grid's tag so the blank-area listener can read it back
            // from the view.
            holder.gridView.setTag(mBean);
            holder.gridView.setOnTouchBlankPositionListener(new NoScrollerGridView.OnTouchBlankPositionListener()

            {
                @Override public boolean onTouchBlankPosition(View view) {
                    QuestionData data = (QuestionData) view.getTag();
                    return false;
                }
            });
            if (mBean.getPics().size() <= 3) {
                gridImgAdapter.setDataSet(mBean.getPics());
            } else {
                gridImgAdapter.setDataSet(mBean.getPics().subList(0, 3));
            }
            gridImgAdapter.notifyDataSetChanged();
            if (mBean.getPics().size() > 0)
                holder.gridView.setVisibility(View.VISIBLE);
            else
                holder.gridView.setVisibility(View.GONE);
        } else {
            holder.gridView.setVisibility(View.GONE);
        }
        holder.txt_time.setText(TimeUtils.f_wechat_comment_str_new(mBean.getCreateTime()));
        // The item id rides on the view tag, so the click listener hands the fragment the id of
        // whichever item the row currently shows.
        holder.comment_txt.setTag(mBean.getId());
        holder.comment_txt.setOnClickListener(new View.OnClickListener()

                                              {
                                                  @Override public void onClick(View view)

                                                  {
                                                      String id = (String) view.getTag();
                                                      mFragement.replyTopic(id);
                                                  }
                                              }

        );
        /**
         * 赞
         */
        setLike(mBean, holder.zan_img, holder.zan_count);
        // Zero replies show the 评论 label instead of a count.
        if (mBean.getReplyCount() == 0)
            holder.comment_txt.setText("评论");
        else
            holder.comment_txt.setText("" + mBean.getReplyCount());
        // The tap handler looks up the icon and count inside the tapped layout. The update
        // therefore lands on that row's own views, not on the shared holder, which may point at
        // another row by then.
        holder.lay_zan.setTag(mBean.getId());
        holder.lay_zan.setOnClickListener(new View.OnClickListener()

        {
            @Override public void onClick(View view) {
                String topicId = (String) view.getTag();
                ImageView zan_img = (ImageView) view.findViewById(R.id.zan_img);
                TextView zan_count = (TextView) view.findViewById(R.id.zan_count);
                likeClick(mBean, zan_img, zan_count, topicId);
            }
        });
        // type: "2" 问答, "3" 悬赏
        if (mBean.getType().equals("3")) {
            holder.txt_integral.setText(mContext.getString(R.string.reward_integral, mBean.getPrice()));
            // Status "4" or "5" swaps the reward amount for the status label; an empty or any
            // other status keeps the amount visible.
            if (!TextUtils.isEmpty(mBean.getStatus())) {
                if (mBean.getStatus().equals("4") || mBean.getStatus().equals("5")) {
                    holder.txt_reward_status.setVisibility(View.VISIBLE);
                    holder.txt_integral.setVisibility(View.GONE);
                } else {
                    holder.txt_reward_status.setVisibility(View.GONE);
                    holder.txt_integral.setVisibility(View.VISIBLE);
                }
            } else {
                holder.txt_reward_status.setVisibility(View.GONE);
                holder.txt_integral.setVisibility(View.VISIBLE);
            }
            // Reward items have no answer block.
            hideAnswer(View.GONE);
        } else if (mBean.getType().equals("2")) {
            holder.txt_reward_status.setVisibility(View.GONE);
            holder.answer_lay.setVisibility(View.VISIBLE);
            holder.txt_integral.setVisibility(View.GONE);
            // Answer visible: all three answer parts start hidden and are turned on by what the
            // answer holds. Text is tried first, otherwise a voice clip whose first media has a
            // non-empty URL.
            if (mBean.isCanSee()) {
                holder.answer_content_txt.setVisibility(View.GONE);
                holder.voice_layout.setVisibility(View.GONE);
                holder.answer_count_ray.setVisibility(View.GONE);
                if (mBean.getAnswer() != null) {
                    ContentModel contentModel = mBean.getAnswer();
                    if (!TextUtils.isEmpty(contentModel.getText())) {
                        holder.play_voice_txt.setText("");
                        if (TextUtils.isEmpty(contentModel.getText())) {
                            holder.answer_content_txt.setVisibility(View.GONE);
                        } else {
                            holder.answer_content_txt.setVisibility(View.VISIBLE);
                            // The answer tip drawable, sized 32 by 16 dp, replaces the first of
                            // two leading spaces. The span covers index 0 to 1, so the text "abc"
                            // becomes "  abc" and shows as icon, space, abc.
                            Drawable drawable = mContext.getResources().getDrawable(R.drawable.answer_tip);
                            drawable.setBounds(0, 0, CommonUtils.dip2px(mContext, 32), CommonUtils.dip2px(mContext, 16));
                            ImageSpan span = new ImageSpan(drawable);
                            SpannableString spanStr = new SpannableString(ExpressionParser.getInstance(mContext).addSmileySpans("  " + contentModel.getText(), false));
                            spanStr.setSpan(span, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            holder.answer_content_txt.setText(spanStr);
                        }

                        holder.voice_layout.setVisibility(View.GONE);
                        holder.voice_img.setVisibility(View.GONE);
                        holder.voice_time.setVisibility(View.GONE);
                    } else if (contentModel.getMedias() != null && !contentModel.getMedias().isEmpty() && !TextUtils.isEmpty(contentModel.getMedias().get(0).getUrl())) //语音
                    {
                        holder.voice_layout.setVisibility(View.VISIBLE);
                        holder.answer_content_txt.setVisibility(View.GONE);
                        holder.voice_img.setVisibility(View.VISIBLE);
                        holder.voice_time.setVisibility(View.VISIBLE);
                        holder.play_voice_txt.setText("播放答案");
                        // The duration of the first media item fills the voice_time string
                        // resource.
                        holder.voice_time.setText(mContext.getString(R.string.voice_time, contentModel.getMedias().get(0).getLongTime()));
                    }

                    // The view count row is hidden at zero; otherwise it shows the number followed
                    // by 人, so 12 views give "12人".
                    if (mBean.getViews() == 0)
                        holder.answer_count_ray.setVisibility(View.GONE);
                    else
                        holder.answer_count_ray.setVisibility(View.VISIBLE);
                    holder.answer_tv_number.setText(mBean.getViews() + "人");
                }
            } else {
                // Answer locked: the voice layout is reused as a pay prompt. It shows the cost
                // read from preferences under "seeAnswer", with "10" passed as the default.
                holder.voice_layout.setVisibility(View.VISIBLE);
                holder.voice_img.setVisibility(View.GONE);
                holder.voice_time.setVisibility(View.GONE);
                holder.answer_content_txt.setVisibility(View.GONE);

                holder.answer_count_ray.setVisibility(View.GONE);

                holder.voice_img.setVisibility(View.GONE);
                holder.voice_time.setVisibility(View.GONE);
                String Integral = PreferencesManager.getInstance(mContext).get("seeAnswer", "10");

                holder.play_voice_txt.setText(mContext.getString(R.string.see_integral, Integral));

                if (mBean.getViews() == 0)
                    holder.answer_count_ray.setVisibility(View.GONE);
                else
                    holder.answer_count_ray.setVisibility(View.VISIBLE);
                holder.answer_tv_number.setText(mBean.getViews() + "人");

            }

            // Answerer details. Without a respondent every field is blanked, so a recycled row
            // does not keep the previous answerer.
            if (mBean.getRespondent() != null) {
                CreaterModel model = mBean.getRespondent();
                ImageUtils.showHeadPic(holder.answer_iv_avater, model.getHeadPic());
                holder.answer_txt_name.setText(model.getUsername());
                if (TextUtils.isEmpty(model.getTitle())) {
                    holder.answer_txt_position.setVisibility(View.GONE);
                } else {
                    holder.answer_txt_position.setVisibility(View.VISIBLE);
                }
                holder.answer_txt_position.setText(model.getTitle());
                holder.answer_txt_dept.setText(model.getOrgName());
            } else {
                ImageUtils.showHeadPic(holder.answer_iv_avater, "");
                holder.answer_txt_name.setText("");
                holder.answer_txt_position.setVisibility(View.GONE);
                holder.answer_txt_position.setText("");
                holder.answer_txt_dept.setText("");
            }
            // Tapping the answer area opens the detail through the fragment when the answer is
            // visible, or the pay dialog when it is locked. Both use the id of the item carried in
            // the tag.
            holder.voice_layout.setTag(mBean);
            holder.voice_layout.setOnClickListener(new View.OnClickListener()

                                                   {
                                                       @Override public void onClick(View view)

                                                       {
                                                           QuestionData data = (QuestionData) view.getTag();
                                                           if (data.isCanSee()) {
                                                               mFragement.toDetail(data.getId());
                                                           } else {
                                                               mFragement.payDialog(data.getId());
                                                           }
                                                       }
                                                   }

            );
        } else {
            // Any other type hides both reward labels and the answer block.
            holder.txt_reward_status.setVisibility(View.GONE);
            holder.txt_integral.setVisibility(View.GONE);
            hideAnswer(View.GONE);
        }
        /**
         * 赏
         */
        int rewardCount = mBean.getRewards();
        // The count label falls back to 打赏 when the count is zero or below. The icon depends on
        // isRewarded.
        if (rewardCount > 0) {
            holder.tv_sang_count.setText("" + rewardCount);
        } else {
            holder.tv_sang_count.setText("打赏");
        }
        if (mBean.isRewarded()) {
            holder.iv_sang.setBackgroundResource(R.drawable.icon_dashang);
        } else {
            holder.iv_sang.setBackgroundResource(R.drawable.icon_sang);
        }

        // The item travels in the tag, and the fragment handles the reward action for it.
        holder.lay_sang.setTag(mBean);
        holder.lay_sang.setOnClickListener(new View.OnClickListener()

        {
            @Override public void onClick(View view) {
                QuestionData mBean = (QuestionData) view.getTag();
                mFragement.sangClick(mBean);
            }
        });

        //全部加载完成
        if (position == dataSet.size() - 1) {
            // The divider shows only on the last loaded row.
            holder.split_view.setVisibility(View.VISIBLE);
        } else {
            holder.split_view.setVisibility(View.GONE);
        }
        // The end marker shows on the row whose position equals mTotal - 1. With mTotal 20 that is
        // position 19, so it appears only once the last item overall is in the data set.
        if (position == mTotal - 1) {
            holder.all_load_complete.setVisibility(View.VISIBLE);
        } else {
            holder.all_load_complete.setVisibility(View.GONE);
        }

        holder.iv_qu_alert.setOnClickListener(new View.OnClickListener()

        {
            @Override public void onClick(View view) {
                // Collects the id, text, top flag and creator id into a map for the fragment's
                // alert dialog. The top flag becomes a string by appending an empty string.
                QuestionData mBean = dataSet.get(position);
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("id", mBean.getId());
                map.put("text", mBean.getText());
                map.put("top", mBean.top + "");
                map.put("createrid", mBean.getCreator().getUserId());
                mFragement.showAlertDialog(map);
            }
        });

        return convertView;
    }

    /**
     * Opens the detail screen for the item's type: "3" goes to RewardDetailActivity, "2" to
     * AskDetailActivity and anything else to ArticleActivity. The topicId extra is read from the
     * data set at position, not from mBean, so position must still index that same item.
     */
    public void onClickItem(QuestionData mBean, int position) {
        if (mBean.getType().equals("3")) {
            Intent intent = new Intent(mContext, RewardDetailActivity.class);

            intent.putExtra("topicId", getDataSet().get(position).getId());
            mContext.startActivity(intent);
        } else if (mBean.getType().equals("2")) {
            Intent intent = new Intent(mContext, AskDetailActivity.class);
            intent.putExtra("topicId", getDataSet().get(position).getId());
            mContext.startActivity(intent);
        } else {
            Intent intent = new Intent(mContext, ArticleActivity.class);
            intent.putExtra("topicId", getDataSet().get(position).getId());
            mContext.startActivity(intent);

        }

    }

    /**
     * Applies one visibility to the answer container, its text and its voice layout in the row
     * bound last. It is called from getView after holder has been set.
     */
    private void hideAnswer(int state) {
        holder.answer_lay.setVisibility(state);
        holder.answer_content_txt.setVisibility(state);
        holder.voice_layout.setVisibility(state);
    }

    /**
     * Liked shows the selected icon and the count, even when it is 0. Not liked shows the outline
     * icon and the count, or 点赞 when the count is 0.
     */
    private void setLike(QuestionData data, ImageView zan_img, TextView zan_count) {
        if (data.isLiked()) {
            zan_img.setBackgroundResource(R.drawable.icon_zan_selected);
            zan_count.setText("" + data.getLikes());
        } else {
            zan_img.setBackgroundResource(R.drawable.zan_line_icon);
            if (data.getLikes() == 0) {
                zan_count.setText("点赞");
            } else
                zan_count.setText("" + data.getLikes());
        }
    }

    /**
     * Sends a like request for topicId behind a modal progress dialog that an outside touch cannot
     * dismiss. The request goes through AsyncTaskManager with request code 0, calling
     * getQALike(topicId, "1") in the background. Success changes the item in place and repaints
     * the views captured at tap time.
     */
    private void likeClick(final QuestionData data, final ImageView zan_img, final TextView zan_count, final String topicId) {
        final ProgressDialog dialog = new ProgressDialog(mContext, R.style.IMDialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage("正在加载");
        dialog.show();
        AsyncTaskManager.getInstance(Cts.getContext()).request(0, new OnDataListener() {
            @Override public Object doInBackground(int requsetCode)

                    throws HttpException {
                return new QAAction(Cts.getContext()).getQALike(topicId, "1");
            }

            @Override public void onSuccess(int requestCode, Object result) {
                ProgressDialogUtil.dismiss(dialog);
                // A null result, or one whose isSuccess is false, is passed to onFailure, which
                // dismisses the dialog and shows the failure toast.
                if (result != null) {
                    if (((LikeResponse) result).isSuccess()) {
                        if (result != null) {
                            LikeResponse res = (LikeResponse) result;
                            if (res.isSuccess()) {
                                // The liked flag returned by the server decides both the toast and
                                // the direction of the local count change.
                                boolean likeStatus = res.getData().isLiked();
                                if (likeStatus)
                                    ToastUtil.showToast(mContext, "已点赞");
                                else {
                                    ToastUtil.showToast(mContext, "取消点赞");
                                }
                                if (data != null) {
                                    data.setLiked(likeStatus);
                                    int likes = data.getLikes();
                                    // The count changes by one and never drops below zero: 3 likes
                                    // then unliked gives 2, while 1 or 0 likes then unliked gives
                                    // 0.
                                    if (likeStatus) {
                                        data.setLikes(likes + 1);
                                    } else if (likes - 1 <= 0) {
                                        data.setLikes(0);
                                    } else
                                        data.setLikes(likes - 1);
                                    // Repaints the icon and count found in the tapped layout from
                                    // the updated item.
                                    setLike(data, zan_img, zan_count);
                                }
                            } else {
                                Toast.makeText(mContext, res.getResultMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }

                    } else
                        onFailure(requestCode, 0, result);
                } else
                    onFailure(requestCode, 0, result);

            }

            @Override public boolean onIntercept(int requestCode, Object result) {
                return false;
            }

            // Every failure path ends here, including the ones forwarded from onSuccess, so the
            // dialog is dismissed in each case.
            @Override public void onFailure(int requestCode, int state, Object result) {
                ProgressDialogUtil.dismiss(dialog);
                ToastUtil.showToast(mContext, "操作失败");
            }
        });
    }

    /**
     * Child views of one row, filled once when the row is inflated and reused on every rebind.
     */
    public class ViewHolder {
        CircleImageView iv_avater;
        TextView txt_name, txt_integral, content_txt, txt_position, txt_dept, txt_time, comment_txt, zan_count, tv_sang_count, txt_reward_status;
        TextView answer_txt_name, answer_txt_dept, answer_txt_position, answer_tv_number, answer_content_txt;
        CircleImageView answer_iv_avater;
        ImageView zan_img, iv_sang, voice_img;
        LinearLayout lay_zan, lay_sang, answer_lay, ll_gridview, ll_position, ll_answer_position;
        NoScrollerGridView gridView;
        View split_view;
        RelativeLayout answer_count_ray, voice_layout, rl_comment;
        RelativeLayout rl_name;
        TextView voice_time, play_voice_txt, all_load_complete;
        RelativeLayout iv_qu_alert;
    }

    /**
     * Click listener that stores an item and its position and forwards both to onClickItem, which
     * takes the topic id from the position.
     */
    public class onItemClick implements View.OnClickListener {
        QuestionData mBean;
        int position;

        public onItemClick(QuestionData mBean, int position) {
            this.mBean = mBean;
            this.position = position;
        }

        @Override public void onClick(View view) {
            onClickItem(mBean, position);
        }
    }

}
