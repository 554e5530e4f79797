/*
 * Binds QuestionData rows into a list row whose status area depends on the list type index passed
 * to the constructor. getView reuses rows through a ViewHolder kept as the row tag, fills an
 * author or department header, the summary text, up to three pictures and the time, and then
 * switches on index to decide which of state_txt, status_txt, delete_txt, link_layout and
 * tv_charge show. getStatusSetView turns a numeric status code into text, color and icon on two
 * given TextViews, and index 2, 3 and 4 call it. Colors and status drawables are read once in the
 * constructor and shared by every row. resetData replaces the whole data set and refreshes the
 * list.
 */
package com.bellalia.mutuallibrary.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bellalia.common.media.entity.Doctor;
import com.bellalia.common.utils.CommonUtils;
import com.bellalia.common.utils.JumpHelper;
import com.bellalia.common.utils.TimeUtils;
import com.bellalia.common.widget.LoginClick;
import com.bellalia.common.widget.NoScrollerGridView;
import com.bellalia.mutuallibrary.R;
import com.bellalia.mutuallibrary.activity.ReprintArticleWebActivity;
import com.bellalia.mutuallibrary.model.CreaterModel;
import com.bellalia.mutuallibrary.model.DeptVo;
import com.bellalia.mutuallibrary.model.QuestionData;
import com.bellalia.mutuallibrary.utils.WeiBoContentTextUtil;
import com.bellalia.mutuallibrary.views.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的公开adapter
 */
public class MyPublicAdapter extends BaseAdapter<QuestionData> {

    private Context context;
    private int index;
    /**
     * Holds the row bound last; getView overwrites it on every call, so it only means something
     * during a single getView pass.
     */
    private ViewHolder holder;

    /**
     * Resolved once here rather than on each bind; each Drawable is a single instance attached to
     * every row that shows that status.
     */
    private int orangeColor;
    private int greenColor;
    private int greyColor;
    private Drawable notAnswer;
    private Drawable replied;
    private Drawable outDate;
    private Drawable exceptional;

    /**
     * index picks the status layout in getView: 1 shows the charge marker and link card, 2 shows
     * question status, 3 shows the reward amount, and 4 shows status in delete_txt plus a score;
     * any other value skips the switch.
     */
    public MyPublicAdapter(Context context, int index) {
        super(context);
        this.context = context;
        this.index = index;
        orangeColor = context.getResources().getColor(R.color.reward_color);
        greenColor = context.getResources().getColor(R.color.green_36bfad);
        greyColor = context.getResources().getColor(R.color.gray_cccccc);
        notAnswer = context.getResources().getDrawable(R.drawable.qa_state_time);
        replied = context.getResources().getDrawable(R.drawable.qa_state_done);
        outDate = context.getResources().getDrawable(R.drawable.qa_state_out_date);
        exceptional = context.getResources().getDrawable(R.drawable.qa_state_exceptional);
    }

    /**
     * Child views looked up once per inflated row and kept as the row tag, so a recycled row
     * reuses them instead of looking them up again.
     */
    public class ViewHolder {
        RelativeLayout delete_layout;
        TextView name_txt;
        TextView title_txt;
        CircleImageView head_img;
        TextView state_txt;
        TextView department_txt;
        TextView content_txt;
        TextView delete_txt;
        NoScrollerGridView img_grid_view;
        TextView time_txt;
        TextView status_txt;
        TextView tv_from;

