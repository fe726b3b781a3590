/*
 * Application subclass that supplies the icon, name, log level, main class and activity handler to
 * AndroidApp. Only in the main process, where processName equals the package name, does initApp
 * start KeepAliveService, build PrivacyManager and block one notification id, hand off any
 * downloaded update, initialise push, and log a version line.
 */
package mylib.android.privacy;

import android.content.Intent;
import android.util.Log;

import lib.umeng.PushManager;
import lib.umeng.UpdateManager;

import mylib.app.AndroidApp;
import mylib.app.handler.ActivityHandler;
import mylib.app.handler.BaseActivityHandler;

public class TheApp extends
    AndroidApp
{
    @Override
    public final int getIconRes()
    {
        return R.drawable.ic_launcher;
    }

    @Override
    public final int getAppNameRes()
    {
        return R.string.app_name;
    }

    @Override
    protected final boolean isDebugMode()
    {
        return false;
    }

    @Override
    public final int getLogLevel()
    {
        // The log level comes from an integer resource.
        return instance.getResources().getInteger(R.integer.log_level);
    }

    @Override
    public final Class<?> getMainClass()
    {
        return PrivacyEvtHandler.class;
    }

    private BaseActivityHandler helper;

    @SuppressWarnings("deprecation")
    @Override
    protected final void initApp(String processName)
    {
        super.initApp(processName);

        if (getPackageName().equals(processName))
        {
            {
                Intent i = new Intent();
                i.setClass(this, KeepAliveService.class);
                startService(i);
            }

            // This first getInstance call constructs the manager, loading its state and
            // registering its receivers and listeners.
            PrivacyManager.getInstance().blockNotification();

            UpdateManager.getInstance().handleDownloadedUpdate(this);
            PushManager.getInstance();

            // The version log is informational only; any failure while building it is printed and
            // ignored.
            try
            {
                Log.d("peace",
                    String.format(
                        "Version: %d-%s, Channel: %s, Debug: %d, umu: %s, ump: %s",
                        getPackageManager()
                            .getPackageInfo(getPackageName(), 0).versionCode,
                        getString(R.string.commit_hash),
                        getString(R.string.build_channel), getLogLevel(),
                        String.valueOf(UpdateManager.getInstance()
                            .isAvailable()),
                        String.valueOf(PushManager.getInstance().isAvailable())));
            }
            catch (Throwable e)
            {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final ActivityHandler getActivityHandler()
    {
        // Created on first use and reused for later calls.
        if (helper == null)
        {
            helper = new AlwaysEnabledAppPolicy(this);
        }
        return helper;
    }
}
