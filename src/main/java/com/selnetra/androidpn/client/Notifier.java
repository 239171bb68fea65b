/*
 * Turns push messages from the notification service into app events and alarm notifications.
 * notify parses the message text into a PushAlarmInfo and branches on msgType. Types 0, 2 and 3
 * are rebroadcast to this app's own receivers with the parsed info attached. Type 1 is saved as an
 * alarm for the current user and, if settings allow, shown as a status-bar notification that opens
 * AlarmReadActivity. Settings come from the "client_preferences" file, and a separate asynchronous
 * request fetches a device's alarm switches and updates the enable field from its callbacks.
 */
package com.selnetra.androidpn.client;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.selnetra.activity.AlarmReadActivity;
import com.selnetra.data.dao.AlarmDao;
import com.selnetra.data.sharedprefs.UserSP;
import com.selnetra.hangtonggps_baidu.R;
import com.selnetra.http.AsyncHttpResponseHandlerReset;
import com.selnetra.http.HttpClientUsage;
import com.selnetra.http.HttpParams;
import com.selnetra.info.Alarm;
import com.selnetra.info.AlarmSwitch;
import com.selnetra.info.PushAlarmInfo;
import com.selnetra.info.ReBaseObj;
import com.selnetra.utils.GsonParse;
import com.selnetra.utils.LogUtil;
import com.selnetra.utils.UserUtil;
import com.selnetra.utils.Utils;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.Header;

/**
 * This class handles the basic functions of the Notification Service.
 */
public class Notifier {

	/**
	 * Seeded once per process and shared by all instances; it supplies both PendingIntent request
	 * codes and notification ids, so each alarm gets its own notification instead of replacing the
	 * last one.
	 */
	private static final Random random = new Random(System.currentTimeMillis());
	private Context context;
	private SharedPreferences sharedPrefs;
	private NotificationManager notificationManager;

	/**
	 * Holds only the most recent switch request; each getAlarmSwitch call overwrites it.
	 */
	private RequestHandle requestHandle;
	
	/**
	 * Starts true, and the switch request's callbacks set it to true again whenever the response
	 * is missing, cannot be parsed, has a nonzero code, or the request fails.
	 */
	private boolean enable = true;

	/**
	 * Default 6 is the case that isNotificationEnable treats as always shown.
	 */
	private int type = 6;

