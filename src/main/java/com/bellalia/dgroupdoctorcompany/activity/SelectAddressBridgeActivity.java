/*
 * Lets the user pick a place from a map and a list of nearby points of interest, and hands the
 * chosen place back to the caller as a MapLocation. onCreate builds the views, then initData reads
 * the intent flags and coordinates, wires the list and calls setUpMap. setUpMap registers this
 * activity as the map's location source, so the map calls activate. activate starts a one-shot fix
 * and draws overlays through setSelfAMap, which also runs the first asynchronous POI search. Later
 * searches come from drags ending in onCameraChangeFinish, from the search box, from cancel, and
 * from pulling up for the next page, and onPoiSearched appends each matching result. These paths
 * share centerPoint, the self coordinates, query/poiSearch/poiResult, currentPage and the
 * mListPoiItems list.
 */
package com.bellalia.dgroupdoctorcompany.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.amap.api.maps2d.LocationSource.OnLocationChangedListener;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.Circle;
import com.amap.api.maps2d.model.CircleOptions;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.poisearch.PoiSearch.OnPoiSearchListener;
import com.amap.api.services.poisearch.PoiSearch.SearchBound;
import com.bellalia.common.media.entity.Result;
import com.bellalia.common.media.net.HttpManager;
import com.bellalia.common.media.utils.NetUtil;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.widget.ClearEditText;
import com.bellalia.dgroupdoctorcompany.R;
import com.bellalia.dgroupdoctorcompany.adapter.AddressListAdapter;
import com.bellalia.dgroupdoctorcompany.entity.GaodePoiItem;
import com.bellalia.dgroupdoctorcompany.entity.MapLocation;
import com.bellalia.dgroupdoctorcompany.utils.GaoDeMapUtils;
import com.bellalia.dgroupdoctorcompany.utils.TitleManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is itself the listener for location, POI search, map, list refresh, HTTP and click
 * callbacks; several of these callbacks have empty bodies.
 */
