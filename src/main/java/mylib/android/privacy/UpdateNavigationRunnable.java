package mylib.android.privacy;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

final class UpdateNavigationRunnable implements Runnable {
    final PrivacyActivity activity;

    UpdateNavigationRunnable(PrivacyActivity activity) {
        this.activity = activity;
    }

    /**
     * Two or more back stack entries lock the drawer and show the up icon. One entry depends on
     * the first fragment. Zero hides the button. The click listener is set again on every run.
     */
    public final void run() {
        // Updates the menu button and the drawer lock from the back stack depth.
        FragmentManager fm = activity.getSupportFragmentManager();
        int count = fm.getBackStackEntryCount();
        activity.menuButton.setOnClickListener(activity);

        if (count >= 2) {
            // Drill-down mode.
            activity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            activity.menuButton.setImageResource(DrawableRes.upIcon);
            activity.menuButton.setVisibility(View.VISIBLE);
        } else if (count == 1) {
            // Top level mode.
            Fragment frag = (Fragment) fm.getFragments().get(0);
            // An unlock screen as the only entry keeps the drawer closed, so the menu cannot
            // bypass it.
            if (frag instanceof UnlockFragment) {
                // The unlock screen keeps the drawer locked.
                activity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                activity.menuButton.setImageResource(DrawableRes.upIcon);
            } else {
                activity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                activity.menuButton.setImageResource(DrawableRes.menuIcon);
            }

            // Keeps the title button visible in top level mode.
            activity.menuButton.setVisibility(View.VISIBLE);
        } else {
            activity.menuButton.setVisibility(View.GONE);
        }
    }
}
