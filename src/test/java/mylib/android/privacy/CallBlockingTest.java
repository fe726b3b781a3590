/*
 * Checks what happens when a listed number rings: the call is ended, saved to the blocked-call
 * list with its name, and announced by a notification whose tap opens the block list only after
 * the PIN is typed. An unlisted number, or any number once the list is switched off, is left
 * alone. The custom runner and the PhoneService shadow give TelephonyManager a phone service that
 * counts ended calls in a static field. Before each test the counter and the database are reset,
 * the manager is replaced only when it is bound to another test's TelephonyManager, and 5550100 is
 * listed as Dan.
 */
package mylib.android.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.internal.telephony.ITelephony;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.util.ReflectionHelpers;

import mylib.android.privacy.applist.ContactRecord;
import mylib.android.privacy.cache.ContactPhoto;
import mylib.android.privacy.cache.PrivacyDatabase;

/** Ringing calls from listed numbers, with the test standing in for the device's phone service. */
@RunWith(CallBlockingTest.PhoneServiceRunner.class)
@Config(shadows = CallBlockingTest.PhoneService.class)
public class CallBlockingTest {

    /** Keeps the project's own ITelephony (with endCall) rather than android-all's in the sandbox. */
    public static class PhoneServiceRunner extends RobolectricTestRunner {
        public PhoneServiceRunner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            // Starts from the configuration the base runner would use and adds only the one class
            // exclusion.
            return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                    .doNotAcquireClass("com.android.internal.telephony.ITelephony").build();
        }
    }

    /** The phone service TelephonyManager hands out; it counts the calls it ends. */
    @Implements(TelephonyManager.class)
    public static class PhoneService extends ShadowTelephonyManager {
        static int endedCalls;

        @Implementation
        protected static ITelephony getITelephony() {
            // Each getITelephony returns a new stub whose one method increments the static counter
            // and returns true, since the count is at least 1 after the increment.
            return () -> ++endedCalls > 0;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Each test instance fetches the TelephonyManager from the current application; listNumber
     * compares it with the one the manager holds.
     */
    private final TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);

    @Before
    public void listNumber() {
        // The counter is static and would otherwise carry counts across tests.
        PhoneService.endedCalls = 0;
        ReflectionHelpers.setStaticField(PrivacyDatabase.class, "instance", null);
        // A manager left from an earlier test listens to that test's phone.
        if (PrivacyManager.getInstance().telephonyManager != phone) {
            ReflectionHelpers.setStaticField(PrivacyManager.class, "instance", null);
        }
        Screens.setPin("1234");
        ContactPhoto listed = new ContactPhoto();
        listed.number = "5550100";
        listed.displayName = "Dan";
        PrivacyDatabase.getInstance().replaceBlockedNumber(listed);
    }

    private void ring(String number) {
        // Setting the shadow's call state with an incoming number notifies the phone listeners,
        // and idling runs whatever they post to the main looper.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, number);
        Screens.idle();
    }

    @Test
    public void listedCallIsEndedRecordedAndAnnounced() {
        ring("5550100");
        // A single ring must end the call exactly once.
        assertEquals(1, PhoneService.endedCalls);
        ContactRecord call = (ContactRecord) PrivacyDatabase.getInstance().listBlockedCalls().get(0);
        assertEquals("5550100 Dan", call.number + " " + call.displayName);

        // The notification is looked up by the fixed id the app posts it under; its RemoteViews
        // are inflated into a throwaway FrameLayout so the number and the click target can be read
        // as ordinary views.
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(52636365);
        View view = shown.contentView.apply(app, new FrameLayout(app));
        assertEquals("5550100", ((TextView) view.findViewById(R.id.blocked_number)).getText().toString());
        // Clicking the root must start an activity; its intent is captured and used to build a
        // fresh PrivacyActivity.
        view.findViewById(R.id.notify_root).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        PrivacyActivity activity = Robolectric.buildActivity(PrivacyActivity.class, open).setup().get();
        Screens.idle();
        // Until the PIN is typed the block-list fragment has not been added; once the PIN is in,
        // the fragment must be visible.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(BlockListFragment.class.getName()));
        Screens.typePin(activity, "1234");
        assertTrue(activity.getSupportFragmentManager()
                .findFragmentByTag(BlockListFragment.class.getName()).isVisible());
    }

    @Test
    public void unlistedNumberAndSwitchedOffListAreLeftAlone() {
        // Rings an unlisted number first, then switches the list off and rings the listed one, so
        // each condition on its own must keep the call from being ended, recorded or announced.
        ring("5550199");
        PrivacyManager.getInstance().setBlackListEnabled(false);
        ring("5550100");
        assertEquals(0, PhoneService.endedCalls);
        assertTrue(PrivacyDatabase.getInstance().listBlockedCalls().isEmpty());
        assertNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(52636365));
    }
}
