/*
 * Default ActivityHandler: add and remove maintain a set of activities, while the pause, resume
 * and page callbacks only write debug lines naming the activity class or the page.
 */
package mylib.app.handler;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;

import mylib.app.Logger;

/**
 * Keeps the activities now in the foreground. Pause, resume and page events are recorded in the
 * debug log.
 */
public class BaseActivityHandler implements ActivityHandler {
    /**
     * A HashSet, so adding the same activity twice keeps one entry; subclasses read it to see what
     * is showing.
     */
    protected final Set<Activity> activities = new HashSet<Activity>();

    @Override
    public void add(Activity activity) {
        activities.add(activity);
    }

    @Override
    public void remove(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onPause(Activity activity) {
        Logger.logDebug("onPause: " + activity.getClass().getName());
    }

    @Override
    public void onResume(Activity activity) {
        Logger.logDebug("onResume: " + activity.getClass().getName());
    }

    @Override
    public void onPageStart(String pageName) {
        Logger.logDebug("onPageStart: " + pageName);
    }

    @Override
    public void onPageEnd(String pageName) {
        Logger.logDebug("onPageEnd: " + pageName);
    }
}
