/*
 * Hook to adjust a notification after it is built and before it is posted.
 */
package mylib.utils;

import android.app.Notification;

public interface NotificationCallback {
    void onNotificationBuilt(Notification notification);
}
