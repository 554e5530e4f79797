/*
 * Binds each question in a list row for a question-and-answer feed. The row shows the asker's
 * header, the text, up to three pictures, and a video or voice supplement, a cover image, an
 * attachment label and a reward label, plus an optional reply block. getView inflates the row once
 * and caches its views in a ViewHolder stored as the view's tag. It then sets the content sections
 * first and the header click targets, and only after that applies the status "6" hiding, the
 * deleted hiding and the type "2" hiding. Each later step can override the visibility an earlier
 * one set, so the order of these blocks matters. resetData swaps the backing list and refreshes
 * the whole list.
 */
package com.bellalia.mutuallibrary.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellalia.common.media.entity.Doctor;
import com.bellalia.common.utils.CommonUtils;
import com.bellalia.common.utils.ExpressionParser;
import com.bellalia.common.utils.JumpHelper;
import com.bellalia.common.utils.TimeUtils;
import com.bellalia.common.widget.LoginClick;
import com.bellalia.common.widget.NoScrollerGridView;
import com.bellalia.mutuallibrary.R;
import com.bellalia.mutuallibrary.model.CommentListData;
import com.bellalia.mutuallibrary.model.ContentModel;
import com.bellalia.mutuallibrary.model.CreaterModel;
import com.bellalia.mutuallibrary.model.DeptVo;
import com.bellalia.mutuallibrary.model.QuestionData;
import com.bellalia.mutuallibrary.model.Supplement;
import com.bellalia.mutuallibrary.utils.WeiBoContentTextUtil;
import com.bellalia.mutuallibrary.views.CircleImageView;
import com.bellalia.mutuallibrary.views.MutualView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.xiao.nicevideoplayer.ChargeVideoPlayerController;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over QuestionData rows. It uses dataSet and mContext from BaseAdapter and keeps its
 * own context for inflating and for resources.
 */
public class BaseAnswerAdapter extends BaseAdapter<QuestionData> {

    /**
     * Holder of the row being bound. It is reassigned at the start of every getView call, so it
     * only holds meaning for the current call and must not be read from listeners or later
     * callbacks.
     */
    private ViewHolder holder;
    /**
     * Context passed to the constructor. It is used to inflate rows and to look up strings, colors
     * and drawables, while the click intents use the inherited mContext.
     */
    private Context context;

    /**
     * Hands the context to BaseAdapter and also keeps its own copy for this class's inflation and
     * resource lookups.
     */
    public BaseAnswerAdapter(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Builds or recycles one row and fills it from dataSet at the given position. Every branch
     * sets the views it touches, because a recycled convertView still carries the previous row's
     * texts and visibilities.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A null convertView means a new row. The layout is inflated with no parent and every
        // child view is looked up once and stored in a fresh ViewHolder, which is attached with
        // setTag so recycled rows can skip these lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.mutual_base_answer_item, null);
            holder.name_txt = (TextView) getViewById(convertView, R.id.name_txt);
            holder.title_txt = (TextView) getViewById(convertView, R.id.title_txt);
            holder.head_img = (CircleImageView) getViewById(convertView, R.id.head_img);
            holder.department_txt = (TextView) getViewById(convertView, R.id.department_txt);
            holder.content_txt = (TextView) getViewById(convertView, R.id.content_txt);
            holder.img_grid_view = (NoScrollerGridView) getViewById(convertView, R.id.img_grid_view);
            holder.time_txt = (TextView) getViewById(convertView, R.id.time_txt);
            holder.question_delete_txt = (TextView) getViewById(convertView, R.id.question_delete_txt);
            holder.reply_layout = (LinearLayout) getViewById(convertView, R.id.reply_layout);
            holder.reply_head_img = (CircleImageView) getViewById(convertView, R.id.reply_head_img);
            holder.reply_name_txt = (TextView) getViewById(convertView, R.id.reply_name_txt);
            holder.reply_title_txt = (TextView) getViewById(convertView, R.id.reply_title_txt);
            holder.reply_department_txt = (TextView) getViewById(convertView, R.id.reply_department_txt);
            holder.reply_content_txt = (TextView) getViewById(convertView, R.id.reply_content_txt);
            holder.reply_img_grid_view = (NoScrollerGridView) getViewById(convertView, R.id.reply_img_grid_view);
            holder.voice_layout = (RelativeLayout) getViewById(convertView, R.id.voice_layout);
            holder.voice_img = (ImageView) getViewById(convertView, R.id.voice_img);
            holder.voice_time = (TextView) getViewById(convertView, R.id.voice_time);
            holder.play_voice_txt = (TextView) getViewById(convertView, R.id.play_voice_txt);
            holder.reply_delete_txt = (TextView) getViewById(convertView, R.id.reply_delete_txt);
            holder.look_people_txt = (TextView) getViewById(convertView, R.id.look_people_txt);
            holder.look_people_str = (TextView) getViewById(convertView, R.id.look_people_str);
            holder.state_txt = (TextView) getViewById(convertView, R.id.state_txt);
            holder.video_play = (MutualView) getViewById(convertView, R.id.video_play);
            holder.item_voice_layout = (RelativeLayout) getViewById(convertView, R.id.item_voice_layout);
            holder.item_voice_img = (ImageView) getViewById(convertView, R.id.item_voice_img);
            holder.item_voice_time = (TextView) getViewById(convertView, R.id.item_voice_time);
            holder.cover_img = (MutualView) getViewById(convertView, R.id.cover_img);
            holder.tv_attachment = (TextView) getViewById(convertView, R.id.tv_attachment);
            holder.voice_number = (TextView) getViewById(convertView, R.id.voice_number);
            convertView.setTag(holder);


        } else {
            // A recycled row already holds its ViewHolder as the tag, so no view lookups are
            // needed.
            holder = (ViewHolder) convertView.getTag();
        }

