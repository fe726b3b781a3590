/*
 * Gives the screen tests one way to store a PIN, launch PrivacyActivity, press PIN keys and click
 * views. Each launch and click drains the main looper, so posted work has run before the test
 * checks anything. The only state is the key id table.
 */
package mylib.android.privacy;

import android.content.Intent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** Drives the app's screens as a user does: launch, PIN keys, clicks. Shared by the screen tests. */
final class Screens {
    /**
     * Index d holds digit d's key id, so typePin maps character c to KEYS[c - '0'].
     */
    private static final int[] KEYS = {IdRes.key0, IdRes.key1, IdRes.key2, IdRes.key3, IdRes.key4,
            IdRes.key5, IdRes.key6, IdRes.key7, IdRes.key8, IdRes.key9};

    private Screens() {
    }

    /** Stores a PIN (and question) as a finished first start would. */
    static void setPin(String pin) {
        // Also stores question 0 with answer "answer", which the lock tests rely on.
        PrivacyManager.getInstance().setPassword(true, pin);
        PrivacyManager.getInstance().saveQuestion(0, "answer");
    }

    /** Starts PrivacyActivity with the given request type, or as the launcher does for null. */
    static ActivityController<PrivacyActivity> launch(Integer passReqType) {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // Without a request type the intent stays a plain launcher start.
        if (passReqType != null) {
            intent.putExtra(PrivacyActivity.sKeyPassReqType, passReqType.intValue());
        }
        ActivityController<PrivacyActivity> controller =
                Robolectric.buildActivity(PrivacyActivity.class, intent).setup();
        idle();
        return controller;
    }

    /** Types digits on the PIN pad of the activity's current screen. */
    static void typePin(PrivacyActivity activity, String digits) {
        for (char c : digits.toCharArray()) {
            // A non-digit character gives an index outside 0 to 9 and throws.
            click(activity, KEYS[c - '0']);
        }
    }

    /** Clicks the visible view with this id. */
    static void click(PrivacyActivity activity, int id) {
        // A missing id leaves view null and the click throws.
        View view = activity.findViewById(id);
        view.performClick();
        idle();
    }

    static void idle() {
        // Runs tasks due now on the main looper without advancing its clock.
        ShadowLooper.idleMainLooper();
    }
}
