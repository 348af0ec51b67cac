/*
 * Android base for a combined local and push notification service. The constructor fetches the
 * system NotificationManager, and the local-notification methods create, post and cancel
 * notifications through it; push behaviour is left to subclasses.
 */
package android.com.elredor.service.notification;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;

import com.elredor.core.util.Service;

import java.util.Map;

public abstract class AndroidNotificationService extends Service implements LocalNotificationService, PushNotificationService {

	protected NotificationManager notificationManager;

	public AndroidNotificationService(Activity activity,
			Map<String, Object> properties) {
		super(activity, properties);
		notificationManager = (NotificationManager) activity
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/*
	 * Local notifications
	 */
	@Override
	public LocalNotification createLocalNotification() {
		return new LocalNotification(activity);
	}

	@Override
	public void sendLocalNotification(LocalNotification localNotification) {
		// Posting is keyed by the notification's id, so sending the same LocalNotification again
		// replaces its earlier entry instead of adding a second one.
		notificationManager.notify(localNotification.getId(),
				localNotification.getNotificationObject());
	}

	@Override
	public void cancelLocalNotification(LocalNotification notification) {
		if (hasValidNativeServicePtr()) {
			notificationManager.cancel(notification.getId());
		}
	}

	@Override
	public void cancelAllLocalNotifications() {
		if (hasValidNativeServicePtr()) {
			notificationManager.cancelAll();
		}
	}
}
