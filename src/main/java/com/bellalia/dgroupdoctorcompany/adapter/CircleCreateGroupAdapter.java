package com.bellalia.dgroupdoctorcompany.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellalia.dgroupdoctorcompany.R;
import com.bellalia.dgroupdoctorcompany.db.dbentity.Doctor;
import com.bellalia.dgroupdoctorcompany.entity.BaseSearch;
import com.bellalia.dgroupdoctorcompany.entity.CompanyContactListEntity;
import com.bellalia.dgroupdoctorcompany.utils.ImageUtils;

import java.util.List;

/**
 * The people chosen for a meeting or group, in a row: each colleague or doctor with avatar and name.
 */
public class CircleCreateGroupAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<BaseSearch> mList;

    public CircleCreateGroupAdapter(Context context, List<BaseSearch> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_horizon_redpackage_workb, null);
        }
        ImageView head = (ImageView) convertView.findViewById(R.id.head_icon);
        TextView name = (TextView) convertView.findViewById(R.id.tv_name);
        BaseSearch item = mList.get(position);
        if (item instanceof CompanyContactListEntity) {
            ImageUtils.showHeadPic(head, ((CompanyContactListEntity) item).headPicFileName);
            name.setText(((CompanyContactListEntity) item).name);
        } else if (item instanceof Doctor) {
            ImageUtils.showHeadPic(head, ((Doctor) item).headPicFileName);
            name.setText(((Doctor) item).name);
        }
        return convertView;
    }
}
