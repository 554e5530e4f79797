/*
 * Fills one list row for a BaseSearch item that is either a department or a colleague, switching
 * between the rl_depart and rl_people sections of the same ViewHolder. Departments are expected
 * first: depSize counts them, and a separator is shown after the last department when people
 * follow. The status label is only maintained when the hosting Activity is
 * PeopleSelectLibActivity.
 */
package com.bellalia.dgroupdoctorcompany.views.peopleSelectLib.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.bellalia.dgroupdoctorcompany.R;
import com.bellalia.dgroupdoctorcompany.adapter.BaseCustomAdapter;
import com.bellalia.dgroupdoctorcompany.entity.BaseSearch;
import com.bellalia.dgroupdoctorcompany.entity.CompanyContactListEntity;
import com.bellalia.dgroupdoctorcompany.entity.CompanyDepment;
import com.bellalia.dgroupdoctorcompany.utils.ImageUtils;
import com.bellalia.dgroupdoctorcompany.views.peopleSelectLib.PeopleSelectLibActivity;

import java.util.List;

public class DepartmentSelectLibAdapter extends BaseCustomAdapter<BaseSearch> {
    /**
     * Number of department entries at the start of the list; setSize replaces it, and it is read
     * on every fillValues call.
     */
    int depSize;
    public void setSize(int size){
        this.depSize=size;
    }
    Activity context;
    public DepartmentSelectLibAdapter(Activity context, int resource, List<BaseSearch> objects,int depSize) {
        super(context, resource, objects);
        this.depSize=depSize;
        this.context=context;
    }

    @Override
    protected BaseViewHolder getViewHolder() {
        return new ViewHolder();
    }

	@Override
	protected void fillValues(BaseViewHolder baseViewHolder, int position) {
		ViewHolder holder = (ViewHolder) baseViewHolder;
		final BaseSearch contact = getItem(position);
		final Activity mContext = context;
		CompanyContactListEntity people = null;
		CompanyDepment.Data.Depaments depart = null;
		PeopleSelectLibActivity selectActivity = null;
		if (mContext instanceof PeopleSelectLibActivity) {
			selectActivity = (PeopleSelectLibActivity) mContext;
		}
		// Both optional sections are hidden first so that a value set for an earlier item cannot
		// carry over; later branches turn them back on.
		holder.view_add1.setVisibility(View.GONE);
		if (contact instanceof CompanyContactListEntity) {
			people = (CompanyContactListEntity) contact;
		} else if (contact instanceof CompanyDepment.Data.Depaments) {
			depart = (CompanyDepment.Data.Depaments) contact;
		}
		holder.view_add.setVisibility(View.GONE);
		// Example: depSize 3 with 8 items shows the separator on position 2 only; with 3 items (no
		// people) it stays hidden, and with depSize 0 no position matches.
		if (position == depSize - 1 && depSize != getCount()) {
			holder.view_add.setVisibility(View.VISIBLE);
		}
		if (people != null) {
			holder.rl_people.setVisibility(View.VISIBLE);
			holder.rl_depart.setVisibility(View.GONE);
			holder.tv_name_leader.setText(people.name + "");
			holder.leader_position.setText(people.department);
			holder.tv_position.setVisibility(View.VISIBLE);
			// Visibility is reset to VISIBLE just above and hidden only for an empty or null
			// position.
			if (TextUtils.isEmpty(people.position)) {
				holder.tv_position.setVisibility(View.GONE);
			}
			holder.tv_position.setText(people.position);

			ImageUtils.showHeadPic(holder.head_icon, people.headPicFileName);
			// Outside PeopleSelectLibActivity mTvStatus is left as it was; inside, userStatus "2"
			// shows it and any other value hides it.
			if (selectActivity != null) {
				if ("2".equals(people.userStatus)) {
					holder.mTvStatus.setVisibility(View.VISIBLE);
				} else {
					holder.mTvStatus.setVisibility(View.GONE);
				}

			}

		} else if (depart != null) {
			holder.rl_depart.setVisibility(View.VISIBLE);
			holder.rl_people.setVisibility(View.GONE);
			holder.tv_depart.setText(depart.name + "");
			// view_add1 is shown only for type "3"; the radio button is hidden on department rows,
			// while people rows leave it untouched.
			if (!TextUtils.isEmpty(depart.type)
					&& depart.type.equals("3")) {
				holder.view_add1.setVisibility(View.VISIBLE);
			}
			holder.btn_radio.setVisibility(View.GONE);
		}

	}


	public class ViewHolder extends BaseViewHolder {
		@Bind(R.id.tv_depart)
		TextView tv_depart;
		@Bind(R.id.head_icon)
		ImageView head_icon;
		@Bind(R.id.tv_name_leader)
		TextView tv_name_leader;
		@Bind(R.id.leader_position)
		TextView leader_position;
		@Bind(R.id.view_add)
		LinearLayout view_add;
		@Bind(R.id.rl_depart)
		RelativeLayout rl_depart;
		@Bind(R.id.rl_people)
		RelativeLayout rl_people;
		@Bind(R.id.tvStatus)
		TextView mTvStatus;
		@Bind(R.id.view_add1)
		RelativeLayout view_add1;
		@Bind(R.id.tv_position)
		TextView tv_position;
		@Bind(R.id.iv_edit)
		ImageView iv_edit;
		@Bind(R.id.btn_radio)
		RadioButton btn_radio;
	}
}
