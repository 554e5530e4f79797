/*
 * Binds question-and-answer rows for a list: each row shows the asker's avatar, name, title,
 * organisation, question text, first media item and up to three pictures, plus, when a respondent
 * exists and the question is not in status 6, the respondent's block with answer text, pictures,
 * view count and answer video. getView inflates the qa_base_answer_item layout once per recycled
 * row, caches its children in a ViewHolder stored as the view's tag, then rewrites every field
 * from the QuestionData at that position. Each visibility is set explicitly in both branches so a
 * recycled row never keeps state from the item it showed before. The data comes from the inherited
 * dataSet, which resetData replaces before notifying the list.
 */
package com.bellalia.qa.adapter;

import android.content.Context;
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

import com.bellalia.common.utils.CommonUtils;
import com.bellalia.common.utils.TimeUtils;
import com.bellalia.common.widget.NoScrollerGridView;
import com.bellalia.qa.R;
import com.bellalia.qa.activity.LookAnswerActivity;
import com.bellalia.qa.activity.QAHomeActivity;
import com.bellalia.qa.model.MediaModel;
import com.bellalia.qa.model.QuestionData;
import com.bellalia.qa.utils.ImageGridUtils;
import com.bellalia.qa.utils.VideoUtils;
import com.bellalia.qa.utils.VoicePlayImpl;
import com.bellalia.qa.views.CircleImageView;
import com.bellalia.qa.views.MedicalFaqMediaView;
import com.bellalia.qa.views.WeiBoContentTextUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over QuestionData items; it relies on dataSet, mContext and getViewById from its
 * BaseAdapter parent.
 */
public class BaseAnswerAdapter extends BaseAdapter<QuestionData> {
    /**
     * Holder of the row currently being bound; it is overwritten at the start of every getView
     * call and is only meaningful during that call.
     */
    private ViewHolder holder;
    private Context context;
    /**
     * One voice player is created per adapter and passed to every media view bound by this
     * adapter.
     */
    private VoicePlayImpl mVoicePlayImpl;

    public BaseAnswerAdapter(Context context) {
        super(context);
        this.context = context;
        mVoicePlayImpl = new VoicePlayImpl(mContext, false);
    }

