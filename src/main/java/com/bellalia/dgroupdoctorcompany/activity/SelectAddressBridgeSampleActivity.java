/*
 * Lets the user pick a place on a 2D AMap and returns the chosen place to the calling screen.
 * Intent extras set the start coordinates, which overlays to draw and which map controls to allow,
 * and setUpMap registers this activity as the map's location source and as its listener for camera
 * and touch events. The map calls activate, which starts a one-shot location fix and draws the
 * overlays; each fix then passes through onLocationChanged to setSelfAMap, and a drag passes
 * through onTouch, onCameraChange and onCameraChangeFinish. The search button opens
 * SelectAddressSearchActivity, onActivityResult keeps its result in tip and lpSelect and redraws
 * the map, and btn_address hands tip back with setResult. The redraw methods share the coordinate
 * pairs, lp, lpSelect, circle, locationMarker and the boolean flags.
 */
package com.bellalia.dgroupdoctorcompany.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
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
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.Circle;
import com.amap.api.maps2d.model.CircleOptions;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.bellalia.common.media.entity.Result;
import com.bellalia.common.media.net.HttpManager;
import com.bellalia.common.media.utils.NetUtil;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.dgroupdoctorcompany.R;
import com.bellalia.dgroupdoctorcompany.adapter.AddressListAdapter;
import com.bellalia.dgroupdoctorcompany.entity.GaodePoiItem;
import com.bellalia.dgroupdoctorcompany.entity.LocationFindByName;
import com.bellalia.dgroupdoctorcompany.utils.GaoDeMapUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

/**
 * One object receives every map, location, POI search, list refresh, HTTP and click callback, so
 * all of them read and write the same fields below.
 */