public class SelectAddressBridgeActivity extends CheckPermissionsActivity implements LocationSource, AMapLocationListener,OnPoiSearchListener
, AMap.OnMapClickListener, AMap.OnMarkerClickListener,
				AMap.OnInfoWindowClickListener, AMap.InfoWindowAdapter,OnRefreshListener2<ListView>
				,AMap.OnCameraChangeListener, AMap.OnMapTouchListener, HttpManager.OnHttpListener,View.OnClickListener
{

	/**
	 * Taken from the SHOWECHANGEMAPSCALE extra; when false, setUpMap turns off both zoom gestures
	 * and zoom controls.
	 */
	boolean enableScale=true;
	/**
	 * A tapped row is returned as an activity result only in this mode; initData defaults the mode
	 * to 12, so without the extra a tap only moves the selection mark.
	 */
	public static final int MODE_BRIDGE = 13;

	public static final String EXTRA_SELECT_MODE = "select_mode";
	public static final String EXTRA_SIGN_TYPE = "type";
	public static final String FROMACTIVITY = "from_activity";
	public static final String SIGNDETAILACTIVITY = "SiginDetailActivity";
	public static final String HIDE_LOCATIE = "hideLocateButton";
	private int mSelectedMode ;
	public static final String SHOWSSELFLOCATION = "showlocationselficon";//是否显示定位自己图标
	public static final String SHOWECOMPARERULE = "mapscalerules";//显示缩放是否显示距离比例尺
	public static final String SHOWECHANGEMAPSCALE = "mapcanscale";//是否可以缩放地图
	public static final String SHOWSEARCHEDGES="showesearchdges";//是否显示搜索地点范围
	public static final String SHOWEDGES="showedges"; //是否显示定位范围大圆
	public static final String SHOWEMOVELOACATION = "showmovelocationicon";//是否显示中心图标
	public static final String CONTROL_SEARCH_CIRCLE="controlsearchcircle";//是否把搜索到的点限制在大范围中
    boolean enableShowRule;

	/**
	 * POI type string passed as the second argument of every PoiSearch.Query; being static, it
	 * keeps its value across instances until initData sets it again.
	 */
	public static String POI="";

	private AMapLocationClient locationClient = null;
	private PullToRefreshListView lvAddress;

	private PoiSearch.Query query;
	private PoiSearch poiSearch;

	private AddressListAdapter mAdapter;
	private PoiResult poiResult;
	private LatLonPoint centerPoint;
	/**
	 * Zero-based page of the current query. Every new search, touch and cancel resets it to 0, and
	 * only onPullUpToRefresh increments it.
	 */
	private int currentPage = 0;
	private String keyWord = "";
	/**
	 * Backing list shared with mAdapter; it is changed in place, so every change must be followed
	 * by notifyDataSetChanged.
	 */
	private ArrayList<GaodePoiItem> mListPoiItems = new ArrayList<GaodePoiItem>();

	private AMap mAMap;
	private MapView mMapView;
	private ClearEditText et_search;
	/**
	 * Center marker; while the user drags, onCameraChange moves it to the camera target.
	 */
	private Marker locationMarker;
    /**
     * Sign-range circle, assigned only when addCircle is set. When present and controlSearchCircle
     * is true, POI results outside it are dropped, and drags that end outside it skip the search.
     */
    private Circle circle;
    private RelativeLayout vInfo;
	TextView tvInfo;

	/**
	 * Set only by a move touch. It gates both camera callbacks so that only user drags re-search,
	 * and onCameraChangeFinish clears it after one pass.
	 */
	private boolean isTouch = false;
	/**
	 * Zoom level used for the initial zoom and every recenter in setSelfAMap.
	 */
	private int level = 17;

	/**
	 * Set by activate and cleared by deactivate; onLocationChanged ignores fixes while it is null.
	 */
	private OnLocationChangedListener mListener;
	private AMapLocationClientOption locationOption = null;
	/**
	 * Search center coordinates, taken from the intent (0 when absent) and replaced by the first
	 * fix unless fixedvalue is set.
	 */
	double mlatitude=0;
	double mlongitude=0;

	/**
	 * User position, used for the self marker and as the sign circle's center; it follows drags
	 * only when canMove is true.
	 */
	double mSelflatitude=0;
	double mSelflongitude=0;
	private String city;
	String address="";

	/**
	 * When true, a location fix does not overwrite the intent coordinates; activate turns it off
	 * again on a repeat activation.
	 */
	boolean fixedvalue = false;


	/**
	 * Counts setSelfAMap calls.
	 */
	int locationTimes = 0;
	public String hideLocationSelf;//是否隐藏定位自己图标,1是0否
	boolean isFromDetailActivity;
	public boolean showLocationSelf = true;

	boolean showSearchEdge; //显示搜索范围圆
	boolean showMoveLocation ;// 显示中心图标
	boolean refreshFlag = true;
	View view;
	boolean addCircle=false;//设置签到范围
	boolean showLocation=true;//设置显示定位
	/**
	 * When true, onCameraChangeFinish also moves the self position to the dragged-to center.
	 */
	boolean canMove = false;//拖动地图时是否同时移动自身位置
	/**
	 * One options object reused for the search-range circle; it is recentered before each
	 * addCircle call.
	 */
	CircleOptions searchCircleOptions = new CircleOptions();
    /**
     * True until the first location callback; only a fix arriving while it is true (and fixedvalue
     * is false) replaces the coordinates and city.
     */
    boolean first=true;
    PoiSearch.SearchBound bound;
    boolean controlSearchCircle=true;
    GeocodeSearch geocodeSearch ;
    ArrayList<GaodePoiItem> records ;
    String type;
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        view = View.inflate(SelectAddressBridgeActivity.this, R.layout.activity_select_address,null);
		setContentView(view);
		mMapView = (MapView) findViewById(R.id.map);
		mMapView.onCreate(savedInstanceState);
        initViews();
		initData();
	}

	
	public void initViews() {
        setTitle("选择地点");
        setTitlecolor(R.color.white);
		et_search = (ClearEditText) findViewById(R.id.et_search);
		et_search.setOnEditorActionListener(new MyEditorActionListener());

		findViewById(R.id.tv_cancel_search).setOnClickListener(this);

		lvAddress = (PullToRefreshListView) findViewById(R.id.lvAddress);
		vInfo = (RelativeLayout) findViewById(R.id.vInfo);
		lvAddress.setEmptyView(vInfo);
		tvInfo = (TextView) findViewById(R.id.tvInfo);
		tvInfo.setText("当前没有可选择地点");
	}

	
	private void initData() {
        // With the default of 12, the mode differs from MODE_BRIDGE, so item taps return nothing.
        mSelectedMode = getIntent().getIntExtra(EXTRA_SELECT_MODE, 12);
        type  = getIntent().getStringExtra(EXTRA_SIGN_TYPE);
        fixedvalue = getIntent().getBooleanExtra("fixed_value",false);
        String fromActivity = getIntent().getStringExtra(FROMACTIVITY);
        if(!TextUtils.isEmpty(fromActivity)&&fromActivity.equals(SIGNDETAILACTIVITY)){
        	isFromDetailActivity = true;
		}
        rl_titlebar = (RelativeLayout) findViewById(R.id.rl_titlebar);
        rl_titlebar.setBackgroundColor(getResources().getColor(R.color.color_3cbaff));
        iv_back=(ImageView)findViewById(R.id.iv_back);
        iv_back.setBackgroundResource(R.drawable.icon_back_n);
		hideLocationSelf = getIntent().getStringExtra(HIDE_LOCATIE);
		// "1" hides the my-location button and any other non-empty value shows it; an absent extra
		// keeps the default true. setUpMap applies this later in this method.
		if(!TextUtils.isEmpty(hideLocationSelf)) {
			if(hideLocationSelf.equals("1")){
                showLocationSelf = false ;
			}else{
                showLocationSelf = true ;
			}
		}
       //添加帮助按钮
        TitleManager.showImage(this, view, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(SelectAddressBridgeActivity.this, HelpSelectAddress.class);
                startActivity(mIntent);
            }
        },"帮助", R.drawable.company_selectaddress_help);


        //接收intent数据
        int showCompareRule = getIntent().getIntExtra(SHOWECOMPARERULE,0);//显示比例尺
        // Integer flags mean "on" when equal to 1. Defaults: scale bar off, zoom on, search circle
        // off, center marker on, self marker on, results limited to the sign circle on.
        int canScale = getIntent().getIntExtra(SHOWECHANGEMAPSCALE,1);//地图是否可以缩放
        int showSearchEdges = getIntent().getIntExtra(SHOWSEARCHEDGES,0);
        int canMoveLocation = getIntent().getIntExtra(SHOWEMOVELOACATION,1);
        int canLocationSelf = getIntent().getIntExtra(SHOWSSELFLOCATION,1);
        int controlSearch = getIntent().getIntExtra(CONTROL_SEARCH_CIRCLE,1);
        String poiFromIntent = getIntent().getStringExtra("poi");
        // The literal text "null" is treated like a missing extra, so the search runs without a
        // type filter.
        if(!TextUtils.isEmpty(poiFromIntent)&&!poiFromIntent.equals("null")) {
           POI= poiFromIntent;
        }else {
            POI = "";
        }


        // Turns on the sign-range circle, drawn around the self position with radius
        // INTENT_SIGN_DISTANCE_NUM.
        if(1==getIntent().getIntExtra(SHOWEDGES,0)){
            addCircle = true;
        }
        if(showSearchEdges==1){
            showSearchEdge = true;
        }
        //判断地图是否可以缩放
        if(canScale==1){
            enableScale =true;
        }else {
            enableScale=false;
        }
        //判断是否显示比例尺
        if(showCompareRule==1){
            enableShowRule = true;
        }
        //判断是否显示中心图片
        if(canMoveLocation==1){
         showMoveLocation = true;
        }
        //判断是否显示自己的定位
        if(canLocationSelf==1){
            showLocation = true;
        }else {
            showLocation = false;
        }
        //判断是否把搜索限制在签到范围
        if(controlSearch==1){
            controlSearchCircle = true;
        }else {
            controlSearchCircle = false;
        }


        String poi =getIntent().getStringExtra("poi");
        if(!TextUtils.isEmpty(poi)&&!poi.equals("null")){
            POI = poi;
        }
        // Only a positive distance overrides the shared static radius. Otherwise the value already
        // held by GaoDeMapUtils stays in use, including one set by an earlier open of this screen.
        int ndistance = getIntent().getIntExtra("distance",0);

        //获取圆范围
        if(ndistance>0){
           GaoDeMapUtils.INTENT_SIGN_DISTANCE_NUM = ndistance;
        }

        // Search center and self position start at the same point; for example, extras of 31.2 and
        // 121.4 put both the center marker and the self marker there until a fix arrives.
        mlatitude = getIntent().getDoubleExtra("latitude",0);
        mlongitude = getIntent().getDoubleExtra("longitude",0);
        centerPoint = new LatLonPoint(mlatitude, mlongitude);
        mSelflatitude = mlatitude;
        mSelflongitude = mlongitude;
        city = getIntent().getStringExtra("city");

        mAdapter = new AddressListAdapter(SelectAddressBridgeActivity.this, mListPoiItems);
        lvAddress.setAdapter(mAdapter);
        // Only pulling up from the list end triggers paging; onPullDownToRefresh does nothing.
        lvAddress.setMode(Mode.PULL_FROM_END);
        lvAddress.setOnRefreshListener(this);
        lvAddress.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The loop clears every mark and then marks element position - 1 as the tapped
                // row; for example, a tap at position 3 marks element 2.
                if (mListPoiItems != null && mListPoiItems.size() > 0) {
                    for (int i = 0; i < mListPoiItems.size(); i++) {
                        PoiItem poiItem = mListPoiItems.get(i).poiItem;
                        mListPoiItems.get(i).select = false;
                        // Rows backed by a PoiItem store their mark in the indoor-map flag; rows
                        // without one use the select field instead.
                        if (poiItem != null) {
                            if (i == position - 1) {
                                poiItem.setIndoorMap(true);
                            } else {
                                poiItem.setIndoorMap(false);
                            }
                        } else {
                            if (i == position - 1) {
                                mListPoiItems.get(i).select = true;
                            }
                        }
                    }
                    mAdapter.notifyDataSetChanged();

                    GaodePoiItem item = (GaodePoiItem) parent.getAdapter().getItem(position);
                    PoiItem poiItem = item.poiItem;

                    String title = "";
                    double longitude = 0d;
                    double latitude = 0d;
                    String privince = "";
                    String addressdetail = "";
                    // Without a PoiItem, the title and province stay empty and the coordinates
                    // stay 0, while address and city keep whatever the fields held before.
                    if (poiItem != null) {
                        title = poiItem.getTitle();
                        longitude = poiItem.getLatLonPoint().getLongitude();
                        latitude = poiItem.getLatLonPoint().getLatitude();
                        address = poiItem.getAdName();
                        String adress = poiItem.getSnippet();
                        city = poiItem.getCityName();
                        privince = poiItem.getProvinceName();
                        // Full text is city, then district, then snippet; for example, "CityX" +
                        // "DistY" + "Road 5" gives "CityXDistYRoad 5".
                        addressdetail = city + address + adress;
                    }
                    if (mSelectedMode == MODE_BRIDGE) {
                        MapLocation mapLocation = new MapLocation();
                        // Strips the province, city and district text from the full address; for
                        // the example above, content becomes "Road 5". The full string is still
                        // returned in addressdetail.
                        String content = addressdetail;
                        if (!TextUtils.isEmpty(privince)) {
                            content = content.replace(privince, "");
                        }
                        if (!TextUtils.isEmpty(city)) {
                            content = content.replace(city, "");
                        }
                        if (!TextUtils.isEmpty(address)) {
                            content = content.replace(address, "");
                        }
                        mapLocation.address = content;
                        mapLocation.city = city;
                        mapLocation.latitude = latitude;
                        mapLocation.longitude = longitude;
                        mapLocation.addressdetail = addressdetail;
                        mapLocation.name = title;
                        mapLocation.province = privince;
                        mapLocation.district = address;
                        Intent resultData = new Intent();
                        resultData.putExtra("MAP_LOCATION", mapLocation);
                        // The caller reads the place from the MAP_LOCATION extra; finish closes
                        // the picker right after the tap.
                        setResult(RESULT_OK, resultData);
                        finish();
                    }
                }
            }
        });
        refreshFlag = true;
		// The map is fetched and configured only once; setUpMap's location-source registration is
		// what starts locating.
		if (mAMap == null) {
			mAMap = mMapView.getMap();
			setUpMap();
		}

	}

	@Override
	public void onMapClick(LatLng latLng)
    {
    }

	/**
	 * Returning false leaves the map's default marker-click handling in place.
	 */
	@Override
	public boolean onMarkerClick(Marker marker)
    {
		return false;
	}

	@Override
	public void onInfoWindowClick(Marker marker)
    {
    }

	/**
	 * Both adapter methods return null, so markers that call showInfoWindow use the map's default
	 * info window.
	 */
	@Override
	public View getInfoWindow(Marker marker)
    {
        return null;
	}

	@Override
	public View getInfoContents(Marker marker)
    {
        return null;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
    {
        // Paging needs a completed search; until the first result arrives, a pull only ends the
        // refresh indicator.
        if (query != null && poiSearch != null && poiResult != null)
        {
	        // Fetches the next page only if one exists; for example, with 3 pages, currentPage 1
	        // loads page 2, and at page 2 the toast is shown instead. Results are appended in
	        // onPoiSearched.
	        if (poiResult.getPageCount() - 1 > currentPage)
            {
	            currentPage++;
                query.setPageNum(currentPage);
		        poiSearch.searchPOIAsyn();
	        } else
	        {
                ToastUtil.showToast(SelectAddressBridgeActivity.this, "对不起，没有搜索到相关数据！");
	        }
        }
            // Stops the refresh indicator after one second whether or not a page was requested;
            // onPoiSearched may already have stopped it.
            lvAddress.postDelayed(new Runnable()
            {
                @Override
                public void run() {
                    lvAddress.onRefreshComplete();
                }
            }, 1000);
    }

	@Override
	public void onCameraChange(CameraPosition cameraPosition) {
        // Keeps the center marker under the screen center while the user drags.
        if (isTouch&&locationMarker!=null) {
            locationMarker.setPosition(cameraPosition.target);
        }
	}

	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition)
    {
		// Only a camera move started by a touch is handled, and isTouch is cleared so that later
		// programmatic moves are ignored.
		if (isTouch) {
            double latitude = cameraPosition.target.latitude;
            double longitude = cameraPosition.target.longitude;
			centerPoint = new LatLonPoint(latitude, longitude);
            if(canMove) {
                mSelflatitude = cameraPosition.target.latitude;
                mSelflongitude = cameraPosition.target.longitude;
            }
			isTouch = false;

            //再次搜索地点
            mListPoiItems.clear();
            currentPage=0;
            mAdapter.notifyDataSetChanged();
            // Checks the new center against the circle from before the redraw; outside it, with
            // limiting on, no search runs and the cleared list shows the empty view.
            if(circle!=null&&!circle.contains(new LatLng(latitude,longitude))&&controlSearchCircle){
                lvAddress.setEmptyView(vInfo);
            }else{
                doSearchQuery(new LatLonPoint(latitude,longitude));
            }
            // clear removes every marker and circle, so each overlay still wanted is redrawn
            // below; circle is reassigned only when addCircle is set.
            mAMap.clear();
            //绘制 搜索范围圆
            if(showSearchEdge){
                searchCircleOptions.center(new LatLng(centerPoint.getLatitude(), centerPoint.getLongitude()))
                        .radius(GaoDeMapUtils.INTENT_SEARCH_DISTANCE_NUM)
                        .strokeColor(Color.argb(30, 1, 1, 1))
                        .fillColor(Color.argb(20, 1, 1, 1))
                        .strokeWidth(4);
                mAMap.addCircle(searchCircleOptions);
            }

            // The sign circle stays around the self position, not the new center, unless canMove
            // moved the self position above.
            if(addCircle){
                circle = mAMap.addCircle(new CircleOptions()
                        .center(new LatLng(mSelflatitude,mSelflongitude))
                        .radius(GaoDeMapUtils.INTENT_SIGN_DISTANCE_NUM)
                        .strokeColor(Color.argb(30, 1, 1, 1))
                        .fillColor(Color.argb(20, 1, 1, 1))
                        .strokeWidth(4));
            }

            //显示个人定位
            if(showLocation){
                Marker selfLocatonMarker = mAMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
                        .position(new LatLng(mSelflatitude,mSelflongitude))
                        .icon(BitmapDescriptorFactory
                                .fromBitmap(BitmapFactory.decodeResource(getResources(),
                                        R.drawable.zuobiaoself))));
                selfLocatonMarker.showInfoWindow();
            }

            //显示中心图片
            if (showMoveLocation) {
                locationMarker = mAMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
                        .position(new LatLng(centerPoint.getLatitude(), centerPoint.getLongitude()))
                        .icon(BitmapDescriptorFactory
                                .fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.gps_point))));
            }
		}
	}

	@Override
	public void onTouch(MotionEvent event) {
		System.out.println("--pppppp4--");
        currentPage=0;
		if (event.getAction() == 2)
			isTouch = true;
        refreshFlag = true;

	}

	@Override
	public void onSuccess(Result response) {
	}

	@Override
	public void onSuccess(ArrayList response) {
	}

	@Override
	public void onFailure(Exception error, String msg, int errorCode) {
		ToastUtil.showErrorNet(this);
	}

	/**
	 * Starts a fresh search, page 0 with 20 rows per page, using the keyword from the search box
	 * and the POI type. A null point builds the query without running it, and any exception is
	 * swallowed.
	 */
	private void doSearchQuery(LatLonPoint point)
    {
        currentPage=0;
		try
        {
			// The city is cleared both in the field and in the query, so the search relies only on
			// the circular bound around the point.
			city = "";
			keyWord = "";
			if ( et_search!= null &&!TextUtils.isEmpty(et_search.getText().toString()))
				keyWord = et_search.getText().toString();

			query = null;
			// A new Query object is needed because onPoiSearched keeps only responses whose query
			// equals the current one, so answers to a superseded search are dropped.
			query = new PoiSearch.Query(keyWord, POI, city);
			query.setPageSize(20);// 设置每页最多返回多少条poiitem
			query.setPageNum(currentPage);// 设置查第一页
			if (point != null) {
                // One PoiSearch is created and reused; each call swaps in the new query, listener
                // and bound.
                if(poiSearch == null) {
                    poiSearch = new PoiSearch(this, query);
                }
                poiSearch.setQuery(query);
				poiSearch.setOnPoiSearchListener(this);
				bound = null;
                // Circle of INTENT_SEARCH_DISTANCE_NUM meters around the point; the false argument
                // leaves results unsorted by distance.
                bound = new SearchBound(point,GaoDeMapUtils.INTENT_SEARCH_DISTANCE_NUM,false);
                poiSearch.setBound(bound);
				poiSearch.searchPOIAsyn();
			}

		} catch (Exception e)
        {
		}
	}

	@Override
	protected void onResume()
    {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onPause()
    {
		super.onPause();
		mMapView.onPause();
		// Releases the location client on every pause, so the next activate creates a new one.
		deactivate();
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
    {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy()
    {
		super.onDestroy();
		mMapView.onDestroy();
		// After onPause has run deactivate, locationClient is already null here, so the null check
		// matters.
		refreshFlag = false;
		if (null != locationClient)
		{
			locationClient.onDestroy();
		}
	}

	/**
	 * 设置一些amap的属性
	 */
	private void setUpMap() {
		// Setting this location source and enabling the location layer below lets the map call
		// activate and deactivate.
		mAMap.setLocationSource(this);// 设置定位监听
		if(showLocationSelf){
			mAMap.getUiSettings().setMyLocationButtonEnabled(true);
		}else{
			mAMap.getUiSettings().setMyLocationButtonEnabled(false);
		}
		mAMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位
		mAMap.setMapType(AMap.MAP_TYPE_NORMAL);
		mAMap.setOnMapClickListener(this);
		mAMap.setOnMarkerClickListener(this);
		mAMap.setOnInfoWindowClickListener(this);
		mAMap.setInfoWindowAdapter(this);
		mAMap.setOnCameraChangeListener(this);
		mAMap.setOnMapTouchListener(this);

		// Zooms before any position is known; setSelfAMap later recenters at the same level.
		mAMap.moveCamera(CameraUpdateFactory.zoomTo(level));
		if(enableShowRule){
            mAMap.getUiSettings().setScaleControlsEnabled(true);
        }else{
            //是否显示比例尺
            mAMap.getUiSettings().setScaleControlsEnabled(false);

        }
		if(enableScale){
            mAMap.getUiSettings().setZoomGesturesEnabled(true);
            mAMap.getUiSettings().setZoomControlsEnabled(true);
        }else{
            mAMap.getUiSettings().setZoomGesturesEnabled(false);
            mAMap.getUiSettings().setZoomControlsEnabled(false);

        }
	}

	/**
	 * Recenters on the self position, clears all overlays, redraws the self marker, center marker,
	 * sign circle and search circle according to the flags, then searches around the self
	 * position.
	 */
	private void setSelfAMap(LatLng latLng) {
        currentPage=0;
		if(et_search!=null) {
            keyWord = et_search.getText().toString();
        }

        if(locationTimes>0){
        }
        locationTimes ++;
		// The camera goes to the self position, while the center marker below uses centerPoint;
		// the two match unless a drag or fix separated them.
		mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mSelflatitude, mSelflongitude),level));
        mAMap.clear();
        // A non-null position comes from a location fix; null comes from activate, before any fix.
        if(latLng!=null){
            if (showLocation) {//显示自己位置
                Marker selfLocatonMarker = mAMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
                        .position(latLng)
                        .icon(BitmapDescriptorFactory
                                .fromBitmap(BitmapFactory.decodeResource(getResources(),
                                        R.drawable.zuobiaoself))));
                selfLocatonMarker.showInfoWindow();
            }

        }else {
            //暂时设置
            isTouch = true;
            refreshFlag = true;
            if (showLocation) {//显示自己位置
                Marker selfLocatonMarker = mAMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
                        .position(new LatLng(mSelflatitude, mSelflongitude))
                        .icon(BitmapDescriptorFactory
                                .fromBitmap(BitmapFactory.decodeResource(getResources(),
                                        R.drawable.zuobiaoself))));
                selfLocatonMarker.showInfoWindow();
            }
        }
        if(showMoveLocation){//中心图片
            locationMarker = mAMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
                    .position(new LatLng(centerPoint.getLatitude(),centerPoint.getLongitude()))
                    .icon(BitmapDescriptorFactory
                            .fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.gps_point))));
            locationMarker.showInfoWindow();
        }

        if(addCircle) {
            circle = mAMap.addCircle(new CircleOptions()
                    .center(new LatLng(mSelflatitude,mSelflongitude))
                    .radius(GaoDeMapUtils.INTENT_SIGN_DISTANCE_NUM)
                    .strokeColor(Color.argb(30, 1, 1, 1))
                    .fillColor(Color.argb(20, 1, 1, 1))
                    .strokeWidth(4));
        }

        if(showSearchEdge){//显示搜索范围大圆
            searchCircleOptions.center(new LatLng(centerPoint.getLatitude(), centerPoint.getLongitude()))
                    .radius(GaoDeMapUtils.INTENT_SEARCH_DISTANCE_NUM)
                    .strokeColor(Color.argb(30, 1, 1, 1))
                    .fillColor(Color.argb(20, 1, 1, 1))
                    .strokeWidth(4);
            mAMap.addCircle(searchCircleOptions);
        }
        // Searches around the self position rather than centerPoint.
        doSearchQuery(new LatLonPoint(mSelflatitude,mSelflongitude));
	}

	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		// Fixes are ignored after deactivate has cleared the listener. An error code of 0 means
		// success.
		if (mListener != null && aMapLocation != null) {
			if (aMapLocation != null ) {
				int code = aMapLocation.getErrorCode();
				if (code == 0) {
                    // Only the first fix, and only when the coordinates are not fixed, replaces
                    // both center and self coordinates and the city and starts a search. Every
                    // successful fix then recenters through setMyLocation, which searches again.
                    if(!fixedvalue&&first) {
                        mSelflatitude = aMapLocation.getLatitude();
                        mSelflongitude = aMapLocation.getLongitude();
						mlatitude = aMapLocation.getLatitude();
						mlongitude = aMapLocation.getLongitude();
						System.out.println("--ppppppLLL--");
                        city = aMapLocation.getCity();
						doSearchQuery(new LatLonPoint(mSelflatitude,mSelflongitude));
                    }
                    first = false;

					// Resets the search center to the fixed or intent coordinates, dropping any
					// center moved by a drag.
					centerPoint = new LatLonPoint(mlatitude, mlongitude);
					LatLng mLatlng = new LatLng(mSelflatitude, mSelflongitude);
					setMyLocation(mLatlng);
				} else if (code == 13) {
		            if(NetUtil.checkNetworkEnable(this)){
		            }
				} else {
					String errText = "location Error, ErrCode:"
							+ aMapLocation.getErrorCode() + ", errInfo:"
									+ aMapLocation.getErrorInfo();
					Log.e("AmapError", errText);
				}
			}
		}
	}

	public void setMyLocation(LatLng latLng) {
		setSelfAMap(latLng);
	}

	@Override
	public void onClick(View v) {
		// The base class handles the click first; this class handles only the cancel button.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_cancel_search:
			// Cancel empties the keyword and the list, hides the keyboard and searches around
			// centerPoint with no keyword.
			et_search.setText("");
			keyWord = "";
			refreshFlag = true;
			if (TextUtils.isEmpty(keyWord) && !fixedvalue) {
			}
			mListPoiItems.clear();
            currentPage=0;
            mAdapter.notifyDataSetChanged();
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(et_search.getWindowToken(),0);

			doSearchQuery(centerPoint);
			break;

		default:
			break;
		}
	}

	/**
	 * 激活定位
	 */
	@Override
	public void activate(OnLocationChangedListener listener) {
		mListener = listener;
		System.out.println("--pppppppm--");
        // On a repeat activation, for example after a pause, first and fixedvalue are reset, so
        // the next fix replaces the coordinates even if the caller asked for fixed ones.
        if(first!=true){
            first=true;
            fixedvalue = false;
        }
		// The client is created lazily for a single high-accuracy fix with address, active Wi-Fi
		// scan, no mock locations, and cache enabled.
		if (locationClient == null) {
			locationClient = new AMapLocationClient(this);
			locationClient.setLocationListener(this);
			locationOption = new AMapLocationClientOption();
			// 设置定位模式为高精度模式
			locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			// 设置是否返回地址信息
			locationOption.setNeedAddress(true);
			// 单次定位
			locationOption.setOnceLocation(true);
			// 设置是否强制刷新WIFI
			locationOption.setWifiActiveScan(true);
			// 不允许模拟位置
			locationOption.setMockEnable(false);

			locationOption.setInterval(1000 * 30);
			locationOption.setLocationCacheEnable(true);
			locationClient.setLocationOption(locationOption);
		}
		locationClient.startLocation();
		// Draws the overlays and searches immediately with the current coordinates, without
		// waiting for the fix.
		setSelfAMap(null);
	}

	/**
	 * 停止定位
	 */
	@Override
	public void deactivate() {
		// Stops and destroys the client and drops the reference, so activate must build a new one.
		mListener = null;
		if (locationClient != null) {
			locationClient.stopLocation();
			locationClient.onDestroy();
		}
		locationClient = null;
	}

	/**
	 * POI信息查询回调方法
	 */
	@Override
	public void onPoiSearched(PoiResult result, int rcode) {
		System.out.println("--pw--");
        // Only paged results stop the refresh indicator here; first-page searches never start it.
        if (currentPage > 0) lvAddress.onRefreshComplete();
		if (rcode == AMapException.CODE_AMAP_SUCCESS) {
			if (result != null && result.getQuery() != null) {// 搜索poi的结果
				// Responses to an older query are ignored; only the current query updates
				// poiResult and the list.
				if (result.getQuery().equals(query)) {// 是否是同一条
                    poiResult = result;
                    List<PoiItem> poiItems = poiResult.getPois();// 取得当前页的poiitem数据
					if (poiItems != null && poiItems.size() > 0) {
						//重新绘制范围圆
                        if(addCircle&&circle!=null&&!circle.isVisible()){
                        circle=     mAMap.addCircle(new CircleOptions()
                                    .center(new LatLng(centerPoint.getLatitude(), centerPoint.getLongitude()))
                                    .radius(GaoDeMapUtils.INTENT_SIGN_DISTANCE_NUM+60)
                                    .strokeColor(Color.BLUE)
                                    .fillColor(Color.argb(50, 1, 1, 1))
                                    .strokeWidth(4));
                            }



                        // Each row's check mark is cleared, and rows are deduplicated by comparing
                        // a GaodePoiItem holding only the title, so duplicate detection depends on
                        // GaodePoiItem's equality.
                        ArrayList<GaodePoiItem> items = new ArrayList<GaodePoiItem>();
                        for(int i=0;i<poiItems.size();i++){
							PoiItem tmpPoiItem = poiItems.get(i);
							tmpPoiItem.setIndoorMap(false);// AddressListAdapter shows this flag as the check mark
							GaodePoiItem vo = new GaodePoiItem();
							vo.addressName = tmpPoiItem.getTitle();
                            if(!mListPoiItems.contains(vo)) {
                                vo.poiItem = tmpPoiItem;
                                items.add(vo);
                            }
                        }
                        // With no sign circle, every new row is appended. Otherwise only rows
                        // inside the circle are kept, unless limiting is off; for example, a page
                        // of 20 with 5 outside adds 15.
                        if(circle==null){
							mListPoiItems.addAll(items);
                        }else {
                            for (int i = 0; i < poiItems.size(); i++) {
                                PoiItem tmpPoiItem = poiItems.get(i);
                                double poiLongtitude = tmpPoiItem.getLatLonPoint().getLongitude();
                                double poiLatitude = tmpPoiItem.getLatLonPoint().getLatitude();

                                if (circle.contains(new LatLng(poiLatitude, poiLongtitude))||!controlSearchCircle){
                                    GaodePoiItem vo = new GaodePoiItem();
                                    vo.addressName = tmpPoiItem.getTitle();
                                    if (!mListPoiItems.contains(vo)) {
                                        vo.poiItem = tmpPoiItem;
                                        mListPoiItems.add(vo);
                                    }

                                }
                            }
                        }
						// Scrolls to the first row of the page just loaded, counting 20 rows per
						// page; for example, page 2 selects row 40.
						lvAddress.getRefreshableView().setSelection(currentPage * 20);
						mAdapter.notifyDataSetChanged();
					}
				}
			}
		} else {
			// Any non-success result code shows a data-error toast and leaves the list unchanged.
			ToastUtil.showErrorData(this);
		}
	}

    /**
     * EditText输入监听接口
     */
	private class MyEditorActionListener implements TextView.OnEditorActionListener {

        @Override
        public boolean onEditorAction(
            TextView v, int actionId, KeyEvent event) {

            // Only the keyboard's search action runs a query. It clears the list and searches
            // around centerPoint with the typed keyword.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                keyWord = et_search.getText().toString();          //edittext输入的内容
                refreshFlag = true;
                if (TextUtils.isEmpty(keyWord) && !fixedvalue) {
                }
                mListPoiItems.clear();
                currentPage=0;
                mAdapter.notifyDataSetChanged();
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(et_search.getWindowToken(),0);
                doSearchQuery(centerPoint);
            }
            // Returning false lets the default editor-action handling continue.
            return false;
        }
    }

    /**
     * Single-item POI lookups are not used by this screen, so this callback does nothing.
     */
    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {
        return;
    }
}
