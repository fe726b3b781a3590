/*
 * Writes log messages to logcat under one tag and, for errors and exceptions, appends them to
 * exception.txt in the log directory. Each public method reads the threshold from
 * AndroidApp.instance.getLogLevel(), so the application must be created first. Errors and
 * exceptions reach logcat at level 4 or more, warnings and slow-operation notes at 3 or more, and
 * debug lines above 0.
 */
package mylib.app;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

import mylib.utils.FileUtils;
import mylib.utils.FileUtils.DirType;

public final class Logger {

    private static final String TAG = "peace";

    /**
     * Synchronized on the class so concurrent writers don't interleave lines or race the rotation;
     * does nothing when the log directory path is null.
     */
    private static synchronized void appendToFile(String msg, String filename) throws IOException {

        String sdcardPath = FileUtils.getDirPath(DirType.log);


        if (sdcardPath != null) {
            Date date = new Date();
            File fileRoot = new File(sdcardPath + File.separator + filename);
            if (!fileRoot.exists()) {
                fileRoot.createNewFile();
            } else if (fileRoot.length() > 3145728L) {
                String fn = sdcardPath + File.separator + "logs.txt" + new SimpleDateFormat("-MM-dd-kk-mm-ss").format(date) + ".bak";
                fileRoot.renameTo(new File(fn));
            }

            String consoleText = new StringBuffer(date.toString()).append(' ').append(msg).append('\n').toString();
            FileWriter logWriter = new FileWriter(fileRoot, true);
            try {
                logWriter.write(consoleText);
                logWriter.flush();
            } finally {
                logWriter.close();
            }
        }
    }

    private static synchronized void flush() {


    }

    public static void logError(String message) {
        int level = AndroidApp.instance.getLogLevel();
        if (level >= 4) {
            Log.e(TAG, message);
        }
        // Errors reach the file only below level 50, independent of the logcat threshold, e.g.
        // level 10 logs to both and level 60 to logcat only.
        if (level < 50) {
            try {
                appendToFile(message, "exception.txt");
            } catch (IOException e) {
            }
        }
    }

    public static void logException(Throwable e) {
        int logLevel = AndroidApp.instance.getLogLevel();

        if (logLevel >= 4) {
            Log.e(TAG, null, e);
        }
        // Unlike logError, exceptions are written to the file at every level.
        try {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            String date = new Date().toString();
            sw.append("\r\n\r\n " + date + " " + e.toString() + " :\r\n");
            e.printStackTrace(pw);
            appendToFile(sw.toString(), "exception.txt");
        } catch (IOException e2) {
        }
    }

    public static void logDebug(String message) {
        int logLevel = AndroidApp.instance.getLogLevel();
        if (logLevel > 0) {
            Log.d(TAG, message);
        }
        flush();
    }

    public static void logWarning(Throwable e) {
        int logLevel = AndroidApp.instance.getLogLevel();

        if (logLevel >= 3) {
            Log.w(TAG, null, e);
        }
    }

    public static void logSlowOperation(String tag) {
        int logLevel = AndroidApp.instance.getLogLevel();

        if (logLevel >= 3) {
            Log.w(TAG, tag);
        }
        flush();
    }


}
