/*
 * A started-only service: as long as it is running, the process stays alive. Each start command
 * either keeps it sticky or stops it, depending on a boolean extra.
 */
package mylib.android.privacy;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Keeps the app's process running while the lock watcher has apps to guard. Started at launch and
 * by AppWatchThread.setKeepAlive; an extra keyed by this class's name that is false stops it.
 */
public final class KeepAliveService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not offered; the service is only ever started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, as on a sticky restart, or a missing extra counts as true and keeps the
        // service running; only an explicit false stops it.
        if (intent != null && !intent.getBooleanExtra(KeepAliveService.class.getName(), true)) {
            stopSelf();
            return START_NOT_STICKY;
        }
        return START_STICKY;
    }
}
