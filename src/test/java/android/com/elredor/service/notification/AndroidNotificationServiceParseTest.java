/*
 * Drives the Parse-backed notification service the way the engine would, using
 * NotificationTestSupport's notification bar, taps and recorded engine calls. Local notifications
 * are shown even before init, but cancelling them and passing tap data to the engine only take
 * effect after init(PTR), and end() stops taps from reaching the engine. Push registration stores
 * the AppId and ClientKey properties under the Parse preferences only after init, and channel
 * subscriptions only count once registered. A sent push appears only on a subscribed channel and
 * before it expires, and its delivery, its tap, or its failure is reported back to the engine.
 */
package android.com.elredor.service.notification;

import static android.com.elredor.service.notification.NotificationTestSupport.PTR;
import static android.com.elredor.service.notification.NotificationTestSupport.data;
import static android.com.elredor.service.notification.NotificationTestSupport.engine;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import device.AppRunner;
import engine.EngineCalls;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppRunner.class)
public class AndroidNotificationServiceParseTest {

	@Test
	public void localNotificationsAreShownAndCancelledOnceInitialized() throws Exception {

		NotificationTestSupport s = new NotificationTestSupport();
		LocalNotification loud = s.service.createLocalNotification();
		loud.setMessage("Your turn");
		loud.setContentBody("Round 2 is open");
		loud.setSoundEnabled(true);
		s.service.sendLocalNotification(loud);
		LocalNotification quiet = s.service.createLocalNotification();
		quiet.setMessage("Hello");
		quiet.setContentTitle("Streak keeper");
		s.service.sendLocalNotification(quiet);

		// loud sets no title, so it gets a default content title; its body, not its message,
		// becomes the content text, and the message becomes the ticker text.
		android.app.Notification shown = s.bar.getNotification(loud.getId());
		assertEquals("QuizMasterZero", shadowOf(shown).getContentTitle());
		assertEquals("Round 2 is open", shadowOf(shown).getContentText());
		assertEquals("Your turn", shown.tickerText);
		assertTrue((shown.defaults & android.app.Notification.DEFAULT_SOUND) != 0);
		// quiet sets no body, so its message is used as the content text, and its own title
		// replaces the default one.
		shown = s.bar.getNotification(quiet.getId());
		assertEquals("Hello", shadowOf(shown).getContentText());
		assertEquals("Streak keeper", shadowOf(shown).getContentTitle());
		assertEquals(0, shown.defaults & android.app.Notification.DEFAULT_SOUND);

		// Before init both cancel calls are ignored, so the bar still holds 2; after init the same
		// single cancel removes only loud, leaving 1.
		s.service.cancelLocalNotification(loud);
		s.service.cancelAllLocalNotifications();
		assertEquals(2, s.bar.size());
		s.service.init(PTR);
		s.service.cancelLocalNotification(loud);
		assertNull(s.bar.getNotification(loud.getId()));
		assertEquals(1, s.bar.size());
		s.service.cancelAllLocalNotifications();
		assertEquals(0, s.bar.size());
	}

	@Test
	public void tappingALocalNotificationGivesTheEngineItsUserDataUntilTheServiceEnds() throws Exception {

		NotificationTestSupport s = new NotificationTestSupport();
		s.service.init(PTR);
		LocalNotification plain = s.service.createLocalNotification();
		plain.setMessage("Hello");
		s.service.sendLocalNotification(plain);
		// A notification sent with no user data produces no engine call when tapped.
		s.tap(s.bar.getNotification(plain.getId()));
		assertTrue(EngineCalls.calls().isEmpty());

		LocalNotification withData = s.service.createLocalNotification();
		withData.setMessage("Bonus round");
		withData.setUserData(data("level", "3"));
		s.service.sendLocalNotification(withData);
		LocalNotification other = s.service.createLocalNotification();
		other.setMessage("New league");
		other.setUserData(data("league", "silver"));
		s.service.sendLocalNotification(other);
		// withData is tapped after other was sent, yet it gives its own level 3, so each
		// notification keeps its own data in its intent.
		s.tap(s.bar.getNotification(withData.getId()));
		EngineCalls.Call received = engine("nativeLocalNotificationReceived");
		assertEquals(PTR, received.args[0]);
		assertEquals(data("level", "3"), received.args[1]);
		// Clearing the calls makes the next engine() wait for the second tap's call, not find the
		// first one again.
		EngineCalls.clear();
		s.tap(s.bar.getNotification(other.getId()));
		assertEquals(data("league", "silver"), engine("nativeLocalNotificationReceived").args[1]);

		EngineCalls.clear();
		// After end() the notification is still in the bar, but tapping it reaches no engine.
		s.service.end();
		s.tap(s.bar.getNotification(other.getId()));
		assertTrue(EngineCalls.calls().isEmpty());
	}

