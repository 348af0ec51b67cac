/*
 * Builds an Android system notification from a message, title, body, sound flag and user data.
 * getNotificationObject fills one reused android.app.Notification on each call. It wraps the user
 * data as JSON in the launch intent, so AndroidNotificationServiceParse.handleContent can decode
 * it when the notification is tapped. Badge numbers are not supported and always read as 0.
 */
package android.com.elredor.service.notification;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Used to build a local notification
 *
 */
public class LocalNotification extends Notification {

	public static final String NOTIFICATION_TYPE_LOCAL = "com.elredor.service.notification.local";
	/**
	 * Used as ticker text and, when no body has been set, as the body too.
	 */
	private String message;
	private String contentTitle;
	private String contentBody;
	private boolean soundEnabled;
	private android.app.Notification notification;
	
	public LocalNotification(Activity activity) {
		super(activity);
		contentTitle = "";
		contentBody = "";
		soundEnabled = false;
		notification = new android.app.Notification();
	}

	public android.app.Notification getNotificationObject() {
		
		// Rebuilt on every call; flags and defaults are OR-ed in, and sound follows soundEnabled.
		notification.when = System.currentTimeMillis();
		notification.tickerText = message;
		notification.flags |= (android.app.Notification.FLAG_AUTO_CANCEL | android.app.Notification.FLAG_SHOW_LIGHTS);
		notification.defaults |= (android.app.Notification.DEFAULT_LIGHTS | android.app.Notification.DEFAULT_VIBRATE);
        
		if(soundEnabled) {
			notification.defaults |= android.app.Notification.DEFAULT_SOUND;
		} else {
			notification.defaults &= ~android.app.Notification.DEFAULT_SOUND;
		}
		
		// Reopens the same activity class; with FLAG_ACTIVITY_SINGLE_TOP set below, an instance
		// already on top receives the intent instead of a new one being started.
		Intent notificationIntent = new Intent(activity, activity.getClass());
	
		try {
			// The type and data extras are added only when user data is set, so handleContent does
			// not recognise a notification without user data as local.
			if (userData != null) {				
				Set<Map.Entry<String, String>> set = userData.entrySet();
				Iterator<Map.Entry<String, String>> i = set.iterator();
				JSONObject json = new JSONObject();
				
				while (i.hasNext()){
					Map.Entry<String, String> entry = i.next();
					json.put(entry.getKey(), entry.getValue());
				}
	
				notificationIntent.putExtra(Notification.NOTIFICATION_TYPE_ID, NOTIFICATION_TYPE_LOCAL);
				notificationIntent.putExtra(Notification.NOTIFICATION_DATA, json.toString());
			}
		}
		catch (JSONException jsonException) {
			jsonException.printStackTrace();
		}
		PackageManager pm = activity.getPackageManager(); 
		try {
			// The application's icon becomes the notification icon; if the package lookup fails,
			// the icon stays unset and the title keeps its current value.
			ApplicationInfo ai = pm.getApplicationInfo(activity.getComponentName().getPackageName(), PackageManager.GET_META_DATA);
			notification.icon = ai.icon;
			// The application label is the title when none was set through setContentTitle.
			if (contentTitle == null || contentTitle.equalsIgnoreCase("")) {
				contentTitle = pm.getApplicationLabel(ai).toString();
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		
		// The fallback is written back into contentBody, so after the first call a later
		// setMessage no longer changes the body unless setContentBody is called again; a null
		// message leaves the body null.
		if (contentBody == null || contentBody.equalsIgnoreCase("")) {
			contentBody = message;
		}
		
		// The notification id is the request code, so different notifications get separate pending
		// intents, while FLAG_UPDATE_CURRENT refreshes the extras of an existing one with the same
		// id.
		PendingIntent contentIntent =
				PendingIntent.getActivity(activity, getId(), notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(activity, contentTitle, contentBody, contentIntent);
		
		return notification;
	}

	public String getContentTitle() {
		return contentTitle;
	}

	public void setContentTitle(String contentTitle) {
		this.contentTitle = contentTitle;
	}

	public String getContentBody() {
		return contentBody;
	}

	public void setContentBody(String contentBody) {
		this.contentBody = contentBody;
	}

	@Override
	public void setSoundEnabled(boolean enabled) {
		soundEnabled = enabled;
	}

	@Override
	public boolean isSoundEnabled() {
		return soundEnabled;
	}
	
	@Override
	public void setBadgeNumber(int badgeNumber) {
		//do nothing
	}

	@Override
	public int getBadgeNumber() {
		return 0;
	}
	
	@Override
	public String getMessage() {
		return message;
	}

	@Override
	public void setMessage(String message) {
		this.message = message;
	}
	
	@Override
	public Map<String, String> getUserData() {
		return userData;
	}
	
	@Override
	public void setUserData(Map<String, String> userData) {
    	this.userData = userData;
	}
}
