/*
 * Handles messages on AppWatchThread's looper to poll the foreground app. It asks for a PIN when a
 * locked app, or the package installer while install lock is on, comes to the front. A quit
 * message stops the keep-alive service and the looper. A triggered check cancels pending polls and
 * stops keep-alive. The two poll codes run a poll and then reschedule nextCheckNormal: after 500
 * or 1000 ms when the message was nextCheckNormal, and after ten minutes otherwise. Unlock state
 * is shared through PrivacySession.
 */
package mylib.android.privacy;

import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

import mylib.app.AndroidApp;
import mylib.app.Logger;

final class WatchHandler extends Handler {
    WatchHandler(AppWatchThread thread) {
        super();
        watcher = thread;
    }

    final AppWatchThread watcher;
    /**
     * Polls again after 500 or 1000 ms, keeping a fast polling chain going.
     */
    static final int nextCheckNormal = 1;
    /**
     * Sent by AppWatchThread.triggerCheck. It stops keep-alive and polls nothing.
     */
    static final int triggeredCheck = 2;
    /**
     * Stops the watcher thread's looper.
     */
    static final int shouldQuit = -1;
    /**
     * Runs one poll, then falls back to the ten-minute interval.
     */
    static final int nextCheck = 3;

    @SuppressWarnings("unchecked")
    @Override
    public final void handleMessage(Message msg) {
        int what = msg.what;
        // Drops queued copies of the same code so a burst of sends causes only this one run.
        watcher.handler.removeMessages(what);
        if (shouldQuit == what) {
            AppWatchThread.setKeepAlive(false);
            watcher.handler.getLooper().quit();
            return;
        }
        if (triggeredCheck == what || nextCheckNormal == what || nextCheck == what) {
            // Cancels the other poll code too, so at most one poll is scheduled after this
            // message.
            watcher.handler.removeMessages(nextCheckNormal);
            watcher.handler.removeMessages(nextCheck);
            // a triggered check only stops the keep-alive service; the others poll the foreground app
            if (triggeredCheck != what) {
                PrivacyManager privMgr = PrivacyManager.getInstance();
                boolean isInstallLock = privMgr.isLockInstall();
                Set locked = privMgr.lockedApps;
                // Nothing to watch when install lock is off and no app is locked. Keep-alive then
                // stops and a poll is retried after 10 * 60 * 1000 = 600000 ms.
                boolean shouldStop = !isInstallLock && (locked == null || locked.isEmpty());
                if (shouldStop) {
                    AppWatchThread.setKeepAlive(false);
                    watcher.handler.sendEmptyMessageDelayed(nextCheckNormal, 10 * 60 * 1000);
                    return;
                }
                AppWatchThread.setKeepAlive(true);
                try {
                    watcher.watchedPackages.clear();
                    // Refilled from the current locked set on every poll, so locking or unlocking
                    // an app takes effect on the next poll.
                    watcher.watchedPackages.addAll(locked);
                    Set watched = watcher.watchedPackages;
                    boolean lockedInstall = PrivacyManager.getInstance().isLockInstall();
                    String topPck = null;
                    Context context = AndroidApp.instance;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
                        List usageStatsList = null;
                        long currTime = System.currentTimeMillis();
                        // Looks at daily usage buckets whose range overlaps the last 1000 * 1000 =
                        // 1000000 ms, about 16.7 minutes.
                        usageStatsList = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, currTime - 1000 * 1000, currTime);
                        if (usageStatsList != null && usageStatsList.size() > 0) {
                            watcher.recentUsageByTime.clear();
                            Iterator itr = usageStatsList.iterator();
                            while (itr.hasNext()) {
                                UsageStats stats = (UsageStats) itr.next();
                                // The TreeMap sorts by last-used time, so lastKey below gives the
                                // most recent package. Entries with equal times overwrite each
                                // other, and the later one in the list wins.
                                watcher.recentUsageByTime.put(stats.getLastTimeUsed(), stats);
                            }
                            String currentPck;
                            if (watcher.recentUsageByTime != null && !watcher.recentUsageByTime.isEmpty()) {
                                Object k = watcher.recentUsageByTime.lastKey();
                                UsageStats stats = (UsageStats) watcher.recentUsageByTime.get(k);
                                currentPck = stats.getPackageName();
                            } else {
                                currentPck = null;
                            }
                            // If the query returns nothing, topPck stays null and no prompt is
                            // shown on this poll.
                            topPck = currentPck;
                        }
                    } else {
                        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                        // Before API 21, the top activity of the single most recent running task
                        // gives the foreground package.
                        List taskInfos = activityManager.getRunningTasks(1);
                        if (taskInfos != null && !taskInfos.isEmpty()) {
                            ActivityManager.RunningTaskInfo top = (ActivityManager.RunningTaskInfo) taskInfos.get(0);
                            topPck = top.topActivity.getPackageName();
                        }
                    }
                    PrivacySession session = PrivacySession.getInstance();
                    // The app's own package is skipped so that its unlock screen does not trigger
                    // another prompt.
                    boolean shouldLoad = topPck != null && !topPck.equals(AndroidApp.instance.getPackageName());
                    if (shouldLoad) {
                        // Moving to a different app re-arms the prompt. Staying in the same app
                        // after a right PIN does not repeat it.
                        if (!topPck.equals(session.packageName)) {
                            session.unlocked = false;
                        }
                        // With install lock on, the platform package installer is treated like a
                        // locked app.
                        boolean isInstallTriggered = lockedInstall && "com.android.packageinstaller".equals(topPck);
                        if (!session.unlocked && (watched.contains(topPck) || isInstallTriggered)) {
                            // Recording the package stops the check above from re-arming the
                            // prompt on later polls while the user stays in this app.
                            session.packageName = topPck;
                            // The activity is started from the main thread through mainHandler,
                            // not from this watcher thread.
                            AndroidApp.mainHandler.post(new OpenPassRequestTask(watcher));
                        }
                    }
                } catch (Throwable e) {
                    // Catching Throwable keeps the looper thread alive and lets the rescheduling
                    // below still run.
                    Logger.logException(e);
                }
                // For example, nextCheckNormal with install lock on polls again after 500 ms, and
                // with install lock off after 1000 ms. A nextCheck message waits 600000 ms.
                if (nextCheckNormal == what) {
                    watcher.handler.sendEmptyMessageDelayed(nextCheckNormal, isInstallLock ? 500 : 1000);
                } else {
                    watcher.handler.sendEmptyMessageDelayed(nextCheckNormal, 10 * 60 * 1000);
                }
            } else {
                // A triggered check stops keep-alive and schedules nothing. Polling resumes only
                // when another check message is sent.
                AppWatchThread.setKeepAlive(false);
            }
        }
    }
}
