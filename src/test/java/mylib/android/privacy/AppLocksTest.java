/*
 * Tests the privacy lock end to end under Robolectric. It covers the lock list opened after the
 * PIN, the wait for usage access before a lock flips, and the watch thread that prompts when a
 * locked app comes to front. It also covers the keep-alive service that thread starts and stops,
 * and the PIN prompts on Wi-Fi and Bluetooth changes. Each test resets the singletons and
 * simulates packages, usage access and usage stats through shadows. Helpers find list rows by
 * packed group and child position and read each row's title and lock icon.
 */
package mylib.android.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.Service;
import android.app.usage.UsageStatsManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.util.ReflectionHelpers;

import mylib.android.privacy.PrivacyManager.LockStatus;

@RunWith(RobolectricTestRunner.class)
public class AppLocksTest {
    private static final String NOTES = "com.example.notes";
    private static final String MAPS = "com.example.maps";
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowApplication shadowApp = shadowOf(app);

    /** A fresh manager on this test's app, two launcher apps, usage access granted, PIN 1234. */
    @Before
    public void freshApp() {
        // Static singletons outlive a test under Robolectric, so both are cleared and get built
        // again on this test's app.
        ReflectionHelpers.setStaticField(PrivacyManager.class, "instance", null);
        ReflectionHelpers.setStaticField(PrivacySession.class, "instance", null);
        // Each test starts with the usage check on, whatever an earlier test left.
        PrivacyManager.usageCheckEnabled = true;
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        for (String pkg : new String[] {MAPS, NOTES}) {
            ComponentName main = new ComponentName(pkg, pkg + ".Main");
            // Each app gets a Main activity with a MAIN and LAUNCHER filter, so it appears as a
            // launcher app.
            pm.addActivityIfNotPresent(main);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            pm.addIntentFilterForActivity(main, filter);
        }
        usageAccess(AppOpsManager.MODE_ALLOWED);
        Screens.setPin("1234");
    }

    /** Ends the watch thread, so it polls no later test. */
    @After
    public void stopWatch() throws InterruptedException {
        PrivacyManager.usageCheckEnabled = true;
        // Fetched before the locks are cleared, so the thread can still be joined afterwards.
        Thread watch = ReflectionHelpers.getField(PrivacyManager.getInstance(), "checkThread");
        // With neither install nor any app locked, the thread has nothing to watch; join waits at
        // most 5 s, so a thread that keeps running cannot hold up the suite.
        PrivacyManager.getInstance().setLockInstall(false);
        PrivacyManager.getInstance().setLockedApps(new HashSet<String>());
        if (watch != null) {
            watch.join(5000);
        }
    }

    @Test
    public void lockListShowsDeviceRowsAndAppsAndFlipsLocks() {
        PrivacyManager.getInstance().setLockedApps(new HashSet<>(Arrays.asList(NOTES)));
        ExpandableListView list = openLockList(Screens.launch(null).get());
        // Group 0 holds the three device rows; the taps in the second test show that child 0 locks
        // install, child 1 Bluetooth and child 2 Wi-Fi.
        assertEquals(3, list.getExpandableListAdapter().getChildrenCount(0));
        // The locked app comes first.
        assertEquals(NOTES + ".Main", label(list, 1, 0));
        assertEquals(MAPS + ".Main", label(list, 1, 1));
        assertEquals(DrawableRes.lockedIcon, icon(list, 1, 0));
        assertEquals(DrawableRes.unlockedIcon, icon(list, 1, 1));
        // Each device row starts unlocked and shows the locked icon right after one tap.
        for (int child = 0; child < 3; child++) {
            assertEquals(DrawableRes.unlockedIcon, icon(list, 0, child));
            tap(list, 0, child);
            assertEquals(DrawableRes.lockedIcon, icon(list, 0, child));
        }
        // Locking MAPS and unlocking NOTES leaves the rows where they were; a tap does not re-sort
        // the list.
        tap(list, 1, 1);
        tap(list, 1, 0);
        assertEquals(DrawableRes.unlockedIcon, icon(list, 1, 0));
        assertEquals(DrawableRes.lockedIcon, icon(list, 1, 1));

        PrivacyManager pm = PrivacyManager.getInstance();
        // The flips are saved to preferences: 1 is the stored status of a locked device row, and
        // the app key holds MAPS alone as the only locked app.
        assertTrue(pm.getPrefs().getBoolean("sKeyLockInstall", false));
        assertEquals(1, pm.getPrefs().getInt("sKeyBluetoothLockStatus", 0));
        assertEquals(1, pm.getPrefs().getInt("sKeyWifiLockStatus", 0));
        assertEquals(MAPS, pm.getPrefs().getString("sKeyPrivacyLockApp", null));
    }

