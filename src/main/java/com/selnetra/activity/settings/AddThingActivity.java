/*
 * Adds a new reminder entry for the current tracker device, or edits an existing one, from a
 * screen with a title, a time and repeat days. onCreate reads the intent extras to choose between
 * add and edit mode, and the two picker callbacks fill in the time and repeat days. submit
 * validates the input and builds a framed byte payload; the header, payload, name, time and days
 * fields it sets are then read by the server calls and the broadcast receiver. Depending on
 * Utils.isSuperUserNotprompt, the device payload goes out first and the device's reply broadcast
 * triggers the server call, or the server call goes first and its success sends the payload. Both
 * paths end in setBluetoothWatchRemindSuccess, which returns the updated remindInfo as the
 * activity result.
 */
package com.selnetra.activity.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnetra.activity.BaseActivity;
import com.selnetra.hangtonggps_baidu.R;
import com.selnetra.http.AsyncHttpResponseHandlerReset;
import com.selnetra.http.HttpClientUsage;
import com.selnetra.http.HttpParams;
import com.selnetra.info.ReBaseObj;
import com.selnetra.info.Tracker;
import com.selnetra.info.WisdomSeoretaryInfo;
import com.selnetra.info.WisdomSeoretaryList;
import com.selnetra.info.remindInfo;
import com.selnetra.info.userIDInfo;
import com.selnetra.utils.GsonParse;
import com.selnetra.utils.LogUtil;
import com.selnetra.utils.PopupWindowCheckBoxUtils;
import com.selnetra.utils.PopupWindowWheelViewUtils;
import com.selnetra.utils.ProgressDialogUtil;
import com.selnetra.utils.ToastUtil;
import com.selnetra.utils.UserUtil;
import com.selnetra.utils.Utils;
import com.loopj.android.http.RequestParams;
import com.jalrarel.app.thirdparty.EXCDController;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.List;

import org.apache.http.Header;

