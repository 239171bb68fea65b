/*
 * Shows a one-year driving summary for the current tracker, in safe or economic mode from the
 * "isSafe" intent extra. The screen has a score gauge, an HTML level text, a detection time, a
 * five-bar chart and a label/colour legend grid. onStart posts run while no data is loaded. run
 * fills gridView5 when the language is Chinese, else gridView3, then calls getDriveData.
 * getDriveData requests function 11 or 12 with the current year. A code-0 reply is parsed into
 * carDrivedate and drawn by safeDriver or economicDriver, which refill data0 and replace the
 * chart. Tapping the gauge fetches again, and the details row opens DriveStatisticActivity in the
 * same mode.
 */
package com.selnetra.obd_optimize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnetra.chat.utils.ChatCallbackResult;
import com.selnetra.chat.utils.ChatHttpParams;
import com.selnetra.chat.utils.ChatUtil;
import com.selnetra.hangtonggps_baidu.R;
import com.selnetra.info.DriverDate;
import com.selnetra.info.ReBaseObj;
import com.selnetra.info.Tracker;
import com.selnetra.obd_optimize.adapter.GridViewDriverAdapter;
import com.selnetra.obd_optimize.view.HomeColumnar;
import com.selnetra.utils.GsonParse;
import com.selnetra.utils.LogUtil;
import com.selnetra.utils.ProgressDialogUtil;
import com.selnetra.utils.ToastUtil;
import com.selnetra.utils.UserUtil;
import com.selnetra.view.MarqueeTextView;
import com.selnetra.view.PercentLemon;

import java.util.Locale;

/**
 * 安全商驾驶和经济驾驶详情
 * 
 */
public class DriverTestActivity extends Activity implements View.OnClickListener, ProgressDialogUtil.OnProgressDialogClickListener {

	/**
	 * The activity itself. onDestroy nulls it, and the request callbacks test it to drop replies
	 * that come after destroy.
	 */
	private Context mContext;
	private PercentLemon ptPoint;
	private TextView tvDriveLevel, tvDetectTime;
	private MarqueeTextView tvName;
	/**
	 * Bar values in the order of labels: 0 p2, 1 p12 or p6, 2 p4, 3 p5, 4 p8.
	 */
	private float[] data0 = { 0, 0, 0, 0, 0 };
	/**
	 * Last parsed reply. While it is non-null, onStart does not fetch again.
	 */
	private DriverDate carDrivedate;
	private Tracker mCurTracker;
	private String sTrackerNo;
	private boolean isSafe;
	private GridView gridView3, gridView5;
	private RelativeLayout pillar;
	/**
	 * Legend labels; init replaces index 1 with idle_speed in economic mode.
	 */
	private int[] labels = { R.string.high_seed, R.string.fatigue_driving, R.string.fast_accelarate, R.string.fast_reduce, R.string.engine_too_high };
	/**
	 * Index-aligned with labels: each label shares a position with its colour.
	 */
	private int[] colors = { R.color.color_e68b44, R.color.color_69ace1, R.color.color_e16357, R.color.color_8a7ac1, R.color.color_71c5c7 };
	/**
	 * Screen width in pixels, read once in onCreate and passed to every HomeColumnar.
	 */
	private int width;
	private Handler handler = new Handler();
	/**
	 * Posted from onStart; builds the legend adapter and then starts the request.
	 */
	private Runnable run = new Runnable() {

		@Override
		public void run() {
			GridViewDriverAdapter adapter = new GridViewDriverAdapter(mContext, labels, colors);
			// Only the chosen grid is made visible; the other keeps its layout state.
			if (isZh()) {
				gridView5.setVisibility(View.VISIBLE);
				gridView5.setAdapter(adapter);
			} else {
				gridView3.setVisibility(View.VISIBLE);
				gridView3.setAdapter(adapter);
			}
			// 请求数据
			getDriveData();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_safe_driver);
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
		init();
	}

