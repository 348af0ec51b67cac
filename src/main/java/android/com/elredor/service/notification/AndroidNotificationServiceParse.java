/*
 * Implements push notifications with the Parse SDK on top of the Android local-notification base.
 * init reads the Parse keys from the properties and processes the intent that launched the
 * activity. registerForPushNotifications initialises Parse and sets a flag, and subscribing,
 * listing channels and sending all check that flag. Taps on incoming notifications arrive through
 * handleContent, which turns the intent's JSON extras into a string map for native code. Send
 * results go back through the static native callbacks, each passed the native pointer.
 */
package android.com.elredor.service.notification;

import android.app.Activity;
import android.content.Intent;

import com.parse.Parse;
import com.parse.ParseException;
import com.parse.PushService;
import com.parse.SendCallback;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class AndroidNotificationServiceParse extends AndroidNotificationService {

	private static final String APP_ID = "AppId";
	private static final String APP_KEY = "ClientKey";
	
	private String appId;
	private String appKey;
	/**
	 * Set only by registerForPushNotifications and cleared by unregisterForPushNotifications;
	 * until it is set, channel calls are ignored and sends report an error.
	 */
	private boolean pushServiceRegistered;
		
	public AndroidNotificationServiceParse(Activity activity,
			Map<String, Object> properties) {
		super(activity, properties);
	}
	
	@Override
	public void init(long nativeServicePtr) {
		super.init(nativeServicePtr);
		// A missing "AppId" or "ClientKey" property makes get return null and toString throw, so
		// both must be configured before init.
		appId = properties.get(APP_ID).toString();
		appKey = properties.get(APP_KEY).toString();
		pushServiceRegistered = false;
		// Handles the intent that started the activity, so a notification tapped while the app was
		// not running still reaches native code; handleContent does not look at request code 0.
		handleContent(0, Activity.RESULT_OK, activity.getIntent());
	}

	@Override
	public void end() {
		super.end();
	}
	
	@Override
	public void registerForPushNotifications() {
		if (hasValidNativeServicePtr()) {
			Parse.initialize(activity, appId, appKey);
			pushServiceRegistered = true;
			nativePushServiceRegistered(nativeServicePtr);
		}
	}

	@Override
	public void unregisterForPushNotifications() {
		if (hasValidNativeServicePtr()) {
			// Only the flag and the native callback change; no Parse call is made, so existing
			// channel subscriptions are not removed here.
			pushServiceRegistered = false;
			nativePushServiceUnregistered(nativeServicePtr);	
		}
	}
	
	@Override
	public PushNotification createPushNotification() {
		return new PushNotificationParse(activity);
	}
	
	@Override
	public void subscribe(String channel) {
		if (hasValidNativeServicePtr() && pushServiceRegistered) {
			// Passing the activity class tells Parse which activity to open when a push on this
			// channel is tapped.
			PushService.subscribe(activity, channel, activity.getClass());
		}
	}

	@Override
	public void unsubscribe(String channel) {
		if (hasValidNativeServicePtr() && pushServiceRegistered) {
			PushService.unsubscribe(activity, channel);
		}	
	}

	@Override
	public String[] getSubscribedChannels() {
		String channels[] = new String[0];
		if (pushServiceRegistered) {
			Set<String> channelSet = PushService.getSubscriptions(activity);
			channels = channelSet.toArray(new String[channelSet.size()]);
		}	
		return channels;
	}
	
	@Override
	public boolean handleContent(int requestCode, int resultCode, Intent data) {

		boolean wasPushMessageReceived = false;
		try {
			// Any exception below, such as missing extras or malformed JSON, is swallowed and
			// leaves the result false, because the flag is set only after a native call returns.
			if (hasValidNativeServicePtr() && data != null) {
				String notificationType = data.getExtras().getString(LocalNotification.NOTIFICATION_TYPE_ID);
	
				if (notificationType != null) {
					// Local notifications carry their user data as a JSON string under
					// NOTIFICATION_DATA, written by LocalNotification.getNotificationObject; every
					// key is copied unchanged.
					if (notificationType.equalsIgnoreCase(LocalNotification.NOTIFICATION_TYPE_LOCAL)) {
						JSONObject json = new JSONObject(data.getExtras().getString(LocalNotification.NOTIFICATION_DATA));
						HashMap<String, String> map = new HashMap<String, String>();
						Iterator<?> iter = json.keys();
	
						while(iter.hasNext()) {
							String key = (String) iter.next();
							String value = json.getString(key);
							map.put(key, value);
						}
	
						nativeLocalNotificationReceived(nativeServicePtr, map);
						wasPushMessageReceived = true;
					}
				}
				else if (data.getExtras().getString("com.parse.Data") != null) { 
					JSONObject json = new JSONObject(data.getExtras().getString("com.parse.Data"));
					HashMap<String, String> map = new HashMap<String, String>();
					Iterator<?> iter = json.keys();
	
					while(iter.hasNext()) {
						String key = (String) iter.next();
						// Drops the alert, sound and badge keys that PushNotificationParse adds
						// itself, so only user data reaches native code; for example
						// {"alert":"Hi","badge":2,"k":"v"} yields the map {k=v}.
						if (!key.equalsIgnoreCase("alert") && !key.equalsIgnoreCase("sound") && !key.equalsIgnoreCase("badge")) {
							String value = json.getString(key);
							map.put(key, value);
						}
					}
	
					nativePushNotificationReceived(nativeServicePtr, map);						
					wasPushMessageReceived = true;
				}
			}
		}
		catch (Exception ex) {
			//do nothing
		}

		return wasPushMessageReceived;
	}
	
	@Override
    public void sendPushNotification(final PushNotification pushNotification) {
    	if (pushServiceRegistered) {
    		// Only PushNotificationParse instances are accepted; any other PushNotification type
    		// throws ClassCastException here.
    		PushNotificationParse push = (PushNotificationParse) pushNotification;
    		// The callback runs once the background send completes, so success or failure reaches
    		// native code later, tagged with the notification's id.
    		push.getParsePushObject().sendInBackground(new SendCallback() {
    			@Override
    			public void done(ParseException e) {
    				if (e == null) {
    					nativePushNotificationSuccessfullyDelivered(nativeServicePtr, pushNotification.getId());
    				}
    				else {
    					nativePushNotificationDeliveryError(nativeServicePtr, pushNotification.getId(), e.getMessage()); 
    				}
    			}
    		});
    	}
    	else {
    		nativePushNotificationDeliveryError(nativeServicePtr, pushNotification.getId(), 
    				"Not registered to the push service. You must be registered before sending notifications."); 
    	}
    }
    
	/*
	 * Native callbacks
	 */
    public static native void nativePushServiceRegistered(long nativeServiceFactoryPointer);
    public static native void nativePushServiceUnregistered(long nativeServiceFactoryPointer);
    public static native void nativePushServiceFailedToRegister(long nativeServiceFactoryPointer, String errorDescription);
    public static native void nativePushNotificationSuccessfullyDelivered(long nativeServiceFactoryPointer, int notificationId);
    public static native void nativePushNotificationDeliveryError(long nativeServiceFactoryPointer, int notificationId, String errorDescription);
    public static native void nativePushNotificationReceived(long nativeServiceFactoryPointer, Map<String, String> notification);
	public static native void nativeLocalNotificationReceived(long nativeServiceFactoryPointer, Map<String, String> notification);	
}