	public Notifier(Context context) {
		this.context = context;
		this.sharedPrefs = context.getSharedPreferences(
				"client_preferences", Context.MODE_PRIVATE);
		this.notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	public void notify(String notificationId, String notificationApiKey,
			String notificationTitle, String notificationMessage,
			String notificationUri) {

		LogXMPP.d("notify()...");
		LogXMPP.d("notificationId=" + notificationId);
		LogXMPP.d("notificationApiKey=" + notificationApiKey);
		LogXMPP.d("notificationTitle=" + notificationTitle);
		LogXMPP.d("notificationMessage=" + notificationMessage);
		LogXMPP.d("notificationUri=" + notificationUri);
		
		// A message that cannot be parsed gives null, and then nothing is broadcast, stored or
		// shown.
		PushAlarmInfo info = GsonParse.pushAlarmInfoParse(notificationMessage);
		
		if(info != null)
		{
			LogUtil.i(info.toString());
			
			//新的位置
			if(info.msgType == 0)
			{
				Intent intent = new Intent();
				intent.setAction("com.action.new.gps");
				// Limiting the broadcast to this package keeps receivers in other apps from
				// getting the parsed info.
				intent.setPackage(context.getPackageName());
				intent.putExtra("PUSH_ALARM_INFO", info);
				context.sendBroadcast(intent);
			}
			else if(2 == info.msgType)
			{
				//在线状态通知
				Intent intent = new Intent();
				intent.setAction("com.action.online.status ");
				intent.setPackage(context.getPackageName());
				intent.putExtra("PUSH_ALARM_INFO", info);
				context.sendBroadcast(intent);
			}
			else if(3 == info.msgType)
			{
				//acc状态
				Intent intent = new Intent();
				intent.setAction("com.action.acc.status ");
				intent.setPackage(context.getPackageName());
				intent.putExtra("PUSH_ALARM_INFO", info);
				context.sendBroadcast(intent);
			}
			else if(1 == info.msgType)
			{
				// A one-element list because AlarmDao.insert takes a list; the alarm is stored
				// before the settings check, so it is kept even when notifications are disabled.
				List<Alarm> list = new ArrayList<Alarm>();
				Alarm alarm = new Alarm();
				alarm.lat = info.lat;
				alarm.lng = info.lng;
				alarm.dtime = info.localDateTime;
				alarm.type = info.alarmtype;
				alarm.serialNumber = info.equipId;
				list.add(alarm);
				AlarmDao alarmDao = new AlarmDao(context);
				alarmDao.insert(list, UserSP.getInstance().getUserName(context));
				
				
				String sNotifiTitle = Utils.getAlarmType(context, info.alarmtype);
				// The tracker number label, a colon and the device id; for example, equipId 8600
				// gives "<tracker_no text>:8600".
				String sNotifiMessage = context.getResources().getString(R.string.tracker_no) + ":" + alarm.serialNumber;
				
				if (isNotificationEnabled()) {

					if (isNotificationToastEnabled()) {
						// The toast shows the raw message string, not the formatted title or text.
						Toast.makeText(context, notificationMessage,
								Toast.LENGTH_LONG).show();
					}

					Notification notification = new Notification();
					notification.icon = getNotificationIcon();
					// Lights are always on, and the alert mode below adds to them.
					notification.defaults = Notification.DEFAULT_LIGHTS;

					// Alert mode from the user's settings decides sound and vibration
					int mode = UserUtil.getUserInfo(context).alert_mode;
					// Mode 1 adds sound and vibration, 3 adds vibration only, 4 adds sound only,
					// and any other value, such as 2, leaves lights only.
					if (1 == mode) {
						notification.defaults |= Notification.DEFAULT_SOUND;
						notification.defaults |= Notification.DEFAULT_VIBRATE;
					} else if(3 == mode) {
						notification.defaults |= Notification.DEFAULT_VIBRATE;
					}
					else if(4 == mode) {
						notification.defaults |= Notification.DEFAULT_SOUND;
					}

					notification.flags |= Notification.FLAG_AUTO_CANCEL;

					notification.when = System.currentTimeMillis();

					// Set the ticker in the status bar
					notification.tickerText = sNotifiTitle;

					Intent intent = new Intent();
					intent.setClass(context, AlarmReadActivity.class);
					// The extras carry the original unparsed push fields through to
					// AlarmReadActivity.
					intent.putExtra("NOTIFICATION_ID", notificationId);
					intent.putExtra("NOTIFICATION_API_KEY",
							notificationApiKey);
					intent.putExtra("NOTIFICATION_TITLE",
							notificationTitle);
					intent.putExtra("NOTIFICATION_MESSAGE",
							notificationMessage);
					intent.putExtra("NOTIFICATION_URI", notificationUri);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
							Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

					// A random request code makes each PendingIntent distinct, so
					// FLAG_UPDATE_CURRENT does not overwrite the extras held by an earlier alarm's
					// notification.
					PendingIntent contentIntent = PendingIntent.getActivity(context, random.nextInt(), intent,
									PendingIntent.FLAG_UPDATE_CURRENT);

					notification.setLatestEventInfo(context, sNotifiTitle,
							sNotifiMessage, contentIntent);

					// Also a random id, so alarms stack rather than replace each other.
					notificationManager.notify(random.nextInt(), notification);
					
					// Sent only after a notification is posted, not when notifications are
					// disabled.
					Intent intent_new = new Intent("com.action.new.message");
					context.sendBroadcast(intent_new);
					

				} else {
					LogXMPP.w("Notificaitons disabled.");
				}
				
			}
			
		}
		
	}



	private int getNotificationIcon() {
		// Returns 0 when no icon has been saved.
		return sharedPrefs.getInt("NOTIFICATION_ICON", 0);
	}

	private boolean isNotificationEnabled() {
		// Notifications count as enabled until the setting is stored as false.
		return sharedPrefs.getBoolean("SETTINGS_NOTIFICATION_ENABLED",
				true);
	}

	private boolean isNotificationSoundEnabled() {
		return sharedPrefs.getBoolean("SETTINGS_SOUND_ENABLED", true);
	}

	private boolean isNotificationVibrateEnabled() {
		return sharedPrefs.getBoolean("SETTINGS_VIBRATE_ENABLED", true);
	}

	private boolean isNotificationToastEnabled() {
		// Toasts stay off unless the setting is stored as true.
		return sharedPrefs.getBoolean("SETTINGS_TOAST_ENABLED", false);
	}

	/**
	 * 根据开关判断是否显示对应的类型
	 */
	private boolean isNotificationEnable(AlarmSwitch alarmSwitch, int type) {
		boolean flag = true;
		// Types 0 to 5 map to sos, boundary, voltage, tow, clipping and speed, where a value of 1
		// means shown. Type 6 and any unlisted type return true, and alarmSwitch must be non-null
		// for types 0 to 5.
		switch (type) {
		case 0:
			if (alarmSwitch.sos == 1) {
				flag = true;
			} else {
				flag = false;
			}
			break;
		case 1:
			if (alarmSwitch.boundary == 1) {
				flag = true;
			} else {
				flag = false;
			}
			break;
		case 2:
			if (alarmSwitch.voltage == 1) {
				flag = true;
			} else {
				flag = false;
			}
			break;
		case 3:
			if (alarmSwitch.tow == 1) {
				flag = true;
			} else {
				flag = false;
			}
			break;
		case 4:
			if (alarmSwitch.clipping == 1) {
				flag = true;
			} else {
				flag = false;
			}
			break;
		case 5:
			if (alarmSwitch.speed == 1) {
				flag = true;
			} else {
				flag = false;
			}
			break;
		case 6://全部走显示，不走消息体开关
			flag = true;
			break;
		default:
			break;
		}
		return flag;
	}
	
	/**
	 * Posts the toggle request for the given imei and returns at once; the result only arrives
	 * later through the handler callbacks.
	 */
	private void getAlarmSwitch(String imei)
	{
		String serverUrl = UserUtil.getServerUrl(context);
		RequestParams params = HttpParams.getToggle(imei);
		
		requestHandle = HttpClientUsage.getInstance().post(context, serverUrl, params, new AsyncHttpResponseHandlerReset(){
			
			@Override
			public void onStart() {
				super.onStart();
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				
				// The body is decoded with the platform default charset and parsed twice: first as
				// the common envelope, then as the switch object.
				ReBaseObj base = GsonParse.reBaseObjParse(new String(responseBody));
				if (base == null) {
					enable = true;
					return;
				}
				
				// A code of 0 marks a successful response, and only then is the switch object
				// parsed.
				if (base.code == 0) {
					AlarmSwitch aSwitch = GsonParse.alarmSwitchParse(new String(responseBody));
					if (aSwitch == null) {
						enable = true;
						return;
					}
					
				} else {
					enable = true;
				}
				
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				enable = true;
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
			}
			
		});

	}

}
