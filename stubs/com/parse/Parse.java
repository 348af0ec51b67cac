/*
 * Stand-in for the Parse SDK (com.parse): initialize keeps the application id and client key on
 * the device (shared preferences "com.parse") and the context that pushes are delivered through.
 * No network.
 */
package com.parse;

import android.content.Context;

public class Parse {

	static final String PREFERENCES = "com.parse";

	static Context context;

	public static void initialize(Context context, String applicationId, String clientKey) {

		Parse.context = context.getApplicationContext();
		context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
				.putString("applicationId", applicationId).putString("clientKey", clientKey).commit();
	}
}
