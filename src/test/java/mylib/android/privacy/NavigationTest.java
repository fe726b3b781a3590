/*
 * Checks navigation in PrivacyActivity after unlocking: the drawer's four tabs and their
 * highlight, the title bar's menu button acting as Back on pushed pages, each menu row with Back,
 * and the two-press exit. Before each test the PrivacyManager singleton is cleared, PIN 1234
 * stored and the activity launched locked, so most tests type the PIN first. Drawer open and close
 * only take effect after settleDrawer advances time and forces a draw.
 */
package mylib.android.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The drawer's tabs, the title bar's menu button and Back. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {
    /**
     * Ordered to match the pages array in the drawer test: index i of one pairs with index i of
     * the other.
     */
    private static final int[] TABS = {IdRes.navMenu, IdRes.navList, IdRes.navBlockList, IdRes.navSettings};
    private PrivacyActivity activity;

    @Before
    public void startLocked() {
        ReflectionHelpers.setStaticField(PrivacyManager.class, "instance", null);
        Screens.setPin("1234");
        activity = Screens.launch(null).get();
    }

    @Test
    public void drawerTabsOpenTheirPagesAndHighlightTheChosenTab() {
        // With both a back and a front camera registered, the list tab opens directly; without
        // them it first shows a tip, as the next test checks.
        for (int facing : new int[] {Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT}) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facing;
            ShadowCamera.addCameraInfo(facing, info);
        }
        Screens.typePin(activity, "1234");
        Class<?>[] pages = {PrivacyMenuFragment.class, PrivacyListFragment.class, BlockListFragment.class,
                PrivacySettingsFragment.class};
        // The order 3, 1, 2, 0 visits every tab, starts away from the already-chosen menu tab and
        // ends back on it.
        for (int tab : new int[] {3, 1, 2, 0}) {
            Screens.click(activity, IdRes.menuButton);
            settleDrawer();
            // The drawer must be open after the menu button and closed after a tab click; both
            // checks need the drawer settled.
            assertTrue(activity.drawerLayout.isDrawerOpen(GravityCompat.START));
            Screens.click(activity, TABS[tab]);
            settleDrawer();
            assertFalse(activity.drawerLayout.isDrawerOpen(GravityCompat.START));
            assertTrue(pages[tab].isInstance(visiblePage()));
            for (int i = 0; i < TABS.length; i++) {
                // Only the chosen tab's label has 0xff3f51b5; every other tab has 0xff404040.
                assertEquals(i == tab ? 0xff3f51b5 : 0xff404040, ((TextView) activity.findViewById(TABS[i])
                        .findViewById(IdRes.navLabel)).getCurrentTextColor());
            }
        }
    }

    @Test
    public void withoutTwoCamerasTheIntruderTabFirstShowsATipOnce() {
        Screens.typePin(activity, "1234");
        Screens.click(activity, IdRes.navList);
        // No cameras are registered here, so the tip shows and the page stays on the menu until
        // its positive button is pressed.
        AlertDialog tip = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        assertTrue(visiblePage() instanceof PrivacyMenuFragment);
        tip.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
        assertTrue(visiblePage() instanceof PrivacyListFragment);
        Screens.click(activity, IdRes.navMenu);
        Screens.click(activity, IdRes.navList);
        assertTrue(visiblePage() instanceof PrivacyListFragment);
        // The same dialog object proves the second visit showed no new tip.
        assertTrue(tip == ShadowAlertDialog.getLatestDialog());
    }

    @Test
    public void menuButtonIsBackOnAPushedPage() throws InterruptedException {
        Screens.typePin(activity, "1234");
        Screens.click(activity, R.id.btn_hiddenphoto);
        assertTrue(visiblePage() instanceof HiddenPhotosPage);
        // going back to no page returns at once and leaves the page (a side thread, so a hang fails)
        Thread back = new Thread(() -> activity.navigateBackTo(null));
        // Daemon so a hung thread cannot keep the JVM alive; join waits at most 5000 ms before the
        // liveness check.
        back.setDaemon(true);
        back.start();
        back.join(5000);
        assertFalse(back.isAlive());
        // Going back to null leaves the pushed page in place.
        assertTrue(visiblePage() instanceof HiddenPhotosPage);
        // On a pushed page the menu button returns to the menu and leaves the drawer closed.
        Screens.click(activity, IdRes.menuButton);
        settleDrawer();
        assertTrue(visiblePage() instanceof PrivacyMenuFragment);
        assertFalse(activity.drawerLayout.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void eachMenuRowOpensItsPageAndBackReturnsToTheMenu() {
        Screens.typePin(activity, "1234");
        // Row ids and page classes pair by index.
        int[] rows = {R.id.btn_lockitem, R.id.btn_fakeuninstall, R.id.btn_hiddenphoto, R.id.btn_hiddenvideo};
        Class<?>[] pages = {AppLockFragment.class, NoTitlePage.class, HiddenPhotosPage.class,
                AddVideosFragment.class};
        for (int i = 0; i < rows.length; i++) {
            Screens.click(activity, rows[i]);
            assertTrue(pages[i].isInstance(visiblePage()));
            // Each page must return to the menu before the next row is clicked, since rows live on
            // the menu page.
            activity.onBackPressed();
            Screens.idle();
            assertTrue(visiblePage() instanceof PrivacyMenuFragment);
        }
    }

    @Test
    public void backOnTheRootPageExitsOnlyOnASecondPressWithinASecond() throws InterruptedException {
        Screens.typePin(activity, "1234");
        activity.onBackPressed();
        // The first Back on the root page only shows a toast.
        assertEquals("Press Back again to exit", ShadowToast.getTextOfLatestToast());
        // Sleeping 1100 ms lets the one-second window lapse, so the next press counts as a first
        // press again and only the press after it finishes.
        Thread.sleep(1100);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backOnTheUnlockScreenExits() {
        // On the unlock screen one Back finishes at once, without the toast.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /** The drawer slides on draw passes, which Robolectric makes only when asked. */
    private void settleDrawer() {
        // Advances the looper one second, draws the decor view into a 1x1 bitmap, then runs what
        // that draw posted.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        activity.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        Screens.idle();
    }

    /**
     * Returns the first visible fragment, or null when none is.
     */
    private Fragment visiblePage() {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) {
                return fragment;
            }
        }
        return null;
    }
}