    @Test
    public void withoutUsageAccessATapWaitsForTheSettingsScreenAndCancelDropsIt() {
        PrivacyManager pm = PrivacyManager.getInstance();
        ActivityController<PrivacyActivity> controller = Screens.launch(null);
        ExpandableListView list = openLockList(controller.get());
        usageAccess(AppOpsManager.MODE_IGNORED);
        // Without access a tap cannot flip the lock: the row keeps its icon and a dialog asks
        // first.
        tap(list, 0, 2);
        assertEquals(DrawableRes.unlockedIcon, icon(list, 0, 2));
        // OK on the dialog opens the system usage access settings.
        ShadowDialog.getLatestDialog().findViewById(IdRes.btnOk).performClick();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowApp.getNextStartedActivity().getAction());
        usageAccess(AppOpsManager.MODE_ALLOWED);
        // Returning to the activity with access granted runs the flip that was waiting.
        controller.pause().resume();
        assertEquals(LockStatus.locked, pm.getWifiLockStatus());
        assertEquals(DrawableRes.lockedIcon, icon(list, 0, 2));

        usageAccess(AppOpsManager.MODE_IGNORED);
        tap(list, 0, 1);
        // Cancelling the dialog drops the pending Bluetooth flip, so it stays unlocked even after
        // access is granted on return.
        ShadowDialog.getLatestDialog().cancel();
        Screens.idle();
        usageAccess(AppOpsManager.MODE_ALLOWED);
        controller.pause().resume();
        assertEquals(LockStatus.unlock, pm.getBluetoothLockStatus());

        // Where no settings screen can open, the flip runs at once.
        usageAccess(AppOpsManager.MODE_IGNORED);
        // With activity checking on, Robolectric throws ActivityNotFoundException for an intent
        // that nothing resolves, so the settings screen cannot open.
        shadowApp.checkActivities(true);
        tap(list, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(IdRes.btnOk).performClick();
        assertTrue(pm.isLockInstall());
    }

    @Test
    public void lockedAppInFrontAsksForThePinUntilAnotherAppComesToFront() throws Exception {
        PrivacyManager.getInstance().setLockedApps(new HashSet<>(Arrays.asList(NOTES)));
        AppWatchThread watch = ReflectionHelpers.getField(PrivacyManager.getInstance(), "checkThread");
        // Runs what is queued on the watch thread's looper before any app comes to front.
        shadowOf(watch.getHandler().getLooper()).idle();
        toFront(NOTES);
        Intent ask = nextPrompt(watch);
        // Type 1 is the prompt for a locked app; the keep-alive service is started with its
        // class-name extra set to true.
        assertEquals(1, ask.getIntExtra(PrivacyActivity.sKeyPassReqType, 0));
        assertTrue(lastKeepAlive().getBooleanExtra(KeepAliveService.class.getName(), false));
        PrivacyActivity lock = Robolectric.buildActivity(PrivacyActivity.class, ask).setup().get();
        Screens.idle();
        // The right PIN closes the prompt, and the next poll asks for nothing while NOTES stays in
        // front.
        Screens.typePin(lock, "1234");
        assertTrue(lock.isFinishing());
        assertNull(nextPrompt(watch));
        // Another app in front ends the unlock, so when NOTES comes to front again it prompts once
        // more.
        toFront(MAPS);
        assertNull(nextPrompt(watch));
        toFront(NOTES);
        assertEquals(1, nextPrompt(watch).getIntExtra(PrivacyActivity.sKeyPassReqType, 0));

        // With no app locked the thread is joined; the last keep-alive start carries false, and a
        // service started with it stops itself.
        PrivacyManager.getInstance().setLockedApps(new HashSet<String>());
        watch.join(5000);
        Intent stop = lastKeepAlive();
        assertFalse(stop.getBooleanExtra(KeepAliveService.class.getName(), true));
        Service service = Robolectric.buildService(KeepAliveService.class, stop).create().startCommand(0, 1).get();
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void lockedWifiTakesTheNewStateOnlyWithThePinAndBluetoothGoesBackWithout() {
        PrivacyManager pm = PrivacyManager.getInstance();
        WifiManager wifi = pm.wifiManager;
        wifi.setWifiEnabled(true);
        pm.setWifiLockStatus(LockStatus.locked);
        // the app starts again with Wi-Fi on and locked
        app.unregisterReceiver(pm);
        ReflectionHelpers.setStaticField(PrivacyManager.class, "instance", null);
        pm = PrivacyManager.getInstance();
        wifi.setWifiEnabled(false);
        Intent wifiOff = new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED);
        // The off broadcast for locked Wi-Fi opens prompt type 2.
        app.sendBroadcast(wifiOff);
        Screens.idle();
        Intent ask = shadowApp.getNextStartedActivity();
        assertEquals(2, ask.getIntExtra(PrivacyActivity.sKeyPassReqType, 0));
        ActivityController<PrivacyActivity> controller = Robolectric.buildActivity(PrivacyActivity.class, ask).setup();
        // Once the PIN is accepted the off state stays, and sending the same broadcast again
        // prompts no more.
        Screens.typePin(controller.get(), "1234");
        controller.pause().stop();
        assertFalse(wifi.isWifiEnabled());
        app.sendBroadcast(wifiOff);
        Screens.idle();
        assertNull(shadowApp.getNextStartedActivity());

        BluetoothAdapter bluetooth = pm.bluetoothAdapter;
        bluetooth.disable();
        pm.setBluetoothLockStatus(LockStatus.locked);
        bluetooth.enable();
        // Bluetooth turned on while locked gives prompt type 3; pressing Back without the PIN
        // turns it off again.
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        Screens.idle();
        ask = shadowApp.getNextStartedActivity();
        assertEquals(3, ask.getIntExtra(PrivacyActivity.sKeyPassReqType, 0));
        controller = Robolectric.buildActivity(PrivacyActivity.class, ask).setup();
        controller.get().onBackPressed();
        controller.pause().stop();
        assertFalse(bluetooth.isEnabled());
    }

