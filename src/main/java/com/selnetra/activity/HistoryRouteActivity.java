/*
 * Shows one tracker's recorded positions for a chosen day and time range as markers on a Baidu
 * map, and shows the time, speed and address of a point in a popup. onCreate reads the Tracker
 * from the intent, builds the pickers and the map, then asks for history at once; the search
 * button clears the map and asks again. A successful reply replaces mGPSList, and addOverlayItems
 * adds one marker per point in the same order, so a marker's index in markers selects its point.
 * Reverse geocoding of the point at position returns asynchronously to onGetReverseGeoCodeResult,
 * which builds the popup.
 */
package com.selnetra.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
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
import com.selnetra.info.User;
import com.selnetra.utils.GsonParse;
import com.selnetra.utils.LogUtil;
import com.selnetra.utils.ProgressDialogUtil;
import com.selnetra.utils.ToastUtil;
import com.selnetra.utils.UserUtil;
import com.selnetra.utils.Utils;
import com.selnetra.utils.WheelViewUtil;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.Header;

/**
 * 历史轨迹
 *
 */
public class HistoryRouteActivity extends BaseActivity implements View.OnClickListener, OnGetGeoCoderResultListener,
		WheelViewUtil.OnWheeClicked, ProgressDialogUtil.OnProgressDialogClickListener {

	private BaiduMap mBaiduMap;
	private MapView mMapView;

	private TextView tvMapPopTitle;
	private TextView tvMapPopSnippet;
	private InfoWindow mLocationInfoWindow;
	private View mInfoWindowContent;
	private InfoWindow.OnInfoWindowClickListener mLocationInfoWindowClickListener;

	private TextView tvTimeStart;
	private TextView tvTimeEnd;
	private TextView tvDate;
	private Button btnSearch;
	
	//滚轮
	private WheelViewUtil wheelViewUtil;


	private GeoCoder mSearch;
	private Tracker mTracker;
	/**
	 * Kept index-aligned with mGPSList, so the marker at index i stands for point i.
	 */
	private List<Marker> markers = new ArrayList<Marker>();
	private String mTrackerNo;
	
	private String mDate;
	private String mTimeStart;
	private String mTimeEnd;

	/**
	 * Null until a reply with at least one point arrives; holds raw GPS coordinates, converted to
	 * Baidu coordinates each time they are drawn.
	 */
	private List<CurrentGPS> mGPSList;

	/**
	 * Index of the point whose address lookup is pending; set before each reverseGeoCode call and
	 * read back in the callback.
	 */
	private int position = 0;
	// 1 人，2 宠物， 3 汽车，4摩托车
	private int iType = 1;
	
	//record which time is change
	private boolean bStartTime = true;
	
	private BitmapDescriptor bdStart;
	private BitmapDescriptor bdEnd;
	/**
	 * Image of the most recent popup, recycled in onDestroy.
	 */
	private BitmapDescriptor bitmapDescriptor;
	
	// 数据请求
	private RequestHandle requestHandle;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.activity_history_route);

		// The "TRACKER" extra must be present, since its fields are read straight away.
		mTracker = (Tracker) this.getIntent().getSerializableExtra("TRACKER");
		mTrackerNo = mTracker.device_sn;
		// Must be set before init, because initMapView picks the start and end icons from it.
		iType = mTracker.ranges;
		
		wheelViewUtil = new WheelViewUtil(this, this);
		
		init();

		// The first request uses the defaults set in init: from midnight to the current time of
		// today.
		getHistoricalGPSData();
	}

	private void init() {
		getBaseTitleLeftBack().setOnClickListener(this);
		setBaseTitleText(R.string.locus);
		
		tvTimeStart = (TextView) findViewById(R.id.tv_time_start);
		tvTimeEnd = (TextView) findViewById(R.id.tv_time_end);
		tvDate = (TextView) findViewById(R.id.tv_date);
		btnSearch = (Button) findViewById(R.id.btn_search);

		tvTimeStart.setOnClickListener(this);
		tvTimeEnd.setOnClickListener(this);
		tvDate.setOnClickListener(this);
		btnSearch.setOnClickListener(this);

		// using current time
		Calendar calendar = Calendar.getInstance();
		mDate = Utils.getDate(calendar);
		mTimeStart = "00:00";
		
		mTimeEnd = Utils.getTime(calendar); 
		
		tvDate.setText(mDate);
		tvTimeStart.setText(this.getResources().getString(R.string.start) + mTimeStart);
		tvTimeEnd.setText(this.getResources().getString(R.string.end) + mTimeEnd);

		initMapView();
	}

	private void initMapView() {
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(17.0f);
		mBaiduMap.setMapStatus(msu);
		mMapView.showZoomControls(false);

		// 初始化搜索模块，注册事件监听
		mSearch = GeoCoder.newInstance();// 所有函数所在的对象,公共对象
		mSearch.setOnGetGeoCodeResultListener(this);
		
		//为地图设置点击事件监听器
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			
			@Override
			public boolean onMapPoiClick(MapPoi poi) {
				return false;
			}
			
			@Override
			public void onMapClick(LatLng latLng) {
				// 隐藏弹出的信息窗
				mBaiduMap.hideInfoWindow();
			}
		});
		
		//为地图设置覆盖物点击事件监听器
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			
			@Override
			public boolean onMarkerClick(Marker marker) {
				LogUtil.i("onMarkerClick()");
				// Finds which point was tapped by matching the marker against the list built in
				// addOverlayItems.
				int size = markers.size();
				for(int i = 0; i < size; i++) {
					if(marker.equals(markers.get(i))) {
						LogUtil.i("equals");
						LatLng ll = Utils.gpsConvert2BaiduPoint(CoordinateConverter.CoordType.GPS,
								new LatLng(mGPSList.get(i).lat, mGPSList.get(i).lng));
						// Stored before the lookup starts, so the callback reads the same point.
						position = i;
						LogUtil.i("reverseGeoCode");
						
						mSearch.reverseGeoCode(new ReverseGeoCodeOption()
						.location(ll));
						
						break;
					}
				}
				// Until a marker is tapped this is null, so the popup for the last point after a
				// load is built without a click listener.
				mLocationInfoWindowClickListener = new InfoWindow.OnInfoWindowClickListener() {
					public void onInfoWindowClick() {
						mBaiduMap.hideInfoWindow();
					}
				};
				
				// Returning true marks the tap as handled by this listener.
				return true;
			}
		});
		
		// Types 2 to 4 get their own start and end icons, any other the person's. The middle points
		// get their icons from Utils.setMarkerOptions2Baidu.
		if(1 == iType) {
			bdStart = BitmapDescriptorFactory.fromResource(R.drawable.peopleslows);
			bdEnd = BitmapDescriptorFactory.fromResource(R.drawable.peopleslowe);
		} else if(2 == iType) {
			bdStart = BitmapDescriptorFactory.fromResource(R.drawable.petslows);
			bdEnd = BitmapDescriptorFactory.fromResource(R.drawable.petslowe);
		} else if(3 == iType) {
			bdStart = BitmapDescriptorFactory.fromResource(R.drawable.carslows);
			bdEnd = BitmapDescriptorFactory.fromResource(R.drawable.carslowe);
		} else if(4 == iType) {
			bdStart = BitmapDescriptorFactory.fromResource(R.drawable.motoslows);
			bdEnd = BitmapDescriptorFactory.fromResource(R.drawable.motoslowe);
		} else {
			bdStart = BitmapDescriptorFactory.fromResource(R.drawable.peopleslows);
			bdEnd = BitmapDescriptorFactory.fromResource(R.drawable.peopleslowe);
		}
		
		User user = UserUtil.getUserInfo(this);
		// A zero latitude or longitude is taken as no saved position, and the map is not moved.
		if(0 != user.lat && 0 !=user.lng) {
			//地图移动到用户位置
			mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(user.lat, user.lng)));
		}
	}
	
	/**
	 * 创建弹出信息窗
	 */
	private void showInfoWindow(String title, String snippet, LatLng ll) {

		// A fresh view is inflated each time and turned into a bitmap, so the popup shows only the
		// text set here.
		mInfoWindowContent = LayoutInflater.from(this).inflate(R.layout.map_pop_info, null);
		tvMapPopTitle = (TextView) mInfoWindowContent.findViewById(R.id.map_info_title);
		tvMapPopSnippet = (TextView) mInfoWindowContent.findViewById(R.id.map_info_snippet);
		tvMapPopTitle.setText(title);
		tvMapPopSnippet.setText(snippet);
		// created and show InfoWindow
		bitmapDescriptor = BitmapDescriptorFactory.fromView(mInfoWindowContent);
		// The y offset of -60 raises the popup above the marker.
		mLocationInfoWindow = new InfoWindow(bitmapDescriptor, ll, -60, mLocationInfoWindowClickListener);
		mBaiduMap.showInfoWindow(mLocationInfoWindow);
	}
	
	private void clearMap() {
		if(null != mBaiduMap) {
			mBaiduMap.clear();
		}
	}
	
	//地理编码回调函数
	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		String msg = "";
		// On failure msg stays empty, so the popup still shows the time and speed with a blank
		// address.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			LogUtil.i(getString(R.string.search_fail));
		} else {
			msg = result.getAddress();
		}

		// mGPSList is non-null here because lookups start only after points are loaded.
		LogUtil.i(msg + " " + mGPSList.get(position).lat + " " + mGPSList.get(position).lng);
		
		
		// Title is the point's collection time followed by its speed in the speed_unit format.
		String sTitle = mGPSList.get(position).collect_datetime + " " +
				getString(R.string.speed_unit, mGPSList.get(position).speed);
		LogUtil.i(sTitle);
		
		LatLng ll = Utils.gpsConvert2BaiduPoint(CoordinateConverter.CoordType.GPS,
				new LatLng(mGPSList.get(position).lat, mGPSList.get(position).lng));
		
		showInfoWindow(sTitle, msg, ll);
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_title_back:
			this.finish();
			break;
			
		case R.id.tv_time_start:
			// Set before the wheel opens so getWheelTime knows which field the chosen time goes
			// to.
			bStartTime = true;
			wheelViewUtil.showTime(mTimeStart);
			break;
		
		case R.id.tv_time_end:
			bStartTime = false;
			wheelViewUtil.showTime(mTimeEnd);
			break;
			
		case R.id.tv_date:
			wheelViewUtil.showDay(mDate);
			break;
		
		case R.id.btn_search:
			// The old track is removed before asking, so it is gone even if the new reply is empty
			// or fails.
			clearMap();
			//对时间做判断
			getHistoricalGPSData();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		// The map view needs the activity's lifecycle passed on to it.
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
		mMapView.onDestroy();
		mSearch.destroy();
		super.onDestroy();
		
		// Both icons were created in onCreate, so they are non-null here.
		bdStart.recycle();
		bdEnd.recycle();
		if(null != bitmapDescriptor) {
			bitmapDescriptor.recycle();
		}
		// A history request still running is cancelled, so its reply does not reach this screen.
		if(null != requestHandle && !requestHandle.isFinished()) {
			requestHandle.cancel(true);
		}
	}

	@Override
	public void onProgressDialogBack() {
		LogUtil.i("onProgressDialogBack()");
		// Backing out of the progress dialog stops the request; onFinish then dismisses the
		// dialog.
		if(null != requestHandle && !requestHandle.isFinished()) {
			requestHandle.cancel(true);
		}
	}

	@Override
	public void getWheelDay(String sDay) {
		// Only stored; nothing is fetched until the search button is pressed.
		mDate = sDay;
		tvDate.setText(mDate);
	}

	@Override
	public void getWheelTime(String sTime) {
		if(bStartTime) {
			mTimeStart = sTime;
			tvTimeStart.setText(this.getResources().getString(R.string.start) + mTimeStart);
		} else {
			mTimeEnd = sTime;
			tvTimeEnd.setText(this.getResources().getString(R.string.end) + mTimeEnd);
		}
	}

	@Override
	public void getFenceRange(String sRange) {}

	/**
	 * 向地图添加marker点
	 */
	private void addOverlayItems() {
		// Callers pass a list with at least one point, so llLast is non-null by the end.
		int size = mGPSList.size();
		LatLng llLast = null;
		
		// Restarts the index alignment with mGPSList for the new track.
		markers.clear();
		
		position = 0;
		for (int i = 0; i < size; i++) {
			CurrentGPS data = mGPSList.get(i);

			LatLng ll = Utils.gpsConvert2BaiduPoint(CoordinateConverter.CoordType.GPS, new LatLng(data.lat, data.lng));
			
			// After the loop this holds the last point. The map is centred there
			// and reverse geocoding runs on it.
			llLast = ll;
			
			// rotate takes 360 minus the heading; a direction of 90 gives 270.
			MarkerOptions markerOptions = new MarkerOptions().position(ll)
					.rotate(360 - data.direction)
					.draggable(true);
			// With a single point, i is both 0 and size - 1; this branch comes first, so that
			// point gets the start icon.
			if(0 == i) {
				//start point
				markerOptions.icon(bdStart);
			} else if(i == size -1) {
				//end point
				markerOptions.icon(bdEnd);
			} else {
				// Middle points take their icon from speed and type through
				// Utils.setMarkerOptions2Baidu.
				markerOptions = Utils.setMarkerOptions2Baidu(1,
						iType, data.speed, markerOptions);
			}
			
			Marker marker = (Marker) mBaiduMap.addOverlay(markerOptions);

			markers.add(marker);
			
			// The last point's address is looked up, so its popup appears once a track loads.
			if(i == size -1) {
				position = size -1;
				mSearch.reverseGeoCode(new ReverseGeoCodeOption()
				.location(llLast));
			}
		}

		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(llLast));
	}
	
	/**
	 * 获取历史轨迹
	 */
	private void getHistoricalGPSData() {
		// A positive result from Utils.compareTime shows a time error and sends no request.
		int result = Utils.compareTime(mTimeStart, mTimeEnd);
		if(result > 0) {
			//时间错误
			ToastUtil.show(HistoryRouteActivity.this, R.string.time_error);
		} else {
			String url = UserUtil.getServerUrl(this);
			// Both ends share mDate, so a range never spans days; e.g. mDate, a space, then
			// "00:00".
			String sDateStart = mDate + " " + mTimeStart;
			String sDateEnd = mDate + " " + mTimeEnd;
			RequestParams params = HttpParams.getHistoricalGPSData(
					mTrackerNo, sDateStart, sDateEnd);

			// Handle kept so onDestroy and onProgressDialogBack can cancel the request.
			requestHandle = HttpClientUsage.getInstance().post(
					this, url, params, new AsyncHttpResponseHandlerReset() {
						
						@Override
						public void onStart() {
							super.onStart();
							// This activity is the dialog listener, so backing out reaches
							// onProgressDialogBack.
							ProgressDialogUtil.showNoCanceled(HistoryRouteActivity.this, null,
									HistoryRouteActivity.this);
						}
						
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] response) {
							super.onSuccess(statusCode, headers, response);
							
							// The reply is parsed once for its status code and, on code 0, again
							// for the point list.
							ReBaseObj baseObj = GsonParse.reBaseObjParse(new String(response));
							if (0 == baseObj.code) {
								HistoryGPSData data = GsonParse.gpsDataParse(new String(response));
								// With no points there is nothing to draw or centre on.
								if (null != data && null != data.gps && 0 != data.gps.size()) {
									mGPSList = data.gps;
									addOverlayItems();
								}
							} else {
								// A nonzero code shows the server's own message and leaves the map
								// as it was.
								ToastUtil.show(HistoryRouteActivity.this, baseObj.what);
							}
						}
						
						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] errorResponse, Throwable throwable) {
							super.onFailure(statusCode, headers, errorResponse, throwable);
							// Network or HTTP failures show a generic network error; the map stays
							// cleared.
							ToastUtil.show(HistoryRouteActivity.this, R.string.net_exception);
						}
						
						@Override
						public void onFinish() {
							super.onFinish();
							// Runs after success or failure, so the dialog shown in onStart is
							// always closed.
							ProgressDialogUtil.dismiss();
						}
					});
		}
	}

	
	

}
