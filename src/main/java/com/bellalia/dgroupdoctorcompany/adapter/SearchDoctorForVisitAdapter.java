/*
 * Fills the rows of a doctor search list in which each item is either a doctor or a saved search
 * record. It hooks into its parent adapter by supplying a holder type and a method that writes one
 * item's values into that holder. Both item kinds share the same holder and switch which sections
 * are visible.
 */
package com.bellalia.dgroupdoctorcompany.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.bellalia.common.media.net.HttpManager;
import com.bellalia.dgroupdoctorcompany.db.dbentity.Doctor;
import com.bellalia.dgroupdoctorcompany.db.dbentity.SearchRecords;
import com.bellalia.dgroupdoctorcompany.entity.BaseSearch;
import com.bellalia.dgroupdoctorcompany.utils.ImageUtils;

import java.util.List;

public class SearchDoctorForVisitAdapter extends SearchDoctorAdapter implements HttpManager.OnHttpListener{

    Context context;
	public SearchDoctorForVisitAdapter(Context context, int resId,
			List<BaseSearch> objects) {
		super(context, resId, objects);
        this.context = context;
	}

	/**
	 * fillValues casts the holder back to this type, so these two methods must agree on it.
	 */
	@Override
	protected BaseViewHolder getViewHolder() {
		return new SearchDoctorAdapter.ViewHoder();
	}

	@Override
	protected void fillValues(BaseViewHolder baseViewHolder, int position) {
		BaseSearch s = getItem(position);
		SearchDoctorAdapter.ViewHoder hoder = (SearchDoctorAdapter.ViewHoder) baseViewHolder;
		// Each branch sets the visibility of both the record text and the contact block, so a
		// holder last used for the other kind still displays correctly.
		if (s instanceof Doctor) {
			hoder.tv_searchrecord.setVisibility(View.GONE);
			Doctor doctor = (Doctor) s;
			String uri = "";
			if (doctor.headPicFileName != null) {
				uri = doctor.headPicFileName;
			}
			ImageUtils.showHeadPic(hoder.iv_headicon, uri);
			hoder.tv_name.setText(doctor.name);
            String hosdes = "";
            // Hospital and departments are joined with " | " when both are present, so "City
            // Hospital" and "Cardiology" give "City Hospital | Cardiology". With only one present
            // that one is used, and with neither the line is hidden.
            if(!TextUtils.isEmpty(doctor.hospital) && !TextUtils.isEmpty(doctor.departments)){
                hosdes = doctor.hospital + " | "+ doctor.departments;
            } else if(!TextUtils.isEmpty(doctor.hospital)) {
                hosdes = doctor.hospital;
            } else if(!TextUtils.isEmpty(doctor.departments)) {
                hosdes = doctor.departments;
            }
			if (!TextUtils.isEmpty(hosdes)) {
				hoder.tv_customervisit.setText(hosdes);
				hoder.tv_customervisit.setVisibility(View.VISIBLE);
			} else {
				hoder.tv_customervisit.setVisibility(View.GONE);
			}
			hoder.tv_frenddes.setText(doctor.hospital);

			hoder.rl_companycontact.setVisibility(View.VISIBLE);
		} else if(s instanceof SearchRecords) {
			hoder.tv_searchrecord.setVisibility(View.VISIBLE);
			SearchRecords records = (SearchRecords) s;
			hoder.tv_searchrecord.setText("" + records.searchresult);
			hoder.rl_companycontact.setVisibility(View.GONE);
		}
		// Hidden for every item, including items that match neither branch.
		hoder.tv_adds.setVisibility(View.GONE);
	}
}
