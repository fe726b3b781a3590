/*
 * Drives PrivacyActivity's PIN lock end to end under Robolectric. It covers four flows: setting a
 * PIN and security question on first start, unlocking with a stored PIN, recovering through the
 * question, and changing or resetting both from settings. Before each test the PrivacyManager
 * singleton is cleared, so one test's stored state cannot leak into the next. Each test then
 * launches and operates the screens through the shared Screens helper. The private helpers choose
 * a question from its popup, submit an answer, confirm the menu page is up, find the visible
 * fragment and read view text.
 */
package mylib.android.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The lock screen: first start, later starts, forgotten PIN, change and reset in settings. */
@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {
    /**
     * Each test sets this by launching; the private helpers read views from it, so they may only
     * run after a launch.
     */
    private PrivacyActivity activity;

    @Before
    public void freshManager() {
        // Clearing the static instance field means the next PrivacyManager.getInstance call does
        // not return a manager left over from an earlier test.
        ReflectionHelpers.setStaticField(PrivacyManager.class, "instance", null);
    }

    @Test
    public void firstStartSetsPinThenQuestionAndAnswer() {
        // With no PIN stored, a plain launcher start opens PIN setup.
        activity = Screens.launch(null).get();
        assertEquals("Set a 4-digit PIN", text(IdRes.au));
        Screens.typePin(activity, "1234");
        assertEquals("Enter the same PIN again", text(IdRes.au));
        Screens.typePin(activity, "9999");
        assertEquals("The PINs do not match. Try again.", text(IdRes.au));
        // The mismatch message goes back to the first prompt only after a delay, so the main
        // looper is advanced one second before checking.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("Set a 4-digit PIN", text(IdRes.au));
        Screens.typePin(activity, "5678");
        Screens.typePin(activity, "5678");

        // The question is chosen only after both PIN entries match, and nothing is saved yet, as
        // the null checks below show.
        chooseQuestion(2);
        // An empty answer and a 13-character answer both fall outside the 1-to-12 range, so each
        // is rejected with the same error.
        for (String bad : new String[] {"", "1234567890123"}) {
            answer(bad);
            assertEquals("The answer must have 1 to 12 characters", text(IdRes.errorText));
        }
        PrivacyManager manager = PrivacyManager.getInstance();
        assertNull(manager.digitPassword);
        assertNull(manager.question);
        // Exactly 12 characters is the upper bound and is accepted; PIN, question index and answer
        // are then saved together.
        answer("123456789012");
        assertEquals("5678", manager.digitPassword);
        assertEquals(2, manager.questionId);
        // The field named question holds the answer text.
        assertEquals("123456789012", manager.question);
        assertMenuShown();
    }

    @Test
    public void laterStartAsksForThePin() {
        Screens.setPin("1234");
        activity = Screens.launch(null).get();
        assertEquals("Enter your PIN", text(IdRes.au));
        // Three digits leave the prompt unchanged and show three characters; the fourth key press
        // submits.
        Screens.typePin(activity, "123");
        assertEquals("Enter your PIN", text(IdRes.au));
        assertEquals(3, text(IdRes.passwordView).length());
        // The fourth digit makes 1235, which does not match the stored 1234, so the field empties
        // and an animation starts on it.
        activity.findViewById(IdRes.key5).performClick();
        assertEquals("Wrong password", text(IdRes.au));
        assertEquals("", text(IdRes.passwordView));
        assertNotNull(activity.findViewById(IdRes.passwordView).getAnimation());
        // The wrong-password state is let run before the right PIN is typed.
        Screens.idle();
        Screens.typePin(activity, "1234");
        assertMenuShown();
    }

    @Test
    public void forgottenPinIsAnsweredByTheQuestion() {
        Screens.setPin("1234");
        activity = Screens.launch(null).get();
        // The lookup is scoped to the fragment container so the view with that id inside the
        // current page is clicked; the answer field then starts empty.
        activity.findViewById(IdRes.fragmentContainer).findViewById(IdRes.A).performClick();
        assertEquals("", text(IdRes.answerInput));
        chooseQuestion(1);
        // Screens.setPin stored question 0 with answer "answer", so the same answer under question
        // 1 fails with a toast.
        answer("answer");
        assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
        chooseQuestion(0);
        answer("answer");
        assertMenuShown();
        // After unlocking, the question screen is gone, so its anchor view no longer exists.
        assertNull(activity.findViewById(IdRes.questionAnchor));
    }

    @Test
    public void settingsChangeAndResetThePassword() {
        Screens.setPin("1234");
        activity = Screens.launch(null).get();
        Screens.typePin(activity, "1234");
        Screens.click(activity, IdRes.navSettings);
        Screens.click(activity, IdRes.passwordRow);
        assertEquals("Enter a new 4-digit PIN", text(IdRes.au));
        Screens.typePin(activity, "4321");
        assertEquals("Enter the new PIN again", text(IdRes.au));
        Screens.typePin(activity, "4321");
        // A changed PIN is asked for twice and, once both match, stored and followed by a return
        // to the settings page.
        assertEquals("4321", PrivacyManager.getInstance().digitPassword);
        assertTrue(visiblePage() instanceof PrivacySettingsFragment);

        Screens.click(activity, IdRes.resetPasswordRow);
        // Unlike the forgotten-PIN path, reset prefills the stored answer.
        assertEquals("answer", text(IdRes.answerInput));
        chooseQuestion(3);
        answer("blue");
        assertEquals(3, PrivacyManager.getInstance().questionId);
        assertEquals("blue", PrivacyManager.getInstance().question);
        // Reset replaces question and answer but keeps the PIN set just before.
        assertEquals("4321", PrivacyManager.getInstance().digitPassword);
        assertMenuShown();
    }

    /**
     * Opens the question popup, clicks the row at index, counted from 0 among the popup's rows,
     * and checks that row's text was copied into questionText.
     */
    private void chooseQuestion(int index) {
        Screens.click(activity, IdRes.questionAnchor);
        // The popup is not in the activity's view tree, so it is reached through the application
        // shadow's latest popup window.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewGroup rows = popup.getContentView().findViewById(IdRes.optionsContainer);
        rows.getChildAt(index).performClick();
        Screens.idle();
        assertEquals(((TextView) rows.getChildAt(index)).getText(), text(IdRes.questionText));
    }

    /**
     * Sets the answer field's text directly rather than typing keys, then confirms.
     */
    private void answer(String text) {
        ((TextView) activity.findViewById(IdRes.answerInput)).setText(text);
        Screens.click(activity, IdRes.confirmButton);
    }

    /**
     * The menu counts as shown when the title reads Privacy, the visible fragment is
     * PrivacyMenuFragment and the menu tab label has the chosen-tab color.
     */
    private void assertMenuShown() {
        assertEquals("Privacy", text(IdRes.title));
        assertTrue(visiblePage() instanceof PrivacyMenuFragment);
        assertEquals(0xff3f51b5, ((TextView) activity.findViewById(IdRes.navMenu)
                .findViewById(IdRes.navLabel)).getCurrentTextColor());
    }

    /**
     * Returns the first visible fragment, or null when none is; the tests expect only one page
     * visible at a time.
     */
    private Fragment visiblePage() {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) {
                return fragment;
            }
        }
        return null;
    }

    /**
     * Throws if the id is missing or the view is not a TextView.
     */
    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
