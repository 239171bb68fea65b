/*
 * Lets the user place a circular fence around the tracked device on a map, name it, pick its
 * radius, and save or cancel it on the server. onCreate reads the device point from the intent,
 * draws the device marker, then asks the server for an existing fence; a reply resets the center,
 * radius, name and switch and redraws. Map taps and chosen address suggestions move the center;
 * every redraw reverse-geocodes the center and writes the address into the address field. All
 * geocoding and places results arrive through mHandlerGoogleMap, and curPointGeoFence, iRadius,
 * areaId and isHaveFence are the state shared by the drawing, saving and cancelling paths.
 */
package com.selnetra.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnetra.adapter.SugestionAdapter;
import com.selnetra.hangtonggps_baidu.R;
import com.selnetra.http.AsyncHttpResponseHandlerReset;
import com.selnetra.http.HttpClientGoogleGeocode;
import com.selnetra.http.HttpClientGooglePlaces;
import com.selnetra.http.HttpClientUsage;
import com.selnetra.http.HttpParams;
import com.selnetra.info.GeofenceObj;
import com.selnetra.info.PoiReInfo;
import com.selnetra.info.ReBaseObj;
import com.selnetra.info.Tracker;
import com.selnetra.utils.AsyncImageLoader;
import com.selnetra.utils.DialogUtil;
import com.selnetra.utils.GsonParse;
import com.selnetra.utils.LogUtil;
import com.selnetra.utils.PopupWindowUtils;
import com.selnetra.utils.ProgressDialogUtil;
import com.selnetra.utils.ToastUtil;
import com.selnetra.utils.UserUtil;
import com.selnetra.utils.Utils;
import com.selnetra.view.CircleImageView;
import com.selnetra.view.LastInputEditText;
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
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * The map, marker and location-client interfaces are wired up in setUpMap and mapLocation; the
 * view listeners are wired up in initView.
 */
