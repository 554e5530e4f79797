/*
 * Draws each department as a platform multiple-choice row whose check mark mirrors the item's
 * isCheck field. The adapter does not change isCheck itself, so the subclass's onCheckBoxCheck has
 * to update the data and refresh the list for a tap to show.
 */
package com.bellalia.dgroupdoctorcompany.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.bellalia.dgroupdoctorcompany.entity.CompanyContactListEntity;
import com.bellalia.dgroupdoctorcompany.entity.OrgEntity;

import java.util.List;

/**
 * Departments to pick from, one checkable row each; a tap hands the department to
 * onCheckBoxCheck, which decides the new check states.
 */
public abstract class OrgSelectAdapter extends BaseAdapter {

    protected final Context mContext;
    protected final List<OrgEntity.Data> mDepamentsList;
    protected final CompanyContactListEntity mContact;

    public OrgSelectAdapter(Context context, List<OrgEntity.Data> objects, CompanyContactListEntity contact) {
        mContext = context;
        mDepamentsList = objects;
        mContact = contact;
    }

    protected abstract void onCheckBoxCheck(OrgEntity.Data info);

    @Override
    public int getCount() {
        return mDepamentsList == null ? 0 : mDepamentsList.size();
    }

    @Override
    public OrgEntity.Data getItem(int position) {
        return mDepamentsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The root of this platform layout is a CheckedTextView, which is why convertView is
            // cast to it below.
            convertView = View.inflate(mContext, android.R.layout.simple_list_item_multiple_choice, null);
        }
        final OrgEntity.Data info = getItem(position);
        CheckedTextView row = (CheckedTextView) convertView;
        row.setText(info.name);
        row.setChecked(info.isCheck);
        // A new listener is set on every bind, so a recycled row reports the item now at its
        // position, not the one it showed before.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCheckBoxCheck(info);
            }
        });
        return convertView;
    }
}
