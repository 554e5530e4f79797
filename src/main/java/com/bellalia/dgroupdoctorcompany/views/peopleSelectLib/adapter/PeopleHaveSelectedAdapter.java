/*
 * Turns a list of chosen items of mixed types into one tinted label per item, reading the name
 * from whichever of the three known types the item is. The adapter keeps the caller's list object,
 * so changes the caller makes to that list show after notifyDataSetChanged.
 */
package com.bellalia.dgroupdoctorcompany.views.peopleSelectLib.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bellalia.dgroupdoctorcompany.db.dbentity.Doctor;
import com.bellalia.dgroupdoctorcompany.entity.BaseSearch;
import com.bellalia.dgroupdoctorcompany.entity.CompanyContactListEntity;
import com.bellalia.dgroupdoctorcompany.entity.CompanyDepment;

import java.util.ArrayList;

/**
 * The bar of chosen people / departments at the bottom of the picker: one name per item.
 */
public class PeopleHaveSelectedAdapter extends BaseAdapter {

    private final Context mActivity;
    private final ArrayList<BaseSearch> mData;

    public PeopleHaveSelectedAdapter(Context activity, ArrayList<BaseSearch> data) {
        mActivity = activity;
        mData = data;
    }

    @Override
    public int getCount() {
        // A null list shows as an empty bar instead of failing.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused only when it is a TextView, which every row built here is.
        TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(mActivity);
        BaseSearch item = mData.get(position);
        String name = null;
        if (item instanceof CompanyContactListEntity) {
            name = ((CompanyContactListEntity) item).name;
        } else if (item instanceof Doctor) {
            name = ((Doctor) item).name;
        } else if (item instanceof CompanyDepment.Data.Depaments) {
            name = ((CompanyDepment.Data.Depaments) item).name;
        }
        tv.setText(name);
        tv.setTextColor(Color.WHITE);
        tv.setBackgroundColor(Color.parseColor("#3CBAFF"));
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(12, 8, 12, 8);
        return tv;
    }
}
