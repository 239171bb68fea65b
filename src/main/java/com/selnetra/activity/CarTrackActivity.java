/*
 * Shows the trips driven by the user's current tracker on one chosen day and draws a selected
 * trip's GPS route on a Baidu map. onCreate builds the views, map and location client in init,
 * then getOnedayTrack posts the day request. Its reply fills mCarTrackList through showDate, and
 * TrackListAdapter displays that list. Tapping a row goes through showOneTrack and
 * getOneTrackFromServer to drawTrack, which adds markers and line segments and then zooms with
 * setTrackOnMapCenter. Day paging, the calendar and the back key share the day text in
 * tvCurrentDay and the visibility of the two overlay views as their state, while the location
 * client keeps recentring the map on the phone.
 */
package com.selnetra.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.mapapi.utils.DistanceUtil;
import com.selnetra.adapter.TrackListAdapter;
import com.selnetra.hangtonggps_baidu.R;
import com.selnetra.http.AsyncHttpResponseHandlerReset;
import com.selnetra.http.HttpClientUsage;
import com.selnetra.http.HttpParams;
import com.selnetra.info.CarTrackInfo;
import com.selnetra.info.CarTrackListInfo;
import com.selnetra.info.CurrentGPS;
import com.selnetra.info.DriverDate;
import com.selnetra.info.HistoryGPSData;
import com.selnetra.info.ReBaseObj;
import com.selnetra.info.Tracker;
import com.selnetra.obd_optimize.StatisticalDiagramActivity;
import com.selnetra.utils.GsonParse;
import com.selnetra.utils.LogUtil;
import com.selnetra.utils.ProgressDialogUtil;
import com.selnetra.utils.ToastUtil;
import com.selnetra.utils.UserUtil;
import com.selnetra.utils.Utils;
import com.selnetra.view.CalendarView;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;

/**
 * InflateParams covers the overlays inflated with a null parent, and SimpleDateFormat covers the
 * formats built without an explicit locale.
 */
