/*
 * Checks the three on/off rows of the settings page. Clicking a row flips only its own flag, each
 * row's text and icon follow that flag, and the flags are read back by a fresh PrivacyManager.
 * ROWS ties each row to its status text, icon and label ids. assertRow builds the expected text
 * from the label and the on or off format.
 */
package mylib.android.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SettingsTogglesTest {
    /** Toggle row, its text, its icon, its label. */
    private static final int[][] ROWS = {
            {IdRes.blackListRow, IdRes.firstStatusText, IdRes.firstStatusIcon, StringRes.blackListLabel},
            {IdRes.blackNotifyRow, IdRes.secondStatusText, IdRes.secondStatusIcon, StringRes.blackNotifyLabel},
            {IdRes.snoopRow, IdRes.thirdStatusText, IdRes.thirdStatusIcon, StringRes.snoopLabel},
    };

    @Before
    public void freshManager() {
        ReflectionHelpers.setStaticField(PrivacyManager.class, "instance", null);
    }

    @Test
    public void eachRowFlipsItsOwnFlagAndTheFlagsSurviveARestart() {
        Screens.setPin("1234");
        PrivacyActivity activity = openSettings();
        // The flags start on: after row i is clicked, rows 0 to i read off and later rows still
        // read on, e.g. after i = 0 only row 0 is off.
        for (int i = 0; i < ROWS.length; i++) {
            Screens.click(activity, ROWS[i][0]);
            for (int j = 0; j < ROWS.length; j++) {
                assertRow(activity, ROWS[j], j > i);
            }
        }
        PrivacyManager pm = PrivacyManager.getInstance();
        // After all three clicks every flag is off in the manager too.
        assertFalse(pm.isBlackListEnabled() || pm.isBlackNotifyEnabled() || pm.isSnoopEnabled());

        // A restart builds a new PrivacyManager, which reads the stored flags back.
        activity.finish();
        // The same reset as before each test, so the next launch reads flags from storage.
        freshManager();
        activity = openSettings();
        for (int[] row : ROWS) {
            assertRow(activity, row, false);
        }
    }

    /**
     * Requires a stored PIN of 1234: launches locked, unlocks, then opens the settings tab.
     */
    private static PrivacyActivity openSettings() {
        PrivacyActivity activity = Screens.launch(null).get();
        Screens.typePin(activity, "1234");
        Screens.click(activity, IdRes.navSettings);
        return activity;
    }

    private static void assertRow(PrivacyActivity activity, int[] row, boolean on) {
        String label = activity.getString(row[3]);
        // Fills the label into the on or off format; the icon must come from the matching drawable
        // resource.
        String text = activity.getString(on ? StringRes.statusOnFormat : StringRes.statusOffFormat, label);
        assertEquals(text, ((TextView) activity.findViewById(row[1])).getText().toString());
        ImageView icon = (ImageView) activity.findViewById(row[2]);
        assertEquals(on ? DrawableRes.statusOn : DrawableRes.statusOff,
                shadowOf(icon.getDrawable()).getCreatedFromResId());
    }
}
