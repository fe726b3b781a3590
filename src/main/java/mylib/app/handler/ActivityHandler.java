/*
 * Callbacks for tracking which activities are shown and for reporting when pages start and end.
 */
package mylib.app.handler;

import android.app.Activity;

/**
 * Hears activities coming to and leaving the foreground, and pages starting and ending.
 */
public interface ActivityHandler {

    void add(Activity activity);

    void remove(Activity activity);

    void onPause(Activity activity);

    void onResume(Activity activity);

    void onPageStart(String pageName);

    void onPageEnd(String pageName);
}
