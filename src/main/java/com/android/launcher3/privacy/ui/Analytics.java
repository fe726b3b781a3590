/*
 * Turns usage events into debug log lines: both overloads prefix the name with "event", and the
 * second adds the value after a colon.
 */
package com.android.launcher3.privacy.ui;

import mylib.app.Logger;

/**
 * Records named usage events. The usage-analytics service is not part of the app, so each event
 * goes to the debug log.
 */
public final class Analytics {

    public static void onEvent(String event) {
        Logger.logDebug("event " + event);
    }

    public static void onEvent(String event, String value) {
        Logger.logDebug("event " + event + ": " + value);
    }
}
