/*
 * Loads a car's trip statistics once, when the screen is created, and shows them in whichever of
 * two fragments the radio group selects. The request callback stores the parsed months in a Bundle
 * and sets bLoaded. From then on, each change of the radio button builds a new fragment with that
 * same Bundle. Until the reply or the failure arrives, radio changes do nothing, and the button
 * checked at that moment decides which fragment appears.
 */
package com.selnetra.obd_optimize;

import android.app.Fragment;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import com.selnetra.activity.BaseActivity;
import com.selnetra.chat.utils.ChatCallbackResult;
import com.selnetra.chat.utils.ChatHttpParams;
import com.selnetra.chat.utils.ChatUtil;
import com.selnetra.chat.utils.TrackDriverBean;
import com.selnetra.hangtonggps_baidu.R;
import com.selnetra.info.Tracker;
import com.selnetra.obd_optimize.fragment.TrackDiagramFragment;
import com.selnetra.obd_optimize.fragment.TrackStatisticsFragment;
import com.selnetra.utils.GsonParse;
import com.selnetra.utils.LogUtil;
import com.selnetra.utils.ProgressDialogUtil;
import com.selnetra.utils.UserUtil;

import java.util.ArrayList;

/**
 * The current car's trip statistics of the last 12 months, newest first, as charts
 * (TrackDiagramFragment) or as a table (TrackStatisticsFragment); both get the months as
 * "trackDriver", or no arguments when they could not be had.
 */
public class StatisticalDiagramActivity extends BaseActivity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {

	/** the function code of the trip statistics in ChatHttpParams */
	private static final int TRIP_MONTHS = 13;

	private RadioGroup rgStatistics;
	/**
	 * Shared as arguments by every fragment built; stays null when the request fails or the reply
	 * does not parse, so the fragment then gets no arguments.
	 */
	private Bundle months;
	/**
	 * Set on success and on failure alike, so the toggle starts working even when no data came.
	 */
	private boolean bLoaded = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.activity_statistical_diagram);
		setBaseTitleText(R.string.trip_statistics);
		getBaseTitleLeftBack().setOnClickListener(this);
		rgStatistics = (RadioGroup) findViewById(R.id.rg_statistics);
		rgStatistics.setOnCheckedChangeListener(this);
		Tracker tracker = UserUtil.getCurrentTracker(this);
		// With no current tracker the request still goes out, with an empty device number.
		String deviceSn = tracker == null ? "" : tracker.device_sn;
		// the 12 months up to this one
		ChatHttpParams.getInstance(this).chatHttpRequest(TRIP_MONTHS, ChatUtil.getLast12Months().get(0),
				deviceSn, null, null, null, null, null, null, new ChatCallbackResult() {

					@Override
					public void callBackStart() {
						super.callBackStart();
						ProgressDialogUtil.show(StatisticalDiagramActivity.this);
					}

					@Override
					public void callBackResult(String result) {
						ArrayList<TrackDriverBean> list = GsonParse.trackDriverParse(result);
						if (list != null) {
							months = new Bundle();
							months.putParcelableArrayList("trackDriver", list);
						}
						bLoaded = true;
						showFragment();
					}

					@Override
					public void callBackFailResult(String result) {
						LogUtil.e("trip statistics: " + result);
						bLoaded = true;
						showFragment();
					}

					@Override
					public void callBackFinish() {
						super.callBackFinish();
						ProgressDialogUtil.dismiss();
					}
				});
	}

	/** the charts or the table, as chosen */
	private void showFragment() {
		Fragment fragment = rgStatistics.getCheckedRadioButtonId() == R.id.rb_diagram ? new TrackDiagramFragment()
				: new TrackStatisticsFragment();
		fragment.setArguments(months);
		// commitAllowingStateLoss, because the reply can arrive after the activity's state was
		// saved, when a plain commit would throw IllegalStateException; replace drops whichever
		// fragment was shown before.
		getFragmentManager().beginTransaction().replace(R.id.fl_statistics, fragment).commitAllowingStateLoss();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (bLoaded) {
			showFragment();
		}
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
