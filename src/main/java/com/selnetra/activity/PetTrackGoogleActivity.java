/*
 * Shows a tracker's recorded route for one chosen day and time window on a Google map. At creation
 * it builds the views and a hidden date/time picker overlay, sets the window to today from 00:00
 * to now, sets up the map and location client, and posts the window with the tracker's serial
 * number to the server. A successful reply replaces mRouteGPSList and redraws it as a start
 * marker, middle markers and an end marker. Addresses for the start and end markers, and for a
 * tapped middle marker, come back asynchronously through mHandlerGoogleMap, which updates the
 * marker fields set during drawing. Picker wheels keep mDate, mTimeStart and mTimeEnd current, and
 * the confirm button clears the map and queries again.
 */
package com.selnetra.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.selnetra.hangtonggps_baidu.R;
import com.selnetra.http.AsyncHttpResponseHandlerReset;
import com.selnetra.http.HttpClientGoogleGeocode;
import com.selnetra.http.HttpClientUsage;
import com.selnetra.http.HttpParams;
import com.selnetra.info.CurrentGPS;
import com.selnetra.info.HistoryGPSData;
import com.selnetra.info.ReBaseObj;
import com.selnetra.info.Tracker;
import com.selnetra.utils.DialogUtil;
import com.selnetra.utils.GsonParse;
import com.selnetra.utils.LogUtil;
import com.selnetra.utils.ProgressDialogUtil;
import com.selnetra.utils.ToastUtil;
import com.selnetra.utils.UserUtil;
import com.selnetra.utils.Utils;
import com.selnetra.utils.WheelViewUtil;
import com.selnetra.view.MapWrapperLayout;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.liteguardian.wheelview.NumericWheelAdapter;
import com.liteguardian.wheelview.OnWheelChangedListener;
import com.liteguardian.wheelview.WheelView;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;

/**
 * The activity is its own listener for clicks, map markers and info windows, the location client's
 * connection and location callbacks, and the wheel and progress dialog callbacks, so all of these
 * run on the activity's fields directly.
 */
