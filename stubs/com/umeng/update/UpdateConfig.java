// Stand-in for the Umeng update SDK's UpdateConfig, written for this project from its callers
// (lib.umeng.UpdateManager); it is not the vendor's code. It holds the debug switch and the
// address of the update server, a setting that points at this machine.
package com.umeng.update;

public class UpdateConfig {

    /** System property that names the update server; by default a server on this machine. */
    static final String URL_PROPERTY = "umeng.update.url";
    static final String DEFAULT_URL = "http://127.0.0.1:8080/update";

    static boolean debug = false;

    public static void setDebug(boolean debug) {
        UpdateConfig.debug = debug;
    }

    static String getUpdateUrl() {
        return System.getProperty(URL_PROPERTY, DEFAULT_URL);
    }
}
