/*
 * Binds each like record in dataSet to a reusable list row that shows the liker's avatar, role
 * badge, name, title, organization and formatted like time. getView inflates a row once, caches
 * its child views in a ViewHolder stored as the row's tag, and then rebinds the data for the
 * requested position. Tapping the avatar or the name passes the user id and avatar to
 * QAHomeActivity.callBackInterface, but only while showTitleImage has left showimage true.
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
import com.bellalia.qa.model.LikeDetailResponse;
import com.bellalia.qa.utils.CommonUtils;
import com.bellalia.qa.utils.ImageUtils;
import com.bellalia.qa.views.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class ZanListAdapter extends BaseAdapter<LikeDetailResponse.DataBean.PageDataBean> {

    boolean showimage = true;
    private int mType;

    public ZanListAdapter(Context context) {
        super(context);
    }

    public ZanListAdapter(Context context, int type) {
        super(context);
        mType = type;
    }

    public void showTitleImage(boolean b) {
        showimage = b;
    }

    /**
     * Holds the row currently being bound; it is reassigned on every getView call rather than kept
     * per row.
     */
    ViewHolder holder;

    @Override
    public View getView(final int position, View oldView, ViewGroup parent) {

        // Only a fresh row is inflated and has its views looked up; a recycled row reuses the
        // holder saved in its tag, so the lookups run once per row.
        if (null == oldView) {
            holder = new ViewHolder();
            oldView = LayoutInflater.from(mContext).inflate(R.layout.item_sang_or_zan_layout, null);
            holder.iv_avater = getViewById(oldView, R.id.iv_avater);
            holder.icon_manage = getViewById(oldView, R.id.icon_manage);
            holder.txt_name = getViewById(oldView, R.id.txt_name);
            holder.txt_integral = getViewById(oldView, R.id.txt_integral);
            holder.txt_position = getViewById(oldView, R.id.txt_position);
            holder.txt_dept = getViewById(oldView, R.id.txt_dept);
            holder.txt_time = getViewById(oldView, R.id.time_txt);
            oldView.setTag(holder);
        } else {
            holder = (ViewHolder) oldView.getTag();
        }
        int def = R.drawable.icon_default_head;

        mBean = dataSet.get(position);
        ImageUtils.showHeadPic(holder.iv_avater, mBean.avatar);

        // Picks the role codes for the badge: an admin gets only "1007" even if also an officer, a
        // non-admin officer gets "COMMUNITY-OFFICER", and anyone else gets an empty list.
        List<String> bizRoleCode = new ArrayList<>();
        if (mBean.admin) {//管理员
            bizRoleCode.add("1007");
        } else {
            if (mBean.officer) {
                bizRoleCode.add("COMMUNITY-OFFICER");
            }
        }
        CommonUtils.showIcon(holder.icon_manage, bizRoleCode);
        holder.txt_name.setText(mBean.name);
        // The title row is hidden rather than left blank when title is null or empty.
        if (!TextUtils.isEmpty(mBean.title)) {

            holder.txt_position.setVisibility(View.VISIBLE);
        } else {
            holder.txt_position.setVisibility(View.GONE);
        }
        holder.txt_time.setText(TimeUtils.f_wechat_comment_str_new(mBean.likeTime));
        holder.txt_position.setText(mBean.title);
        holder.txt_dept.setText(mBean.org);
        // The integral field is hidden on every row of this list.
        holder.txt_integral.setVisibility(View.GONE);
        holder.iv_avater.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The entry is looked up again at click time by the captured position, so the
                // click uses whatever dataSet holds then; nothing is called when the entry, its
                // userId or the static callback is null.
                LikeDetailResponse.DataBean.PageDataBean mBean = dataSet.get(position);
                if (mBean != null && showimage) {
                    if(mBean.userId != null) {
                        if (QAHomeActivity.callBackInterface != null)
                            QAHomeActivity.callBackInterface.callColleagueDetail(mBean.userId, mBean.avatar);
                    }
                }
            }
        });
        holder.txt_name.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LikeDetailResponse.DataBean.PageDataBean mBean = dataSet.get(position);
                if (mBean != null && showimage) {
                    if(mBean.userId != null){
                        if (QAHomeActivity.callBackInterface != null)
                            QAHomeActivity.callBackInterface.callColleagueDetail(mBean.userId, mBean.avatar);
                    }

                }
            }
        });
        return oldView;
    }

    public class ViewHolder {
        TextView txt_position;
        CircleImageView iv_avater;
        ImageView icon_manage;
        TextView txt_name, txt_integral, txt_dept, txt_time;
    }

    private LikeDetailResponse.DataBean.PageDataBean mBean;
}
