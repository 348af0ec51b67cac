package android.com.elredor.service.notification;

import android.app.Activity;

import java.util.Map;
import java.util.Random;

/**
 * Parent class for both {@link LocalNotification} and 
 * {@link PushNotification}
 *
 */
public abstract class Notification {

	/**
	 * Intent extra keys shared by the builder (LocalNotification) and the receiver
	 * (handleContent); both sides must use the same keys.
	 */
	public static final String NOTIFICATION_TYPE_ID = "com.elredor.service.notification.type.id";
	public static final String NOTIFICATION_DATA = "com.elredor.service.notification.data";

	protected int id;
	/**
	 * May stay null; subclasses treat null as "no user data" and skip the JSON payload entirely.
	 */
	protected Map<String, String> userData;
	protected Activity activity;
	
	public Notification(Activity activity) {
		this.activity = activity;
		// Random non-negative id in [0, Integer.MAX_VALUE); collisions are possible, and two local
		// notifications with the same id replace each other in the notification bar.
		id = new Random().nextInt(Integer.MAX_VALUE);		
	}
	
	public int getId() {
		return id;
	}
	
	/**
	 * Accessor for the message of the notification.
	 * 
	 * @return the message
	 */
	public abstract String getMessage();
	
	/**
	 * Set the message of the notification.
	 * 
	 * @param message the message to set
	 */
	public abstract void setMessage(String message);
	
	/**
	 * Set whether or not the notification should
	 * play a sound when it gets sent.
	 * 
	 * @param enabled true if a sound is wanted, false otherwise
	 */
	public abstract void setSoundEnabled(boolean enabled);
	
	/**
	 * @return true if the notification has been set to play a sound
	 * when it gets sent.
	 */
	public abstract boolean isSoundEnabled();
	
	/**
	 * Set the desired badge number. For local notifications this has no
	 * effect.
	 * 
	 * @param badgeNumber the desired badge number.
	 */
	public abstract void setBadgeNumber(int badgeNumber);
	
	/**
	 * Accessor for the badge number. local notification will always return
	 * 0.
	 * 
	 * @return the current badge number.
	 */
	public abstract int getBadgeNumber();
	
	/**
	 * Accessor for the user data of the notification.
	 * 
	 * @return the user data for the notification.
	 */
	public abstract Map<String, String> getUserData();
	
	/**
	 * Set the user data of the notification that you can 
	 * use to handle the notification once it has been received.
	 * 
	 * @param userData a custom map of data
	 */
	public abstract void setUserData(Map<String, String> userData);
}
