/*
 * Doctor result list for picking a doctor for a visit: it swaps in a ShowFriendDoctorDepartAdapter
 * over the inherited doctorsSelect list, hides the guider and no-result views, and removes row
 * dividers. Tapping a doctor puts it under "data" with RESULT_OK and finishes, so the caller
 * receives it in its own onActivityResult.
 */
package com.bellalia.dgroupdoctorcompany.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.bellalia.dgroupdoctorcompany.R;
import com.bellalia.dgroupdoctorcompany.adapter.ShowFriendDoctorDepartAdapter;
import com.bellalia.dgroupdoctorcompany.db.dbentity.Doctor;
import com.bellalia.dgroupdoctorcompany.entity.BaseSearch;

public class SearchDoctorResultForVisitActivity extends
		SearchDoctorResultActivity {
	private RelativeLayout mGuiderView;
	private RelativeLayout mRl_noresult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adapter = new ShowFriendDoctorDepartAdapter<Doctor>(this,
				doctorsSelect);
		iv_back.setImageResource(R.drawable.select_doctor_arrow);
		mGuiderView = (RelativeLayout) findViewById(R.id.rl_adddoctor_guider);
		mRl_noresult = (RelativeLayout) findViewById(R.id.rl_noresult);
		mGuiderView.setVisibility(View.GONE);
		mRl_noresult.setVisibility(View.GONE);
		listview.getRefreshableView().setDividerHeight(0);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions count the list's header rows; subtracting the header count gives the
				// adapter index, e.g. one header and position 3 gives item 2, while a tap on a
				// header gives a negative index and is ignored.
				int count = listview.getRefreshableView().getHeaderViewsCount();
				int i = position - count;
				if (i >= 0) {
					BaseSearch search = (BaseSearch) adapter.getItem(i);
					// Rows that are not a Doctor do nothing.
					if (search != null && search instanceof Doctor) {
						Doctor doctor = (Doctor) search;
						// 回显医生
						Intent intent = new Intent();
						intent.putExtra("data", doctor);
						setResult(RESULT_OK, intent);
						finish();
					}
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