public class AddThingActivity extends BaseActivity implements
		View.OnClickListener, PopupWindowCheckBoxUtils.OnCheckBoxTime,
		PopupWindowWheelViewUtils.OnWheeClicked {
	private Context context;
	private RelativeLayout rlTime, rl_add;
	private RelativeLayout rlWeek;
	private TextView tvTime;
	private TextView tvWeek;
	/**
	 * time is the padded text read from tvTime at submit; days is the repeat-day string from
	 * Utils.strDayToWeek1 that is sent to both the device and the server.
	 */
	private String time, days;
	/**
	 * Last time chosen in the wheel picker, or the stored time in edit mode; it stays null in add
	 * mode until the picker reports, so the picker then opens at the current time.
	 */
	private String sTime;
	private EditText etAction;
	private ImageView ivAdd, ivDelete;
	private List<WisdomSeoretaryInfo> list;
	private WisdomSeoretaryInfo wisdomSeoretaryInfo;
	private PopupWindowCheckBoxUtils checkBoxUtils;
	private WisdomSeoretaryList seoretyData;
	private PopupWindowWheelViewUtils wheelViewUtils;
	private String user_id = null;
	/**
	 * One-based slot number written into the device command.
	 */
	private int index;
	/**
	 * Number of existing entries passed by the caller; submit refuses to add once it reaches 5.
	 */
	private int size;
	private Tracker mTracker;
	private boolean ismodify;
	private String deviceNo,name;
	/**
	 * Zero-based position of the edited entry; it defaults to 1 when the extra is missing and is
	 * returned unchanged in the result intent.
	 */
	private int positon;
	private remindInfo info;
	/**
	 * Byte count of the encoded title, not its character count; it is used both in the payload and
	 * in the server request.
	 */
	private int namelength;
	private byte[] bs;
	/**
	 * header and payload are built in submit and reused later by the HTTP success callbacks and
	 * the receiver path.
	 */
	private String header;
	private byte[] payload;
	/**
	 * Server-side id taken from the create response and stored in the new remindInfo.
	 */
	private int id;//ID
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.addContentView(R.layout.activity_add_thing);
		context = this;
		checkBoxUtils = new PopupWindowCheckBoxUtils(this, this);
		wheelViewUtils = new PopupWindowWheelViewUtils(this, this);
		Intent intent = AddThingActivity.this.getIntent();
		if (intent != null) {
			ismodify = intent.getBooleanExtra("ismodify", false);
			if (ismodify) {
				// Edit mode expects a remindInfo extra, because init reads its fields without a
				// null check.
				positon = intent.getIntExtra("position", 1);
				info = (remindInfo) intent.getSerializableExtra("remindInfo");
				LogUtil.i("postion:" + positon);
			} else {
				size = intent.getIntExtra("size", 0);
			}
		}
		init();
		// Registered here and unregistered in onDestroy, so device replies are only handled while
		// this screen exists.
		regesterBroadcast();
	}

	private void init() {

		super.setBaseTitleText(R.string.add_thing);
		super.setBaseTitleVisible(View.VISIBLE);
		super.getBaseTitleLeftBack().setOnClickListener(this);

		super.setBaseTitleRightText(R.string.submit1);
		super.setBaseTitleRightTextVisible(View.VISIBLE);
		super.getBaseTitleRightText().setOnClickListener(this);
		// With no current tracker, deviceNo stays null and both server methods do nothing.
		mTracker = UserUtil.getCurrentTracker(this);
		if (mTracker != null) {
			deviceNo = mTracker.device_sn;
		}
		wisdomSeoretaryInfo = new WisdomSeoretaryInfo();
		rl_add = (RelativeLayout) findViewById(R.id.rl_add);
		etAction = (EditText) findViewById(R.id.et_action);
		ivAdd = (ImageView) findViewById(R.id.iv_add);
		ivDelete = (ImageView) findViewById(R.id.iv_delete);
		tvTime = (TextView) findViewById(R.id.tv_time);
		rlWeek = (RelativeLayout) findViewById(R.id.rl_week);
		tvWeek = (TextView) findViewById(R.id.tv_week);
		rlTime = (RelativeLayout) findViewById(R.id.rl_time);
		rlTime.setOnClickListener(this);
		ivAdd.setOnClickListener(this);
		rlWeek.setOnClickListener(this);
		rl_add.setOnClickListener(this);
		if (ismodify) {
			etAction.setText(info.title);
			tvTime.setText(info.time);
			sTime = info.time;
			// The stored week value is converted to the picker's repeat-day form so the checkbox
			// popup can preselect it.
			wisdomSeoretaryInfo.repeatday = Utils.strDaylongToString(info.week);
			LogUtil.i("wisdomSeoretaryInfo.repeatday:"
					+ wisdomSeoretaryInfo.repeatday);
			tvWeek.setText(Utils.strDayToWeek(this,
					wisdomSeoretaryInfo.repeatday));
		} else {
			// Add mode starts at the current time. At 9:05 the label shows "09:05", while
			// wisdomSeoretaryInfo.time gets "9:5"; submit reads the padded label.
			Calendar calendar = Calendar.getInstance();
			int hour = calendar.get(Calendar.HOUR_OF_DAY);
			int minute = calendar.get(Calendar.MINUTE);
			String parten = "00";
			DecimalFormat decimal = new DecimalFormat(parten);
			tvTime.setText(decimal.format(hour) + ":" + decimal.format(minute));
			wisdomSeoretaryInfo.time = hour + ":" + minute;

		}

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(broadcastReceiver);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_title_back:
			finish();
			break;
		case R.id.rl_title_right_text:
			submit();
			break;
		case R.id.rl_week:
			// 重复星期
			LogUtil.i("重复时间：" + wisdomSeoretaryInfo.repeatday);
			// With no repeat days chosen yet, the popup opens with "1" as its preset selection.
			if (Utils.isEmpty(wisdomSeoretaryInfo.repeatday)) {
				checkBoxUtils.ShowCheckBox(getString(R.string.repeat), "1");
			} else {
				checkBoxUtils.ShowCheckBox(getString(R.string.repeat),
						wisdomSeoretaryInfo.repeatday);
			}
			break;
		case R.id.rl_time:
			// 时间
			if (Utils.isEmpty(sTime)) {
				Calendar calendar = Calendar.getInstance();
				wheelViewUtils.ShowTime(Utils.getTime(calendar), true);
			} else {
				wheelViewUtils.ShowTime(sTime, true);
			}
			break;

		}
	}

	private void submit() {
		if (!ismodify) {
			// The limit applies only when adding; an edit replaces an existing slot.
			if (size >= 5) {
				ToastUtil.show(context, R.string.max_wisdom_seoretary_hint);
				return;
			}
		}
		name = etAction.getText().toString().trim();
		// A title that fails Utils.isCorrectName stops the submit before anything is sent.
		boolean isname = Utils.isCorrectName(name);
		if (!isname) {
			ToastUtil.show(this, R.string.only_number);
			return;
		}
		time = tvTime.getText().toString().trim();
		if (Utils.isEmpty(time)) {
			ToastUtil.show(this, R.string.only_time);
			return;
		}
		// Both branches make the slot one-based: editing position 0 gives index 1, and adding with
		// size 2 gives index 3.
		if (ismodify) {
			// 位置
			index = positon + 1;
		} else {
			// 位置下标+1
			index = size + 1;
		}
		// 获取重复的星期
		days = Utils.strDayToWeek1(this, wisdomSeoretaryInfo.repeatday);
		String type = "13";
		int state = 1;
		int repeatmode = 0;
		int dial = 1;
		int status = 0;
		int mode = 0;
		int titlelen = 0;
		// With index 3 and time "07:30", fields begins "SET,13,3,07:30|", followed by the days and
		// the four numeric flags, each closed by "|".
		String fields = "SET," + type + "," + index + "," + time + "|" + days + "|"
				+ state + "|" + repeatmode + "|" + dial + "|" + status + "|";
		// The tail "|0,0" is always 4 bytes.
		String tail = "|" + mode + "," + titlelen;
		byte[] fieldBytes = fields.getBytes();
		byte[] tailBytes = tail.getBytes();
		byte[] nameBytes = null;
		try {
			nameBytes = name.getBytes("Unicode");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		namelength = nameBytes.length;
		int fieldLength = fieldBytes.length;
		int tailLength = tailBytes.length;
		// The title's byte count is written as ASCII digits plus a comma ahead of the title bytes;
		// a 6-byte title adds "6," (2 bytes).
		String namelengths = namelength + ",";
		byte[] bsnamelength = namelengths.getBytes();
		// This is the total payload byte count written into the control header. It must match the
		// merged payload exactly.
		int length = fieldLength + namelength + tailLength + bsnamelength.length;
		// The header ends with the decimal payload length and a trailing space.
		header = "KCT_PEDOMETER kct_pedometer 0 0 " + length + " ";
		// Merge order matters: fields, length prefix, title bytes, tail.
		bs = Utils.byteMerger(fieldBytes, bsnamelength);
		byte[] byte3 = Utils.byteMerger(bs, nameBytes);
		payload = Utils.byteMerger(byte3, tailBytes);
		// When isSuperUserNotprompt holds, the payload goes to the device now and the server is
		// only called after the device's success broadcast; otherwise the server is called first.
		if (ismodify) {
			// 修改闹钟
			if (Utils.isSuperUserNotprompt(mTracker, this)) {
				EXCDController.getInstance().send(header, payload, true, false, 0);
			} else {
				updateBluetoothWatchRemind();
			}

		} else {
			// 设置闹钟
			if (Utils.isSuperUserNotprompt(mTracker, this)) {
				EXCDController.getInstance().send(header, payload, true, false, 0);
			} else {
				setBluetoothWatchRemind();
			}

		}

		
	}

	@Override
	public void getCheckBoxTime(String Time) {

		// Keeps the popup's raw selection; submit converts it to days later.
		wisdomSeoretaryInfo.repeatday = Time;
		LogUtil.i("time=" + Time);
		Utils.strDayToWeek1(this, wisdomSeoretaryInfo.repeatday);
		// The label is built by converting the selection to the days form and then to week names.
		tvWeek.setText(Utils.strDaylongToWeek(this,
				Utils.strDayToWeek1(this, wisdomSeoretaryInfo.repeatday)));

	}

	@Override
	public void getWheelTime(String sTime, Boolean ison) {
		// sTime is always stored so the picker reopens at the last choice, but the label changes
		// only when ison is true.
		this.sTime = sTime;
		if (ison) {
			tvTime.setText(sTime);
			wisdomSeoretaryInfo.time = sTime;
		}

	}

	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context arg0, Intent intent) {
			LogUtil.i(intent.getAction());
			if (intent.getAction().equals(
					"com.action.bluetooth_wisdom_seoretary")) {
				String index = intent.getStringExtra("index");
				String flag = intent.getStringExtra("flag");
				// A flag of "1" means the device accepted the command; any other value shows a
				// failure toast and leaves the screen open.
				if ("1".equalsIgnoreCase(flag)) {
					if (ismodify) {
						LogUtil.i("第" + index + "个修改成功");
						// In the device-first path, this reply is what triggers the server call;
						// otherwise the server has already succeeded and the result can be
						// returned.
						if (Utils.isSuperUserNotprompt(mTracker, context)) {
							updateBluetoothWatchRemind();
						} else {
							setBluetoothWatchRemindSuccess();
						}
					} else {
						LogUtil.i("第" + index + "个设置成功");
						if (Utils.isSuperUserNotprompt(mTracker, context)) {
							setBluetoothWatchRemind();
						} else {
							setBluetoothWatchRemindSuccess();
						}
					}
				} else {
					LogUtil.i("第" + index + "个设置失败");
					ToastUtil.show(context, getString(R.string.set_failure));
				}
				
			}

		}

	};

	private void regesterBroadcast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.action.bluetooth_wisdom_seoretary");
		AddThingActivity.this.registerReceiver(broadcastReceiver, filter);
	}

	/**
	 * @Description 设置智能闹钟
	 */
	public void setBluetoothWatchRemind() {
		if (mTracker != null) {
			String serverUrl = UserUtil.getServerUrl(this);
			RequestParams params = HttpParams.setBluetoothWatchRemind(deviceNo,
					"", days, time, 1, 0, 1, 0, namelength, name, 0, "0");
			HttpClientUsage.getInstance().post(this, serverUrl, params,
					new AsyncHttpResponseHandlerReset() {

						@Override
						public void onStart() {
							super.onStart();
							ProgressDialogUtil.show(AddThingActivity.this);
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							super.onSuccess(statusCode, headers, responseBody);
							ReBaseObj reBaseObj = GsonParse
									.reBaseObjParse(new String(responseBody));
							if (reBaseObj != null) {
								if (reBaseObj.code == 0) {
									// The id is parsed again from the same response body; if
									// parsing fails, id keeps its previous value.
									userIDInfo userIDInfo = GsonParse
											.userIDParse(new String(
													responseBody));
									if (userIDInfo != null) {
										id = userIDInfo.id;
									}

									// In the device-first path the payload was already sent, so
									// this only finishes; otherwise the payload is sent now and
									// the screen finishes without waiting for the device reply.
									if (Utils.isSuperUserNotprompt(mTracker,
											AddThingActivity.this)) {
										setBluetoothWatchRemindSuccess();
									} else {
										EXCDController.getInstance().send(header,
												payload, true, false, 0);
										setBluetoothWatchRemindSuccess();
									}

								
								} else {
									// A non-zero code shows the server's message; a body that
									// fails to parse shows nothing.
									ToastUtil.show(AddThingActivity.this,
											reBaseObj.what);

								}
							}

						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							super.onFailure(statusCode, headers, responseBody,
									error);
							ToastUtil.show(AddThingActivity.this,
									R.string.net_exception);
						}

						@Override
						public void onFinish() {
							super.onFinish();
							// Runs after both success and failure, so the progress dialog opened
							// in onStart is always closed.
							ProgressDialogUtil.dismiss();
						}

					});

		}
	}

	/***
	 * @Description 设置智能闹钟成功
	 */
	private void setBluetoothWatchRemindSuccess() {
		// A new entry starts at version 1 with the server id; an edit bumps the version it was
		// opened with, so 3 becomes 4.
		if (!ismodify) {
			info = new remindInfo();
			info.version = 1;
			info.id = id;
		} else {
			info.version += 1;
		}
		info.deviceSn = deviceNo;
		info.week = days;
		info.time = time;
		info.ring = 1;
		info.alert_type = 0;
		info.flag = 1;
		info.type =  0;
		info.title_len = namelength;
		info.title = name;
		info.image_len = 0;
		info.image_name = "0";
		LogUtil.i("info.version:"+info.version);
		// 保存版本
		if(ismodify){
			// Both branches make the same call, storing the version for this device and entry id.
			UserUtil.saveAlarmClockVersion(AddThingActivity.this,
					deviceNo,info.id,info.version);
		}else{
			UserUtil.saveAlarmClockVersion(AddThingActivity.this,
					deviceNo,info.id,info.version );
		}
		
		Intent intent = new Intent();
		intent.putExtra("remindInfo", info);
		// Position is returned only in edit mode, so the caller knows which entry to replace.
		if (ismodify) {
			intent.putExtra("position", positon);
		}
		// 跳转到上一页面
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * @Description 更新智能闹钟
	 */
	public void updateBluetoothWatchRemind() {
		if (mTracker != null) {
			String serverUrl = UserUtil.getServerUrl(this);
			LogUtil.i("info.version:"+info.version);
			// The version sent is the one the entry had when opened; it is incremented only after
			// success.
			RequestParams params = HttpParams.updateBluetoothWatchRemind(
					deviceNo, "", info.id, days, time, 1, 0, 1, 0, namelength,
					name, 0, "0", info.version);
			HttpClientUsage.getInstance().post(this, serverUrl, params,
					new AsyncHttpResponseHandlerReset() {

						@Override
						public void onStart() {
							super.onStart();
							ProgressDialogUtil.show(AddThingActivity.this);

						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							super.onSuccess(statusCode, headers, responseBody);
							ReBaseObj reBaseObj = GsonParse
									.reBaseObjParse(new String(responseBody));
							if (reBaseObj != null) {
								if (reBaseObj.code == 0) {
									// Same split as in setBluetoothWatchRemind: send the payload
									// now unless the device already received it.
									if (Utils.isSuperUserNotprompt(mTracker,
											context)) {
										setBluetoothWatchRemindSuccess();
									} else {
										EXCDController.getInstance().send(header,
												payload, true, false, 0);
										setBluetoothWatchRemindSuccess();
									}
								} else {
									ToastUtil.show(AddThingActivity.this,
											reBaseObj.what);

								}

							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							super.onFailure(statusCode, headers, responseBody,
									error);
							ToastUtil.show(AddThingActivity.this,
									R.string.net_exception);
						}

						@Override
						public void onFinish() {
							super.onFinish();
							ProgressDialogUtil.dismiss();
						}
					});
		}
	}
}
