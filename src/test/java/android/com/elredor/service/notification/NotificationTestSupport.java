package android.com.elredor.service.notification;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;

import device.Device;
import engine.EngineCalls;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * The running app with the notification service as the engine creates it (AppId and ClientKey
 * properties), and the device's side: its notification bar, taps, and waiting for the engine.
 */
final class NotificationTestSupport {

	/**
	 * The engine handle given to init; engine calls pass it back as their first argument.
	 */
	static final long PTR = 42L;

	final ActivityController<? extends Activity> controller;
	final Activity activity;
	final Map<String, Object> properties = new HashMap<String, Object>();
	final AndroidNotificationServiceParse service;
	final ShadowNotificationManager bar;

	NotificationTestSupport() throws Exception {

		Device.setUp();
		controller = Device.launch().setup();
		activity = controller.get();
		properties.put("AppId", "quiz-app");
		properties.put("ClientKey", "quiz-key");
		service = new AndroidNotificationServiceParse(activity, properties);
		// The notification manager's shadow, which holds every shown notification by id.
		bar = shadowOf((NotificationManager)activity.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	/**
	 * Inits the service, registers it for push and subscribes this device to the channel; returns
	 * a new push "Quiz night" with user data room 5.
	 */
	PushNotification registered(String channel) {

		service.init(PTR);
		service.registerForPushNotifications();
		service.subscribe(channel);
		PushNotification push = service.createPushNotification();
		push.setMessage("Quiz night");
		push.setUserData(data("room", "5"));
		return push;
	}

	/**
	 * Sends the push and lets the send run on the main thread.
	 */
	void send(PushNotification push) {

		service.sendPushNotification(push);
		// The send finishes on the main thread, so the bar only holds the push after the looper is
		// idled.
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Taps the notification: fires its content intent, and the activity that it starts, the
	 * running singleTop one, gets the started intent as a new intent.
	 */
	void tap(android.app.Notification notification) throws Exception {

		// Sending the content intent records a started activity, and this takes it. The running
		// activity then gets it through newIntent, as a singleTop one would.
		notification.contentIntent.send();
		controller.newIntent(shadowOf(activity.getApplication()).getNextStartedActivity());
	}

	static EngineCalls.Call engine(String name) throws InterruptedException {

		// Waits up to 2000 ms for the engine call with that name.
		return EngineCalls.await(name, 2000);
	}

	static Map<String, String> data(String key, String value) {

		Map<String, String> data = new HashMap<String, String>();
		data.put(key, value);
		return data;
	}
}