	private void init() {
		mCurTracker = UserUtil.getCurrentTracker(this);
		// The tracker's device_sn identifies the device in each request.
		sTrackerNo = mCurTracker.device_sn;
		isSafe = getIntent().getBooleanExtra("isSafe", false);
		mContext = this;
		// Must run before the runnable creates the adapter, which reads labels.
		if (!isSafe) {
			// In economic mode the second bar shows idle speed instead of fatigue driving,
			// matching data0 index 1 = p6.
			labels[1] = R.string.idle_speed;
		}
		initeView();
	}

	private void initeView() {
		ImageView ivBack = this.findViewById(R.id.iv_back);
		ptPoint = this.findViewById(R.id.pt_save_driver_count);
		tvDriveLevel = this.findViewById(R.id.tv_driver_level);
		tvDetectTime = this.findViewById(R.id.tv_detect_time);
		tvName = this.findViewById(R.id.tv_title);
		pillar = this.findViewById(R.id.pillars);
		// Initial chart drawn from the all-zero data0; replaced after a successful load.
		pillar.addView(new HomeColumnar(this, data0, 20, width));
		gridView5 = this.findViewById(R.id.gridview_driver5);
		gridView3 = this.findViewById(R.id.gridview_driver3);
		
		ivBack.setOnClickListener(this);
		ptPoint.setOnClickListener(this);
		findViewById(R.id.rl_add_fence).setOnClickListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// onStart runs on every return to the screen. For example, coming back from the details
		// screen after a load skips the request, but after a failed load it fetches again.
		if (carDrivedate == null) {
			// Posting runs run in a later main-thread message rather than inside onStart.
			handler.post(run);
		}
	}