    /**
     * Builds or recycles a row view and fills it from dataSet.get(position); the returned view is
     * the recycled one when convertView was not null.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A null convertView means no row is available for reuse, so the layout is inflated and
        // its children are looked up once and kept in the holder tag.
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated without a parent, so the root's own layout params from the XML are not
            // applied here.
            convertView = LayoutInflater.from(context).inflate(R.layout.qa_base_answer_item, null);
            holder.icon_manage = getViewById(convertView, R.id.icon_manage);
            holder.answer_icon_manage = getViewById(convertView, R.id.answer_icon_manage);
            holder.name_txt = getViewById(convertView, R.id.name_txt);
            holder.title_txt = getViewById(convertView, R.id.title_txt);
            holder.head_img = getViewById(convertView, R.id.head_img);
            holder.department_txt = getViewById(convertView, R.id.department_txt);
            holder.content_txt = getViewById(convertView, R.id.content_txt);
            holder.img_grid_view = getViewById(convertView, R.id.img_grid_view);
            holder.time_txt = getViewById(convertView, R.id.time_txt);
            holder.delete_layout = getViewById(convertView, R.id.delete_layout);
            holder.reply_layout = getViewById(convertView, R.id.reply_layout);
            holder.reply_head_img = getViewById(convertView, R.id.reply_head_img);
            holder.reply_name_txt = getViewById(convertView, R.id.reply_name_txt);
            holder.reply_title_txt = getViewById(convertView, R.id.reply_title_txt);
            holder.reply_department_txt = getViewById(convertView, R.id.reply_department_txt);
            holder.reply_content_txt = getViewById(convertView, R.id.reply_content_txt);
            holder.reply_content_ll = getViewById(convertView, R.id.reply_content_ll);
            holder.reply_img_grid_view = getViewById(convertView, R.id.reply_img_grid_view);
            holder.voice_layout = getViewById(convertView, R.id.voice_layout);
            holder.voice_img = getViewById(convertView, R.id.voice_img);
            holder.voice_time = getViewById(convertView, R.id.voice_time);
            holder.play_voice_txt = getViewById(convertView, R.id.play_voice_txt);
            holder.reply_delete_layout = getViewById(convertView, R.id.reply_delete_layout);
            //查看人数
            holder.look_people_txt = getViewById(convertView,R.id.look_people_txt);
            holder.look_people_str = getViewById(convertView,R.id.look_people_str);

            holder.state_txt = getViewById(convertView, R.id.state_txt);
            //视频
            holder.video_play = getViewById(convertView, R.id.video_play);
            holder.video_play2 = getViewById(convertView, R.id.video_play2);
            convertView.setTag(holder);
        } else {
            // Reused row: the children were already found when it was inflated, so only the tag is
            // read.
            holder = (ViewHolder) convertView.getTag();
        }
        final QuestionData item = dataSet.get(position);
        if (item != null) {
            // Falls back to the default head drawable when there is no creator or no picture URL,
            // so a recycled row never keeps another user's avatar.
            if (item.getCreator() != null && !TextUtils.isEmpty(item.getCreator().getHeadPic())) {
                ImageLoader.getInstance().displayImage(item.getCreator().getHeadPic(), holder.head_img, CommonUtils.getCircleOptions());
            } else {
                holder.head_img.setImageResource(R.drawable.ic_default_head);
            }
            com.bellalia.qa.utils.CommonUtils.showIcon(item.getCreator(),holder.icon_manage);
            if (item.getCreator() != null && !TextUtils.isEmpty(item.getCreator().getUsername())) {
                holder.name_txt.setText(item.getCreator().getUsername());
            } else {
                holder.name_txt.setText("");
            }
            // The title view is hidden entirely rather than left empty when the creator has no
            // title, so it takes no space in the row.
            if (item.getCreator() != null && !TextUtils.isEmpty(item.getCreator().getTitle())) {
                holder.title_txt.setVisibility(View.VISIBLE);
                holder.title_txt.setText(item.getCreator().getTitle());
            } else {
                holder.title_txt.setVisibility(View.GONE);
                holder.title_txt.setText("");
            }

            if (item.getCreator() != null && !TextUtils.isEmpty(item.getCreator().getOrgName())) {
                holder.department_txt.setText(item.getCreator().getOrgName());
            } else {
                holder.department_txt.setText("");
            }
            // The question text goes through WeiBoContentTextUtil with the target TextView passed
            // in; an empty text clears the view instead of leaving old content.
            if (!TextUtils.isEmpty(item.getText())) {
                holder.content_txt.setText(WeiBoContentTextUtil.getWeiBoContentWithNoTopic(item.getText(), mContext, holder.content_txt, true));
            } else {
                holder.content_txt.setText("");
            }
            // Hidden first, so the media view only becomes visible when this item actually has at
            // least one media entry.
            holder.video_play.setVisibility(View.GONE);
            if (item.content != null && item.content.medias != null && item.content.medias.size() > 0) {
                // Only the first media entry of the question is shown; any further entries are not
                // displayed.
                QuestionData.Content.Medias mediaModel = item.content.medias.get(0);
                // Key built by string concatenation of position and URL, for example position 2
                // with URL "v.mp4" gives "2v.mp4", so the same URL at two positions gets two
                // different keys.
                String hashCode = position + mediaModel.url;
                holder.video_play.setVisibility(View.VISIBLE);
                VideoUtils.updateMideo(holder.video_play, mediaModel.type, mediaModel.url, mediaModel.longTime, mVoicePlayImpl, hashCode);
            }
            // A fresh GridPictureAdapter is made on every bind; a null picture list hides the
            // grid, while an empty one hides it through the size check below.
            if (item.getPics() != null) {
                GridPictureAdapter gridImgAdapter = new GridPictureAdapter(mContext, true, item.getPics());
                holder.img_grid_view.setEnabled(false);
                holder.img_grid_view.setClickable(true);
                holder.img_grid_view.setPressed(false);
                holder.img_grid_view.setAdapter(gridImgAdapter);
                // At most three pictures are shown: with five pictures, subList(0,3) keeps indices
                // 0, 1 and 2; with three or fewer the whole list is used.
                if (item.getPics().size() <= 3) {
                    gridImgAdapter.setDataSet(item.getPics());
                }else {
                    gridImgAdapter.setDataSet(item.getPics().subList(0,3));
                }
                gridImgAdapter.notifyDataSetChanged();
                if (item.getPics().size() > 0) {
                    holder.img_grid_view.setVisibility(View.VISIBLE);
                } else {
                    holder.img_grid_view.setVisibility(View.GONE);
                }
            } else {
                holder.img_grid_view.setVisibility(View.GONE);
            }
            // The bound item is stored on the grid so the blank-touch listener reads the row's
            // current item from the view instead of from a captured variable.
            holder.img_grid_view.setTag(item);
            holder.img_grid_view.setOnTouchBlankPositionListener(new NoScrollerGridView.OnTouchBlankPositionListener() {
                @Override
                public boolean onTouchBlankPosition(View mv) {
                    QuestionData data = (QuestionData) mv.getTag();
                    // Taps on empty grid space are forwarded only when the hosting context is a
                    // LookAnswerActivity; the listener returns false in every case.
                    if (mContext instanceof LookAnswerActivity) {
                        LookAnswerActivity lookAnswerActivity = (LookAnswerActivity) mContext;
                        lookAnswerActivity.click(data);
                    }
                    return false;
                }
            });
            // The creation time is formatted by TimeUtils.f_wechat_comment_str_new into the text
            // shown in the row.
            holder.time_txt.setText(TimeUtils.f_wechat_comment_str_new(item.getCreateTime()));
            // Status "6" replaces the question text and pictures with the delete notice; otherwise
            // the picture grid's visibility is recomputed here because this branch runs after the
            // grid block above.
            if (!TextUtils.isEmpty(item.getStatus()) && item.getStatus().equals("6")) {
                holder.delete_layout.setVisibility(View.VISIBLE);
                holder.content_txt.setVisibility(View.GONE);
                holder.img_grid_view.setVisibility(View.GONE);
            } else {
                holder.delete_layout.setVisibility(View.GONE);
                holder.content_txt.setVisibility(View.VISIBLE);
                holder.img_grid_view.setVisibility(item.getPics() != null && item.getPics().size() > 0 ? View.VISIBLE : View.GONE);
            }
            // The reward-ended label appears only when the type is "3" and the status is "4" or
            // "5"; all other combinations hide it.
            if(String.valueOf(3).equals(item.getType()) &&  !TextUtils.isEmpty(item.getStatus()) && (item.getStatus().equals("4")||item.getStatus().equals("5"))){
                holder.state_txt.setVisibility(View.VISIBLE);
                holder.state_txt.setText("悬赏已结束");
            }else{
                holder.state_txt.setVisibility(View.GONE);
            }
            // An empty status is treated as 0; a non-numeric status string makes Integer.valueOf
            // throw NumberFormatException.
            int status = 0;
            if(!TextUtils.isEmpty(item.getStatus())){
                status = Integer.valueOf(item.getStatus());
            }
            // The reply block needs a respondent and any status other than 6, matching the delete
            // notice shown above for status 6.
            if (item.getRespondent() != null && status != 6) {
                holder.reply_layout.setVisibility(View.VISIBLE);
                // Same avatar fallback as the asker's, applied to the respondent's view so
                // recycled rows are always overwritten.
                if (!TextUtils.isEmpty(item.getRespondent().getHeadPic())) {
                    ImageLoader.getInstance().displayImage(item.getRespondent().getHeadPic(), holder.reply_head_img, CommonUtils.getCircleOptions());
                } else {
                    holder.reply_head_img.setImageResource(R.drawable.ic_default_head);
                }
                com.bellalia.qa.utils.CommonUtils.showIcon(item.getRespondent(),holder.answer_icon_manage);
                if (!TextUtils.isEmpty(item.getRespondent().getUsername())) {
                    holder.reply_name_txt.setText(item.getRespondent().getUsername());
                } else {
                    holder.reply_name_txt.setText("");
                }
                if (!TextUtils.isEmpty(item.getRespondent().getTitle())) {
                    holder.reply_title_txt.setVisibility(View.VISIBLE);
                    holder.reply_title_txt.setText(item.getRespondent().getTitle());
                } else {
                    holder.reply_title_txt.setVisibility(View.GONE);
                    holder.reply_title_txt.setText("");
                }
                if (!TextUtils.isEmpty(item.getRespondent().getOrgName())) {
                    holder.reply_department_txt.setText(item.getRespondent().getOrgName());
                } else {
                    holder.reply_department_txt.setText("");
                }

                //处理查看数量
                if (item.getViews() > 0){
                    holder.look_people_txt.setVisibility(View.VISIBLE);
                    holder.look_people_str.setVisibility(View.VISIBLE);
                    holder.look_people_txt.setText(String.format(context.getString(R.string.look_people), item.getViews() + ""));
                }else{
                    holder.look_people_txt.setVisibility(View.GONE);
                    holder.look_people_str.setVisibility(View.GONE);
                }

                // A respondent without an answer object falls to the else branch, which hides
                // every answer element.
                if (item.getAnswer() != null) {
                    if (!TextUtils.isEmpty(item.getAnswer().getText())) {
                        holder.reply_content_ll.setVisibility(View.VISIBLE);
                        Drawable drawable = context.getResources().getDrawable(R.drawable.answer_tip);
                        /// 这一步必须要做,否则不会显示.
                        drawable.setBounds(0, 0, CommonUtils.dip2px(context,32), CommonUtils.dip2px(context,16));
                        ImageSpan span = new ImageSpan(drawable);
                        // Two leading spaces are prepended to the answer text and the first
                        // character is covered by the tip image span; the span string is built
                        // against content_txt.
                        SpannableString spanStr = new SpannableString(WeiBoContentTextUtil.getWeiBoContentWithNoTopic("  " + item.getAnswer().getText(), mContext, holder.content_txt, true));
                        spanStr.setSpan(span, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        // The answer text shown is formatted from the plain answer text against
                        // reply_content_txt.
                        holder.reply_content_txt.setText(WeiBoContentTextUtil.getWeiBoContentWithNoTopic( item.getAnswer().getText(), mContext, holder.reply_content_txt, true));
                    } else {
                        holder.reply_content_ll.setVisibility(View.GONE);
                        holder.reply_content_txt.setText("");
                    }
                    // Answer pictures follow the same three-picture limit as the question grid,
                    // while startImageActivity receives the grid and the full answer picture list,
                    // not the trimmed one.
                    if (item.getAnswer().getPics() != null) {
                        GridPictureAdapter gridImgAdapter = new GridPictureAdapter(mContext, true, item.getAnswer().getPics());
                        holder.reply_img_grid_view.setEnabled(false);
                        holder.reply_img_grid_view.setClickable(true);
                        holder.reply_img_grid_view.setPressed(false);
                        holder.reply_img_grid_view.setAdapter(gridImgAdapter);
                        if (item.getAnswer().getPics().size() <= 3) {
                            gridImgAdapter.setDataSet(item.getAnswer().getPics());
                        }else {
                            gridImgAdapter.setDataSet(item.getAnswer().getPics().subList(0,3));
                        }
                        ImageGridUtils.startImageActivity(mContext, holder.reply_img_grid_view, item.getAnswer().getPics());
                        gridImgAdapter.notifyDataSetChanged();
                        // An empty answer picture list hides the grid; a non-empty one shows it
                        // with at most three pictures.
                        if (item.getAnswer().getPics().size() <= 0) {
                            holder.reply_img_grid_view.setVisibility(View.GONE);
                        } else {
                            holder.reply_img_grid_view.setVisibility(View.VISIBLE);
                        }
                    } else {
                        holder.reply_img_grid_view.setVisibility(View.GONE);
                    }

                    //用户回复视频
                    holder.video_play2.setVisibility(View.GONE);
                    // The answer video is shown only when the answer has media and no text, using
                    // its first media entry, type 1 and an empty key; the voice layout is hidden
                    // in both branches.
                    if (item.getAnswer().getMedias() != null && item.getAnswer().getMedias().size() > 0 && TextUtils.isEmpty(item.getAnswer().getText())) {
                        holder.voice_layout.setVisibility(View.GONE);
                        MediaModel model = item.getAnswer().getMedias().get(0);
                        holder.video_play2.setVisibility(View.VISIBLE);
                        VideoUtils.updateMideo(holder.video_play2, 1, model.getUrl(), model.getLongTime(), mVoicePlayImpl, "");
                    } else {
                        holder.voice_layout.setVisibility(View.GONE);
                    }
                } else {
                    holder.reply_content_ll.setVisibility(View.GONE);
                    holder.reply_content_txt.setText("");
                    holder.reply_img_grid_view.setVisibility(View.GONE);
                    holder.video_play2.setVisibility(View.GONE);
                    holder.voice_layout.setVisibility(View.GONE);
                }
            } else {
                holder.reply_layout.setVisibility(View.GONE);
            }
            // Each click listener captures position and re-reads dataSet at click time, so after
            // resetData it opens the profile of whatever item is then at that index.
            holder.head_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    QuestionData data = dataSet.get(position);
                    if(data != null && data.getCreator() != null){
                        // Profile navigation goes through the static
                        // QAHomeActivity.callBackInterface and is skipped when that callback is
                        // null or the item has no creator.
                        if (QAHomeActivity.callBackInterface != null) {
                            QAHomeActivity.callBackInterface.callColleagueDetail(data.getCreator().getUserId(),data.getCreator().getHeadPic());
                        }
                    }
                }
            });
            holder.name_txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    QuestionData data = dataSet.get(position);
                    if(data != null && data.getCreator() != null){
                        if (QAHomeActivity.callBackInterface != null) {
                            QAHomeActivity.callBackInterface.callColleagueDetail(data.getCreator().getUserId(),data.getCreator().getHeadPic());
                        }
                    }
                }
            });
            // The respondent's avatar and name open the respondent's profile through the same
            // callback, guarded by a null respondent check.
            holder.reply_head_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    QuestionData data = dataSet.get(position);
                    if(data != null && data.getRespondent() != null){
                        if (QAHomeActivity.callBackInterface != null) {
                            QAHomeActivity.callBackInterface.callColleagueDetail(data.getRespondent().getUserId(),data.getRespondent().getHeadPic());
                        }
                    }
                }
            });
            holder.reply_name_txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    QuestionData data = dataSet.get(position);
                    if(data != null && data.getRespondent() != null){
                        if (QAHomeActivity.callBackInterface != null) {
                            QAHomeActivity.callBackInterface.callColleagueDetail(data.getRespondent().getUserId(),data.getRespondent().getHeadPic());
                        }
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * A null or empty list is replaced by a new empty ArrayList; any other list is stored by
     * reference, so later changes to it by the caller show up in the adapter.
     */
    @Override
    public void resetData(List<QuestionData> list) {
        if (list == null || list.isEmpty()) {
            dataSet = new ArrayList<QuestionData>();
        } else {
            dataSet = list;
        }
        notifyDataSetChanged();
    }