	@Test
	public void aTapThatStartsTheAppReachesTheEngineWhenTheServiceInits() throws Exception {

		NotificationTestSupport s = new NotificationTestSupport();
		LocalNotification notification = s.service.createLocalNotification();
		notification.setMessage("Come back");
		notification.setUserData(data("lives", "3"));
		s.service.sendLocalNotification(notification);
		// The tap comes before any service has been initialised: the content intent starts the
		// activity, and no running activity receives it as a new intent.
		s.bar.getNotification(notification.getId()).contentIntent.send();
		Intent started = shadowOf(s.activity.getApplication()).getNextStartedActivity();
		// A fresh activity is built with the started intent as its launch intent, as if the app
		// had been opened by the tap.
		Activity activity = Robolectric.buildActivity(s.activity.getClass(), started).setup().get();
		// A new service on that activity delivers the launch intent's user data (lives 3) as soon
		// as it is initialised.
		new AndroidNotificationServiceParse(activity, s.properties).init(PTR);
		assertEquals(data("lives", "3"), engine("nativeLocalNotificationReceived").args[1]);
	}

	@Test
	public void registrationInitializesParseOnlyAfterInit() throws Exception {

		NotificationTestSupport s = new NotificationTestSupport();
		// Without init, both calls are dropped with no engine callback.
		s.service.registerForPushNotifications();
		s.service.unregisterForPushNotifications();
		assertTrue(EngineCalls.calls().isEmpty());

		s.service.init(PTR);
		s.service.registerForPushNotifications();
		assertEquals(PTR, engine("nativePushServiceRegistered").args[0]);
		// Registration copies the AppId property into the Parse preferences as applicationId and
		// the ClientKey property as clientKey.
		assertEquals("quiz-app", s.activity.getSharedPreferences("com.parse", Context.MODE_PRIVATE).getString("applicationId", null));
		assertEquals("quiz-key", s.activity.getSharedPreferences("com.parse", Context.MODE_PRIVATE).getString("clientKey", null));
		s.service.unregisterForPushNotifications();
		assertEquals(PTR, engine("nativePushServiceUnregistered").args[0]);
	}

	@Test
	public void channelsAreKeptOnlyOnceRegistered() throws Exception {

		NotificationTestSupport s = new NotificationTestSupport();
		s.service.init(PTR);
		// A subscription made before registration is not kept, so the list is still empty.
		s.service.subscribe("sports");
		assertArrayEquals(new String[0], s.service.getSubscribedChannels());

		s.service.registerForPushNotifications();
		s.service.subscribe("news");
		s.service.subscribe("quiz");
		// Unsubscribing quiz leaves only news, the channel subscribed after registering.
		s.service.unsubscribe("quiz");
		assertArrayEquals(new String[] {"news"}, s.service.getSubscribedChannels());
	}

	@Test
	public void aPushCarriesItsDataToItsChannelsUntilItExpires() throws Exception {

		NotificationTestSupport s = new NotificationTestSupport();
		PushNotification push = s.registered("news");
		push.setSoundEnabled(true);
		push.setBadgeNumber(2);
		push.setChannels(new ArrayList<String>(Arrays.asList("sports")));
		// The push targets only sports, and this device is subscribed to news, so nothing is
		// shown.
		s.send(push);
		assertEquals(0, s.bar.size());

		push.setChannels(new ArrayList<String>(Arrays.asList("sports", "news")));
		s.send(push);
		android.app.Notification shown = s.bar.getAllNotifications().get(0);
		assertEquals("Quiz night", shadowOf(shown).getContentText());
		// The payload is read from the com.parse.Data extra on the notification's saved intent.
		JSONObject sent = new JSONObject(shadowOf(shown.contentIntent).getSavedIntent().getStringExtra("com.parse.Data"));
		assertEquals("5", sent.getString("room"));
		assertEquals("Quiz night", sent.getString("alert"));
		assertEquals("default", sent.getString("sound"));
		assertEquals(2, sent.getInt("badge"));
		// The payload holds exactly the user data (room), the message as alert, "default" as sound
		// because sound is on, and the badge number.
		assertEquals(4, sent.length());

		// Expiration is in seconds since the epoch; one minute before now means an expired push,
		// so the bar stays at 1.
		push.setExpirationTime(System.currentTimeMillis() / 1000 - 60);
		s.send(push);
		assertEquals(1, s.bar.size());
	}

	@Test
	public void sendingReportsDeliveryAndTheTappedPushGivesTheEngineItsUserData() throws Exception {

		NotificationTestSupport s = new NotificationTestSupport();
		PushNotification push = s.registered("news");
		s.send(push);
		EngineCalls.Call delivered = engine("nativePushNotificationSuccessfullyDelivered");
		assertEquals(PTR, delivered.args[0]);
		assertEquals(push.getId(), delivered.args[1]);
		s.tap(s.bar.getAllNotifications().get(0));
		assertEquals(data("room", "5"), engine("nativePushNotificationReceived").args[1]);

		// A push with no user data fails with that message, and the failure carries the push's id
		// as its second argument.
		PushNotification empty = s.service.createPushNotification();
		s.send(empty);
		EngineCalls.Call error = engine("nativePushNotificationDeliveryError");
		assertEquals(empty.getId(), error.args[1]);
		assertEquals("A push must have data.", error.args[2]);

		EngineCalls.clear();
		// After unregistering, resending the push that worked before is reported as a delivery
		// error instead of being sent.
		s.service.unregisterForPushNotifications();
		s.send(push);
		error = engine("nativePushNotificationDeliveryError");
		assertEquals(push.getId(), error.args[1]);
		assertTrue(((String)error.args[2]).startsWith("Not registered to the push service."));
	}
}
