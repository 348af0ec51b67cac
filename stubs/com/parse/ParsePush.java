/*
 * Stand-in for the Parse SDK (com.parse): a push. sendInBackground refuses a push with no data;
 * else it accepts it and, when this device is subscribed to one of its channels (any, if it names
 * none) and it is for Android and not expired, shows a notification whose tap opens the
 * subscribed activity with the data in the "com.parse.Data" extra. The send runs later on the main
 * thread, then calls back.
 */
package com.parse;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.Collection;
import java.util.Map;

import org.json.JSONObject;

public class ParsePush {

	private static int notificationId = 0;

	private boolean pushToAndroid;
	private Collection<String> channels;
	private long expirationTime;
	private JSONObject data;

	public void setPushToAndroid(boolean pushToAndroid) {

		this.pushToAndroid = pushToAndroid;
	}

	/**
	 * Ignored, unlike the SDK; no iOS device is reached.
	 */
	public void setPushToIOS(boolean pushToIOS) {
	}

	/**
	 * Seconds after sending; a push is delivered at once, so it never expires here.
	 */
	public void setExpirationTimeInterval(long timeInterval) {
	}

	/**
	 * Seconds since the epoch.
	 */
	public void setExpirationTime(long time) {

		expirationTime = time;
	}

	public void setChannels(Collection<String> channels) {

		this.channels = channels;
	}

	public void setData(JSONObject data) {

		this.data = data;
	}

	public void sendInBackground(final SendCallback callback) {

		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {

				if (Parse.context == null) {
					callback.done(new ParseException("Parse is not initialized."));
				}
				else if (data == null) {
					callback.done(new ParseException("A push must have data."));
				}
				else {
					deliver(Parse.context);
					callback.done(null);
				}
			}
		});
	}

	private void deliver(Context context) {

		if (!pushToAndroid || (expirationTime != 0 && expirationTime * 1000 < System.currentTimeMillis()))
			return;

		SharedPreferences subscriptions = PushService.subscriptions(context);
		// Only this device gets it, one notification at most; Parse sends to every subscribed
		// device.
		for (Map.Entry<String, ?> subscription : subscriptions.getAll().entrySet()) {
			if (channels == null || channels.contains(subscription.getKey())) {
				int id = ++notificationId;
				Intent intent = new Intent().setClassName(context, (String)subscription.getValue())
						.putExtra("com.parse.Data", data.toString()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				Notification notification = new Notification.Builder(context)
						.setSmallIcon(context.getApplicationInfo().icon)
						.setContentTitle(context.getPackageManager().getApplicationLabel(context.getApplicationInfo()))
						.setContentText(data.optString("alert"))
						.setContentIntent(PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT))
						.setAutoCancel(true).build();
				((NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, notification);
				return;
			}
		}
	}
}
