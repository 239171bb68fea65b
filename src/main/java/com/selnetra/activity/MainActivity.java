package com.selnetra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selnetra.adapter.MenuLeftAdapter;
import com.selnetra.data.sharedprefs.UserSP;
import com.selnetra.hangtonggps_baidu.R;
import com.selnetra.info.Tracker;
import com.selnetra.utils.UserUtil;

/**
 * The main screen: the menu that opens every screen of the current tracker and the account.
 */
public class MainActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private final int[] generals = { R.string.track, R.string.device_list, R.string.locus };
	private final int[] drawables = { R.drawable.menu_track, R.drawable.menu_device_list,
			R.drawable.menu_history_route };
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
		Tracker tracker = UserUtil.getCurrentTracker(this);
		boolean baidu = UserSP.getInstance().getServerAndMap(this) == 0;
		switch (generals[position]) {
		case R.string.track:
			// the car screens show a car's track
			if (tracker == null || tracker.ranges != 3) {
				startActivity(new Intent(this, baidu ? PetTrackActivity.class : PetTrackGoogleActivity.class));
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
		default:
			break;
		}
	}
}
