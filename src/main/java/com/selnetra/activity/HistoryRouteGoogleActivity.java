/*
 * Shows a tracker's recorded route for one day and time window on a Google map. onCreate reads the
 * tracker from the launching intent, sets the date to today and the window from 00:00 to the
 * current time, prepares the map and queries the server straight away. The date and time pickers
 * later change those fields, and the search button clears the map and queries again. A successful
 * reply fills mGPSList, which addOverlayItems turns into start, end and direction markers, while
 * geocode requests report back through mHandlerGoogleMap to fill marker snippets. The stored
 * requestHandle lets the progress dialog's back action and onDestroy cancel a running query.
 */
package com.selnetra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selnetra.data.sharedprefs.UserSP;
import com.selnetra.hangtonggps_baidu.R;
import com.selnetra.http.AsyncHttpResponseHandlerReset;
import com.selnetra.http.HttpClientGoogleGeocode;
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
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.Header;

public class HistoryRouteGoogleActivity extends BaseFragmentActivity implements View.OnClickListener, WheelViewUtil.OnWheeClicked, GoogleMap.OnMarkerClickListener, GoogleMap.InfoWindowAdapter, ProgressDialogUtil.OnProgressDialogClickListener {

    private Button btnSearch;
    private TextView tvDate;
    private TextView tvTimeStart, tvTimeEnd;
    private GoogleMap mMap;
    private View mInfoWindowContent;

    /**
     * Tracker passed in the launching intent under "TRACKER". Its device_sn identifies the device
     * in history queries, and its ranges value picks the start and end icons.
     */
    private Tracker mTracker;
    private String mTrackerNo;
    /**
     * Query window kept as text: one date plus start and end times, joined into "date time"
     * strings when the request is built.
     */
    private String mDate, mTimeStart, mTimeEnd;
    private WheelViewUtil wheelViewUtil;

    /**
     * Points of the last successful query, in reply order. Both addOverlayItems and onMarkerClick
     * index into this list.
     */
    private List<CurrentGPS> mGPSList;