        // The row's data. All binding below reads from this final local, which the click listeners
        // also capture.
        final QuestionData item = dataSet.get(position);

        if (item != null) {

            // When the row has a department, a click opens the circle home with the dept id.
            // Otherwise it opens the doctor profile with the current user and the creator as
            // "friendId". With neither a department nor a user the click does nothing.
            LoginClick clickListener = LoginClick.newClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.getDeptVO() != null) {
                        Intent intent = new Intent();
                        intent.setClassName(mContext, "com.bellalia.medicalcircle.activitys.MedicalCircleHomeActivity");
                        intent.putExtra("extra_id", item.getDeptVO().getDeptId());
                        mContext.startActivity(intent);
                    } else if (item.getUser() != null) {
                        Intent intent = new Intent();
                        intent.setClassName(mContext, "com.bellalia.dgroupdoctor.ui.circle.DoctorInfoActivity");
                        intent.putExtra("ownerId", JumpHelper.method.getUserId());
                        intent.putExtra("friendId", item.getUser().getUserId());
                        mContext.startActivity(intent);
                    }
                }
            });


            // A department wins over the user for the header. The name is the department name
            // followed directly by the child name with no separator, so "Cardiology" and "Ward 2"
            // give "CardiologyWard 2". Either part is skipped when it is empty.
            if (item.getDeptVO() != null) {
                DeptVo deptVo = item.getDeptVO();

                StringBuffer stringBuffer = new StringBuffer();
                if (!TextUtils.isEmpty(deptVo.getDeptName())) {
                    stringBuffer.append(deptVo.getDeptName());
                }

                if (!TextUtils.isEmpty(deptVo.getChildName())) {
                    stringBuffer.append(deptVo.getChildName());
                }

                holder.name_txt.setText(stringBuffer.toString());


                // The logo URL is loaded through ImageLoader with the circle options. An empty URL
                // falls back to the default head drawable, so a recycled image is replaced.
                if (!TextUtils.isEmpty(deptVo.getLogoUrl())) {
                    ImageLoader.getInstance().displayImage(deptVo.getLogoUrl(), holder.head_img, CommonUtils.getCircleOptions());
                } else {
                    holder.head_img.setImageResource(R.drawable.ic_default_head);
                }

                // The hospital name goes into title_txt and the view is hidden when the name is
                // empty. department_txt is always cleared and hidden for department headers.
                if (TextUtils.isEmpty(deptVo.getHospitalName())) {
                    holder.title_txt.setText("");
                    holder.title_txt.setVisibility(View.GONE);
                } else {
                    holder.title_txt.setText(deptVo.getHospitalName());
                    holder.title_txt.setVisibility(View.VISIBLE);
                }
                holder.department_txt.setText("");
                holder.department_txt.setVisibility(View.GONE);

            } else {
                // User header. When neither a department nor a user is present, none of the header
                // views are set in this block.
                CreaterModel createrModel = item.getUser();
                if (createrModel != null) {
                    if (!TextUtils.isEmpty(createrModel.getHeadPicFileName())) {
                        ImageLoader.getInstance().displayImage(createrModel.getHeadPicFileName(), holder.head_img, CommonUtils.getCircleOptions());
                    } else {
                        holder.head_img.setImageResource(R.drawable.ic_default_head);
                    }

                    // Builds the display name from the user's name, the doctor's title and the
                    // doctor's departments. Empty strings are passed when the user has no doctor
                    // record.
                    String nameStr = CommonUtils.nameJointString(createrModel.getName(), createrModel.getDoctor() == null ? "" : createrModel.getDoctor().getTitle(), createrModel.getDoctor() == null ? "" : createrModel.getDoctor().getDepartments());
                    if (!TextUtils.isEmpty(nameStr)) {
                        holder.name_txt.setText(nameStr);
                    } else {
                        holder.name_txt.setText("");
                    }
                    holder.department_txt.setText("");
                    // The hospital line shows only when a doctor record exists and its hospital is
                    // not empty. In every other case it is cleared and hidden.
                    if (createrModel.getDoctor() != null) {
                        Doctor doctor = createrModel.getDoctor();
                        if (!TextUtils.isEmpty(doctor.getHospital())) {
                            holder.title_txt.setVisibility(View.VISIBLE);
                            holder.title_txt.setText(doctor.getHospital());
                        } else {
                            holder.title_txt.setVisibility(View.GONE);
                            holder.title_txt.setText("");
                        }
                    } else {
                        holder.title_txt.setVisibility(View.GONE);
                        holder.title_txt.setText("");
                    }
                }
            }

            // The same login-gated listener goes on all four header views, so a tap on the avatar,
            // name, department or title leads to the same place.
            holder.head_img.setOnClickListener(clickListener);
            holder.name_txt.setOnClickListener(clickListener);
            holder.department_txt.setOnClickListener(clickListener);
            holder.title_txt.setOnClickListener(clickListener);


            // Binds the question's text and media. When the content is null, the else branch hides
            // every media view and the attachment label.
            if (item.getContent() != null) {
                ContentModel contentModel = item.getContent();
                // The main body is set first, but the summary step after it always sets the text
                // again. A non-empty summary is what finally shows, and an empty summary leaves
                // the text blank.
                if (!TextUtils.isEmpty(contentModel.getMainBody())) {
                    holder.content_txt.setText(WeiBoContentTextUtil.getWeiBoContent(contentModel.getMainBody(), mContext, holder.content_txt));
                } else {
                    holder.content_txt.setText("");
                }

                if (!TextUtils.isEmpty(contentModel.getSummary())) {
                    holder.content_txt.setText(WeiBoContentTextUtil.getWeiBoContent(contentModel.getSummary(), mContext, holder.content_txt));
                } else {
                    holder.content_txt.setText("");
                }


                // A new picture adapter is made on each bind. The grid is disabled and not
                // clickable so taps fall through to the row. A list of five pictures is cut to
                // subList(0, 3), the first three. An empty list hides the grid.
                if (contentModel.getPics() != null) {
                    GridPictureAdapter gridImgAdapter = new GridPictureAdapter(mContext, false);

                    holder.img_grid_view.setEnabled(false);
                    holder.img_grid_view.setClickable(false);
                    holder.img_grid_view.setPressed(false);
                    holder.img_grid_view.setAdapter(gridImgAdapter);

                    if (contentModel.getPics().size() <= 3) {
                        gridImgAdapter.setDataSet(contentModel.getPics());
                    } else {
                        gridImgAdapter.setDataSet(contentModel.getPics().subList(0, 3));
                    }

                    gridImgAdapter.notifyDataSetChanged();
                    if (contentModel.getPics().size() > 0) {
                        holder.img_grid_view.setVisibility(View.VISIBLE);
                    } else {
                        holder.img_grid_view.setVisibility(View.GONE);
                    }
                } else {
                    holder.img_grid_view.setVisibility(View.GONE);
                }


                // Only the first supplement is used. Type 1 shows the video player and hides the
                // voice row, while type 2 shows the voice row with its formatted duration and
                // hides the player.
                if (contentModel.getSupplements() != null && contentModel.getSupplements().size() > 0) {
                    Supplement mediaModel = contentModel.getSupplements().get(0);
                    if (mediaModel.getType() == 1) {
                        holder.video_play.setVisibility(View.VISIBLE);
                        holder.item_voice_layout.setVisibility(View.GONE);

                        String mVideoUrl = mediaModel.getUrl();
                        String play_first = mediaModel.getFirstFrame();

                        // Clears the player's previous children before adding a video, so a
                        // recycled row does not keep the earlier row's player.
                        holder.video_play.removeAllViews();
                        // A "web" terminal with a non-zero free time uses the charge-player
                        // overload. The amount string is parsed with Double.valueOf, and empty
                        // gives 0. The free time is multiplied by 1000 as a long, so 30 becomes
                        // 30000. The supplement's hashCode, as a string, is passed as the last
                        // key-like argument in both overloads.
                        if ("web".equals(contentModel.getTerminal()) && contentModel.getFreeTime() != 0) {
                            double mAmount = 0;
                            if (!TextUtils.isEmpty(item.getAmount())) {
                                mAmount = Double.valueOf(item.getAmount());
                            }
                            holder.video_play.addVideo(mVideoUrl, play_first, "", true, mAmount, (contentModel.getFreeTime() * 1000L), new ChargeVideoPlayerController.ChargeListener() {
                                @Override
                                public void onPay(ChargeVideoPlayerController controller, View view, double amount) {

                                }
                            }, "" + mediaModel.hashCode(), false);
                        } else {
                            // Plain video with no charging, given only the URL, the first-frame
                            // image and the hashCode key.
                            holder.video_play.addVideo(mVideoUrl, play_first, "" + mediaModel.hashCode());
                        }

                    } else if (mediaModel.getType() == 2) {
                        holder.video_play.setVisibility(View.GONE);
                        holder.item_voice_layout.setVisibility(View.VISIBLE);
                        holder.item_voice_time.setText(TimeUtils.formatTime(mediaModel.getLongTime()));
                    }
                } else {
                    holder.item_voice_layout.setVisibility(View.GONE);
                    holder.video_play.setVisibility(View.GONE);
                }

                // The first check sets visibility from the show flag alone. The check after it
                // decides the final state: the cover shows only when show is "true" and the URL is
                // non-empty and not the literal "[]".
                if ("true".equals(contentModel.getShow())) {
                    holder.cover_img.setVisibility(View.VISIBLE);
                } else {
                    holder.cover_img.setVisibility(View.GONE);
                }
                if ("true".equals(contentModel.getShow()) && !TextUtils.isEmpty(contentModel.getCoverUrl()) && !"[]".equals(contentModel.getCoverUrl())) {
                    // Removes any earlier cover before adding the new image URL, so recycled rows
                    // do not stack images.
                    holder.cover_img.removeAllViews();
                    holder.cover_img.addImage(contentModel.getCoverUrl());
                    holder.cover_img.setVisibility(View.VISIBLE);
                } else {
                    holder.cover_img.setVisibility(View.GONE);
                }

                // The attachment label depends only on the list being non-null, so an empty list
                // still shows it.
                if (contentModel.getAttachments() != null) {
                    holder.tv_attachment.setVisibility(View.VISIBLE);
                } else {
                    holder.tv_attachment.setVisibility(View.GONE);
                }


            } else {
                holder.item_voice_layout.setVisibility(View.GONE);
                holder.video_play.setVisibility(View.GONE);
                holder.cover_img.setVisibility(View.GONE);
                holder.tv_attachment.setVisibility(View.GONE);
            }

            // The creation time is formatted for display by TimeUtils.
            holder.time_txt.setText(TimeUtils.mutual_wechat_comment_str(item.getCreateTime()));


            // Status "6" hides content and images. The deleted check further down keeps this
            // hiding, and the type "2" check hides the images whatever the status.
            if (!TextUtils.isEmpty(item.getStatus()) && item.getStatus().equals("6")) {

                // The deleted-question notice replaces the text and the picture grid. In the else
                // branch the grid is made visible whether or not pictures exist, and the deleted
                // check further down corrects that.
                holder.question_delete_txt.setVisibility(View.VISIBLE);

                holder.content_txt.setVisibility(View.GONE);
                holder.img_grid_view.setVisibility(View.GONE);

            } else {
                holder.question_delete_txt.setVisibility(View.GONE);
                holder.content_txt.setVisibility(View.VISIBLE);
                holder.img_grid_view.setVisibility(View.VISIBLE);
            }

            // Type "3" rewards: status "4" or "5" shows a fixed ended label in gray. Otherwise a
            // non-empty amount is formatted into qa_exceptional_score in the reward color, and an
            // empty amount hides the label.
            if (String.valueOf(3).equals(item.getType())) {
                holder.state_txt.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(item.getStatus()) && (item.getStatus().equals("4") || item.getStatus().equals("5"))) {
                    holder.state_txt.setText("悬赏已结束");
                    holder.state_txt.setTextColor(mContext.getResources().getColor(R.color.gray_aaaaaa));
                } else {
                    if (item.getAmount() != null && !item.getAmount().equals("")) {
                        holder.state_txt.setVisibility(View.VISIBLE);
                        holder.state_txt.setText(String.format(context.getResources().getString(R.string.qa_exceptional_score), item.getAmount()));
                        holder.state_txt.setTextColor(mContext.getResources().getColor(R.color.reward_color));
                    } else {
                        holder.state_txt.setVisibility(View.GONE);
                    }
                }
            } else {
                // Other types use the qa_score format for a non-empty amount, and hide the label
                // when the amount is null or empty.
                if (item.getAmount() != null && !item.getAmount().equals("")) {
                    holder.state_txt.setVisibility(View.VISIBLE);
                    holder.state_txt.setText(String.format(context.getResources().getString(R.string.qa_score), item.getAmount()));
                    holder.state_txt.setTextColor(mContext.getResources().getColor(R.color.reward_color));
                } else {
                    holder.state_txt.setVisibility(View.GONE);
                }
            }

            // A null or empty status counts as 0, so it does not block the reply. A non-empty
            // status must be numeric text for Integer.valueOf.
            int questionStatus = 0;
            if (!TextUtils.isEmpty(item.getStatus())) {
                questionStatus = Integer.valueOf(item.getStatus());
            }
            // The reply block shows only when a reply exists and the status is not 6. When it is
            // hidden, the view-count labels inside this branch are not reset for the row.
            if (item.getReply() != null && questionStatus != 6) {

                holder.reply_layout.setVisibility(View.VISIBLE);

                CommentListData replyData = item.getReply();

                // The reply header mirrors the question header. A department gives the logo, the
                // concatenated department and child name, and the hospital line, while
                // reply_department_txt is always cleared and hidden.
                if (replyData.getDeptVO() != null) {

                    DeptVo deptVo = replyData.getDeptVO();

                    if (!TextUtils.isEmpty(deptVo.getLogoUrl())) {
                        ImageLoader.getInstance().displayImage(deptVo.getLogoUrl(), holder.reply_head_img, CommonUtils.getCircleOptions());
                    } else {
                        holder.reply_head_img.setImageResource(R.drawable.ic_default_head);
                    }

                    StringBuffer stringBuffer = new StringBuffer();
                    if (!TextUtils.isEmpty(deptVo.getDeptName())) {
                        stringBuffer.append(deptVo.getDeptName());
                    }

                    if (!TextUtils.isEmpty(deptVo.getChildName())) {
                        stringBuffer.append(deptVo.getChildName());
                    }
                    holder.reply_name_txt.setText(stringBuffer.toString());


                    if (TextUtils.isEmpty(deptVo.getHospitalName())) {
                        holder.reply_title_txt.setText("");
                        holder.reply_title_txt.setVisibility(View.GONE);
                    } else {
                        holder.reply_title_txt.setText(deptVo.getHospitalName());
                        holder.reply_title_txt.setVisibility(View.VISIBLE);
                    }

                    holder.reply_department_txt.setText("");
                    holder.reply_department_txt.setVisibility(View.GONE);

                } else {
                    // Without a department the reply is expected to carry a user, and its fields
                    // are read directly with no null check on the user.
                    CreaterModel user = replyData.getUser();
                    if (!TextUtils.isEmpty(user.getHeadPicFileName())) {
                        ImageLoader.getInstance().displayImage(user.getHeadPicFileName(), holder.reply_head_img, CommonUtils.getCircleOptions());
                    } else {
                        holder.reply_head_img.setImageResource(R.drawable.ic_default_head);
                    }

                    String nameStr = CommonUtils.nameJointString(user.getName(), user.getDoctor() == null ? "" : user.getDoctor().getTitle(), user.getDoctor() == null ? "" : user.getDoctor().getDepartments());
                    if (!TextUtils.isEmpty(nameStr)) {
                        holder.reply_name_txt.setText(nameStr);
                    } else {
                        holder.reply_name_txt.setText("");
                    }
                    holder.reply_department_txt.setText("");
                    // Unlike the question header, the reply's hospital line becomes visible
                    // whenever a doctor record exists, even if the hospital text is empty.
                    if (user.getDoctor() != null) {
                        Doctor doctor = user.getDoctor();
                        holder.reply_title_txt.setText(doctor.getHospital());
                        holder.reply_title_txt.setVisibility(View.VISIBLE);
                    } else {
                        holder.reply_title_txt.setText("");
                        holder.reply_title_txt.setVisibility(View.GONE);
                    }
                }

                // Login-gated tap on the reply header. A department opens the circle home with the
                // dept id. Otherwise it opens the doctor profile with the current user as
                // "ownerId" and the reply's user as "friendId", with no check that the user
                // exists.
                LoginClick listener = LoginClick.newClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (item.getReply().getDeptVO() != null) {
                            Intent intent = new Intent();
                            intent.setClassName(mContext, "com.bellalia.medicalcircle.activitys.MedicalCircleHomeActivity");
                            intent.putExtra("extra_id", item.getReply().getDeptVO().getDeptId());
                            mContext.startActivity(intent);
                        } else {
                            Intent intent = new Intent();
                            intent.setClassName(mContext, "com.bellalia.dgroupdoctor.ui.circle.DoctorInfoActivity");
                            intent.putExtra("ownerId", JumpHelper.method.getUserId());
                            intent.putExtra("friendId", item.getReply().getUser().getUserId());
                            mContext.startActivity(intent);
                        }
                    }
                });

                holder.reply_head_img.setOnClickListener(listener);
                holder.reply_name_txt.setOnClickListener(listener);
                holder.reply_title_txt.setOnClickListener(listener);
                holder.reply_department_txt.setOnClickListener(listener);

                // The view count is formatted into the look_people string and shown with its
                // companion label only when it is above zero.
                if (item.getViewCount() > 0) {
                    holder.look_people_txt.setVisibility(View.VISIBLE);
                    holder.look_people_str.setVisibility(View.VISIBLE);
                    holder.look_people_txt.setText(String.format(context.getString(R.string.look_people), "" + item.getViewCount()));
                } else {
                    holder.look_people_txt.setVisibility(View.GONE);
                    holder.look_people_str.setVisibility(View.GONE);
                }

                if (replyData.getContent() != null) {
                    ContentModel replyContent = replyData.getContent();
                    // Prefixes the reply body with two spaces and turns the first character into
                    // an image span. The span covers index 0 to 1 and shows the answer tip
                    // drawable, sized 32 by 16 dp through dip2px. The second space separates the
                    // icon from the text, so "ok" becomes an icon, a space, then "ok".
                    // ExpressionParser adds smiley spans to the text before the icon span is set.
                    if (!TextUtils.isEmpty(replyContent.getMainBody())) {
                        holder.reply_content_txt.setVisibility(View.VISIBLE);
                        Drawable drawable = context.getResources().getDrawable(R.drawable.answer_tip);
                        drawable.setBounds(0, 0, CommonUtils.dip2px(context, 32.0F), CommonUtils.dip2px(context, 16.0F));
                        ImageSpan span = new ImageSpan(drawable);

                        SpannableString spanStr = new SpannableString(ExpressionParser.getInstance(mContext).addSmileySpans("  " + replyContent.getMainBody(), false));

                        spanStr.setSpan(span, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        holder.reply_content_txt.setText(spanStr);
                    } else {
                        holder.reply_content_txt.setVisibility(View.GONE);
                        holder.reply_content_txt.setText("");
                    }

                    // Any supplement on the reply shows the voice row. With more than one, a count
                    // label appears, so three supplements give "3条语音". The duration text always
                    // comes from the first supplement, and is skipped if that entry is null.
                    if (replyContent.getSupplements() != null && replyContent.getSupplements().size() > 0) {
                        holder.voice_layout.setVisibility(View.VISIBLE);
                        if (replyContent.getSupplements().size() > 1) {
                            holder.voice_number.setVisibility(View.VISIBLE);
                            holder.voice_number.setText(replyContent.getSupplements().size() + "条语音");
                        } else {
                            holder.voice_number.setVisibility(View.GONE);
                        }
                        Supplement model = replyContent.getSupplements().get(0);
                        if (model != null) {
                            holder.voice_time.setText(TimeUtils.formatTime(model.getLongTime()));
                        }
                    } else {
                        holder.voice_layout.setVisibility(View.GONE);
                        holder.voice_number.setVisibility(View.GONE);
                    }

                } else {
                    // No reply content hides the reply text, the voice row and its count.
                    holder.reply_content_txt.setVisibility(View.GONE);
                    holder.reply_content_txt.setText("");
                    holder.voice_layout.setVisibility(View.GONE);
                    holder.voice_number.setVisibility(View.GONE);
                }

            } else {
                holder.reply_layout.setVisibility(View.GONE);
            }

            // A deleted question hides every content and media view and shows the notice. This
            // runs after the content binding, so it overrides anything set there.
            if ("true".equals(item.getDeleted())) {
                holder.question_delete_txt.setVisibility(View.VISIBLE);
                holder.content_txt.setVisibility(View.GONE);
                holder.img_grid_view.setVisibility(View.GONE);
                holder.cover_img.setVisibility(View.GONE);
                holder.tv_attachment.setVisibility(View.GONE);
                holder.item_voice_layout.setVisibility(View.GONE);
                holder.video_play.setVisibility(View.GONE);
            } else if (!"6".equals(item.getStatus())) {
                // Content is made visible again here, except for status "6", which stays hidden.
                holder.question_delete_txt.setVisibility(View.GONE);
                // Restores the text and recomputes the grid from the real picture count, which
                // undoes the unconditional VISIBLE set in the status check above.
                holder.content_txt.setVisibility(View.VISIBLE);
                if (item.getContent() != null) {
                    ContentModel contentModel = item.getContent();
                    if (contentModel.getPics() != null && contentModel.getPics().size() > 0) {
                        holder.img_grid_view.setVisibility(View.VISIBLE);
                    } else {
                        holder.img_grid_view.setVisibility(View.GONE);
                    }
                } else {
                    holder.img_grid_view.setVisibility(View.GONE);
                }
            }

        }
        // Runs last, so type "2" hides the cover, the video, the voice row, the picture grid and
        // the attachment label whatever the status or the deleted flag.
        if ("2".equals(item.getType())) {
            holder.cover_img.setVisibility(View.GONE);
            holder.video_play.setVisibility(View.GONE);
            holder.item_voice_layout.setVisibility(View.GONE);
            holder.img_grid_view.setVisibility(View.GONE);
            holder.cover_img.setVisibility(View.GONE);
            holder.tv_attachment.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * A null or empty list becomes a new empty ArrayList, so dataSet is never null. A non-empty
     * list is assigned directly rather than copied, and the list is then refreshed.
     */
    @Override
    public void resetData(List<QuestionData> list) {
        if (list != null && !list.isEmpty()) {
            dataSet = list;
        } else {
            dataSet = new ArrayList<QuestionData>();
        }
        notifyDataSetChanged();
    }

    /**
     * Formats a duration number into the voice_time string resource.
     */
    private String setVoiceTim(int time) {
        return String.format(context.getResources().getString(R.string.voice_time), "" + time);
    }

    /**
     * Cached child views of one inflated row, filled once when the row is created and read back
     * through the view's tag on reuse.
     */
    public class ViewHolder {


        TextView name_txt;
        TextView title_txt;
        CircleImageView head_img;
        TextView department_txt;
        TextView time_txt;

        TextView question_delete_txt;

        TextView content_txt;
        NoScrollerGridView img_grid_view;

        TextView reply_delete_txt;


        LinearLayout reply_layout;

        TextView reply_name_txt;
        TextView reply_title_txt;
        CircleImageView reply_head_img;
        TextView reply_department_txt;

        TextView reply_content_txt;
        NoScrollerGridView reply_img_grid_view;


        RelativeLayout voice_layout;
        ImageView voice_img;
        TextView voice_time;

        TextView play_voice_txt;

        TextView look_people_txt;
        TextView look_people_str;
        TextView state_txt;

        MutualView video_play;


        RelativeLayout item_voice_layout;
        ImageView item_voice_img;
        TextView item_voice_time;


        MutualView cover_img;

        TextView tv_attachment;
        TextView voice_number;
    }
}
