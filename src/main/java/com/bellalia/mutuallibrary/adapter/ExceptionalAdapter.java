/*
 * Binds QuestionData into rows showing an author block, the content with any amount, and a
 * relative time. The author is the department (DeptVO) when one is present, otherwise the user.
 * One listener on the avatar, name, title and department views opens either the department's
 * circle home or the user's doctor page by class name. The detail layout opens a screen chosen by
 * question type. The ViewHolder lives in a field that each getView call reassigns.
 */
package com.bellalia.mutuallibrary.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellalia.common.media.entity.Doctor;
import com.bellalia.common.utils.CommonUtils;
import com.bellalia.common.utils.JumpHelper;
import com.bellalia.common.utils.TimeUtils;
import com.bellalia.common.widget.LoginClick;
import com.bellalia.mutuallibrary.R;
import com.bellalia.mutuallibrary.activity.ArticleActivity;
import com.bellalia.mutuallibrary.activity.AskDetailActivity;
import com.bellalia.mutuallibrary.activity.RewardDetailActivity;
import com.bellalia.mutuallibrary.model.CreaterModel;
import com.bellalia.mutuallibrary.model.DeptVo;
import com.bellalia.mutuallibrary.model.QuestionData;
import com.bellalia.mutuallibrary.utils.WeiBoContentTextUtil;
import com.bellalia.mutuallibrary.views.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ExceptionalAdapter extends BaseAdapter<QuestionData> {
    private Context context;
    /**
     * Shared across calls and valid only for the row being bound; the listeners capture item, not
     * the holder.
     */
    private ViewHolder holder;

    public ExceptionalAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.mutual_exceptional_item, null);
            holder.name_txt = (TextView) getViewById(convertView, R.id.name_txt);
            holder.title_txt = (TextView) getViewById(convertView, R.id.title_txt);
            holder.head_img = (CircleImageView) getViewById(convertView, R.id.head_img);
            holder.department_txt = (TextView) getViewById(convertView, R.id.department_txt);
            holder.content_txt = (TextView) getViewById(convertView, R.id.content_txt);
            holder.look_detail_layout = (RelativeLayout) getViewById(convertView, R.id.look_detail_layout);
            holder.time_txt = (TextView) getViewById(convertView, R.id.time_txt);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final QuestionData item = dataSet.get(position);
        // A null item leaves the recycled row's old texts and detail listener untouched.
        if (item != null) {
            if (item.getDeptVO() != null) {
                DeptVo deptVo = item.getDeptVO();
                // The department and child names are joined with no separator, so "A" and "B" give
                // "AB".
                StringBuffer stringBuffer = new StringBuffer();
                if (!TextUtils.isEmpty(deptVo.getDeptName())) {
                    stringBuffer.append(deptVo.getDeptName());
                }
                if (!TextUtils.isEmpty(deptVo.getChildName())) {
                    stringBuffer.append(deptVo.getChildName());
                }
                holder.name_txt.setText(stringBuffer.toString());
                if (!TextUtils.isEmpty(deptVo.getLogoUrl())) {
                    ImageLoader.getInstance().displayImage(deptVo.getLogoUrl(), holder.head_img, CommonUtils.getCircleOptions());
                } else {
                    holder.head_img.setImageResource(R.drawable.ic_default_head);
                }
                if (TextUtils.isEmpty(deptVo.getHospitalName())) {
                    holder.title_txt.setText("");
                    holder.title_txt.setVisibility(View.GONE);
                } else {
                    holder.title_txt.setText(deptVo.getHospitalName());
                    holder.title_txt.setVisibility(View.VISIBLE);
                }
                // Departments always clear and hide department_txt. The user branch clears its
                // text but leaves its visibility as a prior bind set it.
                holder.department_txt.setText("");
                holder.department_txt.setVisibility(View.GONE);
            } else {
                CreaterModel createrModel = item.getUser();
                if (createrModel != null) {
                    if (!TextUtils.isEmpty(createrModel.getHeadPicFileName())) {
                        ImageLoader.getInstance().displayImage(createrModel.getHeadPicFileName(), holder.head_img, CommonUtils.getCircleOptions());
                    } else {
                        holder.head_img.setImageResource(R.drawable.ic_default_head);
                    }
                    // A missing doctor record passes empty strings for title and department.
                    String nameStr = CommonUtils.nameJointString(createrModel.getName(), createrModel.getDoctor() == null ? "" : createrModel.getDoctor().getTitle(), createrModel.getDoctor() == null ? "" : createrModel.getDoctor().getDepartments());
                    if (!TextUtils.isEmpty(nameStr)) {
                        holder.name_txt.setText(nameStr);
                    } else {
                        holder.name_txt.setText("");
                    }
                    holder.department_txt.setText("");
                    // title_txt shows the hospital only when a doctor record has one.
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

                } else {
                    holder.name_txt.setText("");
                    holder.head_img.setImageResource(R.drawable.ic_default_head);
                    holder.title_txt.setVisibility(View.GONE);
                    holder.title_txt.setText("");
                    holder.department_txt.setText("");
                }
            }

            // The amount is added with "学币" only when present, so detail "X" with amount "5" gives
            // "X5学币". An empty detail clears the content even when an amount exists.
            if (!TextUtils.isEmpty(item.getDetail())) {
                holder.content_txt.setText(WeiBoContentTextUtil.getWeiBoContent(item.getDetail() + (TextUtils.isEmpty(item.getAmount()) ? "" : item.getAmount() + "学币"), mContext, holder.content_txt));
            } else {
                holder.content_txt.setText("");
            }

            holder.time_txt.setText(TimeUtils.mutual_wechat_comment_str(item.getCreateTime()));
            holder.look_detail_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every type passes the question id as "topicId". Type 3 also passes getType()
                    // as a string, and any type other than 1, 2 or 3 does nothing.
                    switch (item.getQuestionType()) {
                        case 1:
                            Intent topicIntent = new Intent(mContext, ArticleActivity.class);
                            topicIntent.putExtra("topicId", item.getQuestionId());
                            mContext.startActivity(topicIntent);
                            break;
                        case 2:
                            Intent questionIntent = new Intent(mContext, AskDetailActivity.class);
                            questionIntent.putExtra("topicId", item.getQuestionId());
                            mContext.startActivity(questionIntent);
                            break;
                        case 3:
                            Intent exceptionalIntent = new Intent(mContext, RewardDetailActivity.class);
                            exceptionalIntent.putExtra("topicId", item.getQuestionId());
                            exceptionalIntent.putExtra("type", item.getType() + "");
                            mContext.startActivity(exceptionalIntent);
                            break;
                    }
                }
            });
        }
        // Targets are named by class-name string, resolved in mContext's package. The department
        // wins over the user, matching the bind order above. The doctor page gets the current user
        // id from JumpHelper as ownerId.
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
        // The same listener goes on all four author views, so tapping any of them opens the same
        // page.
        holder.head_img.setOnClickListener(clickListener);
        holder.name_txt.setOnClickListener(clickListener);
        holder.title_txt.setOnClickListener(clickListener);
        holder.department_txt.setOnClickListener(clickListener);

        return convertView;
    }


    public class ViewHolder {
        CircleImageView head_img;//医生头像
        TextView name_txt;//医生姓名
        TextView title_txt; //医生职称
        TextView content_txt;//围脖内容
        TextView time_txt;//时间
        TextView department_txt; //医生的科室
        RelativeLayout look_detail_layout;

    }
}
