/*
 * Shows hospitals the user may pick for a visit and returns the chosen one to the caller as a
 * serialized extra under INTENT_HOSPITAL_INFO. onCreate inflates the layout and initViews builds
 * the list and its adapter over infos. initData then posts a lookup built from the hospital the
 * caller passed in. onSuccess fills infos from the reply, marks the matching entry and appends an
 * "add hospital" row. Picking a row, or getting RESULT_OK back from the search or add-hospital
 * page, ends the activity with RESULT_OK and that hospital.
 */
package com.bellalia.dgroupdoctorcompany.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bellalia.common.media.entity.Result;
import com.bellalia.common.media.net.HttpManager;
import com.bellalia.dgroupdoctorcompany.R;
import com.bellalia.dgroupdoctorcompany.adapter.ChoiceHospitalForVisitAdapter;
import com.bellalia.dgroupdoctorcompany.app.Constants;
import com.bellalia.dgroupdoctorcompany.base.BaseActivity;
import com.bellalia.dgroupdoctorcompany.entity.HospitalForVisit;
import com.bellalia.dgroupdoctorcompany.entity.HospitalMayForVisit;
import com.bellalia.dgroupdoctorcompany.utils.TitleManager;
import com.bellalia.dgroupdoctorcompany.utils.UserInfo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

public class ChoiceHospitalActivity  extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, HttpManager.OnHttpListener{
	/**
	 * The same key is read for the hospital the caller passes in and written for the one handed
	 * back.
	 */
	public static final String INTENT_HOSPITAL_INFO = "hospital_info";
	/**
	 * Both the search page and the add-hospital page use this code, so onActivityResult treats a
	 * reply from either one the same way.
	 */
	public static final int REQUEST_CODE = 102;
	
