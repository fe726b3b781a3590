/*
 * Robolectric tests of the utils package through its static calls and the app's storage broadcast.
 * They cover the folder tree built after a mount, the theme chosen on an old API level, objects
 * stored by name, and HTTP download against a local server. The tests change state for the whole
 * process, namely the storage state and Build.VERSION.SDK_INT, so the SDK level is put back in a
 * finally block.
 */
package mylib.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

import mylib.utils.FileUtils.DirType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** FileUtils, NetworkUtils and SystemUtils as the started app uses them. */
@RunWith(RobolectricTestRunner.class)
public class UtilsEntryPointsTest {

    /** A media-mount broadcast (file: data, as Android sends it) makes the app build its tree. */
    @Test
    public void mountedStorageGetsTheAppTreeWithNomediaBesidePic() {
        // The state is set before the broadcast so that the receiver sees mounted storage. Idling
        // the main looper then delivers the broadcast.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File storage = Environment.getExternalStorageDirectory();
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(storage)));
        ShadowLooper.idleMainLooper();

        // The home folder is the package name under the storage root, and getDirPath returns it
        // with a trailing separator.
        File home = new File(storage, RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(home.getAbsolutePath() + File.separator, FileUtils.getDirPath(DirType.home));
        // Only pic lacks .nomedia, so media scanners index its images. The other folders carry the
        // file, and scanners skip them.
        assertFalse(new File(home, "pic/.nomedia").exists());
        assertTrue(new File(home, "pic").isDirectory());
        for (String dir : new String[]{"file", "log", "tmp", "snd", "download"}) {
            assertTrue(dir, new File(home, dir + "/.nomedia").exists());
        }
    }

    /** API 10 has no Holo themes: a main window there gets the legacy light theme. */
    @Test
    public void apiLevel10GetsTheLegacyTheme() {
        // The activity is only built, not created. The shadow reports the theme resource that
        // applyTheme passed to setTheme.
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is a static final field, so it is overwritten by reflection, and the real level
        // is restored even if applyTheme throws.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 10);
        try {
            SystemUtils.applyTheme(activity, true);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertEquals(android.R.style.Theme_Light_NoTitleBar, (int) shadowOf(activity).callGetThemeResId());
    }

    @Test
    public void savedObjectLoadsBackOnlyAsItsTypeUntilDeleted() {
        ArrayList<String> value = new ArrayList<>(Arrays.asList("a", "b"));
        FileUtils.saveObject("list", value);
        // Loading the object under its own type gives an equal list. Asking for another type gives
        // null rather than a ClassCastException, and after deleteObject the name gives null.
        assertEquals(value, FileUtils.loadObject("list", ArrayList.class));
        assertNull(FileUtils.loadObject("list", String.class));
        FileUtils.deleteObject("list");
        assertNull(FileUtils.loadObject("list", ArrayList.class));
    }

    @Test
    public void downloadCopiesAnOkBodyAndThrowsTheStatusOtherwise() throws Exception {
        final byte[] body = "payload".getBytes(StandardCharsets.UTF_8);
        // Port 0 lets the system choose a free port, which is read back when the base URL is
        // built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            boolean ok = exchange.getRequestURI().getPath().equals("/ok");
            // A length of -1 sends the 404 with no body.
            exchange.sendResponseHeaders(ok ? 200 : 404, ok ? body.length : -1);
            if (ok) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            NetworkUtils.download(base + "/ok", out);
            assertArrayEquals(body, out.toByteArray());
            try {
                // The test expects any status other than 200 to surface as an HttpStatusException
                // that carries the code.
                NetworkUtils.download(base + "/missing", new ByteArrayOutputStream());
                fail("a 404 was accepted");
            } catch (HttpStatusException e) {
                assertEquals(404, e.statusCode);
            }
        } finally {
            server.stop(0);
        }
    }
}
