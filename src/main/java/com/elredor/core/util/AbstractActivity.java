/*
 * Relays every Android lifecycle callback it overrides to a list of registered ActivityListener
 * objects, so other code can react to this activity's lifecycle without subclassing it. Each
 * callback override calls the matching super method first and then a private notifier, which
 * copies the listener list under the instance lock and calls every listener outside the lock.
 * Registration and removal go through the synchronized ActivityNotifier methods, which share that
 * same list and lock. Most overrides also log a debug line before calling super.
 */
package com.elredor.core.util;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * An abstract Activity class that implements the ActivityNotifier interface.
 * 
 * @see ActivityNotifier
 * @see ActivityListener
 * 
 */
public abstract class AbstractActivity extends Activity implements ActivityNotifier {
	
	/**
	 * Holds the registered listeners in the order they were added, without duplicates or nulls;
	 * every read and write happens inside a method synchronized on this activity.
	 */
	private ArrayList<ActivityListener> activityListeners = new ArrayList<ActivityListener>();
	
	/**
	 * Returns a snapshot array so notifiers can loop without holding the lock; a listener that
	 * adds or removes listeners during a callback changes only later notifications and causes no
	 * ConcurrentModificationException.
	 */
	private synchronized ActivityListener[] toActivityListenerArray() {
		
		ActivityListener[] activityListenerArray = new ActivityListener[activityListeners.size()];
		return activityListeners.toArray(activityListenerArray);
	}
	
	/**
	 * Each notifier follows the same pattern: take one snapshot, then call the listeners in
	 * registration order; an exception thrown by one listener stops the rest from being called.
	 */
	private void notifyOnCreate(Bundle savedInstanceState) {
		
		ActivityListener[] activityListenerArray = toActivityListenerArray();
		
		for (ActivityListener activityListener : activityListenerArray)
			activityListener.onCreate(savedInstanceState);
	}
	
	private void notifyOnStart() {
		
		ActivityListener[] activityListenerArray = toActivityListenerArray();
		
		for (ActivityListener activityListener : activityListenerArray)
			activityListener.onStart();
	}
	
	private void notifyOnRestart() {
		
		ActivityListener[] activityListenerArray = toActivityListenerArray();
		
		for (ActivityListener activityListener : activityListenerArray)
			activityListener.onRestart();
	}
	
	private void notifyOnResume() {
		
		ActivityListener[] activityListenerArray = toActivityListenerArray();
		
		for (ActivityListener activityListener : activityListenerArray)
			activityListener.onResume();
	}
	
	private void notifyOnPause() {
		
		ActivityListener[] activityListenerArray = toActivityListenerArray();
		
		for (ActivityListener activityListener : activityListenerArray)
			activityListener.onPause();
	}
	
	private void notifyOnStop() {
		
		ActivityListener[] activityListenerArray = toActivityListenerArray();
		
		for (ActivityListener activityListener : activityListenerArray)
			activityListener.onStop();
	}
	
	/**
	 * This notifier is protected rather than private, so subclasses can call it, and it runs the
	 * same snapshot loop.
	 */
	protected void notifyOnDestroy() {
		
		ActivityListener[] activityListenerArray = toActivityListenerArray();
		
		for (ActivityListener activityListener : activityListenerArray)
			activityListener.onDestroy();
	}
	
	private void notifyOnConfigurationChanged(Configuration newConfig) {
		
		ActivityListener[] activityListenerArray = toActivityListenerArray();
		
		for (ActivityListener activityListener : activityListenerArray)
			activityListener.onConfigurationChanged(newConfig);
	}
	
	private void notifyOnActivityResult(int requestCode, int resultCode, Intent data) {
		
		ActivityListener[] activityListenerArray = toActivityListenerArray();
		
		for (ActivityListener activityListener : activityListenerArray)
			activityListener.onActivityResult(requestCode, resultCode, data);
	}
	
	private void notifyOnWindowFocusChanged(boolean hasFocus) {
		
		ActivityListener[] activityListenerArray = toActivityListenerArray();
		
		for (ActivityListener activityListener : activityListenerArray)
			activityListener.onWindowFocusChanged(hasFocus);
	}
	
