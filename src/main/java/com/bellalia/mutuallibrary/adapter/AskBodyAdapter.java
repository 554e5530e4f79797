/*
 * Binds member rows: the avatar through Glide, the name joined with the doctor's title and
 * departments, the hospital, and role badges parsed from a role string. setIsDept picks the
 * wording of the principal badge, so one layout serves both department and circle member lists.
 * Text fields are reset on every bind because rows are recycled.
 */
package com.bellalia.mutuallibrary.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.Target;
import com.bellalia.common.utils.CommonUtils;
import com.bellalia.mutuallibrary.R;
import com.bellalia.mutuallibrary.model.CreaterModel;
import com.bellalia.mutuallibrary.views.CircleImageView;

public class AskBodyAdapter extends BaseAdapter<CreaterModel> {

    private Context mContext;
    private ViewHolder holder;
    private CreaterModel mBean;
    /**
     * When true the principal badge reads "负责人", otherwise "圈主".
     */
    private boolean isDept;

    public AskBodyAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    /**
     * Returns this so it can be chained after the constructor. Rows already bound keep their old
     * label until they are bound again.
     */
    public AskBodyAdapter setIsDept(boolean isDept) {
        this.isDept = isDept;
        return this;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.mutual_askmember_item, null);
            holder.item_iv_avater = (CircleImageView) convertView.findViewById(R.id.item_iv_avater);
            holder.item_txt_name = (TextView) convertView.findViewById(R.id.item_txt_name);
            holder.item_txt_dept = (TextView) convertView.findViewById(R.id.item_txt_dept);
            holder.item_txt_position = (TextView) convertView.findViewById(R.id.item_txt_position);
            holder.hospital_txt = (TextView) convertView.findViewById(R.id.hospital_txt);
            holder.tv_prin = (TextView) convertView.findViewById(R.id.tv_prin);
            holder.tv_manager = (TextView) convertView.findViewById(R.id.tv_manager);
            holder.tv_guest = (TextView) convertView.findViewById(R.id.tv_guest);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        int ic_default_head = R.drawable.ic_default_head;
        mBean = dataSet.get(position);

        // Loads the original-size image with the source cached on disk, showing the default head
        // as placeholder and on error.
        Glide.with(getContext())
                .load(mBean.getHeadPicFileName())
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .error(R.drawable.ic_default_head)
                .placeholder(R.drawable.ic_default_head)
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .into(holder.item_iv_avater);
        // With no doctor, empty strings are passed for title and departments, so only the name is
        // joined.
        holder.item_txt_name.setText(CommonUtils.nameJointString(mBean.getName(), mBean.getDoctor() == null ? "" : mBean.getDoctor().getTitle(), mBean.getDoctor() == null ? "" : mBean.getDoctor().getDepartments()));
        // Cleared on each bind so that a recycled row shows no stale text.
        holder.item_txt_position.setText("");
        holder.item_txt_dept.setText("");
        if (mBean.getDoctor() !=null){
            holder.hospital_txt.setText(mBean.getDoctor().getHospital());
        } else {
            holder.hospital_txt.setText("");
        }

        // Role codes are found by substring: "2" shows the principal badge, "1" the manager badge,
        // "3" the guest badge. Example: "1,2" shows principal and manager and hides guest. A null
        // or empty string hides all three.
        String roles = mBean.getRole();
        if (!TextUtils.isEmpty(roles)) {
            if (isDept) {
                holder.tv_prin.setText("负责人");
            } else {
                holder.tv_prin.setText("圈主");
            }
            holder.tv_prin.setVisibility(roles.contains("2") ? View.VISIBLE : View.GONE);
            holder.tv_manager.setVisibility(roles.contains("1") ? View.VISIBLE : View.GONE);
            holder.tv_guest.setVisibility(roles.contains("3") ? View.VISIBLE : View.GONE);
        } else  {
            holder.tv_prin.setVisibility(View.GONE);
            holder.tv_manager.setVisibility(View.GONE);
            holder.tv_guest.setVisibility(View.GONE);
        }
        return convertView;
    }

    public class ViewHolder {
        CircleImageView item_iv_avater;
        TextView item_txt_name;
        TextView item_txt_dept;
        TextView item_txt_position;
        TextView hospital_txt;
        TextView tv_prin;
        TextView tv_manager;
        TextView tv_guest;
    }
}
