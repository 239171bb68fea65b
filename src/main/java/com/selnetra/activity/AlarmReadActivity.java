/*
 * Builds a list screen from the unread alarms stored for the saved user name, turning each Alarm
 * into a row of four strings that fill the item layout's text views; when nothing is unread, the
 * empty view shows instead. The DAO opened in onCreate is used again in onDestroy to mark those
 * alarms read and then closed, so it has to stay open for the whole life of the screen.
 */
package com.selnetra.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.selnetra.data.dao.AlarmDao;
import com.selnetra.data.sharedprefs.UserSP;
import com.selnetra.hangtonggps_baidu.R;
import com.selnetra.info.Alarm;
import com.selnetra.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The user's unread alarms, opened from the menu or from an alarm's notification; leaving the
 * screen marks them read.
 */
public class AlarmReadActivity extends BaseActivity implements View.OnClickListener {

	private AlarmDao alarmDao;
	private String userName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.activity_alarm_read);
		setBaseTitleText(R.string.alarm_list);
		getBaseTitleLeftBack().setOnClickListener(this);

		userName = UserSP.getInstance().getUserName(this);
		alarmDao = new AlarmDao(this);
		// Each row's keys must match the "from" array given to SimpleAdapter below, which pairs
		// them by index with the view ids.
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Alarm alarm : alarmDao.queryNoRead(userName)) {
			Map<String, String> row = new HashMap<String, String>();
			row.put("type", Utils.getAlarmType(this, alarm.type));
			row.put("time", alarm.dtime);
			row.put("place", getString(R.string.alarm_place, alarm.lat, alarm.lng));
			row.put("device", getString(R.string.tracker_no) + ":" + alarm.serialNumber);
			rows.add(row);
		}
		ListView lvAlarm = (ListView) findViewById(R.id.lv_alarm);
		lvAlarm.setAdapter(new SimpleAdapter(this, rows, R.layout.layout_alarm_item,
				new String[] { "type", "time", "place", "device" }, new int[] { R.id.tv_alarm_type,
						R.id.tv_alarm_time, R.id.tv_alarm_place, R.id.tv_alarm_device }));
		// With no rows the list hides and this text view shows.
		lvAlarm.setEmptyView(findViewById(R.id.tv_no_alarm));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.rl_title_back) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The update comes before close because it still uses the DAO, and it uses the userName
		// read in onCreate.
		alarmDao.updateNoRead(userName);
		alarmDao.close();
	}
}
