/*
 * Hospital picker built on the doctor search screen: a keyword posts a paged hospital search,
 * results fill the inherited list, and tapping a hospital returns it to the caller as
 * "hospital_info" with RESULT_OK. When no hospital fits, tv_add2 or the guider opens
 * SetHospitailActivity with request code 102, and a hospital coming back from it is passed on to
 * the caller the same way. History entries rerun their saved text as a new search.
 */
package com.bellalia.dgroupdoctorcompany.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.bellalia.common.media.entity.Result;
import com.bellalia.common.media.net.HttpManager;
import com.bellalia.common.utils.CommonUtils;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.dgroupdoctorcompany.R;
import com.bellalia.dgroupdoctorcompany.app.Constants;
import com.bellalia.dgroupdoctorcompany.db.dbentity.SearchRecords;
import com.bellalia.dgroupdoctorcompany.entity.BaseSearch;
import com.bellalia.dgroupdoctorcompany.entity.HospitalMayForVisit;
import com.bellalia.dgroupdoctorcompany.entity.HospitalSearchForVisit;
import com.bellalia.dgroupdoctorcompany.utils.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchHospitalActivity extends SearchDoctorActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so recordType already holds hospital mode while the superclass
		// sets up the screen.
		recordType = "3";
		super.onCreate(savedInstanceState);

		et_search.setHint("搜索医院");
		tv_add2.setText("没有找到？手动添加 ");
		tv_add2.setOnClickListener(this);
		btn_add_doctorfriend.setText("没有找到？手动添加");
		tv_add1.setVisibility(View.GONE);
	}

	@Override
	public void itemClick(BaseSearch search) {
		if (search != null) {
			if (search instanceof HospitalMayForVisit.Data.HospitalInfo) {
				HospitalMayForVisit.Data.HospitalInfo hospitalInfo = (HospitalMayForVisit.Data.HospitalInfo) search;
				Intent intent = new Intent();
				intent.putExtra("hospital_info", hospitalInfo);
				setResult(RESULT_OK, intent);
				finish();
			} else if (search instanceof SearchRecords) {
				SearchRecords records = (SearchRecords) search;
				if (!TextUtils.isEmpty(records.searchresult)) {
					et_search.setText("" + records.searchresult);
				}
				// The search runs even for an empty history text; getSearchResult then only stores
				// it and sends nothing.
				getSearchResult(records.searchresult);
			}
		}
	}

	@Override
	public void add() {
		Intent intent = new Intent(this, SetHospitailActivity.class);
		startActivityForResult(intent, 102);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_add2:
			add();
			break;
		default:
			break;
		}
	}

	@Override
	public void getSearchResult(String keyword) {
		// The arrow is hidden and searchText updated on every call, even for an empty keyword,
		// before the empty check.
		adapter.hideArrow();
		this.searchText = keyword;
		if (!TextUtils.isEmpty(keyword)) {
			HashMap<String, String> maps = new HashMap<String, String>();
			maps.put("access_token", UserInfo.getInstance(this)
					.getSesstion());
			maps.put("keyword", keyword);
			maps.put("pageIndes", pageIndex + "");
			maps.put("pageSize", "20");
			HttpManager<HospitalSearchForVisit> request = new HttpManager<HospitalSearchForVisit>();
			request.post(this, Constants.SEARCHHOSPITAL,
					HospitalSearchForVisit.class, maps, this, false,
					1);
			// Opened only when a request is sent; onSuccess closes it.
			showLoadingDialog();
		}
	}

	@Override
	public void onSuccess(Result response) {
		closeLoadingDialog();
		// The keyboard is hidden on every response, successful or not.
		CommonUtils.hideKeyboard(this);
		if (response != null && response.resultCode == 1) {
			if (response instanceof HospitalSearchForVisit) {
				rl_history.setVisibility(View.GONE);
				// The list is cleared only for a successful hospital response, so an error keeps
				// the previous results.
				doctorsSelect.clear();
				HospitalSearchForVisit searchDoctorList = (HospitalSearchForVisit) response;
				ArrayList<HospitalMayForVisit.Data.HospitalInfo> infos = searchDoctorList.data;
				if (infos != null && infos.size() > 0) {
					doctorsSelect.addAll(infos);
					rl_noresult.setVisibility(View.GONE);
					btn_add_doctorfriend.setVisibility(View.GONE);
					// With results the guider appears only if a non-empty keyword was searched;
					// with none it always appears beside the no-result message.
					if (!TextUtils.isEmpty(searchText))
						rl_adddoctor_guider.setVisibility(View.VISIBLE);
				} else {
					rl_history.setVisibility(View.GONE);
					btn_add_doctorfriend.setVisibility(View.GONE);
					rl_noresult.setVisibility(View.VISIBLE);
					tv_noresult.setText("找不到你搜索的内容");
					rl_adddoctor_guider.setVisibility(View.VISIBLE);
				}
				adapter.notifyDataSetChanged();
			}
		} else if (response != null) {
			ToastUtil.showToast(this, response.resultMsg);
		}
	}

	@Override
	public void startGuider() {
		// The guider leads to the same manual-add screen as tv_add2.
		add();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK reply to request 102 that carries a hospital is forwarded; anything
		// else leaves this screen open.
		if (resultCode == RESULT_OK && requestCode == 102
				&& data.getSerializableExtra("hospital_info") != null) {
			HospitalMayForVisit.Data.HospitalInfo hospitalInfo = (HospitalMayForVisit.Data.HospitalInfo) data
					.getSerializableExtra("hospital_info");
			Intent intent = new Intent();
			intent.putExtra("hospital_info", hospitalInfo);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	public void onFailure(Exception error, String msg, int what) {
		super.onFailure(error, msg, what);
	}
}
