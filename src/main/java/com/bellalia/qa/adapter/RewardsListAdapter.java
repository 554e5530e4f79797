/*
 * Binds reward records to member rows showing avatar, role icon, name, reward time, job title,
 * organisation and, for type 2, points. Each bind reads the entry at the position from dataSet
 * into the mBean field, builds a role code list for CommonUtils.showIcon, and attaches click
 * listeners to the avatar and the name. Those listeners pass the entry's userId and avatar to
 * QAHomeActivity.callBackInterface.callColleagueDetail, gated by the showimage flag that
 * showTitleImage sets.
 */
package com.bellalia.qa.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellalia.common.utils.TimeUtils;
import com.bellalia.qa.R;
import com.bellalia.qa.activity.QAHomeActivity;
import com.bellalia.qa.model.RewardDetailResponse;
import com.bellalia.qa.utils.CommonUtils;
import com.bellalia.qa.utils.ImageUtils;
import com.bellalia.qa.views.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class RewardsListAdapter extends BaseAdapter<RewardDetailResponse.DataBean.PageDataBean> {
    private ViewHolder holder;
    private RewardDetailResponse.DataBean.PageDataBean mBean;
    /**
     * When false, taps on the avatar and name do nothing; it defaults to true.
     */
    boolean showimage = true;

    /**
     * Row type; only the value 2 turns on the points text. It stays 0 when the one-argument
     * constructor is used.
     */
    private int mType;

    public RewardsListAdapter(Context mContext) {
        super(mContext);
    }

    public RewardsListAdapter(Context mContext, int type) {
        super(mContext);
        mType=type;
    }

    public void showTitleImage(boolean showimage) {
        this.showimage = showimage;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_member_layout, null);
            holder.iv_avater = getViewById(convertView, R.id.iv_avater);
            holder.icon_manage = getViewById(convertView, R.id.icon_manage);
            holder.txt_name = getViewById(convertView, R.id.txt_name);
            holder.txt_integral = getViewById(convertView, R.id.txt_integral);
            holder.txt_position = getViewById(convertView, R.id.txt_position);
            holder.txt_dept = getViewById(convertView, R.id.txt_dept);
            holder.time_text = getViewById(convertView, R.id.time_txt);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        int imageId = R.drawable.icon_default_head;

        mBean = dataSet.get(position);
        ImageUtils.showHeadPic(holder.iv_avater, mBean.avatar);
        List<String> bizRoleCode = new ArrayList<>();
        // Admin takes precedence over officer, so at most one code is passed. When neither flag is
        // set, the list passed to showIcon is empty.
        if (mBean.admin) {
            bizRoleCode.add("1007");
        } else if (mBean.officer) {
            bizRoleCode.add("COMMUNITY-OFFICER");
        }
        CommonUtils.showIcon(holder.icon_manage, bizRoleCode);
        holder.txt_name.setText(mBean.name);
        holder.time_text.setText(TimeUtils.f_wechat_comment_str_new(mBean.rewardTime));

        // The title line is hidden rather than left blank when there is no title, so it takes no
        // space in the row.
        if (TextUtils.isEmpty(mBean.title)) {
            holder.txt_position.setVisibility(View.GONE);
        } else {
            holder.txt_position.setVisibility(View.VISIBLE);
        }
        holder.txt_position.setText(mBean.title);
        holder.txt_dept.setText(mBean.org);
        // Points are shown only for type 2; for example, an integral of 30 shows as 30积分.
        if (mType==2) {
            holder.txt_integral.setVisibility(View.VISIBLE);
            holder.txt_integral.setText(mBean.integral + "积分");
        }

        // 点头像
        holder.iv_avater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entry is re-read by position at tap time instead of using the mBean field,
                // which later binds overwrite.
                RewardDetailResponse.DataBean.PageDataBean mBean = dataSet.get(position);
                // The detail call is made only when the entry exists, showimage is on, the userId
                // is present and the callback has been set.
                if (mBean != null && showimage) {
                    if (mBean.userId != null) {
                        if (QAHomeActivity.callBackInterface != null) {
                            QAHomeActivity.callBackInterface.callColleagueDetail(mBean.userId, mBean.avatar);
                        }
                    }
                }
            }
        });
        //点文字
        holder.txt_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RewardDetailResponse.DataBean.PageDataBean mBean = dataSet.get(position);
                if (mBean != null && showimage) {
                    if (mBean.userId != null) {
                        if (QAHomeActivity.callBackInterface != null) {
                            QAHomeActivity.callBackInterface.callColleagueDetail(mBean.userId, mBean.avatar);
                        }
                    }
                }
            }
        });
        return convertView;
    }

    /**
     * Cached row views for one recycled row, stored in the row's tag.
     */
    public class ViewHolder {
        CircleImageView iv_avater;
        ImageView icon_manage;
        TextView txt_name;
        TextView txt_position;
        TextView txt_dept;
        TextView time_text;
        TextView txt_integral;
    }
}
