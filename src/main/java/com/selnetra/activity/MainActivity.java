package com.selnetra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selnetra.activity.settings.AddcontactsActivity;
import com.selnetra.activity.settings.UseHelpActivity;
import com.selnetra.adapter.MenuLeftAdapter;
import com.selnetra.hangtonggps_baidu.R;
import com.selnetra.info.Tracker;
import com.selnetra.utils.UserUtil;

/**
 * The main screen: the menu that opens every screen of the current tracker and the account.
 */
public class MainActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private final int[] generals = { R.string.device_list, R.string.device_add, R.string.use_help,
			R.string.pay_way, R.string.add_contacts };
	private final int[] drawables = { R.drawable.menu_device_list, R.drawable.menu_device_add,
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
	}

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
		adapter.setList(generals, drawables, false, bNewAlarm, currentPosition);
		adapter.notifyDataSetChanged();
		switch (generals[position]) {
		case R.string.device_list:
			startActivity(new Intent(this, BindListActivity.class));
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
