package android.com.elredor.service.notification;

import android.app.Activity;

import java.util.ArrayList;

/**
 * Parent class of the push notifications: a {@link Notification} sent through
 * a push service to the devices subscribed to its channels.
 *
 */
public abstract class PushNotification extends Notification {

	/**
	 * The activity is passed to Notification; subclasses keep channels and expiration.
	 */
	public PushNotification(Activity activity) {
		super(activity);
	}

	/**
	 * Accessor for the channels the notification is sent to.
	 * 
	 * @return the channels
	 */
	public abstract ArrayList<String> getChannels();

	/**
	 * Set the channels the notification is sent to.
	 * 
	 * @param channels the channels
	 */
	public abstract void setChannels(ArrayList<String> channels);

	/**
	 * Accessor for the time at which the notification expires.
	 * 
	 * @return the expiration time
	 */
	public abstract long getExpirationTime();

	/**
	 * Set the time at which the notification expires.
	 * 
	 * @param expirationTime the expiration time
	 */
	public abstract void setExpirationTime(long expirationTime);

	/**
	 * Accessor for the time after sending at which the notification expires.
	 * 
	 * @return the expiration time interval
	 */
	public abstract long getExpirationTimeInterval();

	/**
	 * Set the time after sending at which the notification expires.
	 * 
	 * @param expirationTimeInterval the expiration time interval
	 */
	public abstract void setExpirationTimeInterval(long expirationTimeInterval);
}
