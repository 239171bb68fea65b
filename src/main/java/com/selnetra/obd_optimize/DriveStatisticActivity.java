/*
 * Shows driving statistics month by month for the current tracker, in safe or economic mode as
 * chosen by the "isSafeDriver" intent extra. The two modes differ in the third radar axis, its
 * value and the request function code. onCreate keys mMap with the month strings from
 * ChatUtil.getLast12Months, each mapped to null. Expanding a month in the adapter either redraws
 * that month's cached StatisticsDataInfo or requests it over HTTP. A reply is parsed, stored in
 * mMap, drawn as a radar chart with a level text, and handed back to the adapter. carDrivedate
 * holds the month being drawn. onDestroy nulls mMap, and the request callback uses that to drop
 * late replies.
 */
package com.selnetra.obd_optimize;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnetra.chat.utils.ChatCallbackResult;
import com.selnetra.chat.utils.ChatHttpParams;
import com.selnetra.chat.utils.ChatUtil;
import com.selnetra.hangtonggps_baidu.R;
import com.selnetra.info.StatisticsDataInfo;
import com.selnetra.info.Tracker;
import com.selnetra.obd_optimize.adapter.ExpandableDriveAdpater;
import com.selnetra.obd_optimize.view.RadarScoreView;
import com.selnetra.utils.GsonParse;
import com.selnetra.utils.LogUtil;
import com.selnetra.utils.ProgressDialogUtil;
import com.selnetra.utils.UserUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 安全驾驶和经济驾驶详情
 * 
 */

public class DriveStatisticActivity extends Activity implements ProgressDialogUtil.OnProgressDialogClickListener{