public class FenceSettingOnGoogleMap extends FragmentActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener
				,GoogleMap.InfoWindowAdapter , GoogleMap.OnMarkerClickListener , GoogleMap.OnInfoWindowClickListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener{


	private ImageView ivBack;
	/**
	 * Intent extra key under which the caller passes the device position as a LatLng.
	 */
	private static final String FETCH_POINT = "curPointLocation";
	private TextView tvFinishSetting;
	private RelativeLayout rlToplay;
	private TextView tvFenceRange;
	private CheckBox ibFenceSwitch;
	private LastInputEditText etFenceName;
	private LastInputEditText atFenceAddr;
	private RelativeLayout rlRangeSetting;
	private View SugestionView;
	private List<PoiReInfo> poiList;
	private SugestionAdapter sugAdapter = null;
	private Context mContext;
	private String sTrackerNo; 
	/**
	 * Fence radius, used directly as the circle radius in meters; it is reset to 100 when the
	 * switch is turned on and after a successful cancel.
	 */
	private int iRadius = 100;
	/**
	 * String form of the server's area id, filled from the fetched fence; only logged when saving,
	 * since the request carries areaId.
	 */
	private String iAreaid;
	/**
	 * Flipped by switchFenceStatus; getGEOfence sets it true when the fetched radius is zero or
	 * less and false otherwise.
	 */
	private boolean isFenceSwitchStatus = false;
	/**
	 * Device position from the intent; when null, no device marker is drawn and setFenceInfo skips
	 * the distance check.
	 */
	private LatLng curPointLocation;
	/**
	 * Fence center: it starts at the device point, and map taps, geocoded addresses and the server
	 * reply replace it.
	 */
	private LatLng curPointGeoFence = null;
	private GeofenceObj mGeofenceObj;
	/**
	 * Stays false until the first location fix or a server fence arrives; while false, zoom
	 * changes are not recorded and the next fix moves the camera.
	 */
	private boolean bShowMarker = false;
	/**
	 * Zoom level used by every camera move in this screen; once bShowMarker is true it follows the
	 * user's own zooming.
	 */
	private float zoom = 15.0f;
	
	/**
	 * Phone position from the fused location client after Utils.getCorrectedLatLng; it is only
	 * used to center the camera on the first fix.
	 */
	private LatLng curPointCurLocation;

	private MapWrapperLayout mapWrapperLayout;
	private GoogleMap mMap;
	private Circle circleGeoFence;
	private Marker markerLocation ;
	/**
	 * Recreated on each fence redraw; message 1005 sets its title to the reverse-geocoded address.
	 */
	private Marker markerGeoFence ;
	private Marker markerCurLocation;
	private PopupWindowUtils popupWindowUtils;

	private Tracker mCurTracker;
	private CircleImageView ivTrackerHeadIcon ;
	private View  vTrackerLocationDot;
	private String defencename;
	
	/**
	 * Copied from the tracker's ranges value and used only to pick the default head icon.
	 */
	private int iType; 
	private int iDefaultHeadIconDrawableID;
	private TextView tvMapPopTitleLocation;
	private RequestHandle requestHandle;
	private DisplayImageOptions options;
	
	
	private GoogleApiClient mGoogleApiClient;
	/**
	 * Location updates every 5 s, at most every 16 ms, high accuracy; requested in onConnected.
	 */
	LocationRequest REQUEST = LocationRequest.create()
	        .setInterval(5000)         // 5 seconds
	        .setFastestInterval(16)    // 16ms = 60fps
	        .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
	
	/**
	 * A single space means no saved fence; otherwise it holds the server id and is sent with
	 * setGeofenceCN so the save updates that fence.
	 */
	private String areaId = " " ;
	/**
	 * Gates places lookups in the address TextWatcher: it is cleared before the code writes the
	 * field itself and set again when the field gains focus.
	 */
	private boolean isNeedSugest = true;
	/**
	 * True after the fence is drawn and false after any clear, so a late device marker does not
	 * wipe the fence.
	 */
	private boolean isAddGeoFenceOverlay = false;
	
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initData must run before init, because init draws the device overlay from
		// curPointLocation.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fencesetting_google );
		mContext = this;
		initData();
		init();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The map is fetched only once, but the info-window view and the location dot are inflated
		// again on every resume.
		initMapView();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		DialogUtil.dismiss();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A pending server call is cancelled so its callbacks do not update views after the
		// activity is gone.
		if(requestHandle != null && !requestHandle.isFinished()) {
			requestHandle.cancel(true);
		}
		LogUtil.i(getClass() + " onDestroy()");
		// Disconnecting the location client ends the updates requested in onConnected.
		if (mGoogleApiClient != null ){
			mGoogleApiClient.disconnect();
		}
	}

	
	private void initData(){
		
		options = new DisplayImageOptions.Builder()
        .cacheInMemory(true) //开启内存缓存
        .cacheOnDisk(true) //开启SD卡缓存
        .considerExifParams(true)
        .build();
		
		
		Intent intent = getIntent();
		if(intent != null) {
			// The extra may be missing; curPointLocation is then null and the center stays null
			// until a tap, a geocode or a server reply sets it.
			curPointLocation = intent.getParcelableExtra(FETCH_POINT);
			
			if (curPointLocation != null ){
				LogUtil.i("curPointLocation:lat=" + curPointLocation.latitude + ",lng=" + curPointLocation.longitude );
				
				// At creation the center is still null, so the fence defaults to the device point.
				if (null == curPointGeoFence ){
					curPointGeoFence = curPointLocation;
				}
			}
		}
	}
	private void init() {
		
		// Views, then map, then device marker, then the server fetch, whose reply may overwrite
		// the center and radius drawn before it.
		initView();
		
		initMapView();
		addCurrentDeviceOverlay();
		getGEOfence();
	}

	private void initView() {
		
		// With no current tracker, sTrackerNo stays null, getGEOfence does nothing, and saving
		// stops at the empty serial-number check.
		mCurTracker = UserUtil.getCurrentTracker(this);
		if (null != mCurTracker ){
			sTrackerNo = mCurTracker.device_sn;
		}
		ivBack = (ImageView)findViewById(R.id.iv_back);
		ivBack.setOnClickListener(this);
		tvFinishSetting = (TextView)findViewById(R.id.tv_finish);
		tvFinishSetting.setOnClickListener(this);
		
		rlToplay = (RelativeLayout)findViewById(R.id.top_layout);
		tvFenceRange = (TextView)findViewById(R.id.tv_fence_range);
		ibFenceSwitch = (CheckBox)findViewById(R.id.cb_switch_button);
		ibFenceSwitch.setOnCheckedChangeListener(this);
		// Unchecked until the server reports a fence; onCheckedChanged is empty, so this has no
		// side effects.
		ibFenceSwitch.setChecked(false);
		etFenceName = (LastInputEditText)findViewById(R.id.et_fence_name);
		atFenceAddr = (LastInputEditText)findViewById(R.id.at_fence_location);
		rlRangeSetting = (RelativeLayout)findViewById(R.id.rl_layout5);
		rlRangeSetting.setOnClickListener(this);
		
		
		poiList = new ArrayList<PoiReInfo>() ;
		sugAdapter = new SugestionAdapter(this, poiList);
		// Created after sugAdapter because the list inside is bound to it; the view is hidden and
		// laid over the top layout.
		SugestionView = createSugestionView( );
		SugestionView.setVisibility(View.GONE);
		rlToplay.addView(SugestionView);
		
		
		atFenceAddr.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				
				if (hasFocus ){
					isNeedSugest = true;
				}
			}
		});
		
		// 搜索内容监听器
		atFenceAddr.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				LogUtil.v("ddddd afterTextChanged");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				LogUtil.v("ddddd beforeTextChanged");
				
			}

			@Override
			public void onTextChanged(CharSequence cs, int start, int before,
					int count) {
				LogUtil.i("cs=" + cs.toString() + ",start=" + start + ",before=" + before + ",count=" + count );
				
				
				LogUtil.v("ddddd onTextChanged " + isNeedSugest);
				// Each non-empty change sends a places query whose list comes back as message
				// 1002; clearing the text hides the list instead.
				if (isNeedSugest ){
	    			if (cs.length() <= 0) {
	    				SugestionView.setVisibility(View.GONE);
	    				
	    			} else {
	    				
	    				HttpClientGooglePlaces clientGooglePlaces = new HttpClientGooglePlaces();
	    				clientGooglePlaces.getPlaces(cs.toString(), mHandlerGoogleMap);
	    			}
				}
			}
		});
		
		ibFenceSwitch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The click arrives after the toggle, so isChecked is already the new state.
				boolean checkedStatus = ibFenceSwitch.isChecked();
				LogUtil.v(" check status " +checkedStatus);
				if (checkedStatus ){
					
					// Turning the switch on restarts the fence at the device point with a radius
					// of 100 and redraws it.
					curPointGeoFence = curPointLocation;
					
					iRadius = 100;
					tvFenceRange.setText("" + iRadius );
					
					mapAddGeoFenceOverlay();
					
				} else {
					
					// Turning it off greys the range and cancels on the server when a fence is
					// saved; otherwise it only resets the map to the device marker.
					if (isHaveFence){
						tvFenceRange.setTextColor( 0xFFBDBDBD);
						cancelGEOfence();
					} else {
						
						mapClearOverlay();
						
						iRadius = 100;
						
						tvFenceRange.setText("" + iRadius );
						
						addCurrentDeviceOverlay();
					}
				}
			}
		});

		popupWindowUtils = new PopupWindowUtils(this);
		
	}
 
	private void initMapView() {
		MapsInitializer.initialize(mContext);
		
		// setUpMap, which registers listeners and starts location, runs only on the first
		// successful getMap.
		if (mMap == null) {
			mMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(
					R.id.map)).getMap();
			// Check if we were successful in obtaining the map.
			if (mMap != null) {
				setUpMap();
			}
		}
		
		initLocationMapInfoPoint();
		
		initMapInfoWindow() ;
		mapWrapperLayout = (MapWrapperLayout) findViewById(R.id.map_relative_layout);
		// MapWrapperLayout initialization
		// 39 - default marker height
		mapWrapperLayout.init(mMap, Utils.getPixelsFromDp(mContext, 39));
	}

	private void setUpMap() {
		
		mMap.getUiSettings().setZoomControlsEnabled(false);
		mMap.getUiSettings().setCompassEnabled(false);
		
		mMap.setInfoWindowAdapter(this);
		mMap.setOnMarkerClickListener(this);
		
		mMap.setOnInfoWindowClickListener(this);
		
		mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
			
			@Override
			public void onMapClick(LatLng point) {
				LogUtil.i("onMapClick():" +  point.latitude + " " + point.longitude);
				
				
					// A tap moves the fence center, redraws fence and device marker, and hides the
					// keyboard.
					curPointGeoFence = point;
					
					LogUtil.i("点击地图获取设置围栏中心点：" + "latitude=" + curPointGeoFence.latitude + ",longitude=" + curPointGeoFence.longitude );
					
					mapAddGeoFenceOverlay();
					Utils.hiddenKeyboard(mContext, ivBack);
				
			}
		});
		
		mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
			
			@Override
			public void onCameraChange(CameraPosition cameraPosition) {
				
				if (bShowMarker) {
					zoom = cameraPosition.zoom;
				}
				
			}
		});
		
		mapLocation();
	}
	
	private void mapLocation (){

		// The first call builds a client with the location API and this activity's callbacks;
		// later calls, such as from a resume that reuses the map, reconnect it.
		if (null == mGoogleApiClient ){
		
		mGoogleApiClient = new GoogleApiClient.Builder(mContext)
		.addApi(LocationServices.API)
		.addConnectionCallbacks(this)
		.addOnConnectionFailedListener(this).build();
			
			mGoogleApiClient.connect();
			
		} else {
			
			mGoogleApiClient.reconnect();
		}
	}
	
	private void getGeoCodeFromLocationName(String addr){
		
		// The progress dialog is closed by message 1004 or -1004 from this geocode.
		ProgressDialogUtil.show(mContext);
		
		HttpClientGoogleGeocode httpClientGoogleGeocode = new HttpClientGoogleGeocode();
		httpClientGoogleGeocode.getFromLocationName(addr, mHandlerGoogleMap);
		
	}
	
	
	public void onConnected(Bundle connectionHint) {
		LogUtil.i("onConnected()");
        // Updates go to onLocationChanged at the rates set in REQUEST.
        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, REQUEST, this);  // LocationListener
    }

    public void onConnectionSuspended(int cause) {
    	LogUtil.i("onConnectionSuspended()");
    }

    public void onConnectionFailed(ConnectionResult connectionResult) {
    	LogUtil.i("onConnectionFailed()");
    }

    public void onLocationChanged(Location location) {
    	LogUtil.i("onLocationChanged()");
        LogUtil.i("onLocationChanged():" +  location.getLatitude() + " " + location.getLongitude());
        
        curPointCurLocation = Utils.getCorrectedLatLng(mContext, location.getLatitude(), location.getLongitude());
        // Only the first fix moves the camera; later fixes just refresh curPointCurLocation.
        if (!bShowMarker) {
			mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(curPointCurLocation, zoom));
			bShowMarker = true;
		} 
    }
	
	
	
	
	
	/**
	 * Receives results from the places and geocode clients by what code: 1002 suggestion list,
	 * 1004 coordinates for a chosen address, 1005 address for the fence center, 1010 snippet for
	 * the current-location marker; negative codes show a search failure toast.
	 */
	private Handler mHandlerGoogleMap = new Handler() {
		
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			
			case 1002:
				
				if (poiList != null) poiList.clear();
				// The old list, if any, is emptied before the reference is replaced by the received
				// one. A null payload hides the suggestion view without touching the adapter's list.
				poiList = (List<PoiReInfo>)msg.obj;
				//设置suggestion
				LogUtil.i("搜索数据啦");
				
				if (poiList != null ){
					
					for ( int i=0; i < poiList.size(); i++ ){
						LogUtil.i("有数据啦");
						
						LogUtil.i(poiList.get(i).toString());
					}
				}
				
				if ( poiList == null) {
					sugAdapter.notifyDataSetChanged();
					SugestionView.setVisibility(View.GONE);
					return;
				}else {
					// The adapter gets the same list that item clicks index, so position n in the
					// list view is poiList entry n.
					sugAdapter.setList(poiList);
					sugAdapter.notifyDataSetChanged();
					SugestionView.setVisibility(View.VISIBLE);
				}
				break;
				
			case 1004:
				
				ProgressDialogUtil.dismiss();
				LatLng ll = (LatLng) msg.obj;
				
				// A null result leaves the center and map unchanged; the dialog is already closed.
				if (ll != null ){

					curPointGeoFence = ll;
					LogUtil.i("通过地点名称编码获取设置围栏中心点：" + "latitude=" + ll.latitude + ",longitude=" + ll.longitude );
					mapAddGeoFenceOverlay();
				} else {
					return;
				}
				
				
				
				break;
			case 1005:
				
				// This reply follows the flag-2 reverse geocode that mapAddGeoFenceOverlay sends
				// for the newest center marker.
				markerGeoFence.setTitle((String ) msg.obj );
				showInfoWindowGeoFence();
				
				// Writing the reverse-geocoded address into the field also fires the TextWatcher,
				// so suggestions are turned off first, as the Baidu screen does.
				isNeedSugest = false;
				atFenceAddr.setText((String ) msg.obj );
				
				break;
			case 1010:
				
				markerCurLocation.setSnippet((String) msg.obj );
				markerCurLocation.showInfoWindow();
				
				break;
				
			case -1003:
				//设置suggestion
				ToastUtil.show(mContext, R.string.search_fail);
				break;
				
			case -1004:
				//设置suggestion
				ProgressDialogUtil.dismiss();
				ToastUtil.show(mContext, R.string.search_fail);
				break;
			
			default:
				break;
			}
			
			super.handleMessage(msg);
		};
	};
	
	
	
	private void initLocationMapInfoPoint() {
		// Inflated anew on each call, so ivTrackerHeadIcon always refers to the dot that the next
		// marker snapshot draws.
		vTrackerLocationDot = LayoutInflater.from(mContext).inflate(R.layout.layout_location_dot,	null);
		ivTrackerHeadIcon = (CircleImageView) vTrackerLocationDot.findViewById(R.id.iv_tracker_headicon);
	
		if ( mCurTracker != null ) {
			iType = mCurTracker.ranges;
		}

		// Type 1 person, 2 pet, 3 or 6 car, 4 motorcycle; any other value, including 0 when there
		// is no tracker, uses the watch picture.
		if (1 == iType) {
			iDefaultHeadIconDrawableID = R.drawable.image_preson_sos;
		} else if (2 == iType) {
			iDefaultHeadIconDrawableID = R.drawable.image_pet;
		} else if (3 == iType || 6 == iType) {
			iDefaultHeadIconDrawableID = R.drawable.image_car;
		} else if (4 == iType) {
			iDefaultHeadIconDrawableID = R.drawable.image_motorcycle;
		} else {
			iDefaultHeadIconDrawableID = R.drawable.image_watch;
		}

	}
	
	private void initMapInfoWindow() {
		// Inflated once per initMapView; getInfoWindow reuses this view and its title text view
		// for every marker.
		vInfoWindowContentLocation = LayoutInflater
				.from(getApplicationContext()).inflate(
						R.layout.map_location_pop_info1, null);
		
		
		tvMapPopTitleLocation = (TextView) vInfoWindowContentLocation
				.findViewById(R.id.map_info_title);

	}
	
	private Bitmap getViewBitmap(View addViewContent) {

		addViewContent.setDrawingCacheEnabled(true);

		// Unspecified measure specs let the view take its natural size, which the layout call then
		// applies before drawing it into the cache.
		addViewContent.measure(
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

		addViewContent.layout(0, 0, addViewContent.getMeasuredWidth(),
				addViewContent.getMeasuredHeight());

		addViewContent.buildDrawingCache();
		Bitmap cacheBitmap = addViewContent.getDrawingCache();
		// The marker icon is a bitmap made from the view's drawing cache rather than the view
		// itself.
		return Bitmap.createBitmap(cacheBitmap);
	}
	
	private void addCurrentDeviceOverlay() {
		LogUtil.i("addCurrentDeviceOverlay");
		
		
		
		if ( curPointLocation != null ){
			
			// The marker is not added here; setHeadIcon adds it once the head picture is set,
			// which may be after a download.
			initLocationMapInfoPoint();
			
			setHeadIcon();
			
			

		}

	}
	
	private void mapAddLocationOverlay() {

			if (mMap != null) {
				// The head picture can arrive after the fence was drawn; then only the marker is added.
				if (!isAddGeoFenceOverlay) {
					// With no fence drawn, the map is cleared and the camera centered on the
					// device; with a fence drawn, only the device marker is added.
					mapClearOverlay();
					
					mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(curPointLocation, zoom));
				}
				MarkerOptions markerOptions = new MarkerOptions()
						.position(curPointLocation);

				markerOptions.icon(BitmapDescriptorFactory.fromBitmap(getViewBitmap(vTrackerLocationDot)));
				markerLocation = mMap.addMarker(markerOptions);
			}

	}

	private void setHeadIcon(){
		LogUtil.i("setHeadIcon");
		if (null != mCurTracker ){
			// With a stored picture name, the image is downloaded, cached under the app cache
			// directory, and the marker added in the callback whether or not a bitmap came back,
			// falling back to the type icon.
			if ( !Utils.isEmpty(mCurTracker.head_portrait) && !mCurTracker.head_portrait.equals("")) {
				
				String url = Utils.getImageUrl(mContext) + mCurTracker.head_portrait;
				LogUtil.v("head url is " + url );

				AsyncImageLoader asyncImageLoader = new AsyncImageLoader(
						getApplicationContext());
				asyncImageLoader.setCache2File(true);
				asyncImageLoader.setCachedDir(this.getCacheDir()
						.getAbsolutePath());
				
				asyncImageLoader.downloadImage(url,
						true, new AsyncImageLoader.ImageCallback() {
							
							@Override
							public void onImageLoaded(Bitmap bitmap, String imageUrl) {
								
								if (bitmap != null) {
									ivTrackerHeadIcon.setImageBitmap(bitmap);
									mapAddLocationOverlay();
								} else {
									ivTrackerHeadIcon
											.setImageResource(iDefaultHeadIconDrawableID);
									mapAddLocationOverlay();
								}
							}
						});
			} else {
				
				// No stored picture: the type icon is set at once and the marker added
				// synchronously.
				ivTrackerHeadIcon.setImageDrawable(getResources().getDrawable(iDefaultHeadIconDrawableID));
				ivTrackerHeadIcon.setVisibility(View.VISIBLE);
				mapAddLocationOverlay();
				
			}
		}
	}
	
	public void mapClearOverlay() {
			if (mMap != null) {
				// Clearing removes every marker and circle, so each redraw adds the device and
				// fence overlays again.
				mMap.clear();
				isAddGeoFenceOverlay = false;
			}
	}

	public void mapClearLocationOverlay() {
	}
	
	
	private View createSugestionView( ){

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);

		View view = LayoutInflater.from(this).inflate(R.layout.pop_sugestion,
				null);

		view.setLayoutParams(lp);
		ListView sugestionAddr = (ListView) view
				.findViewById(R.id.lv_sugestion);
		sugestionAddr.setAdapter(sugAdapter);
		sugestionAddr
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View itemView,
							int position, long id) {

						// Suggestions are turned off before setText so the programmatic text does
						// not start another places query.
						isNeedSugest = false;
						
						rlToplay.requestFocus();
						atFenceAddr.setText(poiList.get(position).address);
						SugestionView.setVisibility(View.GONE);
						Utils.hiddenKeyboard(mContext, rlToplay);
						
						// The chosen address is forward-geocoded; message 1004 then moves the
						// fence center there.
						getGeoCodeFromLocationName(poiList.get(position).address);
					}
				});
		
		View emptyView = view.findViewById(R.id.empty);
		emptyView.setOnClickListener(this);
		
		return view;
	
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		
		case R.id.rl_layout5:

			Utils.hiddenKeyboard(mContext, ivBack);
			// The popup starts from the current label text; a non-empty choice is parsed as an
			// integer, so the popup must return digits.
			popupWindowUtils.initPopupWindowRangeChoose(
					tvFenceRange.getText().toString(), new PopupWindowUtils.RangeChoose() {

						@Override
						public void click(String range) {
							// Example: choosing "300" sets the label and iRadius to 300 and
							// redraws the circle at 300 m.
							tvFenceRange.setText(Utils.isEmpty(range) ? "" + iRadius : range);
							// An empty choice keeps the previous iRadius, and the label shows it.
							if (!Utils.isEmpty(range) ) {
								iRadius = Integer.parseInt(range);
							}
							mapAddGeoFenceOverlay();
							popupWindowUtils.dismiss();

						}
					});
			break;
		case R.id.tv_finish:
			Utils.hiddenKeyboard(mContext, ivBack);
			setFenceInfo( );
			
			break;
		case R.id.cb_switch_button:
			Utils.hiddenKeyboard(mContext, ivBack);
			switchFenceStatus();
			break;
		case R.id.empty:
			Utils.hiddenKeyboard(mContext, ivBack);
			SugestionView.setVisibility(View.GONE);
			
			break; 

		default:
			break;
		}
	}
	
	private void switchFenceStatus( ){
		LogUtil.v(  "fence switch " + isFenceSwitchStatus);
		if ( isFenceSwitchStatus ){
			// Toggles the flag; getGEOfence also sets it from the fetched radius.
			isFenceSwitchStatus = false;
		} else{
			isFenceSwitchStatus = true;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {}

	
	@Override
	public View getInfoContents(Marker marker) {
		// getInfoWindow always returns a view, so the map never falls back to this method.
		return null;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		
		marker.getTitle();
		if (null != marker) {
			// A marker without a title shows an empty title rather than the previous marker's
			// text.
			if (null == marker.getTitle()) {
				tvMapPopTitleLocation.setText("");
				
			} else {
				tvMapPopTitleLocation.setText(marker.getTitle());
			}
		}
		
		// The wrapper is told which marker owns the window so it can position the shared view over
		// that marker.
		mapWrapperLayout.setMarkerWithInfoWindow(marker,
				vInfoWindowContentLocation);
		return vInfoWindowContentLocation;
	}
	
	private View vInfoWindowContentLocation = null;
	@Override
	public boolean onMarkerClick(Marker marker) {
		
		if (markerGeoFence == marker) {
			showInfoWindowGeoFence();
		}
		// Returning false keeps the map's default handling of marker clicks.
		return false;
	}
	
	@Override
	public void onInfoWindowClick(Marker marker) {
		if (null != markerGeoFence
				&& markerGeoFence.equals(marker)) {
			// Tapping the fence marker's window toggles it between hidden and shown.
			if (markerGeoFence.isInfoWindowShown()) {
				markerGeoFence.hideInfoWindow();

			} else {
				showInfoWindowGeoFence();
			}

		}

	}
	
	
	
	private void showInfoWindowGeoFence() {
			markerGeoFence.showInfoWindow();

	}
	
	private void mapAddCircleGEOFence() {

			// Stroke and fill use the same translucent color; the radius is taken in meters from
			// iRadius.
			circleGeoFence = mMap.addCircle(new CircleOptions()
					.center(curPointGeoFence).radius(iRadius).strokeWidth(2)
					.strokeColor(0x251BA9BA).fillColor(0x251BA9BA));
	}
	
	
	private void getGEOfence(){
		LogUtil.i("获取当前围栏信息接口");
		
		if (null != mCurTracker ){
			
			// Reset before the request, so a failed or empty reply leaves the new-fence marker in
			// place for the next save.
			areaId = " ";
			
			String url = UserUtil.getServerUrl(this);
			RequestParams params = HttpParams.getGeoFenceCN(sTrackerNo);
			
			requestHandle = HttpClientUsage.getInstance().post(this, url,
					params, new AsyncHttpResponseHandlerReset() {

						@Override
						public void onStart() {
							super.onStart();
							ProgressDialogUtil.show(mContext);
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] response) {
							super.onSuccess(statusCode, headers, response);
							// The body is parsed twice: first for the result code, then, on code
							// 0, for the fence data, of which only the first list entry is used.
							ReBaseObj reBaseObj = GsonParse.reBaseObjParse(new String(response));
							if( reBaseObj != null ) {
								if (reBaseObj.code == 0) {
									mGeofenceObj = GsonParse.fenceSettingDataParse(new String(response));
									if (mGeofenceObj != null ){
										
										
										if ( mGeofenceObj != null 
												&& mGeofenceObj != null 
												&& mGeofenceObj.defenceList.size() != 0 ) {
										
											double cLat = mGeofenceObj.defenceList.get(0).lat;
											double cLon = mGeofenceObj.defenceList.get(0).lng;
											iRadius  = mGeofenceObj.defenceList.get(0).radius;
											iAreaid = "" +  mGeofenceObj.defenceList.get(0).areaid;
											defencename =  mGeofenceObj.defenceList.get(0).defencename;
											LogUtil.i("get genfence " + cLat + " " + cLon + " radius: " + iRadius + "id:" 
													+ iAreaid + ",defencename" + defencename +" fromservfer radiuns " +
										mGeofenceObj.defenceList.get(0).radius);
											
											curPointGeoFence = new LatLng(cLat, cLon);
											areaId = "" + mGeofenceObj.defenceList.get(0).areaid;
											
											// 上面是请求的逻辑，下面是界面的UI显示 
											tvFenceRange.setText("" + iRadius );
											tvFenceRange.setTextColor(getResources().getColor(R.color.black));
											
											
											if (!Utils.isEmpty(defencename) ) {
												etFenceName.setText(defencename);
											} else {
												etFenceName.setText("");
											}
											
											// Example: radius 0 leaves the switch off and
											// isHaveFence false; radius 200 checks the switch and
											// marks a saved fence.
											if ( iRadius <= 0) {
												isFenceSwitchStatus = true;
												ibFenceSwitch.setChecked(false);
												isHaveFence = false;
											} else {
												isFenceSwitchStatus = false;
												ibFenceSwitch.setChecked(true);
												isHaveFence = true;
											}

											mapAddGeoFenceOverlay();
											// After a server fence, the camera follows user
											// zooming and the first location fix no longer moves
											// it.
											bShowMarker = true;
											
											
										}
										
									}
									
								} else {
									// A non-zero code shows the server's message and leaves the
									// screen as it was.
									ToastUtil.show(mContext,  reBaseObj.what );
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
							ProgressDialogUtil.dismiss();
						}
					});
      }
	}
	

	public void mapAddGeoFenceOverlay() {
		
		LogUtil.i("mapAddGeoFenceOverlay");
		
		// Needs both a map and a center; a radius of zero still draws, since only negative radii
		// are skipped.
		if (mMap != null && curPointGeoFence != null) {
			mapClearOverlay();
			
			// Clearing also drops the device marker, so it is requested again; with a head picture
			// it may reappear after the fence.
			addCurrentDeviceOverlay();
			
			if (iRadius >= 0) {
				
					mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(curPointGeoFence, zoom));
				
				MarkerOptions markerOptions = new MarkerOptions().position(
						curPointGeoFence).icon(BitmapDescriptorFactory
								.fromResource(R.drawable.icon_dot_banyuan_google));
				
				
				markerGeoFence = mMap.addMarker(markerOptions);
				
				//反向编码生成地址
				getGeoCodeFromLocation(2, curPointGeoFence);
				
				//绘制圆
				mapAddCircleGEOFence();
				isAddGeoFenceOverlay = true;
			}
		}
	}
	
	
	private void getGeoCodeFromLocation(int flag, LatLng pt){
		
		HttpClientGoogleGeocode httpClientGoogleGeocode = new HttpClientGoogleGeocode();
		httpClientGoogleGeocode.getFromLocation(flag ,pt, mHandlerGoogleMap);
	}

	private void cancelGEOfence() {
		String url = UserUtil.getServerUrl(mContext);

		if ( Utils.isEmpty(iAreaid) ){
			iAreaid = "";
		}
		
		// The cancel request carries only the device serial number.
		RequestParams params = HttpParams.cancelGEOfence(sTrackerNo);

		requestHandle = HttpClientUsage.getInstance().post(mContext, url, params,
				new AsyncHttpResponseHandlerReset() {
					@Override
					public void onStart() {
						super.onStart();
						ProgressDialogUtil.show(mContext);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] response) {
						super.onSuccess(statusCode, headers, response);
						ReBaseObj reBaseObj = GsonParse.reBaseObjParse(new String(
								response));
						if (reBaseObj != null) {
							if (reBaseObj.code == 0) {

								// On success the screen returns to the no-fence state: device
								// marker only, empty fields, radius label 100 and areaId reset to
								// a single space.
								mapClearOverlay();
								addCurrentDeviceOverlay();
								
								isfirstCloseFence = false;
								ibFenceSwitch.setChecked(false);
								atFenceAddr.setText("");
								tvFenceRange.setText("");
								etFenceName.setText("");
								
								iRadius = 100;
								areaId = " ";
								tvFenceRange.setText("" + iRadius);
								
								isHaveFence = false;
								
							} else {
								// A non-zero code or a network failure re-checks the switch and
								// keeps the fence marked as saved.
								ibFenceSwitch.setChecked(true);
								tvFenceRange.setTextColor(getResources().getColor(R.color.black));
								isHaveFence = true;
							}

							ToastUtil.show(mContext, reBaseObj.what);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] errorResponse, Throwable throwable) {
						super.onFailure(statusCode, headers, errorResponse,
								throwable);
						ToastUtil.show(mContext, R.string.net_exception);
						ibFenceSwitch.setChecked(true);
						isHaveFence = true;
					}

					@Override
					public void onFinish() {
						super.onFinish();
						ProgressDialogUtil.dismiss();
					}
				});
	}

	
	/**
	 * Chooses what turning the switch off does: cancel on the server when true, only clear the map
	 * when false.
	 */
	private boolean isHaveFence = false;
	private boolean isfirstCloseFence = true;
	
	private void setFenceInfo ( ){
		// Utils.isOperate is checked first; the serial number, radius and device position are
		// checked after it.
		if (Utils.isOperate(this, mCurTracker)) {
			if( Utils.isEmpty(sTrackerNo) ) {
				ToastUtil.show(mContext, getString(R.string.device_sn_is_empty));
				return;
			}
			defencename = etFenceName.getText().toString().trim();
			if( iRadius < 0  ) {
				ToastUtil.show(mContext, getString(R.string.radius_error));
			} 
			//当前设备位置不在围栏里面时，将报错
			else if ( curPointLocation != null && (iRadius < Utils.getDistance(curPointLocation.longitude, curPointLocation.latitude
					, curPointGeoFence.longitude, curPointGeoFence.latitude))   ){
				ToastUtil.show(mContext,  R.string.fence_distance_error);
			} 
			else {
				setGEOfence( );
			}
		}
	}

	private void setGEOfence( ){
		String url = UserUtil.getServerUrl(this);
		
		double lat = 0;
		double lng = 0;
		
		if (curPointGeoFence == null ) {
			ToastUtil.show(mContext, R.string.pls_setting_geofence);
			return;
		}
		
			lat = curPointGeoFence.latitude;
			lng = curPointGeoFence.longitude;
		
		// This local radius shadows the field and is parsed from the label text, so the value sent
		// is the one shown on screen.
		int iRadius = Integer.parseInt( tvFenceRange.getText().toString() );
		
		LogUtil.i("strackerNo:" + sTrackerNo + ",lat=" + lat + ",lng=" + lng + ",iRadius=" + iRadius + ",iAreaid=" 
					+ iAreaid + ",defencename=" + defencename);
		
		// areaId is a single space for a new fence or the server id for an existing one.
		RequestParams params = HttpParams.setGeofenceCN(sTrackerNo, lat, lng,iRadius, areaId, defencename);
		
		requestHandle = HttpClientUsage.getInstance().post(this, url, params,
				new AsyncHttpResponseHandlerReset() {
					@Override
					public void onStart() {
						super.onStart();
						ProgressDialogUtil.show(mContext);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] response) {
						super.onSuccess(statusCode, headers, response);
						ReBaseObj reBaseObj = GsonParse.reBaseObjParse(new String(
								response));
						if (reBaseObj != null) {
							// A non-zero code shows the server message and marks no fence saved;
							// code 0 checks the switch, restores the black label and marks it
							// saved.
							if (reBaseObj.code != 0) {
								ToastUtil.show(mContext, reBaseObj.what);
								isHaveFence = false;
							} else { 
								ibFenceSwitch.setChecked(true);
								tvFenceRange.setTextColor(getResources().getColor(R.color.black));
								ToastUtil.show(mContext, reBaseObj.what);
				    			isHaveFence = true;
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
						ProgressDialogUtil.dismiss();
					}
				});

	}
}
