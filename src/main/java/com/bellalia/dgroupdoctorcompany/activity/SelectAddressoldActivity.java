/*
 * Shows a map and a list of nearby points of interest so the user can pick a place, then hands the
 * choice to a sign-in, visit or place-picking flow chosen by intent extras. Location callbacks fix
 * a centre point. A circle of distance plus 60 metres is drawn around it. POI searches within
 * distance metres fill mListPoiItems, which the list adapter shares directly. Dragging the map
 * moves the search but keeps the circle on the original centre, and points outside it are not
 * searched. A tapped row is returned with setResult, forwarded to AddSignInActivity or
 * SelectVisitPeople, or posted to the server, whose reply arrives in onSuccess or onFailure.
 */
package com.bellalia.dgroupdoctorcompany.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.SoundPool;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.Circle;
import com.amap.api.maps2d.model.CircleOptions;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.bellalia.common.media.entity.Result;
import com.bellalia.common.media.net.HttpManager;
import com.bellalia.common.media.net.Params;
import com.bellalia.common.media.utils.MActivityManager;
import com.bellalia.common.media.utils.NetUtil;
import com.bellalia.common.media.utils.SharedPreferenceUtil;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.widget.ClearEditText;
import com.bellalia.dgroupdoctorcompany.R;
import com.bellalia.dgroupdoctorcompany.adapter.AddressListAdapter;
import com.bellalia.dgroupdoctorcompany.app.Constants;
import com.bellalia.dgroupdoctorcompany.base.BaseActivity;
import com.bellalia.dgroupdoctorcompany.entity.GaodePoiItem;
import com.bellalia.dgroupdoctorcompany.entity.JoinVisitGroup;
import com.bellalia.dgroupdoctorcompany.entity.MapLocation;
import com.bellalia.dgroupdoctorcompany.entity.NetState;
import com.bellalia.dgroupdoctorcompany.entity.SignResult;
import com.bellalia.dgroupdoctorcompany.entity.SignTodayInList;
import com.bellalia.dgroupdoctorcompany.utils.DataUtils.GetUserDepId;
import com.bellalia.dgroupdoctorcompany.utils.DataUtils.SinUtils;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own location source, POI search listener, map listener, list refresh listener and
 * HTTP callback, so all these events read and write the shared fields below.
 */
