/*
 * Provides the application-wide base that the rest of the library reads through static fields.
 * onCreate publishes the instance and a main-thread Handler, then initApp does setup only in the
 * main process: it records the installed version code, registers one SystemEventReceiver for
 * media, connectivity and screen broadcasts, prepares directories and keeps the current
 * Configuration. notifyEvent passes each event to every listener added through addListener. For
 * download success or failure it also queues a DownloadRemovalTask through TaskRunner.
 * Configuration changes refresh the screen size and are forwarded to EventHandler with the new and
 * previous configuration.
 */
package mylib.app;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Handler;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import mylib.app.handler.ActivityHandler;
import mylib.app.pojo.DownloadInfo;
import mylib.utils.DisplayUtils;
import mylib.utils.FileUtils;
import mylib.utils.Settings;
import mylib.utils.SystemUtils;

/**
 * Base Application for the library. Subclasses supply the activity handler, log level, main class,
 * icon and app name resources. The static instance is what Logger and BaseActivity read.
 */
public abstract class AndroidApp extends Application {
    /**
     * Set in onCreate and cleared in onTerminate; Logger and BaseActivity dereference it directly,
     * so they must only run after onCreate.
     */
    public static AndroidApp instance;
    protected Configuration configuration;
    public static Handler mainHandler;

    public static AtomicInteger refCount = new AtomicInteger(0);
    public static Intent lastIntent = null;
    /**
     * Holds ids of downloads in progress; DownloadRemovalTask removes entries on a background
     * thread while holding this set's lock.
     */
    Set downloading = new HashSet();

    /**
     * A set, so adding the same listener twice still notifies it once per event.
     */
    private Set listeners = new HashSet();

    public AndroidApp() {
    }

    public abstract ActivityHandler getActivityHandler();

    public abstract int getLogLevel();

    public abstract Class getMainClass();

    public abstract int getIconRes();

    public abstract int getAppNameRes();

    public static void runTask(Task task) {
        new TaskRunner().execute(new Task[]{task});
    }

    protected void initApp(String processName) {
        // Application.onCreate runs in every process of the app; matching the package name limits
        // this setup to the main process, so other processes register no receivers and leave
        // configuration null.
        if (getPackageName().equals(processName)) {

                // Stores the installed versionCode under my_version whenever it differs from the
                // stored one; any failure is swallowed so the rest of setup still runs.
                try {
                    int lastVer = Settings.getInstance().getInt("my_version");
                    PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
                    if (pi.versionCode != lastVer) {
                        Settings.getInstance().putInt("my_version", pi.versionCode);
                    }

                } catch (Exception ex) {
                }

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
            intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
            intentFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
            intentFilter.addAction(Intent.ACTION_MEDIA_EJECT);
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
            intentFilter.addAction(Intent.ACTION_SCREEN_ON);
            SystemEventReceiver receiver = new SystemEventReceiver(this);
            registerReceiver(receiver, intentFilter);
            // Media broadcasts carry a file: Uri, so only a filter with that scheme receives them.
            IntentFilter mediaFilter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
            mediaFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
            mediaFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
            mediaFilter.addAction(Intent.ACTION_MEDIA_EJECT);
            mediaFilter.addDataScheme("file");
            registerReceiver(receiver, mediaFilter);

            FileUtils.initDirectories();
            this.configuration = getResources().getConfiguration();
        }

    }

    public final void addListener(EventListener listener) {

        if (listener != null) {
            listeners.add(listener);
        }
    }


    /**
     * For download success or failure, paras[0] must be the DownloadInfo; listeners receive only
     * the event, never paras, and the result is always false.
     */
    protected final boolean notifyEvent(Enum evt, Object... paras) {

        if (evt == EventHandler.Events.onDownloadFailed || evt == EventHandler.Events.onDownloadOK) {
            DownloadInfo dl = (DownloadInfo)paras[0];
            if(dl != null){
                runTask(new DownloadRemovalTask(this, dl));
            }
        }

        for (EventListener listener: (Set<EventListener>)listeners) {
            listener.onEvent(evt);
        }

        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The previous value is captured first so EventHandler gets both; in a non-main process it
        // is null on the first change because initApp never set it.
        Configuration old = configuration;
        configuration = newConfig;
        DisplayUtils.updateScreenSize();
        EventHandler.notifyEvent(EventHandler.Events.onConfigurationChanged, newConfig, old);
    }

    @Override
    public void onCreate() {
        instance = this;
        mainHandler = new Handler(getMainLooper());
        initApp(SystemUtils.getProcessName());

    }

    protected abstract boolean isDebugMode();

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        CacheManager.getInstance().clearCache();
    }

    @Override
    public void onTerminate() {
        instance = null;
    }

}
