/*
 * Shows one day of a tracker's trips on a Google map. On creation it looks up the current tracker,
 * connects a fused-location client whose first fix centres the camera, and asks the server for the
 * trips of the day ending now. The trips fill a list overlay, and tapping a row fetches that
 * trip's GPS records and draws them as markers and line segments. Day and month arrows and a
 * calendar overlay change the label in tvCurrentDay, which holds the selected day, and each change
 * clears the map and fetches again. Trip rows share positions with mDrivetraildata, and route
 * markers are matched back to records in mRouteGPSList through devideNum.
 */
package com.selnetra.activity;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnetra.adapter.TrackListAdapter;
import com.selnetra.hangtonggps_baidu.R;
import com.selnetra.http.AsyncHttpResponseHandlerReset;
import com.selnetra.http.HttpClientGoogleGeocode;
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
import com.selnetra.utils.DialogUtil;
import com.selnetra.utils.GsonParse;
import com.selnetra.utils.LogUtil;
import com.selnetra.utils.ProgressDialogUtil;
import com.selnetra.utils.ToastUtil;
import com.selnetra.utils.UserUtil;
import com.selnetra.utils.Utils;
import com.selnetra.view.CalendarView;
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
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;

/**
 * The activity is its own click handler, info-window adapter, marker listener, location-client
 * callback and location listener, so every map and location callback lands in the methods below.
 */