	interface RefreshDataInterface {
		void getData(String searchtext);
	}
	ChoiceHospitalForVisitAdapter adapter;
	PullToRefreshListView refreshlistview;
	/**
	 * Backing list shared with the adapter; it is changed in place and then notifyDataSetChanged
	 * is called, rather than being replaced.
	 */
	ArrayList<HospitalMayForVisit.Data.HospitalInfo> infos;
	/**
	 * Hospital passed in by the caller; onSuccess looks it up in infos to mark it as selected.
	 */
	HospitalMayForVisit.Data.HospitalInfo info;
	View view;
	public void initViews()
	{
		infos = new ArrayList<HospitalMayForVisit.Data.HospitalInfo>();
		view.findViewById(R.id.tv_adddoctor).setOnClickListener(this);
		tv_back.setVisibility(View.GONE);
		// Both the search callback and the click listener open SearchHospitalActivity for a
		// result; a hospital chosen there comes back through onActivityResult.
		TitleManager.showSearchHospitol(this, view, new SearchContactActivity.RefreshDataInterface() {
			@Override
			public void refreshData() {
				Intent intent=new Intent(ChoiceHospitalActivity.this,SearchHospitalActivity.class);
				startActivityForResult(intent, REQUEST_CODE);
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(ChoiceHospitalActivity.this,SearchHospitalActivity.class);
				startActivityForResult(intent, REQUEST_CODE);
			}
		});

		refreshlistview = (PullToRefreshListView) findViewById(R.id.refreshlistview);
		refreshlistview.setShowDividers(0);
		adapter = new ChoiceHospitalForVisitAdapter(this, infos);
		refreshlistview.setAdapter(adapter);
		refreshlistview.setDividerDrawable(null);
		// Pull gestures are switched off, so the list itself does not start the refresh callbacks
		// below.
		refreshlistview.setMode(PullToRefreshBase.Mode.DISABLED);
		refreshlistview.setOnRefreshListener(this);
		findViewById(R.id.rl_empty).setVisibility(View.GONE);
		refreshlistview.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The pull-to-refresh list puts its own header row at position 0, so adapter
				// indexes are one less than the clicked position; for example, a tap on position 3
				// reads adapter item 2.
				HospitalMayForVisit.Data.HospitalInfo info = (HospitalMayForVisit.Data.HospitalInfo) adapter.getItem(position - 1);
				if (info != null) {
					// status -11 marks the trailing "add hospital" entry
					if (info.status == -11) {
						Intent intent=new Intent(ChoiceHospitalActivity.this,SetHospitailActivity.class);
						startActivityForResult(intent, REQUEST_CODE);
					}else {
						itemClick((HospitalMayForVisit.Data.HospitalInfo) adapter.getItem(position - 1));
					}
				}
			}
		});
	}
    public void itemClick(HospitalMayForVisit.Data.HospitalInfo item) {
		// Only a non-null item is returned; the literal extra key has the same value as
		// INTENT_HOSPITAL_INFO.
		if (null!=item) {
			if (item instanceof HospitalMayForVisit.Data.HospitalInfo) {
				Intent intent=new Intent();
				intent.putExtra("hospital_info", item);
				setResult(RESULT_OK,intent);
				finish();
			}
		}
	}
    int pageIndex=0;
	int refreshTime = 1000;
	
	public void getSearchResult()
	{
		HashMap<String, String> maps = new HashMap<String, String>();
		maps.put("access_token", UserInfo.getInstance(this).getSesstion());
		maps.put("keyword", "深圳");
		maps.put("pageIndes", pageIndex+"");
		maps.put("pageSize", "20");
		HttpManager<HospitalMayForVisit> manager = new HttpManager<HospitalMayForVisit>();
		manager.post(this, Constants.SEARCHHOSPITAL, HospitalMayForVisit.class, maps, this, false, 1);
		showLoadingDialog();
	}
	public void getSearchText()
	{
	
	}

	public void initData()
	{
		// Without this extra no lookup is posted, and the list stays empty with the empty view
		// hidden.
		info = (HospitalMayForVisit.Data.HospitalInfo) getIntent().getSerializableExtra(INTENT_HOSPITAL_INFO);
		if (info != null) 
		{
			String lng = "" + info.lng;
			String lat = "" + info.lat;
			// City and country are both sent as SignInActivity.contryCode; only longitude,
			// latitude and name come from the passed hospital.
			String city = "" + SignInActivity.contryCode;
			String country = "" + SignInActivity.contryCode;
			String cName = "" + info.name;
			getMaySelectHospital(lng, lat, city, country, cName);
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards the hospital returned by the search or add-hospital page straight to this
		// screen's caller, so the chooser closes in one step.
		if (resultCode == RESULT_OK && requestCode == REQUEST_CODE && data.getSerializableExtra(INTENT_HOSPITAL_INFO) != null) {
			HospitalMayForVisit.Data.HospitalInfo hospitalInfo=(HospitalMayForVisit.Data.HospitalInfo) data.getSerializableExtra(INTENT_HOSPITAL_INFO);
			Intent intent=new Intent();
			intent.putExtra(INTENT_HOSPITAL_INFO, hospitalInfo);
			setResult(RESULT_OK,intent);
			finish();
		}
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Each gesture only changes pageIndex and ends the refresh animation after refreshTime
		// milliseconds; no request is posted here.
		pageIndex++;
		refreshlistview.getRefreshableView().postDelayed(new Runnable() {

			@Override
			public void run() {
				refreshlistview.onRefreshComplete();
			}
		}, refreshTime);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		pageIndex=0;
		refreshlistview.getRefreshableView().postDelayed(new Runnable() {

			@Override
			public void run() {
				refreshlistview.onRefreshComplete();
			}
		}, refreshTime);
	}
	
	
	@Override
	public void onClick(View v) 
	{
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_adddoctor:
			Intent intent=new Intent(ChoiceHospitalActivity.this,SetHospitailActivity.class);
			startActivityForResult(intent, REQUEST_CODE);
			break;

		default:
			break;
		}
}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = View.inflate(this, R.layout.dgroup_activity_choicehospital, null);
		setContentView(view);
		// initViews must run before initData, because the reply handled in onSuccess writes into
		// infos and the adapter that initViews creates.
		initViews();
		initData();
	}
	
	@Override
	public void onBackPressed()
	{
		// No result is set, so the caller receives RESULT_CANCELED.
		finish();
	}
	HospitalMayForVisit.Data.HospitalInfo info2 = null;
	int p = -1;
	public void  getMaySelectHospital(String lng,String lat,String city,String country,String name)
	{
		// The reply arrives in onSuccess(Result) or onFailure, and each of them closes this
		// dialog.
		showLoadingDialog();
		HashMap<String, String> maps = new HashMap<String, String>();
		maps.put("access_token", UserInfo.getInstance(this).getSesstion());
		maps.put("lng", lng);
		maps.put("lat", lat);
		maps.put("city", city);
		maps.put("country", country);
		maps.put("name", name);
	
		HttpManager<HospitalMayForVisit> manager = new HttpManager<HospitalMayForVisit>();
		manager.post(this, Constants.GEThOSPITALlIST, HospitalMayForVisit.class, maps, this, false, 1);
	}

	@Override
	public void onSuccess(ArrayList response) 
	{

	}

	@Override
	public void onFailure(Exception error, String msg, int resultCode) {
		closeLoadingDialog();
	}

	@Override
	public void onSuccess(Result response) 
	{
		closeLoadingDialog();
		// Only a resultCode of 1 is handled; any other reply just closes the loading dialog.
		if (response.resultCode == 1){
			if (response instanceof HospitalMayForVisit) {
				infos.clear();
				HospitalMayForVisit visit = (HospitalMayForVisit) response;
				if (visit.data != null) {
					if (visit.data != null) {
						// The country list is added first, then the city list, and then possible
						// is inserted at the front. With 2 possible, 3 country and 1 city entries,
						// infos holds possible at 0-1, country at 2-4 and city at 5, and the add
						// row later goes to index 6. The first country entry gets types 2 and the
						// first city entry gets types 3.
						if (visit.data.country != null && visit.data.country.size() > 0) 
						{
							visit.data.country.get(0).types = 2;
							infos.addAll(visit.data.country);
						}
						if (visit.data.city != null && visit.data.city.size() > 0) 
						{
							visit.data.city.get(0).types = 3;
							infos.addAll(visit.data.city);
						}
						if (visit.data.possible != null && visit.data.possible.size() > 0) 
						{
							infos.addAll(0, visit.data.possible);
						}

						// indexOf compares with HospitalInfo.equals, so whether a match is found
						// depends on how that class defines equality.
						if (infos.indexOf(info) >= 0) {
							int position = infos.indexOf(info);
							HospitalMayForVisit.Data.HospitalInfo _mInfo = infos.get(position);
							p = position;
							try {
								
								// The match is marked selected with types 1, and a zero count is
								// replaced by the count from the passed hospital.
								_mInfo.select = 1;
								_mInfo.types = 1;
								if (_mInfo.count==0) {
									_mInfo.count = info.count;
								}
								infos.set(position, _mInfo);
								handler.sendEmptyMessageDelayed(0, 60);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}else{
							if (visit.data.possible != null && visit.data.possible.size() > 0) {
								// When the passed hospital is not in the reply, the first possible
								// entry gets types 1 instead and nothing is marked selected.
								visit.data.possible.get(0).types = 1;
								info2 = null;
								handler.sendEmptyMessageDelayed(0, 60);
								
							}
						}
						handler.sendEmptyMessageDelayed(0, 60);
						
						// trailing entry with status -11 opens the "add hospital" page
						if (infos.size()>0) {
							HospitalMayForVisit.Data.HospitalInfo _info=new HospitalMayForVisit.Data.HospitalInfo();
							_info.status = -11;
							infos.add(_info);
						}
						
						refreshlistview.setEmptyView(findViewById(R.id.rl_empty));
						if (infos.size() == 0) {
							findViewById(R.id.rl_empty).setVisibility(View.VISIBLE);
						}else{
							findViewById(R.id.rl_empty).setVisibility(View.GONE);
						}
						adapter.notifyDataSetChanged();

					}
				}
			} else if (response instanceof HospitalForVisit) {
				HospitalForVisit visit = (HospitalForVisit) response;
				if (visit.data != null && visit.data.pageData != null) {
					// Page results are appended to infos without clearing it first.
					infos.addAll(visit.data.pageData);
					adapter.notifyDataSetChanged();
				}
			}
		}
	}
	Handler handler = new Handler(){
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
	}};
}
