/*
 * Network helpers: they report the active connection type and download a URL over HTTP GET into a
 * caller's stream. Any status other than 200 becomes an HttpStatusException, and the input and
 * connection are closed whatever happens.
 */
package mylib.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import mylib.app.AndroidApp;
import mylib.app.Logger;

public final class NetworkUtils {

    public enum HttpMethod {
        get,
        post,
        put
    }

    public static final String[] baseUrls = new String[]{
            "http://api.vendor.example",
    };

    public static int getNetworkType() {

        ConnectivityManager man = (ConnectivityManager) AndroidApp.instance.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = man.getActiveNetworkInfo();

        // The ConnectivityManager type constant of the active network, or -1 when there is none.
        return info != null ? info.getType() : -1;
    }

    public static void download(String url, OutputStream os) throws IOException {

        URLConnection connection = new URL(url).openConnection();

        // URLs whose scheme does not open an HTTP connection, such as file: ones, fail here before
        // any request.
        if (!(connection instanceof HttpURLConnection)) {

            throw new IOException("Bad connection type: " + url + " -> " + connection);

        }

        HttpURLConnection connectionImpl = (HttpURLConnection) connection;
        connectionImpl.setRequestMethod(HttpMethod.get.name().toUpperCase());
		connection.setDoInput(true);
		connection.connect();

        // Exactly 200 counts as success. Any other code, including other 2xx ones, disconnects and
        // throws with that code.
        int statusCode = connectionImpl.getResponseCode();

        if (statusCode != 200) {

            connectionImpl.disconnect();
            throw new HttpStatusException(statusCode);

        }

        InputStream in = connection.getInputStream();

        // With a null os the body is never read, but the stream is still closed below, also when
        // the copy fails.
        try {

            if (os != null) {

                connection.getContentLength();
                byte[] buffer = new byte[8192];
                int bytesRead;

                // Copies in 8 KB chunks until read returns -1 at the end of the body. os is
                // written to but neither flushed nor closed here.
                while ((bytesRead = in.read(buffer)) > 0) {

                    os.write(buffer, 0, bytesRead);

                }
            }
        } finally {

            in.close();

            try {

                // A failed disconnect is only logged, so it hides no error of the copy.
                connectionImpl.disconnect();

            } catch (Exception error) {

                Logger.logException(error);

            }
        }
    }
}
