/*
 * Shows the device list from the locally saved user info as "nickname  (device number)" strings,
 * built in the same order as the trackers field, so a tapped row's position indexes that list
 * directly. A null list becomes an empty one, so the empty view shows. The title's right-hand text
 * opens the choice of device type for binding another device.
 */
package com.selnetra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.selnetra.hangtonggps_baidu.R;
import com.selnetra.info.Tracker;
import com.selnetra.utils.UserUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The account's devices: choosing one makes it the current tracker; "add device" binds another.
 */
public class BindListActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private List<Tracker> trackers;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.activity_bind_list);
		setBaseTitleText(R.string.device_list);
		getBaseTitleLeftBack().setOnClickListener(this);
		setBaseTitleRightText(R.string.device_add);
		setBaseTitleRightTextVisible(View.VISIBLE);
		getBaseTitleRightText().setOnClickListener(this);

		// Read once in onCreate, so the list does not refresh while this screen stays open.
		trackers = UserUtil.getUserInfo(this).device_list;
		if (trackers == null) {
			trackers = new ArrayList<Tracker>();
		}
		List<String> names = new ArrayList<String>();
		for (Tracker tracker : trackers) {
			names.add(tracker.nickname + "  (" + tracker.device_sn + ")");
		}
		ListView lvDevice = (ListView) findViewById(R.id.lv_device);
		lvDevice.setAdapter(new ArrayAdapter<String>(this, R.layout.layout_device_item, names));
		lvDevice.setEmptyView(findViewById(R.id.tv_no_device));
		lvDevice.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.rl_title_back) {
			finish();
		} else if (v.getId() == R.id.rl_title_right_text) {
			startActivity(new Intent(this, BindChooseActivity.class));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position matches the trackers index because names was built from that list in the
		// same order; for example, the third row saves trackers.get(2).
		UserUtil.saveCurrentTracker(this, trackers.get(position));
		Intent intent = new Intent(this, MainActivity.class);
		// MainActivity's onResume reads the current tracker again, so its title shows the chosen
		// nickname.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}
}
