/*
 * Renders a list of BaseSearch entries as selectable people rows for choosing red package
 * recipients. Only entries that are CompanyContactListEntity get their fields bound. For these,
 * the people section is shown, the department section is hidden, and name, position and department
 * are filled in. The radio background is chosen from three drawables according to the entry's
 * select and haveSelect flags and whether its userId matches the logged-in user's id from
 * UserInfo. For other entry types only the footer views are set.
 */
package com.bellalia.dgroupdoctorcompany.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellalia.common.media.net.CustomImagerLoader;
import com.bellalia.dgroupdoctorcompany.R;
import com.bellalia.dgroupdoctorcompany.app.CompanyApplication;
import com.bellalia.dgroupdoctorcompany.entity.BaseSearch;
import com.bellalia.dgroupdoctorcompany.entity.CompanyContactListEntity;
import com.bellalia.dgroupdoctorcompany.utils.UserInfo;

import java.util.List;

public class AdapterChoicePeopleForRedPackage extends android.widget.BaseAdapter {


    /**
     * Used to inflate each row layout.
     */
    Context context;

    /**
     * This is the list the adapter counts and indexes. It is held as given, so the caller must
     * keep it non-null.
     */
    List<BaseSearch> objects;
    public AdapterChoicePeopleForRedPackage(Context context, List<BaseSearch> objects) {
        this.context = context;
        this.objects = objects;

    }

    @Override
    public int getCount() {
        return objects.size();
    }

    @Override
    public Object getItem(int position) {
        return objects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A row is inflated and its views are looked up only for a new row. A recycled row gets
        // its ViewHolder back from the tag.
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.adapter_selectpeoplelist, null);
            viewHolder = new ViewHolder();
            viewHolder.btn_radio = (RadioButton) convertView.findViewById(R.id.btn_radio);
            viewHolder.head_icon = (ImageView) convertView.findViewById(R.id.head_icon);
            viewHolder.leader_depart = (TextView) convertView.findViewById(R.id.leader_depart);
            viewHolder.leader_position = (TextView) convertView.findViewById(R.id.leader_position);
            viewHolder.tv_name_leader = (TextView) convertView.findViewById(R.id.tv_name_leader);
            viewHolder.rl_depart = (RelativeLayout) convertView.findViewById(R.id.rl_depart);
            viewHolder.rl_people = (RelativeLayout) convertView.findViewById(R.id.rl_people);
            viewHolder.view_add =(LinearLayout)convertView.findViewById(R.id.view_add);
            viewHolder.view_add1 = (RelativeLayout)convertView.findViewById(R.id.view_add1);
            // 将ViewHolder存储在View中（即将标签放入到View中）
            convertView.setTag(viewHolder);
        } else {
            // 从View中取出ViewHolder
            viewHolder = (ViewHolder) convertView.getTag();
        }

        BaseSearch entity = (BaseSearch) getItem(position);


        // This stays null for BaseSearch entries of other types, which makes getView skip all
        // field binding for them.
        CompanyContactListEntity cEntity = null;
        if(entity instanceof CompanyContactListEntity) {
            cEntity =(CompanyContactListEntity)entity;
        }

        // Both footers are hidden first because a recycled row may have shown one. Only the row at
        // getCount()-1 reveals view_add, and view_add1 stays hidden for every row.
        viewHolder.view_add.setVisibility(View.GONE);
        viewHolder.view_add1.setVisibility(View.GONE);
        if(position == getCount()-1){
            viewHolder.view_add.setVisibility(View.VISIBLE);
        }

        if(cEntity != null){


            viewHolder.rl_people.setVisibility(View.VISIBLE);
            viewHolder.rl_depart.setVisibility(View.GONE);
            // Concatenating with "" turns the name into a string, so a null name shows as the text
            // null.
            viewHolder.tv_name_leader.setText(""+cEntity.name);

            // The position line is visible by default and hidden when the position is null or
            // empty. Its text is still set in both cases.
            viewHolder.leader_position.setVisibility(View.VISIBLE);
            if(TextUtils.isEmpty(cEntity.position)){
                viewHolder.leader_position.setVisibility(View.GONE);
            }
            viewHolder.leader_position.setText(cEntity.position);
            viewHolder.leader_depart.setText(cEntity.department);

            // The background is decided in priority order. Unselected is the default, select
            // switches it to selected, and the disabled check runs last so it overrides both. For
            // example, select=true with haveSelect=true shows the disabled icon. userId must be
            // non-null for the equals call.
            viewHolder.btn_radio.setBackgroundResource(R.drawable.icon_pay_unselect);
            if(cEntity.select){
                viewHolder.btn_radio.setBackgroundResource(R.drawable.icon_pay_selected);
            }
            if(cEntity.haveSelect || cEntity.userId.equals(UserInfo.getInstance(CompanyApplication.context).getId())){
                viewHolder.btn_radio.setBackgroundResource(R.drawable.icon_pay_disable);
            }

            // Both branches use the same placeholder and error drawables. A missing file name is
            // passed as "" so the loader falls back to the default head icon.
            if(!TextUtils.isEmpty(cEntity.headPicFileName)) {
                CustomImagerLoader.getInstance().loadImage(viewHolder.head_icon, cEntity.headPicFileName,R.drawable.head_icons_company, R.drawable.head_icons_company);
            } else {
                CustomImagerLoader.getInstance().loadImage(viewHolder.head_icon, "",R.drawable.head_icons_company, R.drawable.head_icons_company);
            }
        }


        return convertView;
    }
    /**
     * Caches the row's child views. rl_depart is only ever hidden here.
     */
    class ViewHolder {

        RadioButton btn_radio;
        ImageView head_icon;
        TextView leader_depart, leader_position;

        RelativeLayout rl_depart ,rl_people;
        LinearLayout view_add;
        TextView tv_name_leader;
        RelativeLayout view_add1;


    }
}