        TextView tv_charge;
        //伪连接页面
        ImageView link_img;
        TextView link_title;
        View link_layout;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A null convertView means a fresh row: inflate it, look up every child once and store the
        // holder as its tag; otherwise the holder stored on that earlier pass is read back.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.mutual_my_public_item, null);
            holder.name_txt = (TextView) getViewById(convertView, R.id.name_txt);
            holder.title_txt = (TextView) getViewById(convertView, R.id.title_txt);
            holder.head_img = (CircleImageView) getViewById(convertView, R.id.head_img);
            holder.state_txt = (TextView) getViewById(convertView, R.id.state_txt);
            holder.department_txt = (TextView) getViewById(convertView, R.id.department_txt);
            holder.content_txt = (TextView) getViewById(convertView, R.id.content_txt);
            holder.delete_txt = (TextView) getViewById(convertView, R.id.delete_txt);
            holder.img_grid_view = (NoScrollerGridView) getViewById(convertView, R.id.img_grid_view);
            holder.time_txt = (TextView) getViewById(convertView, R.id.time_txt);
            holder.delete_layout = (RelativeLayout) getViewById(convertView, R.id.delete_layout);
            holder.status_txt = (TextView) getViewById(convertView, R.id.status_txt);
            holder.tv_from = (TextView) getViewById(convertView, R.id.tv_from);
            holder.tv_charge = (TextView) getViewById(convertView, R.id.tv_charge);
            holder.link_img = (ImageView) getViewById(convertView, R.id.link_img);
            holder.link_title = (TextView) getViewById(convertView, R.id.link_title);
            holder.link_layout = getViewById(convertView, R.id.link_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The listeners created below capture this item and position, and each bind sets them
        // again, replacing the ones bound for the row's previous item.
        final QuestionData item = dataSet.get(position);
        if (item != null) {
            // The charge marker appears only in list type 1, when the amount parses to a positive
            // integer: "20" shows it and "0" hides it. The amount must be a decimal integer string
            // for Integer.valueOf.
            if ((index == 1) && !TextUtils.isEmpty(item.getAmount()) && (Integer.valueOf(item.getAmount()) > 0)) {
                holder.tv_charge.setVisibility(View.VISIBLE);
            } else {
                holder.tv_charge.setVisibility(View.GONE);
            }
            if (item.getSource() != null) {
                // The label is "来源：" followed by dept name and then child name, each null counted
                // as empty, with no separator between them.
                holder.tv_from.setText("来源：" + (item.getSource().getDeptName() == null? "" : item.getSource().getDeptName()) + (item.getSource().getChildName() == null? "" : item.getSource().getChildName()));
                holder.tv_from.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The target activity is named by package string plus class string, and
                        // extra_id carries the source's dept id.
                        Intent intent = new Intent();
                        intent.setClassName("com.bellalia.medicalcircle",
                                "com.bellalia.medicalcircle.activitys.MedicalCircleHomeActivity");
                        intent.putExtra("extra_id", item.getSource().getDeptId());
                        mContext.startActivity(intent);
                    }
                });
                holder.tv_from.setVisibility(View.VISIBLE);
            } else {
                holder.tv_from.setVisibility(View.GONE);
            }
            // One listener for avatar, name, hospital and department. A department item opens the
            // department home with its dept id as extra_id. Otherwise an item with a user opens
            // that user's info screen, with JumpHelper's current user id as ownerId and the
            // author's id as friendId. With neither it does nothing.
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
            // Author header: the avatar URL or the default head, a name joined from name, title
            // and departments (empty strings when there is no doctor), and the hospital in
            // title_txt, shown only when the doctor has one.
            if (item.getUser() != null) {
                CreaterModel createrModel = item.getUser();
                if (!TextUtils.isEmpty(createrModel.getHeadPicFileName())) {
                    ImageLoader.getInstance().displayImage(createrModel.getHeadPicFileName(), holder.head_img, CommonUtils.getCircleOptions());
                } else {
                    holder.head_img.setImageResource(R.drawable.ic_default_head);
                }
                String nameStr = CommonUtils.nameJointString(createrModel.getName(), createrModel.getDoctor() == null?"":createrModel.getDoctor().getTitle(), createrModel.getDoctor() == null?"":createrModel.getDoctor().getDepartments());
                if (!TextUtils.isEmpty(nameStr))
                    holder.name_txt.setText(nameStr);
                else
                    holder.name_txt.setText("");
                // For user items department_txt is only cleared and never filled.
                holder.department_txt.setText("");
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
            // This block runs after the user block, so for an item with both, the department's
            // logo, name and hospital replace the user's.
            if (item.getDeptVO() != null) {
                DeptVo deptVo = item.getDeptVO();
                if (!TextUtils.isEmpty(deptVo.getLogoUrl())) {
                    ImageLoader.getInstance().displayImage(deptVo.getLogoUrl(), holder.head_img, CommonUtils.getCircleOptions());
                } else {
                    holder.head_img.setImageResource(R.drawable.ic_default_head);
                }
                // The name is dept name followed by child name with empty parts skipped, so "A"
                // and "B" give "AB" and only "B" gives "B".
                StringBuffer stringBuffer = new StringBuffer();
                if (!TextUtils.isEmpty(deptVo.getDeptName())) {
                    stringBuffer.append(deptVo.getDeptName());
                }
                if (!TextUtils.isEmpty(deptVo.getChildName())) {
                    stringBuffer.append(deptVo.getChildName());
                }
                holder.name_txt.setText(stringBuffer.toString());
                if (!TextUtils.isEmpty(deptVo.getHospitalName())) {
                    holder.title_txt.setText(deptVo.getHospitalName());
                    holder.title_txt.setVisibility(View.VISIBLE);
                } else {
                    holder.title_txt.setVisibility(View.GONE);
                    holder.title_txt.setText("");
                }
                holder.department_txt.setVisibility(View.GONE);
                holder.department_txt.setText("");
            }
            // The listener built above is attached whichever header block ran.
            holder.head_img.setOnClickListener(clickListener);
            holder.name_txt.setOnClickListener(clickListener);
            holder.title_txt.setOnClickListener(clickListener);
            holder.department_txt.setOnClickListener(clickListener);
            if (item.getContent() != null) {
                if (!TextUtils.isEmpty(item.getContent().getSummary())) {
                    holder.content_txt.setText(WeiBoContentTextUtil.getWeiBoContent(item.getContent().getSummary(), mContext, holder.content_txt));
                } else {
                    holder.content_txt.setText("");
                }
                // A new GridPictureAdapter is built on each bind. It gets the full list through
                // setAllPic but displays at most the first three: with 5 pictures, setAllPic gets
                // 5 and the data set is the 3-item subList view of pics.
                if (item.getContent().getPics() != null) {
                    List<String> pics = item.getContent().getPics();
                    final GridPictureAdapter gridImgAdapter = new GridPictureAdapter(mContext, false);
                    holder.img_grid_view.setEnabled(false);
                    holder.img_grid_view.setClickable(false);
                    holder.img_grid_view.setPressed(false);
                    holder.img_grid_view.setAdapter(gridImgAdapter);
                    gridImgAdapter.setAllPic(pics);
                    if (pics.size() <= 3) {
                        gridImgAdapter.setDataSet(pics);
                    } else {
                        gridImgAdapter.setDataSet(pics.subList(0, 3));
                    }
                    gridImgAdapter.notifyDataSetChanged();
                    // An empty but non-null list hides the grid.
                    if (pics.size() > 0) {
                        holder.img_grid_view.setVisibility(View.VISIBLE);
                    } else {
                        holder.img_grid_view.setVisibility(View.GONE);
                    }
                } else {
                    holder.img_grid_view.setVisibility(View.GONE);
                }
            }
            holder.time_txt.setText(TimeUtils.mutual_wechat_comment_str(item.getCreateTime()));
            // Status "6" collapses the body: delete_layout shows, while content, link card,
            // pictures and delete_txt hide. Any other or empty status shows content and delete_txt
            // again, and the switch below can still change delete_txt.
            if (!TextUtils.isEmpty(item.getStatus()) && item.getStatus().equals("6")) {
                holder.delete_layout.setVisibility(View.VISIBLE);
                holder.content_txt.setVisibility(View.GONE);
                holder.link_layout.setVisibility(View.GONE);
                holder.img_grid_view.setVisibility(View.GONE);
                holder.delete_txt.setVisibility(View.GONE);
            } else {
                holder.delete_layout.setVisibility(View.GONE);
                holder.content_txt.setVisibility(View.VISIBLE);
                holder.delete_txt.setVisibility(View.VISIBLE);
            }
            // 按列表类型设置状态显示
            switch (index) {
                // Type 1 hides both status views and shows a link card instead when the content
                // type is 3.
                case 1:
                    holder.state_txt.setVisibility(View.GONE);
                    holder.status_txt.setVisibility(View.GONE);
                    //是否是伪链接的页面
                    if (item.getContent() != null && item.getContent().getType() == 3) {
                        holder.link_layout.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(item.getContent().getArticleIcon())) {
                            // The icon is cached on disk as source, the default link icon serves
                            // as placeholder and as error image, and Integer.MIN_VALUE for both
                            // sides asks Glide for the original size.
                            Glide.with(mContext).load(item.getContent().getArticleIcon()).diskCacheStrategy(DiskCacheStrategy.SOURCE).
                                    error(R.drawable.icon_default_link).placeholder(R.drawable.icon_default_link).override(Integer.MIN_VALUE, Integer.MIN_VALUE).into(holder.link_img);
                        } else {
                            holder.link_img.setImageResource(R.drawable.icon_default_link);
                        }
                        if (!TextUtils.isEmpty(item.getContent().getArticleTitle())) {
                            holder.link_title.setText(WeiBoContentTextUtil.getWeiBoContent(item.getContent().getArticleTitle(), mContext, holder.link_title));
                        } else {
                            holder.link_title.setText("");
                        }
                        // Opens ReprintArticleWebActivity with the article URL, preview false and
                        // the whole item as ArticleDetail. This putExtra overload needs
                        // QuestionData to be Serializable or Parcelable.
                        holder.link_layout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(mContext, ReprintArticleWebActivity.class);
                                intent.putExtra("url", item.getContent().getArticleUrl());
                                intent.putExtra("preview", false);
                                intent.putExtra("ArticleDetail", item);
                                mContext.startActivity(intent);
                            }
                        });
                    } else {
                        holder.link_layout.setVisibility(View.GONE);
                    }
                    break;

                case 2:
                    // Any non-empty status other than "6" is parsed and drawn by getStatusSetView.
                    // state_txt is shown first, but codes 1, 2 and unknown codes hide it again
                    // there: "1" shows only status_txt with the waiting-payment text.
                    if (!TextUtils.isEmpty(item.getStatus()) && !item.getStatus().equals("6")) {
                        holder.state_txt.setVisibility(View.VISIBLE);
                        int status = Integer.valueOf(item.getStatus());
                        getStatusSetView(status, holder.state_txt ,holder.status_txt);
                    } else {
                        holder.state_txt.setVisibility(View.GONE);
                        holder.status_txt.setVisibility(View.GONE);
                    }
                    break;

                case 3:
                    // Type 3: "6" hides both views, and "5" shows the fixed ended-reward text in
                    // grey with no icon.
                    if (!TextUtils.isEmpty(item.getStatus()) && item.getStatus().equals("6")) {
                        holder.state_txt.setVisibility(View.GONE);
                        holder.status_txt.setVisibility(View.GONE);
                    } else {
                        if ("5".equals(item.getStatus())) {
                            holder.state_txt.setText("悬赏已结束");
                            holder.state_txt.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                            holder.state_txt.setTextColor(greyColor);
                            holder.state_txt.setVisibility(View.VISIBLE);
                            holder.status_txt.setVisibility(View.GONE);
                        } else {
                            // Both values must be non-empty, so a null status that passed the
                            // "5".equals check ends up here and hides both views.
                            if (!TextUtils.isEmpty(item.getAmount()) && !TextUtils.isEmpty(item.getStatus())) {
                                // Here the status code only decides status_txt, because state_txt
                                // is then overwritten with the reward string, the reward icon and
                                // orange. For example, status "3" with amount "10" hides
                                // status_txt, and state_txt becomes qa_exceptional_score formatted
                                // with "10".
                                int status = Integer.valueOf(item.getStatus());
                                getStatusSetView(status, holder.state_txt, holder.status_txt);
                                holder.state_txt.setVisibility(View.VISIBLE);
                                holder.state_txt.setText(String.format(context.getResources().getString(R.string.qa_exceptional_score), item.getAmount()));
                                exceptional.setBounds(0, 0, exceptional.getMinimumWidth(), exceptional.getMinimumHeight());
                                holder.state_txt.setCompoundDrawablesWithIntrinsicBounds(exceptional, null, null, null);
                                holder.state_txt.setTextColor(orangeColor);
                            } else {
                                holder.state_txt.setVisibility(View.GONE);
                                holder.status_txt.setVisibility(View.GONE);
                            }
                        }
                    }
                    break;
                // Type 4 shows the status in delete_txt at 14sp, and this runs after the status
                // "6" block, so for "6" delete_txt is shown again with the cancel text.
                case 4:
                    if (!TextUtils.isEmpty(item.getStatus())) {
                        holder.delete_txt.setVisibility(View.VISIBLE);
                        holder.delete_txt.setTextSize(14);
                        int status = Integer.valueOf(item.getStatus());
                        getStatusSetView(status, holder.delete_txt, holder.status_txt);
                    } else {
                        holder.delete_txt.setVisibility(View.GONE);
                        holder.status_txt.setVisibility(View.GONE);
                    }
                    // The score appears in state_txt only when there is an amount and the status
                    // is not "6". getStatusSetView runs a second time with the same code, so
                    // status_txt ends the same as after the first call.
                    if (!TextUtils.isEmpty(item.getAmount()) && !TextUtils.isEmpty(item.getStatus()) && !item.getStatus().equals("6")) {
                        int status = Integer.valueOf(item.getStatus());
                        getStatusSetView(status, holder.state_txt, holder.status_txt);
                        holder.state_txt.setVisibility(View.VISIBLE);
                        holder.state_txt.setText(String.format(context.getResources().getString(R.string.qa_score), item.getAmount()));
                        holder.state_txt.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                        holder.state_txt.setTextColor(orangeColor);
                    } else {
                        holder.state_txt.setVisibility(View.GONE);
                        holder.status_txt.setVisibility(View.GONE);
                    }
                    break;
            }
            // Type 4 uses delete_txt for status, so it gets no delete listener; the other types
            // pass the row position to deleteContent.
            if (index != 4) {
                holder.delete_txt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteContent(position);
                    }
                });
            }
        }
        return convertView;
    }

    /**
     * Called with the row position when delete_txt is clicked in any list type other than 4.
     */
    public void deleteContent(int position) {
    }

    @Override
    public void resetData(List<QuestionData> list) {
        if (list != null && !list.isEmpty()) {
            dataSet = list;
        } else {
            dataSet = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    /**
     * Maps a status code onto two views. Codes 1 and 2 show the waiting-payment text in status_txt
     * and hide textView. Codes 3 to 6 show text, icon and color in textView and hide status_txt.
     * Any other code hides both.
     */
    private void getStatusSetView(int status, TextView textView, TextView status_txt) {
        switch (status) {
            /**未付款**/
            case 1
                    :
                status_txt.setText(context.getResources().getString(R.string.mutual_wait_pay));
                status_txt.setVisibility(View.VISIBLE);
                textView.setVisibility(View.GONE);
                break;
            /**未付款**/
            case 2:
                status_txt.setText(context.getResources().getString(R.string.mutual_wait_pay));
                status_txt.setVisibility(View.VISIBLE);
                textView.setVisibility(View.GONE);
                break;
            /**未回复**/
            case 3:
                textView.setText(context.getResources().getString(R.string.qa_not_answer));
                // Bounds come from the drawable's minimum size, and the same Drawable object goes
                // onto every row showing this status.
                notAnswer.setBounds(0, 0, notAnswer.getMinimumWidth(), notAnswer.getMinimumHeight());
                textView.setCompoundDrawablesWithIntrinsicBounds(notAnswer, null, null, null);
                textView.setTextColor(orangeColor);
                textView.setVisibility(View.VISIBLE);
                status_txt.setVisibility(View.GONE);
                break;
            /**	已回复**/
            case 4:
                textView.setText(context.getResources().getString(R.string.qa_replied));
                replied.setBounds(0, 0, replied.getMinimumWidth(), replied.getMinimumHeight());
                textView.setCompoundDrawablesWithIntrinsicBounds(replied, null, null, null);
                textView.setTextColor(greenColor);
                textView.setVisibility(View.VISIBLE);
                status_txt.setVisibility(View.GONE);
                break;
            /**已过期**/
            case 5:
                textView.setText(context.getResources().getString(R.string.qa_out_date));
                outDate.setBounds(0, 0, outDate.getMinimumWidth(), outDate.getMinimumHeight());
                textView.setCompoundDrawablesWithIntrinsicBounds(outDate, null, null, null);
                textView.setTextColor(greyColor);
                textView.setVisibility(View.VISIBLE);
                status_txt.setVisibility(View.GONE);
                break;
            /**已取消**/
            case 6:
                // Reuses the expired icon and grey color of case 5 and differs from it only in the
                // text.
                textView.setText(context.getResources().getString(R.string.mutual_cancel));
                outDate.setBounds(0, 0, outDate.getMinimumWidth(), outDate.getMinimumHeight());
                textView.setCompoundDrawablesWithIntrinsicBounds(outDate, null, null, null);
                textView.setTextColor(greyColor);
                textView.setVisibility(View.VISIBLE);
                status_txt.setVisibility(View.GONE);
                break;
            default:
                textView.setVisibility(View.GONE);
                status_txt.setVisibility(View.GONE);
                break;
        }
    }

}
