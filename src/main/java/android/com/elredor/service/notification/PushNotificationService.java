package android.com.elredor.service.notification;

/**
 * Push notifications: registration to a push service, channel subscriptions and sending.
 */
public interface PushNotificationService {

	/**
	 * Registers to the push service; the result is reported to native code.
	 */
	void registerForPushNotifications();

	/**
	 * Unregisters from the push service; the result is reported to native code.
	 */
	void unregisterForPushNotifications();

	/**
	 * @return a new push notification, not yet sent
	 */
	PushNotification createPushNotification();

	/**
	 * Subscribes this device to a channel.
	 * 
	 * @param channel the channel name
	 */
	void subscribe(String channel);

	/**
	 * Unsubscribes this device from a channel.
	 * 
	 * @param channel the channel name
	 */
	void unsubscribe(String channel);

	/**
	 * @return the channels this device is subscribed to
	 */
	String[] getSubscribedChannels();

	/**
	 * Sends the notification; delivery or failure is reported to native code.
	 * 
	 * @param pushNotification the notification to send
	 */
	void sendPushNotification(PushNotification pushNotification);
}
