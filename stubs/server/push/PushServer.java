/*
 * Stand-in for the push server (androidpn over XMPP), which can't be had: it delivers a message
 * to the app as the push client's service does once the server sent it, by broadcasting the
 * push intent (NotificationReceiver.ACTION_SHOW_NOTIFICATION with the NOTIFICATION_* extras).
 */
package push;

import android.content.Context;
import android.content.Intent;

import com.selnetra.androidpn.client.NotificationReceiver;

import java.util.concurrent.atomic.AtomicLong;

public class PushServer {

    /** the API key the push server gives the app */
    private static final String API_KEY = "1234567890";

    private static final AtomicLong ids = new AtomicLong();

    /** Pushes a notification whose message is the platform's JSON. */
    public static void push(Context context, String title, String message) {
        Intent intent = new Intent(NotificationReceiver.ACTION_SHOW_NOTIFICATION);
        intent.setPackage(context.getPackageName());
        intent.putExtra("NOTIFICATION_ID", Long.toHexString(ids.incrementAndGet()));
        intent.putExtra("NOTIFICATION_API_KEY", API_KEY);
        intent.putExtra("NOTIFICATION_TITLE", title);
        intent.putExtra("NOTIFICATION_MESSAGE", message);
        intent.putExtra("NOTIFICATION_URI", "");
        context.sendBroadcast(intent);
    }
}
