/*
 * Binds department rows in the same member layout AskBodyAdapter uses: the logo through Glide, the
 * department name with the child name appended, and the hospital name. The position text is
 * cleared on every bind.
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
import com.bellalia.mutuallibrary.R;
import com.bellalia.mutuallibrary.model.DeptData;
import com.bellalia.mutuallibrary.views.CircleImageView;

public class AskDeptAdapter extends BaseAdapter<DeptData> {

    private Context mContext;
    private ViewHolder holder;

    public AskDeptAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.mutual_askmember_item, null);
            holder.item_iv_avater = (CircleImageView) convertView.findViewById(R.id.item_iv_avater);
            holder.item_txt_name = (TextView) convertView.findViewById(R.id.item_txt_name);
            // item_txt_dept is looked up from R.id.hospital_txt, so the hospital name appears in
            // the hospital slot of the shared layout.
            holder.item_txt_dept = (TextView) convertView.findViewById(R.id.hospital_txt);
            holder.item_txt_position = (TextView) convertView.findViewById(R.id.item_txt_position);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DeptData mBean = dataSet.get(position);

        int ic_default_head = R.drawable.ic_default_head;
        // Same Glide setup as member avatars: original size, source cached, default head as
        // placeholder and on error.
        Glide.with(getContext())
                .load(mBean.getLogoPicUrl())
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .error(R.drawable.ic_default_head)
                .placeholder(R.drawable.ic_default_head)
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .into(holder.item_iv_avater);

        // The two names are joined with no separator, and empty or null parts are skipped.
        // Example: "Surgery" and "Ortho" give "SurgeryOrtho"; if both are empty the name is "".
        StringBuffer buffer = new StringBuffer();
        if (!TextUtils.isEmpty(mBean.getDeptName())) {
            buffer.append(mBean.getDeptName());
        }
        if (!TextUtils.isEmpty(mBean.getChildName())){
            buffer.append(mBean.getChildName());
        }

        holder.item_txt_name.setText(buffer.toString());
        holder.item_txt_dept.setText(mBean.getHospitalName());
        // Cleared so that a recycled row shows no stale position text.
        holder.item_txt_position.setText("");

        return convertView;
    }

    public class ViewHolder {
        CircleImageView item_iv_avater;
        TextView item_txt_name;
        TextView item_txt_dept;
        TextView item_txt_position;
    }
}