    /**
     * Puts the given seconds, as text, into the voice_time string resource; for 15 this
     * substitutes "15" into that format.
     */
    private String setVoiceTim(int time) {
        return String.format(context.getResources().getString(R.string.voice_time), time + "");
    }


    /**
     * Caches the row's child views found once at inflation, so rebinding a recycled row needs no
     * view lookups; it is stored as the row's tag.
     */
    public class ViewHolder {

        public ImageView icon_manage;
        public ImageView answer_icon_manage;
        TextView name_txt;
        TextView title_txt;
        CircleImageView head_img;
        TextView department_txt;
        TextView content_txt;
        NoScrollerGridView img_grid_view;
        TextView time_txt;
        RelativeLayout delete_layout;
        //图片视频
        private MedicalFaqMediaView video_play;
        private MedicalFaqMediaView video_play2;

        //回复
        LinearLayout reply_layout;
        CircleImageView reply_head_img;
        TextView reply_name_txt;
        TextView reply_title_txt;
        TextView reply_department_txt;
        TextView reply_content_txt;
        LinearLayout reply_content_ll;
        NoScrollerGridView reply_img_grid_view;
        ImageView voice_img;
        TextView voice_time;
        TextView play_voice_txt;
        RelativeLayout reply_delete_layout;
        TextView state_txt;
        RelativeLayout voice_layout;
        TextView look_people_str;
        TextView look_people_txt;
    }
}
