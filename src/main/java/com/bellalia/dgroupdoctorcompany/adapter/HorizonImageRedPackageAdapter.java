/*
 * Binds a list of BaseSearch items, kept by reference, to recycled rows of one layout, choosing
 * each row's look from the item's runtime type. Changes to the list show only after
 * notifyDataSetChanged.
 */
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
import com.bellalia.dgroupdoctorcompany.entity.CompanyDepment;
import com.bellalia.dgroupdoctorcompany.utils.ImageUtils;

import java.util.List;

/**
 * Chosen people in a row (a red packet's receivers, a meeting's or group's members): a colleague or
 * doctor shows the avatar and name, a department its name.
 */
public class HorizonImageRedPackageAdapter extends BaseAdapter {

    private final Context mActivity;
    private final List<BaseSearch> mList;

    public HorizonImageRedPackageAdapter(Context activity, List<BaseSearch> list) {
        mActivity = activity;
        mList = list;
    }

    @Override
    public int getCount() {
        // A null list is shown as empty, so no row is requested from getItem or getView.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids do not follow an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when none is offered for reuse; a reused row still holds the
        // previous item's avatar and name until the branches below overwrite them.
        if (convertView == null) {
            convertView = View.inflate(mActivity, R.layout.item_horizon_redpackage_workb, null);
        }
        ImageView head = (ImageView) convertView.findViewById(R.id.head_icon);
        TextView name = (TextView) convertView.findViewById(R.id.tv_name);
        BaseSearch item = mList.get(position);
        // Visibility is set in every branch because a recycled row may come from a department
        // item, whose avatar was hidden. A colleague or doctor row shows it again.
        if (item instanceof CompanyContactListEntity) {
            CompanyContactListEntity contact = (CompanyContactListEntity) item;
            head.setVisibility(View.VISIBLE);
            ImageUtils.showHeadPic(head, contact.headPicFileName);
            name.setText(contact.name);
        } else if (item instanceof Doctor) {
            head.setVisibility(View.VISIBLE);
            ImageUtils.showHeadPic(head, ((Doctor) item).headPicFileName);
            name.setText(((Doctor) item).name);
        } else if (item instanceof CompanyDepment.Data.Depaments) {
            head.setVisibility(View.GONE);
            name.setText(((CompanyDepment.Data.Depaments) item).name);
        }
        return convertView;
    }
}
