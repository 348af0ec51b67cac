package com.elredor.core.util;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.Map;

/**
 * The base of the services the engine creates. Between init and end the service listens to its
 * activity, so activity results and new intents reach handleContent.
 */
public abstract class Service implements ActivityListener {

	protected Activity activity;
	protected Map<String, Object> properties;
	/**
	 * 0 means no native side. It is set by init and cleared by end, and hasValidNativeServicePtr
	 * checks it.
	 */
	protected long nativeServicePtr = 0;

	public Service(Activity activity, Map<String, Object> properties) {

		this.activity = activity;
		this.properties = properties;
	}

	public void init(long nativeServicePtr) {

		this.nativeServicePtr = nativeServicePtr;

		// Only an activity that is an ActivityNotifier delivers events. With any other activity,
		// handleContent is never called from these callbacks.
		if (activity instanceof ActivityNotifier)
			((ActivityNotifier)activity).addActivityListener(this);
	}

	public void end() {

		// The listener is removed before the pointer is cleared.
		if (activity instanceof ActivityNotifier)
			((ActivityNotifier)activity).removeActivityListener(this);

		nativeServicePtr = 0;
	}

	public boolean hasValidNativeServicePtr() {

		return nativeServicePtr != 0;
	}

	/**
	 * Returns whether the service used the content.
	 */
	public abstract boolean handleContent(int requestCode, int resultCode, Intent data);

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Whether the content was used is not passed on.
		handleContent(requestCode, resultCode, data);
	}

	/**
	 * A new intent, such as a tapped notification's, comes as an OK result with no request code.
	 */
	@Override
	public void onNewIntent(Intent intent) {

		handleContent(0, Activity.RESULT_OK, intent);
	}

	/**
	 * Other lifecycle events are ignored unless a subclass overrides them.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onRestart() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
	}

	@Override
	public void onLowMemory() {
	}
}
