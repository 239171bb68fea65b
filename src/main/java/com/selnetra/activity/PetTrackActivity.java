/*
 * Shows a tracker's recorded route for one chosen day and time span on a Baidu map. init wires the
 * views and the date and time wheels, and sets the default range to today from 00:00 to now. When
 * a current tracker is stored, init fetches that tracker's route at once; otherwise it centres the
 * map on the phone's own fix. The wheels write mDate, mTimeStart and mTimeEnd, which the confirm
 * button sends to the server. The reply is drawn as one marker per point, and tapping a marker
 * reverse-geocodes that point so the geocoder callback can open an info window built from the same
 * list index.
 */
package com.selnetra.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.selnetra.hangtonggps_baidu.R;
import com.selnetra.http.AsyncHttpResponseHandlerReset;
import com.selnetra.http.HttpClientUsage;
import com.selnetra.http.HttpParams;
import com.selnetra.info.CurrentGPS;
import com.selnetra.info.HistoryGPSData;
import com.selnetra.info.ReBaseObj;
import com.selnetra.info.Tracker;
import com.selnetra.utils.GsonParse;
import com.selnetra.utils.LogUtil;
import com.selnetra.utils.ProgressDialogUtil;
import com.selnetra.utils.ToastUtil;
import com.selnetra.utils.UserUtil;
import com.selnetra.utils.Utils;
import com.selnetra.utils.WheelViewUtil;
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
 * Serves as click listener for its own views, as the WheelViewUtil and progress-dialog callback
 * target, and as the geocoder result listener; the wheel-util callbacks below do nothing.
 */