@SuppressLint({ "InflateParams", "SimpleDateFormat" })
public class CarTrackActivity extends Activity implements View.OnClickListener,
		ProgressDialogUtil.OnProgressDialogClickListener, OnGetGeoCoderResultListener, BaiduMap.OnMapLoadedCallback {
	// Serial of the current tracker, sent with every request; it stays empty when UserUtil returns
	// no tracker, and requests are still posted with the empty value.
	private String sTrackerNo = "";
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	// This same list instance is handed to TrackListAdapter, so it is cleared and refilled in
	// place and the adapter must be notified after each change.
	private List<CarTrackListInfo> mCarTrackList = new ArrayList<CarTrackListInfo>();
	// GPS fixes of the last trip whose reply parsed with a non-null gps list; drawTrack reads it
	// right after it is replaced.
	private List<CurrentGPS> mRouteGPSList;
	private Tracker mCurTracker;
	private Context mContext;
	private int iGetTrackTimes = 0;
	// Latest phone position in bd09ll, the coordinate type set in mapLocation, so it can go to the
	// map without conversion.
	private LatLng curPointCurLocation;
	// 定位相关
	private LocationClient mLocClient;
	// Held in a field so that onDestroy can unregister the same instance that mapLocation
	// registered.
	private MyLocationListennern myLocationListener = new MyLocationListennern();

	// 覆盖物相关
	private BitmapDescriptor bitmapDescriptorStart = BitmapDescriptorFactory.fromResource(R.drawable.icon_track_start);
	// The three icons are loaded once and reused for every marker: start for the first kept point,
	// end for the last, dot for all between.
	private BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.icon_track_dot);
	private BitmapDescriptor bitmapDescriptorEnd = BitmapDescriptorFactory.fromResource(R.drawable.icon_track_end);
	
	//初始化
	private RelativeLayout rlBack, rlDateSetting, rlToplay;
	private LinearLayout llstatus, llShowCalender;
	private ImageView ivShowCalender, ivLast, ivNext;
	private TextView tvCurrentDay, tvMileageDetails, tvTimeDetails, tvOil,
			tvEcnomicDriverPoint, tvSafeDriverPoint;
	// Both overlays are built in code and stacked in rlToplay; the back key and the arrow buttons
	// decide their action from whether these are visible.
	private View vDateSelect, vTrackList;
	private ListView lvCarTrackList;
	private TextView mTvMileage, mTvTime, mTvOil;
	private TrackListAdapter mTrackListAdapter;
	private CalendarView cvCalendar;
	private MapStatusUpdate msu;
	private SimpleDateFormat format;
	// Two fixed decimals, so a mileage of 3.456 is shown as "3.46".
	private final DecimalFormat mFloatFormat = new DecimalFormat("0.00");
	private String economicscore;
	private String safescore;
	private LinearLayout llEmpty, llTrackListEmpty;
	// Handle of the latest post, whether a day request or a trip request; only the request it
	// holds can be cancelled.
	private RequestHandle requestHandle;
    private int iType = 1;
	// Trips of the shown day as parsed; list row positions index straight into this list, because
	// showDate builds one row per element in the same order.
	List<CarTrackInfo.DriveTrailData> mDrivetraildata; 
	private DriverDate carDrivedate;
	private Polyline mPolyline;

	// Created in init with this activity as listener and destroyed in onDestroy; both result
	// callbacks have empty bodies.
	private GeoCoder mSearch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// init must run before the first request, because getOnedayTrack reads mContext at once
		// and its reply uses the adapter and overlay views set up in init.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_track_car);
		init();
		getOnedayTrack(Utils.getCurTime(mContext));
	}
	
	// Loads the trips of the day ending at datetime. requestHandle holds only the latest request,
	// so onDestroy can cancel only that one; a request still running is cancelled here first, so a
	// late reply cannot show another day.
	private void getOnedayTrack(String datetime) {
		if (requestHandle != null && !requestHandle.isFinished()) {
			requestHandle.cancel(true);
		}
		String url = UserUtil.getServerUrl(mContext);
		// datetime is the end of the range: the current time for today, or that day plus "
		// 23:59:59" for a past day.
		RequestParams params = HttpParams.getDriveTrail(sTrackerNo, datetime);//获取驾驶信息
		requestHandle = HttpClientUsage.getInstance().post(mContext, url, params,
				new AsyncHttpResponseHandlerReset() {

					@Override
					public void onStart() {
						super.onStart();
						// onFinish follows both success and failure, so the dialog shown here is
						// always dismissed there.
						ProgressDialogUtil.show(mContext);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] response) {
						super.onSuccess(statusCode, headers, response);
						// The body is decoded with the platform's default charset and parsed
						// twice: first only for the status code, then as a full CarTrackInfo when
						// the code is 0.
						ReBaseObj obj = GsonParse.reBaseObjParse(new String(
								response));
						// A body that does not parse at all empties and hides the list, leaving
						// the summary texts unchanged.
						if (obj == null) {
							mCarTrackList.clear();
							mTrackListAdapter.notifyDataSetChanged();
							vTrackList.setVisibility(View.GONE);
						} else if (obj.code == 0) {// 获取到驾驶信息
							CarTrackInfo carTrackInfo = GsonParse.carDateTrackParse(new String(response));
							if (carTrackInfo == null) {
								ToastUtil.show(mContext, R.string.parse_json_failed);
							} else {
								mDrivetraildata = carTrackInfo.driveTrailData;
								showDate();
							}
						} else {// 其他错误信息
							// For a non-zero code the map recentres on the phone, the list is
							// emptied and the server's message obj.what is shown.
							mapLocation();
							mCarTrackList.clear();
							mTrackListAdapter.notifyDataSetChanged();
							vTrackList.setVisibility(View.GONE);
							ToastUtil.show(mContext, obj.what);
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
						ProgressDialogUtil.dismiss();
					}

				});
	}

	/* 界面显示驾驶信息列表 */
	private void showDate() {
		// Reached when the code was 0 but the reply carried no trip array.
		if (mDrivetraildata == null) {
			LogUtil.v("parse json date errror");
			// The old rows no longer match mDrivetraildata.
			mCarTrackList.clear();
			mTrackListAdapter.notifyDataSetChanged();
			vTrackList.setVisibility(View.GONE);
		} else {
			mCarTrackList.clear();
			// Each trip becomes one row in order; spendtime and sumSpendtime are turned into
			// display text by Utils.StringtoTime, while mileage is kept as raw text.
			for (CarTrackInfo.DriveTrailData d : mDrivetraildata) {
				CarTrackListInfo lf = new CarTrackListInfo();
				lf.sStartAddr = d.start_addr;
				lf.sEndAddr = d.end_addr;
				lf.sStartTime = d.start_time;
				lf.sEndTime = d.end_time;
				lf.sMileage = "" + d.mileage;
				lf.sTime = Utils.StringtoTime("" + d.spendtime);
				lf.sumFuelConsumption = d.sumFuelConsumption;
				lf.sumMileage = d.sumMileage;
				lf.sumSpendtime = Utils.StringtoTime(d.sumSpendtime);
				lf.sOil = mFloatFormat.format(d.fuel_consumption);
				lf.sCarbonEmission = mFloatFormat.format(d.speed);
				mCarTrackList.add(lf);
			}
			
			if (mCarTrackList != null && mCarTrackList.size() > 0) {
				String sumFuelConsumption, sumMileage, sumSpendtime;
				// The day totals are read from the first trip only. With no trips, the summary
				// texts show "--".
				sumFuelConsumption = mCarTrackList.get(0).sumFuelConsumption;
				sumMileage = mCarTrackList.get(0).sumMileage;
				sumSpendtime = mCarTrackList.get(0).sumSpendtime;
				
				// A blank total shows "--"; otherwise Utils.format1 formats it and the unit is
				// appended, while the time total is shown exactly as converted.
				mTvOil.setText(Utils.isEmpty(sumFuelConsumption) ? "--" : Utils.format1(sumFuelConsumption) + "L");
				mTvMileage.setText(Utils.isEmpty(sumMileage) ? "--" : Utils.format1(sumMileage) + "KM");
				mTvTime.setText(sumSpendtime);
			} else {
				mTvOil.setText("--");
				mTvMileage.setText("--");
				mTvTime.setText("--");
			}

			mTrackListAdapter.notifyDataSetChanged();

			// 显示轨迹列表
			if (mDrivetraildata.size() > 0
					&& vTrackList.getVisibility() == View.GONE) {
				vTrackList.setVisibility(View.VISIBLE);
			}
		}
	}

	// Sets up the map, the geocoder, the status bar, the buttons, both overlays and the calendar,
	// then reads the current tracker and starts locating.
	@SuppressLint("NewApi")
	public void init() {
		// 地图初始化
		mMapView = (MapView) findViewById(R.id.bmap_view);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setOnMapLoadedCallback(this);
		// 隐藏指南针
		mBaiduMap.getUiSettings().setCompassEnabled(false);
		// 调整界面显示放大级别
		msu = MapStatusUpdateFactory.zoomTo(17.0f);
		mBaiduMap.setMapStatus(msu);
		// 隐藏百度缩放自带控件
		mMapView.showZoomControls(false);
		// 进入首页时调整地图放大大小
		MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.zoomTo(14.0f);
		mBaiduMap.animateMapStatus(mapStatusUpdate);

		// Set here, before the calendar callback and any request that uses it can run.
		mContext = this;
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
		// 地图点击事件处理
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			public boolean onMapPoiClick(MapPoi poi) {
				return false;
			}

			public void onMapClick(LatLng point) {
				LogUtil.v("on map click " + point.latitude + " "
						+ point.longitude);
			}
		});

		// 初始化状态栏
		llstatus = (LinearLayout) findViewById(R.id.ic_car_status);
		llstatus.setVisibility(View.GONE);// 初始化不显示状态栏条
		
		tvMileageDetails = (TextView) findViewById(R.id.tv_mileage_details);
		tvSafeDriverPoint = (TextView) findViewById(R.id.tv_safe_driving_score);
		tvTimeDetails = (TextView) findViewById(R.id.tv_time_details);
		tvOil = (TextView) findViewById(R.id.tv_oil_details);
		tvEcnomicDriverPoint = (TextView) findViewById(R.id.tv_economic_driving_score);

		ivLast = (ImageView) findViewById(R.id.iv_last_day);
		ivNext = (ImageView) findViewById(R.id.iv_next_day);
		tvCurrentDay = (TextView) findViewById(R.id.tv_current_day);
		ivShowCalender = (ImageView) findViewById(R.id.iv_show_calender);
		rlBack = (RelativeLayout) findViewById(R.id.rl_back);
		
		ivLast.setOnClickListener(this);
		ivNext.setOnClickListener(this);
		rlBack.setOnClickListener(this);
		rlDateSetting = (RelativeLayout) findViewById(R.id.rl_date_setting);
		llShowCalender = (LinearLayout) findViewById(R.id.rl_show_calender);
		rlDateSetting.setOnClickListener(this);
		llShowCalender.setOnClickListener(this);
		findViewById(R.id.iv_report).setOnClickListener(this);

		// 页面浮动布局容器
		rlToplay = (RelativeLayout) findViewById(R.id.rl_toplay);
		// The track list is added first and the date selector second, so the selector is drawn
		// above the list; both start hidden.
		vDateSelect = createDateSelectView();
		vTrackList = createTrackListView();
		rlToplay.addView(vTrackList);
		vTrackList.setVisibility(View.GONE);
		rlToplay.addView(vDateSelect);
		vDateSelect.setVisibility(View.GONE);

		
		//自定义日历控件
		cvCalendar = (CalendarView) findViewById(R.id.cv_calender);
		// With multi-select off, each tap picks one day and the callback below acts on it.
		cvCalendar.setSelectMore(false);
		cvCalendar.setOnItemClickListener(new CalendarView.OnItemClickListener() {
					@Override
					public void OnItemClick(Date selectedStartDate,
							Date selectedEndDate, Date downDate) {
						if (!cvCalendar.isSelectMore()) {
							// Choosing a day hides the calendar and status bar and clears the
							// drawn track before the new day's trips are requested.
							vDateSelect.setVisibility(View.GONE);
							llstatus.setVisibility(View.GONE);
							mapClearOverlay();
							SimpleDateFormat mday = new SimpleDateFormat("yyyy-MM-dd");
							String day = mday.format(downDate);
							showCalenderDay(day);
							//显示当天
							if (Utils.curDate2Day(mContext).equals(day)) {
								getOnedayTrack(Utils.getCurTime(mContext));//获取当天驾驶信息
                            }else {//获取选择的天的驾驶信息
								getOnedayTrack(day+" 23:59:59");
							}
						}
					}
				});
		llEmpty = (LinearLayout) findViewById(R.id.ll_empty);
		llEmpty.setOnClickListener(this);
		showCalenderDay(Utils.curDate2Day(this));
		
		
		// 定位初始化
		mCurTracker = UserUtil.getCurrentTracker(this);
		if (mCurTracker != null) {
			LogUtil.d("getCurrentTracker success." + mCurTracker.ranges);
			sTrackerNo = mCurTracker.device_sn;
			iType = mCurTracker.ranges;
			mapLocation();
		} else {
			mapLocation();
		}

	}

	/** 启动定位 */
	private void mapLocation() {
		// The client is created, configured and started only on the first call; later calls only
		// enable the layer and ask for a new fix, which arrives in MyLocationListennern.
		if (mLocClient == null) {
			BitmapDescriptor mCurLocationBd = BitmapDescriptorFactory.fromResource(R.drawable.icon_location);
			mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, mCurLocationBd));
			mBaiduMap.setMyLocationEnabled(true);
			mLocClient = new LocationClient(this);
			mLocClient.registerLocationListener(myLocationListener);
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);// 打开gps
			// bd09ll makes fixes come back in the map's own coordinates, so no conversion is
			// needed before showing them.
			option.setCoorType("bd09ll");// 设置坐标类型
			mLocClient.setLocOption(option);
			mLocClient.start();
		}

		mBaiduMap.setMyLocationEnabled(true);
		mLocClient.requestLocation();
	}

	/*
	 * 显示选中的日期
	 */
	private void showCalenderDay(String setDay) {
		String curDay = Utils.curDate2Day(this);
		if (curDay.equals(setDay)) {
			tvCurrentDay.setText(getResources().getString(R.string.today));
		} else {
			tvCurrentDay.setText(setDay);
		}
	}
	
	// Reads the label back as a yyyy-MM-dd day. A year-month label left by month paging has one
	// "-" and gets "-01" appended, so it becomes the first day of that month; the "today" string
	// becomes the current date.
	private String getCalenderDay() {
		String setDay = tvCurrentDay.getText().toString();
		if (Utils.getStrCount(setDay, "-") == 1) {
			setDay = setDay + "-01";
        }
		
		if(setDay.equals(getResources().getString(R.string.today)))
			setDay=Utils.curDate2Day(this);
		
		return setDay;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes when the trip list is showing; after a single track was opened, the list
		// is hidden, so back first brings the list back if the day has trips.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (vTrackList.getVisibility() == View.VISIBLE) {
				finish();
			} else if (mCarTrackList.size() > 0) {
				vTrackList.setVisibility(View.VISIBLE);
			} else {
				finish();
			}
		}
		return false;
	}

	@Override
	protected void onResume() {
		// The map view is told about each resume, as its lifecycle requires.
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		if (mSearch != null) {
			mSearch.destroy();
		}
		// 在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
		mMapView.onDestroy();
		super.onDestroy();
		// A pending request is cancelled so its callbacks do not update views of a destroyed
		// activity.
		if (requestHandle != null && !requestHandle.isFinished()) {
			requestHandle.cancel(true);
		}
		// 退出时销毁定位
		if (mLocClient != null) {
			// Stopping the client and removing the listener ends location callbacks that would
			// otherwise still move the map.
			mLocClient.stop();
			mLocClient.unRegisterLocationListener(myLocationListener);
			// 关闭定位图层
			mBaiduMap.setMyLocationEnabled(false);
		}
		LogUtil.i("onDestroy()");

	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Same rules as the back key in onKeyDown.
		case R.id.rl_back:
			if (vTrackList.getVisibility() == View.VISIBLE) {
				finish();
			} else if (mCarTrackList.size() > 0) {
				vTrackList.setVisibility(View.VISIBLE);
			} else {
				finish();
			}
			break;
		case R.id.iv_report:
			Intent intent = new Intent(CarTrackActivity.this, StatisticalDiagramActivity.class);
			startActivity(intent);
			break;
		// While the calendar is open the arrows page months, otherwise they step one day and load
		// it; either way the status bar is hidden and the drawn track cleared.
		case R.id.iv_last_day:
			if (vDateSelect.getVisibility() == View.VISIBLE) {
				calenderGoLastMouth();
			}else {
				getLastDayCarTrack();
			}
			llstatus.setVisibility(View.GONE);
			mapClearOverlay();
			break;
		case R.id.iv_next_day:
			if (vDateSelect.getVisibility() == View.VISIBLE) {
				calenderGoNextMouth();
			}else {
				getNextDayCarTrack();
			}
			llstatus.setVisibility(View.GONE);
			mapClearOverlay();
			break;
		// The calendar overlay is opened here and closed by tapping ll_empty or by picking a day.
		case R.id.rl_show_calender:
			vDateSelect.setVisibility(View.VISIBLE);
			break;
		case R.id.ll_empty:
			vDateSelect.setVisibility(View.GONE);
			break;
		default:
			break;

		}
	}
	/*
	 * 查看下一天的车辆轨迹
	 */
	private void getNextDayCarTrack() {
		// Going forward stops at today with a toast. Otherwise the label moves one day on and is
		// read back, so reaching today turns into the "today" label and is requested up to the
		// current time.
		if (getCalenderDay().equals(Utils.curDate2Day(this))) {   //today is last day
            ToastUtil.show(this, getResources().getString(R.string.today_is_lastday));
        }else {
        	showCalenderDay(Utils.getSpecifiedDayAfter(getCalenderDay()));
        	if (getCalenderDay().equals(Utils.curDate2Day(this))) {//显示当天
				getOnedayTrack(Utils.getCurTime(mContext));//获取当天驾驶信息
            }else {																		//获取选择的天的驾驶信息
				getOnedayTrack(getCalenderDay()+" 23:59:59");
			}
		}
	}
	/*
	 * 查看前一天的车辆轨迹
	 */
	private void getLastDayCarTrack() {
		// Going back has no lower limit; each step moves the label one day earlier and requests
		// that day up to 23:59:59, or up to now if it is today.
		showCalenderDay(Utils.getSpecifiedDayBefore(getCalenderDay()));
		if (getCalenderDay().equals(Utils.curDate2Day(this))) {//显示当天
			getOnedayTrack(Utils.getCurTime(mContext));//获取当天驾驶信息
		}else {																		//获取选择的天的驾驶信息
			getOnedayTrack(getCalenderDay()+" 23:59:59");
		}
	}

	private void showTrackList(Date data) {
		vDateSelect.setVisibility(View.GONE);
		if (vTrackList.getVisibility() == View.GONE) {
			vTrackList.setVisibility(View.VISIBLE);
		}

		// 获取当前时间，并格式化
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		SimpleDateFormat mhour = new SimpleDateFormat("hh:mm");
		SimpleDateFormat mday = new SimpleDateFormat("yyyy-MM-dd");

		String setDay = mday.format(data);
		String currentDay = mday.format(curDate);
		String currentHour = mhour.format(curDate);
		String datetime = "";
		if (setDay.equals(currentDay)) {
			datetime = currentDay + currentHour;
		} else {
			datetime = setDay + "23:59";
		}

		LogUtil.v("click time is " + datetime);

		// 装载数据
		mCarTrackList.clear();

		CarTrackListInfo lf2 = new CarTrackListInfo();
		lf2.sCarbonEmission = "2";
		lf2.sEndAddr = "北京天安门 服不服";
		lf2.sEndTime = "08:45";
		lf2.sStartAddr = "北京天安门 服不服";
		lf2.sStartTime = "08:45";

		mCarTrackList.add(lf2);
		mCarTrackList.add(lf2);
		mTrackListAdapter.notifyDataSetChanged();
	}

	/*
	 * 日历控件向往上前翻一个月
	 */
	private void calenderGoLastMouth() {
		// The label now holds the year-month text returned by the calendar; getCalenderDay reads
		// it as the first day of that month.
		String leftYearAndmonth = cvCalendar.clickLeftMonth();
		
		tvCurrentDay.setText(leftYearAndmonth);
	}

	/*
	 * 日历控件向往下后翻一个月
	 */
	private void calenderGoNextMouth() {
		// Forward paging only happens while the label's year or month differs from today's,
		// compared as the fields split on "-", so the calendar cannot page past the current month.
		String carlenderday = getCalenderDay();
		String curday = Utils.curDate2Day(this);
		String[] carlenderdayArray = carlenderday.split("-");
		String[] curdayArray = curday.split("-");
		if (!carlenderdayArray[0].equals(curdayArray[0])
				|| !carlenderdayArray[1].equals(curdayArray[1])) {
			String rightYearAndmonth = cvCalendar.clickRightMonth();
			tvCurrentDay.setText(rightYearAndmonth);
		}
	}

	@Override
	public void onProgressDialogBack() {
		LogUtil.i("onProgressDialogBack()");

	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {

	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {

	}

	// Inflated with a null parent, so the fill-parent layout params are set here before the view
	// goes into rlToplay.
	private View createTrackListView() {
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		View view = LayoutInflater.from(this).inflate(R.layout.layout_car_track_list, null);
		view.setLayoutParams(lp);
		lvCarTrackList = (ListView) view.findViewById(R.id.lv_track_list);
		lvCarTrackList.setVerticalScrollBarEnabled(false);

		mTvMileage = (TextView) view.findViewById(R.id.tv_mileage);
		mTvTime = (TextView) view.findViewById(R.id.tv_time);
		mTvOil = (TextView) view.findViewById(R.id.tv_oil);

		mTrackListAdapter = new TrackListAdapter(this, mCarTrackList);
		lvCarTrackList.setAdapter(mTrackListAdapter);

		// The tapped row position is passed straight on as the index into mDrivetraildata.
		lvCarTrackList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				showOneTrack(position);
			}
		});

		return view;
	}
	

	// Shows the status bar with the trip's mileage, time and fuel from the day data right away,
	// while the GPS request runs; the two scores arrive with that request's reply.
	private void showOneTrack(int position) {
		// 显示状态栏
		llstatus.setVisibility(View.VISIBLE);
		getOneTrackFromServer(position);
		if (mDrivetraildata.get(position).start_time!=null) {
			String s=mDrivetraildata.get(position).start_time.split(" ")[1];
		}

		tvMileageDetails.setText(mFloatFormat.format(mDrivetraildata.get(position).mileage)+" KM");
		tvTimeDetails.setText(Utils.StringtoTime(""+mDrivetraildata.get(position).spendtime));
		tvOil.setText(mFloatFormat.format(mDrivetraildata.get(position).fuel_consumption)+" L");
		//用户点击某轨迹时，隐藏列表显示轨迹状态栏
		vTrackList.setVisibility(View.GONE);
	}
	
	//加载某一天的某轨迹
		private void getOneTrackFromServer(int position) {
			// The trip's own start and end times bound the GPS query, so only the fixes of that
			// trip are returned.
			String starttime = mDrivetraildata.get(position).start_time;
			String endtime = mDrivetraildata.get(position).end_time;
			String url = UserUtil.getServerUrl(mContext);
			
			RequestParams params = HttpParams.getHistoricalGPSData(sTrackerNo, starttime, endtime);//获取该轨迹的GPS数据
			requestHandle = HttpClientUsage.getInstance().post(mContext, url, params,
					new AsyncHttpResponseHandlerReset() {
				@Override
				public void onStart() {
					super.onStart();
					ProgressDialogUtil.show(mContext);
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] response) {
					super.onSuccess(statusCode, headers, response);
					ReBaseObj obj = GsonParse.reBaseObjParse(new String(response));
					// An unparseable body or an error code clears the map; a code-0 reply whose
					// data or gps is null changes nothing.
					if (obj == null) {
						mBaiduMap.clear();
					} else if (obj.code == 0) {// 获取到轨迹数据
						HistoryGPSData data = GsonParse.gpsDataParse(new String(response));
						if (data != null && data.gps != null) {
							mRouteGPSList = data.gps;
							// The scores are shown as plain text of whatever values were parsed,
							// before the route is drawn.
							tvEcnomicDriverPoint.setText(""+data.economicscore);
							tvSafeDriverPoint.setText(""+data.safescore);
							drawTrack();
						}
					} else {// 其他错误信息
						mBaiduMap.clear();
						ToastUtil.show(mContext, R.string.trail_no);
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable throwable) {
					super.onFailure(statusCode, headers, errorResponse, throwable);
					ToastUtil.show(mContext, R.string.net_exception);
				}

				@Override
				public void onFinish() {
					super.onFinish();
					ProgressDialogUtil.dismiss();
				}

			});
		}

	private View createDateSelectView() {
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		View view = LayoutInflater.from(this).inflate(R.layout.layout_calender, null);
		view.setLayoutParams(lp);
		return view;
	}


	// 绘制轨迹
	private void drawTrack() {
		mBaiduMap.clear();
		List<LatLng> points = new ArrayList<LatLng>();
		List<LatLng> tmpPoints = new ArrayList<LatLng>();

		int gpsDateNum = mRouteGPSList.size();
		// 获取抽取频率
		int devideNum = 1;// 默认抽取频率为1，不抽取
		// Keeps at most 399 points for drawing. Above 200 points, only every devideNum-th point is
		// kept, with devideNum = count / 200 by integer division, and the last point. For 450
		// points, devideNum is 2 and indices 0, 2, ..., 448 and 449 give 226 points; 399 points
		// still give devideNum 1, so all 399 are kept.
		if (gpsDateNum > 200) {
			devideNum = gpsDateNum / 200;// 大于200个点，则进行抽取
		}
		LogUtil.v("gps date num is " + gpsDateNum);
		// 装载点数据
		for (int i = 0; i < gpsDateNum; i++) {
			// Index 0 always passes, so the first fix is always drawn, and the last fix is kept
			// too, so the end marker is where the trip ended.
			if (i % devideNum == 0 || i == gpsDateNum - 1) {
				// Fixes are treated as raw GPS coordinates and converted by
				// Utils.gpsConvert2BaiduPoint into the map's coordinate system.
				LatLng ll = Utils.gpsConvert2BaiduPoint(CoordinateConverter.CoordType.GPS, new LatLng(mRouteGPSList.get(i).lat,
						mRouteGPSList.get(i).lng));
				points.add(ll);
			}
		}
		LogUtil.v("points num is " + points.size());
		
		int size = points.size();

		// Zero kept points only happens when the trip has no fixes; then a toast is shown and
		// nothing is drawn.
		if (size == 0) {
			ToastUtil.show(mContext, getResources().getString(R.string.no_track_date));
		} else {
			// 画点
			for (int i = 0; i < size; i++) {
				LatLng ll = points.get(i);
				// 画点
				MarkerOptions markerOptions = new MarkerOptions().position(ll)
						.flat(true).period(100).perspective(false)
						.draggable(false);
				if (i == 0) {
					markerOptions.icon(bitmapDescriptorStart);
					mBaiduMap.addOverlay(markerOptions);

				} else if (i == size - 1) {
					markerOptions.icon(bitmapDescriptorEnd);
					mBaiduMap.addOverlay(markerOptions);

				} else {
					markerOptions.icon(bitmapDescriptor);
					mBaiduMap.addOverlay(markerOptions);
				}

				// 画线
				if (i >= 1) {
					tmpPoints.clear();
					tmpPoints.add(points.get(i));
					tmpPoints.add(points.get(i - 1));
					// 构建分段覆盖物的参数

					OverlayOptions ooPolyline = new PolylineOptions().width(5)
							.color(0xFF06C1AE).points(tmpPoints);
					mBaiduMap.addOverlay(ooPolyline);

				}

			}

			if (size > 0) {
				LatLng llBegin = points.get(0);
				// The map is centred on the middle kept point before zooming; with 226 kept points
				// that is index 113.
				LatLng llMid = points.get(size / 2);
				LatLng llEnd = points.get(size - 1);
				mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(llMid));
				setTrackOnMapCenter(llBegin, llMid, llEnd);
			}

		}

	}
	
	// Clears every overlay, markers and polylines alike; the null check guards calls made before
	// the map is obtained.
	public void mapClearOverlay() {
		if (mBaiduMap != null) {
			mBaiduMap.clear();
		}
	}

	/**
	 * 设置线路在地图中间
	 * 
	 * @param begin
	 * @param mid
	 * @param end
	 */

	private void setTrackOnMapCenter(LatLng begin, LatLng mid, LatLng end) {
		// Without a projection the zoom is left unchanged.
		Projection pj = mBaiduMap.getProjection();// 世界地理坐标与屏幕坐标的相互转换
		if (pj == null) {
			LogUtil.v("pp is null");
		} else {
			int level = 15;
			// Distances are metres from the middle point to the farther of the two ends, truncated
			// to int; with 1800 m to the start and 3200 m to the end, 3200 is used and the level
			// becomes 14.
			int distance1 = (int)DistanceUtil.getDistance(mid, begin);
			int distance2 = (int) DistanceUtil.getDistance(mid, end);
			if (distance1 > distance2) {
				distance2 = distance1;
			}
			int distance = distance2;
			
			LogUtil.v("distance is " + distance);
			
			// The thresholds are checked in rising order and each later match overrides the level
			// set before it, so the largest threshold passed wins. For 3000 m the level is 14 and
			// for 12000 m it is 12. Up to 2500 m the level is 15.
			if (distance > 1000) {
					level = 15;
			}
			if (distance > 2500) {
				level = 14;
			}
			if (distance > 5000) {
				level = 13;
			}
			if (distance > 10000) {
				level = 12;
			}
			if (distance > 25000) {
				level = 11;
			}
			if (distance > 50000) {
				level = 10;
			}
			if (distance > 100000) {
				level = 9;
			}
			if (distance > 250000) {
				level = 8;
			}
			if (distance > 500000) {
				level = 7;
			}
			if (distance > 1000000) {
				level = 6;
			}

			LogUtil.v("distance level is " + level);

			MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
					.zoomTo(level);
			mBaiduMap.animateMapStatus(mapStatusUpdate);
			
		}

	}
	
	/**
	 * 获取某辆车在某天的驾驶信息
	 * 
	 * @param date
	 *            日期
	 */
	private void getCarTrackInfo(String date) {
		LogUtil.i("sTrackerNo is:" + sTrackerNo);
		String url = UserUtil.getServerUrl(this);
		RequestParams params = HttpParams.getDriveTrail(sTrackerNo, date+" 23:59");
		requestHandle = HttpClientUsage.getInstance().post(this, url, params,
				new AsyncHttpResponseHandlerReset() {

					@Override
					public void onStart() {
						super.onStart();
						ProgressDialogUtil.show(CarTrackActivity.this);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] response) {
						super.onSuccess(statusCode, headers, response);
						ReBaseObj obj = GsonParse.reBaseObjParse(new String(
								response));
						if (obj == null) {
						} else if (obj.code == 0) {
							CurrentGPS gps = GsonParse
									.currentGPSParse(new String(response));
						} else {
							if (obj.what != null) {
								ToastUtil.show(CarTrackActivity.this, obj.what);
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] errorResponse, Throwable throwable) {
						super.onFailure(statusCode, headers, errorResponse,
								throwable);
						ToastUtil.show(CarTrackActivity.this, R.string.net_exception);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						ProgressDialogUtil.dismiss();
					}

				});
	}
	
	@Override
	public void onMapLoaded() {
	}

	/**
	 * 定位SDK监听函数
	 */
	private class MyLocationListennern implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {

			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null) {
				ToastUtil.show(CarTrackActivity.this, R.string.location_fail);
				return;
			}

			// Stored so the map can be moved to the phone's latest position in bd09ll.
			curPointCurLocation = new LatLng(location.getLatitude(),
					location.getLongitude());
			LogUtil.i("location result: " + location.getLatitude() + " "
					+ location.getLongitude() + " ");
			// The latest fix is stored through UserUtil and shown on the my-location layer before
			// the map recentres on it.
			UserUtil.setLocationLatLng(CarTrackActivity.this, location.getLatitude(), location.getLongitude());
			mBaiduMap.setMyLocationData(new MyLocationData.Builder().latitude(location.getLatitude())
					.longitude(location.getLongitude()).build());
			// 移动到定位位置
			mBaiduMap.animateMapStatus(MapStatusUpdateFactory
					.newLatLng(curPointCurLocation));
		}

		@Override
		public void onConnectHotSpotMessage(String connectWifiMac, int hotSpotState) {
		}
	}
}
