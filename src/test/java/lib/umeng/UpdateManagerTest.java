/*
 * Each test starts a local HTTP server that answers update checks with a version one above the
 * installed one and serves a small apk. It then resets the update and settings singletons and runs
 * the start-up handling once. The tests simulate Wi-Fi connections through the connectivity
 * broadcast and poll the main looper until the background check or download shows its result:
 * saved update info, a notification, or nothing left in the download directory. Counters on the
 * server record how many checks and downloads took place.
 */
package lib.umeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import mylib.utils.FileUtils;
import mylib.utils.FileUtils.DirType;
import mylib.utils.Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * Self-update against an update server on 127.0.0.1 that serves a newer version of this
 * package and its apk. The app starts on a mobile network, so it asks nothing then.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {

    // its md5 begins with 0
    private final byte[] apk = "apk 12".getBytes(StandardCharsets.UTF_8);
    /**
     * The server's handlers update these on another thread than the test, so they are atomic;
     * servedMd5 is volatile for the same reason.
     */
    private final AtomicInteger checks = new AtomicInteger();
    private final AtomicInteger downloads = new AtomicInteger();
    private volatile String servedMd5;
    private HttpServer server;
    private Application app;
    private NotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        notifications = app.getSystemService(NotificationManager.class);
        final String packageName = app.getPackageName();
        final int installed = app.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        // Port 0 lets the system pick a free port, which is read back on the next line to build
        // the base URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        final String base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/update", exchange -> {
            checks.incrementAndGet();
            // A request without this package's name gets a 404 with no body.
            if (!exchange.getRequestURI().getQuery().contains("package=" + packageName)) {
                respond(exchange, 404, new byte[0]);
                return;
            }
            // version_code is installed + 1, so the offer is always newer; new_md5 is read on each
            // request, so every test sets servedMd5 before its first check.
            String json = "{\"version_code\": " + (installed + 1) + ", \"version\": \"2.0\", \"update_log\": \"fixes\","
                    + " \"path\": \"" + base + "/app.apk\", \"new_md5\": \"" + servedMd5 + "\"}";
            respond(exchange, 200, json.getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/app.apk", exchange -> {
            downloads.incrementAndGet();
            respond(exchange, 200, apk);
        });
        server.start();
        System.setProperty("umeng.update.url", base + "/update");
        // Marking storage mounted and sending the mount broadcast makes SystemEventReceiver rerun
        // the directory setup before any download starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED));
        // Robolectric keeps the app's classes between tests: this test's start gets fresh singletons
        ReflectionHelpers.setStaticField(UpdateManager.class, "instance", null);
        ReflectionHelpers.setStaticField(Settings.class, "instance", null);
        UpdateManager.getInstance().handleDownloadedUpdate(app);
        ShadowLooper.idleMainLooper();
    }

    @After
    public void tearDown() {
        // Clearing the property and stopping the server leaves nothing behind for the next test.
        System.clearProperty("umeng.update.url");
        server.stop(0);
    }

    @Test
    public void newVersionFoundOnWifiIsDownloadedAndOfferedAtNextStart() throws Exception {
        servedMd5 = md5(apk);
        connectToWifi();
        // Waits until the check's result is saved; by then exactly one check has reached the
        // server.
        await(() -> UpdateInfo.loadSavedInfo() != null);
        assertEquals(1, checks.get());

        // what the next start of the app does
        UpdateManager.getInstance().handleDownloadedUpdate(app);
        await(() -> shadowOf(notifications).size() == 1);
        File downloaded = UpdateManager.getInstance().getDownloadedApk();
        assertNotNull(downloaded);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        // The notification opens the downloaded file: its intent's data is that file's URI.
        assertEquals(Uri.fromFile(downloaded), shadowOf(notification.contentIntent).getSavedIntent().getData());
        assertNotNull(notification.getSmallIcon());

        // the same day a Wi-Fi change asks nothing; a day after the last answer it asks again
        connectToWifi();
        // 86400000 ms is one day; the extra 60000 ms puts the last answer one minute past it.
        Settings.getInstance().putLong("sLastUpdateTime", System.currentTimeMillis() - 86400000L - 60000L);
        connectToWifi();
        // The sleep gives any late check time to arrive. A count of exactly 2 shows the same-day
        // change sent no check and the later change sent only one.
        await(() -> checks.get() >= 2);
        Thread.sleep(200);
        assertEquals(2, checks.get());
    }

    @Test
    public void apkWithWrongMd5LeavesNoApkAndNoNotification() throws Exception {
        servedMd5 = md5("another apk".getBytes(StandardCharsets.UTF_8));
        connectToWifi();
        await(() -> UpdateInfo.loadSavedInfo() != null);

        UpdateManager.getInstance().handleDownloadedUpdate(app);
        // Waits for the download task to be cleared before inspecting what it left behind.
        await(() -> UpdateManager.getInstance().pendingTask == null);
        assertEquals(1, downloads.get());
        assertNull(UpdateManager.getInstance().getDownloadedApk());
        // After a mismatch, neither a finished .apk nor a partial .tmp file may remain.
        File[] left = new File(FileUtils.getDirPath(DirType.download)).listFiles(
                f -> f.getName().endsWith(".apk") || f.getName().endsWith(".tmp"));
        assertEquals(0, left.length);
        assertEquals(0, shadowOf(notifications).size());
    }

    private void connectToWifi() {
        // Makes a connected Wi-Fi network active, then sends the connectivity broadcast that
        // SystemEventReceiver turns into an onConnChanged event; idling runs the receivers.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(wifi);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
    }

    // the update check and the download run on their own threads and report on the main looper
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Waits up to 10 s, checking every 20 ms; each round idles the main looper first so that
        // posted results are handled.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    // 32 hex digits, as the server gives it
    private static String md5(byte[] bytes) throws Exception {
        // BigInteger drops leading zero bytes, so %032x pads the hex back to 32 digits: a digest
        // starting with byte 0x0a gives 0a..., not a....
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
    }

    private static void respond(HttpExchange exchange, int code, byte[] body) throws IOException {
        // A length of -1 tells HttpServer there is no body; 0 would mean a chunked body of any
        // length.
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
