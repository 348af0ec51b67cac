/*
 * Lists the activity callbacks an ActivityNotifier forwards: lifecycle steps, results, new
 * intents, focus and low memory. Service implements every one; results and new intents go to
 * handleContent and the rest do nothing.
 */
package com.elredor.core.util;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * Receives the lifecycle events of an activity that is an ActivityNotifier.
 */
public interface ActivityListener {

	public void onCreate(Bundle savedInstanceState);

	public void onStart();

	public void onRestart();

	public void onResume();

	public void onPause();

	public void onStop();

	public void onDestroy();

	public void onConfigurationChanged(Configuration newConfig);

	/**
	 * Service hands these to handleContent with the same request code, result code and data.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data);

	public void onWindowFocusChanged(boolean hasFocus);

	public void onNewIntent(Intent intent);

	public void onLowMemory();
}
