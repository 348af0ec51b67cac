/*
 * Describes a push notification for Parse. The setters only store values, and getParsePushObject
 * copies them onto one ParsePush created in the constructor and aimed at both Android and iOS
 * devices. AndroidNotificationServiceParse sends that object and, when a push is received, strips
 * the alert, sound and badge keys this class adds.
 */
package android.com.elredor.service.notification;

import android.app.Activity;

import com.parse.ParsePush;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Used to build a push notification
 *
 */
public class PushNotificationParse extends PushNotification {

	private boolean soundEnabled;
	private int badgeNumber = 0;
	private ParsePush push;
	private String message;
	private ArrayList<String> channels;
	private long expirationTime;
	private long expirationTimeInterval;
	
	public PushNotificationParse(Activity activity) {
		super(activity);
		push = new ParsePush();
		push.setPushToAndroid(true);
		push.setPushToIOS(true);
		message = "";
		channels = new ArrayList<String>();
		expirationTime = 0;
		expirationTimeInterval = 0;
		badgeNumber = 0;		
	}
	
	public ParsePush getParsePushObject() {
		// Zero means unset for both expiration values; because the same ParsePush is reused,
		// values applied in an earlier call remain even if the field is later reset to 0.
		if (expirationTimeInterval != 0) {
			push.setExpirationTimeInterval(expirationTimeInterval);
		}
		if (expirationTime != 0) {
			push.setExpirationTime(expirationTime);
		}
		if (!channels.isEmpty()) {
			push.setChannels(channels);
		}
		// Alert, sound and badge go into the data JSON, so without user data no message or badge
		// is sent. They are written after the user entries, so they override user keys of the same
		// name; user data {k=v}, message "Hi", sound on and badge 3 give
		// {"k":"v","alert":"Hi","sound":"default","badge":3}.
		if (userData != null) {
			try {
				JSONObject json = new JSONObject();
				Set<Map.Entry<String, String>> set = userData.entrySet();
	
				for (Map.Entry<String, String> entry : set) {
					json.put(entry.getKey(), entry.getValue());
				}
				if (message != null && message.length() > 0) {
					json.put("alert", message);
				}
				if (soundEnabled) {
					json.put("sound", "default");
				}
				json.put("badge", badgeNumber);
				push.setData(json);
			}
			catch (JSONException e) {
				e.printStackTrace();
			}
		}
		else {
			push.setData(null);
		}
		
		return push;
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
		this.badgeNumber = badgeNumber;
		
	}

	@Override
	public int getBadgeNumber() {
		return badgeNumber;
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

	@Override
	public ArrayList<String> getChannels() {
		return channels;
	}

	/**
	 * Stores the caller's list itself, and getChannels returns that same list, so later changes to
	 * it show up in the next getParsePushObject call.
	 */
	@Override
	public void setChannels(ArrayList<String> channels) {
		this.channels = channels;
	}

	@Override
	public long getExpirationTime() {
		return expirationTime;
	}

	@Override
	public void setExpirationTime(long expirationTime) {
		this.expirationTime = expirationTime;
	}

	@Override
	public long getExpirationTimeInterval() {
		return expirationTimeInterval;
	}

	@Override
	public void setExpirationTimeInterval(long expirationTimeInterval) {
		this.expirationTimeInterval = expirationTimeInterval;
	}


}
