/*
 * Extends the doctor search screen with two modes, doctor and hospital, switched by tapping
 * ll_searchdoctor or ll_searchhospital, which set recordType to "2" or "3". getSearchResult posts
 * the keyword to the doctor or hospital search endpoint with this activity as the callback.
 * onSuccess passes the parsed list to setData, which refills doctorsSelect and the adapter or
 * shows a no-result message. The click flag is shared by onClick, onSuccess and showGuider: it is
 * true after creation or a mode switch and cleared by each response, so the invite guider only
 * shows once a response has arrived.
 */
package com.bellalia.dgroupdoctorcompany.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.bellalia.common.media.entity.Result;
import com.bellalia.common.media.net.HttpManager;
import com.bellalia.common.media.utils.InputUtils;
import com.bellalia.common.media.utils.MActivityManager;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.dgroupdoctorcompany.R;
import com.bellalia.dgroupdoctorcompany.app.CompanyApplication;
import com.bellalia.dgroupdoctorcompany.app.Constants;
import com.bellalia.dgroupdoctorcompany.db.dbentity.Doctor;
import com.bellalia.dgroupdoctorcompany.db.dbentity.SearchRecords;
import com.bellalia.dgroupdoctorcompany.entity.BaseSearch;
import com.bellalia.dgroupdoctorcompany.entity.HospitalList.Data.HospitalDes;
import com.bellalia.dgroupdoctorcompany.entity.HospitalMayForVisit;
import com.bellalia.dgroupdoctorcompany.entity.HospitalSearchForVisit;
import com.bellalia.dgroupdoctorcompany.entity.SearchDoctorListsEntity;
import com.bellalia.dgroupdoctorcompany.utils.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 根据医生或者医院关键字进行搜索
 * 
 */
