/*
 * Lets the user search for a place by keyword and returns the chosen place to the calling screen.
 * onCreate adds the search bar to the title container and reads an optional "poi" type filter from
 * the launching intent. It also wires a list whose adapter shares the lists field. A search-like
 * keyboard action runs getAddressByName, whose asynchronous AMap POI search callback refills lists
 * and refreshes the adapter, and clearing the text empties lists. Tapping a row returns that
 * LocationFindByName under "SEARCH_TIP" with RESULT_OK and finishes.
 */
package com.bellalia.dgroupdoctorcompany.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.bellalia.common.widget.ClearEditText;
import com.bellalia.dgroupdoctorcompany.R;
import com.bellalia.dgroupdoctorcompany.adapter.AdapterSearchSampleAddress;
import com.bellalia.dgroupdoctorcompany.base.BaseActivity;
import com.bellalia.dgroupdoctorcompany.entity.AddressCity;
import com.bellalia.dgroupdoctorcompany.entity.LocationFindByName;
import com.bellalia.dgroupdoctorcompany.utils.JsonUtils.GaodePoiUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class SelectAddressSearchActivity extends BaseActivity implements
		Inputtips.InputtipsListener {

	ClearEditText et_search;

	TextView tv_searchcancel;

	/**
	 * Backing list shared with the adapter; it is cleared and refilled in place and only assigned
	 * once, so the adapter always reads the same object.
	 */
	List<LocationFindByName> lists;

	PullToRefreshListView listview_refresh;

	AdapterSearchSampleAddress adapterSearchSampleAddress;

	/**
	 * Created on the first search and reused afterwards; each search sets a new query and a new
	 * listener on it.
	 */
	PoiSearch poiSearch;

	/**
	 * POI type filter taken from the "poi" extra; if the extra is absent it becomes null, which
	 * getAddressByName treats like an empty string.
	 */
	String poi = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dg_activity_selectaddresssearch);
		lists = new ArrayList<LocationFindByName>();

		ViewStub vstub_title = (ViewStub) findViewById(R.id.vstub_title);
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.ll_sub);

		// This resolves to the static View.inflate, so the search-bar layout is attached to ll_sub
		// and the returned view is ll_sub itself, in which the search widgets are then found.
		View view = vstub_title.inflate(this,
				R.layout.layout_search_sample_address, layout);

		et_search = (ClearEditText) view.findViewById(R.id.et_search);

		tv_searchcancel = (TextView) view.findViewById(R.id.tv_searchcancel);
		tv_searchcancel.setOnClickListener(this);
		Intent intent = getIntent();
		poi = intent.getStringExtra("poi");

		// The city list from GaodePoiUtils goes to the adapter together with lists.
		ArrayList<AddressCity> cities = GaodePoiUtils
				.getCitys(SelectAddressSearchActivity.this);
		adapterSearchSampleAddress = new AdapterSearchSampleAddress(lists,
				SelectAddressSearchActivity.this, cities);

		listview_refresh = (PullToRefreshListView) findViewById(R.id.listview_refresh);
		listview_refresh.setAdapter(adapterSearchSampleAddress);

		listview_refresh
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						// The adapter item at the clicked position is sent back whole, and the
						// caller reads it under the key SEARCH_TIP.
						LocationFindByName tip = (LocationFindByName) parent
								.getAdapter().getItem(position);
						Intent intent = new Intent();
						intent.putExtra("SEARCH_TIP", tip);
						setResult(RESULT_OK, intent);
						finish();
					}
				});

		et_search.setClear(new ClearEditText.ClearText() {

			@Override
			public void clear() {
				// Clearing the text also empties the results and redraws the list, so old places
				// disappear with the keyword.
				lists.clear();
				adapterSearchSampleAddress.notifyDataSetChanged();
			}
		});

		hideBack();
		
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Any of these four enter-key actions searches with the current text and then
				// hides the soft keyboard.
				if (actionId == EditorInfo.IME_ACTION_SEARCH ||actionId == EditorInfo.IME_ACTION_DONE
						||EditorInfo.IME_ACTION_NEXT==actionId ||EditorInfo.IME_ACTION_GO==actionId ){
					String name = et_search.getText().toString();
					getAddressByName(name);
					//隐藏键盘 
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(et_search.getWindowToken(),0);
				} 
				// Returning false lets the editor's default handling of the action run as well.
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_searchcancel:
			finish();
			break;

		}
	}

	/**
	 * The input-tip callback only empties lists and does not refresh the adapter.
	 */
	@Override
	public void onGetInputtips(List<Tip> tipList, int rCode) {
		lists.clear();
	}

	/**
	 * cityName is used as the search keyword; the query's city argument is empty and the type
	 * comes from poi, so text "X" with no poi extra becomes Query("X", "", "").
	 */
	public void getAddressByName(String cityName) {
		String poitype = "";
		if(!TextUtils.isEmpty(poi)){
			poitype =  poi;
		}
		PoiSearch.Query query = new PoiSearch.Query(cityName,poitype, "");	
	 	// Only the first page of at most 10 results is requested.
	 	query.setPageSize(10);
		query.setPageNum(0);//设置查询页码 
		// A fresh buffer for each search, captured by the listener, so results from different
		// searches are not merged.
		final ArrayList<LocationFindByName> listsAll = new ArrayList<LocationFindByName>();
		if (poiSearch == null) {
			poiSearch = new PoiSearch(this, query);
			
		}
		poiSearch.setQuery(query);
		
		// The listener is replaced on every call, so only the latest one receives the result.
		poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
			
			@Override
			public void onPoiSearched(PoiResult result, int rCode) {
				 // The list is rebuilt only when rCode is 1000; any other code keeps the previous
				 // results but still refreshes the adapter.
				 if (rCode == 1000) {
				      
					 lists.clear();
				      List<PoiItem> poiItems = result.getPois(); // 取得第一页的poiitem数据，页数从数字0开始
				      if(poiItems!=null&&poiItems.size()>0){
				    	  for (int i = 0; i < poiItems.size(); i++) {
				    		  LocationFindByName locationFindByName = new LocationFindByName();
				    		  PoiItem address = poiItems.get(i);
				    		  locationFindByName.address = address.getSnippet();
				    		  locationFindByName.city = address.getCityName();
				    		  // Latitude and longitude keep their default values when the item has
				    		  // no coordinate point.
				    		  if (null != address.getLatLonPoint()) {
				    			  locationFindByName.latitude = address.getLatLonPoint().getLatitude();
				    			  locationFindByName.longitude = address.getLatLonPoint()
				    					  .getLongitude(); 
				    		  }
				    		  locationFindByName.province= address.getProvinceName();
				    		  locationFindByName.name = address.getTitle();
				    		  locationFindByName.district = address.getAdName();
				    		  // poiName holds the POI's type description, while the place's title
				    		  // goes into name.
				    		  locationFindByName.poiName = address.getTypeDes();
				    		  listsAll.add(locationFindByName);
				    	  }
				    	  lists.addAll(listsAll);
				      }
				}
				adapterSearchSampleAddress.notifyDataSetChanged();
			}
			
			@Override
			public void onPoiItemSearched(PoiItem poiItem, int code) {
				
			}
		});
		// Returns at once; results arrive later through onPoiSearched.
		poiSearch.searchPOIAsyn();
		
		

	}

	/**
	 * Reads a whole asset file as UTF-8 text by sizing the buffer from available() and reading
	 * once; it returns an empty string if opening or reading throws IOException.
	 */
	private String findAsserts(String fileName) {

		String strLefang = "";
		try {
			InputStream inputStream = this.getAssets().open(fileName);
			int lenght = inputStream.available();
			byte[] buffer = new byte[lenght];
			inputStream.read(buffer);
			strLefang = new String(buffer, "utf8");
			return strLefang;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return strLefang;
	}

}