public class PetTrackGoogleActivity extends FragmentActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener, GoogleMap.InfoWindowAdapter,
		GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener,
		GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener,
		WheelViewUtil.OnWheeClicked,
		ProgressDialogUtil.OnProgressDialogClickListener{

	private RelativeLayout rlBack;
	private LinearLayout llDaySetting; // 天数选择
	private LinearLayout llBeginTimeSetting; // 开始时间选择
	private LinearLayout llEndTimeSetting; // 结束时间选择
	private TextView tvDay; // 天数
	private TextView tvBeginTime; // 开始时间
	private TextView tvEndTime; // 结束时间
	private TextView tvTimeLong;// 时长
	private TextView tvStepLong; // 步数
	private TextView tvMileage; // 里程
	private TextView tvCalorie; // 卡路里

	/**
	 * Picker overlay inflated by addDateSelectView and stacked onto rlTopLay; it starts hidden, is
	 * shown by the day, begin and end setting clicks, and is hidden again by the confirm button or
	 * a tap on the blank area.
	 */
	private View vDataSetting = null;
	private LinearLayout llWheelDaySetting; // 天数设置
	private LinearLayout llWheelStartTimeSetting; // 开始时间设置
	private LinearLayout llWheelEndTimeSetting; // 结束时间设置
	private ImageView ivDateIndex; // 天数选择箭头
	private ImageView ivBeginTimeIndex; // 开始时间选择箭头
	private ImageView ivEndTimeIndex; // 结束时间选择箭头
	private WheelView wvYear; // 年
	private WheelView wvMouth; // 月
	private WheelView wvDay; // 日
	private WheelView wvHourStart; // 开始小时
	private WheelView wvMinStart; // 开始分钟
	private WheelView wvHourEnd; // 结束小时
	private WheelView wvMinEnd; // 结束分钟
	private Button btnConfireSetting; // 设置确认按钮

	private LinearLayout llWatchLayout; // 手表佩戴状态和手表模式相关信息设置布局

	// 年份选择范围
	private static final int START_YEAR = 1990, END_YEAR = 2100;
	/**
	 * Together these three strings form the query window; the wheels write the date as year,
	 * two-digit month and two-digit day joined by hyphens, and the times as two-digit hour and
	 * minute joined by a colon.
	 */
	private String mDate; // 启动时保存天数
	private String mTimeStart; // 启动时保存开始时间
	private String mTimeEnd; // 启动时保存结束时间

	private RelativeLayout rlTopLay;
	// 定义空白布局
	private RelativeLayout rlEmptyLayout;


	private MapWrapperLayout mapWrapperLayout;
	// 信息窗口对象
	private View mInfoWindowContent;

	// 信息窗口的标题
	private TextView tvMapPopTitle;
	// 信息窗口的地址
	private TextView tvMapPopSnippet;

	// Google Map对象
	private GoogleMap mMap;

	// 百度地图对象
	private BaiduMap mBaiduMap;
	private MapView mMapView;

	private GeoCoder mSearch;
	private LocationClient mLocClient;
	private MapStatusUpdate msu;
	private GoogleApiClient mGoogleApiClient;
	/**
	 * Stays false until the first location fix has moved the camera; from then on camera changes
	 * store their zoom, so later moves such as the jump to the route start reuse the user's zoom.
	 */
	private boolean bShowMarker = false; // 设置Marker显示
	/**
	 * Zoom for every camera move in this class; it starts at 15 and only follows user camera
	 * changes once bShowMarker is set.
	 */
	private float zoom = 15;
	LocationRequest REQUEST = LocationRequest.create()
			.setInterval(5000) // 5 seconds, in milliseconds
			.setFastestInterval(16) // 16ms = 60fps
			.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

	private Context mContext;
	/**
	 * Replaced by each successful query; index 0 is drawn as the start, the last index as the end,
	 * and the points in between become middle markers.
	 */
	private List<CurrentGPS> mRouteGPSList; // 历史轨迹点
	private Tracker mCurTracker; // 当前追踪器
	/**
	 * Stays empty when UserUtil has no current tracker, and is then sent empty in the query.
	 */
	private String sTrackerNo = "";
	/**
	 * Set by mapAddRouteOverlay and read later by the handler when an address reply arrives, so
	 * each new route drawing replaces the target of those replies.
	 */
	private Marker markerRouteStart;
	private Marker markerRouteEnd;
	/**
	 * Middle markers only, in route order: routeMarkers.get(i) belongs to mRouteGPSList index i +
	 * 1, because the start point has no entry here.
	 */
	private List<Marker> routeMarkers = new ArrayList<>();
	private int iRoutePosition = 0;
	/**
	 * Copied from the tracker's ranges; it picks the start, end and middle marker icons, and the
	 * value 5 is one condition for filling the watch statistics panel.
	 */
	private int iType = 1;
	private int protocol_type = 0;
	private LatLng curPointLocation;
	private LatLng curPointCurLocation;
	private GoogleMap.OnInfoWindowClickListener mRouteInfoWindowClickListener;
	/**
	 * Handle of the latest history request; onDestroy cancels it if it has not finished.
	 */
	private RequestHandle requestHandle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pet_track_google);
		mContext = this;
		init();
	}

	@Override
	protected void onResume(){
		super.onResume();
		// Runs on every resume as well as from init, so a first start runs it twice; mMap is only
		// fetched while null, but the info window view is re-inflated and the wrapper
		// re-initialised on each call.
		initMapView();
	}
	
	@Override
	protected void onPause(){
		super.onPause();
		DialogUtil.dismiss();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops a history query still in flight when the activity goes away.
		if(requestHandle != null && !requestHandle.isFinished()){
			requestHandle.cancel(true);
		}
		LogUtil.i(this.getClass() + " onDestroy()");
		if(mGoogleApiClient != null){
			// Releases the location client built in mapLocation.
			mGoogleApiClient.disconnect();
		}
	}
	
	/**
	 * init
	 */
	private void init() {
		// initView must come first: the query reads the default window and sTrackerNo that it
		// sets.
		initView();
		initMapView();
		// The first load uses the defaults set in initView: today, from 00:00 to the current
		// time.
		getHistoricalGPSData();
	}
	
	/**
	 * initView 宠物追踪显示
	 */
	private void initView() {
		rlTopLay = (RelativeLayout) findViewById(R.id.rl_toplay);

		rlBack = (RelativeLayout) findViewById(R.id.rl_back);
		llDaySetting = (LinearLayout) findViewById(R.id.ll_day_setting);
		llBeginTimeSetting = (LinearLayout) findViewById(R.id.ll_begin_time_setting);
		llEndTimeSetting = (LinearLayout) findViewById(R.id.ll_end_time_setting);
		tvDay = (TextView) findViewById(R.id.tv_date_setting);
		tvBeginTime = (TextView) findViewById(R.id.tv_begin_time);
		tvEndTime = (TextView) findViewById(R.id.tv_end_time);
		tvTimeLong = (TextView) findViewById(R.id.tv_time_long);
		tvStepLong = (TextView) findViewById(R.id.tv_step_long);
		tvMileage = (TextView) findViewById(R.id.tv_mileage);
		tvCalorie = (TextView) findViewById(R.id.tv_calorie);
		

		// The overlay is inflated on its own and added to rlTopLay before being hidden; its
		// arrows, wheel rows and confirm button are then looked up inside it rather than in the
		// activity layout.
		vDataSetting = addDateSelectView();
		rlTopLay.addView(vDataSetting);
		vDataSetting.setVisibility(View.GONE);

		ivDateIndex = (ImageView) vDataSetting.findViewById(R.id.img_date);
		ivBeginTimeIndex = (ImageView) vDataSetting.findViewById(R.id.img_start);
		ivEndTimeIndex = (ImageView) vDataSetting.findViewById(R.id.img_end);
		llWheelDaySetting = (LinearLayout) vDataSetting.findViewById(R.id.ll_wheel_date);
		llWheelStartTimeSetting = (LinearLayout) vDataSetting.findViewById(R.id.ll_wheel_time_start);
		llWheelEndTimeSetting = (LinearLayout) vDataSetting.findViewById(R.id.ll_wheel_time_end);
		btnConfireSetting = (Button) vDataSetting.findViewById(R.id.btn_confire);
		
		// 初始化空白布局
		rlEmptyLayout = (RelativeLayout) findViewById(R.id.rl_empty);

		llWatchLayout = (LinearLayout) findViewById(R.id.ll_car_status);

		rlBack.setOnClickListener(this);
		llDaySetting.setOnClickListener(this);
		llBeginTimeSetting.setOnClickListener(this);
		llEndTimeSetting.setOnClickListener(this);
		btnConfireSetting.setOnClickListener(this);
		rlEmptyLayout.setOnClickListener(this);

		// 初始化选择天数、时间控件
		wvHourStart = (WheelView) findViewById(R.id.wv_hour_start);
		// Like wvHourStart above, these wheels are looked up through the activity rather than
		// vDataSetting; this reaches them because vDataSetting has already been added to rlTopLay
		// and so is part of the window's view tree.
		wvMinStart = (WheelView) findViewById(R.id.wv_min_start);
		wvHourEnd = (WheelView) findViewById(R.id.wv_hour_end);
		wvMinEnd = (WheelView) findViewById(R.id.wv_min_end);
		wvYear = (WheelView) findViewById(R.id.wv_year);
		wvMouth = (WheelView) findViewById(R.id.wv_month);
		wvDay = (WheelView) findViewById(R.id.wv_day);

		// 获取当前时刻
		Calendar calendar = Calendar.getInstance();
		// Default window is today from midnight up to the current minute; noOperate restores the
		// same defaults when the picker is dismissed.
		mDate = Utils.getDate(calendar);
		mTimeStart = "00:00";
		mTimeEnd = Utils.getTime(calendar);
		
		tvDay.setText(mDate);
		tvBeginTime.setText(mTimeStart);
		tvEndTime.setText(mTimeEnd);

		// Created with this activity as both its context and its callback target.
		wheelViewUtil = new WheelViewUtil(this, this);

		// Index 0 matches no case in setArrowUpIcon, so every wheel row and arrow ends up hidden.
		setArrowUpIcon(false, 0);
		// The date wheels open on today, the start wheels on 00:00 and the end wheels on the
		// current time, matching the default text set above.
		getDataPick();
		getStartTimePick();
		getEndTimePick();
		
		// With no current tracker, sTrackerNo stays empty and iType and protocol_type keep their
		// initial 1 and 0.
		mCurTracker = UserUtil.getCurrentTracker(mContext);
		if(mCurTracker != null){
			LogUtil.d("getCurrentTracker success." + mCurTracker.ranges);
			sTrackerNo = mCurTracker.device_sn;
			iType = mCurTracker.ranges; // 起点图标类型标识
			protocol_type = mCurTracker.protocol_type;// 协议类型
		}
	}
	
	/**
	 * 初始化地图
	 */
	private void initMapView(){
		MapsInitializer.initialize(mContext);
		// 展示地图控件
		if (mMap == null) {
			// The map is fetched from the fragment only while mMap is null; if getMap returns
			// null, setUpMap is skipped and the next resume tries again.
			mMap = ((SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.map)).getMap();
			if (mMap != null) {
				setUpMap();
			}
		}
		initMapInfoWindow();
		mapWrapperLayout = (MapWrapperLayout) findViewById(R.id.map_relative_layout);
		mapWrapperLayout.init(mMap, Utils.getPixelsFromDp(mContext, 39));
	}

	/**
	 * Configures a newly obtained map: hides zoom and compass controls, registers this activity
	 * for info windows and marker clicks, tracks zoom, and starts location.
	 */
	private void setUpMap() {
		// 设置地图缩放控件是否可用
		mMap.getUiSettings().setZoomControlsEnabled(false);
		// 设置指南针是否可以用
		mMap.getUiSettings().setCompassEnabled(false);
		mMap.setInfoWindowAdapter(this);
		mMap.setOnMarkerClickListener(this);
		mMap.setOnInfoWindowClickListener(this);
		mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
			
			@Override
			public void onMapClick(LatLng ll) {
				LogUtil.i("onMapClick():" + ll.latitude + " " + ll.longitude);
			}
		});
		// Camera events that come before the first fix leave zoom at its initial 15.
		mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {

			@Override
			public void onCameraChange(CameraPosition position) {
				if(bShowMarker){
					zoom = position.zoom;
				}
			}
		});
		mapLocation();
	}

	/**
	 * 地图定位相关
	 */
	private void mapLocation(){
		// Builds and connects the client only once; if setUpMap runs again for a newly obtained
		// map, the existing client is reconnected instead.
		if (mGoogleApiClient == null) {
			mGoogleApiClient = new GoogleApiClient.Builder(mContext)
					.addApi(LocationServices.API)
					.addConnectionCallbacks(this)
					.addOnConnectionFailedListener(this)
					.build();
			mGoogleApiClient.connect();
		} else {
			mGoogleApiClient.reconnect();
		}
	}

	/**
	 * get GeoCode From Location Name
	 * @param address
	 */
	private void getGeoCodeFromLocationName(String address){
		ProgressDialogUtil.show(mContext);
		HttpClientGoogleGeocode httpClientGoogleGeocode = new HttpClientGoogleGeocode();
		httpClientGoogleGeocode.getFromLocationName(address, mHandlerGoogleMap);
	}
	
	@Override
	public void onConnected(Bundle bundle) {
		LogUtil.i("onConnected()");
		// Updates go to onLocationChanged at the rates set in REQUEST, until the first fix.
		LocationServices.FusedLocationApi.requestLocationUpdates(
				mGoogleApiClient, REQUEST, this); // LocationListener
	}

	@Override
	public void onConnectionSuspended(int cause) {
		LogUtil.i("onConnectionSuspended()");
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		LogUtil.i("onConnectionFailed()");
	}

	@Override
	public void onLocationChanged(Location location) {
		LogUtil.i("onLocationChanged()");
		LogUtil.i("onLocationChanged():" + location.getLatitude() + " " + location.getLongitude());
		// The raw fix goes through the same Utils.getCorrectedLatLng conversion that route points
		// use before they are placed on the map.
		curPointCurLocation = Utils.getCorrectedLatLng(mContext, 
				location.getLatitude(), 
				location.getLongitude());
		// 只显示一次
		if(!bShowMarker){
			mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(curPointCurLocation, zoom));
			bShowMarker = true;
		}
		// Only the first fix is used, so the updates stop once it has come.
		LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
	}

	// 初始化InfoWindow控件
	private void initMapInfoWindow(){
		// One shared view serves every info window: getInfoWindow refills its title and snippet
		// for whichever marker the map asks about, so only one window's content exists at a time.
		mInfoWindowContent = LayoutInflater.from(mContext).inflate(
				R.layout.map_pop_info1, null);

		// 初始化控件
		tvMapPopTitle = (TextView) mInfoWindowContent
				.findViewById(R.id.map_info_title);
		tvMapPopSnippet = (TextView) mInfoWindowContent
				.findViewById(R.id.map_info_snippet);
	}
	
	/**
	 * Removes every marker from the map; routeMarkers and the start and end fields still refer to
	 * the removed markers until mapAddRouteOverlay rebuilds them.
	 */
	public void mapClearOverlay() {
		if (null != mMap) {
			mMap.clear();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			break;
		case R.id.ll_day_setting: // 日期设置
			daySetting();
			break;

		case R.id.ll_begin_time_setting: // 开始时间设置
			beginTimeSetting();
			break;
			
		case R.id.ll_end_time_setting: // 结束时间设置
			endTimeSetting();
			break;

		case R.id.btn_confire: // 确定
			// Hides the picker and the watch panel, removes the old route, then queries with
			// whatever window the wheels have set; a reply with an empty point list leaves the map
			// empty.
			vDataSetting.setVisibility(View.GONE);
			llWatchLayout.setVisibility(View.GONE);
			
			mapClearOverlay(); // 清除地图覆盖物
			getHistoricalGPSData();
			
			break;
			
		case R.id.rl_empty: // 空白布局
			noOperate();
			break;

		default:
			break;
		}
	}

	/**
	 * Dismisses the picker and discards any wheel choice by restoring the default window in the
	 * fields and text; the wheels keep their positions, so turning any one of them again rebuilds
	 * the value from all of its wheels.
	 */
	private void noOperate(){
		vDataSetting.setVisibility(View.GONE);
		
		Calendar calendar = Calendar.getInstance();
		mDate = Utils.getDate(calendar);
		mTimeStart = "00:00";
		mTimeEnd = Utils.getTime(calendar);
		
		tvDay.setText(mDate);
		tvBeginTime.setText(mTimeStart);
		tvEndTime.setText(mTimeEnd);
		
		setArrowUpIcon(false, 0);
	}
	
	/**
	 * Shows the overlay with only the date row and its arrow visible, the same rows
	 * setArrowUpIcon(true, 1) would leave showing.
	 */
	private void daySetting() {
		vDataSetting.setVisibility(View.VISIBLE);
		ivBeginTimeIndex.setVisibility(View.GONE);
		ivEndTimeIndex.setVisibility(View.GONE);
		ivDateIndex.setVisibility(View.VISIBLE);
		llWheelStartTimeSetting.setVisibility(View.GONE);
		llWheelEndTimeSetting.setVisibility(View.GONE);
		llWheelDaySetting.setVisibility(View.VISIBLE);
	}

	/**
	 * Shows the overlay with only the start time row and its arrow visible, as index 2 does in
	 * setArrowUpIcon.
	 */
	private void beginTimeSetting() {
		vDataSetting.setVisibility(View.VISIBLE);
		
		ivBeginTimeIndex.setVisibility(View.VISIBLE);
		ivEndTimeIndex.setVisibility(View.GONE);
		ivDateIndex.setVisibility(View.GONE);
		llWheelStartTimeSetting.setVisibility(View.VISIBLE);
		llWheelEndTimeSetting.setVisibility(View.GONE);
		llWheelDaySetting.setVisibility(View.GONE);
	}
	
	/**
	 * Shows the overlay with only the end time row and its arrow visible, as index 3 does in
	 * setArrowUpIcon.
	 */
	private void endTimeSetting() {
		vDataSetting.setVisibility(View.VISIBLE);
		
		ivBeginTimeIndex.setVisibility(View.GONE);
		ivEndTimeIndex.setVisibility(View.VISIBLE);
		ivDateIndex.setVisibility(View.GONE);
		llWheelStartTimeSetting.setVisibility(View.GONE);
		llWheelEndTimeSetting.setVisibility(View.VISIBLE);
		llWheelDaySetting.setVisibility(View.GONE);
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		
	}

	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}

	/**
	 * Returning a view here makes the map use it as the whole window, so getInfoContents is not
	 * consulted; a null title is shown as empty text, and the view is handed to mapWrapperLayout
	 * along with its marker.
	 */
	@Override
	public View getInfoWindow(Marker marker) {
		if (marker != null) {
			if (marker.getTitle() == null) {
				tvMapPopTitle.setText("");
			} else {
				tvMapPopTitle.setText(marker.getTitle());
			}
		}
		tvMapPopSnippet.setText(marker.getSnippet());

		mapWrapperLayout.setMarkerWithInfoWindow(marker, mInfoWindowContent);

		return mInfoWindowContent;
	}
	
	/**
	 * Only middle markers start an address lookup: list index i maps to route point i + 1, which
	 * is corrected and sent with mode 5 together with the marker itself. Returning false keeps the
	 * map's default action, which centres the marker and shows its info window straight away.
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		for(int i = 0; i < routeMarkers.size(); i++){
			if(marker.equals(routeMarkers.get(i))){
				// 中间点Marker对应的轨迹点下标(起点不在routeMarkers中)
				int position = i + 1;
				// With n points there are n - 2 middle markers, so for n = 5 the indexes i = 0 to
				// 2 give positions 1 to 3, all below 5, while the list is the one the markers were
				// drawn from.
				if(position < mRouteGPSList.size()){
					LatLng ll = Utils.getCorrectedLatLng(mContext, 
							mRouteGPSList.get(position).lat, 
							mRouteGPSList.get(position).lng);
					HttpClientGoogleGeocode httpClientGoogleGeocode = new HttpClientGoogleGeocode();
					httpClientGoogleGeocode.getFromLocation(5, marker, ll, mHandlerGoogleMap);
				}
			}
		}
		return false;
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
	}
	
	private void showInfoWindowRoute(Marker marker){
		marker.showInfoWindow();	
	}
	
	/**
	 * 历史轨迹线路轨迹显示
	 */
	public void mapAddRouteOverlay(){
		mapClearOverlay(); // 清除Marker信息
		routeMarkers.clear();
		int size = mRouteGPSList.size();
		for(int i = 0; i < size; i++){
			CurrentGPS data = mRouteGPSList.get(i);
			LatLng p = Utils.getCorrectedLatLng(mContext, data.lat, data.lng);
			String title = data.collect_datetime;
			if (i == 0) {
				// 地图锁定到起始点
				mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(p, zoom));
				markerRouteStart = mMap
						.addMarker(new MarkerOptions()
								.position(p)
								.icon(Utils.setRouteStartMarkerOptionsIcon2Google(iType))
								 .title(title));
				// Shown before any address has arrived, so it first carries only the title; an
				// info window does not redraw by itself, so it has to be shown again after a
				// snippet is set.
				markerRouteStart.showInfoWindow();
				getGeoCodeFromLocation(3, p);
			} else if (i == size - 1) {
				markerRouteEnd = mMap
						.addMarker(new MarkerOptions()
								.position(p)
								.icon(Utils.setRouteEndMarkerOptionsIcon2Google(iType))
								.title(title));
				getGeoCodeFromLocation(4, p);
			} else {
				// Middle markers are rotated by the point's direction, and their icon depends on
				// iType and the point's speed.
				MarkerOptions markerOptions = new MarkerOptions()
		        .position(p)
		        .rotation(data.direction)
		        .title(title);
				// The returned options object is the one used, so whatever
				// Utils.setMarkerOptions2Google returns replaces the one built above.
				markerOptions = Utils.setMarkerOptions2Google(1, iType, data.speed, markerOptions);
				Marker marker = mMap.addMarker(markerOptions);
				routeMarkers.add(marker);
			}
		}
	}
	
	/**
	 * getGeoCodeFromLocation 逆地址解析
	 * @param location
	 */
	private void getGeoCodeFromLocation(int mode, LatLng location){
		HttpClientGoogleGeocode httpClientGoogleGeocode = new HttpClientGoogleGeocode();
		httpClientGoogleGeocode.getFromLocation(mode, location,
				mHandlerGoogleMap);
	}

	@Override
	public void getWheelDay(String sDay) {
		
	}
	private WheelViewUtil wheelViewUtil = null;
	@Override
	public void getFenceRange(String sRange) {
		
	}

	@Override
	public void getWheelTime(String sTime) {
		
	}

	/**
	 * -------------------- 历史轨迹日期选择 --------------------
	 */
	private View addDateSelectView() {

		// Inflated without a parent, the view has no layout params of its own, so match-parent
		// ones are set here before rlTopLay adds it and the overlay covers that layout.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);

		View view = LayoutInflater.from(this).inflate(
				R.layout.layout_select_track_time, null);
		view.setLayoutParams(lp);
		return view;
	}

	/*
	 * 设置箭头指向的日期、时间
	 */
	private void setArrowUpIcon(boolean isShow, int index) {

		// Hides all three rows and arrows first, then shows only the pair for index 1 (date), 2
		// (start) or 3 (end); any other index leaves everything hidden.
		llWheelStartTimeSetting.setVisibility(View.GONE);
		llWheelEndTimeSetting.setVisibility(View.GONE);
		llWheelDaySetting.setVisibility(View.GONE);

		ivBeginTimeIndex.setVisibility(View.GONE);
		ivEndTimeIndex.setVisibility(View.GONE);
		ivDateIndex.setVisibility(View.GONE);

		switch (index) {
		case 1: // 日期
			llWheelDaySetting.setVisibility(View.VISIBLE);
			ivDateIndex.setVisibility(View.VISIBLE);

			break;

		case 2: // 开始时间
			llWheelStartTimeSetting.setVisibility(View.VISIBLE);

			ivBeginTimeIndex.setVisibility(View.VISIBLE);

			break;

		case 3: // 结束时间
			llWheelEndTimeSetting.setVisibility(View.VISIBLE);

			ivEndTimeIndex.setVisibility(View.VISIBLE);

			break;

		default:
			break;
		}

	}

	/*
	 * 日期选择
	 */
	private void getDataPick() {
		// Wheel items are zero-based offsets: year item = year - START_YEAR, so item 10 reads
		// 2000; month item = Calendar.MONTH, which is already zero-based; day item = day of month
		// - 1.
		Calendar c = Calendar.getInstance();
		int curYear = c.get(Calendar.YEAR);
		int curMonth = c.get(Calendar.MONTH); // 因为这个,月份要加1
		int curDate = c.get(Calendar.DATE);

		// Month numbers are kept as strings, so the tests below compare String.valueOf of the
		// month; February is the only month in neither list and takes the leap-year test.
		final String[] month_big = { "1", "3", "5", "7", "8", "10", "12" };
		final String[] month_little = { "4", "6", "9", "11" };
		final List<String> list_big = Arrays.asList(month_big);
		final List<String> list_little = Arrays.asList(month_little);

		// 年
		wvYear.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR));
		wvYear.setCyclic(true);// 是否可循环滑动
		wvYear.setLabel("");// 添加文字
		wvYear.setCurrentItem(curYear - START_YEAR);

		// 月
		wvMouth.setAdapter(new NumericWheelAdapter(1, 12));
		wvMouth.setCyclic(true);
		wvMouth.setLabel("");
		wvMouth.setCurrentItem(curMonth);// 初始化时显示的数据

		// 日
		wvDay.setCyclic(true);
		// 判断大小月及是否闰年, 用来确定天数
		if (list_big.contains(String.valueOf(curMonth + 1))) {
			wvDay.setAdapter(new NumericWheelAdapter(1, 31));
		} else if (list_little.contains(String.valueOf(curMonth + 1))) {
			wvDay.setAdapter(new NumericWheelAdapter(1, 30));
		} else {
			// 闰年
			if ((curYear % 4 == 0 && curYear % 100 != 0) || curYear % 400 == 0)
				wvDay.setAdapter(new NumericWheelAdapter(1, 29));
			else
				wvDay.setAdapter(new NumericWheelAdapter(1, 28));
		}
		wvDay.setLabel("");
		wvDay.setCurrentItem(curDate - 1);

		// 添加"年"监听
		OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				int year_num = newValue + START_YEAR;
				// 判断大小月及是否闰年,用来确定"日"的数据
				if (list_big.contains(String.valueOf(wvMouth.getCurrentItem() + 1))) {
					wvDay.setAdapter(new NumericWheelAdapter(1, 31));
				} else if (list_little.contains(String.valueOf(wvMouth
						.getCurrentItem() + 1)))
					wvDay.setAdapter(new NumericWheelAdapter(1, 30));
				else {
					if ((year_num % 4 == 0 && year_num % 100 != 0)
							|| year_num % 400 == 0)
						wvDay.setAdapter(new NumericWheelAdapter(1, 29));
					else
						wvDay.setAdapter(new NumericWheelAdapter(1, 28));
				}
				// A day past the new month's end becomes its last day.
				wvDay.setCurrentItem(Math.min(wvDay.getCurrentItem(), wvDay.getAdapter().getItemsCount() - 1));
				// The date text is rebuilt from all three wheels, not just the one that moved.
				mDate = getDate(wvYear, wvMouth, wvDay);
				tvDay.setText(mDate);
			}
		};
		// 添加"月"监听
		OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {
			// Changing the month re-sizes the day wheel; for example, day 31 with the month turned
			// to February of a common year has item 30 clamped to min(30, 27) = 27, which reads as
			// day 28.
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				int month_num = newValue + 1;
				// 判断大小月及是否闰年,用来确定"日"的数据
				if (list_big.contains(String.valueOf(month_num))) {
					wvDay.setAdapter(new NumericWheelAdapter(1, 31));
				} else if (list_little.contains(String.valueOf(month_num)))
					wvDay.setAdapter(new NumericWheelAdapter(1, 30));
				else {
					if (((wvYear.getCurrentItem() + START_YEAR) % 4 == 0 && (wvYear.getCurrentItem() + START_YEAR) % 100 != 0)
							|| (wvYear.getCurrentItem() + START_YEAR) % 400 == 0)
						wvDay.setAdapter(new NumericWheelAdapter(1, 29));
					else
						wvDay.setAdapter(new NumericWheelAdapter(1, 28));
				}
				// A day past the new month's end becomes its last day.
				wvDay.setCurrentItem(Math.min(wvDay.getCurrentItem(), wvDay.getAdapter().getItemsCount() - 1));
				mDate = getDate(wvYear, wvMouth, wvDay);
				tvDay.setText(mDate);
			}
		};
		// 日期
		OnWheelChangedListener wheelListener_day = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				mDate = getDate(wvYear, wvMouth, wvDay);

				tvDay.setText(mDate);
			}
		};
		wvYear.addChangingListener(wheelListener_year);
		wvMouth.addChangingListener(wheelListener_month);
		wvDay.addChangingListener(wheelListener_day);
	}

	/**
	 * Turns wheel items into year-month-day text with zero-padded month and day: month item 2
	 * gives 03 and day item 6 gives 07, and the year is item plus START_YEAR.
	 */
	public String getDate(WheelView wv_year, WheelView wv_month,
			WheelView wv_day) {
		DecimalFormat decimal = new DecimalFormat("00");
		return (wv_year.getCurrentItem() + START_YEAR) + "-"
				+ decimal.format((wv_month.getCurrentItem() + 1)) + "-"
				+ decimal.format((wv_day.getCurrentItem() + 1));
	}

	/*
	 * 开始时间选择
	 */
	private void getStartTimePick() {
		// 小时
		wvHourStart.setAdapter(new NumericWheelAdapter(0, 23));
		wvHourStart.setLabel("");
		wvHourStart.setCyclic(true);

		// 分钟
		wvMinStart.setAdapter(new NumericWheelAdapter(0, 59));
		wvMinStart.setLabel("");
		wvMinStart.setCyclic(true);

		// The start wheels open at 00:00, matching the default mTimeStart.
		int mMinute = 0;
		int mHour = 0;

		wvHourStart.setCurrentItem(mHour);
		wvMinStart.setCurrentItem(mMinute);

		// A change on either start wheel rebuilds mTimeStart from both wheels.
		wvHourStart.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				mTimeStart = getHourAndMintueDate(wvHourStart, wvMinStart);
				tvBeginTime.setText(mTimeStart);
			}
		});
		wvMinStart.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				mTimeStart = getHourAndMintueDate(wvHourStart, wvMinStart);
				tvBeginTime.setText(mTimeStart);
			}
		});
	}

	/**
	 * Wheel items equal the values because both adapters start at 0: hour item 9 and minute item 5
	 * give 09:05.
	 */
	private String getHourAndMintueDate(WheelView hour, WheelView mintue) {
		DecimalFormat decimal = new DecimalFormat("00");
		return decimal.format((hour.getCurrentItem())) + ":"
				+ decimal.format((mintue.getCurrentItem()));
	}

	/*
	 * 结束时间选择
	 */
	@SuppressLint("SimpleDateFormat")
	private void getEndTimePick() {
		// 小时
		wvHourEnd.setAdapter(new NumericWheelAdapter(0, 23));
		wvHourEnd.setLabel("");
		wvHourEnd.setCyclic(true);

		// 分钟
		wvMinEnd.setAdapter(new NumericWheelAdapter(0, 59));
		wvMinEnd.setLabel("");
		wvMinEnd.setCyclic(true);

		SimpleDateFormat sDateFormat_min = new SimpleDateFormat("mm");
		SimpleDateFormat sDateFormat_hour = new SimpleDateFormat("HH");
		Date curDate = new Date(System.currentTimeMillis());

		// The end wheels begin at the current hour and minute, to match mTimeEnd set from the same
		// clock in initView.
		int mMinute_e = Integer.parseInt(sDateFormat_min.format(curDate));
		int mHour_e = Integer.parseInt(sDateFormat_hour.format(curDate));

		wvHourEnd.setCurrentItem(mHour_e);
		wvMinEnd.setCurrentItem(mMinute_e);

		// A change on either end wheel rebuilds mTimeEnd from both wheels.
		wvHourEnd.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				mTimeEnd = getHourAndMintueDate(wvHourEnd, wvMinEnd);
				tvEndTime.setText(mTimeEnd);
			}
		});
		wvMinEnd.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				mTimeEnd = getHourAndMintueDate(wvHourEnd, wvMinEnd);
				tvEndTime.setText(mTimeEnd);
			}
		});

	}
	
	/**
	 * getHistoricalGPSData 获取历史轨迹信息
	 */
	private void getHistoricalGPSData(){
		// Only the two times are compared, since both bounds share mDate; when Utils.compareTime
		// returns a positive result for start against end, a toast is shown and no request is
		// sent.
		int result = Utils.compareTime(mTimeStart, mTimeEnd);
		if (result > 0) {
			ToastUtil.show(mContext, R.string.time_error);
		} else {
			String url = UserUtil.getServerUrl(mContext);
			// Both bounds use the same mDate, so a query never spans midnight; each bound is the
			// date, a space, then the time.
			final RequestParams params = HttpParams.getHistoricalGPSData(sTrackerNo, 
			mDate + " " + mTimeStart, mDate + " " + mTimeEnd);
			requestHandle = HttpClientUsage.getInstance().post(mContext,
					url, params, new AsyncHttpResponseHandlerReset() {
						@Override
						public void onStart() {
							super.onStart();
							// The progress dialog reports back to this activity through
							// onProgressDialogBack.
							ProgressDialogUtil.showNoCanceled(mContext,
									null,
									PetTrackGoogleActivity.this);
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] response) {
							super.onSuccess(statusCode, headers, response);
							// The body is parsed twice: first as the base object to read its code,
							// then, when the code is 0, as HistoryGPSData.
							ReBaseObj obj = 
									GsonParse.reBaseObjParse(new String(response));
							if (obj == null) {
								ToastUtil.show(mContext, R.string.parse_json_failed);
							} else {
								if (obj.code == 0) {
									HistoryGPSData data = GsonParse.gpsDataParse(new String(response));
									// A reply with no gps list changes neither mRouteGPSList nor
									// the map.
									if(data != null && data.gps != null){
										mRouteGPSList = data.gps;
										// Without a map yet (see initMapView) there is nothing to
										// draw on.
										if (mMap != null) {
											mapAddRouteOverlay(); // 地图Overlay
										}
										
										// The watch panel is filled only for iType 5 with a
										// protocol_type other than 5, 6 and 7; otherwise it keeps
										// its current visibility, which the confirm button sets to
										// GONE.
										if(iType == 5 && protocol_type != 5 && protocol_type != 6 && protocol_type != 7){
											setWatchView(data);
										}
									}
								} else { // if there is any error
									ToastUtil.show(mContext, R.string.trail_no);
								}
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] errorResponse, Throwable throwable) {
							super.onFailure(statusCode, headers, errorResponse,
									throwable);
							ToastUtil.show(mContext, R.string.net_exception);
						}

						@Override
						public void onFinish() {
							super.onFinish();
							// Runs after both success and failure, so the dialog from onStart is
							// always dismissed when the request ends.
							ProgressDialogUtil.dismiss();
						}
					});
		}
	}

	/**
	 * 手表佩戴状态和手表模式相关信息设置
	 */
	protected void setWatchView(HistoryGPSData data) {
		// Each figure is written with its number first and then overwritten with a dash
		// placeholder when it is 0. timeLong is divided by 60 using integer division, so 150 shows
		// as 2 h and 59 as 0 h; a negative timeLong matches neither branch and leaves the earlier
		// text.
		llWatchLayout.setVisibility(View.VISIBLE);
		int timelong = data.timeLong;
		int steps = data.steps;
		int mileage = data.mileage;
		int calorie = data.calorie;
		
		if(timelong > 0){
			tvTimeLong.setText(getResources().getString(R.string.time_long1) + (timelong/60) + " h");
		}
		tvStepLong.setText(
				getResources().getString(R.string.edit_step1) + steps);
		tvMileage.setText(
				getResources().getString(R.string.mileage) + mileage + " m");
		tvCalorie.setText(
				getResources().getString(R.string.calorie) + calorie + " cal");
		if(timelong == 0){
			tvTimeLong.setText(getResources().getString(R.string.time_long1) + " -- h");
		}
		if(steps == 0){
			tvStepLong.setText(
					getResources().getString(R.string.edit_step1) + " --");
		}
		if(mileage == 0){
			tvMileage.setText(
					getResources().getString(R.string.mileage) + " -- m");
		}
		if(calorie == 0){
			tvCalorie.setText(
					getResources().getString(R.string.calorie) + " -- cal");
		}
	}
	
	/**
	 * Geocode replies arrive here keyed by msg.what; the handler is created with the activity, so
	 * it runs them on the main thread, where the markers and views can be touched. For the start
	 * and end cases msg.obj is the address text, set as snippet and then re-shown; for 1008
	 * msg.obj is the tapped marker itself, which is only re-shown.
	 */
	private Handler mHandlerGoogleMap = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -1003: // 检索失败
				ToastUtil.show(mContext, R.string.search_fail);
				break;
			case -1004: // GEO检索失败
				// Unlike the -1003 case, this one also closes a progress dialog before the toast.
				ProgressDialogUtil.dismiss();
				ToastUtil.show(mContext, R.string.search_fail);
				break;
			case 1006: // 起点逆地址解析结果
				LogUtil.i(msg.obj.toString());
				markerRouteStart.setSnippet(msg.obj.toString());
				showInfoWindowRoute(markerRouteStart);
				break;

			case 1007: // 终点逆地址解析结果
				markerRouteEnd.setSnippet(msg.obj.toString());
				markerRouteEnd.showInfoWindow();
				break;

			case 1008: // 轨迹中间点逆地址解析结果
				showInfoWindowRoute((Marker) msg.obj);
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onProgressDialogBack() {
	}

}
