/*
 * Fills each list row for a Doctor entry with name, optional title, departments, hospital, head
 * picture and a radio button whose background shows unselected, selected or disabled state. The
 * base adapter gets holders from getViewHolder and calls fillValues for each position. depSize,
 * set through the constructor or setSize, picks the single row that also shows view_add.
 */
package com.bellalia.dgroupdoctorcompany.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.bellalia.dgroupdoctorcompany.R;
import com.bellalia.dgroupdoctorcompany.db.dbentity.Doctor;
import com.bellalia.dgroupdoctorcompany.utils.ImageUtils;
import com.bellalia.dgroupdoctorcompany.utils.UserInfo;

import java.util.List;

public class CompanySelectDoctorListAdapter extends BaseCustomAdapter<Doctor>{
	
	/**
	 * Only the row at index depSize-1 shows view_add: depSize 3 marks row 2, and depSize 0
	 * compares against -1 and marks none.
	 */
	int depSize=0;
	/**
	 * Only affects rows filled after the call; nothing here refreshes the list.
	 */
	public void setSize(int size){
		depSize=size;
	}
	public CompanySelectDoctorListAdapter(Context context, int resource, List<Doctor> parents,int size) {
		super(context, resource, parents);
		this.depSize = size;

	}
	@Override
	protected com.bellalia.dgroupdoctorcompany.adapter.BaseCustomAdapter.BaseViewHolder getViewHolder() {
		return new ViewHolder();
	}

	@Override
	protected void fillValues(BaseViewHolder baseViewHolder, int position) {
		
		final ViewHolder holder = (ViewHolder) baseViewHolder;
		final Doctor doc = getItem(position);
		// Both extra views start hidden on every fill, so a reused holder does not keep view_add
		// from another position.
		holder.view_add1.setVisibility(View.GONE);
		holder.view_add.setVisibility(View.GONE);
		if(position==depSize-1)
			holder.view_add.setVisibility(View.VISIBLE);
		// A null item leaves every view as the holder last showed it.
		if(doc!=null){
		
			holder.rl_people.setVisibility(View.VISIBLE);
			holder.rl_depart.setVisibility(View.GONE);
			holder.tv_name_leader.setText(doc.name);
			if(TextUtils.isEmpty(doc.title)){
				holder.leader_position.setVisibility(View.GONE);
			}else{
				holder.leader_position.setVisibility(View.VISIBLE);
				holder.leader_position.setText(doc.title);
			}
			holder.leader_depart.setText(doc.departments);
			// Drawables are applied in rising priority: unselected by default, selected when
			// select is set, disabled when haveSelect is set or the entry is the logged-in user,
			// so the user's own entry always shows disabled. userId must be non-null because
			// equals is called on it.
			holder.btn_radio.setBackgroundResource(R.drawable.icon_pay_unselect);
			if(doc.select){
				holder.btn_radio.setBackgroundResource(R.drawable.icon_pay_selected);
			}
			if(doc.haveSelect ||doc.userId.equals(UserInfo.getInstance(mContext).getId())){
				holder.btn_radio.setBackgroundResource(R.drawable.icon_pay_disable);
			}
			holder.tv_frenddes.setText(doc.hospital);
			// With no file name, head_icon keeps whatever image the holder showed before.
			if(!TextUtils.isEmpty(doc.headPicFileName)){
				ImageUtils.showHeadPic(holder.head_icon, doc.headPicFileName);
			}
			// defaultSelect overrides everything above: the button is checked, shown disabled,
			// made unclickable and its change listener removed; otherwise it is unchecked and
			// clickable, and no listener is set here.
			if(doc.defaultSelect){
				holder.btn_radio.setChecked(true);
				holder.btn_radio.setBackgroundResource(R.drawable.icon_pay_disable);
				holder.btn_radio.setClickable(false);
				holder.btn_radio.setOnCheckedChangeListener(null);
			}else{
				holder.btn_radio.setChecked(false);
				holder.btn_radio.setClickable(true);
			}
		}

	}
	/**
	 * Fields are filled by the generated ViewBinder from these ids; tv_depart is bound but
	 * fillValues never writes to it.
	 */
	public class ViewHolder extends BaseViewHolder{
		@Bind(R.id.leader_depart) TextView leader_depart;
		@Bind(R.id.head_icon) ImageView head_icon;
		@Bind(R.id.tv_name_leader) TextView tv_name_leader;
		@Bind(R.id.leader_position) TextView leader_position;
		@Bind(R.id.view_add) LinearLayout view_add;
		@Bind(R.id.rl_depart) RelativeLayout rl_depart;
		@Bind(R.id.rl_people)RelativeLayout rl_people;
		@Bind(R.id.btn_radio)RadioButton btn_radio;
		@Bind(R.id.view_add1)RelativeLayout view_add1;
		@Bind(R.id.tv_frenddes) TextView tv_frenddes;
		@Bind(R.id.tv_depart) TextView tv_depart;
	}
}
