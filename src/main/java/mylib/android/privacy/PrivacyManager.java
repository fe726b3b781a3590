/*
 * Keeps one process-wide privacy state in memory and in the "privacy_sp" preferences: passwords,
 * the security question, hidden and locked apps, snoop files, and the Wi-Fi and Bluetooth lock
 * settings. On load it drops entries whose launcher activity or file no longer exists, and
 * rewrites the stored value when that happened. It registers itself for screen, Wi-Fi, Bluetooth
 * and package broadcasts and listens for call and data-connection events. When a locked radio
 * leaves its recorded on/off state, it opens PrivacyActivity to ask for the password. The app-lock
 * watcher thread is started, woken and stopped only through refreshLockCheck.
 */
package mylib.android.privacy;

import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.android.internal.telephony.ITelephony;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import mylib.android.privacy.cache.ContactPhoto;
import mylib.android.privacy.cache.CachedFile;
import mylib.android.privacy.cache.MediaItem;
import mylib.android.privacy.cache.PrivacyDatabase;
import mylib.app.AndroidApp;
import mylib.app.Logger;

public class PrivacyManager extends
    BroadcastReceiver
{
    /**
     * The ordinals are stored as ints in preferences and read back through readLockStatus, so
     * reordering these constants changes what stored values mean.
     */
    public enum LockStatus
    {
        unlock, locked
    }

    /**
     * When false, hasUsageStatsPermission reports false without asking AppOpsManager.
     */
    public static boolean usageCheckEnabled = true;

    /**
     * Builds the singleton lazily under the class lock. The first call does all the loading,
     * receiver registration and listener setup in the constructor, so AndroidApp.instance must
     * already be set.
     */
    public static synchronized PrivacyManager getInstance()
    {
        if (instance == null)
        {
            instance = new PrivacyManager();
        }
        return instance;
    }

    private static PrivacyManager instance;

    private PrivacyManager()
    {
        Logger.logDebug("PrivacyManager: " + hashCode() + " -> "
            + Thread.currentThread().getId());

        // Initialises the shared ImageLoader only if nothing else has done so yet.
        if (!ImageLoader.getInstance().isInited())
        {
            ImageLoader.getInstance().init(
                new ImageLoaderConfiguration.Builder(AndroidApp.instance).build());
        }

        File f = new File(android.os.Environment.getExternalStorageDirectory(), ".privacy_hidden");
        // A plain file with the hidden-folder name is removed so that mkdir can create the
        // directory in its place.
        if (f.isFile())
        {
            f.delete();
        }
        if (!f.exists())
        {
            f.mkdir();
        }

        // A .nomedia marker makes the platform media scanner skip the hidden folder.
        f = new File(f, ".nomedia");
        if (!f.exists())
        {
            try
            {
                f.createNewFile();
            }
            catch (IOException e)
            {
                Logger.logException(e);
            }
        }

        final AndroidApp a = AndroidApp.instance;
        prefs = a.getSharedPreferences("privacy_sp", Context.MODE_PRIVATE);

        // Collects the package and class names of every launcher activity. The stored hidden and
        // locked app lists are checked against these sets below, and entries that are no longer
        // launchable are dropped.
        Set<String> pkgNames = new HashSet<String>();
        Set<String> clsNames = new HashSet<String>();
        {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            List<ResolveInfo> ril =
                a.getPackageManager().queryIntentActivities(intent, 0);
            for (ResolveInfo ri : ril)
            {
                pkgNames.add(ri.activityInfo.packageName);
                clsNames.add(ri.activityInfo.name);
            }
        }

        // readLockStatus returns an ordinal that is already range-checked, so indexing values()
        // with it cannot go out of bounds.
        wifiLockStatus =
            LockStatus.values()[readLockStatus(
                "sKeyWifiLockStatus", wifiLockStatus)];
        readLockStatus("sKeyDataLockStatus", dataLockStatus);
        bluetoothLockStatus =
            LockStatus.values()[readLockStatus(
                "sKeyBluetoothLockStatus", bluetoothLockStatus)];

        wifiManager =
            (WifiManager) AndroidApp.instance
                .getSystemService(Context.WIFI_SERVICE);

        // BluetoothManager exists from API 18 on; older systems use the default adapter.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
        {
            BluetoothManager bluetoothManager =
                (BluetoothManager) AndroidApp.instance
                    .getSystemService(Context.BLUETOOTH_SERVICE);
            bluetoothAdapter = bluetoothManager.getAdapter();
        }
        else
        {
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }
        // Wi-Fi state is read here, on or off, so the first switch after the start counts.
        if (wifiManager != null)
        {
            updateWifiState();
        }
        if (bluetoothAdapter != null)
        {
            updateBluetoothState();
        }

        IntentFilter i = new IntentFilter();
        i.addAction(Intent.ACTION_SCREEN_OFF);
        i.addAction(Intent.ACTION_SCREEN_ON);
        i.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        i.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        i.addAction(Intent.ACTION_PACKAGE_ADDED);
        a.registerReceiver(this, i);

        digitPassword = prefs.getString("sKeyPrivacyPassDigit", null);
        gesturePassword = prefs.getString("sKeyPrivacyPassGesture", null);
        digitPassMode = prefs.getBoolean("sKeyPrivacyIsDigitPass", true);

        // The question is stored as "<id>\n<text>", for example "3\nFirst school?", which gives
        // questionId 3. If a digit password exists but the question is missing or cannot be
        // parsed, both the password and the question are erased. A missing newline makes substring
        // throw, and so does a non-numeric id.
        boolean hasRead = false;
        if (!TextUtils.isEmpty(digitPassword))
        {
            String sp = prefs.getString("sKeyPrivacyQuestion", null);
            if (sp != null)
            {
                try
                {
                    int idx = sp.indexOf('\n');
                    questionId = Integer.valueOf(sp.substring(0, idx));
                    question = sp.substring(idx + 1);
                    hasRead = true;
                }
                catch (Exception e)
                {

                }
            }
        }
        if (!hasRead && !TextUtils.isEmpty(digitPassword))
        {
            prefs.edit().remove("sKeyPrivacyPassDigit").apply();
            prefs.edit().remove("sKeyPrivacyQuestion").apply();
            digitPassword = null;
        }

        // Removes database rows for hidden files whose path is empty or no longer names an
        // existing regular file.
        List<MediaItem> hiddens =
            PrivacyDatabase.getInstance().listAllHiddenFiles();
        List<MediaItem> dels = new LinkedList<MediaItem>();
        for (MediaItem hi : hiddens)
        {
            if (TextUtils.isEmpty(hi.path))
            {
                dels.add(hi);
            }
            else
            {
                File hiddenFile = new File(hi.path);
                if (hiddenFile.exists() && hiddenFile.isFile())
                {
                    continue;
                }
                Logger.logSlowOperation(hi.path + " not exist!");
                dels.add(hi);
            }
        }
        PrivacyDatabase.getInstance().deleteHiddenFiles(dels);

        // Snoop files are stored as newline-separated file ids. A line that fails to parse sets
        // isFix to false, and the list is then rewritten with only the ids that parsed. Ids whose
        // CachedFile has no path are skipped without forcing a rewrite.
        String snoopFileStr = prefs.getString("sKeySnoopFiles", null);
        snoopFiles.clear();
        boolean isFix = true;
        if (snoopFileStr != null)
        {
            for (String si : snoopFileStr.split("\n"))
            {
                try
                {
                    si = si.trim();
                    if (TextUtils.isEmpty(si))
                    {
                        continue;
                    }
                    Long fi = Long.valueOf(si);
                    CachedFile cf = new CachedFile(fi);
                    if (cf.hasFilePath())
                    {
                        snoopFiles.add(cf);
                    }
                }
                catch (Exception e)
                {
                    isFix = false;
                }
            }

            if (!isFix)
            {
                setSnoopFiles(snoopFiles);
            }
        }

        // Hidden apps are stored as flattened ComponentName strings "package/class". The package
        // and class are each checked against the launcher sets on their own, not as a pair.
        // unflattenFromString returns null when there is no slash; the resulting exception is
        // caught and also forces a rewrite.
        String storedApps = prefs.getString("sKeyPrivacyHideApp", null);
        hiddenApps.clear();
        isFix = true;
        if (storedApps != null)
        {
            for (String pkg : storedApps.split("\n"))
            {
                try
                {
                    pkg = pkg.trim();
                    if (!TextUtils.isEmpty(pkg))
                    {
                        ComponentName cn = ComponentName.unflattenFromString(pkg);
                        if (pkgNames.contains(cn.getPackageName())
                            && clsNames.contains(cn.getClassName()))
                        {
                            hiddenApps.add(pkg);
                        }
                        else
                        {
                            isFix = false;
                        }
                    }
                }
                catch (Exception e)
                {
                    Logger.logException(e);
                    isFix = false;
                }
            }
        }
        if (!isFix)
        {
            // The same list is passed as source and target; saveStringSet copies it first, so
            // clearing the target does not lose the entries.
            saveStringSet(hiddenApps, "sKeyPrivacyHideApp", hiddenApps);
        }

        // Locked apps are stored as bare package names and are kept only if some launcher activity
        // belongs to that package.
        storedApps = prefs.getString("sKeyPrivacyLockApp", null);
        lockedApps.clear();
        isFix = true;
        if (storedApps != null)
        {
            for (String pkg : storedApps.split("\n"))
            {
                pkg = pkg.trim();
                if (!TextUtils.isEmpty(pkg))
                {
                    if (pkgNames.contains(pkg))
                    {
                        lockedApps.add(pkg);
                    }
                    else
                    {
                        isFix = false;
                    }
                }
            }
        }
        if (!isFix)
        {
            saveStringSet(lockedApps, "sKeyPrivacyLockApp", lockedApps);
        }

        // Runs after lockedApps is loaded, so the watcher thread starts only when an app is locked
        // or install locking is on.
        refreshLockCheck();

        telephonyManager =
            (TelephonyManager) AndroidApp.instance
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null)
        {
            // The listener holds this manager and reports data-connection and call-state changes
            // back to it.
            telephonyManager.listen(new PrivacyPhoneStateListener(this),
                PhoneStateListener.LISTEN_DATA_CONNECTION_STATE
                    | PhoneStateListener.LISTEN_CALL_STATE);
        }

    }

    /**
     * Hangs up a ringing call from a black-listed number and optionally shows
     * a notification about it.
     */
    @SuppressWarnings("deprecation")
    void onIncomingCall(String number)
    {
        try
        {
            // Acts only while the blacklist is enabled and the phone is still ringing, and only
            // for a number found in the blocked list.
            if (isBlackListEnabled())
            {
                TelephonyManager tm = telephonyManager;
                if (tm.getCallState() == TelephonyManager.CALL_STATE_RINGING)
                {
                    ContactPhoto item =
                        PrivacyDatabase.getInstance().findBlockedNumber(number);
                    if (item != null)
                    {
                        // end the call through the hidden ITelephony interface
                        Method getITelephony =
                            tm.getClass().getDeclaredMethod("getITelephony");
                        getITelephony.setAccessible(true);
                        ((ITelephony) getITelephony.invoke(tm)).endCall();
                        // The blocked call is recorded only after endCall returned without
                        // throwing.
                        PrivacyDatabase.getInstance().insertBlockedCall(item);
                        if (isBlackNotifyEnabled())
                        {
                            try
                            {
                                // Failures while building the notification are logged and
                                // swallowed, so the call stays blocked and recorded. Any other
                                // throwable in this method is rethrown unchanged through
                                // sneakyThrow.
                                Context a = AndroidApp.instance;
                                NotificationManager nm =
                                    (NotificationManager) a
                                        .getSystemService(Context.NOTIFICATION_SERVICE);
                                Notification.Builder builder =
                                    new Notification.Builder(a)
                                        .setAutoCancel(true).setWhen(0L)
                                        .setSmallIcon(R.drawable.ic_notify_blocked)
                                        .setOngoing(false);
                                RemoteViews views =
                                    new RemoteViews(a.getPackageName(),
                                        R.layout.notify_blocked_call);
                                views.setTextViewText(R.id.blocked_number,
                                    number == null ? "" : number);
                                Intent i = new Intent();
                                i.setClass(a, PrivacyActivity.class);
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                i.putExtra("sKeyFragment",
                                    BlockListFragment.class.getName());
                                // The fixed request code and FLAG_UPDATE_CURRENT reuse a single
                                // PendingIntent. The fixed notification id means a new block
                                // replaces the previous notice instead of stacking.
                                PendingIntent pi =
                                    PendingIntent.getActivity(a, 100, i,
                                        PendingIntent.FLAG_UPDATE_CURRENT);
                                views.setOnClickPendingIntent(R.id.notify_root, pi);
                                builder.setContent(views);
                                nm.notify(52636365, builder.getNotification());
                            }
                            catch (Exception e)
                            {
                                Logger.logException(e);
                            }
                        }
                    }
                }
            }
        }
        catch (Throwable t)
        {
            throw sneakyThrow(t);
        }
    }

    /**
     * Rethrows any throwable, checked or not, without wrapping it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(
        Throwable thrown) throws T
    {
        // The RuntimeException return type lets callers write "throw sneakyThrow(t)", so the
        // compiler treats that path as ending.
        throw (T) thrown;
    }

    /**
     * Returns true while usage-stats access has not been granted yet.
     */
    public static boolean hasUsageStatsPermission()
    {
        // Starts as true and stays true if the app's own package lookup fails. It becomes false
        // when the check is disabled, before Lollipop, or when AppOpsManager reports MODE_ALLOWED.
        boolean ret = true;
        if (!usageCheckEnabled)
        {
            ret = false;
        }
        else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
        {
            ret = false;
        }
        else
        {
            Context context = AndroidApp.instance;
            try
            {
                PackageManager packageManager = context.getPackageManager();
                ApplicationInfo applicationInfo =
                    packageManager.getApplicationInfo(context.getPackageName(),
                        0);
                AppOpsManager appOpsManager =
                    (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                int mode =
                    appOpsManager.checkOpNoThrow(
                        AppOpsManager.OPSTR_GET_USAGE_STATS,
                        applicationInfo.uid, applicationInfo.packageName);
                ret = (mode != AppOpsManager.MODE_ALLOWED);
            }
            catch (PackageManager.NameNotFoundException e)
            {
                Logger.logException(e);
            }
        }
        return ret;
    }

    /**
     * Mobile-data locking always stays unlocked.
     */
    private final LockStatus dataLockStatus = LockStatus.unlock;

    /**
     * Filled from the "<id>\n<text>" preference in the constructor and by saveQuestion.
     */
    public int questionId = 0;
    public String question = null;

    public String digitPassword = null;
    public String gesturePassword = null;
    /**
     * Selects which of the two passwords is the current one; the other password is still kept.
     */
    public boolean digitPassMode = true;
    private LockStatus wifiLockStatus = LockStatus.unlock;
    /**
     * Holds flattened component names; lockedApps below holds package names.
     */
    public List<String> hiddenApps = new LinkedList<String>();
    public Set<String> lockedApps = new HashSet<String>();
    /**
     * setSnoopFiles replaces this reference with the caller's list, and getSnoopFiles hands out
     * the live list.
     */
    private List<CachedFile> snoopFiles = new LinkedList<CachedFile>();

    private SharedPreferences prefs;

    public final WifiManager wifiManager;
    private LockStatus bluetoothLockStatus = LockStatus.unlock;
    public final BluetoothAdapter bluetoothAdapter;
    public final TelephonyManager telephonyManager;
    private AppWatchThread checkThread;

    // -1: not read yet, 1: locked while off, 2: locked while on, 3: not locked
    public int wifiState = -1, bluetoothState = -1, dataState = -1;

    /**
     * Example: Wi-Fi locked and enabled gives 2; locked and disabled gives 1; unlocked, or no
     * WifiManager, gives 3.
     */
    private void updateWifiState()
    {
        if (wifiManager != null && wifiLockStatus == LockStatus.locked)
        {
            wifiState = wifiManager.isWifiEnabled() ? 2 : 1;
        }
        else
        {
            wifiState = 3;
        }
    }

    private void updateBluetoothState()
    {
        if (bluetoothLockStatus == LockStatus.locked && bluetoothAdapter != null)
        {
            bluetoothState = bluetoothAdapter.isEnabled() ? 2 : 1;
        }
        else
        {
            bluetoothState = 3;
        }
    }

    /**
     * Returns the stored ordinal, or the default ordinal when none is stored or the stored int is
     * outside 0..values().length-1. For example, a stored 5 falls back to the default.
     */
    private int readLockStatus(String key, LockStatus defValue)
    {
        int t = defValue.ordinal();
        t = prefs.getInt(key, t);
        if (t < 0 || t >= LockStatus.values().length)
        {
            t = defValue.ordinal();
        }
        return t;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String act = intent.getAction();
        if (Intent.ACTION_PACKAGE_ADDED.equals(act))
        {

        }
        else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(act))
        {
            // State 3 is ignored and -1 is first read here; only a recorded 1 or 2 is compared. As
            // for Wi-Fi, only the settled ON and OFF states count.
            int curState =
                intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            if (bluetoothAdapter != null && bluetoothState != 3
                && (curState == BluetoothAdapter.STATE_ON || curState == BluetoothAdapter.STATE_OFF))
            {
                if (bluetoothState < 0)
                {
                    updateBluetoothState();
                }
                else
                {
                    boolean newTs = bluetoothAdapter.isEnabled();
                    if ((bluetoothState == 2 && !newTs)
                        || (bluetoothState == 1 && newTs))
                    {
                        Intent i = new Intent();
                        i.setClass(AndroidApp.instance, PrivacyActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.putExtra(PrivacyActivity.sKeyPassReqType, PrivacyActivity.PassReqType_BlueTooth);
                        AndroidApp.instance.startActivity(i);
                    }
                }
            }
        }
        else if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(act))
        {
            // Intermediate states such as enabling or disabling are ignored. The current state is
            // then read from WifiManager, not from the intent extra.
            if (wifiManager != null && wifiState != 3)
            {
                int curState =
                    intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,
                        WifiManager.WIFI_STATE_UNKNOWN);
                if (curState == WifiManager.WIFI_STATE_DISABLED
                    || curState == WifiManager.WIFI_STATE_ENABLED)
                {
                    // A recorded 2 with Wi-Fi now off, or a recorded 1 with Wi-Fi now on, asks for
                    // the password. The recorded state is not changed here, so it stays as it was
                    // until updateWifiState or toggleWifiState runs.
                    if (wifiState < 0)
                    {
                        updateWifiState();
                    }
                    else
                    {
                        boolean newTs = wifiManager.isWifiEnabled();
                        if ((wifiState == 2 && !newTs)
                            || (wifiState == 1 && newTs))
                        {
                            Intent i = new Intent();
                            i.setClass(AndroidApp.instance,
                                PrivacyActivity.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            i.putExtra(PrivacyActivity.sKeyPassReqType, PrivacyActivity.PassReqType_Wlan);
                            AndroidApp.instance.startActivity(i);
                        }
                    }
                }
            }
        }
        else if (Intent.ACTION_SCREEN_OFF.equals(act))
        {
            // Asks a running watcher to check right away when the screen turns off.
            if (checkThread != null)
            {
                checkThread.triggerCheck();
            }
        }
        else if (Intent.ACTION_SCREEN_ON.equals(act))
        {
            // Restarts the watcher on screen-on if it has died, and asks it to check.
            refreshLockCheck();
        }
    }

    /**
     * Replaces the contents of toRef with those of toSav and stores them newline-joined under key.
     * For example, {"a","b"} is stored as "a\nb", because trim drops the final newline. A null or
     * empty toSav removes the key. toRef then ends up empty.
     */
    private void saveStringSet(Collection<String> toSav, String key,
        Collection<String> toRef)
    {
        // When both arguments are the same collection, a copy is taken first; otherwise
        // toRef.clear() would also empty the source.
        if (toSav == toRef)
        {
            toSav = new LinkedList<String>();
            toSav.addAll(toRef);
        }
        toRef.clear();
        if (toSav == null || toSav.isEmpty())
        {
            prefs.edit().remove(key).apply();
        }
        else
        {
            StringBuffer sb = new StringBuffer();
            for (String pkg : toSav)
            {
                sb.append(pkg).append('\n');
                toRef.add(pkg);
            }
            prefs.edit().putString(key, sb.toString().trim()).apply();
        }
    }

    public final List<CachedFile> getSnoopFiles()
    {
        return snoopFiles;
    }

    /**
     * Deletes each snoop file from storage before forgetting the list and its stored ids.
     */
    public final void clearSnoopFiles()
    {
        for (CachedFile cf : snoopFiles)
        {
            cf.deleteFile();
        }
        snoopFiles.clear();
        prefs.edit().remove("sKeySnoopFiles").apply();
    }

    public final void setSnoopNew(boolean enable)
    {
        if (!enable)
        {
            // Removing the key lets isSnoopNew fall back to its default of false.
            prefs.edit().remove("sKeySnoopNew").apply();
        }
        else
        {
            prefs.edit().putBoolean("sKeySnoopNew", true).apply();
        }
    }

    public final void setSnoopEnabled(boolean enabled)
    {
        prefs.edit().putBoolean("sKeySnoopEnabled", enabled).apply();
    }

    public final boolean isSnoopEnabled()
    {
        return prefs.getBoolean("sKeySnoopEnabled", true);
    }

    public final boolean isBlackNotifyEnabled()
    {
        return prefs.getBoolean("sKeyBlackNotifyEnabled", true);
    }

    public final void setBlackNotifyEnabled(boolean blackNotifyEnabled)
    {
        prefs.edit().putBoolean("sKeyBlackNotifyEnabled", blackNotifyEnabled)
            .apply();
    }

    public final boolean isBlackListEnabled()
    {
        return prefs.getBoolean("sKeyBlackListEnabled", true);
    }

    public final void setBlackListEnabled(boolean blackListEnabled)
    {
        prefs.edit().putBoolean("sKeyBlackListEnabled", blackListEnabled)
            .apply();
    }

    public final boolean isLockInstall()
    {
        return prefs.getBoolean("sKeyLockInstall", false);
    }

    /**
     * refreshLockCheck runs even when the value did not change, so calling this also wakes or
     * stops the watcher.
     */
    public final void setLockInstall(boolean b)
    {
        if (isLockInstall() != b)
        {
            prefs.edit().putBoolean("sKeyLockInstall", b).apply();
        }
        refreshLockCheck();
    }

    public final boolean isSnoopNew()
    {
        return prefs.getBoolean("sKeySnoopNew", false);
    }

    private Set<Integer> blockedIds = new HashSet<Integer>();

    /**
     * Ids become disallowed only through blockNotification; every other id is allowed.
     */
    public final boolean isAllowed(int id)
    {
        return !blockedIds.contains(id);
    }

    public final void setPassword(boolean isDigit, String password)
    {
        // A null password is ignored. Nothing is written unless the mode or the password for the
        // chosen mode changes. For example, with gesture mode active, setPassword(true, "1234")
        // stores the digit password and switches the mode, but keeps the gesture password.
        if (password != null)
        {
            if (isDigit != digitPassMode
                || (isDigit && !password.equals(digitPassword))
                || (!isDigit && !password.equals(gesturePassword)))
            {
                digitPassMode = isDigit;
                if (isDigit)
                {
                    prefs.edit().putString("sKeyPrivacyPassDigit", password)
                        .apply();
                    digitPassword = password;
                }
                else
                {
                    prefs.edit().putString("sKeyPrivacyPassGesture", password)
                        .apply();
                    gesturePassword = password;
                }
                prefs.edit().putBoolean("sKeyPrivacyIsDigitPass", isDigit)
                    .apply();
            }
        }
    }

    /**
     * lockedApps keeps its identity; only its contents are replaced. refreshLockCheck then starts
     * or stops the watcher to match.
     */
    public final void setLockedApps(Set<String> lockApps)
    {
        saveStringSet(lockApps, "sKeyPrivacyLockApp", lockedApps);
        refreshLockCheck();
    }

    /**
     * A null list is ignored. Otherwise the ids are stored newline-joined and the given list
     * itself becomes the live snoop list.
     */
    public final void setSnoopFiles(List<CachedFile> files)
    {
        if (files != null)
        {
            StringBuilder sb = new StringBuilder();
            for (CachedFile cf : files)
            {
                sb.append(cf.fileId + "\n");
            }
            prefs.edit().putString("sKeySnoopFiles", sb.toString().trim())
                .apply();
            snoopFiles = files;
        }
    }

    public final void setWifiLockStatus(LockStatus newStatus)
    {
        // A null status or an unchanged status does nothing. Otherwise updateWifiState moves
        // wifiState to 1 or 2 when locking, or to 3 when unlocking, which onReceive then ignores.
        if (newStatus != null && newStatus != wifiLockStatus)
        {
            wifiLockStatus = newStatus;
            prefs.edit().putInt("sKeyWifiLockStatus", newStatus.ordinal())
                .apply();
            updateWifiState();
        }
    }

    public final void setBluetoothLockStatus(LockStatus newStatus)
    {
        if (newStatus != null && newStatus != bluetoothLockStatus)
        {
            bluetoothLockStatus = newStatus;
            prefs.edit().putInt("sKeyBluetoothLockStatus", newStatus.ordinal())
                .apply();
            updateBluetoothState();
        }
    }

    /**
     * This is the format the constructor parses. Only the first newline splits, so a newQuestion
     * containing newlines stays intact.
     */
    public final void saveQuestion(int newQuestionId, String newQuestion)
    {
        String ret = newQuestionId + "\n" + newQuestion;
        prefs.edit().putString("sKeyPrivacyQuestion", ret).apply();
        questionId = newQuestionId;
        question = newQuestion;
    }

    public final LockStatus getWifiLockStatus()
    {
        return wifiLockStatus;
    }

    public final LockStatus getBluetoothLockStatus()
    {
        return bluetoothLockStatus;
    }

    /**
     * Swaps 1 and 2 and leaves -1 and 3 unchanged, so the caller can take the current radio state
     * as the new reference.
     */
    public final void toggleWifiState()
    {
        if (wifiState == 1)
        {
            wifiState = 2;
        }
        else if (wifiState == 2)
        {
            wifiState = 1;
        }
    }

    public final void toggleBluetoothState()
    {
        if (bluetoothState == 1)
        {
            bluetoothState = 2;
        }
        else if (bluetoothState == 2)
        {
            bluetoothState = 1;
        }
    }

    public final void toggleDataState()
    {
        if (dataState == 2)
        {
            dataState = 1;
        }
        else if (dataState == 1)
        {
            dataState = 2;
        }
    }

    public final void updateDataState()
    {
        // dataLockStatus is always unlock, so this branch is never taken and dataState becomes 3.
        if (telephonyManager != null && dataLockStatus == LockStatus.locked)
        {
            dataState = telephonyManager.getDataState() == TelephonyManager.DATA_CONNECTED ? 2 : 1;
        }
        else
        {
            dataState = 3;
        }
    }

    public final SharedPreferences getPrefs()
    {
        return prefs;
    }

    public final void blockNotification()
    {
        blockedIds.add(R.id.arrownext_fakeuninstallimg);
    }

    /**
     * The watcher is needed while install locking is on or any app is locked. A dead or missing
     * thread is replaced, and its handler is awaited for up to ten 50 ms sleeps, about 500 ms in
     * all. Interrupts during that wait are ignored.
     */
    public final void refreshLockCheck()
    {
        if (isLockInstall() || !lockedApps.isEmpty())
        {
            if (checkThread == null || !checkThread.isAlive())
            {
                checkThread = new AppWatchThread();
                checkThread.start();

                int i = 0;
                while (i++ < 10 && checkThread.getHandler() == null)
                {
                    try
                    {
                        Thread.sleep(50);
                    }
                    catch (InterruptedException e)
                    {
                    }
                }
            }
            // If the handler never appeared, the error is logged and ManagerRefreshRunnable is
            // posted on the main looper to retry after 300 000 ms, which is five minutes.
            final Handler h = checkThread.getHandler();
            if (h != null)
            {
                // nextCheckNormal asks the thread to check now.
                h.sendEmptyMessage(WatchHandler.nextCheckNormal);
            }
            else
            {
                Logger.logError("Cant start CheckThread!");

                Handler handler =
                    new Handler(AndroidApp.instance.getMainLooper());
                handler.postDelayed(new ManagerRefreshRunnable(this),
                    300l * 1000l);
            }
        }
        else
        {
            // shouldQuit tells a running thread to stop. The reference is dropped either way.
            if (checkThread != null && checkThread.isAlive())
            {
                Handler h = checkThread.getHandler();
                if (h != null)
                {
                    h.sendEmptyMessage(WatchHandler.shouldQuit);
                }
            }

            checkThread = null;
        }
    }
}