public class CarTrackGoogleActivity extends FragmentActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener,
		GoogleMap.InfoWindowAdapter, GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener,
		GoogleApiClient.ConnectionCallbacks,GoogleApiClient.OnConnectionFailedListener,LocationListener,
		ProgressDialogUtil.OnProgressDialogClickListener {
	private SimpleDateFormat format ;
	private DriverDate carDrivedate;
	
	private ImageView ivLast;
	private ImageView ivNext;
	private TextView tvCurrentDay;
	private RelativeLayout rlBack;

	private RelativeLayout rlDateSetting;
	
	private ImageView ivShowCalender;

	private LinearLayout llShowCalender;
	
	private RelativeLayout rlToplay;
	private View vDateSelect;
	private View vTrackList;
	private TextView tvMileage;
	private TextView tvOil;
	private LinearLayout llstatus;
	private TextView tvMileageDetails;
	private TextView tvSafeDriverPoint;
	private TextView tvEcnomicDriverPoint;
	private TextView tvTimeDetails;
	/**
	 * Trips from the last successful day fetch; a tapped row position indexes this list directly,
	 * because mCarTrackList is built from it in the same order.
	 */
	List<CarTrackInfo.DriveTrailData>  mDrivetraildata;
	/**
	 * Null when UserUtil has no current tracker; sTrackerNo then stays "" and is still sent with
	 * every request.
	 */
	private Tracker mCurTracker;
	/**
	 * Latest fix after Utils.getCorrectedLatLng; written on every fix but read only for the first
	 * camera move.
	 */
	private LatLng curPointCurLocation;
	private Context mContext;
	/**
	 * Stays false until the first fix has moved the camera, and the camera listener only records
	 * zoom after that, so zooming before the first fix leaves zoom at 15.
	 */
	private boolean bShowMarker = false;
	/**
	 * Zoom used when the camera jumps to the first fix or to the first record in
	 * mapAddRouteOverlay.
	 */
	private float zoom = 15;
	private GoogleMap mMap;
	private GoogleApiClient mGoogleApiClient;
	/**
	 * Asks for high-accuracy fixes every 5000 ms, at most every 16 ms; onConnected passes it each
	 * time the client connects.
	 */
	LocationRequest REQUEST = LocationRequest.create()
	.setInterval(5000)
	.setFastestInterval(16)
	.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

	/**
	 * One view for every marker's info window; getInfoWindow rewrites its title and snippet before
	 * each use.
	 */
	private View mInfoWindowContent;
	private TextView tvMapPopTitle;
	private TextView tvMapPopSnippet;
	private String sTrackerNo = "";
	/**
	 * Reassigned on each draw; the geocode handler writes the address into whichever marker is
	 * current when its reply arrives.
	 */
	private Marker markerRouteStart;
	private Marker markerRouteEnd;
	/**
	 * Middle markers of the drawn route, in draw order, cleared before each redraw so positions
	 * match onMarkerClick's index maths.
	 */
	private List<Marker> routeMarkers= new ArrayList<Marker>();
	/**
	 * GPS records of the trip on screen; replaced whole by each trip reply, and drawTrack,
	 * mapAddRouteOverlay and onMarkerClick read it.
	 */
	private List<CurrentGPS> mRouteGPSList;
	private GoogleMap.OnInfoWindowClickListener mRouteInfoWindowClickListener;
	private int iRoutePosition = 0;
	/** drawTrack keeps every devideNum-th GPS record */
	private int devideNum = 1;
	private int iType = 1;
	/**
	 * Backing list of mTrackListAdapter, cleared and refilled in place so the adapter keeps seeing
	 * it; its size also decides whether back reopens the list or closes the activity.
	 */
	private List<CarTrackListInfo> mCarTrackList = new ArrayList<CarTrackListInfo>();
	private TrackListAdapter mTrackListAdapter;
	private ListView lvCarTrackList;
	private TextView mTvMileage;
	private TextView mTvTime;
	private TextView mTvOil;
	private int iGetTrackTimes = 0;
	/**
	 * Handle of the latest request from either fetch method; each call replaces it.
	 */
	private RequestHandle requestHandle;
	/**
	 * Two decimals, e.g. 3.5 becomes "3.50".
	 */
	private final DecimalFormat mFloatFormat = new DecimalFormat("0.00");
	private CalendarView cvCalendar;
	/**
	 * Icons for middle, start and end markers, loaded once with the activity.
	 */
	private BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.icon_track_dot);
	private BitmapDescriptor bitmapDescriptorStart = BitmapDescriptorFactory.fromResource(R.drawable.icon_track_start);
	private BitmapDescriptor bitmapDescriptorEnd = BitmapDescriptorFactory.fromResource(R.drawable.icon_track_end);
	
	private MapWrapperLayout mapWrapperLayout;
	/**日历**/
	private static final int START_YEAR = 1990;
	private static final int END_YEAR = 2100;
	/**
	 * Tapping this area closes the calendar overlay.
	 */
	private LinearLayout llEmpty;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// init must run before the fetch, because the fetch callbacks use the adapter and list
		// views that initView creates.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_track_google);
		mContext = this;
		init();
		getOnedayTrack(Utils.getCurTime(mContext));
	}

	@Override
	protected void onResume() {
		// On first start this repeats the map setup onCreate just did; mMap is fetched only while
		// null, but the info-window view is inflated and the wrapper set up again on each resume.
		super.onResume();
		initMapView();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Closes any dialog DialogUtil still holds so it does not outlive the visible activity.
		DialogUtil.dismiss();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the latest request so its callbacks do not update views of a destroyed activity.
		if (requestHandle != null && !requestHandle.isFinished()) {
			requestHandle.cancel(true);
		}
		LogUtil.i(String.valueOf(getClass()) + " onDestroy()");
		// Stops the location client; the listener may still be registered if no fix arrived yet.
		if (mGoogleApiClient != null) {
			mGoogleApiClient.disconnect();
		}
	}

	private void init() {
		initView();
		initMapView();
	}
	/**
	 * Finds the views, adds both overlays hidden on top of the map, wires the calendar, shows
	 * today's label and starts location.
	 */
	private void initView(){
		llstatus = (LinearLayout)findViewById(R.id.ic_car_status );
		llstatus.setVisibility(View.GONE);
		tvMileageDetails = (TextView)findViewById(R.id.tv_mileage_details);
		tvSafeDriverPoint = (TextView)findViewById(R.id.tv_safe_driving_score);
		tvTimeDetails = (TextView)findViewById(R.id.tv_time_details);
		tvOil = (TextView)findViewById(R.id.tv_oil_details);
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
		llShowCalender = (LinearLayout)findViewById(R.id.rl_show_calender);
		rlDateSetting.setOnClickListener(this);
		llShowCalender.setOnClickListener(this);
		findViewById(R.id.iv_report).setOnClickListener(this);


		// The track list is added first and the calendar second, so an open calendar is drawn
		// above the list.
		rlToplay = (RelativeLayout) findViewById(R.id.rl_toplay);
		vDateSelect = createDateSelectView();
		vTrackList = createTrackListView();
		rlToplay.addView(vTrackList);
		vTrackList.setVisibility(View.GONE);
		rlToplay.addView(vDateSelect);
		vDateSelect.setVisibility(View.GONE);
		cvCalendar = (CalendarView)findViewById(R.id.cv_calender);
		// Single-day mode; the click handler only acts when more-than-one selection is off.
		cvCalendar.setSelectMore(false);
		cvCalendar.setOnItemClickListener(new CalendarView.OnItemClickListener() {
			@Override
			public void OnItemClick(Date selectedStartDate,
					Date selectedEndDate, Date downDate) {
				// A chosen day hides the calendar and the status panel and clears the map before
				// the new fetch.
				if (!cvCalendar.isSelectMore()) {
					vDateSelect.setVisibility(View.GONE);
					llstatus.setVisibility(View.GONE);
					mapClearOverlay();
					SimpleDateFormat mday = new SimpleDateFormat("yyyy-MM-dd");
					String day = mday.format(downDate);
					showCalenderDay(day);
					// Today is fetched up to the current time; any other day up to 23:59:59 so the
					// whole day is covered.
					if (Utils.curDate2Day(mContext).equals(day)) {
						getOnedayTrack(Utils.getCurTime(mContext));
					} else {
						getOnedayTrack(day + " 23:59:59");
					}
				}
			}	
		});
		llEmpty = (LinearLayout)findViewById(R.id.ll_empty);
		llEmpty.setOnClickListener(this);
		showCalenderDay(Utils.curDate2Day(this));
		mCurTracker = UserUtil.getCurrentTracker(mContext);
		// Both branches start location; setUpMap calls mapLocation too, so the client is built
		// once and then reconnected.
		if (mCurTracker != null) {
			LogUtil.d("getCurrentTracker success." + mCurTracker.ranges);
			sTrackerNo = mCurTracker.device_sn;
			iType = mCurTracker.ranges;
			mapLocation();
		} else {
			mapLocation();
		}
	}
	private void initMapView() {
		// getMap can return null, e.g. without map services; mMap then stays null, setUpMap is
		// skipped and the next resume tries again.
		MapsInitializer.initialize(mContext);
		if (mMap == null) {
			mMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map))
					.getMap();
			if (mMap != null) {
				setUpMap();
			}
		}
		initMapInfoWindow();		
		mapWrapperLayout = (MapWrapperLayout)findViewById(R.id.map_relative_layout);
		// The wrapper gets the map and 39 dp in pixels; with a null map it is still set up.
		mapWrapperLayout.init(mMap, Utils.getPixelsFromDp(mContext, 39));

	}
	
	private void setUpMap() {
		// Hides the zoom buttons and compass, then routes info windows, marker taps and
		// info-window taps to this activity.
		mMap.getUiSettings().setZoomControlsEnabled(false);// 去掉右下角的放大缩小按钮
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

		// Remembers the user's zoom once the first fix has been shown, so later camera jumps keep
		// it.
		mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
			@Override
			public void onCameraChange(CameraPosition position) {
				if (bShowMarker) {
					zoom = position.zoom;
				}
			}
		});
		// Starting location here as well makes sure a fix can centre the map once the map exists.
		mapLocation();
	}
	/**
	 * The client is built and connected only once. Later calls, e.g. from both initView and
	 * setUpMap, reconnect the existing client.
	 */
	private void mapLocation() {
		if (mGoogleApiClient == null) {
			mGoogleApiClient = new GoogleApiClient.Builder(mContext).addApi(LocationServices.API)
					.addConnectionCallbacks(this)
					.addOnConnectionFailedListener(this).build();
					mGoogleApiClient.connect();
		} else {
			mGoogleApiClient.reconnect();
		}
	}
	/**
	 * Looks up an address by name and shows a progress dialog; the result comes back as a message
	 * to mHandlerGoogleMap.
	 */
	private void getGeoCodeFromLocationName(String address) {
		ProgressDialogUtil.show(mContext);
		HttpClientGoogleGeocode httpClientGoogleGeocode = new HttpClientGoogleGeocode();
		httpClientGoogleGeocode.getFromLocationName(address,mHandlerGoogleMap);
	}
	@Override
	public void onConnected(Bundle connectionHint) {
		LogUtil.i("onConnected()");
		LocationServices.FusedLocationApi.requestLocationUpdates(
				mGoogleApiClient, REQUEST, this); 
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
		// After the first fix bShowMarker is true, so later fixes only refresh
		// curPointCurLocation.
		curPointCurLocation = Utils.getCorrectedLatLng(mContext,
				location.getLatitude(), location.getLongitude());
		// The camera follows only the first fix, and nothing else reads a fix, so each request's
		// updates stop at its first fix.
		if (!bShowMarker && mMap != null) {
			mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(curPointCurLocation, zoom));
			bShowMarker = true;
		}
		LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
	}
		
	/**
	 * Inflated without a parent because the map draws the returned view itself.
	 */
	private void initMapInfoWindow(){
		mInfoWindowContent = LayoutInflater.from(mContext).inflate(
				R.layout.map_pop_info1, null);
		tvMapPopTitle = (TextView) mInfoWindowContent.findViewById(R.id.map_info_title);
		tvMapPopSnippet = (TextView) mInfoWindowContent.findViewById(R.id.map_info_snippet);
	}
	
	/**
	 * Removes every marker and polyline; callers that redraw clear routeMarkers themselves.
	 */
	public void mapClearOverlay() {
		if (mMap != null) {
			mMap.clear();
		}
	}

	/**
	 * Back has three outcomes: list open, close the activity; a trip shown and trips exist, reopen
	 * the list; no trips, close. onKeyDown repeats this.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			if (vTrackList.getVisibility() == View.VISIBLE) {
				finish();
			} else {
				if (mCarTrackList.size() > 0) {
					vTrackList.setVisibility(View.VISIBLE);
				} else {
					finish();
				}
			}		
			break;
			    
		case R.id.iv_report:
			Intent intent = new Intent(this, StatisticalDiagramActivity.class);
			startActivity(intent);
			break;
		// The arrows move the calendar by month while it is open, otherwise the selected day;
		// either way the map is cleared and the status panel hidden.
		case R.id.iv_last_day:{
			if (vDateSelect.getVisibility() == View.VISIBLE) {
				calenderGoLastMouth();
			}
			else {
				getLastDayCarTrack();
			}
			llstatus.setVisibility(View.GONE);
			mapClearOverlay();}
			break;

		case R.id.iv_next_day:{
			if (vDateSelect.getVisibility() == View.VISIBLE) {
				calenderGoNextMouth();
			}
			else {
				getNextDayCarTrack();
			}
			mapClearOverlay();
			llstatus.setVisibility(View.GONE);}
			break;
		// Opens the calendar over the map; ll_empty closes it.
		case R.id.rl_show_calender:{
			vDateSelect.setVisibility(View.VISIBLE);}
			break;		
		case R.id.ll_empty:{
			vDateSelect.setVisibility(View.GONE);}
			break;
		default:
			break;
		}                                        
	}

	/**
	 * Moves the calendar forward only while the shown month is not the current month, so it cannot
	 * pass this month; getCalenderDay turns a month label into its first day.
	 */
	private void calenderGoNextMouth(){
		String carlenderday = getCalenderDay();
		String curday = Utils.curDate2Day(this);
		String[] carlenderdayArray = carlenderday.split("-");
		String[] curdayArray = curday.split("-");
		if (!(carlenderdayArray[0].equals(curdayArray[0]) 
				&& carlenderdayArray[1].equals(curdayArray[1]))) {
			String rightYearAndmonth = cvCalendar.clickRightMonth();
			tvCurrentDay.setText(rightYearAndmonth);
		}
	}

	/**
	 * Steps the calendar back a month with no lower bound here; the label then shows the text
	 * clickLeftMonth returns.
	 */
	private void calenderGoLastMouth(){
		LogUtil.i("calenderGoLastMouth");
		String leftYearAndmonth = cvCalendar.clickLeftMonth();
		tvCurrentDay.setText(leftYearAndmonth);
	}

	/**
	 * The label holds the selected day, so the previous day comes from Utils.getSpecifiedDayBefore
	 * applied to the label's day, and the fetch uses the label just written.
	 */
	private void getLastDayCarTrack() {
		LogUtil.i("getLastDayCarTrack");
		LogUtil.i("getCalenderDay:" + getCalenderDay());
		showCalenderDay(Utils.getSpecifiedDayBefore(getCalenderDay()));
		if (getCalenderDay().equals(Utils.curDate2Day(this))) {
			getOnedayTrack(Utils.getCurTime(mContext));
		} else {
			getOnedayTrack(getCalenderDay() + " 23:59:59");
		}
	}

	/**
	 * Turns the label back into a day string: a label with exactly one "-", as after month paging,
	 * gains "-01", and the localized "today" text becomes today's date.
	 */
	private String getCalenderDay() {
		String setDay = tvCurrentDay.getText().toString();
		LogUtil.i("setDay:" + setDay);
		if (Utils.getStrCount(setDay, "-") == 1) {
			setDay = setDay + "-01";
		}
		if (setDay.equals(getResources().getString(R.string.today))) {
			setDay = Utils.curDate2Day(this);
		}
		return setDay;
	}

	/**
	 * Inverse of getCalenderDay: today's date is shown as the localized "today" text, any other
	 * day as given.
	 */
	private void showCalenderDay(String setDay) {
		String curDay = Utils.curDate2Day(this);
		if (curDay.equals(setDay)) {
			tvCurrentDay.setText(getResources().getString(R.string.today));
		}
		else {
			tvCurrentDay.setText(setDay);
		}
	}

	/**
	 * Refuses to go past today and says so in a toast, so a future day is never fetched.
	 */
	private void getNextDayCarTrack() {
		if (getCalenderDay().equals(Utils.curDate2Day(this))) {
			ToastUtil.show(mContext, getResources().getString(R.string.today_is_lastday));
		} else {
			showCalenderDay(Utils.getSpecifiedDayAfter(getCalenderDay()));
			if (getCalenderDay().equals(Utils.curDate2Day(this))) {
				getOnedayTrack(Utils.getCurTime(mContext));
			} else {
				getOnedayTrack(getCalenderDay() + " 23:59:59");
			}
		}
	}
	

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	}
	

	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}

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
	 * Created as a field of the activity, so it handles geocode replies on the main thread. Cases
	 * 1006 and 1007 put msg.obj's text into the start or end marker's snippet and show its window,
	 * and 1008 shows the window of the Marker carried in msg.obj.
	 */
	private Handler mHandlerGoogleMap = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1006:
				LogUtil.i(msg.obj.toString());  
				markerRouteStart.setSnippet(msg.obj.toString());
				showInfoWindowRoute(markerRouteStart);
				break;
			case 1007:
				markerRouteEnd.setSnippet(msg.obj.toString());
				markerRouteEnd.showInfoWindow();
				break;
			case 1008:
				Marker marker = (Marker) msg.obj;
				showInfoWindowRoute(marker);
				break;
			// -1003 only shows a toast; -1004 also closes the progress dialog.
			case -1003:
				ToastUtil.show(mContext, R.string.search_fail);
			    break;
			case -1004:
				ProgressDialogUtil.dismiss();
				ToastUtil.show(mContext, R.string.search_fail);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
		

	@Override
	public boolean onMarkerClick(Marker marker) {
		// routeMarkers holds only the middle markers, because the start marker comes from GPS
		// record 0. That makes marker i pair with kept point i + 1, GPS record (i + 1) * devideNum.
		// The bounds check skips a lookup when there is no such record.
		for (int i = 0; i < routeMarkers.size(); i++) {
			if (marker.equals(routeMarkers.get(i))) {
				if ((i + 1) * devideNum < mRouteGPSList.size())  {
					LatLng ll = Utils.getCorrectedLatLng(mContext,
							mRouteGPSList.get((i + 1) * devideNum).lat, mRouteGPSList.get((i + 1) * devideNum).lng);
					HttpClientGoogleGeocode httpClientGoogleGeocode = new HttpClientGoogleGeocode();
					// Reverse-geocodes the record's corrected position in mode 5 with the tapped
					// marker; the reply comes back to mHandlerGoogleMap.
					httpClientGoogleGeocode.getFromLocation(5,marker, ll,mHandlerGoogleMap);
				}
			}
		}
		return false;
	}
	
	@Override
	public void onInfoWindowClick(Marker marker) {
	}
	
	private void showInfoWindowRoute(Marker marker) {
		marker.showInfoWindow();
	}
	
	/**
	 * Draws every GPS record with no sampling and no line: the camera jumps to record 0, which
	 * becomes the start marker with its window open, the last record becomes the end marker, and
	 * both ends are reverse-geocoded. With one record only the start marker is added.
	 * onMarkerClick's index maths fits these markers only while devideNum is 1.
	 */
	public void mapAddRouteOverlay() {
		mapClearOverlay();
		routeMarkers.clear();
		int size = mRouteGPSList.size();
		for (int i = 0; i < size; i++) {
			CurrentGPS data = mRouteGPSList.get(i);
			LatLng p = Utils.getCorrectedLatLng(mContext, data.lat, data.lng);
			String title = data.collect_datetime;
			if (i == 0) {
				mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(p, zoom));
				markerRouteStart = mMap.addMarker(new MarkerOptions()
						.position(p)
						.icon(bitmapDescriptorStart).title(title));
				markerRouteStart.showInfoWindow();
				getGeoCodeFromLocation(3,p);
			} else if (i == (size - 1)) {
				markerRouteEnd = mMap.addMarker(new MarkerOptions().position(p)
						.icon(bitmapDescriptorEnd).title(title));
				getGeoCodeFromLocation(4,p);
			} else {
				MarkerOptions markerOptions = new MarkerOptions().position(p)
						.rotation(data.direction)
						.icon(bitmapDescriptor).title(title);
				Marker marker = mMap.addMarker(markerOptions);
				routeMarkers.add(marker);
			}
		}
	}
		
	/**
	 * Starts a reverse-geocode of ll in the given mode; the reply goes to mHandlerGoogleMap.
	 */
	private void getGeoCodeFromLocation(int mode,LatLng ll) {
		HttpClientGoogleGeocode httpClientGoogleGeocode = new HttpClientGoogleGeocode();
		httpClientGoogleGeocode.getFromLocation(mode,ll, mHandlerGoogleMap);
	}
	/**
	 * 创建日历视图
	 *
	 * @return view 返回该视图
	 */
    @SuppressWarnings("deprecation")
	private View createDateSelectView() {
        // The overlay fills its parent so it covers the map.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        View view = LayoutInflater.from(this).inflate(R.layout.layout_calender, null);
        view.setLayoutParams(lp);
        return view;
    }
	@SuppressWarnings("deprecation")
	private View createTrackListView() {
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		View view = LayoutInflater.from(this).inflate(R.layout.layout_car_track_list, null);
		view.setLayoutParams(lp);
		lvCarTrackList = (ListView)view.findViewById(R.id.lv_track_list);
		mTvMileage =  (TextView) view.findViewById(R.id.tv_mileage);
		mTvTime =  (TextView) view.findViewById(R.id.tv_time);
		mTvOil =  (TextView) view.findViewById(R.id.tv_oil);
		
		lvCarTrackList.setVerticalScrollBarEnabled(false);
		// The adapter is bound to mCarTrackList itself, so showDate's in-place refill shows after
		// notifyDataSetChanged.
		mTrackListAdapter = new TrackListAdapter(mContext, mCarTrackList);
		lvCarTrackList.setAdapter(mTrackListAdapter);
		lvCarTrackList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// The list position indexes mDrivetraildata as well, because each row was built
				// from the trip at that index.
				showOneTrack(position);
				
			}
		});
		return view;
	}
	
	/**
	 * Starts the trip request and fills the status panel at once from the list data; the two
	 * driving scores arrive later with the GPS reply. E.g. mileage 12.5 shows as "12.50 KM".
	 */
	private void showOneTrack( int position )
	{
			getOneTrackFromServer(position);
			llstatus.setVisibility(View.VISIBLE);
			String sStartTime =  null;
			if( mDrivetraildata.get(position).start_time != null)
				sStartTime = mDrivetraildata.get(position).start_time.split(" ")[1];
			tvMileageDetails.setText(mFloatFormat.format(mDrivetraildata.get(position).mileage) + " KM");
			tvTimeDetails.setText(Utils.StringtoTime(mDrivetraildata.get(position).spendtime + "")); 
			tvOil.setText(mFloatFormat.format(mDrivetraildata.get(position).fuel_consumption)+ " L");
			vTrackList.setVisibility(View.GONE);
		}
	
	

	/**
	 * Requests the GPS records between the trip's start and end times; the handle replaces
	 * requestHandle.
	 */
	private void getOneTrackFromServer(int position) {
		String starttime = mDrivetraildata.get(position).start_time;
		String endtime =   mDrivetraildata.get(position).end_time;
		String url = UserUtil.getServerUrl(mContext);
		RequestParams params = HttpParams.getHistoricalGPSData(sTrackerNo,starttime,endtime);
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
						// An unreadable reply or a non-zero code clears the map; only code 0 with
						// a GPS list draws.
						if (obj == null) {
							mapClearOverlay();
						} else {
							if (obj.code == 0) {
								HistoryGPSData data = GsonParse
										.gpsDataParse(new String(response));
								if (data != null && data.gps != null) {
									mRouteGPSList = data.gps;
									tvEcnomicDriverPoint.setText(data.economicscore+"");
									tvSafeDriverPoint.setText(data.safescore+"");
									// Without a map (no map service) there is nothing to draw on.
									if (mMap != null) {
										drawTrack();
									}
								}
							} else {
								mapClearOverlay();
								ToastUtil.show(mContext, R.string.trail_no);
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] errorResponse, Throwable throwable) {
						super.onFailure(statusCode, headers, errorResponse, throwable);
						// Network failure only shows a toast; onFinish still closes the progress
						// dialog.
						ToastUtil.show(mContext, R.string.net_exception);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						ProgressDialogUtil.dismiss();
					}
				});
	}
	
	/**
	 * Samples the GPS records, adds start, middle and end markers, joins consecutive points with
	 * two-point polylines and centres the camera.
	 */
	private void drawTrack() {
		mapClearOverlay();
		routeMarkers.clear();
				// 地图上绘制实际的轨迹图
				List<LatLng> points = new ArrayList<LatLng>();
				List<LatLng> tmpPoints = new ArrayList<LatLng>();
				int gpsDateNum = mRouteGPSList.size();
				// Reset on every draw so an earlier trip's step does not carry over into this one
				// or into onMarkerClick.
				devideNum = 1;
				// Above 200 records only every devideNum-th record is drawn, and the last record
				// so the route ends where the trip ended. For example, 450 records give devideNum
				// 2 and 225 points plus record 449. 399 records still give devideNum 1, so up to
				// 399 points can be drawn.
				if (gpsDateNum > 200) {
					devideNum = gpsDateNum / 200;
				}
				LogUtil.v("gps date num is " + gpsDateNum);
				for( int i = 0; i < gpsDateNum; i++) {
					if ((i % devideNum) == 0 || i == gpsDateNum - 1) {
						LatLng ll = new LatLng(mRouteGPSList.get(i).lat,
								mRouteGPSList.get(i).lng);
						points.add(ll);
					}
				}
				LogUtil.v("points num is " + points.size());
				int size = points.size();
				// Zero points only happens when the reply had no records; one record gives a start
				// marker, no line, and zoom 15 since its distance is 0.
				if (size == 0) {
					ToastUtil.show(mContext, getResources().getString(R.string.no_track_date));
				} else {
					for (int i = 0; i < size; i++) {
						 LatLng ll = points.get(i);
						 // point i was sampled from GPS record i * devideNum, the last one from the
						 // last record
						 CurrentGPS data = mRouteGPSList.get(Math.min(i * devideNum, gpsDateNum - 1));
						 String title = data.collect_datetime;
						if (i == 0) {
							markerRouteStart =mMap.addMarker(new MarkerOptions().position(ll)
									.icon(bitmapDescriptorStart).title(title));
						} else if (i == (size - 1)) {
							markerRouteEnd = mMap.addMarker(new MarkerOptions().position(ll)
									.icon(bitmapDescriptorEnd).title(title));
						} else {
							MarkerOptions markerOptions = new MarkerOptions().position(ll)
									.rotation(data.direction)
									.icon(bitmapDescriptor).title(title);
							Marker marker = mMap.addMarker(markerOptions);
							routeMarkers.add(marker);
						}

						// Each segment is its own polyline from the previous point to this one, so
						// n points give n - 1 polylines.
						if (i >= 1) {
							tmpPoints.clear();
							tmpPoints.add(points.get(i));
							tmpPoints.add(points.get(i - 1));
							PolylineOptions options = new PolylineOptions().addAll(tmpPoints);
							mMap.addPolyline(options.color(0xFF06C1AE).width(5));
						}
					}
					if (size > 0) {
						LatLng llBegin = points.get(0);
						// The middle point is index size / 2, e.g. 226 points give index 113, and
						// the camera centres there rather than on the route's bounds.
						LatLng llMid = points.get(size/2);
						LatLng llEnd = points.get(size - 1);
						setTrackOnMapCenter(llBegin,llMid,llEnd);
				    }
				}
	}
	
	/**
	 * The zoom comes from the larger of the two distances from the middle point to either end. The
	 * checks run in rising order, so the last threshold passed wins. For example, 3000 passes 1000
	 * and 2500 and gives level 14. Anything up to 2500 gets the closest zoom, 15.
	 */
	private void setTrackOnMapCenter(LatLng begin,LatLng mid,LatLng end) {
		int level = 15;		
		// Utils.getDistance takes longitude before latitude; the result is cut to an int before
		// the threshold checks.
		int distance1 = (int)(Utils.getDistance(mid.longitude, mid.latitude, begin.longitude, begin.latitude));
		int distance2 = (int)(Utils.getDistance(mid.longitude, mid.latitude, end.longitude, end.latitude));
		int distance = (distance1 > distance2 ) ? distance1:distance2;
		LogUtil.v("distance is " + distance);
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
		// The camera centres on the middle point, so one end can fall off screen when the route
		// bends away from it.
		mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mid, level));
	}
	@Override
	public void onProgressDialogBack() {
	}

	   @Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Same back logic as the rl_back button, so key and button behave alike.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if (vTrackList.getVisibility() == View.VISIBLE) {
					finish();
				} else {
					if (mCarTrackList.size() > 0) {
						vTrackList.setVisibility(View.VISIBLE);
					} else {
						finish();
					}
				}
			}
			return false;
		}
	
	/**
	 * Fetches the list of trips ending at the given time. The request still running is cancelled
	 * first, so a late reply cannot show another day. The handle is kept so onDestroy can cancel
	 * it.
	 */
	private void getOnedayTrack(String datetime) {				
		// Cancelling also stops a trip request still running, since both fetches share
		// requestHandle.
		if (requestHandle != null && !requestHandle.isFinished()) {
			requestHandle.cancel(true);
		}
		String url = UserUtil.getServerUrl(mContext);
		RequestParams params = HttpParams.getDriveTrail(sTrackerNo, datetime);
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
				// An unreadable reply empties and hides the list but leaves the map as it was.
				if (obj == null) {
					mCarTrackList.clear();
		            mTrackListAdapter.notifyDataSetChanged();
		            vTrackList.setVisibility(View.GONE);
				}
				else {
					if (obj.code == 0) {						
						CarTrackInfo carTrackInfo = GsonParse.carDateTrackParse(new String(response));
						if (carTrackInfo != null) {
							mDrivetraildata = carTrackInfo.driveTrailData;
							showDate();
						}else{
	                    // Code 0 whose trip data will not parse only shows a toast; the old list
	                    // stays.
	                    ToastUtil.show(mContext, R.string.parse_json_failed);
	                 }
					}
					else {
						// A non-zero code reconnects location, which after the first fix only
						// refreshes curPointCurLocation, then empties and hides the list and shows
						// the server's message.
						mapLocation();
						mCarTrackList.clear();
			            mTrackListAdapter.notifyDataSetChanged();
			            vTrackList.setVisibility(View.GONE);
						ToastUtil.show(mContext, obj.what);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] errorResponse,
					Throwable throwable) {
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
	
	/**
	 * Rebuilds the trip list from mDrivetraildata. A null result empties and hides the old list,
	 * whose rows no longer match mDrivetraildata.
	 */
	private void showDate() {
        // A missing trip list empties and hides the list but leaves the day totals as they were.
        if (mDrivetraildata == null) {
        	LogUtil.v("parse json date errror");
        	mCarTrackList.clear();
        	mTrackListAdapter.notifyDataSetChanged();
        	vTrackList.setVisibility(View.GONE);
        }
        else {
        	    mCarTrackList.clear();
        	    for (CarTrackInfo.DriveTrailData d:mDrivetraildata) {
        	    	// Each trip becomes one row in the same order; mileage is kept unformatted and
        	    	// speed is shown as sCarbonEmission with two decimals.
        	    	CarTrackListInfo lf = new CarTrackListInfo();
        	    	lf.sStartAddr = d.start_addr;
        	    	lf.sEndAddr = d.end_addr;
        	    	lf.sStartTime = d.start_time;
        	    	lf.sEndTime = d.end_time;
        	    	lf.sMileage = d.mileage + "";
        	    	lf.sTime = Utils.StringtoTime(d.spendtime + "");
        	    	lf.sumFuelConsumption = d.sumFuelConsumption;
        	    	lf.sumMileage = d.sumMileage;
        	    	lf.sumSpendtime = Utils.StringtoTime(d.sumSpendtime);
        	    	lf.sOil = mFloatFormat.format(d.fuel_consumption);
        	    	lf.sCarbonEmission = mFloatFormat.format(d.speed);    	    	
        	    	mCarTrackList.add(lf);
        	    }
        	    // The day totals are read from the first trip only, and a missing total is shown
        	    // as "--", as are all three for a day with no trips.
        	    if (mCarTrackList != null && mCarTrackList.size() > 0) {
        	    	String sumFuelConsumption = mCarTrackList.get(0).sumFuelConsumption;
        	    	String sumMileage = mCarTrackList.get(0).sumMileage;
        	    	String sumSpendtime = mCarTrackList.get(0).sumSpendtime;
        	    	mTvOil.setText(Utils.isEmpty(sumFuelConsumption) ? "--" : Utils.format1(sumFuelConsumption) + "L");
        	    	mTvMileage.setText(Utils.isEmpty(sumMileage) ? "--" : Utils.format1(sumMileage) + "KM");
        	    	// The time total is shown as Utils.StringtoTime returned it, with no "--"
        	    	// fallback.
        	    	mTvTime.setText(sumSpendtime);
        	    } else {
        	    	mTvOil.setText("--");
        	    	mTvMileage.setText("--");
        	    	mTvTime.setText("--");
        	    }
        	    mTrackListAdapter.notifyDataSetChanged();
        	    // The list opens only when the day has trips; an empty day leaves the list visible
        	    // if it was already open.
        	    if (mDrivetraildata.size() > 0) {
        	    	if (vTrackList.getVisibility() == View.GONE) {
        	    		vTrackList.setVisibility(View.VISIBLE);
        	    	}
        	    } 
        }
	}
}