    private BitmapDescriptor bdStart, bdEnd;
    private Marker markerRouteStart, markerRouteEnd;
    /**
     * Holds intermediate markers only, in the order of their points. Start and end markers have
     * their own fields, so index i here belongs to point i + 1 of mGPSList.
     */
    private List<Marker> markers = new ArrayList<Marker>();
    /**
     * Zoom used whenever the camera is moved. It starts at 15 and afterwards follows the user's
     * own zooming, so a new search keeps the current zoom level.
     */
    private float zoom = 15.0f;
    /**
     * Stays false until the camera has been placed once, either on the user's saved location or on
     * a drawn route, so camera events before that cannot overwrite the default zoom.
     */
    private boolean bShowMarker = false;
    private int iType = 1;
    /**
     * Set by whichever time label was tapped, so getWheelTime knows whether the picked value is
     * the start time or the end time.
     */
    private boolean bStartTime = true;
    /**
     * Handle of the latest history request, kept so it can be cancelled. Each new search replaces
     * it.
     */
    private RequestHandle requestHandle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // finish() only schedules closing, so onCreate stops here once LoginActivity is started.
        if (!UserSP.getInstance().getLogin(this)) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }
        addContentView(R.layout.activity_history_route_google);

        // The intent must carry a Tracker under "TRACKER", since its device_sn and ranges are read
        // at once.
        mTracker = (Tracker) getIntent().getSerializableExtra("TRACKER");
        mTrackerNo = mTracker.device_sn;
        iType = mTracker.ranges;

        wheelViewUtil = new WheelViewUtil(this, this);
        init();
        // The first query runs immediately with the default window of today from 00:00 to now.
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

        Calendar calendar = Calendar.getInstance();
        mDate = Utils.getDate(calendar);
        mTimeStart = "00:00";
        mTimeEnd = Utils.getTime(calendar);

        tvDate.setText(mDate);
        tvTimeStart.setText(getResources().getString(R.string.start) + mTimeStart);
        tvTimeEnd.setText(getResources().getString(R.string.end) + mTimeEnd);

        initMapView();
    }

    private void initMapView() {
        if (mMap == null) {
            // getMap can return null. In that case setUpMap never runs and replies from the server
            // are not drawn.
            mMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
            if (mMap != null) {
                setUpMap();
            }
        }
    }

    private void setUpMap() {
        mMap.getUiSettings().setZoomControlsEnabled(false);
        mMap.setOnMarkerClickListener(this);
        mMap.setInfoWindowAdapter(this);
        // Camera changes are recorded only once bShowMarker is set, so the user's own zoom carries
        // over to the next drawn route.
        mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition position) {
                if (bShowMarker) {
                    zoom = position.zoom;
                }
            }
        });

        // Start/end icons depend on the tracker type: 1 people, 2 pet, 3 car, 4 moto
        if (1 == iType) {
            bdStart = BitmapDescriptorFactory.fromResource(R.drawable.peopleslows);
            bdEnd = BitmapDescriptorFactory.fromResource(R.drawable.peopleslowe);
        } else if (2 == iType) {
            bdStart = BitmapDescriptorFactory.fromResource(R.drawable.petslows);
            bdEnd = BitmapDescriptorFactory.fromResource(R.drawable.petslowe);
        } else if (3 == iType) {
            bdStart = BitmapDescriptorFactory.fromResource(R.drawable.carslows);
            bdEnd = BitmapDescriptorFactory.fromResource(R.drawable.carslowe);
        } else if (4 == iType) {
            bdStart = BitmapDescriptorFactory.fromResource(R.drawable.motoslows);
            bdEnd = BitmapDescriptorFactory.fromResource(R.drawable.motoslowe);
        }

        // If either saved coordinate is exactly 0.0, the camera stays where the map puts it and
        // bShowMarker stays false until a route is drawn.
        User user = UserUtil.getUserInfo(this);
        if (0.0 != user.lat && 0.0 != user.lng) {
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(user.lat, user.lng), zoom));
            bShowMarker = true;
        }
    }

    private void clearMap() {
        if (mMap != null) {
            mMap.clear();
        }
    }

    @Override
    public void onClick(View v) {
        // Date and time labels only open a picker. The new value arrives later through getWheelDay
        // or getWheelTime and takes effect on the next search.
        switch (v.getId()) {
            case R.id.rl_title_back:
                finish();
                break;
            case R.id.tv_time_start:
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
                // Clearing the map removes the old route's markers before the next reply draws new
                // ones. The markers list itself is emptied in addOverlayItems.
                clearMap();
                getHistoricalGPSData();
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A history request still running is cancelled, so its reply does not reach this screen.
        if (requestHandle != null && !requestHandle.isFinished()) {
            requestHandle.cancel(true);
        }
    }

    @Override
    public void onProgressDialogBack() {
        LogUtil.i("onProgressDialogBack()");
        // Nothing is cancelled when no request has been made yet or when the last one has already
        // finished.
        if (requestHandle == null || requestHandle.isFinished()) {
            return;
        }
        requestHandle.cancel(true);
    }

    @Override
    public void getWheelDay(String sDay) {
        mDate = sDay;
        tvDate.setText(mDate);
    }

    @Override
    public void getWheelTime(String sTime) {
        if (bStartTime) {
            mTimeStart = sTime;
            tvTimeStart.setText(getResources().getString(R.string.start) + mTimeStart);
        } else {
            mTimeEnd = sTime;
            tvTimeEnd.setText(getResources().getString(R.string.end) + mTimeEnd);
        }
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // One view is inflated on first use and reused for every marker, with its title and
        // snippet rewritten each time. Because a view is returned here, the map does not consult
        // getInfoContents.
        if (mInfoWindowContent == null) {
            mInfoWindowContent = LayoutInflater.from(HistoryRouteGoogleActivity.this).inflate(R.layout.map_pop_info, null);
        }
        TextView infoTitle = ((TextView) mInfoWindowContent.findViewById(R.id.map_info_title));
        infoTitle.setText(marker.getTitle());
        TextView infoSnippet = ((TextView) mInfoWindowContent.findViewById(R.id.map_info_snippet));
        infoSnippet.setText(marker.getSnippet());

        return mInfoWindowContent;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Intermediate markers skip the first GPS point, hence the offset of one
        for (int i = 0; i < markers.size(); i++) {
            if (marker.equals(markers.get(i))) {
                // For example, with five points the markers list holds points 1 to 3, so a click
                // on markers.get(2) looks up point 3. The position is checked against the size of
                // mGPSList before it is read.
                int position = i + 1;
                if (position < mGPSList.size()) {
                    LatLng ll = new LatLng(mGPSList.get(position).lat, mGPSList.get(position).lng);
                    HttpClientGoogleGeocode httpClientGoogleGeocode = new HttpClientGoogleGeocode();
                    // The clicked marker is passed along with its point, so the reply can refer
                    // back to that marker.
                    httpClientGoogleGeocode.getFromLocation(5, marker, ll, mHandlerGoogleMap);
                }
            }
        }
        // Returning false keeps the map's default click behaviour, which centres the marker and
        // opens its info window.
        return false;
    }

    /**
     * Point 0 gets the start icon and the camera, and the last point gets the end icon. Points
     * between get markers rotated by direction. A single point draws only the start marker, and two
     * points draw no intermediate markers.
     */
    private void addOverlayItems() {
        bShowMarker = true;
        // Old references are dropped so that the indices line up with the new mGPSList.
        markers.clear();
        int size = mGPSList.size();
        for (int i = 0; i < size; i++) {
            CurrentGPS data = mGPSList.get(i);
            LatLng p = new LatLng(data.lat, data.lng);
            // Every marker title is the point's collection time followed by its speed, formatted
            // with the speed_unit string.
            String title = data.collect_datetime + " " + getString(R.string.speed_unit, data.speed);
            if (i == 0) {
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(p, zoom));
                markerRouteStart = mMap.addMarker(new MarkerOptions().position(p).icon(bdStart).title(title));
                // The start marker's window opens at once, and a geocode request then asks for the
                // address at that point.
                markerRouteStart.showInfoWindow();
                getCodeFromLatLng(3, p);
            } else if (i == size - 1) {
                markerRouteEnd = mMap.addMarker(new MarkerOptions().position(p).icon(bdEnd).title(title));
                getCodeFromLatLng(4, p);
            } else {
                MarkerOptions markerOptions = new MarkerOptions().position(p).rotation(data.direction).title(title);
                // The options pass through Utils.setMarkerOptions2Google together with the tracker
                // type and the point's speed, and the options it returns are the ones added to the
                // map.
                markerOptions = Utils.setMarkerOptions2Google(1, iType, data.speed, markerOptions);
                Marker marker = mMap.addMarker(markerOptions);
                markers.add(marker);
            }
        }
    }

    private void getCodeFromLatLng(int mode, LatLng latLng) {
        HttpClientGoogleGeocode httpClientGoogleGeocode = new HttpClientGoogleGeocode();
        httpClientGoogleGeocode.getFromLocation(mode, latLng, mHandlerGoogleMap);
    }

    // Receives geocoded addresses for the route's start/end markers and info window requests
    private Handler mHandlerGoogleMap = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1006:
                    // Writes the address text into the start marker and reopens its window, since
                    // a window already on screen does not pick up a new snippet by itself.
                    markerRouteStart.setSnippet(msg.obj.toString());
                    markerRouteStart.showInfoWindow();
                    break;
                case 1007:
                    // The end marker only gets its snippet here. It appears when the user taps
                    // that marker.
                    markerRouteEnd.setSnippet(msg.obj.toString());
                    break;
                case 1008:
                    ((Marker) msg.obj).showInfoWindow();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private void getHistoricalGPSData() {
        // A positive result means the start time is after the end time, and no request is sent.
        // Equal times still send a query.
        int result = Utils.compareTime(mTimeStart, mTimeEnd);
        if (result > 0) {
            ToastUtil.show(this, R.string.time_error);
        } else {
            String url = UserUtil.getServerUrl(this);
            // Both ends share the one chosen date, so a window cannot cross midnight: the default
            // query runs from the date plus "00:00" to the same date plus the current time.
            String sDateStart = mDate + " " + mTimeStart;
            String sDateEnd = mDate + " " + mTimeEnd;
            RequestParams params = HttpParams.getHistoricalGPSData(mTrackerNo, sDateStart, sDateEnd);
            requestHandle = HttpClientUsage.getInstance().post(this, url, params, new AsyncHttpResponseHandlerReset() {
                @Override
                public void onStart() {
                    super.onStart();
                    // The dialog gets this activity as its listener, so its back action reaches
                    // onProgressDialogBack and cancels this request.
                    ProgressDialogUtil.showNoCanceled(HistoryRouteGoogleActivity.this, null, HistoryRouteGoogleActivity.this);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    super.onSuccess(statusCode, headers, response);
                    // The body is parsed twice: first as a base object, whose non-zero code means
                    // its message is shown, and then as GPS data only when the code is 0.
                    ReBaseObj obj = GsonParse.reBaseObjParse(new String(response));
                    if (0 != obj.code) {
                        ToastUtil.show(HistoryRouteGoogleActivity.this, obj.what);
                    } else {
                        HistoryGPSData data = GsonParse.gpsDataParse(new String(response));
                        // Without a map (no map service) there is nothing to draw on.
                        if (data != null && data.gps != null && mMap != null) {
                            // An empty gps list still runs addOverlayItems, which then draws
                            // nothing but clears the markers list and sets bShowMarker.
                            mGPSList = data.gps;
                            addOverlayItems();
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable throwable) {
                    super.onFailure(statusCode, headers, errorResponse, throwable);
                    ToastUtil.show(HistoryRouteGoogleActivity.this, R.string.net_exception);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    // onFinish follows both success and failure, so the dialog is closed either
                    // way.
                    ProgressDialogUtil.dismiss();
                }
            });
        }
    }

}
