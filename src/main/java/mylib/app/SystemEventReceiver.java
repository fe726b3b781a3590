/*
 * Turns system broadcasts into app work: a connectivity change becomes an event with no arguments,
 * and any of four storage broadcasts reruns the directory setup. Other actions are ignored.
 */
package mylib.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import mylib.utils.FileUtils;

/**
 * Registered by AndroidApp.initApp. Connectivity changes become onConnChanged events; media
 * mount changes rebuild the app's directories on external storage.
 */
final class SystemEventReceiver extends BroadcastReceiver {
    final AndroidApp app;

    SystemEventReceiver(AndroidApp app) {
        this.app = app;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            EventHandler.notifyEvent(EventHandler.Events.onConnChanged);
        } else if (Intent.ACTION_MEDIA_MOUNTED.equals(action) || Intent.ACTION_MEDIA_UNMOUNTED.equals(action)
                || Intent.ACTION_MEDIA_REMOVED.equals(action) || Intent.ACTION_MEDIA_EJECT.equals(action)) {
            // Mounting and unmounting both rebuild the directories, so the paths follow the
            // current storage state.
            FileUtils.initDirectories();
        }
    }
}
