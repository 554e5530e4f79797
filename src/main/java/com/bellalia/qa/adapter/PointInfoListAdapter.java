/*
 * Lists point records in icl_item_pointinfo_list rows, showing the reason, the formatted creation
 * time and the point value with its sign. Row views are cached in a ViewHolder set as the view's
 * tag, and the holder also records the record last bound to the row.
 */
package com.bellalia.qa.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellalia.common.utils.TimeUtils;
import com.bellalia.qa.R;
import com.bellalia.qa.model.MyPointInfoListResult;

public class PointInfoListAdapter extends BaseAdapter<MyPointInfoListResult.Data.PointInfo> {

    /**
     * Refers only to the holder of the row being bound now, and is reassigned at the start of each
     * getView.
     */
    ViewHolder holder = null;
    private Context context;

    public PointInfoListAdapter(Context context) {
        super(context);
        this.context = context;
    }

    public class ViewHolder {
        TextView reason_tv;
        TextView create_time_tv;
        TextView point_desc;

        public MyPointInfoListResult.Data.PointInfo pointInfo;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when none is recycled, so the findViewById calls run once per row
        // view.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.icl_item_pointinfo_list, null);
            holder.reason_tv = (TextView) convertView.findViewById(R.id.reason_tv);
            holder.create_time_tv = (TextView) convertView.findViewById(R.id.create_time_tv);
            holder.point_desc = (TextView) convertView.findViewById(R.id.point_desc);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MyPointInfoListResult.Data.PointInfo pointInfo = dataSet.get(position);
        holder.pointInfo = pointInfo;
        holder.reason_tv.setText(pointInfo.getReason());
        holder.create_time_tv.setText(TimeUtils.f_icl_comment_str(pointInfo.getCreateTime()));
        // The value is an integer string. Positive values get a "+" prefix, so "5" shows as "+5",
        // while "0" and "-3" show unchanged. A non-integer string makes parseInt throw
        // NumberFormatException.
        if (Integer.parseInt(pointInfo.getValue()) > 0) {
            holder.point_desc.setText("+" + pointInfo.getValue());
        } else {
            holder.point_desc.setText(pointInfo.getValue());
        }
        return convertView;
    }

}