public class SearchDoctorHospitalActivity extends SearchDoctorActivity {
	/** 选择医生图标 */
	ImageView iv_doctor;
	/** 选择医院图标 */
	ImageView iv_hospital;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tv_add1.setVisibility(View.GONE);
		rl_adddoctor_guider.setBackgroundColor(Color.parseColor("#20ffad42"));
		findViewById(R.id.ll_searchdoctor).setVisibility(View.VISIBLE);
		findViewById(R.id.ll_searchhospital).setVisibility(View.VISIBLE);
		findViewById(R.id.ll_searchhospital).setOnClickListener(this);
		findViewById(R.id.ll_searchdoctor).setOnClickListener(this);
		iv_hospital = (ImageView) findViewById(R.id.iv_hospital);
		iv_doctor = (ImageView) findViewById(R.id.iv_doctor);
		btn_add_doctorfriend.setVisibility(View.GONE);
		et_search.setHint("搜索医生姓名");
		findViewById(R.id.ll_addtype).setVisibility(View.VISIBLE);
		// Starts true so showGuider keeps the invite guider hidden until the first search response
		// clears it.
		click = true;
	}

	@Override
	public void getSearchResult(String keyword) {
		// An empty or null keyword sends nothing and opens no loading dialog.
		if (TextUtils.isEmpty(keyword)) {
			return;
		}
		// Hospital mode stores the keyword in searchText and posts a paged hospital search, 20 per
		// page at the current pageIndex; the reply reaches onSuccess as a HospitalSearchForVisit.
		if (recordType == "3") {
			searchText = keyword;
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
		} else {
			// Doctor mode searches by keyword within the hospital given by hospitId; the reply
			// reaches onSuccess as a SearchDoctorListsEntity.
			HashMap<String, String> maps = new HashMap<String, String>();
			maps.put("access_token", UserInfo.getInstance(this)
					.getSesstion());
			maps.put("hospitalId", hospitId);
			maps.put("keyword", keyword);
			HttpManager<SearchDoctorListsEntity> request = new HttpManager<SearchDoctorListsEntity>();
			request.post(this, Constants.GETDOCTOR, SearchDoctorListsEntity.class,
					maps, this, false, 1);
		}
		// The dialog is closed again at the start of onSuccess.
		showLoadingDialog();
	}

	@Override
	public void itemClick(BaseSearch search) {
		if (search != null && search instanceof Doctor) {
			Doctor des = (Doctor) search;
			// Doctors who are not yet friends (friend other than 1) go to the add-friend screen;
			// friends open the detail screen, which gets the doctor wrapped in a Bundle under
			// "doctordetail".
			if(des.friend != 1){
				Intent intent = new Intent(this,AddFriendActivity.class);
				intent.putExtra("doctor", des);
				startActivity(intent);
			}else{
				Intent intent = new Intent(this, DoctorDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("doctordetail", des);
				intent.putExtra("doctordetail", bundle);
				startActivity(intent);
			}
		} else if (search instanceof HospitalDes) {
			HospitalDes des = (HospitalDes) search;
			// A missing hospital name is passed on as an empty string rather than null.
			String name = "";
			if (des.name != null) {
				name = des.name;
			}
			Intent intent = new Intent(this, DoctorActivity.class);
			intent.putExtra("id", des.id);
			intent.putExtra("name", name);
			startActivity(intent);
		} else if (search instanceof SearchRecords) {
			// A history entry reruns its saved text as a search, hides the keyboard and puts the
			// text back in the search box with the cursor at its end.
			String searchtext = ((SearchRecords) search).searchresult;
			if (!TextUtils.isEmpty(searchtext)) {
				searchText = searchtext;
				getSearchResult(searchtext);
				InputMethodManager imm = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
				et_search.setText(searchText);
				et_search.setSelection(searchText.length());
			}
		}
		else if (search instanceof HospitalMayForVisit.Data.HospitalInfo) {
			HospitalMayForVisit.Data.HospitalInfo des = (HospitalMayForVisit.Data.HospitalInfo) search;
			Intent intent = new Intent(this, SearchDoctorDeptResultActivity.class);
			// The hospital's hospitalCode is passed under "hospitId" to the department result
			// screen.
			intent.putExtra("hospitId", des.hospitalCode);
			intent.putExtra("hospitName", des.name);
			startActivity(intent);
		}
	}

	/**
	 * Set true on creation and on each mode switch, false on each search response; showGuider
	 * shows the guider only while it is false.
	 */
	boolean click;

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Switching to doctor mode clears the current results only when coming from hospital mode,
		// then reloads the history list and shows the keyboard; showGuider hides the guider
		// because click is now true.
		if (v.getId() == R.id.ll_searchdoctor) {
			click = true;
			if(recordType.equals("3")){
				doctorsSelect.clear();
				adapter.notifyDataSetChanged();
			}
			recordType = "2";
			tv_add2.setText("没有找到?邀请医生");
			et_search.setHint("搜索医生姓名");
			iv_hospital.setBackgroundResource(R.drawable.dg_unselect_circle);
			iv_doctor.setBackgroundResource(R.drawable.dg_select_circle);
			getRecord();
			InputUtils.showInput(this, et_search);
			rl_noresult.setVisibility(View.GONE);
			showGuider();
		} else if (v.getId() == R.id.ll_searchhospital) {
			click = true;
			iv_hospital.setBackgroundResource(R.drawable.dg_select_circle);
			iv_doctor.setBackgroundResource(R.drawable.dg_unselect_circle);
			et_search.setHint("搜索医院名称");
			tv_add2.setText("没有找到?邀请医生");
			// Mirrors the doctor branch with the modes swapped: results are cleared only when
			// leaving doctor mode.
			if(recordType.equals("2")){
				doctorsSelect.clear();
				adapter.notifyDataSetChanged();
			}
			recordType = "3";
			InputUtils.showInput(this, et_search);
			rl_noresult.setVisibility(View.GONE);
			getRecord();
			showGuider();
		}
	}

	/**
	 * Set on a successful hospital or doctor response; once both are set, getRecord no longer
	 * loads the history list.
	 */
	boolean requestHospital;
	boolean requestDoctor;
	@Override
	public void getRecord() {
		if(!requestHospital || !requestDoctor)
		super.getRecord();
	}

	@Override
	public void startGuider() {
		// Started from the application context, which is not an Activity, so
		// FLAG_ACTIVITY_NEW_TASK is needed; InviteDoctorActivity is then closed through
		// finishActivityE.
		Intent intent = new Intent(CompanyApplication.context,
				InvateDoctorByPhoneWeiXinActity.class);
		intent.putExtra("activityId", activityId);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		CompanyApplication.context.startActivity(intent);
		MActivityManager.getInstance().finishActivityE(InviteDoctorActivity.class);
	}

	@Override
	public void add() {
		// Opens the invite screen without the activityId extra that startGuider passes.
		Intent intent = new Intent(this, InvateDoctorByPhoneWeiXinActity.class);
		startActivity(intent);
	}

	@Override
	public void onSuccess(Result response) {
		closeLoadingDialog();
		btn_add_doctorfriend.setVisibility(View.GONE);
		// The guider is shown and click cleared before any check, so this also happens after an
		// error response; the showGuider call in setData keeps it visible.
		rl_adddoctor_guider.setVisibility(View.VISIBLE);
		click = false;
		// Only resultCode 1 counts as success; any other response shows its resultMsg as a toast.
		if (response != null && response.resultCode == 1) {
			if (response instanceof HospitalSearchForVisit) {
				requestHospital = true;
				HospitalSearchForVisit searchDoctorList = (HospitalSearchForVisit) response;
				ArrayList<HospitalMayForVisit.Data.HospitalInfo> infos = searchDoctorList.data;
				// Both result types are copied into a List<BaseSearch> so one setData serves
				// hospitals and doctors.
				List<BaseSearch> infos2 = new ArrayList<BaseSearch>();
				infos2.addAll(infos);
				setData(infos2);
			}else if (response instanceof SearchDoctorListsEntity) {
				requestDoctor = true;
				SearchDoctorListsEntity searchDoctorList = (SearchDoctorListsEntity) response;
				List<Doctor> infos = searchDoctorList.data;
				List<BaseSearch> infos2 = new ArrayList<BaseSearch>();
				infos2.addAll(infos);
				setData(infos2);
			}
		} else if (response != null) {
			ToastUtil.showToast(this, response.resultMsg);
		}
	}
	
	/**
	 * Replaces doctorsSelect with infos and refreshes the adapter; a null or empty list shows the
	 * no-result text instead, e.g. searchText "Wang" in doctor mode gives 未搜索到名字中含有【 Wang 】的医生.
	 */
	public void setData(List<BaseSearch> infos){
		rl_history.setVisibility(View.GONE);
		doctorsSelect.clear();
		if (infos != null && infos.size() > 0) {
			doctorsSelect.addAll(infos);
			rl_noresult.setVisibility(View.GONE);
			btn_add_doctorfriend.setVisibility(View.GONE);
		} else {
			rl_history.setVisibility(View.GONE);
			btn_add_doctorfriend.setVisibility(View.GONE);
			rl_noresult.setVisibility(View.VISIBLE);
			String des = "未搜索到名字中含有【 " + searchText + " 】的";
			if(recordType == "2"){
				des += "医生";
			}else{
				des += "医院";
			}
			tv_noresult.setText(des);
		}
		showGuider();
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Shows the invite guider only when no mode switch has happened since the last search
	 * response.
	 */
	public void showGuider(){
		if(!click)
		rl_adddoctor_guider.setVisibility(View.VISIBLE);
		else rl_adddoctor_guider.setVisibility(View.GONE);
	}
}
