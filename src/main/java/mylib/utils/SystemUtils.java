/*
 * Static helpers bound to the application instance: finding the current process name, MD5 hex
 * digests of files and strings, toasts from any thread, hiding the soft keyboard, picking a theme
 * by API level and posting one ongoing notification. The two digest methods share toHex, and
 * showToast hands off to ToastTask on the main handler when called off the main thread.
 */
package mylib.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Method;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import mylib.app.AndroidApp;
import mylib.app.Logger;

public final class SystemUtils {

    /**
     * Matches this process's pid against the running app processes; null if none matches.
     */
    public static String getProcessName() {

        String processName = null;

        int mypid = android.os.Process.myPid();

        ActivityManager acman = (ActivityManager) AndroidApp.instance.getSystemService(Context.ACTIVITY_SERVICE);

        List l = acman.getRunningAppProcesses();

        for (Object o : l) {

            ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) o;

            if (info.pid == mypid) {

                processName = info.processName;

                break;

            }
        }

        return processName;
    }

    /**
     * Maps the whole file read-only and digests it in one pass. The result is null for a null or
     * missing file, or on any error, which is logged as a warning.
     */
    public static String getFileMd5(File file) {

        String md5Value = null;

        if (file != null && file.exists()) {
            FileInputStream in = null;

            try {

                in = new FileInputStream(file);
                FileChannel ch = in.getChannel();
                MappedByteBuffer byteBuffer = ch.map(FileChannel.MapMode.READ_ONLY, 0,
                        file.length());
                MessageDigest messageDigest = MessageDigest.getInstance("MD5");
                messageDigest.update(byteBuffer);
                md5Value = toHex(messageDigest.digest());
            } catch (Exception e) {

                Logger.logWarning(e);

            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (Throwable ignored) {
                    }
                }
            }
        }

        return md5Value;
    }

    /**
     * Bytes come from the platform default charset, so the same text can hash differently where
     * that charset differs. An empty string comes back if MD5 is unavailable.
     */
    public static String getStringMd5(String srcStr) {

        StringBuffer r = new StringBuffer();

        try {

            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] m = digest.digest(srcStr.getBytes());

            r.append(toHex(m));

        } catch (NoSuchAlgorithmException e) {

            Logger.logSlowOperation(e.toString());

        }

        return r.toString();
    }

    /**
     * Lowercase, two digits per byte, so a 16-byte MD5 gives 32 characters.
     */
    private static String toHex(byte[] data) {

        if (data == null) {
            return "";
        }

        StringBuffer r = new StringBuffer();

        for (int i = 0; i < data.length; ++i) {

            int ub = data[i] & 0xFF;

            // Pads single-digit values: byte 10 masks to 0x0a and becomes "0a", while byte -1
            // masks to 0xff and becomes "ff".
            if (ub < 0x10) {

                r.append("0");

            }

            r.append(Integer.toHexString(ub));
        }

        return r.toString();
    }

    public static void showToast(final int uiString) {

        // Compares thread ids with the main looper's thread. A Toast needs a looper thread, so
        // other threads post a ToastTask that makes the same call there.
        if (Thread.currentThread().getId() == AndroidApp.mainHandler.getLooper().getThread().getId()) {

            Toast.makeText(AndroidApp.instance, AndroidApp.instance.getString(uiString), Toast.LENGTH_SHORT).show();

        } else {

            AndroidApp.mainHandler.post(new ToastTask(uiString));

        }
    }

    public static void hideKeyboard(Activity act) {

        View view = act.getCurrentFocus();
        IBinder windowToken = null;

        // With nothing focused the token stays null and is passed on as it is.
        if (view != null) {

            windowToken = view.getWindowToken();

        }

        ((InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(windowToken, 0);
    }

    public static void applyTheme(Activity activity, boolean mainWindow) {

        // mainWindow picks the light variant of each theme family, otherwise the dark one; the
        // family depends on the running API level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

            activity.setTheme(!mainWindow ? android.R.style.Theme_DeviceDefault_NoActionBar : android.R.style.Theme_DeviceDefault_Light_NoActionBar);

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

            activity.setTheme(!mainWindow ? android.R.style.Theme_Holo_NoActionBar : android.R.style.Theme_Holo_Light_NoActionBar);

        } else {

            activity.setTheme(!mainWindow ? android.R.style.Theme_NoTitleBar : android.R.style.Theme_Light_NoTitleBar);

        }
    }

    public static void showNotification(PendingIntent pi, String title, String text, NotificationCallback cb) {

        AndroidApp app = AndroidApp.instance;
        NotificationManager notificationMan = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // A fixed id, so each call replaces the notification posted by the call before.
        int notificationId = 161031084;

        Notification notification;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

            Bitmap logoImage = null;
            // A failed decode only leaves out the large icon.
            try {
                logoImage = BitmapFactory.decodeResource(app.getResources(), app.getIconRes());
            } catch (Throwable ignored) {
            }

            // Ongoing, not auto-cancelled and with when 0, so the user cannot swipe it away.
            Notification.Builder notificationBuilder = new Notification.Builder(app)
                    .setAutoCancel(false)
                    .setContentTitle(title)
                    .setContentText(text)
                    .setContentIntent(pi)
                    .setWhen(0)
                    .setOngoing(true).setSmallIcon(app.getIconRes());

            if (logoImage != null)
                notificationBuilder.setLargeIcon(logoImage);

            notification = notificationBuilder.getNotification();

            if (cb != null) cb.onNotificationBuilt(notification);

        } else {

            try {

                notification = new Notification();

                notification.icon = app.getIconRes();
                notification.defaults = 0;
                notification.flags = Notification.FLAG_ONGOING_EVENT;
                notification.when = 0;

                // Here the callback runs before title, text and intent are set, unlike the builder
                // path, where it sees them already set.
                if (cb != null) cb.onNotificationBuilt(notification);

                // Called by reflection, the method is gone from newer SDKs
                Method setup = Notification.class.getDeclaredMethod("setLatestEventInfo",
                        Context.class,
                        CharSequence.class,
                        CharSequence.class,
                        PendingIntent.class);

                setup.invoke(notification, app, title, text, pi);

            } catch (Exception ignored) {
                // Any failure on this path drops the notification without posting it.
                return;
            }
        }

        notificationMan.notify(notificationId, notification);
    }
}