    private static void toFront(String pkg) throws InterruptedException {
        // a later millisecond than the app before: the watch takes the one last used
        Thread.sleep(2);
        long now = System.currentTimeMillis();
        // Adds a daily usage record whose last use is now, making it the newest record of any app
        // so far.
        shadowOf((UsageStatsManager) RuntimeEnvironment.getApplication().getSystemService(Context.USAGE_STATS_SERVICE))
                .addUsageStats(UsageStatsManager.INTERVAL_DAILY, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                        .setPackageName(pkg).setFirstTimeStamp(now - 1000).setLastTimeStamp(now).setLastTimeUsed(now).build());
    }

    /** Lets the watch thread make its next poll and returns the page it opened, if any. */
    private Intent nextPrompt(AppWatchThread watch) {
        // Advances the watch looper's clock by one second, running every task due by then, then
        // lets the main thread handle any activity start.
        shadowOf(watch.getHandler().getLooper()).idleFor(Duration.ofSeconds(1));
        Screens.idle();
        return shadowApp.getNextStartedActivity();
    }

    private Intent lastKeepAlive() {
        // Drains the queue of started services and keeps the last one; null if none was started.
        Intent last = null;
        for (Intent i = shadowApp.getNextStartedService(); i != null; i = shadowApp.getNextStartedService()) {
            last = i;
        }
        return last;
    }

    private static ExpandableListView openLockList(PrivacyActivity activity) {
        // The list is reached only after the PIN and a click on the lock item button.
        Screens.typePin(activity, "1234");
        Screens.click(activity, R.id.btn_lockitem);
        ExpandableListView list = (ExpandableListView) activity.getSupportFragmentManager()
                .findFragmentByTag(AppLockFragment.class.getName()).getView();
        // the two apps and this one
        waitFor(() -> list.getExpandableListAdapter().getChildrenCount(1) == 3);
        return list;
    }

    private static View row(ExpandableListView list, int group, int child) {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // lets the list lay out its rows
        // The flat position minus the first visible position gives the child index; a row that is
        // off screen gives null.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        return list.getChildAt(flat - list.getFirstVisiblePosition());
    }

    private static void tap(ExpandableListView list, int group, int child) {
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        // Goes through the list's item click path with the row's flat position and id 0.
        list.performItemClick(row(list, group, child), flat, 0);
        Screens.idle();
    }

    private static int icon(ExpandableListView list, int group, int child) {
        ImageView status = (ImageView) row(list, group, child).findViewById(IdRes.lockState);
        // The shadow records which resource the drawable was loaded from, which is compared with
        // the lock icon ids.
        return shadowOf(status.getDrawable()).getCreatedFromResId();
    }

    private static String label(ExpandableListView list, int group, int child) {
        return ((TextView) row(list, group, child).findViewById(IdRes.title)).getText().toString();
    }

    private void usageAccess(int mode) {
        // Sets the usage stats app op for this app's uid and package; the tests withdraw access
        // with MODE_IGNORED.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, app.getApplicationInfo().uid, app.getPackageName(), mode);
    }

    private static void waitFor(BooleanSupplier condition) {
        // Checks up to 200 times, 20 ms apart (about 4 s), idling between checks; a final check
        // fails the test if the condition never held.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            Screens.idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
