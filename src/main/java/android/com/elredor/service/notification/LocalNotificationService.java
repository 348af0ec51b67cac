package android.com.elredor.service.notification;

/**
 * Local notifications: built, sent and cancelled on this device only.
 */
public interface LocalNotificationService {

	/**
	 * @return a new local notification, not yet sent
	 */
	LocalNotification createLocalNotification();

	/**
	 * Shows the notification in the system's notification bar.
	 * 
	 * @param localNotification the notification to show
	 */
	void sendLocalNotification(LocalNotification localNotification);

	/**
	 * Removes the notification from the notification bar.
	 * 
	 * @param notification the notification to remove
	 */
	void cancelLocalNotification(LocalNotification notification);

	/**
	 * Removes every notification of the application.
	 */
	void cancelAllLocalNotifications();
}
