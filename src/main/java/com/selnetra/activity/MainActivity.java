/*
 * Shows a menu built from the parallel arrays titles and drawables. A click is dispatched by the
 * title resource id at the clicked position rather than by the position itself, so reordering both
 * arrays together changes only the order shown. Most entries start another screen. The map screens
 * come in a Baidu and a Google form, picked by the stored map value, where 0 means Baidu. Tracker
 * info and geofence first fetch today's positions of the current tracker and pass on the last one.
 */
package com.selnetra.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.loopj.android.http.RequestParams;
import com.selnetra.activity.settings.AddcontactsActivity;
import com.selnetra.activity.settings.HeartRateActivity;
import com.selnetra.activity.settings.SportActivity;
import com.selnetra.activity.settings.UseHelpActivity;
import com.selnetra.adapter.MenuLeftAdapter;
import com.selnetra.data.sharedprefs.UserSP;
import com.selnetra.hangtonggps_baidu.R;
import com.selnetra.http.AsyncHttpResponseHandlerReset;
import com.selnetra.http.HttpClientUsage;
import com.selnetra.http.HttpParams;
import com.selnetra.info.CurrentGPS;
import com.selnetra.info.HistoryGPSData;
import com.selnetra.info.Tracker;
import com.selnetra.obd_optimize.DriverTestActivity;
import com.selnetra.utils.GsonParse;
import com.selnetra.utils.ProgressDialogUtil;
import com.selnetra.utils.ToastUtil;
import com.selnetra.utils.UserUtil;
import com.selnetra.utils.Utils;

import org.apache.http.Header;

/**
 * The main screen: the menu that opens every screen of the current tracker and the account.
 */
