// Stand-in for the Umeng update SDK's UmengUpdateAgent, written for this project from its caller
// (lib.umeng.UpdateManager); it is not the vendor's code. update(Context) asks the update server
// named by UpdateConfig for the newest version of the calling package, with a GET of
// <url>?package=<name>&version_code=<installed code>, whose answer is a JSON version description:
// {"version_code": int, "version": "...", "update_log": "...", "path": "<apk url>", "new_md5": "..."}.
// The listener hears on the main thread: 0 with the response when the served version code is
// higher than the installed one, 1 when it is not, 2 when only Wi-Fi is allowed and the device is
// not on Wi-Fi, 3 when the server could not be asked or gave no usable answer.
package com.umeng.update;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class UmengUpdateAgent {

    static final int STATUS_NEW_VERSION = 0;
    static final int STATUS_NO_NEW_VERSION = 1;
    static final int STATUS_NO_WIFI = 2;
    static final int STATUS_FAILED = 3;

    private static final String TAG = "UmengUpdateAgent";

    private static boolean updateOnlyWifi = true;
    private static UmengUpdateListener listener;

    // This stand-in takes no check settings from the manifest, serves whole packages only and
    // never shows a dialog of its own, so these three settings change nothing.
    public static void setUpdateCheckConfig(boolean check) {
    }

    public static void setDeltaUpdate(boolean delta) {
    }

    public static void setUpdateOnlyWifi(boolean onlyWifi) {
        updateOnlyWifi = onlyWifi;
    }

    public static void setUpdateAutoPopup(boolean autoPopup) {
    }

    public static void setUpdateListener(UmengUpdateListener updateListener) {
        listener = updateListener;
    }

    public static void update(Context context) {
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        final Handler main = new Handler(Looper.getMainLooper());
        if (updateOnlyWifi && !onWifi(app)) {
            report(main, STATUS_NO_WIFI, null);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                int status = STATUS_FAILED;
                UpdateResponse response = null;
                try {
                    String packageName = app.getPackageName();
                    int installed = app.getPackageManager().getPackageInfo(packageName, 0).versionCode;
                    String url = UpdateConfig.getUpdateUrl() + "?package=" + URLEncoder.encode(packageName, "UTF-8")
                            + "&version_code=" + installed;
                    JSONObject json = new JSONObject(get(url));
                    if (json.getInt("version_code") > installed) {
                        response = new UpdateResponse(json.getString("path"), json.optString("update_log", ""),
                                json.optString("version", ""), json.getString("new_md5"));
                        status = STATUS_NEW_VERSION;
                    } else {
                        status = STATUS_NO_NEW_VERSION;
                    }
                } catch (Exception e) {
                    if (UpdateConfig.debug) {
                        Log.w(TAG, "update check failed", e);
                    }
                }
                report(main, status, response);
            }
        }, TAG).start();
    }

    private static boolean onWifi(Context context) {
        ConnectivityManager man = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = man.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static String get(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new Exception("update server answered " + code);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    private static void report(Handler main, final int status, final UpdateResponse response) {
        if (UpdateConfig.debug) {
            Log.d(TAG, "update status " + status);
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                UmengUpdateListener l = listener;
                if (l != null) {
                    l.onUpdateReturned(status, response);
                }
            }
        });
    }
}
