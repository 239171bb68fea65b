/*
 * Lets the user place, change or remove a circular geofence for the current tracker on a Baidu
 * map. onCreate reads the device location from the intent, init wires the map, views, search
 * services and tracker, and getGEOfence loads the tracker's first fence from the server, converts
 * it from GPS to Baidu coordinates and draws it. Map taps, suggestion picks and radius choices
 * update the shared curPointGeoFence and iRadius and redraw through mapAddGeoFenceOverlay, which
 * also reverse-geocodes the centre into the address field. Finishing validates and posts the
 * fence; unchecking the switch posts a cancel. Each server call replaces requestHandle, which
 * back-press and onDestroy cancel.
 */
package com.selnetra.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.mapapi.utils.DistanceUtil;
import com.selnetra.adapter.SugestionAdapter;
import com.selnetra.hangtonggps_baidu.R;
import com.selnetra.http.AsyncHttpResponseHandlerReset;
import com.selnetra.http.HttpClientUsage;
import com.selnetra.http.HttpParams;
import com.selnetra.info.CurrentGPS;
import com.selnetra.info.GeofenceObj;
import com.selnetra.info.PoiReInfo;
import com.selnetra.info.ReBaseObj;
import com.selnetra.info.Tracker;
import com.selnetra.utils.AsyncImageLoader;
import com.selnetra.utils.GsonParse;
import com.selnetra.utils.LogUtil;
import com.selnetra.utils.PopupWindowUtils;
import com.selnetra.utils.ProgressDialogUtil;
import com.selnetra.utils.ToastUtil;
import com.selnetra.utils.UserUtil;
import com.selnetra.utils.Utils;
import com.selnetra.utils.WheelViewUtil;
import com.selnetra.view.CircleImageView;
import com.selnetra.view.LastInputEditText;
import com.kankan.wheelview.ArrayWheelAdapter;
import com.kankan.wheelview.WheelView;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 动态围栏设置，围栏设置用作电子栅栏
 */
public class FenceSettingOnMap extends Activity implements View.OnClickListener, WheelViewUtil.OnWheeClicked, ProgressDialogUtil.OnProgressDialogClickListener, CompoundButton.OnCheckedChangeListener, OnGetSuggestionResultListener {
    /**
     * Top container; the suggestion list view is added to it as a full-size child in init, and it
     * takes focus after a suggestion is picked so the address field loses it.
     */
    private RelativeLayout rlToplay;
    private RelativeLayout rlRangeSetting;
    /**
     * 百度地图
     */
    private MapView mMapView;
    private BaiduMap bdMap;
    private MapStatusUpdate msu;
    private InfoWindow mGeoFenceInfoWindow;
    /**
     * 设置页面
     */
    private TextView tvFenceRange; //围栏范围
    private CheckBox ibFenceSwitch; //开启或关闭围栏
    /**
     * 常量
     */
    private static final int RAGNGE_RADIUS_DEFAULT_CAE = 300;
    /**
     * The starting radius, and the one used when the switch is turned on and when a fence is
     * cancelled or reset.
     */
    private static final int RAGNGE_RADIUS_DEFAULT = 100;//新加地理围栏的默认半径
    /**
     * 其它变量
     */
    private Tracker mCurTracker;
    private CurrentGPS mCurGPS;
    /**
     * Fence centre in Baidu map coordinates; starts as the device location from the intent and is
     * moved by server data, map taps and suggestion picks.
     */
    private LatLng curPointGeoFence = null;
    /**
     * Device position from the intent, used for the head-icon marker and for the rule that the
     * device must lie inside the fence.
     */
    private LatLng curPointLocation;
    /**
     * Current fence radius in metres, kept in step with the text of tvFenceRange.
     */
    private int iRadius = RAGNGE_RADIUS_DEFAULT;
    private List<PoiReInfo> poiList;
    /**
     * Set once a fence circle has been drawn; after that, picking a new radius redraws the fence
     * at once.
     */
    private boolean isAddGeoFenceOverlay = false;//是否添加了地理围栏覆盖物
    private boolean isFenceSwitchStatus = false;//围栏开关状态
    /**
     * True while the server reports an active fence; unchecking the switch cancels on the server
     * only in that case.
     */
    private boolean isHaveFence = false;
    private boolean isfirstCloseFence = true;
    /**
     * Fence id sent with the set request; holds a single space until a server fence supplies its
     * id, and is reset to that space after a cancel.
     */
    private String areaId = " ";
    /**
     * Gates the address TextWatcher: set true when the user focuses the field and false before the
     * code writes an address itself, so programmatic text does not start a suggestion search.
     */
    private boolean isNeedSugest = true;
    private int iDefaultHeadIconDrawableID;//默认tracker头像资源
    private int iType;//设备类型
    /**
     * view
     */
    private View vTrackerLocationDot = null;
    private View vInfoWindowContentLocation = null;
    private TextView tvMapPopTitleLocation;
    private Marker mLocationMarker;
    /**
     * http
     */
    private RequestHandle requestHandle;
    private OverlayOptions ooCircleFenceRange = null;
    /**
     * gps覆盖物
     */
    private OverlayOptions ooCircleSmall = null;
    private List<GeofenceObj> geofencelist;
    private String sTrackerNo;
    private String iAreaid;
    // tracker头像
    private CircleImageView ivTrackerHeadIcon;
    private GeofenceObj mGeofenceObj;
    // 地址搜索
    private GeoCoder mSearch = null;
    private SugestionAdapter sugAdapter = null;
    private View SugestionView = null;
    private SuggestionSearch mSuggestionSearch = null;
    /**
     * 工具
     */
    private PopupWindowUtils popupWindowUtils;// 可选范围弹框
    private WheelViewUtil wheelViewUtil;
    private TextView tvFinishSetting; //完成编辑按钮
    //地址
    private LastInputEditText atFenceAddr;
    private ImageView ivBack;
    private LastInputEditText etFenceName; //围栏名称
    private String defencename;