	@Override
	public void onProgressDialogBack() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.rl_add_fence:
			// The mode is passed under "isSafeDriver", the extra DriveStatisticActivity reads.
			Intent intent = new Intent(mContext, DriveStatisticActivity.class);
			if(isSafe){
				intent.putExtra("isSafeDriver",true);
			}else{
				intent.putExtra("isSafeDriver",false);
			}
			startActivity(intent);
			break;
		case R.id.pt_save_driver_count:
			// A gauge tap always re-requests, even when data is already shown.
			getDriveData();
			break;
		default:
			break;
		}

	}

	private void getDriveData() {
		int function;
		if(isSafe){
			// Function 11 asks for safe-driving data and 12 for economic data, with
			// ChatUtil.getCurrYear as the period.
			function = 11;
		}else{
			function = 12;
		}
		ChatHttpParams.getInstance(this).chatHttpRequest(function, ChatUtil.getCurrYear(), sTrackerNo, null, null, null, null, null, null, new ChatCallbackResult() {
			@Override
			public void callBackStart() {
				super.callBackStart();
				ProgressDialogUtil.show(mContext);
			}

			@Override
			public void callBackResult(String result) {
				ProgressDialogUtil.dismiss();
				// A reply that comes after onDestroy is dropped, as the screen is released.
				if (mContext == null) return;
				LogUtil.e("result==" + result);
				ReBaseObj obj = GsonParse.reBaseObjParse(result);
				// A code of 0 means success, and the same result string is parsed again as
				// DriverDate. Any other code shows obj.what as a toast, and an unparsable reply
				// shows nothing.
				if (obj != null && obj.code == 0) {
					carDrivedate = GsonParse.carDriveTestDataParse(result);
					if(carDrivedate !=null){
						showDate();
					}
				} else if(obj!=null){
					ToastUtil.show(mContext, obj.what);
				}
			}

			@Override
			public void callBackFailResult(String result) {
				// A failed request shows the network-error toast unless the screen is already
				// destroyed.
				ProgressDialogUtil.dismiss();
				if (mContext == null) return;
				ToastUtil.show(mContext, R.string.net_exception);
			}

			@Override
			public void callBackFinish() {
				super.callBackFinish();
				ProgressDialogUtil.dismiss();
			}
		});
	}

	private void showDate() {
		if (carDrivedate != null) {
			// The old chart is removed before safeDriver or economicDriver adds a new one. The
			// mode picks which part of the reply is read.
			pillar.removeAllViews();
			if(isSafe){
				safeDriver(carDrivedate.safeDriveData);
			}else{
				economicDriver(carDrivedate.economicalDriveData);
			}
		}
	}

	/**
	 * Fills data0 with index 1 = p12, redraws the bars and animates the gauge to safescore. The
	 * level bands are 90 and up A, 65–89 B, 36–64 C, below 36 D; for example, 64 gives C.
	 */
	private void safeDriver(DriverDate.SafeDriveData driveData) {
		for (int i = 0; i < data0.length; i++) {
			if (i == 0) {
				data0[i] = driveData.p2;
			}
			if (i == 1) {
				data0[i] = driveData.p12;
			}
			if (i == 2) {
				data0[i] = driveData.p4;
			}
			if (i == 3) {
				data0[i] = driveData.p5;
			}
			if (i == 4) {
				data0[i] = driveData.p8;
			}
		}
		pillar.addView(new HomeColumnar(this, data0, 20, width));

		int point = driveData.safescore;
		ptPoint.animatToPercent(point);
		if (point >= 90) {
			tvDriveLevel.setText(Html.fromHtml(getResources().getString(R.string.safe_drive_a_level)));
		} else if (point < 90 && point >= 65) {
			tvDriveLevel.setText(Html.fromHtml(getResources().getString(R.string.safe_drive_b_level)));
		} else if (point < 65 && point >= 36) {
			tvDriveLevel.setText(Html.fromHtml(getResources().getString(R.string.safe_drive_c_level)));
		} else {
			tvDriveLevel.setText(Html.fromHtml(getResources().getString(R.string.safe_drive_d_level)));
		}
		// The trip end time is appended straight after the detect_time text.
		tvDetectTime.setText(getResources().getString(R.string.detect_time) + driveData.tripEndtime);
		tvName.setText(R.string.safe_driver);
	}

	/**
	 * Same flow as safeDriver, but index 1 = p6 and the score is economicscore. Its bands differ:
	 * 90 and up A, 70–89 B, 35–69 C, below 35 D. So 68 gives C here, where safe mode would give B.
	 */
	private void economicDriver(DriverDate.EconomicalDriveData driveData) {

		for (int i = 0; i < data0.length; i++) {
			if (i == 0) {
				data0[i] = driveData.p2;
			}
			if (i == 1) {
				data0[i] = driveData.p6;
			}
			if (i == 2) {
				data0[i] = driveData.p4;
			}
			if (i == 3) {
				data0[i] = driveData.p5;
			}
			if (i == 4) {
				data0[i] = driveData.p8;
			}
		}
		pillar.addView(new HomeColumnar(this, data0, 20, width));

		int point = driveData.economicscore;
		ptPoint.animatToPercent(point);
		if (point >= 90) {
			tvDriveLevel.setText(Html.fromHtml(getResources().getString(R.string.ecnomic_drive_a_level)));
		} else if (point < 90 && point >= 70) {
			tvDriveLevel.setText(Html.fromHtml(getResources().getString(R.string.ecnomic_drive_b_level)));
		} else if (point < 70 && point >= 35) {
			tvDriveLevel.setText(Html.fromHtml(getResources().getString(R.string.ecnomic_drive_c_level)));
		} else {
			tvDriveLevel.setText(Html.fromHtml(getResources().getString(R.string.ecnomic_drive_d_level)));
		}
		tvDetectTime.setText(getResources().getString(R.string.detect_time) + driveData.tripEndtime);
		tvName.setText(R.string.ecological_drive);
	}

	/**
	 * 当前语言是否为中文
	 * 
	 * @return 语言代码以 zh 结尾时为 true
	 */
	public boolean isZh() {
		Locale locale = getResources().getConfiguration().locale; // 获取设置的配置信息
		String language = locale.getLanguage();
		// Matches on the language code only, so "zh" is true whatever the region.
		return language.endsWith("zh");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mCurTracker = null;
		sTrackerNo = null;
		mContext = null;
		ptPoint = null;
		tvDriveLevel = null;
		tvDetectTime = null;
		tvName = null;
		carDrivedate = null;
		gridView3 = null;
		gridView5 = null;
		pillar = null;
		// Pending run is removed before the handler is nulled, so no request starts after destroy.
		handler.removeCallbacks(run);
		handler = null;
	}
}
