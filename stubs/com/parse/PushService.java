/*
 * Stand-in for the Parse SDK (com.parse): the device's channel subscriptions, kept on the device
 * (shared preferences "com.parse.subscriptions"), each with the activity that a push's
 * notification opens.
 */
package com.parse;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

public class PushService {

	static SharedPreferences subscriptions(Context context) {

		return context.getSharedPreferences("com.parse.subscriptions", Context.MODE_PRIVATE);
	}

	public static void subscribe(Context context, String channel, Class<? extends Activity> cls) {

		subscriptions(context).edit().putString(channel, cls.getName()).commit();
	}

	public static void unsubscribe(Context context, String channel) {

		subscriptions(context).edit().remove(channel).commit();
	}

	public static Set<String> getSubscriptions(Context context) {

		return new HashSet<String>(subscriptions(context).getAll().keySet());
	}
}
