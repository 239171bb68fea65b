package com.selnetra.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selnetra.activity.settings.AddcontactsActivity;
import com.selnetra.activity.settings.UseHelpActivity;
import com.selnetra.activity.settings.HeartRateActivity;
import com.selnetra.activity.settings.SportActivity;
import com.selnetra.adapter.MenuLeftAdapter;
import com.selnetra.data.sharedprefs.UserSP;
import com.selnetra.hangtonggps_baidu.R;
import com.selnetra.info.Tracker;
import com.selnetra.obd_optimize.DriverTestActivity;
import com.selnetra.utils.UserUtil;

/**
 * The main screen: the menu that opens every screen of the current tracker and the account.
 */
public class MainActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private final int[] generals = { R.string.track, R.string.alarm_list, R.string.device_list,
			R.string.device_add, R.string.locus, R.string.car_test, R.string.safe_driver,
			R.string.ecological_drive, R.string.wisdom_seoretary, R.string.heart_rate, R.string.sport,
			R.string.use_help, R.string.pay_way, R.string.add_contacts };
	private final int[] drawables = { R.drawable.menu_track, R.drawable.menu_alarm,
			R.drawable.menu_device_list, R.drawable.menu_device_add, R.drawable.menu_history_route,
			R.drawable.menu_car_test, R.drawable.menu_safe_driver, R.drawable.menu_ecological_drive,
			R.drawable.menu_wisdom_seoretary, R.drawable.menu_heart_rate, R.drawable.menu_sport,
			R.drawable.menu_help, R.drawable.menu_pay_way, R.drawable.menu_contacts };
	private MenuLeftAdapter adapter;
	private boolean bNewAlarm = false;
	private int currentPosition = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.activity_main);
		getBaseTitleLeftBack().setVisibility(View.INVISIBLE);

		ListView lvMenu = (ListView) findViewById(R.id.lv_menu);
		adapter = new MenuLeftAdapter(this, generals, drawables, false, bNewAlarm, currentPosition);
		lvMenu.setAdapter(adapter);
		lvMenu.setOnItemClickListener(this);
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
			adapter.setList(generals, drawables, false, bNewAlarm, currentPosition);
			adapter.notifyDataSetChanged();
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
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
		if (generals[position] == R.string.alarm_list) {
			bNewAlarm = false;
		}
		adapter.setList(generals, drawables, false, bNewAlarm, currentPosition);
		adapter.notifyDataSetChanged();
		Tracker tracker = UserUtil.getCurrentTracker(this);
		boolean baidu = UserSP.getInstance().getServerAndMap(this) == 0;
		switch (generals[position]) {
		case R.string.track:
			// the car screens show a car's track
			if (tracker == null || tracker.ranges != 3) {
				startActivity(new Intent(this, baidu ? PetTrackActivity.class : PetTrackGoogleActivity.class));
			} else {
				startActivity(new Intent(this, baidu ? CarTrackActivity.class : CarTrackGoogleActivity.class));
			}
			break;
		case R.string.locus:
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
		default:
			break;
		}
	}
}
