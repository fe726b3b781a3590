/*
 * Runs the foreground app watcher on a dedicated looper thread. run prepares a Looper, creates the
 * WatchHandler bound to this thread, then blocks in the loop until that handler quits it. Other
 * threads reach the loop through getHandler or triggerCheck. setKeepAlive starts KeepAliveService
 * with a boolean extra.
 */
package mylib.android.privacy;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import mylib.app.AndroidApp;
import mylib.app.Logger;

/**
 * A background thread with its own Looper. WatchHandler runs every foreground check on it, and
 * watchedPackages and recentUsageByTime are touched only from there.
 */
@SuppressLint("NewApi")
final class AppWatchThread extends Thread {

    /**
     * Copy of the locked package set, refilled by WatchHandler on each poll.
     */
    Set watchedPackages = new HashSet<>();
    Handler handler;
    /**
     * Maps a last-used time to its UsageStats. It is rebuilt on each poll on API 21 and later, and
     * its highest key gives the most recently used package.
     */
    SortedMap recentUsageByTime = new TreeMap();

    /**
     * Each call sends a start-service intent, even if the state is unchanged. Any failure is only
     * logged, so a watch cycle carries on.
     */
    static void setKeepAlive(boolean keepAlive) {
        try {
            Intent intent = new Intent();
            intent.setClass(AndroidApp.instance, KeepAliveService.class);
            intent.putExtra(KeepAliveService.class.getName(), keepAlive);
            AndroidApp.instance.startService(intent);
        } catch (Throwable e) {
            Logger.logWarning(e);
        }
    }

    public final Handler getHandler() {
        return handler;
    }
    /**
     * Cancels queued poll messages and queues an immediate triggered check. WatchHandler answers
     * that check by stopping the keep-alive service without scheduling another poll. Before run
     * has created the handler, or after the loop ends, the call does nothing.
     */
    final void triggerCheck() {
        if(handler != null) {
            handler.removeMessages(WatchHandler.nextCheckNormal);
            handler.removeMessages(WatchHandler.nextCheck);
            handler.sendEmptyMessage(WatchHandler.triggeredCheck);
        }
    }

    @Override
    public final void run() {
        Looper.prepare();
        handler = new WatchHandler(this);
        Looper.loop();
        // Reached only after the looper quits. Clearing handler makes later triggerCheck calls
        // no-ops.
        handler = null;
    }
}
