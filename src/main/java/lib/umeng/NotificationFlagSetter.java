/*
 * Notification callback that makes the update notification dismiss itself when tapped.
 */
package lib.umeng;

import android.app.Notification;

import mylib.utils.NotificationCallback;

final class NotificationFlagSetter implements NotificationCallback {
	
	private final UpdateManager manager;
	
	NotificationFlagSetter(UpdateManager manager) {
		this.manager = manager;
	}

	@Override
	@SuppressWarnings("deprecation")
	public void onNotificationBuilt(Notification notification) {
		// Assigns rather than ORs, so any flags already on the notification are replaced.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
	}

}
