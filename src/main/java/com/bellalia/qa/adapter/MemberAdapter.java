/*
 * Lists members with an avatar, a role icon, a name, a title, an organisation and, for type 2
 * adapters, a points count. getView binds a recycled or new row through its tagged ViewHolder. It
 * delegates the avatar to ImageUtils.showHeadPic and the role icon to CommonUtils.showIcon. mType
 * is fixed at construction and controls only the points label.
 */
package com.bellalia.qa.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellalia.qa.R;
import com.bellalia.qa.model.CreaterModel;
import com.bellalia.qa.utils.CommonUtils;
import com.bellalia.qa.utils.ImageUtils;
import com.bellalia.qa.views.CircleImageView;

public class MemberAdapter extends BaseAdapter<CreaterModel> {
    /**
     * Both mBean and holder are overwritten on each getView call, so they reflect only the row
     * bound last.
     */
    private CreaterModel mBean;
    private ViewHolder holder;
    boolean showimage = true;
    /**
     * A value of 2 makes rows show the points count. The one-argument constructor leaves this at
     * 0, and nothing changes it after construction.
     */
    private int mType;
    public MemberAdapter(Context mContext) {
        super(mContext);
    }
    public MemberAdapter(Context mContext,int type) {
        super(mContext);
        mType=type;
    }

    public void showTitleImage(boolean showimage) {
        this.showimage = showimage;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_member_layout, null);
            holder.iv_avater = (CircleImageView) getViewById(convertView, R.id.iv_avater);
            holder.icon_manage = (ImageView) getViewById(convertView, R.id.icon_manage);

            holder.txt_name = (TextView) getViewById(convertView, R.id.txt_name);
            holder.txt_integral = (TextView) getViewById(convertView, R.id.txt_integral);
            holder.txt_position = (TextView) getViewById(convertView, R.id.txt_position);
            holder.txt_dept = (TextView) getViewById(convertView, R.id.txt_dept);
            holder.time_txt = (TextView) getViewById(convertView, R.id.time_txt);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        int icon_default_head = R.drawable.icon_default_head;
        mBean = dataSet.get(position);
        ImageUtils.showHeadPic(holder.iv_avater, mBean.getHeadPic());
        CommonUtils.showIcon(holder.icon_manage, mBean.getBizRoleCode());
        holder.txt_name.setText(mBean.getUsername());
       // Visibility is set in both branches so that a recycled row is shown or hidden correctly
       // for its current title.
       if(TextUtils.isEmpty(mBean.getTitle())){
           holder.txt_position.setVisibility(View.GONE);
       }else{
           holder.txt_position.setVisibility(View.VISIBLE);
       }
        holder.txt_position.setText(mBean.getTitle());
        holder.txt_dept.setText(mBean.getOrgName());
        // The time label is hidden for every row, whatever the type.
        holder.time_txt.setVisibility(View.GONE);
        // For type 2, a count of 30 displays "30积分". Only this branch makes the label visible.
        // Since mType never changes, rows from other adapters keep the visibility their layout
        // gives it.
        if(mType==2)
        {
            holder.txt_integral.setVisibility(View.VISIBLE);
            holder.txt_integral.setText(""+mBean.getCount()+"积分");
        }


        return convertView;
    }

    public class ViewHolder {
        CircleImageView iv_avater;
        TextView txt_name;
        TextView txt_integral;
        TextView txt_position;
        TextView txt_dept;
        TextView time_txt;
       public ImageView icon_manage;//图标
    }

}