public class PetTrackActivity extends Activity implements View.OnClickListener,
	WheelViewUtil.OnWheeClicked,ProgressDialogUtil.OnProgressDialogClickListener, OnGetGeoCoderResultListener{

	
	private RelativeLayout rlTopLay;
	private RelativeLayout rlBack;
	private Button btnConfireSetting;
	/**
	 * Inflated overlay holding the three wheel panels and the confirm button; hidden until one of
	 * the setting rows is tapped.
	 */
	private View vDataSetting = null;
	
	/**
	 * 设置日期
	 */
	private LinearLayout llDaySetting;
	private LinearLayout llBeginTimeSetting;
	private LinearLayout llEndTimeSetting;
	private LinearLayout llWheelDaySetting,llWheelStartTimeSetting;
	private LinearLayout llWheelEndTimeSetting;
	private ImageView ivDateIndex,ivBeginTimeIndex,ivEndTimeIndex;
	private RelativeLayout rlEmptyLayout;
	private LinearLayout llWatchLayout;
	
	
	private TextView tvDay,tvBeginTime,tvEndTime;
	private TextView tvTimeLong,tvStepLong,tvMileage,tvCalorie;
	
	/**
	 * Sent as the tracker id in the track request; stays empty when no current tracker is stored.
	 */
	private String sTrackerNo = ""; // 当前选中追踪器ID
	private Tracker mCurTracker; // 当前追踪器信息
	
	private WheelView wvHourStart,wvMinStart,wvHourEnd,wvMinEnd;
	private WheelView wvYear,wvMouth,wvDay;
	private WheelViewUtil wheelViewUtil;
	
	/**
	 * Date part of the request, written by the date wheels as yyyy-MM-dd, for example
	 * "2024-02-09".
	 */
	private String mDate;
	/**
	 * Start and end as HH:mm strings; the wheel listeners rewrite them and the labels together.
	 */
	private String mTimeStart;
	private String mTimeEnd;
	
	/**历史轨迹Map**/
	private MapView mMapView=null;
	private GeoCoder mSearch = null; // 搜索模块，也可去掉地图模块独立使用
	private BaiduMap mBaiduMap = null; // 百度地图控制器
	private MapStatusUpdate msu;
	
	private View mInfoWindowContent;
	private InfoWindow mLocationInfoWindow; // 位置窗口
	private TextView tvMapPopTitle;
	private TextView tvMapPopSnippet;
	private InfoWindow.OnInfoWindowClickListener mRouteInfoWindowClickListener;
	
	/***历史轨迹地图addOverlay**/
	private List<CurrentGPS> mRouteGPSList; // 历史轨迹数据
	/**
	 * Parallel to mRouteGPSList: the marker at index i was built from point i, which the marker
	 * click handler relies on to map a tapped marker back to its data.
	 */
	private List<Marker> routeMarkers = new ArrayList<Marker>();
	/**
	 * Index of the point whose address is being looked up; set before each reverseGeoCode call and
	 * read back in onGetReverseGeoCodeResult.
	 */
	private int iRoutePosition = 0;
	/**
	 * Copied from the tracker's ranges; chooses the route icons and, when it is 5, lets the
	 * summary panel show.
	 */
	private int iType = 1;
	
	/**
	 * Last phone fix, already in bd09ll coordinates.
	 */
	private LatLng curPointCurLocation;
	private LocationClient mLocClient;
	private MyLocationListennern myLocationListener = new MyLocationListennern();

	/**
	 * The year wheel's index 0 is START_YEAR, so year = index + START_YEAR; 2024 sits at index 34,
	 * and the wheel spans 111 years, both ends included.
	 */
	private static final int START_YEAR = 1990;
	private static final int END_YEAR = 2100;
	
	/**
	 * Kept so onDestroy can cancel a track request that has not finished.
	 */
	private RequestHandle requestHandle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before init, since init looks up its views.
		setContentView(R.layout.activity_track);
		init();
	}
	
	/**
	 * Built while the activity is constructed, so it handles messages on that thread's looper;
	 * message 1 carries a HistoryGPSData for the summary panel.
	 */
	Handler myHandler = new Handler() {  
        // 重写消息处理函数  
        public void handleMessage(Message msg) {  
            switch (msg.what) {  
            case 1:  
            	HistoryGPSData data = (HistoryGPSData)msg.obj;
            	setWatchView(data);
                break;
            }  
            super.handleMessage(msg);  
        }  
    }; 

	@SuppressLint("NewApi")
	public void init() {
		mMapView = (MapView) findViewById(R.id.bmap_view);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.getUiSettings().setCompassEnabled(false);
		// 设置地图默认缩放所到级别
		msu = MapStatusUpdateFactory.zoomTo(17);
		mBaiduMap.setMapStatus(msu);
				
		mMapView.showZoomControls(false);
		
		rlTopLay = (RelativeLayout)findViewById(R.id.rl_toplay);
		rlBack = (RelativeLayout)findViewById(R.id.rl_back);
			
		llDaySetting = (LinearLayout)findViewById(R.id.ll_day_setting);
		llBeginTimeSetting = (LinearLayout)findViewById(R.id.ll_begin_time_setting);
		llEndTimeSetting = (LinearLayout)findViewById(R.id.ll_end_time_setting);
		
		tvDay = (TextView)findViewById(R.id.tv_date_setting);
		tvBeginTime = (TextView)findViewById(R.id.tv_begin_time);
		tvEndTime = (TextView)findViewById(R.id.tv_end_time);
		
		tvTimeLong = (TextView)findViewById(R.id.tv_time_long);
		tvStepLong = (TextView)findViewById(R.id.tv_step_long);
		tvMileage = (TextView)findViewById(R.id.tv_mileage);
		tvCalorie = (TextView)findViewById(R.id.tv_calorie);
		
		// The overlay is inflated and added to the top layout first, then hidden, so the lookups
		// below and later visibility toggles find it in place.
		vDataSetting = addDateSelectView();
		rlTopLay.addView(vDataSetting);
		vDataSetting.setVisibility(View.GONE);
		
		ivDateIndex = (ImageView)vDataSetting.findViewById(R.id.img_date);
		ivBeginTimeIndex = (ImageView)vDataSetting.findViewById(R.id.img_start);
		ivEndTimeIndex = (ImageView)vDataSetting.findViewById(R.id.img_end);
		
		llWheelDaySetting = (LinearLayout)vDataSetting.findViewById(R.id.ll_wheel_date);
		llWheelStartTimeSetting = (LinearLayout)vDataSetting.findViewById(R.id.ll_wheel_time_start);
		llWheelEndTimeSetting = (LinearLayout)vDataSetting.findViewById(R.id.ll_wheel_time_end);
		btnConfireSetting = (Button)vDataSetting.findViewById(R.id.btn_confire);
		
		rlEmptyLayout = (RelativeLayout)findViewById(R.id.rl_empty);
		llWatchLayout = (LinearLayout)findViewById(R.id.ll_car_status);
		
		rlBack.setOnClickListener(this);
		
		llDaySetting.setOnClickListener(this);
		llBeginTimeSetting.setOnClickListener(this);
		llEndTimeSetting.setOnClickListener(this);
		btnConfireSetting.setOnClickListener(this);
		rlEmptyLayout.setOnClickListener(this);
		
		// Looked up through the whole window, whose hierarchy already includes vDataSetting at
		// this point.
		wvHourStart = (WheelView)findViewById(R.id.wv_hour_start);
		wvMinStart = (WheelView)findViewById(R.id.wv_min_start);
		wvHourEnd = (WheelView)findViewById(R.id.wv_hour_end);
		wvMinEnd = (WheelView)findViewById(R.id.wv_min_end);
		
		wvYear = (WheelView)findViewById(R.id.wv_year);
		wvMouth = (WheelView)findViewById(R.id.wv_month);
		wvDay = (WheelView)findViewById(R.id.wv_day);
		
		// Default range is today from midnight to the current time.
		Calendar calendar = Calendar.getInstance();
		mDate = Utils.getDate(calendar);
		mTimeStart = "00:00";
		mTimeEnd = Utils.getTime(calendar);
		
		tvDay.setText(mDate);
		tvBeginTime.setText(mTimeStart);
		tvEndTime.setText(mTimeEnd);
		
		wheelViewUtil = new WheelViewUtil(this,this);
		
		// Index 0 matches no case, so this hides every wheel panel and arrow indicator.
		setArrowUpIcon(false,0);
			
		// Each picker sets its wheel positions before adding its listeners, so these initial
		// positions fire no listener.
		getDataPick();
		getStartTimePick();
		getEndTimePick();
		
		mCurTracker = UserUtil.getCurrentTracker(this);
		if(mCurTracker != null){
			LogUtil.d("getCurrentTracker success." + mCurTracker.ranges);
			sTrackerNo = mCurTracker.device_sn;
			iType = mCurTracker.ranges;
			protocol_type = mCurTracker.protocol_type;
			
			// The geocoder exists only in this branch; mapAddRouteOverlay and the marker click
			// handler call it.
			mSearch = GeoCoder.newInstance();
			mSearch.setOnGetGeoCodeResultListener(this);
			
		    // The first fetch uses the default range set above.
		    getHistoricalGPSData();
		    
		    mRouteInfoWindowClickListener = new InfoWindow.OnInfoWindowClickListener() {
		        public void onInfoWindowClick() {
		        	mBaiduMap.hideInfoWindow();
		        }
		      };
		      
		      // A tapped marker is matched by its index in routeMarkers, and the point at the same
		      // index in mRouteGPSList is looked up.
		      mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
		    	    public boolean onMarkerClick(Marker marker) {
		    	    	for(int i=0; i<routeMarkers.size(); i++){
		    	    		boolean equals = marker.equals(routeMarkers.get(i));
		    	    		if(equals){
		    	    			LogUtil.i("equals");
		    	    			// The raw GPS point is converted the same way as when the marker
		    	    			// was placed, so the address matches the marker on screen.
		    	    			LatLng ll = Utils.gpsConvert2BaiduPoint(CoordinateConverter.CoordType.GPS, new LatLng(mRouteGPSList.get(i).lat, mRouteGPSList.get(i).lng));
		    	    			iRoutePosition = i;
		    	    			LogUtil.i("reverseGeoCode");
		    	    			mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ll));
		    	    			break;
		    	    		}
		    	    	}
		    	    	
		    	    	mRouteInfoWindowClickListener = new InfoWindow.OnInfoWindowClickListener() {
		    		        public void onInfoWindowClick() {
		    		        	mBaiduMap.hideInfoWindow();
		    		        }
		    		      };
		    			// Returning true consumes the click.
		    			return true;
		    	    }
		    	});
		}else{
			// Without a tracker there is no route to show, so the map centres on the phone
			// instead.
			mapLocation();
		}
	}
	
	@SuppressLint("SimpleDateFormat") 
	private void getEndTimePick() {
		  // Because the adapter starts at 0, a wheel index equals the hour or minute it shows.
		  wvHourEnd.setAdapter(new NumericWheelAdapter(0, 23));
		  wvHourEnd.setLabel("");// 添加文字
		  wvHourEnd.setCyclic(true);// 是否可循环滑动
		  
		  wvMinEnd.setAdapter(new NumericWheelAdapter(0, 59));
		  wvMinEnd.setLabel("");// 添加文字
		  wvMinEnd.setCyclic(true);// 是否可循环滑动
		  
		  // Current time as numbers, for example 13:45 puts the hour wheel at index 13 and the
		  // minute wheel at index 45.
		  SimpleDateFormat dateFormmat_minute = new SimpleDateFormat("mm");
		  SimpleDateFormat dateFormmat_hour = new SimpleDateFormat("HH");
		  
		  Date curDate = new Date(System.currentTimeMillis());
		  int mMinute_e = Integer.parseInt(dateFormmat_minute.format(curDate));
		  int mHour_e = Integer.parseInt(dateFormmat_hour.format(curDate));
		  
		  	wvHourEnd.setCurrentItem(mHour_e);// 初始化时显示的数据
			wvMinEnd.setCurrentItem(mMinute_e);
			
			wvHourEnd.addChangingListener(new OnWheelChangedListener() {

				@Override
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					mTimeEnd = getHourAndMintueDate(wvHourEnd, wvMinEnd);
					tvEndTime.setText(mTimeEnd);
				}
			});
			
			wvMinEnd.addChangingListener(new OnWheelChangedListener() {

				@Override
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					mTimeEnd = getHourAndMintueDate(wvHourEnd, wvMinEnd);
					tvEndTime.setText(mTimeEnd);
				}
			});   
	}
	
	/**
	 * Start wheels always begin at 00:00, matching the default mTimeStart.
	 */
	private void getStartTimePick() {
		  wvHourStart.setAdapter(new NumericWheelAdapter(0, 23));
		  wvHourStart.setLabel("");// 添加文字
		  wvHourStart.setCyclic(true);// 是否可循环滑动
		  
		  wvMinStart.setAdapter(new NumericWheelAdapter(0, 59));
		  wvMinStart.setLabel("");// 添加文字
		  wvMinStart.setCyclic(true);// 是否可循环滑动
		  
		  int mMinute;
		  int mHour;
		  
		  	mHour = 0;
			mMinute = 0;
			
			wvHourStart.setCurrentItem(mHour);// 初始化时显示的数据
			wvMinStart.setCurrentItem(mMinute);
			
			wvHourStart.addChangingListener(new OnWheelChangedListener() {

				@Override
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					mTimeStart = getHourAndMintueDate(wvHourStart, wvMinStart);
					tvBeginTime.setText(mTimeStart);
				}
			});
			
			wvMinStart.addChangingListener(new OnWheelChangedListener() {

				@Override
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					mTimeStart = getHourAndMintueDate(wvHourStart, wvMinStart);
					tvBeginTime.setText(mTimeStart);
				}
			}); 
	}
	
	/**
	 * Pads both wheel indexes to two digits, for example hour 7 and minute 5 give "07:05".
	 */
	private String getHourAndMintueDate(WheelView hour, WheelView mintue){
		  	String parten = "00";
	  	    DecimalFormat decimal=new DecimalFormat(parten);
		  	StringBuilder sb = new StringBuilder();
			sb.append(decimal.format(hour.getCurrentItem())).append(":");
			sb.append(decimal.format(mintue.getCurrentItem()));
			return sb.toString();
	}
	
	/**
	 * Sets up the year, month and day wheels at today and keeps the day wheel's length in step
	 * with the chosen month and year.
	 */
	private void getDataPick() {
		  // 获取系统时间
		  Calendar calendar = Calendar.getInstance();
		  int year = calendar.get(Calendar.YEAR);
		  // Calendar.MONTH is zero-based, which matches the month wheel, where index 0 shows 1.
		  int month = calendar.get(Calendar.MONTH);
		  int day = calendar.get(Calendar.DAY_OF_MONTH);
		 
		  // Months are held as strings and compared with String.valueOf(month + 1), so the month
		  // has to be the 1-based number.
		  String[] months_big = new String[]{ "1", "3", "5", "7", "8", "10","12"};  
		  String[] months_little = new String[]{ "4", "6", "9", "11"};  
		  
		  final List<String> list_big = Arrays.asList(months_big);  
		  final List<String> list_little = Arrays.asList(months_little);
		  // 年
		  wvYear.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR));// 设置"年"的显示数据
		  wvYear.setCyclic(true);// 可循环滚动
		  wvYear.setLabel("");// 添加文字
		  // Today's year minus START_YEAR gives its wheel index.
		  wvYear.setCurrentItem(year - START_YEAR);// 初始化时显示的数据
		 
		  // 月
		  wvMouth.setAdapter(new NumericWheelAdapter(1, 12));
		  wvMouth.setCyclic(true);
		  wvMouth.setLabel("");
		  wvMouth.setCurrentItem(month);// 初始化时显示的数据
		 
		  // 日
		  wvDay.setCyclic(true);
		  // 判断大小月及是否闰年,用来确定"日"的数据
		  if (list_big.contains(String.valueOf(month + 1))) {
			  wvDay.setAdapter(new NumericWheelAdapter(1, 31));
		  } else if (list_little.contains(String.valueOf(month + 1))) {
			  wvDay.setAdapter(new NumericWheelAdapter(1, 30));
		  } else {
			  // 闰年
			  if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0)
				  wvDay.setAdapter(new NumericWheelAdapter(1, 29));
			  else
				  wvDay.setAdapter(new NumericWheelAdapter(1, 28));
		  }
		  wvDay.setLabel("");
		  // Day of month is 1-based and the wheel index is 0-based, so day 9 sits at index 8.
		  wvDay.setCurrentItem(day - 1);
		 
		  OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {
		   public void onChanged(WheelView wheel, int oldValue, int newValue) {
		    // Rebuilds the day wheel for the new year; only February's length can change, for
		    // example 2024 gives 29 days and 2023 gives 28.
		    int year_num = newValue + START_YEAR;
		    // 判断大小月及是否闰年,用来确定"日"的数据
		    if (list_big.contains(String.valueOf(wvMouth.getCurrentItem() + 1))) {
		     wvDay.setAdapter(new NumericWheelAdapter(1, 31));
		    } else if (list_little.contains(String
		      .valueOf(wvMouth.getCurrentItem() + 1))) {
		     wvDay.setAdapter(new NumericWheelAdapter(1, 30));
		    } else {
		     if ((year_num % 4 == 0 && year_num % 100 != 0)
		       || year_num % 400 == 0)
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
		  
		  OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {
		   public void onChanged(WheelView wheel, int oldValue, int newValue) {
		    // Index 1 means February, so month_num 2 falls to the leap-year check against the year
		    // wheel's current value.
		    int month_num = newValue + 1;
		    // 判断大小月及是否闰年,用来确定"日"的数据
		    if (list_big.contains(String.valueOf(month_num))) {
		     wvDay.setAdapter(new NumericWheelAdapter(1, 31));
		    } else if (list_little.contains(String.valueOf(month_num))) {
		     wvDay.setAdapter(new NumericWheelAdapter(1, 30));
		    } else {
		     if (((wvYear.getCurrentItem() + START_YEAR) % 4 == 0 && (wvYear
		       .getCurrentItem() + START_YEAR) % 100 != 0)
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

		  // A day change needs no length check; only the date string is rebuilt.
		  OnWheelChangedListener wheelListener_day = new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				mDate = getDate(wvYear, wvMouth, wvDay);
				tvDay.setText(mDate);
			}
		  };

		  wvYear.addChangingListener(wheelListener_year);
		  wvMouth.addChangingListener(wheelListener_month);
		  wvDay.addChangingListener(wheelListener_day);
	}
	
	public String getDate(WheelView year, WheelView month, WheelView day){
		  // 格式化日期
		  	String parten = "00";
	  	    DecimalFormat decimal=new DecimalFormat(parten);
		  	StringBuilder sb = new StringBuilder();
		  	// Index offsets turn year 34, month 1, day 8 into "2024-02-09".
		  	sb.append((year.getCurrentItem() + START_YEAR)).append("-").append(decimal.format((month.getCurrentItem() + 1))).append("-").append(decimal.format((day.getCurrentItem() + 1)));
		  	return sb.toString();
	}
   
	
	/**
	 * Hides all three wheel panels and arrows, then shows the pair for index 1 (date), 2 (start)
	 * or 3 (end); any other index leaves all hidden.
	 */
	private void setArrowUpIcon(boolean isShow, int index){
		llWheelStartTimeSetting.setVisibility(View.GONE);
		llWheelEndTimeSetting.setVisibility(View.GONE);
		llWheelDaySetting.setVisibility(View.GONE);
		
		ivBeginTimeIndex.setVisibility(View.GONE);
		ivEndTimeIndex.setVisibility(View.GONE);
		ivDateIndex.setVisibility(View.GONE);
		switch (index) {
		case 1:
			llWheelDaySetting.setVisibility(View.VISIBLE);
			ivDateIndex.setVisibility(View.VISIBLE);
			break;
		case 2:
			llWheelStartTimeSetting.setVisibility(View.VISIBLE);
			ivBeginTimeIndex.setVisibility(View.VISIBLE);
			break;
		case 3:
			llWheelEndTimeSetting.setVisibility(View.VISIBLE);
			ivEndTimeIndex.setVisibility(View.VISIBLE);
			break;
		}
	}
	
	/**
	 * Centres the map on the phone's position, one fix per call, because the listener stops the
	 * client after each fix.
	 */
	private void mapLocation(){
		// The client and location icon are created once; later calls re-enable the layer, start
		// the client again when a fix stopped it, and ask for a new fix.
		if(mLocClient == null){
			BitmapDescriptor mCurLocationBd = BitmapDescriptorFactory
					.fromResource(R.drawable.icon_location);

			mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
				MyLocationConfiguration.LocationMode.NORMAL, true, mCurLocationBd));

			mBaiduMap.setMyLocationEnabled(true);
			mLocClient = new LocationClient(this);
			mLocClient.registerLocationListener(myLocationListener);
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);
			// Asking for bd09ll means the fix can go to the map without the GPS conversion used
			// for track points.
			option.setCoorType("bd09ll");
			mLocClient.setLocOption(option);
			mLocClient.start();
		}

		mBaiduMap.setMyLocationEnabled(true);
		if (!mLocClient.isStarted()) {
			mLocClient.start();
		}
		mLocClient.requestLocation();
	}
	
	private class MyLocationListennern implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Stopped on each fix, so mapLocation has to start the client again for the next one.
			mLocClient.stop();

			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null) {
				ToastUtil.show(PetTrackActivity.this, R.string.location_fail);
				return;
			}
			curPointCurLocation = new LatLng(location.getLatitude(), location.getLongitude());
			LogUtil.i("location result: "
					+ location.getLatitude() + " "
					+ location.getLongitude() + " ");

			// The fix is also stored through UserUtil for use outside this screen.
			UserUtil.setLocationLatLng(PetTrackActivity.this, location.getLatitude(),
				location.getLongitude());
			// The my-location layer shows the phone's position only once it is given the fix.
			mBaiduMap.setMyLocationData(new MyLocationData.Builder().latitude(location.getLatitude())
					.longitude(location.getLongitude()).build());

			// Animates the map centre to the fix without changing the zoom level.
			mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(curPointCurLocation));
			
		}

		public void onConnectHotSpotMessage(String connectWifiMac, int hotSpotState) {
		}

	}
	
	/**
	 * Full-size overlay for the date and time wheels, inflated without a parent so the layout
	 * params are set here.
	 */
	private View addDateSelectView() {
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		View view = LayoutInflater.from(this).inflate(R.layout.layout_select_track_time, null);
		view.setLayoutParams(lp);
		return view;
	}
	
	/**
	 * The map view is told about pause and resume so it follows the activity's lifecycle.
	 */
	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		// The geocoder exists only when a tracker was found in init, hence the null check.
		if (mSearch != null)
			mSearch.destroy();
		mMapView.onDestroy();
		super.onDestroy();
		// A track request still running is cancelled, so its reply does not reach this screen.
		if (requestHandle != null && !requestHandle.isFinished()) {
			requestHandle.cancel(true);
		}
		// 退出时销毁定位
		if (mLocClient != null) {
			mLocClient.stop();
			
			mLocClient.unRegisterLocationListener(myLocationListener);
			
			mBaiduMap.setMyLocationEnabled(false);
		}
		LogUtil.i("onDestroy()");
	}
	
	@Override
	public void onClick(View v) {
		// The confirm button, the empty area and the setting rows each drive the overlay; only
		// confirm sends a request.
		switch(v.getId()){
		case R.id.rl_back:
			finish();
			break;
		case R.id.ll_day_setting:
			daySetting();
			break;
		case R.id.ll_begin_time_setting:
			beginTimeSetting();
			break;
		case R.id.ll_end_time_setting:
			endTimeSetting();
			break;
		case R.id.btn_confire:
			// Confirm hides the overlay and the summary panel and clears every map overlay before
			// fetching, so the new route does not stack on the old one.
			vDataSetting.setVisibility(View.GONE);
			llWatchLayout.setVisibility(View.GONE);
			
			mBaiduMap.clear();
			getHistoricalGPSData();
			break;
		case R.id.rl_empty:
			noOperate();
			break;
		}
	}

	@Override
	public void getWheelTime(String hour) {
		
	}

	@Override
	public void getWheelDay(String day) {
		
	}

	@Override
	public void onProgressDialogBack() {
		LogUtil.i("onProgressDialogBack()");
	}

	
	private void getHistoricalGPSData(){
		// A positive result from Utils.compareTime for start against end stops the request and
		// shows a time error instead.
		int result = Utils.compareTime(mTimeStart, mTimeEnd);
		if(result > 0){
			ToastUtil.show(PetTrackActivity.this, R.string.time_error);
		}else{
			String url = UserUtil.getServerUrl(this);

			// Date and time are joined with a space, for example "2024-02-09 00:00" to "2024-02-09
			// 13:45".
			String sDateStart = mDate + " " + mTimeStart;
			String sDateEnd = mDate + " " + mTimeEnd;
			
			RequestParams params = HttpParams.getHistoricalGPSData(
					sTrackerNo, sDateStart, sDateEnd);
			
			requestHandle = HttpClientUsage.getInstance().post(this, url,
					params, new AsyncHttpResponseHandlerReset(){

						@Override
						public void onStart() {
							super.onStart();
							
							// The progress dialog cannot be cancelled; its back callback only
							// logs.
							ProgressDialogUtil.showNoCanceled(PetTrackActivity.this, null, PetTrackActivity.this);
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] response) {
							super.onSuccess(statusCode, headers, response);
							
							// The body is parsed twice: first for the status code, then for the
							// route data.
							ReBaseObj obj = GsonParse.reBaseObjParse(new String(response));
							if(null == obj){
								ToastUtil.show(PetTrackActivity.this, R.string.parse_json_failed);
							}else{
								// Code 0 means route data; any other code falls back to the
								// phone's location and a "no track" message.
								if(obj.code == 0){
									// 添加轨迹点标记
									HistoryGPSData data = GsonParse.gpsDataParse(new String(response));
									// A null parse or a null point list leaves the map as cleared.
									if (data != null && data.gps != null){
										mRouteGPSList = data.gps;
										mapAddRouteOverlay();
										
										// The summary panel is shown only for ranges 5 when the
										// protocol type is none of 5, 6 or 7; the data goes
										// through myHandler rather than straight to setWatchView.
										if(iType == 5 && protocol_type != 5 && protocol_type != 6 && protocol_type != 7){
											Message message = new Message(); 
											message.what = 1;
								            message.obj = data; 
								            myHandler.sendMessage(message); 
										}
									}
								}else{
									mapLocation();
									ToastUtil.show(PetTrackActivity.this, R.string.trail_no);
								}	
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] errorResponse, Throwable throwable) {
							super.onFailure(statusCode, headers, errorResponse, throwable);
							ToastUtil.show(PetTrackActivity.this, R.string.net_exception);
						}

						@Override
						public void onFinish() {
							super.onFinish();
							// Called after both success and failure, so the dialog is closed
							// either way.
							ProgressDialogUtil.dismiss();
						}
					});
		}
	}
	
	/**
	 * Fills the summary panel; a zero value shows "--" in place of the number.
	 */
	protected void setWatchView(HistoryGPSData data) {
    	llWatchLayout.setVisibility(View.VISIBLE);
	      	int timelong = data.timeLong;
	      	int steps = data.steps;
	      	int mileage = data.mileage;
	      	int calorie = data.calorie;
	      	
	      	if(timelong > 0)
	      		tvTimeLong.setText(getResources().getString(R.string.time_long1) + timelong / 60 + " h");
	      	tvStepLong.setText(getResources().getString(R.string.edit_step1) + steps);
	      	tvMileage.setText(getResources().getString(R.string.mileage) + mileage + " m");
	      	tvCalorie.setText(getResources().getString(R.string.calorie) + calorie + " cal");
	      	
	      	
	      	// A negative timelong matches neither branch and keeps the label's previous text.
	      	if(timelong == 0)
	      		tvTimeLong.setText(getResources().getString(R.string.time_long1) + " -- h");
	      	if(steps == 0)
	      		tvStepLong.setText(getResources().getString(R.string.edit_step1) + " --");
	      	if(mileage == 0)
	      		tvMileage.setText(getResources().getString(R.string.mileage) + " -- m");
	      	if(calorie == 0)
	      		tvCalorie.setText(getResources().getString(R.string.calorie) + " -- cal");
	}
	/**
	 * The start and end icons, chosen by the tracker's ranges for each route.
	 */
	private BitmapDescriptor bitmapDescriptorStart;
	private BitmapDescriptor bitmapDescriptorEnd;
	/**
	 * Builds one marker per track point, centres the map on the last one and looks up its address.
	 */
	private void mapAddRouteOverlay() {
		bitmapDescriptorStart = Utils.setRouteStartMarkerOptionsIcon2Baidu(iType);
		bitmapDescriptorEnd = Utils.setRouteEndMarkerOptionsIcon2Baidu(iType);
		// mRouteGPSList must be non-null here. An empty list adds no markers, leaves llLast null
		// and leaves the map where it was.
		int size = mRouteGPSList.size();
		LatLng llLast = null;
		
		// Only the marker list is reset here; removing the old overlays from the map is done by
		// the caller's mBaiduMap.clear().
		routeMarkers.clear();
		
		iRoutePosition = 0;
		
		for (int i = 0; i < size; i++) {
			CurrentGPS data = mRouteGPSList.get(i);
			LatLng ll = Utils.gpsConvert2BaiduPoint(CoordinateConverter.CoordType.GPS, new LatLng(data.lat, data.lng));
			
				// Overwritten on every pass, so after the loop llLast holds the last point, not
				// the first; the map is centred there and the last point is geocoded.
				llLast = ll;
				MarkerOptions markerOptions = new MarkerOptions().position(ll)
					.rotate(360.0F - data.direction).draggable(true);
				
				// The first point gets the start icon and the last the end icon; a single-point
				// route gets only the start icon, but its address is still looked up.
				if(i == 0){
					markerOptions.icon(bitmapDescriptorStart);
				}else if(i == size - 1){
					markerOptions.icon(bitmapDescriptorEnd);
				}else{
					// Middle points take an icon chosen by Utils from ranges and speed.
					markerOptions = Utils
							.setMarkerOptions2Baidu(
									1, iType, data.speed, markerOptions);
				}
				
				Marker marker = (Marker) mBaiduMap.addOverlay(markerOptions);
				routeMarkers.add(marker);
				
				// The last index is set before the lookup so the callback builds its window from
				// the last point.
				if(i == size - 1){
					iRoutePosition = size - 1;
					mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(llLast));
				}
		}
		
		// The map jumps to the last point, without animation, only when at least one point was
		// drawn.
		if (mBaiduMap != null && llLast != null) {
			
				mBaiduMap.setMapStatus(MapStatusUpdateFactory
						.newLatLng(llLast));
			
		}
	}

	@Override
	public void getFenceRange(String range) {
		
	}
	
	/**
	 * Tapping the empty area hides the overlay and puts the range back to today from 00:00 to now.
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
		
		setArrowUpIcon(false,0);
	}
	
	/**
	 * Shows the overlay with only the end-time wheels and arrow; beginTimeSetting and daySetting
	 * below do the same for their own panels.
	 */
	private void endTimeSetting(){
		vDataSetting.setVisibility(View.VISIBLE);
		ivBeginTimeIndex.setVisibility(View.GONE);
		ivEndTimeIndex.setVisibility(View.VISIBLE);
		ivDateIndex.setVisibility(View.GONE);
		
		llWheelStartTimeSetting.setVisibility(View.GONE);
		llWheelEndTimeSetting.setVisibility(View.VISIBLE);
		llWheelDaySetting.setVisibility(View.GONE);
	}
	
	private void beginTimeSetting(){
		vDataSetting.setVisibility(View.VISIBLE);
		ivBeginTimeIndex.setVisibility(View.VISIBLE);
		ivEndTimeIndex.setVisibility(View.GONE);
		ivDateIndex.setVisibility(View.GONE);
		
		llWheelStartTimeSetting.setVisibility(View.VISIBLE);
		llWheelEndTimeSetting.setVisibility(View.GONE);
		llWheelDaySetting.setVisibility(View.GONE);
	}
	
	private void daySetting(){
		vDataSetting.setVisibility(View.VISIBLE);
		ivBeginTimeIndex.setVisibility(View.GONE);
		ivEndTimeIndex.setVisibility(View.GONE);
		ivDateIndex.setVisibility(View.VISIBLE);
		
		llWheelStartTimeSetting.setVisibility(View.GONE);
		llWheelEndTimeSetting.setVisibility(View.GONE);
		llWheelDaySetting.setVisibility(View.VISIBLE);
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// The address comes from the geocoder; the title and position come from the point at
		// iRoutePosition.
		String strInfo = result.getAddress();
		// Title is the point's collection time followed by its speed formatted into the speed_unit
		// string.
		String sTitle = mRouteGPSList.get(iRoutePosition).collect_datetime + " " + getString(R.string.speed_unit,""+mRouteGPSList.get(iRoutePosition).speed);
		LogUtil.i(sTitle);
		LatLng ll = Utils.gpsConvert2BaiduPoint(CoordinateConverter.CoordType.GPS, new LatLng(mRouteGPSList.get(iRoutePosition).lat, mRouteGPSList.get(iRoutePosition).lng));
		mapAddRouteInfoWindow(sTitle, strInfo, ll);
	}
	
	/**
	 * Copied from the tracker's protocol_type in init; it gates the summary panel together with
	 * iType.
	 */
	private int protocol_type = 0;
	
	private void mapAddRouteInfoWindow(String title, String snippet, LatLng ll) {
			initMapInfoWindow();
	
			tvMapPopTitle.setText(title);
			tvMapPopSnippet.setText(snippet);
	
			// The window is drawn from a bitmap of the inflated view, placed 60 pixels up from the
			// point, and hidden when tapped.
			mLocationInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(mInfoWindowContent), ll, -60, mRouteInfoWindowClickListener);
	
			mBaiduMap.showInfoWindow(mLocationInfoWindow);
	}
	
	private void initMapInfoWindow() {
		// A fresh view is inflated on every call, so the title and snippet fields always point at
		// the view about to be shown.
		mInfoWindowContent = LayoutInflater.from(this).inflate(
				R.layout.map_pop_info1, null);
	
		tvMapPopTitle = (TextView) mInfoWindowContent
				.findViewById(R.id.map_info_title);
		tvMapPopSnippet = (TextView) mInfoWindowContent
				.findViewById(R.id.map_info_snippet);
	}
}