public class MainActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	/**
	 * Each index pairs with the same index in drawables; both arrays have sixteen entries, and
	 * they must stay aligned.
	 */
	private final int[] titles = { R.string.track, R.string.alarm_list, R.string.device_list,
			R.string.device_add, R.string.locus, R.string.car_test, R.string.safe_driver,
			R.string.ecological_drive, R.string.wisdom_seoretary, R.string.heart_rate, R.string.sport,
			R.string.tracker_info, R.string.geofence, R.string.use_help, R.string.pay_way,
			R.string.add_contacts };
	private final int[] drawables = { R.drawable.menu_track, R.drawable.menu_alarm,
			R.drawable.menu_device_list, R.drawable.menu_device_add, R.drawable.menu_history_route,
			R.drawable.menu_car_test, R.drawable.menu_safe_driver, R.drawable.menu_ecological_drive,
			R.drawable.menu_wisdom_seoretary, R.drawable.menu_heart_rate, R.drawable.menu_sport,
			R.drawable.menu_tracker_info, R.drawable.menu_geofence, R.drawable.menu_help,
			R.drawable.menu_pay_way, R.drawable.menu_contacts };
	private MenuLeftAdapter adapter;
	/**
	 * Set by the receiver and cleared when the alarm entry is chosen. It is passed to the adapter
	 * with currentPosition on every redraw.
	 */
	private boolean bNewAlarm = false;
	private int currentPosition = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.activity_main);
		getBaseTitleLeftBack().setVisibility(View.INVISIBLE);

		ListView lvMenu = (ListView) findViewById(R.id.lv_menu);
		adapter = new MenuLeftAdapter(this, titles, drawables, false, bNewAlarm, currentPosition);
		lvMenu.setAdapter(adapter);
		lvMenu.setOnItemClickListener(this);
		// Registered here and unregistered in onDestroy. The two calls must stay paired, since
		// unregisterReceiver throws for a receiver that is not registered.
		registerReceiver(newAlarmReceiver, new IntentFilter("com.action.new.message"));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(newAlarmReceiver);
	}

	/** a pushed alarm was stored: the alarm entry shows the "new" mark */
	private final BroadcastReceiver newAlarmReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			bNewAlarm = true;
			// The same arrays are passed again with the new flag, and notifyDataSetChanged redraws
			// the rows.
			adapter.setList(titles, drawables, false, bNewAlarm, currentPosition);
			adapter.notifyDataSetChanged();
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Read on every resume, so a tracker chosen on another screen shows as the title on
		// return; with none, the app name shows.
		Tracker tracker = UserUtil.getCurrentTracker(this);
		if (tracker == null) {
			setBaseTitleText(R.string.app_name);
		} else {
			setBaseTitleText(tracker.nickname);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		currentPosition = position;
		// Opening the alarm list clears the mark; any other entry keeps it.
		if (titles[position] == R.string.alarm_list) {
			bNewAlarm = false;
		}
		adapter.setList(titles, drawables, false, bNewAlarm, currentPosition);
		adapter.notifyDataSetChanged();
		Tracker tracker = UserUtil.getCurrentTracker(this);
		// Read on each click, so a changed map setting takes effect at the next menu choice.
		boolean baidu = UserSP.getInstance().getServerAndMap(this) == 0;
		switch (titles[position]) {
		case R.string.track:
			// the car screens show a car's track
			if (tracker == null || tracker.ranges != 3) {
				startActivity(new Intent(this, baidu ? PetTrackActivity.class : PetTrackGoogleActivity.class));
			} else {
				startActivity(new Intent(this, baidu ? CarTrackActivity.class : CarTrackGoogleActivity.class));
			}
			break;
		case R.string.locus:
			// Without a current tracker this entry does nothing, as tracker info and geofence do
			// too.
			if (tracker != null) {
				startActivity(new Intent(this, baidu ? HistoryRouteActivity.class : HistoryRouteGoogleActivity.class)
						.putExtra("TRACKER", tracker));
			}
			break;
		case R.string.device_list:
			startActivity(new Intent(this, BindListActivity.class));
			break;
		case R.string.alarm_list:
			startActivity(new Intent(this, AlarmReadActivity.class));
			break;
		case R.string.car_test:
			startActivity(new Intent(this, CarTestActivity.class));
			break;
		case R.string.safe_driver:
			// One screen serves both entries: isSafe true means safe driving and false means
			// ecological driving.
			startActivity(new Intent(this, DriverTestActivity.class).putExtra("isSafe", true));
			break;
		case R.string.ecological_drive:
			startActivity(new Intent(this, DriverTestActivity.class).putExtra("isSafe", false));
			break;
		case R.string.wisdom_seoretary:
			startActivity(new Intent(this, WisdomSeoretaryActivity.class));
			break;
		case R.string.heart_rate:
			startActivity(new Intent(this, HeartRateActivity.class));
			break;
		case R.string.sport:
			startActivity(new Intent(this, SportActivity.class));
			break;
		case R.string.device_add:
			startActivity(new Intent(this, BindChooseActivity.class));
			break;
		case R.string.use_help:
			startActivity(new Intent(this, UseHelpActivity.class));
			break;
		case R.string.pay_way:
			startActivity(new Intent(this, PayWayActivity.class));
			break;
		case R.string.add_contacts:
			startActivity(new Intent(this, AddcontactsActivity.class));
			break;
		case R.string.tracker_info:
		case R.string.geofence:
			if (tracker != null) {
				// Both entries share one request, and the boolean picks which screen opens after
				// it.
				getLastPosition(tracker, titles[position] == R.string.geofence, baidu);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Asks the platform for the tracker's positions of today, then opens its details or its
	 * geofence at the last one (without a position when it sent none today).
	 */
	private void getLastPosition(final Tracker tracker, final boolean fence, final boolean baidu) {
		// The range covers today from 00:00 to 23:59, built by adding both times to the date
		// string from curDate2Day.
		String day = Utils.curDate2Day(this);
		RequestParams params = HttpParams.getHistoricalGPSData(tracker.device_sn, day + " 00:00", day + " 23:59");
		HttpClientUsage.getInstance().post(this, UserUtil.getServerUrl(this), params, new AsyncHttpResponseHandlerReset() {
			@Override
			public void onStart() {
				super.onStart();
				ProgressDialogUtil.show(MainActivity.this);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				super.onSuccess(statusCode, headers, response);
				HistoryGPSData data = GsonParse.gpsDataParse(new String(response));
				// The last element is taken as the latest position. A missing reply, a missing
				// list or an empty list gives null, and the screen then opens without a point.
				CurrentGPS last = data == null || data.gps == null || data.gps.isEmpty() ? null
						: data.gps.get(data.gps.size() - 1);
				if (fence) {
					openFence(last, baidu);
				} else {
					openTrackerInfo(tracker, last);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable throwable) {
				super.onFailure(statusCode, headers, errorResponse, throwable);
				ToastUtil.show(MainActivity.this, R.string.net_exception);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				ProgressDialogUtil.dismiss();
			}
		});
	}

	/** the fence screen of the chosen map, with the tracker's point on that map */
	private void openFence(CurrentGPS last, boolean baidu) {
		Intent intent = new Intent(this, baidu ? FenceSettingOnMap.class : FenceSettingOnGoogleMap.class);
		// The Baidu map gets the GPS point converted to Baidu coordinates, and the Google map gets
		// Utils.getCorrectedLatLng instead. When last is null, no point extra is added at all.
		if (last != null && baidu) {
			intent.putExtra("curPointLocation", Utils.gpsConvert2BaiduPoint(CoordinateConverter.CoordType.GPS,
					new LatLng(last.lat, last.lng)));
		} else if (last != null) {
			intent.putExtra("curPointLocation", Utils.getCorrectedLatLng(this, last.lat, last.lng));
		}
		startActivity(intent);
	}

	/** the details screen, with the time and the address of the last position */
	private void openTrackerInfo(Tracker tracker, CurrentGPS last) {
		final Intent intent = new Intent(this, TrackerDetialInfoActivity.class)
				.putExtra("tracker name", tracker.nickname).putExtra("TRACKER", tracker)
				.putExtra("tracker last collect time", "").putExtra("tracker last collect address", "");
		if (last == null) {
			startActivity(intent);
			return;
		}
		LatLng point = Utils.gpsConvert2BaiduPoint(CoordinateConverter.CoordType.GPS, new LatLng(last.lat, last.lng));
		intent.putExtra("curPointLocation", point).putExtra("tracker last collect time", last.collect_datetime);
		// Reverse geocoding answers asynchronously, so the details screen starts only in the
		// callback, once the address arrives, and the coder is destroyed there; if no callback
		// comes, no screen opens.
		final GeoCoder geoCoder = GeoCoder.newInstance();
		geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				geoCoder.destroy();
				startActivity(intent.putExtra("tracker last collect address", result.getAddress()));
			}

			@Override
			public void onGetGeoCodeResult(GeoCodeResult result) {
			}
		});
		geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(point));
	}
}
