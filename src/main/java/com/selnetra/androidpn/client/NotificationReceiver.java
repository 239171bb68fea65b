package com.selnetra.androidpn.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The push client's receiver: the push service broadcasts each pushed notification with
 * ACTION_SHOW_NOTIFICATION, and this hands it to Notifier.
 */
public class NotificationReceiver extends BroadcastReceiver {

	public static final String ACTION_SHOW_NOTIFICATION = "com.selnetra.androidpn.client.SHOW_NOTIFICATION";

	@Override
	public void onReceive(Context context, Intent intent) {
		LogXMPP.d("NotificationReceiver.onReceive() " + intent.getAction());
		new Notifier(context).notify(intent.getStringExtra("NOTIFICATION_ID"),
				intent.getStringExtra("NOTIFICATION_API_KEY"),
				intent.getStringExtra("NOTIFICATION_TITLE"),
				intent.getStringExtra("NOTIFICATION_MESSAGE"),
				intent.getStringExtra("NOTIFICATION_URI"));
	}
}