	private ExpandableListView listview;
	private ExpandableDriveAdpater adapter;
	/**
	 * Radar values, index-aligned with titles: 0 p4, 1 p5, 2 p12 (safe) or p6 (economic), 3 p2, 4
	 * p8. All are zero until a month is loaded.
	 */
	private float data[] = { 0, 0, 0, 0, 0 };
	private RelativeLayout score;
	private TextView text_drive_level;
	private StatisticsDataInfo carDrivedate;
	private String device_sn;
	private ImageView back;
	/**
	 * Radar axis labels; only index 2 depends on the mode, and initeView fills it.
	 */
	private String[] titles = new String[5];
	/**
	 * Main-thread handler for expansion work; onDestroy removes anything still pending.
	 */
	private Handler handler = new Handler();
	private boolean isSafeDriver;
	private List<String> monthBetween;
	/**
	 * Cache keyed by month string. A null value means the month is not fetched yet, or its reply
	 * did not parse.
	 */
	private  Map<String, StatisticsDataInfo> mMap;
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.drivestatistic_activity);
		isSafeDriver = getIntent().getBooleanExtra("isSafeDriver", false);
		mMap = new HashMap();
		Tracker mCurTracker = UserUtil.getCurrentTracker(this);
		device_sn = mCurTracker.device_sn;
		// The order matters: the adapter is built with titles, which initeView fills. The expand
		// listener reads adapter, so it is attached after initeAdapter.
		initeView();
		initeAdapter();
		initeListener();
		// Opens the first month; the group-expand listener then keeps it as the only open group.
		listview.expandGroup(0);
	}

	private void initeView() {
		TextView title_text = (TextView) findViewById(R.id.txt1);
		score = (RelativeLayout) findViewById(R.id.score);
		text_drive_level = (TextView) findViewById(R.id.text_drive_level);
		listview = (ExpandableListView) findViewById(R.id.expandableListView);
		back = (ImageView) findViewById(R.id.back);
		findViewById(R.id.img3).setVisibility(View.GONE);
		titles[0] = getResources().getString(R.string.fast_accelarate);
		titles[1] = getResources().getString(R.string.fast_reduce);
		titles[3] = getResources().getString(R.string.high_seed);
		titles[4] = getResources().getString(R.string.engine_too_high);
		if(isSafeDriver){
			title_text.setText(R.string.safe_driver);
			titles[2] = getResources().getString(R.string.fatigue_driving);
		}else{
			title_text.setText(R.string.ecological_drive);
			titles[2] = getResources().getString(R.string.idle_speed);
		}
		// First radar is drawn from the all-zero data; showDate replaces it once a month loads.
		score.addView(new RadarScoreView(this, titles, data, 20, 100));
	}

	// 监听
	private void initeListener() {
		listview.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				// Accordion behaviour: expanding one group collapses every other group, so one
				// month is open at a time.
				int count = adapter.getGroupCount();
				for (int j = 0; j < count; j++) {
					if (j != groupPosition)
						listview.collapseGroup(j);
				}
			}
		});
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initeAdapter() {
		try {
			monthBetween = ChatUtil.getLast12Months();
			// Each month starts as null so that its first expansion triggers a request.
			for(String month:monthBetween){
				mMap.put(month,null);
			}
			adapter = new ExpandableDriveAdpater(this,titles,monthBetween, mMap,isSafeDriver) {
				@Override
				public void OnexpandedClickListener(final int position, final boolean isExpanded) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (isExpanded) {
								// A cached month is redrawn at once. A null month is fetched, so a
								// month whose earlier reply parsed to null is requested again.
								carDrivedate = mMap.get(monthBetween.get(position));
								if(carDrivedate !=null){
									showDate();
								}else{
									requestValue(device_sn,position);
								}
							}
						}
					});
				}

			};
			listview.setAdapter(adapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//请求某个月的数据
	private void requestValue(String device_sn,final int position) {
		int function;
		// Function code 10 asks for safe-driving data and 9 for economic data. The month string
		// goes as the second argument.
		if(isSafeDriver){
			function = 10;
		}else{
			function = 9;
		}
		ChatHttpParams.getInstance(this).chatHttpRequest(function,monthBetween.get(position),device_sn, null,null, null, null,null, null, new ChatCallbackResult() {
			@Override
			public void callBackStart() {
				super.callBackStart();
				// The progress dialog is dismissed in the result, fail and finish callbacks, so
				// dismiss can run more than once per request.
				ProgressDialogUtil.show(DriveStatisticActivity.this);
			}

			@Override
			public void callBackResult(String result) {
				ProgressDialogUtil.dismiss();
				// A reply that comes after onDestroy is dropped, as the screen is released.
				if (mMap == null) return;
				LogUtil.e("11111result=="+result);
				// The parse may give null. That null is stored, showDate then draws nothing, and
				// the next expansion of that month requests it again.
				carDrivedate = GsonParse.carDriveDataParse(result);
				Log.e("TAG", "CAR=="+carDrivedate);
				mMap.put(monthBetween.get(position),carDrivedate);
				showDate();
				// The adapter gets the map with the new month filled in.
				adapter.refreshDrive(mMap);
			}

			@Override
			public void callBackFailResult(String result) {
				ProgressDialogUtil.dismiss();
			}
			@Override
			public void callBackFinish() {
				super.callBackFinish();
				ProgressDialogUtil.dismiss();
			}
		});
	}
	@Override
	public void onProgressDialogBack() {
	}


	/**
	 * Removes the current radar before driverLevelData adds a new one. With no data loaded, the
	 * old chart stays.
	 */
	private void showDate() {
		if (carDrivedate != null) {
			StatisticsDataInfo.StatisticsData statisticsData = carDrivedate.statisticsData;
			score.removeAllViews();
			driverLevelData(statisticsData);
		}
	}
	/**
	 * Copies the five values into data by index, then picks a level text from the score. Both
	 * modes use the same bands: 90 and up is A, 65–89 is B, 36–64 is C, and below 36 is D. For
	 * example, score 70 gives B.
	 */
	private void driverLevelData(StatisticsDataInfo.StatisticsData statisticsData) {
		for (int i = 0; i < data.length; i++) {
			if (i == 0) {
				data[i] = statisticsData.p4;
			}
			if (i == 1) {
				data[i] = statisticsData.p5;
			}
			if (i == 2) {
				if(isSafeDriver){
					data[i] = statisticsData.p12;
				}else{
					data[i] = statisticsData.p6;
				}
			}
			if (i == 3) {
				data[i] = statisticsData.p2;
			}
			if (i == 4) {
				data[i] = statisticsData.p8;
			}
		}
		int point = statisticsData.score;
		if (isSafeDriver) {
			if (point >= 90) {
				text_drive_level.setText(getResources().getString(R.string.safe_drive_a_level_m));
			} else if (point < 90 && point >= 65) {
				text_drive_level.setText(getResources().getString(R.string.safe_drive_b_level_m));
			} else if (point < 65 && point >= 36) {
				text_drive_level.setText(getResources().getString(R.string.safe_drive_c_level_m));
			} else {
				text_drive_level.setText(getResources().getString(R.string.safe_drive_d_level_m));
			}
		} else {
			if (point >= 90) {
				text_drive_level.setText(getResources().getString(R.string.ecnomic_drive_a_level_m));
			} else if (point < 90 && point >= 65) {
				text_drive_level.setText(getResources().getString(R.string.ecnomic_drive_b_level_m));
			} else if (point < 65 && point >= 36) {
				text_drive_level.setText(getResources().getString(R.string.ecnomic_drive_c_level_m));
			} else {
				text_drive_level.setText(getResources().getString(R.string.ecnomic_drive_d_level_m));
			}
		}

		// The axis maximum comes from the largest value. For example, data {3, 1, 0, 7, 2} gives
		// 7.
		score.addView(new RadarScoreView(this, titles, data, getMax(data), point));
	}

	/**
	 * Linear scan for the largest element, truncated to int, so 7.9 returns 7. The array must not
	 * be empty, as arr[0] is read first.
	 */
	private int getMax(float[] arr) {
		float max = arr[0];
		for (int i = 1; i < arr.length; i++) {
			if (arr[i] > max) {
				max = arr[i];
			}
		}
		return (int) max;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		adapter = null;
		listview = null;
		device_sn = null;
		score = null;
		text_drive_level = null;
		back = null;
		carDrivedate = null;
		// Drops posted expansion runnables so none run against the nulled views.
		handler.removeCallbacksAndMessages(null);
		// Clearing and nulling mMap makes any later callBackResult return before touching views.
		if(monthBetween !=null){
			monthBetween.clear();
			mMap.clear();
			monthBetween = null;
			mMap = null;
		}
	}

}