	private void notifyOnNewIntent(Intent intent) {
		
		ActivityListener[] activityListenerArray = toActivityListenerArray();
		
		for (ActivityListener activityListener : activityListenerArray)
			activityListener.onNewIntent(intent);
	}
	
	private void notifyOnLowMemory() {
		
		ActivityListener[] activityListenerArray = toActivityListenerArray();
		
		for (ActivityListener activityListener : activityListenerArray)
			activityListener.onLowMemory();
	}
		
	/**
	 * Rejects null with a NullPointerException and skips a listener that is already registered,
	 * judged by equals(), so a listener is never called twice for one event.
	 */
	@Override
	public synchronized void addActivityListener(ActivityListener listener) {
	
		if (listener == null)
			throw new java.lang.NullPointerException("The given listener cannot be null.");
		
		if (!activityListeners.contains(listener))
			activityListeners.add(listener);
	}
	
	/**
	 * Removing a listener that is not registered, or null, leaves the list unchanged.
	 */
	@Override
	public synchronized void removeActivityListener(ActivityListener listener) {

		activityListeners.remove(listener);
	}
	
	@Override
	public synchronized void removeAllActivityListeners() {

		activityListeners.clear();
	}

	/**
	 * Calling super first lets the platform finish its own step before listeners run, so listeners
	 * see the activity in its new state; this order is the same in every override below.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// Flushing System.out after logging pushes any buffered standard output along with the
		// trace line.
		Log.log(Log.LogLevel.IDTK_LOG_DEBUG, "AbstractActivity.onCreate");
		System.out.flush();
		
		super.onCreate(savedInstanceState);
		
		notifyOnCreate(savedInstanceState);
	}

	@Override
	public void onStart() {
		
		Log.log(Log.LogLevel.IDTK_LOG_DEBUG, "AbstractActivity.onStart");
		System.out.flush();
		
		super.onStart();
		
		notifyOnStart();
	}

	@Override
	public void onRestart() {
		
		Log.log(Log.LogLevel.IDTK_LOG_DEBUG, "AbstractActivity.onRestart");
		System.out.flush();
		
		super.onRestart();
		
		notifyOnRestart();
	}

	@Override
	public void onResume() {
		
		Log.log(Log.LogLevel.IDTK_LOG_DEBUG, "AbstractActivity.onResume");
		System.out.flush();
		
		super.onResume();
		
		notifyOnResume();
	}

	@Override
	public void onPause() {
		
		Log.log(Log.LogLevel.IDTK_LOG_DEBUG, "AbstractActivity.onPause");
		System.out.flush();
		
		super.onPause();
		
		notifyOnPause();
	}

	@Override
	public void onStop() {
		
		Log.log(Log.LogLevel.IDTK_LOG_DEBUG, "AbstractActivity.onStop");
		System.out.flush();
		
		super.onStop();
		
		notifyOnStop();
	}

	@Override
	public void onDestroy() {
		
		Log.log(Log.LogLevel.IDTK_LOG_DEBUG, "AbstractActivity.onDestroy");
		System.out.flush();
		
		super.onDestroy();
		
		notifyOnDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		
		Log.log(Log.LogLevel.IDTK_LOG_DEBUG, "AbstractActivity.onConfigurationChanged");
		System.out.flush();
		
		super.onConfigurationChanged(newConfig);
		
		notifyOnConfigurationChanged(newConfig);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		Log.log(Log.LogLevel.IDTK_LOG_DEBUG, "AbstractActivity.onActivityResult");
		System.out.flush();
		
		super.onActivityResult(requestCode, resultCode, data);
		
		notifyOnActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		
		Log.log(Log.LogLevel.IDTK_LOG_DEBUG, "AbstractActivity.onWindowFocusChanged(" + hasFocus + ")");
		System.out.flush();
		
		super.onWindowFocusChanged(hasFocus);
		
		notifyOnWindowFocusChanged(hasFocus);
	}

	/**
	 * Unlike most other overrides, this one and onLowMemory log nothing and only call super and
	 * then notify.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		
		super.onNewIntent(intent);
		
		notifyOnNewIntent(intent);
	}

	@Override
	public void onLowMemory() {
		
		super.onLowMemory();
		
		notifyOnLowMemory();
	}
}