public class SelectAddressoldActivity extends BaseActivity implements
		LocationSource, AMapLocationListener, PoiSearch.OnPoiSearchListener, AMap.OnMapClickListener, AMap.OnMarkerClickListener, 
		AMap.OnInfoWindowClickListener, AMap.InfoWindowAdapter,PullToRefreshBase.OnRefreshListener2<ListView>, AMap.OnCameraChangeListener, AMap.OnMapTouchListener, 
		HttpManager.OnHttpListener {

	public static final String EXTRA_SELECT_MODE="select_mode";//选择模式
	public static final String INTENT_SELECT_TYPE="select_type";//选择类型
	public static final int MODE_SINGINACTIVITY = 1;
	public static final int MODE_SELECT_ADDRESS = 11;//签到模块的定位选择
	public static final int MODE_SELECT = 12;
	public static final int MODE_BRIDGE = 13;//跳板模块的定位选择点界面传递参数
	/**
	 * Read from INTENT_SELECT_TYPE. A value of 1 makes a row tap return the place to the caller,
	 * and makes search results pre-check the row whose title equals address_name.
	 */
	private int mSelectType = 0;
	/**
	 * Defaults to MODE_SELECT when the extra is absent. It is only consulted when mSelectType is
	 * not 1.
	 */
	private int mSelectedMode;
	private String address_name;
	private AMap mAMap;
	private PullToRefreshListView lvAddress;
	private RelativeLayout vInfo;
	private MapView mMapView;
	private AddressListAdapter mAdapter;
	private ClearEditText et_search;
	/**
	 * Centre of the nearby search and of the range circle. It is set from the intent coordinates,
	 * then from the first location fix unless fixedvalue is set, and again on an empty-keyword
	 * search.
	 */
	private LatLonPoint lp ;
	private PoiSearch poiSearch;
	private PoiSearch.Query query;// Poi查询条件类
	PoiSearch.SearchBound bound;// Poi查询范围类
	private PoiResult poiResult; // poi返回的结果
	private long mTime;
	/**
	 * With MODE_SELECT, 1 routes a tap into the visit branch keyed by type; any other value leads
	 * to signing in.
	 */
	private int mMode;
	/**
	 * When true, location fixes do not overwrite mlatitude, mlongitude or city, so the intent's
	 * coordinates stay the centre.
	 */
	boolean fixedvalue;
	
	public static final String EXTRA_SIGN_DETAIL = "detail";
	public static final String EXTRA_SIGN_TOGETHER = "together";//协同拜访
	public static final String EXTRA_SIGN_SIGNLE="signle";//单独拜访
	public static final String EXTRA_SIGN_VISITPEOPLEPOSITION="selectVisitPeopleposition";//邀请同行人时发起拜访
	public static final String EXTRA_SIGN_VISIT = "visit";
	public static final String EXTRA_SIGN_SIGN = "sign";
	public static final String EXTRA_SIGN_TYPE = "type";
	public static final String EXTRA_SIGN_SEARCH = "search";
	public static final String EXTRA_SING_ALLOW = "allow";
	public static final String EXTRA_SIGN_SLECTADDRESS = "selectAddress";// 地图跳板进入地名地址选择类型
	/**
	 * Static, so the value from the latest intent is shared by every instance. The default -1
	 * sends a tap to AddSignInActivity instead of posting the sign-in directly.
	 */
	public static int singmode;
	String type;
	private String tabid;
	private Marker mlastMarker;
	private int mSoundId;//声音资源ID
	private SoundPool mSoundPool;
	
	/**
	 * Pipe-separated POI category list passed to every query. Because it is static, a "poi" extra
	 * replaces it for later instances too.
	 */
	public static String POI = "地名地址信息|医疗保健服务|商务住宅|交通设施服务|公司企业|"
			+ "生活服务";
	ImageView ivFlag;
	TextView tvInfo;
	/**
	 * Range circle drawn by setAMap. Its contains checks gate paging, drag searches and which
	 * results enter the list.
	 */
	private Circle circle;
	/**
	 * Search radius in metres. The circle is drawn 60 metres wider, so with the default 250 its
	 * radius is 310.
	 */
	private int distance = 250;
	private Marker locationMarker;
	/**
	 * Set on a touch move and cleared in onCameraChangeFinish, so only user drags, not
	 * programmatic camera moves, start a new search.
	 */
	private boolean isTouch = false;
	/**
	 * Zoom level used for every camera move.
	 */
	private int level = 17;
	/**
	 * Latest known position, starting from the intent extras (0 when absent).
	 */
	double mlatitude = 0.0;
	double mlongitude = 0.0;
	private String city;
	/**
	 * Holds only the district part (POI ad name or record community), not the full address;
	 * SignInActivity.country and SinUtils receive it as such.
	 */
	String address="";
	boolean showSelfPosition = true;
	/**
	 * Ensures only the first successful fix recentres the map and starts a search. Later fixes,
	 * every 30 seconds, only refresh mlatitude, mlongitude and city.
	 */
	private boolean located = false;
	/**
	 * Saved sign-in records near the current position, merged into the list by getRecords.
	 */
	ArrayList<GaodePoiItem> records;
	@Override
	public void onCreate(Bundle bundle) {
		// Order matters: the map view gets onCreate before initData calls getMap, and
		// startSignActivity runs last so mTime from initData is set when it builds its intent.
		super.onCreate(bundle);
		setContentView(R.layout.activity_select_address);
		mMapView = (MapView) findViewById(R.id.map);
		mMapView.onCreate(bundle);// 此方法必须重写
		EventBus.getDefault().register(this);// 注册监听
		initViews();
		initData();
		startSignActivity();
	}


	
	/**
	 * 判断状态，若符合条件则跳转到略签到页面
	 */
	public void startSignActivity() {
		// The shortcut applies only when saved coordinates exist and the saved time equals a
		// nonzero "nowtime" extra. For example, saved 1000 with extra 1000 passes, while an extra
		// of 0 never does.
		String latitude = SharedPreferenceUtil.getString(this, "nowtimelatitude", "");
		String longitude = SharedPreferenceUtil.getString(this, "nowtimelongitude", "");
		long nowtime = SharedPreferenceUtil.getLong(this, "nowtime", 0);
		long servceTime = getIntent().getLongExtra("nowtime", 0);
		if (!TextUtils.isEmpty(longitude)&&!TextUtils.isEmpty(latitude)&&servceTime != 0 && nowtime == servceTime) {
			double dlatitude = Double.parseDouble(latitude);
			double dlongitude = Double.parseDouble(longitude);
			// If SignInActivity.compareDistance accepts the saved point, this screen is skipped:
			// AddSignInActivity opens with SignInActivity's static address parts and this activity
			// finishes.
			boolean inCircile = SignInActivity.compareDistance(dlongitude,dlatitude,this);
			if (inCircile) {
				Intent i = new Intent(this, AddSignInActivity.class);
				i.putExtra("name", SignInActivity.address);
				i.putExtra("longitude", dlongitude);
				i.putExtra("latitude", dlatitude);
				i.putExtra("time", mTime);
				i.putExtra("city", city);
				i.putExtra("bg_singnprovice", SignInActivity.provice);
				i.putExtra("bg_country", SignInActivity.country);
				i.putExtra("addressname", SignInActivity.allAddress);
				i.putExtra("mode", 0);
				i.putExtra("allow", true);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
				finish();
			}
		}
	}

	/**
	 * Binds the search box, list and empty view, and reads the select type and preselected name.
	 * initData later relies on lvAddress being bound here.
	 */
	public void initViews() {
		super.initView();
		setTitle("选择地点");
		et_search = (ClearEditText) findViewById(R.id.et_search);
		et_search.setOnEditorActionListener(new MyEditorActionListener());
		
		lvAddress = (PullToRefreshListView) findViewById(R.id.lvAddress);
		vInfo = (RelativeLayout) findViewById(R.id.vInfo);
		// The empty view shows whenever the list has no rows, for example after a drag outside the
		// circle clears it. Its text comes from checkNet.
		lvAddress.setEmptyView(vInfo);
		tvInfo = (TextView) findViewById(R.id.tvInfo);
		ivFlag = (ImageView) findViewById(R.id.ivFlag);

		mSelectType = getIntent().getIntExtra(INTENT_SELECT_TYPE, 0);
		if (getIntent().hasExtra("address_name")) {
			address_name = getIntent().getStringExtra("address_name");
		}

		checkNet();
	}
	
	/**
	 * EventBus delivers NetState posts here because onCreate registered this activity, so the
	 * empty view's message follows each network change.
	 */
	public void onEventMainThread(NetState state) {
		checkNet();
	}
	
	public void checkNet() {
		// Picks the empty view's message: no network, or otherwise the too-far-from-location text.
		if (!NetUtil.checkNetworkEnable(this)) {
			tvInfo.setText("网络未连接");
			ivFlag.setBackgroundResource(R.drawable.dc_selectaddress_nonet);
		} else {
			tvInfo.setText("距离当前定位地点过远，不能选择");
			ivFlag.setBackgroundResource(R.drawable.icon_distance);
		}
	}

	private void initData() {
		// Reads all launch extras, seeds lp from the intent coordinates, merges stored records,
		// wires the list and sets up the map.
		mTime = getIntent().getLongExtra("time", 0);
		mMode = getIntent().getIntExtra("mode", 0);
		mSelectedMode=getIntent().getIntExtra(EXTRA_SELECT_MODE, MODE_SELECT);//签到模块使用
		type= getIntent().getStringExtra(EXTRA_SIGN_TYPE);//跳板模块使用
		fixedvalue = getIntent().getBooleanExtra("fixed_value", false);
		String poi = getIntent().getStringExtra("poi");
		if (!TextUtils.isEmpty(poi)) {
			POI = poi;
		}
		// Only positive values override the default radius; 0 or an absent extra keeps 250.
		int ndistance = getIntent().getIntExtra("distance", 0);
		if (ndistance > 0) {
			// 启动范围
			distance = ndistance;
		}
		singmode = getIntent().getIntExtra("singmode", -1);
		mlatitude = getIntent().getDoubleExtra("latitude", 0);
		mlongitude = getIntent().getDoubleExtra("longitude", 0);
		tabid=getIntent().getStringExtra("tabid");
		lp = new LatLonPoint(mlatitude, mlongitude);
		city = getIntent().getStringExtra("city");
		// Runs before the adapter exists, but mListPoiItems is allocated at its declaration, so
		// the records land in the list the adapter will show.
		getRecords();
		
		// The adapter holds the same list object, so every add or clear below followed by
		// notifyDataSetChanged updates the rows.
		mAdapter = new AddressListAdapter(this, mListPoiItems);
		lvAddress.setAdapter(mAdapter);
		// Only pulling up from the bottom is enabled, which loads the next result page through
		// onPullUpToRefresh.
		lvAddress.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		lvAddress.setOnRefreshListener(this);
		lvAddress.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
					// Taps are ignored while the list is empty.
					if(mListPoiItems!=null&&mListPoiItems.size()>0) {
						SinUtils.selectAddress = true;
						// Only one POI row gets the indoor-map flag, which the adapter shows as
						// the check mark. The raw position is treated as one row ahead of the list
						// index, so entry position-1 is flagged.
						for(int i=0;i<mListPoiItems.size();i++) {
							PoiItem pItem = mListPoiItems.get(i).poiItem;
							if(pItem!=null) {
								if(i==(position-1)) {
									pItem.setIndoorMap(true);
								}else {
									pItem.setIndoorMap(false);
								}
							}
						}
						mAdapter.notifyDataSetChanged();
						
						// The item is read at the raw position from the parent's adapter, not from
						// mListPoiItems.
						GaodePoiItem item = (GaodePoiItem)parent.getAdapter().getItem(position);
						String addressName = "" ;
						double longitude = 0;
						double latitude = 0;
						String coordinate = "";
						String address = "";
						String deviceId;		//deviceId暂时为IMEI
						String provice="";
						// Live search results carry a PoiItem. Stored sign-in records have none,
						// so their fields are copied from the record instead.
						PoiItem poiItem = item.poiItem;
						if(poiItem!=null) {
							addressName = poiItem.getTitle();
							longitude = poiItem.getLatLonPoint().getLongitude();
							latitude = poiItem.getLatLonPoint().getLatitude();
							coordinate = latitude + "," + longitude;
							SelectAddressoldActivity.this.address=poiItem.getAdName();
							String snippet=poiItem.getSnippet();
							city = poiItem.getCityName();
							provice=poiItem.getProvinceName();
							// The local address is the full text: city + district + snippet. For
							// example, city "C", district "D" and snippet "S" give "CDS", while
							// the field of the same name keeps only "D".
							address=city+SelectAddressoldActivity.this.address+snippet;
						}else {
							addressName = item.addressName;
							longitude = item.longitude;
							latitude = item.latitude;
							coordinate = latitude + "," + longitude;
							address=item.address;
							SelectAddressoldActivity.this.address = item.community;
							city = item.city;
							provice=item.provice;
						}
						// These statics are shared with SignInActivity and are read again below.
						SignInActivity.country = SelectAddressoldActivity.this.address;
						SignInActivity.provice = provice;
						// Select type 1 takes precedence over every mode: the place goes back to
						// the caller via setResult.
						if (mSelectType == 1) {
							Intent intent = new Intent(
									SelectAddressoldActivity.this,
									AddSignInActivity.class);
							intent.putExtra("name",
									addressName);
							intent.putExtra("time", mTime);
							intent.putExtra("longitude", longitude);
							intent.putExtra("latitude",  latitude);
							intent.putExtra("addressname",address);
							intent.putExtra("bg_singnprovice", provice);
							intent.putExtra("bg_country", SignInActivity.country);
							intent.putExtra("city", city);
							setResult(RESULT_OK, intent);
							finish();
						}else if(mSelectedMode== MODE_SELECT){//签到模块新建医生时候的定位
							// Here type picks the visit action. A single visit signs in through
							// SinUtils, while together and visit-people-position both create or
							// join a visit group whose reply is handled in onSuccess; any other
							// type does nothing.
							if (mMode == 1) {
								//协同拜访详情页面去拜访
								
								if(EXTRA_SIGN_SIGNLE.equals(type)){
									//单独拜访
									SinUtils.signDefaultvisit(SelectAddressoldActivity.this,addressName, longitude, latitude,  city, address, 
											"拜访", true, 3, provice,city,SelectAddressoldActivity.this.address);
								}else if(EXTRA_SIGN_TOGETHER.equals(type)){
									//协同拜访
									startVisitGroup(latitude, longitude, address, addressName);
								}else if(EXTRA_SIGN_VISITPEOPLEPOSITION.equals(type)){
									//发起拜访
									startVisitGroup(latitude, longitude, address, addressName);
								}
								
							}else {
								// A launch singmode means signing in right away. The server's
								// reply returns to onSuccess as a SignResult, which saves the
								// record and opens the main menu.
								if(singmode!=-1){
									String oid = GetUserDepId.getUserDepId(SelectAddressoldActivity.this);
									TelephonyManager tm = (TelephonyManager) SelectAddressoldActivity.this.getSystemService(Context.TELEPHONY_SERVICE);
									// The telephony device ID is sent as the device identifier.
									deviceId = tm.getDeviceId();
									HttpManager<SignResult> http = new HttpManager<SignResult>();
									http.post(SelectAddressoldActivity.this, Constants.CREATE_OR_UPDATA_SIGIN_IN, SignResult.class, 
											Params.getWorkingParams(SelectAddressoldActivity.this, deviceId, "", "", coordinate,
													address, addressName, tabid,oid,provice,city,SelectAddressoldActivity.this.address),SelectAddressoldActivity.this, false, 4);
								}else {
									// Without singmode, the details go to AddSignInActivity and
									// this screen stays open.
									Intent intent = new Intent(SelectAddressoldActivity.this,AddSignInActivity.class);
									intent.putExtra("name", addressName);
									intent.putExtra("longitude", longitude);
									intent.putExtra("latitude", latitude);
									intent.putExtra("mode", mMode);
									intent.putExtra("city", city);
									intent.putExtra("time", mTime);
									intent.putExtra("bg_singnprovice", provice);
									intent.putExtra("bg_country", SignInActivity.country);
									intent.putExtra("addressname", address);
									intent.putExtra("singmode", singmode);
									intent.putExtra("tabid", tabid);
									startActivity(intent);
								}
								
							}
						}else if(mSelectedMode== MODE_SELECT_ADDRESS){//签到模块名称地址修改
							//名称地址修改
							Intent intent = new Intent();
							// For name/address editing, the place is returned with its name under
							// "floor" and the full address text.
							intent.putExtra("longitude", longitude);
							intent.putExtra("latitude", latitude);
							intent.putExtra("time", mTime);
							intent.putExtra("floor", addressName);
							intent.putExtra("bg_singnprovice", provice);
							intent.putExtra("bg_country", SignInActivity.country);
							intent.putExtra("address", address);
							setResult(RESULT_OK, intent);
							finish();
						}else if(mSelectedMode== MODE_BRIDGE){//跳板模块
							// Bridge mode returns a MapLocation whose address is the full text
							// with province, city and district removed. With address "CDS", city
							// "C", district "D" and an empty province, address becomes "S" while
							// addressdetail keeps "CDS".
							MapLocation location=new MapLocation();
							String add = address;
							if(!TextUtils.isEmpty(provice)){
								add = add.replace(provice,"");
							}
							if(!TextUtils.isEmpty(city)){
								add = add.replace(city,"");
							}
							if(!TextUtils.isEmpty(SignInActivity.country)){
								add = add.replace(SignInActivity.country,"");
							}
							location.address = add;
							location.city = city;
							location.latitude = latitude;
							location.longitude = longitude;
							location.addressdetail = address;
							location.name=addressName;
							location.province=provice;
							location.district=SignInActivity.country;
							Intent intent = new Intent();
							intent.putExtra("MAP_LOCATION", location);
							setResult(RESULT_OK, intent);
							finish();
						}
					}
				}
		});

		// The map is fetched and configured once; getMap needs the mMapView.onCreate call made in
		// onCreate.
		if (mAMap == null) {
			mAMap = mMapView.getMap();
			setUpMap();
		}

		// A city from the intent allows an immediate search around the intent coordinates;
		// otherwise the first location fix starts it.
		if(city != null){
		    setAMap();
			doSearchQuery();
		}
	}
	
	public void getRecords(){
		// Fetches stored sign-in records near mlongitude and mlatitude for the current province,
		// city and district. They are appended as a block only when the list does not already
		// contain all of them.
		records = SinUtils.getSignRecords(mlongitude, mlatitude,
				SignInActivity.provice, city, SignInActivity.country);
		if (records != null && mListPoiItems != null) {
			// 去重
			if (!mListPoiItems.containsAll(records))
				mListPoiItems.addAll(records);
		}
	}

	/**
	 * 创建或该变协同拜访数据
	 */
	private void startVisitGroup(double latitude,double longitude,String address,String addressname) {
		// The loading dialog is closed again in onSuccess or onFailure.
		showLoadingDialog();
		String orginId= GetUserDepId.getUserDepId(this);
		HttpManager<JoinVisitGroup> http=new HttpManager<>();
		http.post(SelectAddressoldActivity.this, Constants.CREATE_AND_JOIN_VISIT_GROUP, JoinVisitGroup.class, Params.startVisitGroup(SelectAddressoldActivity.this,orginId,String.valueOf(latitude), String.valueOf(longitude),address,addressname), SelectAddressoldActivity.this, false, 4);
	}

	private void setUpMap() {
		// Registering this activity as the location source and enabling the location layer makes
		// the map call activate, which starts the location client.
		mAMap.setLocationSource(this);// 设置定位监听
		mAMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
		mAMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
		mAMap.setMapType(AMap.MAP_TYPE_NORMAL);
		mAMap.setOnMapClickListener(this);
		mAMap.setOnMarkerClickListener(this);
		mAMap.setOnInfoWindowClickListener(this);
		mAMap.setInfoWindowAdapter(this);
		mAMap.setOnCameraChangeListener(this);
		mAMap.setOnMapTouchListener(this);

		mAMap.moveCamera(CameraUpdateFactory.zoomTo(level));
	}
	
	@Override
	public void onMapClick(LatLng latLng) {
		System.out.println("--p8--");
	}
	
	/**
	 * The map click, marker click and info window hooks only log or do nothing. Returning false
	 * here leaves the map's default marker handling in place.
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		System.out.println("--p7--");
		return false;
	}
	
	@Override
	public void onInfoWindowClick(Marker marker) {

	}
	
	/**
	 * Returning null from both info window methods lets the map use its default window.
	 */
	@Override
	public View getInfoWindow(Marker marker) {
		return null;
	}
	
	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}

	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<ListView> refreshView) {
	}

	@Override
	public void onPullUpToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		// When the search centre lies outside the circle, no more pages are fetched and the
		// spinner is just closed after a second.
		if (circle != null && !circle.contains(new LatLng(lp.getLatitude(), lp.getLongitude()))) {
			// 范围限制，不能查询更多
			lvAddress.postDelayed(new Runnable() {

				@Override
				public void run() {
					lvAddress.onRefreshComplete();
				}
			}, 1000);
			return;
		}
		if (query != null && poiSearch != null && poiResult != null) {
			// For example, with 3 pages, pulls move currentPage from 0 to 1 and then to 2. A third
			// pull finds 3-1 not greater than 2 and shows the no-data toast.
			int total = poiResult.getPageCount();// 得到总页数
			if (total - 1 > currentPage) {
				currentPage++;
				query.setPageNum(currentPage);

				// The new page is appended to the list in onPoiSearched.
				poiSearch.searchPOIAsyn();
			} else {
				ToastUtil.showToast(this,"对不起，没有搜索到相关数据！");
			}
			// The spinner is closed after a delay in both cases; onPoiSearched also closes it when
			// a later page arrives.
			lvAddress.postDelayed(new Runnable() {

				@Override
				public void run() {
					lvAddress.onRefreshComplete();
				}
			}, 1000);
		}
	}
	
	@Override
	public void onCameraChange(CameraPosition cameraPosition) {
		System.out.println("--p6--");
		// During a drag, the location marker follows the camera target, so it marks the point that
		// will be searched.
		if (isTouch && locationMarker != null)
			locationMarker.setPosition(cameraPosition.target);
	}
	
	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition) {
		System.out.println("--p5--");
		// Only the end of a user drag starts work. The flag is reset first so the camera move
		// inside setAMap does not repeat it.
		if (isTouch) {
			final double latitude = cameraPosition.target.latitude;
			final double longitude = cameraPosition.target.longitude;
			if (!fixedvalue) {
			}

			isTouch = false;
			// Old results are dropped before the range check, so a drag out of range leaves an
			// empty list and shows the empty view.
			mListPoiItems.clear();
			currentPage = 0;
			mAdapter.notifyDataSetChanged();
			if (circle != null
					&& !circle.contains(new LatLng(latitude, longitude))) {
				// 不在安全圆里，不进行查询和移动
				return;
			}
			// The search moves to the dragged point, but setAMap(lat, lng) redraws the circle
			// around lp, so the allowed area stays put.
			final LatLonPoint lps = new LatLonPoint(latitude, longitude);
			doSearchQuery(lps);
			setAMap(latitude, longitude);
			// 拖动地图之后更新地图的经纬度
		}
	}
	
	@Override
	public void onTouch(MotionEvent motionEvent) {
		System.out.println("--p4--");
		// Only move events count as a drag; a plain tap leaves isTouch false.
		if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
			isTouch = true;
		}
	}

	/**
	 *进入协同拜访详情(发起拜访(创建或加入))
	 */
	private void openVisitGroup(JoinVisitGroup.Data data){
		// Nothing happens without dataList. Otherwise the visit-group data is passed to
		// SelectVisitPeople and this screen finishes.
		if(data.dataList!=null){
			Gson g=new Gson();
		    String listMedieaName="";
		    String jsonMediea="";
		    // Goods group names are joined with commas, so "A" and "B" give "A,B". The whole list
		    // is also sent as JSON.
		    if(data.dataList.goodsGroups!=null&&data.dataList.goodsGroups.size()>0){
		        jsonMediea=g.toJson(data.dataList.goodsGroups);
		        for(int i=0;i<data.dataList.goodsGroups.size();i++){
		            JoinVisitGroup.Data.DataList.GoodsGroups item=data.dataList.goodsGroups.get(i);
		            if(TextUtils.isEmpty(listMedieaName)){
		                listMedieaName=item.name;
		            }else{
		                listMedieaName=listMedieaName+","+item.name;
		            }
		
		        }
		    }
		    String jsonPeople="";
		    if(data.groupDetails!=null&&data.groupDetails.size()>0){
		        jsonPeople=g.toJson(data.groupDetails);
		    }
		
		    Intent intent=new Intent(this,SelectVisitPeople.class);
		    intent.putExtra("mediea",jsonMediea);
		    intent.putExtra("medieaName",listMedieaName);
		    intent.putExtra("doctorid",data.dataList.doctorId);
		    intent.putExtra("doctorname",data.dataList.doctorName);
			// Coordinates are only sent when the reply includes a location.
			if(data.dataList.loc!=null){
				intent.putExtra("latitude",data.dataList.loc.lat);
				intent.putExtra("longitude",data.dataList.loc.lng);
			}
		    intent.putExtra("address",data.dataList.address);
		    intent.putExtra("addressname",data.dataList.addressName);
		    intent.putExtra("jsonPeople",jsonPeople);
		    intent.putExtra("initatorId",data.dataList.initatorId);
		    intent.putExtra("initatorName",data.dataList.initatorName);
		    intent.putExtra("headPic",data.dataList.headPic);
		    intent.putExtra("id",data.dataList.id);
		    intent.putExtra("time",data.dataList.remainTime);
		    intent.putExtra("from",1);//1表示签到界面跳入
		    startActivity(intent);
			finish();
		}
	}
	
	@Override
	public void onSuccess(Result response) {
		// Handles replies to both posts made here. A JoinVisitGroup opens the visit group; any
		// other successful reply counts as a completed sign-in.
		closeLoadingDialog();
		// Only result code 1 is success. Other codes show the server message, or a fallback text
		// when it is empty.
		if (null != response && response.getResultCode() == 1) {
			if(response instanceof JoinVisitGroup) {//进入拜访详情页面:创建或加入协同拜访
				JoinVisitGroup joinVisitGroup= (JoinVisitGroup) response;
				JoinVisitGroup.Data data = joinVisitGroup.data;
				if (data != null) {
					openVisitGroup(data);
				}
			}else if (response.getResultCode() == 1) {
				if(response instanceof SignResult){
					SignResult results = (SignResult) response;
					// The returned sign record is saved locally with the current province, city
					// and district, and inserted into MenuWithFABActivity's list.
					if (results.data != null && results.data.signed != null) {
						// 保存服务返回的签到记录
						String signedId = results.data.signed.id;
						SignTodayInList.Data.DataList data = new SignTodayInList.Data.DataList();
						data.signedId = signedId;
						data.addressName = results.data.signed.addressName;
						data.address = results.data.signed.address;
						data.longTime = results.data.signed.time;
						data.coordinate = results.data.signed.coordinate;
						data.tag = results.data.signed.tag;
						data.remark = results.data.signed.remark;
						SinUtils.saveSignRecord(data, SignInActivity.provice, city, address);
						MenuWithFABActivity.insertSignData(data);
					}
				}
				// After a sign-in, the sound plays, the main menu opens, and this activity plus
				// any other tracked SelectAddressoldActivity instances finish.
				playAddSign();
				ToastUtil.showToast(this, "签到成功");
				Intent intent = new Intent(this,MenuWithFABActivity.class);
				startActivity(intent);
				finish();
				MActivityManager.getInstance().finishActivity(SelectAddressoldActivity.class);
			} else {
				ToastUtil.showErrorData(this);
			}
		} else {
			if (null != response) {
				String msg = response.getResultMsg();
				if (TextUtils.isEmpty(msg)) {
					msg = "数据异常";
				}
				ToastUtil.showToast(this, msg);
			}
		}
	}
	private void playAddSign() {
		// The pool is built once, on first use, with room for one stream. play uses full volume on
		// both channels, no loop and normal rate, and is skipped when load returned ID 0.
		if (mSoundPool == null) {
			mSoundPool = new SoundPool(1, 1, 0);
			mSoundId = mSoundPool.load(this, R.raw.sign_add, 1);
		}
		if (mSoundId != 0) {
			mSoundPool.play(mSoundId, 1, 1, 0, 0, 1);
		}
	}

	@Override
	public void onSuccess(ArrayList response) {

	}
	
	@Override
	public void onFailure(Exception e, String msg, int errorNo) {
		// Any HTTP failure closes the dialog and shows the network error toast.
		closeLoadingDialog();
		ToastUtil.showErrorNet(this);
	}
	
	private void doSearchQuery() {
		// Starts page 0 of a search for keyWord around lp within distance metres. The result
		// arrives in onPoiSearched, which compares it with query to ignore replies to older
		// queries.
		showLoadingDialog();
		// Resetting the page here makes onPullUpToRefresh count from the first page of the new
		// query.
		currentPage = 0;
		try {
			if (city == null)
				city = "";
			query = null;
			query = new PoiSearch.Query(keyWord, POI, city);// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
			query.setPageSize(20);// 设置每页最多返回多少条poiitem
			query.setPageNum(currentPage);// 设置查第一页
			if (lp != null) {
				// One PoiSearch is reused; each call gives it the new query and bound.
				if (poiSearch == null) {
					poiSearch = new PoiSearch(this, query);
				}
				poiSearch.setQuery(query);
				poiSearch.setOnPoiSearchListener(this);
				// 设置搜索区域,中心点
				bound = null;
				bound = new PoiSearch.SearchBound(lp, distance, false);
				poiSearch.setBound(bound);// 设置搜索区域为以lp为圆心，其周围distance米范围
				poiSearch.searchPOIAsyn();// 异步搜索

			}
		} catch (Exception e) {
		}
	}
	
	private void doSearchQuery(LatLonPoint lps) {
		// Same search, but centred on a dragged-to point instead of lp; lp and the circle are left
		// unchanged.
		showLoadingDialog();
		currentPage = 0;
		try {
			if (city == null)
				city = "";
			query = null;
			query = new PoiSearch.Query(keyWord, POI, city);// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
			query.setPageSize(20);// 设置每页最多返回多少条poiitem
			query.setPageNum(currentPage);// 设置查第一页
			if (lps != null) {
				if (poiSearch == null) {
					poiSearch = new PoiSearch(this, query);
				}
				poiSearch.setQuery(query);
				poiSearch.setOnPoiSearchListener(this);
				// 设置搜索区域,中心点
				bound = null;
				bound = new PoiSearch.SearchBound(lps, distance, false);
				poiSearch.setBound(bound);// 设置搜索区域为以lps为圆心，其周围distance米范围
				poiSearch.searchPOIAsyn();// 异步搜索

			}
		} catch (Exception e) {
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The map view needs the activity's lifecycle calls forwarded to it.
		mMapView.onResume();
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
		// The location client is stopped and released on every pause.
		deactivate();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
		EventBus.getDefault().unregister(this);
		// Usually already null after onPause called deactivate; the check covers that case.
		if (null != locationClient) {
			locationClient.onDestroy();
		}
		if (mSoundPool != null) {
			mSoundPool.release();
			mSoundPool = null;
		}
	}

	private void setAMap() {
		// Centres the map on lp and redraws it. clear removes the old marker and circle, so a
		// fresh circle replaces the previous one each time.
		mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lp
				.getLatitude(), lp.getLongitude()), level));
		mAMap.clear();
		locationMarker = mAMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
				.position(new LatLng(lp.getLatitude(), lp.getLongitude())));
		circle = mAMap.addCircle(new CircleOptions()
				.center(new LatLng(lp.getLatitude(), lp.getLongitude()))
				.radius(distance + 60).strokeColor(Color.argb(30, 1, 1, 1))
				.fillColor(Color.argb(20, 1, 1, 1))
				.strokeWidth(4));
		locationMarker.showInfoWindow();
		System.out.println("--p9--");
	}

	private void setAMap(double lati, double longt) {
		// Puts the marker at the given point, while the circle stays centred on lp.
		mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lati,
				longt), level));
		mAMap.clear();
		locationMarker = mAMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
				.position(new LatLng(lati, longt)));
		circle = mAMap.addCircle(new CircleOptions()
				.center(new LatLng(lp.getLatitude(), lp.getLongitude()))
				.radius(distance + 60).strokeColor(Color.argb(30, 1, 1, 1))
				.fillColor(Color.argb(20, 1, 1, 1))
				.strokeWidth(4));
		locationMarker.showInfoWindow();
		System.out.println("--pa--" + lati + "--" + longt + "=="
				+ lp.getLatitude() + "==" + lp.getLongitude());
	}
	
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		System.out.println("--p2--");
		// Fixes are ignored unless activate has set mListener. Error code 0 is a successful fix;
		// other codes are logged.
		if (mListener != null && amapLocation != null) {
			if (amapLocation != null) {
				int code = amapLocation.getErrorCode();
				if (code == 0) {
					// 定位成功回调信息，设置相关消息
					if (!fixedvalue) {//首次定位的时候，不是指定位置
						mlatitude = amapLocation.getLatitude();
						mlongitude = amapLocation.getLongitude();
						city = amapLocation.getCity();
					}
					if (!located) {
					located = true;
                    // The first successful fix moves lp to the latest position, or keeps the
                    // intent coordinates when fixedvalue is set, then redraws and searches.
                    lp = new LatLonPoint(mlatitude, mlongitude);
					
					setAMap();
					doSearchQuery();// 发起poi搜索
					}
				} else {
					// 显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
					Log.e("AmapError",
							"location Error, ErrCode:"
									+ amapLocation.getErrorCode() + ", errInfo:"
									+ amapLocation.getErrorInfo());
				}
			}
		}
	}
	
	//声明AMapLocationClient类对象  
	private AMapLocationClient locationClient = null;  
	//声明AMapLocationClientOption对象  
	private AMapLocationClientOption locationOption = null;  

	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		// Called by the map once this activity is its location source. It builds the client once,
		// for continuous high-accuracy fixes every 30 seconds that include address data and reject
		// mock locations, then starts it and draws lp right away.
		mListener = listener;
		System.out.println("--p3--");

		if (locationClient == null) {
			locationClient = new AMapLocationClient(this);  
			locationClient.setLocationListener(this);
			locationOption = new AMapLocationClientOption();  
			//设置定位模式为高精度模式  
			locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);  
			locationOption.setNeedAddress(true);
			locationOption.setOnceLocation(false);
			locationOption.setWifiActiveScan(true);
			locationOption.setMockEnable(false);
			//设置定位间隔,单位毫秒  
			locationOption.setInterval(30000);  
			//给定位客户端对象设置定位参数  
			locationClient.setLocationOption(locationOption);  
			locationOption.setLocationCacheEnable(true);
			
		}

		// 启动定位
		locationClient.startLocation();
		setAMap();
	}
	
	@Override
	public void deactivate() {
		// Clears the listener so onLocationChanged ignores late fixes, then stops and releases the
		// client. Nulling it makes the next activate build a new one.
		mListener = null;
		if (locationClient != null) {
			locationClient.stopLocation();
			locationClient.onDestroy();
		}
		locationClient = null;
	}
	
	@Override
	public void onPoiSearched(PoiResult result, int rcode) {
		// For later pages, this is also where the pull spinner stops.
		closeLoadingDialog();
		System.out.println("--pw--");
		if (currentPage > 0)
			lvAddress.onRefreshComplete();
		// Only 1000 counts as success; other codes show the data-error toast.
		if (rcode == 1000) {
			if (result != null && result.getQuery() != null) {// 搜索poi的结果
				// Replies to an older query are dropped, so only the latest search fills the list.
				if (result.getQuery().equals(query)) {// 是否是同一条
					poiResult = result;
					List<PoiItem> poiItems = poiResult.getPois();// 取得第一页的poiitem数据，页数从数字0开始
					List<SuggestionCity> suggestionCities = poiResult
							.getSearchSuggestionCitys();// 当搜索不到poiitem数据时，会返回含有搜索关键字的城市信息

					if (poiItems != null && poiItems.size() > 0) {
						// A hidden circle is replaced by a new one around lp.
						if (circle != null && !circle.isVisible()) {
							circle = mAMap.addCircle(new CircleOptions()
									.center(
											new LatLng(
													lp.getLatitude(),
													lp.getLongitude()))
									.radius(distance + 60)
									.strokeColor(Color.BLUE)
									.fillColor(Color.argb(50, 1, 1, 1))
									.strokeWidth(4));
						}
						// Stored records are merged before the POIs are added.
						getRecords();
						ArrayList<GaodePoiItem> newPois = new ArrayList<GaodePoiItem>();
						// Builds candidates whose title is not yet in the list, clearing each
						// POI's check mark first.
						for(int i = 0;i<poiItems.size();i++){
							PoiItem item = poiItems.get(i);
							item.setIndoorMap(false);// AddressListAdapter shows this flag as the check mark
							GaodePoiItem gItem = new GaodePoiItem();
							gItem.addressName = item.getTitle();
							if(!mListPoiItems.contains(gItem)){
								gItem.poiItem = item;
								newPois.add(gItem);
							}
						}
						// With a circle, only POIs inside it are added, again skipping titles
						// already present. Without one, the candidates are added as they are.
						if(circle != null){
							for(int i = 0;i<poiItems.size();i++){
								PoiItem item = poiItems.get(i);
								double radioLongitude = item.getLatLonPoint().getLongitude();
								double radioLatitude = item.getLatLonPoint().getLatitude();
								boolean contains = circle.contains(new LatLng(radioLatitude, radioLongitude));
								if(contains){
									GaodePoiItem gItem = new GaodePoiItem();
									gItem.addressName = item.getTitle();
									if(!mListPoiItems.contains(gItem)){
										gItem.poiItem = item;
										mListPoiItems.add(gItem);
									}
								}
							}
						} else {
							mListPoiItems.addAll(newPois);
						}
						
						// Select type 1 marks the row whose title equals address_name. Otherwise,
						// or when no row matches on page 0, the first row is selected.
						if (mSelectType == 1) {
							boolean find = false; 
							for (int i = 0; i < mListPoiItems.size(); i++) {
								if (mListPoiItems.get(i).poiItem != null && TextUtils.equals(address_name, mListPoiItems.get(i).poiItem.getTitle())) {
									mListPoiItems.get(i).poiItem.setIndoorMap(true);
									find = true;
									break;
								}
							}
							if (!find && currentPage == 0 && !mListPoiItems.isEmpty() && mListPoiItems.get(0) != null) {
								mListPoiItems.get(0).select = true;
							}
						}else if (currentPage == 0 && !mListPoiItems.isEmpty() && mListPoiItems.get(0) != null) {
							mListPoiItems.get(0).select = true;
						}
						// Scrolls to the first row of the newly loaded page; with 20 per page,
						// page 2 gives row 40.
						lvAddress.getRefreshableView().setSelection(currentPage*20);
						mAdapter.notifyDataSetChanged();
					} else if (suggestionCities != null
							&& suggestionCities.size() > 0) {
						// Suggested cities and the no-data toast appear only while the list is
						// empty, so they never replace rows already shown.
						if (mListPoiItems.size() <= 0)
							showSuggestCity(suggestionCities);
					} else {
						if (mListPoiItems.size() <= 0)
							ToastUtil.showToast(this,"对不起，没有搜索到相关数据！");
					}
				}
			} else {
				ToastUtil.showToast(this,"对不起，没有搜索到相关数据！");
			}
		} else {
			ToastUtil.showErrorData(this);
		}

	}

	@Override
	public void onPoiItemSearched(PoiItem item, int rcode) {
		System.out.println("--p1--");
	}
	
	/**
	 * 当搜索不到poiitem数据时，会返回含有搜索关键字的城市信息
	 */
	private void showSuggestCity(List<SuggestionCity> cities) {
		// Builds one line per suggested city with its name, area code and adcode, shown in a
		// single toast.
		String infomation = "推荐城市\n";
		for (int i = 0; i < cities.size(); i++) {
			infomation += "城市名称:" + cities.get(i).getCityName() + "城市区号:"
					+ cities.get(i).getCityCode() + "城市编码:"
					+ cities.get(i).getAdCode() + "\n";
		}
		ToastUtil.showToast(this, infomation);

	}
	
	/**
	 * An empty keyword means a nearby search by category only.
	 */
	private String keyWord = "";// 要输入的poi搜索关键字
	/**
	 * Shared with mAdapter. It is cleared on new searches and drags, and appended to by getRecords
	 * and onPoiSearched.
	 */
	private ArrayList<GaodePoiItem> mListPoiItems = new ArrayList<GaodePoiItem>();
	/**
	 * Page index of query, 0 for the first page, with 20 results per page.
	 */
	private int currentPage = 0;
	/**
	 * Set in activate and cleared in deactivate; onLocationChanged uses it to tell whether
	 * location is active.
	 */
	private LocationSource.OnLocationChangedListener mListener;
	
	/**
	 * 软键盘搜索按钮监听
	 */
	private class MyEditorActionListener implements TextView.OnEditorActionListener {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Only the keyboard's search action starts a search.
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				keyWord = et_search.getText().toString();
				// An empty keyword recentres lp on the latest known position unless fixedvalue is
				// set; a non-empty keyword keeps the current lp.
				if (TextUtils.isEmpty(keyWord)) {
                    if(!fixedvalue){
                        lp = new LatLonPoint(mlatitude, mlongitude);
                    }
				}
				mListPoiItems.clear();
				currentPage = 0;
				mAdapter.notifyDataSetChanged();
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
				imm.hideSoftInputFromWindow(et_search.getWindowToken(),0); 
				doSearchQuery();
			}
			// Returns false so the editor's default action handling still runs.
			return false;
		}
	}
}