public class SelectAddressBridgeSampleActivity extends CheckPermissionsActivity implements
		LocationSource,
		AMapLocationListener,
		PoiSearch.OnPoiSearchListener,
		AMap.OnMapClickListener,
		AMap.OnMarkerClickListener,
		AMap.OnInfoWindowClickListener,
		AMap.InfoWindowAdapter,
		PullToRefreshBase.OnRefreshListener2<ListView>,
		AMap.OnCameraChangeListener,AMap.OnMapTouchListener,
		HttpManager.OnHttpListener,View.OnClickListener {
	private AMap mAMap;
	/**
	 * Non-null only between activate and deactivate; onLocationChanged ignores fixes while it is
	 * null.
	 */
	private LocationSource.OnLocationChangedListener mListener;
	/**
	 * Built lazily in activate, then destroyed and set to null in deactivate, so each activation
	 * after a pause gets a new client.
	 */
	private AMapLocationClient locationClient = null;
	private AMapLocationClientOption locationOption = null;
	private MapView mMapView;
	/**
	 * Page index of the paged POI query; touches, camera settles and setSelfAMap reset it to 0.
	 */
	private int currentPage = 0;// 当前页面，从0开始计数
	private PoiResult poiResult; // poi返回的结果
	private String keyWord = "";
	private PoiSearch.Query query;// Poi查询条件类
	private PoiSearch poiSearch;
	private AddressListAdapter mAdapter;
	/**
	 * The same list instance backs mAdapter, so changes to it must be followed by
	 * notifyDataSetChanged.
	 */
	private ArrayList<GaodePoiItem> mListPoiItems = new ArrayList<GaodePoiItem>();
	/**
	 * Holds the gps_point marker that follows drags, or the red selected-place marker if that was
	 * added last.
	 */
	private Marker locationMarker; // 选择的点
	/**
	 * lp is the centre used for the moving marker and the search circle; lpSelect is the place
	 * picked in the search screen and is null when none is picked.
	 */
	private LatLonPoint lp, lpSelect;
	/**
	 * Set by a move gesture or by setSelfAMap(null); onCameraChangeFinish acts only when it is set
	 * and clears it.
	 */
	private boolean isTouch = false;
	private int level = 17;
	/**
	 * Sign-range circle around the reference position; when present it limits which POIs are
	 * searched and listed.
	 */
	private Circle circle;
	private String city;
	/**
	 * Coordinates from the intent (0 when absent); location fixes may replace them.
	 */
	double mlatitude = 0, mlongitude = 0;
	/**
	 * Reference position, which is the centre of the sign circle and the place of the self marker.
	 */
	double mSelflatitude = 0, mSelflongitude = 0;
	String address = "";
	PoiSearch.SearchBound bound;
	ArrayList<GaodePoiItem> records;
	public static final int SEARCH_RESULT_CODE = 2000;
	LocationFindByName tip;
	/**
	 * While true, location fixes do not overwrite the intent coordinates; a search result sets it
	 * and activate clears it.
	 */
	boolean fixedvalue = false;
	int locationTimes = 0;
	public boolean showLocationSelf = true;
	public static final String EXTRA_SELECT_MODE = "select_mode";
	public static final String EXTRA_SIGN_TYPE = "type";
	public static final int MODE_BRIDGE = 13;
	private int mSelectedMode;
	public static final String SIGNDETAILACTIVITY ="SiginDetailActivity";
	public static final String FROMACTIVITY = "from_activity";
	public static final String HIDE_LOCATIE = "hideLocateButton";
	public static final String SHOWECOMPARERULE = "mapscalerules";
	public static final String SHOWSEARCHEDGES = "showesearchdges";
	public static final String SHOWEDGES = "showedges";
	public static final String SHOWEMOVELOACATION = "showmovelocationicon";
	public static final String SHOWSSELFLOCATION = "showlocationselficon";
	public static final String CONTROL_SEARCH_CIRCLE = "controlsearchcircle";
	public static final String SHOWECHANGEMAPSCALE = "mapcanscale";
	public static final String SEARCH_TIP = "SEARCH_TIP";
	boolean refreshFlag = true;
	 boolean addCircle = false;
	 boolean showLocation = true;
	 boolean showSearchEdge;
	 boolean showMoveLocation;
	 boolean canMove = false;
	 /**
	  * Only the first successful fix after an activation may overwrite the coordinates and the
	  * city.
	  */
	 boolean first = true;
	 boolean enableShowRule;
	 boolean enableScale = true;
	/**
	 * Static, so the last value persists across instances; it is forwarded to the search screen.
	 */
	public static String POI = "";
	TextView tv_addressDetail;
	TextView tv_addressname;
	public String provices;
	public String distincts;
	public String addressDetail;
	public String addresss;
	public String citys;
	Button btn_address;
	RelativeLayout rl_selectaddress;
	TextView tv_searchcancel;
	public String hideLocationSelf;
	boolean controlSearchCircle = true;
	String type;
	boolean isFromDetailActivity;
	View view;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view=View.inflate(this, R.layout.activity_select_sample_address,null);
		setContentView(view);
		ViewStub stub = (ViewStub) findViewById(R.id.vstub_title);
		RelativeLayout rl=(RelativeLayout)findViewById(R.id.ll_sub);
		View v = ViewStub.inflate(this, R.layout.layout_search_addresstitle,rl);
		v.findViewById(R.id.tv_search).setOnClickListener(this);
		mMapView = (MapView) findViewById(R.id.map);
		// The MapView must get onCreate before initData calls getMap.
		mMapView.onCreate(savedInstanceState);// 此方法必须重写
		initViews();
		initData();
	}


	public void initViews() {
		setTitle("选择地点");
		setTitlecolor(R.color.white);
		tv_addressDetail = (TextView) findViewById(R.id.tv_addressDetail);
		tv_addressname = (TextView) findViewById(R.id.tv_addressname);
		rl_selectaddress = (RelativeLayout) findViewById(R.id.rl_selectaddress);
		rl_selectaddress.setVisibility(View.GONE);
		btn_address = (Button) findViewById(R.id.btn_address);
		tv_searchcancel = (TextView) findViewById(R.id.tv_searchcancel);
		tv_searchcancel.setOnClickListener(this);
		tv_searchcancel.setVisibility(View.GONE);
		findViewById(R.id.btn_address).setOnClickListener(this);
	}

	private void initData() {
		// Falls back to mode 12 when the extra is missing.
		mSelectedMode = getIntent().getIntExtra(EXTRA_SELECT_MODE,12);

		type = getIntent().getStringExtra(EXTRA_SIGN_TYPE);
		fixedvalue = getIntent().getBooleanExtra("fixed_value",false);
		String fromActivity = getIntent().getStringExtra(FROMACTIVITY);
		if(!TextUtils.isEmpty(fromActivity)&&fromActivity.equals(SIGNDETAILACTIVITY)){
			isFromDetailActivity = true;
		}
		// "1" hides the my-location button, any other non-empty value shows it, and a missing
		// extra keeps the default true.
		hideLocationSelf = getIntent().getStringExtra(HIDE_LOCATIE);
		if(!TextUtils.isEmpty(hideLocationSelf)){
			if(hideLocationSelf.equals("1")){
				showLocationSelf = false;
			}else {
				showLocationSelf = true;
			}
		}
		// Defaults when extras are absent: scale bar off, zoom allowed, search circle off, moving
		// marker on, self marker on, circle filtering on.
		int showcompareRule = getIntent().getIntExtra(SHOWECOMPARERULE,0);
		int canScale = getIntent().getIntExtra(SHOWECHANGEMAPSCALE,1);
		int showSearchEague = getIntent().getIntExtra(SHOWSEARCHEDGES,0);
		int canMoveLocation = getIntent().getIntExtra(SHOWEMOVELOACATION,1);
		int canLocationSelf = getIntent().getIntExtra(SHOWSSELFLOCATION,1);
		int controlSearch = getIntent().getIntExtra(CONTROL_SEARCH_CIRCLE, 1);
		String p = getIntent().getStringExtra("poi");
		// The literal text "null" counts as no value, the same as an empty string.
		if(!TextUtils.isEmpty(p)&&!p.equals("null")){
			POI = p;
		}else {
			POI = "";
		}
		int ndistance = getIntent().getIntExtra("distance", 0);
		if (1 == getIntent().getIntExtra(SHOWEDGES, 0)) {
			addCircle = true;
		}
		// These flags start false and only a value of 1 sets them; there is no branch that sets
		// them back to false.
		if(showSearchEague==1){
			showSearchEdge = true;
		}
		if(canScale==1){
			enableScale = true;
		}
		else{
			enableScale = false;
		}
		if(showcompareRule==1){
			enableShowRule = true;
		}
		if(canMoveLocation==1){
			showMoveLocation = true;
		}
		if(canLocationSelf==1){
			showLocation = true;
		}else {
			showLocation = false;
		}
		if(controlSearch==1){
			controlSearchCircle = true;
		}else {
			controlSearchCircle = false;
		}

		// This runs after the check above and skips the same "null" text.
		String poi = getIntent().getStringExtra("poi");
		if (!TextUtils.isEmpty(poi) && !poi.equals("null")) {
			POI = poi;
		}
		// Only a positive distance overrides the sign radius, and since the field is static the
		// override outlasts this screen.
		if (ndistance > 0) {
			GaoDeMapUtils.INTENT_SIGN_DISTANCE_NUM = ndistance;
		}
		mlatitude = getIntent().getDoubleExtra("latitude", 0);
		mlongitude = getIntent().getDoubleExtra("longitude", 0);
		lp = new LatLonPoint(mlatitude, mlongitude);
		// The reference position starts at the intent coordinates until a fix replaces it.
		mSelflatitude = mlatitude;
		mSelflongitude = mlongitude;
		city = getIntent().getStringExtra("city");
		mAdapter = new AddressListAdapter(this, mListPoiItems);
		refreshFlag = true;

		// setUpMap runs after the flags are parsed because it reads showLocationSelf,
		// enableShowRule and enableScale.
		if (mAMap == null) {
			mAMap = mMapView.getMap();
			setUpMap();
		}

	}

	/**
	 * 处理单击事件
	 */
	@Override
	public void onMapClick(LatLng latLng) {
	}

	/**
	 * 处理marker点击事件
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		return false;
	}

	/**
	 * 处理infowindow点击事件
	 */
	@Override
	public void onInfoWindowClick(Marker marker) {
	}

	@Override
	public View getInfoWindow(Marker marker) {
		return null;
	}

	/**
	 * 自定义infowinfow窗口对象。这个方法返回null将显示默认样式
	 */
	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}

	/**
	 * 回调的下拉刷新
	 */

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

	}

	/**
	 * 回调的加载更多（上拉刷新）
	 */

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Needs a finished search. With 3 pages, currentPage goes 0→1→2; at 2 the check 3-1>2
		// fails and the toast is shown.
		if (query != null && poiSearch != null && poiResult != null) {
			if (poiResult.getPageCount() - 1 > currentPage) {
				currentPage++;
				query.setPageNum(currentPage);// 设置查后一页
				poiSearch.searchPOIAsyn();
			} else {
				ToastUtil.showToast(this, "对不起，没有搜索到相关数据！");
			}

		}
	}
	/**
	 * A single options object is reused by every redraw, and each redraw sets a new centre before
	 * adding it.
	 */
	CircleOptions option1 = new CircleOptions();
	@Override
	public void onCameraChange(CameraPosition position) {


		// Moves the marker with the camera centre while a drag is in progress, so it stays under
		// the centre of the screen.
		if (isTouch && locationMarker != null) {
			locationMarker.setPosition(position.target);
		}

	}

	// 地图中点stop之后
	@Override
	public void onCameraChangeFinish(CameraPosition position) {
		// Skips camera settles that did not come from a drag or from setSelfAMap(null).
		if (isTouch) {
			double lat = position.target.latitude;
			double lng = position.target.longitude;
			lp = new LatLonPoint(lat,lng);
			// When canMove is set, the reference position and so the sign circle follow the new
			// centre.
			if(canMove){
				mSelflatitude = position.target.latitude;
				mSelflongitude = position.target.longitude;
			}
			isTouch = false;
			mListPoiItems.clear();
			currentPage = 0;
				mAdapter.notifyDataSetChanged();
				// Searches only when no circle exists, when the new centre is inside the circle,
				// or when circle control is off. The circle tested here is the one left by the
				// previous redraw.
				if (circle == null || circle.contains(new LatLng(lat,lng))||!controlSearchCircle) {
					doSearchQuery(new LatLonPoint(lat, lng));
				}
				// Removes every overlay from the map, so each marker and circle below has to be
				// added again.
				mAMap.clear();
				if(showSearchEdge){
					option1.center(new LatLng(lp.getLatitude(),lp.getLongitude()))
							.radius(GaoDeMapUtils.INTENT_SEARCH_DISTANCE_NUM)
							.strokeColor(Color.argb(30, 1, 1, 1)).fillColor(Color.argb(20, 1, 1, 1)).strokeWidth(4);
					mAMap.addCircle(option1);
				}
				if (addCircle) {
					// The sign circle is centred on the reference position, not on the new centre
					// lp.
					circle = mAMap.addCircle(new CircleOptions()
							.center(new LatLng(mSelflatitude,mSelflongitude))
							.radius(GaoDeMapUtils.INTENT_SIGN_DISTANCE_NUM)
							.strokeColor(Color.argb(30, 1, 1, 1))
							.fillColor(Color.argb(20, 1, 1, 1))
							.strokeWidth(4));
				}
				if(showLocation){
					// This local shadows the locationMarker field; the field is set to the moving
					// marker added below.
					Marker locationMarker = mAMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
							.position(new LatLng(mSelflatitude, mSelflongitude))
							.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.zuobiaoself))));
					locationMarker.showInfoWindow();
					if(lpSelect != null){
						// Adds the picked place's red marker again, because clear removed it.
						mAMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
								.position(new LatLng(lpSelect.getLatitude(), lpSelect.getLongitude()))
								.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.zuobiao_red))))
								.showInfoWindow();
					}

				}
			if(showMoveLocation){
				// Stored in the field so onCameraChange can move this marker during the next drag.
				locationMarker = mAMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
						.position(new LatLng(lp.getLatitude(),lp.getLongitude()))
						.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.gps_point))));
			}
			}

	}

	@Override
	public void onTouch(MotionEvent motionEvent) {
		System.out.println("--pppppp4--");
		currentPage = 0;
		// Only ACTION_MOVE marks a drag, so a tap alone does not start a search or a redraw.
		if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
			isTouch = true;
		}
		refreshFlag = true;

	}

	@Override
	public void onSuccess(Result result) {

	}

	@Override
	public void onSuccess(ArrayList result) {

	}

	/**
	 * 网络请求失败
	 *
	 * @param e
	 * @param errorMsg
	 * @param errorNo
	 */
	@Override
	public void onFailure(Exception e, String errorMsg, int errorNo) {
		// Every failed HTTP request shows the same network-error toast.
		ToastUtil.showErrorNet(this);
	}

	private void doSearchQuery(LatLonPoint latLonPoint) {
	}
	@Override
	protected void onResume() {
		super.onResume();

		mMapView.onResume();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
		// Stops and destroys the location client on pause, so activate must build it again.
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
		refreshFlag = false;
		// After onPause the client has usually been set to null by deactivate, so this check is
		// needed.
		if (null != locationClient) {
			locationClient.onDestroy();
		}
	}

	/**
	 * 设置一些amap的属性
	 */
	private void setUpMap() {
		// With this activity as the location source and my-location enabled below, the map calls
		// activate and deactivate on it.
		mAMap.setLocationSource(this);
		if(showLocationSelf){
			mAMap.getUiSettings().setMyLocationButtonEnabled(true);
		}else {
			mAMap.getUiSettings().setMyLocationButtonEnabled(false);
		}
		mAMap.setMyLocationEnabled(true);
		mAMap.setMapType(AMap.MAP_TYPE_NORMAL);


		mAMap.setOnMapClickListener(this);
		mAMap.setOnMarkerClickListener(this);
		mAMap.setOnInfoWindowClickListener(this);
		mAMap.setInfoWindowAdapter(this);

		mAMap.setOnCameraChangeListener(this);
		mAMap.setOnMapTouchListener(this);
		// Zoom level 17 is applied before any location is known.
		mAMap.moveCamera(CameraUpdateFactory.zoomTo(level));
		if(enableShowRule){
			mAMap.getUiSettings().setScaleControlsEnabled(true);
			mAMap.getUiSettings().setZoomPosition(1);
		}else {
			mAMap.getUiSettings().setScaleControlsEnabled(false);
		}
		if(enableScale){
			mAMap.getUiSettings().setZoomGesturesEnabled(true);
			mAMap.getUiSettings().setZoomControlsEnabled(true);
		}else {
			mAMap.getUiSettings().setZoomGesturesEnabled(false);
			mAMap.getUiSettings().setZoomControlsEnabled(false);
		}
	}
	/**
	 * Redraws every overlay with the camera on the reference position. A non-null latLng (a
	 * location fix) places the self marker there; null (from activate) flags a drag so the next
	 * camera settle runs the search and redraw path.
	 */
	private void setSelfAMap(LatLng latLng){
		currentPage = 0;
		if(locationTimes > 0){
		}
		locationTimes++;
		//设置中心点和地图级别
		mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mSelflatitude, mSelflongitude), level));
		mAMap.clear();
		if(latLng!=null){
			if(showLocation){
				Marker	locationMarker = mAMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
						.position(latLng)
						.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.zuobiaoself))));
				locationMarker.showInfoWindow();
			}

		}
		else {
			// Makes the camera settle after moveCamera count as a drag in onCameraChangeFinish.
			isTouch = true;
			refreshFlag = true;
			if(showLocation){
				Marker	locationMarker = mAMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
						.position(new LatLng(mSelflatitude, mSelflongitude))
						.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.zuobiaoself))));
				locationMarker.showInfoWindow();
			}

		}
		if(showMoveLocation){
			locationMarker = mAMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
					.position(new LatLng(lp.getLatitude(),lp.getLongitude()))
					.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.gps_point))));
			locationMarker.showInfoWindow();
		}

		if (addCircle) {
			circle = mAMap.addCircle(new CircleOptions()
					.center(new LatLng(mSelflatitude,mSelflongitude))
					.radius(GaoDeMapUtils.INTENT_SIGN_DISTANCE_NUM)
					.strokeColor(Color.argb(30, 1, 1, 1))
					.fillColor(Color.argb(20, 1, 1, 1))
					.strokeWidth(4));
		}
		if(showSearchEdge){
			option1.center(new LatLng(lp.getLatitude(),lp.getLongitude()))
					.radius(GaoDeMapUtils.INTENT_SEARCH_DISTANCE_NUM)
					.strokeColor(Color.argb(30, 1, 1, 1)).fillColor(Color.argb(20, 1, 1, 1)).strokeWidth(4);
			mAMap.addCircle(option1);
		}
		// Added last, so whenever a place is picked locationMarker ends up pointing at this red
		// marker.
		if(lpSelect != null){
			locationMarker = mAMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
					.position(new LatLng(lpSelect.getLatitude(), lpSelect.getLongitude()))
					.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.zuobiao_red))));
			locationMarker.showInfoWindow();
		}
	}

	/**
	 * 定位成功后回调函数
	 */
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// Fixes that arrive before activate or after deactivate are dropped.
		if (mListener != null && amapLocation != null) {
			if (amapLocation != null) {
				int error = amapLocation.getErrorCode();

				if (error == 0) {
					// Example: the intent gives 0,0 and fixed_value is false, so the first fix
					// replaces both coordinate pairs and the city; with fixed_value true the
					// intent values stay.
					if(!fixedvalue&&first){
						mSelflatitude = amapLocation.getLatitude();
						mSelflongitude = amapLocation.getLongitude();
						mlatitude = amapLocation.getLatitude();
						mlongitude = amapLocation.getLongitude();
						System.out.println("--ppppppLLL--");
						city = amapLocation.getCity();
					}
					first = false;
					// Sets lp back to mlatitude/mlongitude, so any centre picked by dragging is
					// discarded.
					lp = new LatLonPoint(mlatitude, mlongitude);
					setMyLocation(new LatLng(mSelflatitude, mSelflongitude));
				} else if(error == 13){
					boolean isSupport = NetUtil.checkNetworkEnable(this);
					if (isSupport) {
					}
				}
				else{
					// Error codes other than 0 and 13 are logged with the code and text from the
					// location result.
					Log.e("AmapError", "location Error, ErrCode:" + amapLocation.getErrorCode() + ", errInfo:" + amapLocation.getErrorInfo());
				}
			}

		}
	}

	public void setMyLocation(LatLng latLng) {
		setSelfAMap(latLng);
	}

	/**
	 * Same redraw as setSelfAMap but centred on the picked place. The self marker stays at the
	 * reference position, and no moving gps_point marker is drawn.
	 */
	private void setSelectAMap(LatLng latLng){
		currentPage = 0;
		if(locationTimes > 0){
		}
		locationTimes++;
		//设置中心点和地图级别
		mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, level));
		mAMap.clear();
		if(latLng!=null){
			if(showLocation){
				Marker	locationMarker = mAMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
						.position(new LatLng(mSelflatitude, mSelflongitude))
						.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.zuobiaoself))));
				locationMarker.showInfoWindow();
			}

		}
		else {
			isTouch = true;
			refreshFlag = true;
			if(showLocation){
				Marker	locationMarker = mAMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
						.position(new LatLng(mSelflatitude, mSelflongitude))
						.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.zuobiaoself))));
				locationMarker.showInfoWindow();
			}

		}
		if(lpSelect != null){
			locationMarker = mAMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
					.position(new LatLng(lpSelect.getLatitude(), lpSelect.getLongitude()))
					.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.zuobiao_red))));
			locationMarker.showInfoWindow();
		}
		if (addCircle) {
			circle = mAMap.addCircle(new CircleOptions()
					.center(new LatLng(mSelflatitude,mSelflongitude))
					.radius(GaoDeMapUtils.INTENT_SIGN_DISTANCE_NUM)
					.strokeColor(Color.argb(30, 1, 1, 1))
					.fillColor(Color.argb(20, 1, 1, 1))
					.strokeWidth(4));
		}
		if(showSearchEdge){
			option1.center(new LatLng(lp.getLatitude(),lp.getLongitude()))
					.radius(GaoDeMapUtils.INTENT_SEARCH_DISTANCE_NUM)
					.strokeColor(Color.argb(30, 1, 1, 1)).fillColor(Color.argb(20, 1, 1, 1)).strokeWidth(4);
			mAMap.addCircle(option1);
		}
	}


	@Override
	public void onClick(View v) {
		// The base activity handles its own shared views first.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_cancel_search:// 搜索列表界面“取消”按钮
			
			keyWord = "";
			refreshFlag = true;
			if(TextUtils.isEmpty(keyWord)&&!fixedvalue){
			}
			mListPoiItems.clear();
			currentPage = 0;
			mAdapter.notifyDataSetChanged();
		
			break;
		case R.id.btn_address: {
			// Builds a new object from tip's fields, so only those seven fields reach the caller.
			LocationFindByName location = new LocationFindByName();
			if(tip != null){
				location.address = tip.address;
				location.city = tip.city;
				location.latitude = tip.latitude;
				location.longitude = tip.longitude;
				location.name = tip.name;
				location.province = tip.province;
				location.district = tip.district;
				Intent intent = new Intent();
				intent.putExtra("MAP_LOCATION",location);
				// The caller receives the place under MAP_LOCATION along with this marker value.
				intent.putExtra("MAP_SEARCH_LOCATION",2);
				setResult(Activity.RESULT_OK,intent);
				finish();
				break;
			}
		}
			// 没有选中地点时继续执行下面的清除逻辑
			case R.id.tv_searchcancel:
				// Clears the picked place and hides its panel. The map is not redrawn here, so the
				// red marker stays until the next redraw.
				lpSelect = null;
				citys = null;
				provices = null;
				distincts = null;
				addresss = null;
				addressDetail = null;
				tip = null;
				tv_searchcancel.setVisibility(View.GONE);
				rl_selectaddress.setVisibility(View.GONE);
			break;


		case R.id.tv_search: {
			// The result comes back to onActivityResult under SEARCH_RESULT_CODE.
			Intent intent=new Intent(this, SelectAddressSearchActivity.class);
			intent.putExtra("poi",POI);
			startActivityForResult(intent,SEARCH_RESULT_CODE);
			break;
		}

		default:
			break;
		}
	}

	/**
	 * 激活定位
	 */

	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
	
		mListener = listener;
		// A new activation after a fix resets first and fixedvalue, so the next fix may overwrite
		// the coordinates, even ones picked by search.
		if(!first){
			first = true;
			fixedvalue = false;
		}
		if (locationClient == null) {
			locationClient = new AMapLocationClient(this);
			locationClient.setLocationListener(this);
			locationOption = new AMapLocationClientOption();
			// 设置定位模式为高精度模式
			locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			locationOption.setNeedAddress(true);
			// 设置是否只定位一次
			locationOption.setOnceLocation(true);
			locationOption.setWifiActiveScan(true);
			locationOption.setMockEnable(false);
			// 设置定位间隔,单位毫秒
			locationOption.setInterval(30000);
			locationOption.setLocationCacheEnable(true);
			// 给定位客户端对象设置定位参数
			locationClient.setLocationOption(locationOption);

		}

		// 开始定位
		locationClient.startLocation();
		// Draws the overlays at once at the current reference position, before the fix arrives.
		setSelfAMap(null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode,resultCode,data);
		// Assumes data is non-null whenever the search screen returns RESULT_OK.
		if(resultCode==Activity.RESULT_OK&&requestCode==SEARCH_RESULT_CODE){
			tip=(LocationFindByName) data.getSerializableExtra(SEARCH_TIP);
			lpSelect = new LatLonPoint(tip.latitude,tip.longitude);
			// Stops later fixes from moving the coordinates until activate clears it again.
			fixedvalue =true;
			tv_addressname.setText(tip.name);
			String poi = tip.poiName;
			// Keeps only the text before the first ';' when the name is longer than 5 characters.
			// "abc;de;f" (8 characters) becomes "abc", while "a;b" (3 characters) stays whole.
			if(!TextUtils.isEmpty(tip.poiName)&&tip.poiName.contains(";")&&tip.poiName.length()>5){
				poi = tip.poiName.substring(0,tip.poiName.indexOf(";"));
			}
			// The detail line reads name · city · address.
			tv_addressDetail.setText(poi+" · "+tip.city+" · "+tip.address);
			rl_selectaddress.setVisibility(View.VISIBLE);
			tv_searchcancel.setVisibility(View.VISIBLE);
			setSelectAMap(new LatLng(tip.latitude, tip.longitude));
		}
	}

	/**
	 * 停止定位
	 */

	@Override
	public void deactivate() {
		// Dropping the listener first makes onLocationChanged ignore any fix still in flight.
		mListener = null;
		if (locationClient != null) {
			locationClient.stopLocation();
			locationClient.onDestroy();
		}
		locationClient = null;
	}

	@Override
	public void onPoiSearched(PoiResult result, int rcode) {
		// Only rcode 1000 processes results; every other code shows the same data-error toast.
		if (rcode == 1000) {
			
			if (result != null && result.getQuery() != null) {// 搜索poi的结果
				// Drops results that belong to a query other than the current one.
				if (result.getQuery().equals(query)) { // 是否是同一条
					poiResult = result;
					List<PoiItem> poiItems = poiResult.getPois();
					if (poiItems != null && poiItems.size() > 0) {
						if(addCircle){
							// Adds a blue circle around lp only when the existing circle is
							// hidden, with 60 added to the sign radius; a radius of 500 gives 560.
							if(circle != null && !circle.isVisible()){
								circle = mAMap.addCircle(new CircleOptions()
										.center(new LatLng(lp.getLatitude(),lp.getLongitude()))
										.radius(GaoDeMapUtils.INTENT_SIGN_DISTANCE_NUM+60)
										.strokeColor(Color.BLUE)
										.fillColor(Color.argb(50, 1, 1, 1))
										.strokeWidth(4));
							}
						}
						// First pass: collects the POIs whose title-only item is not already in
						// the list. The result of contains depends on how GaodePoiItem defines
						// equality.
						final ArrayList<GaodePoiItem> gaodePoiItems = new ArrayList<GaodePoiItem>();
						for(int i=0;i<poiItems.size();i++){		
							PoiItem poiItem = poiItems.get(i);
							poiItem.setIndoorMap(false);// AddressListAdapter shows this flag as the check mark
							GaodePoiItem item = new GaodePoiItem();
							item.addressName = poiItem.getTitle();
							if(!mListPoiItems.contains(item)){
								item.poiItem = poiItem;
								gaodePoiItems.add(item);
							}
						}
						
						// When a circle exists, this second pass decides what is listed: POIs
						// inside the circle (or all of them when circle control is off), again
						// without repeated titles, and the first-pass list is left unused.
						if (circle != null) {
							for(int i=0;i<poiItems.size();i++){
								PoiItem poiItem = poiItems.get(i);
								double lng = poiItem.getLatLonPoint().getLongitude();
								double lat = poiItem.getLatLonPoint().getLatitude();
								if (circle.contains(new LatLng(lat,lng))||!controlSearchCircle) {
									GaodePoiItem item = new GaodePoiItem();
									item.addressName = poiItem.getTitle();
									if(!mListPoiItems.contains(item)){
										item.poiItem = poiItem;
										mListPoiItems.add(item);
									}

								}
							}
						}
						else{

							// With no circle, every first-pass item is appended.
							mListPoiItems.addAll(gaodePoiItems);
						}

						mAdapter.notifyDataSetChanged();
					}
				}
			}
		} else if (rcode == 27) {
			ToastUtil.showErrorData(this);
		} else if (rcode == 32) {
			ToastUtil.showErrorData(this);
		} else {
			ToastUtil.showErrorData(this);
		}
	}

	@Override
	public void onPoiItemSearched(PoiItem poiItem, int rcode) {
		
	}

	/**
	 * Looks up one POI by id. The callback fills citys, provices, distincts, addresss and
	 * addressDetail from the returned item.
	 */
	public void getAddressByName(String id){
		// Built with a null query because only the id lookup is used.
		poiSearch = new PoiSearch(this, null );
		poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener(){

			@Override
			public void onPoiItemSearched(PoiItem poiItem, int rcode) {
				LocationFindByName location = new LocationFindByName();
				PoiItem address =  poiItem;
				location.address = address.getSnippet();
				location.city = address.getCityName();
				// Coordinates are copied only when the POI carries a point; otherwise they keep
				// their default values.
				if(address.getLatLonPoint()!=null){
					location.latitude = address.getLatLonPoint().getLatitude();
					location.longitude = address.getLatLonPoint().getLongitude();
				}

				citys = address.getCityName();
				provices = address.getProvinceName();
				distincts = address.getAdName();
				location.province = address.getProvinceName();
				location.name = address.getTitle();
				location.district = address.getAdName();
				// Joins province, city, district and snippet with no separators, and any null part
				// appears as "null" in the string.
				addressDetail = location.province+location.city+location.district+address.getSnippet();
				addresss = address.getSnippet();
			}

			@Override
			public void onPoiSearched(PoiResult result, int rcode) {
				
			}});
		poiSearch.searchPOIIdAsyn(id);
	}
}