    @Override
    public void getFenceRange(String sRange) {
        // The text before the first "m" is taken as the radius, so sRange must contain an "m";
        // e.g. "300m" gives "300" and iRadius 300, while "m" alone keeps the current iRadius on
        // screen.
        String range = sRange.substring(0, sRange.indexOf("m"));
        LogUtil.v("get fence range is " + range + "leng " + range.length());
        tvFenceRange.setText(Utils.isEmpty(range) ? "" + iRadius : range);
        if (!Utils.isEmpty(range)) {
            iRadius = Integer.parseInt(range);
        }
        if (isAddGeoFenceOverlay) {
            mapAddGeoFenceOverlay();//地理围栏覆盖物
        }
    }

    @Override
    public void getWheelTime(String sTime) {
    }

    @Override
    public void getWheelDay(String sDay) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // init must run before getGEOfence because it sets mCurTracker and sTrackerNo and finds
        // the views the server response writes to.
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_fence_setting_on_map);
        Intent intent = getIntent();
        if (intent != null) {
            // curPointGeoFence is still null at this point, so whenever a location is passed the
            // fence centre starts at the device position.
            curPointLocation = intent.getParcelableExtra("curPointLocation");
            if (curPointLocation != null) {
                LogUtil.i("curPointLocation:lat=" + curPointLocation.latitude + ",lng=" + curPointLocation.longitude);
                if (curPointGeoFence == null) {
                    curPointGeoFence = curPointLocation;
                }
            }
        }
        init(); //初始化页面
        getGEOfence();
        // Centres the map right away; the server fence arrives later and is then drawn by
        // getGEOfence's callback.
        gotoCurrentGPS();

    }

    @Override
    public void onProgressDialogBack() {
        LogUtil.i("onProgressDialogBack()");
        // Only the most recent request is held, so only that one is cancelled when the progress
        // dialog is backed out of.
        if (requestHandle != null && !requestHandle.isFinished()) {
            requestHandle.cancel(true);//取消请求
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:

                finish();
                break;
            case R.id.rl_layout5:
                Utils.hiddenKeyboard(FenceSettingOnMap.this, ivBack);
                // The popup is seeded with the current radius text; the confirm callback parses
                // the chosen value into iRadius and redraws only if a fence circle is already on
                // the map.
                popupWindowUtils.initPopupWindowRangeChoose(tvFenceRange.getText().toString(), new PopupWindowUtils.RangeChoose() {
                    @Override
                    public void click(String range) {//确认选择围栏范围
                        tvFenceRange.setText(Utils.isEmpty(range) ? "" + iRadius : range);
                        if (!Utils.isEmpty(range)) {
                            iRadius = Integer.parseInt(range);
                        }
                        if (isAddGeoFenceOverlay) {
                            mapAddGeoFenceOverlay();//地理围栏覆盖物
                        }
                        popupWindowUtils.dismiss();
                    }
                });
                break;
            case R.id.tv_finish:
                Utils.hiddenKeyboard(FenceSettingOnMap.this, ivBack);
                setFenceInfo();//完成设置
                break;
            case R.id.cb_switch_button:
                Utils.hiddenKeyboard(FenceSettingOnMap.this, ivBack);
                switchFenceStatus();//开启或关闭围栏
                break;
            case R.id.empty:
                Utils.hiddenKeyboard(FenceSettingOnMap.this, ivBack);
                // Tapping the empty area of the suggestion overlay hides the list.
                SugestionView.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void onPause() {
        // The Baidu MapView needs the activity's pause, resume and destroy calls passed to it.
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
        super.onDestroy();
        // Both search objects are created in init, so onCreate must have completed before this
        // runs.
        mSearch.destroy();//销毁搜索
        mSuggestionSearch.destroy();
        mMapView.onDestroy();
        if (requestHandle != null && !requestHandle.isFinished()) {
            requestHandle.cancel(true);// 网络请求
        }
    }

    /**
     * 开启或关闭围栏
     */
    private void switchFenceStatus() {
        // Only flips the flag; nothing on the map or server changes here.
        LogUtil.v("fence switch " + isFenceSwitchStatus);
        if (isFenceSwitchStatus) {
            isFenceSwitchStatus = false;//关闭围栏
        } else {
            isFenceSwitchStatus = true;//开启围栏
        }
    }

    /**
     * 设置围栏信息
     */
    private void setFenceInfo() {
        // Nothing happens unless Utils.isOperate accepts the current tracker.
        if (Utils.isOperate(this, mCurTracker)) {
            if (Utils.isEmpty(sTrackerNo)) {
                ToastUtil.show(this, getString(R.string.device_sn_is_empty));
                return;
            }
            defencename = etFenceName.getText().toString().trim();
            // Zero passes this check, though mapAddGeoFenceOverlay only draws a circle for radii
            // above zero.
            if (iRadius < 0) {
                ToastUtil.show(this, getString(R.string.radius_error));
            } else {
                // The device must sit inside the fence: with iRadius 100 and a device 150 m from
                // the centre the request is refused with the radius-too-low message.
                double distance = DistanceUtil.getDistance(curPointGeoFence, curPointLocation);
                LogUtil.v("radiuns is " + iRadius + "  distance is " + distance);
                if (distance > iRadius) {
                    ToastUtil.show(this, getString(R.string.radius_to_low));
                } else {
                    setGEOfence();//设置围栏
                }
            }
        }
    }

    /**
     * 初始化定位头像视图及设备默认头像
     */
    private void initLocationMapInfoWindow() {
        // A fresh marker view is inflated on each call, so the head icon set later goes into the
        // view used by the next mapAddLocationOverlay.
        vTrackerLocationDot = LayoutInflater.from(this).inflate(R.layout.layout_location_dot, null);
        ivTrackerHeadIcon = (CircleImageView) vTrackerLocationDot.findViewById(R.id.iv_tracker_headicon);
        if (mCurTracker != null) {
            // The tracker's ranges field is read as its device type; with no tracker iType stays 0
            // and the watch image is used.
            iType = mCurTracker.ranges;
        }
        // 默认tracker头像
        switch (iType) {
            // Codes 3 and 6 share the car image, and any code not listed falls to the watch image.
            case 1://SOS设备
                iDefaultHeadIconDrawableID = R.drawable.image_preson_sos;
                break;
            case 2://宠物定位器
                iDefaultHeadIconDrawableID = R.drawable.image_pet;
                break;
            case 3:
            case 6://汽车定位器
                iDefaultHeadIconDrawableID = R.drawable.image_car;
                break;
            case 4://摩托车定位器
                iDefaultHeadIconDrawableID = R.drawable.image_motorcycle;
                break;
            default://默认为智能手表
                iDefaultHeadIconDrawableID = R.drawable.image_watch;
                break;
        }
    }

    /**
     * 初始化页面控件
     */
    private void init() {
        // The suggestion listener is this activity, so results come back through
        // onGetSuggestionResult.
        mSuggestionSearch = SuggestionSearch.newInstance();
        mSuggestionSearch.setOnGetSuggestionResultListener(this);
        ivBack = (ImageView) findViewById(R.id.iv_back);// 返回按钮
        ivBack.setOnClickListener(this);

        /** 定位地图 */
        mMapView = (MapView) findViewById(R.id.bmap_view); // 获取地图视图
        bdMap = mMapView.getMap();
        bdMap.getUiSettings().setCompassEnabled(false);//隐藏指南针
        // Zoom level 17 is applied before any marker or fence is drawn.
        msu = MapStatusUpdateFactory.zoomTo(17);//定位显示级别
        bdMap.setMapStatus(msu);
        mMapView.showZoomControls(false);// 隐藏缩放控件
        // 初始化搜索模块
        mSearch = GeoCoder.newInstance();

        /** 地图点击监听 */
        bdMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {

            @Override
            public boolean onMapPoiClick(MapPoi poi) {
                LogUtil.d("onmappoiclick");
                return false;
            }

            @Override
            public void onMapClick(LatLng point) {
                LogUtil.d("onMapClick");
                // A tap moves the fence centre to the tapped point, and the radius is re-read from
                // the range text before the redraw.
                curPointGeoFence = point;//获取围栏中心点坐标
                if (!Utils.isEmpty(tvFenceRange.getText().toString().trim()) && tvFenceRange.getText().toString().trim() != "") {
                    iRadius = Integer.parseInt(tvFenceRange.getText().toString().trim());
                }
                Utils.hiddenKeyboard(FenceSettingOnMap.this, ivBack);
                mapAddGeoFenceOverlay();//地理围栏覆盖物
            }
        });

        rlToplay = (RelativeLayout) findViewById(R.id.top_layout);
        rlRangeSetting = (RelativeLayout) findViewById(R.id.rl_layout5); //点击布局，显示PopupWindow
        tvFenceRange = (TextView) findViewById(R.id.tv_fence_range); // 围栏范围
        tvFinishSetting = (TextView) findViewById(R.id.tv_finish);//完成围栏修改
        ibFenceSwitch = (CheckBox) findViewById(R.id.cb_switch_button); // 开启或关闭围栏
        ibFenceSwitch.setOnCheckedChangeListener(this);
        // The switch starts unchecked; getGEOfence checks it if the server returns a fence with a
        // positive radius.
        ibFenceSwitch.setChecked(false);//默认围栏为关闭状态

        etFenceName = (LastInputEditText) findViewById(R.id.et_fence_name);//围栏名称
        atFenceAddr = (LastInputEditText) findViewById(R.id.at_fence_location);//围栏地址


        // poiList is shared with sugAdapter, so onGetSuggestionResult refills this same list and
        // then notifies the adapter.
        poiList = new ArrayList<PoiReInfo>();
        sugAdapter = new SugestionAdapter(FenceSettingOnMap.this, poiList);
        SugestionView = createSugestionView();
        SugestionView.setVisibility(View.GONE);
        rlToplay.addView(SugestionView);

        // Only the user focusing the field turns suggestions back on.
        atFenceAddr.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    isNeedSugest = true;//可以获取建议列表
                }
            }
        });
        etFenceName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

            }
        });
        atFenceAddr.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence cs, int start, int before, int count) {
                LogUtil.v("ddddd onTextChanged " + isNeedSugest);
                // An empty field hides the list; any other text starts a suggestion search with no
                // city limit, whose result arrives asynchronously.
                if (isNeedSugest) {
                    if (cs.length() <= 0) {
                        SugestionView.setVisibility(View.GONE);
                    } else {
                        /**
                         * 使用建议搜索服务获取建议列表，结果在onGetSuggestionResult()中更新
                         */
                        mSuggestionSearch
                                .requestSuggestion((new SuggestionSearchOption())
                                        .keyword(cs.toString()).city(""));
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

                LogUtil.v("ddddd beforeTextChanged");
            }

            @Override
            public void afterTextChanged(Editable s) {
                LogUtil.v("ddddd afterTextChanged");
            }
        });


        tvFinishSetting.setOnClickListener(this);
        ibFenceSwitch.setOnClickListener(this);
        rlRangeSetting.setOnClickListener(this);

        // The device serial number sent in every fence request comes from the stored current
        // tracker; with no tracker it stays null and getGEOfence does nothing.
        mCurTracker = UserUtil.getCurrentTracker(this);
        if (mCurTracker != null) {
            sTrackerNo = mCurTracker.device_sn;
        }

        wheelViewUtil = new WheelViewUtil(this, this);

        // 开启或关闭围栏按钮
        ibFenceSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox has already toggled when this runs, so isChecked is the new state.
                boolean ischeck = ibFenceSwitch.isChecked();
                LogUtil.v(" check status " + ischeck);
                // 选中时开启围栏
                if (ischeck) {
                    // Switching on starts a new fence at the device location with the default 100
                    // m radius.
                    curPointGeoFence = curPointLocation;//初始化围栏中心点
                    iRadius = RAGNGE_RADIUS_DEFAULT;
                    tvFenceRange.setText("" + iRadius);
                    mapAddGeoFenceOverlay();
                } else {
                    // When the server holds a fence, turning off greys the radius text and asks
                    // the server to cancel; cancelGEOfence restores the switch if that fails.
                    if (isHaveFence) {
                        tvFenceRange.setTextColor(0xFFBDBDBD);
                        cancelGEOfence();
                    } else {
                        // Without a server fence only the local drawing is dropped: the map is
                        // cleared, the radius reset to 100 and the device marker redrawn.
                        mapClearOverlay();
                        iRadius = RAGNGE_RADIUS_DEFAULT;
                        tvFenceRange.setText("" + iRadius);
                        addCurrentDeviceOverlay();
                    }
                }
            }

        });

        popupWindowUtils = new PopupWindowUtils(this);
    }

    /**
     * 显示引导窗口
     */
    private void initMapInfoWindow() {
        /** 文字view */
        vInfoWindowContentLocation = LayoutInflater.from(getApplicationContext()).inflate(R.layout.map_location_pop_info1, null);
        // Builds the InfoWindow view anew each time, so tvMapPopTitleLocation always points at the
        // view about to be shown.
        tvMapPopTitleLocation = (TextView) vInfoWindowContentLocation.findViewById(R.id.map_info_title);
    }

    /**
     * 地图清除覆盖物
     */
    public void mapClearOverlay() {
        // Removes every overlay and marker, so callers must redraw whatever they still need after
        // this.
        if (bdMap != null) {
            bdMap.clear();
            LogUtil.i("mapClearOverlay");
        }
    }

    /**
     * 地图页面添加定位提示圈
     *
     * @param radius
     */
    private void mapAddCircleLocation(int radius) {
        // 绘制画圈
        LogUtil.v("location radius is " + radius);
        // Translucent circle centred on the device location, not on the fence centre.
        OverlayOptions ooCircle = new CircleOptions().fillColor(0x3306C1AE).center(curPointLocation).radius(radius);
        bdMap.addOverlay(ooCircle);
    }

    /**
     * 在地图页面添加当前设备GPS覆盖物
     */
    private void addCurrentDeviceOverlay() {
        // With no tracker nothing happens, not even the clearing of the map.
        if (mCurTracker != null) {
            LogUtil.i("addCurrentDeviceOverlay");

            // Clears first so the device marker and fence circle are drawn over an empty map each
            // time.
            mapClearOverlay();// 清空所有覆盖物
            LogUtil.i("curPointLocation" + curPointLocation);
            if (curPointLocation != null) {
                initLocationMapInfoWindow();
                LogUtil.i("addCurrentDeviceOverlay1");
                // 下载tracker head icon
                String sHeadIconUrl = Utils.getImageUrl(FenceSettingOnMap.this) + mCurTracker.head_portrait;
                // 下载设备头像
                AsyncImageLoader asyncImageLoader = new AsyncImageLoader(getApplicationContext());
                asyncImageLoader.setCache2File(true);
                asyncImageLoader.setCachedDir(this.getCacheDir().getAbsolutePath());
                LogUtil.v("change tracker head icon url is " + sHeadIconUrl);
                // The marker is added in the callback, after the head icon is in the view, so it
                // may appear after the fence circle drawn by the caller.
                asyncImageLoader.downloadImage(sHeadIconUrl, true, new AsyncImageLoader.ImageCallback() {
                    @Override
                    public void onImageLoaded(Bitmap headIcon, String imageUrl) {
                        // 头像下载成功
                        if (headIcon != null) {
                            // 设置tracker头像
                            ivTrackerHeadIcon.setImageBitmap(headIcon);
                            mapAddLocationOverlay();// 定位覆盖物
                        } else {
                            // 使用默认图
                            ivTrackerHeadIcon.setImageResource(iDefaultHeadIconDrawableID);
                            mapAddLocationOverlay();// 定位覆盖物
                        }
                    }
                });
            }
        }
    }

    /**
     * 地图添加定位覆盖物
     */
    private void mapAddLocationOverlay() {
        MarkerOptions markerOptions = new MarkerOptions().position(curPointLocation).draggable(false).title("headicon");
        // fromView snapshots the inflated view into a bitmap, so the head icon must already be
        // set, which is why this runs from the image callback.
        markerOptions.icon(BitmapDescriptorFactory.fromView(vTrackerLocationDot));
        mLocationMarker = (Marker) bdMap.addOverlay(markerOptions);
    }


    /**
     * 地图添加地理围栏覆盖物
     */
    private void mapAddGeoFenceOverlay() {

        // Nothing is drawn without a centre or with a radius of zero or less.
        if (curPointGeoFence != null) {
            LogUtil.v("mapAddGeoFenceOverlay " + curPointGeoFence.latitude + " " + curPointGeoFence.longitude + " iredius is " + iRadius);
            if (iRadius > 0) {
                // Set before drawing so later radius picks also redraw the fence.
                isAddGeoFenceOverlay = true;
                // Clears the map and starts redrawing the device marker, so older fence circles do
                // not pile up.
                addCurrentDeviceOverlay();
                // 地理围栏中心点
                if (curPointGeoFence != null) {
                    /** 圆圈在地图上显示参数设置 */
                    ooCircleFenceRange = new CircleOptions().fillColor(0x251BA9BA).center(curPointGeoFence).radius(iRadius);
                    // 添加覆盖物
                    bdMap.addOverlay(ooCircleFenceRange);

                    // Three copies of the same half-dot icon, rotated by 0, 160 and 320 degrees,
                    // are stacked on the centre.
                    OverlayOptions markerOptions = new MarkerOptions().position(curPointGeoFence).draggable(false)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_dot_banyuan))
                            .title("circle icon");
                    bdMap.addOverlay(markerOptions);
                    markerOptions = new MarkerOptions().position(curPointGeoFence).draggable(false).rotate(160)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_dot_banyuan))
                            .title("circle icon1");
                    bdMap.addOverlay(markerOptions);
                    markerOptions = new MarkerOptions().position(curPointGeoFence).draggable(false).rotate(320)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_dot_banyuan))
                            .title("circle icon1");
                    bdMap.addOverlay(markerOptions);

                    // The listener is registered again on each redraw, so the latest callback uses
                    // the centre current when the result arrives.
                    mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
                        @Override
                        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                            //获取反向地理编码结果
                            LogUtil.v("onGetReverseGeoCodeResult " + result.getAddress() + " " + result.getBusinessCircle());
                            initMapInfoWindow();

                            // The address is shown both in an InfoWindow drawn 26 pixels above the
                            // centre and in the address field.
                            tvMapPopTitleLocation.setText(result.getAddress());
                            //创建InfoWindow展示的view
                            mGeoFenceInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(vInfoWindowContentLocation), curPointGeoFence, -26, null);
                            //显示InfoWindow
                            bdMap.showInfoWindow(mGeoFenceInfoWindow);
                            // Cleared before setText so the written address does not trigger a
                            // suggestion search.
                            isNeedSugest = false;
                            atFenceAddr.setText(result.getAddress());
                        }

                        @Override
                        public void onGetGeoCodeResult(GeoCodeResult result) {
                            LogUtil.v("onGetGeoCodeResult");
                        }
                    });


                    // Asynchronous; the result comes back in onGetReverseGeoCodeResult above.
                    mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(curPointGeoFence));
                }
            }
        }

    }

    /**
     * 跳转到当前位置
     */
    private void gotoCurrentGPS() {
        // Pans to the fence centre if there is one, then redraws the device marker.
        if (curPointGeoFence != null) {
            gotoLatAndLng(curPointGeoFence.latitude, curPointGeoFence.longitude);

        }
        addCurrentDeviceOverlay();
    }

    /**
     * 移动到当前点
     *
     * @param lat
     * @param lng
     */
    private void gotoLatAndLng(double lat, double lng) {
        // This local LatLng hides the field of the same name, so the stored device location is not
        // changed.
        LatLng curPointLocation = new LatLng(lat, lng);
        bdMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(curPointLocation));
    }

    // 设置围栏
    private void setGEOfence() {
        // The fence centre must be set before anything is sent.
        String url = UserUtil.getServerUrl(FenceSettingOnMap.this);
        if (curPointGeoFence == null) {
            ToastUtil.show(FenceSettingOnMap.this, R.string.pls_setting_geofence);
            return;
        }

        // The map works in Baidu coordinates, while the server is sent WGS84; getGEOfence converts
        // the other way when loading.
        LatLng ll = Utils.baiduPointConvert2Wgs84(curPointGeoFence);
        double lat = ll.latitude;
        double lng = ll.longitude;
        // The radius sent is parsed from the range text, not taken from the iRadius field.
        int iRadius = Integer.parseInt(tvFenceRange.getText().toString());
        LogUtil.i("strackerNo:" + sTrackerNo + ",lat=" + lat + ",lng=" + lng + ",iRadius=" + iRadius + ",iAreaid=" + iAreaid + ",defencename=" + defencename);
        // areaId is a single space unless a server fence supplied its id.
        RequestParams params = HttpParams.setGeofenceCN(sTrackerNo, lat, lng, iRadius, areaId, defencename);
        // The progress dialog is shown on start and dismissed on finish, so it closes on success
        // and on failure alike.
        requestHandle = HttpClientUsage.getInstance().post(FenceSettingOnMap.this, url, params, new AsyncHttpResponseHandlerReset() {

            @Override
            public void onStart() {
                super.onStart();
                ProgressDialogUtil.show(FenceSettingOnMap.this);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                super.onSuccess(statusCode, headers, response);
                ReBaseObj obj = GsonParse.reBaseObjParse(new String(response));
                if (obj != null) {
                    // A non-zero code is an error and the server's message is shown; code 0 checks
                    // the switch and marks the fence as present.
                    if (obj.code != 0) {
                        ToastUtil.show(FenceSettingOnMap.this, obj.what);
                        isHaveFence = false;
                    } else {// 设置成功

                        ibFenceSwitch.setChecked(true); //开启围栏
                        tvFenceRange.setTextColor(getResources().getColor(R.color.black));
                        ToastUtil.show(FenceSettingOnMap.this, obj.what);
                        isHaveFence = true;
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable throwable) {
                super.onFailure(statusCode, headers, errorResponse, throwable);
                ToastUtil.show(FenceSettingOnMap.this, R.string.net_exception);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                ProgressDialogUtil.dismiss();
            }
        });

    }

    /**
     * 获取当前围栏的信息接口
     */
    private void getGEOfence() {
        // Without a tracker no request is made and the map keeps the device location from the
        // intent.
        if (mCurTracker != null) {
            LogUtil.i("获取当前围栏信息接口");
            // Reset first so a tracker with no fence on the server keeps the space value.
            areaId = " ";
            String url = UserUtil.getServerUrl(FenceSettingOnMap.this);
            RequestParams params = HttpParams.getGeoFenceCN(sTrackerNo);
            requestHandle = HttpClientUsage.getInstance().post(FenceSettingOnMap.this, url, params, new AsyncHttpResponseHandlerReset() {
                @Override
                public void onStart() {
                    super.onStart();
                    ProgressDialogUtil.show(FenceSettingOnMap.this);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    super.onSuccess(statusCode, headers, response);
                    ReBaseObj obj = GsonParse.reBaseObjParse(new String(response));
                    if (obj != null) {
                        if (obj.code == 0) {// 成功
                            mGeofenceObj = GsonParse.fenceSettingDataParse(new String(response));
                            // Only the first entry of defenceList is used; an empty list leaves
                            // the screen unchanged.
                            if (mGeofenceObj != null && mGeofenceObj != null && mGeofenceObj.defenceList.size() != 0) {
                                double cLat = mGeofenceObj.defenceList.get(0).lat;
                                double cLon = mGeofenceObj.defenceList.get(0).lng;//围栏中心点的经纬度
                                iRadius = mGeofenceObj.defenceList.get(0).radius;//半径
                                iAreaid = mGeofenceObj.defenceList.get(0).areaid + "";//围栏id
                                defencename = mGeofenceObj.defenceList.get(0).defencename;
                                LogUtil.i("get genfence " + cLat + " " + cLon + " radius: " + iRadius + "id:" + iAreaid + ",defencename" + defencename
                                        + " fromservfer radiuns " + mGeofenceObj.defenceList.get(0).radius);

                                // gps 转百度坐标
                                curPointGeoFence = Utils.gpsConvert2BaiduPoint(CoordinateConverter.CoordType.GPS, new LatLng(cLat, cLon));
                                areaId = mGeofenceObj.defenceList.get(0).areaid + "";
                                tvFenceRange.setText(iRadius + "");//显示围栏半径
                                tvFenceRange.setTextColor(getResources().getColor(R.color.black));
                                if (!Utils.isEmpty(defencename)) {
                                    etFenceName.setText(defencename);
                                } else {
                                    etFenceName.setText("");
                                }
                                // A radius of zero or less is treated as no fence: the switch
                                // stays unchecked and isHaveFence is false, and the redraw below
                                // draws no circle.
                                if (iRadius <= 0) {
                                    isFenceSwitchStatus = true;
                                    ibFenceSwitch.setChecked(false);
                                    isHaveFence = false;
                                } else {
                                    isFenceSwitchStatus = false;
                                    ibFenceSwitch.setChecked(true);
                                    isHaveFence = true;
                                }
                                // Also fills the address field through the reverse-geocode
                                // callback.
                                mapAddGeoFenceOverlay();//添加地理围栏覆盖物
                            }
                        } else {
                            ToastUtil.show(FenceSettingOnMap.this, obj.what);
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable throwable) {
                    super.onFailure(statusCode, headers, errorResponse, throwable);
                    ToastUtil.show(FenceSettingOnMap.this, R.string.net_exception);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    ProgressDialogUtil.dismiss();
                }
            });
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }

    // 取消围栏
    private void cancelGEOfence() {
        // The cancel request carries only the tracker serial number.
        String url = UserUtil.getServerUrl(FenceSettingOnMap.this);
        if (Utils.isEmpty(iAreaid)) {
            iAreaid = "";
        }
        // Cancelling targets the tracker's fence by serial number, so areaId plays no part here.
        RequestParams params = HttpParams.cancelGEOfence(sTrackerNo);
        requestHandle = HttpClientUsage.getInstance().post(FenceSettingOnMap.this, url, params, new AsyncHttpResponseHandlerReset() {

            @Override
            public void onStart() {
                super.onStart();
                ProgressDialogUtil.show(FenceSettingOnMap.this);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                super.onSuccess(statusCode, headers, response);
                ReBaseObj obj = GsonParse.reBaseObjParse(new String(response));
                if (obj != null) {
                    // On success the fence is dropped and the form reset to a new fence: map
                    // redrawn around curPointGeoFence, address and name cleared, radius back to
                    // 100 and areaId back to a space.
                    if (obj.code == 0) {
                        mapClearOverlay();
                        gotoCurrentGPS();
                        isfirstCloseFence = false;
                        ibFenceSwitch.setChecked(false);
                        atFenceAddr.setText("");
                        tvFenceRange.setText("");
                        etFenceName.setText("");
                        iRadius = RAGNGE_RADIUS_DEFAULT;
                        areaId = " ";
                        tvFenceRange.setText("" + iRadius);
                        isHaveFence = false;
                    } else {
                        // The server refused, so the switch the user just unchecked is checked
                        // again and the fence stays present.
                        ibFenceSwitch.setChecked(true);
                        tvFenceRange.setTextColor(getResources().getColor(R.color.black));
                        isHaveFence = true;
                    }
                    ToastUtil.show(FenceSettingOnMap.this, obj.what);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable throwable) {
                super.onFailure(statusCode, headers, errorResponse, throwable);
                ToastUtil.show(FenceSettingOnMap.this, R.string.net_exception);
                // A network failure also restores the checked state, since the fence is assumed to
                // remain.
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
     * 添加地址选择列表
     *
     * @return
     */
    private View createSugestionView() {
        // The overlay fills its parent; it is added to the top layout and starts hidden.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        View view = LayoutInflater.from(FenceSettingOnMap.this).inflate(R.layout.pop_sugestion, null);
        view.setLayoutParams(lp);
        ListView sugestionAddr = (ListView) view.findViewById(R.id.lv_sugestion);
        sugestionAddr.setAdapter(sugAdapter);
        sugestionAddr.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // Suggestions are turned off before writing the chosen name, so setText does not
                // start another search.
                isNeedSugest = false;
                rlToplay.requestFocus();
                atFenceAddr.setText(poiList.get(position).name);
                SugestionView.setVisibility(View.GONE);
                Utils.hiddenKeyboard(FenceSettingOnMap.this, rlToplay);
                // The suggestion's coordinates become the new fence centre, then the fence is
                // redrawn and the map panned to it.
                curPointGeoFence = new LatLng(poiList.get(position).lat, poiList.get(position).lon);
                mapAddGeoFenceOverlay();//地理围栏覆盖物
                gotoLatAndLng(poiList.get(position).lat, poiList.get(position).lon);
            }
        });
        // The empty area's clicks go to the activity's onClick, which hides the overlay.
        View emptyView = view.findViewById(R.id.empty);
        emptyView.setOnClickListener(this);
        return view;
    }

    /**
     * 获取建议搜索结果，更新地址选择列表
     */
    @Override
    public void onGetSuggestionResult(SuggestionResult res) {
        // The shared list is emptied first, so a null result leaves an empty list on screen.
        poiList.clear();
        if (res == null || res.getAllSuggestions() == null) {
            sugAdapter.notifyDataSetChanged();
            SugestionView.setVisibility(View.GONE);
            return;
        }
        // A result that arrives after the field was cleared is dropped and the list hidden.
        if (atFenceAddr.getText() == null || atFenceAddr.getText().length() == 0) {
            SugestionView.setVisibility(View.GONE);
            return;
        }
        for (SuggestionResult.SuggestionInfo info : res.getAllSuggestions()) {
            PoiReInfo p = new PoiReInfo();
            p.name = info.key;
            // Suggestions without coordinates are skipped, since picking one needs a point; e.g. 5
            // suggestions with 2 lacking a point show 3 rows.
            if (info.pt != null) {
                LogUtil.v("result " + info.city + " " + info.district + " " + info.pt.latitude + " " + info.pt.longitude);
                p.address = info.district;
                p.lat = info.pt.latitude;
                p.lon = info.pt.longitude;
                poiList.add(p);
            }
        }
        sugAdapter.notifyDataSetChanged();
        // The list is shown even if every suggestion was skipped.
        SugestionView.setVisibility(View.VISIBLE);
    }

    /**
     * 弹出框
     */
    private void showPopwindow(String sRange) {

        // Wheel picker for the fence radius, shown as a focusable popup anchored at the bottom of
        // the range row.
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.layout_wheel_radus, null);
        final PopupWindow window = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        window.setBackgroundDrawable(dw);
        window.setAnimationStyle(R.style.mypopwindow_anim_style);
        window.showAtLocation(rlRangeSetting, Gravity.BOTTOM, 0, 0);

        final WheelView wv_range = (WheelView) layout.findViewById(R.id.radius);
        // The fence_range strings carry an "m" suffix, which is added to sRange to find the
        // starting item.
        final String[] rangeArray = getResources().getStringArray(R.array.fence_range);
        int defaultIndex = 0;
        // sRange "200" matches "200m"; with no match the wheel starts at the first item.
        for (int i = 0; i < rangeArray.length; i++) {
            LogUtil.v("range is " + sRange + " array is " + rangeArray[i]);
            if ((sRange + "m").equals(rangeArray[i])) {
                defaultIndex = i;
                break;
            }
        }
        ArrayWheelAdapter<String> awRange = new ArrayWheelAdapter<>(rangeArray);
        LogUtil.v("awrange leng " + awRange.getItemsCount());
        wv_range.setAdapter(awRange);
        // Cyclic, so scrolling past the last radius wraps to the first.
        wv_range.setCyclic(true);
        wv_range.setCurrentItem(defaultIndex);
        TextView btn_sure = (TextView) layout.findViewById(R.id.btn_ok);
        TextView btn_cancel = (TextView) layout.findViewById(R.id.btn_cancel);
        // 确定
        btn_sure.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Parsed the same way as getFenceRange: the text before "m" becomes the radius,
                // and the fence is redrawn only if one is already drawn.
                String result = rangeArray[wv_range.getCurrentItem()];
                String range = result.substring(0, result.indexOf("m"));
                LogUtil.v("get fence range is " + range + "leng " + range.length());
                tvFenceRange.setText(Utils.isEmpty(range) ? "" + iRadius : range);
                if (!Utils.isEmpty(range)) {
                    iRadius = Integer.parseInt(range);
                }
                if (isAddGeoFenceOverlay) {
                    mapAddGeoFenceOverlay();//地理围栏覆盖物
                }
                window.dismiss();
            }
        });

        // 取消
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });
    }
}
