/*
 * Robolectric tests that reach the library the way Android does: by starting MsgActivity with
 * intents, by sending system broadcasts, and by calling the static Logger. A broadcast is
 * delivered only when ShadowLooper.idleMainLooper() runs the queued work, so the checks after that
 * call see what the receiver did. The logger test first mounts storage and announces the mount,
 * then reads the log folder that FileUtils reports.
 */
package mylib.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.Log;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import mylib.utils.FileUtils;
import mylib.utils.FileUtils.DirType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/** The library's entry points in the started app: MsgActivity, Logger, the system receiver. */
@RunWith(RobolectricTestRunner.class)
public class AppEntryPointsTest {

    /**
     * This is the Application that Robolectric built for the current test, and every intent and
     * broadcast below goes through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void msgActivityShowsHtmlContentAndFinishesWithout() {
        // The content extra is HTML, and the test expects the tags to become spans, so the visible
        // text is "Hi there" with "Hi" in bold.
        Intent intent = new Intent(app, MsgActivity.class).putExtra("content", "<b>Hi</b> there");
        ActivityController<MsgActivity> shown = Robolectric.buildActivity(MsgActivity.class, intent).setup();
        Spanned text = (Spanned) shown.get().messageView.getText();
        assertEquals("Hi there", text.toString());
        assertEquals("Privacy", shown.get().getTitle().toString());
        // The range 0 to 2 covers exactly "Hi", so the first span found there must be the bold
        // one.
        StyleSpan[] bold = text.getSpans(0, 2, StyleSpan.class);
        assertEquals(Typeface.BOLD, bold[0].getStyle());
        assertFalse(shown.get().isFinishing());

        // A new intent that has no content extra makes the running activity finish, and a start
        // with no intent at all does the same.
        shown.newIntent(new Intent(app, MsgActivity.class));
        assertTrue(shown.get().isFinishing());
        assertTrue(Robolectric.buildActivity(MsgActivity.class).setup().get().isFinishing());
    }

    /** Level 4 (R.integer.log_level): errors to logcat and exception.txt, debug to logcat only. */
    @Test
    public void loggerWritesErrorsToExceptionFileAndRollsItOver() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The data is a file: URI of the storage root, like the one the system's own mount
        // broadcast carries.
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                Uri.fromFile(Environment.getExternalStorageDirectory())));
        ShadowLooper.idleMainLooper();
        File logDir = new File(FileUtils.getDirPath(DirType.log));
        File file = new File(logDir, "exception.txt");

        Logger.logError("disk full");
        Logger.logException(new IllegalStateException("bad state"));
        Logger.logDebug("just a note");
        // The exception is expected as its toString, then " :", then CRLF, then tab-indented stack
        // frames that include this test method.
        String written = new String(Files.readAllBytes(file.toPath()));
        assertTrue(written, written.contains(" disk full\n"));
        assertTrue(written, written.contains(" java.lang.IllegalStateException: bad state :\r\n"));
        assertTrue(written, written.contains("\tat mylib.app.AppEntryPointsTest.loggerWritesErrorsToExceptionFileAndRollsItOver("));
        assertFalse(written.contains("just a note"));
        List<Integer> levels = new ArrayList<>();
        // Only the two plain messages are kept, because other entries under this tag would change
        // the list; their levels must come out in the order of the calls.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("peace")) {
            if (item.msg != null && (item.msg.equals("disk full") || item.msg.equals("just a note"))) {
                levels.add(item.type);
            }
        }
        assertEquals(List.of(Log.ERROR, Log.DEBUG), levels);

        // This grows exception.txt to 3145729 bytes without writing to it. The next error is
        // expected to move the whole file into a single .bak and to start exception.txt again with
        // just the new line.
        try (RandomAccessFile big = new RandomAccessFile(file, "rw")) {
            big.setLength(3145729L);
        }
        Logger.logError("after rollover");
        assertTrue(new String(Files.readAllBytes(file.toPath())).endsWith(" after rollover\n"));
        File[] baks = logDir.listFiles((dir, name) -> name.startsWith("logs.txt-") && name.endsWith(".bak"));
        assertEquals(1, baks.length);
        assertEquals(3145729L, baks[0].length());
    }

    @Test
    public void connectivityBroadcastReachesListenersAsOnConnChanged() throws Exception {
        final List<Enum> heard = new ArrayList<>();
        // The listener gets each event the app dispatches, so one connectivity broadcast should
        // add exactly one onConnChanged.
        AndroidApp.instance.addListener(evt -> heard.add(evt));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        assertEquals(List.of(EventHandler.Events.onConnChanged), heard);

        // the main class's method also runs for an event sent with no argument array
        new EventInvoker(EventHandler.Events.onConnChanged, null, Heard.class.getMethod("onConnChanged"), new Heard()).run();
        assertEquals(1, Heard.calls);
    }

    public static class Heard extends EventHandler {
        /**
         * The counter is static because the Heard instance handed to EventInvoker is not kept, so
         * the count has to be read from the class.
         */
        static int calls;

        public void onConnChanged() {
            calls++;
        }
    }
}
