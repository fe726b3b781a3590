/*
 * Runnable posted by the reset-password row of PrivacySettingsFragment. When it runs, it calls
 * resetView on the given UnlockFragment.
 */
package mylib.android.privacy;

final class RefreshFragmentRunnable implements Runnable {
    final PrivacySettingsFragment settingsFragment;
    final UnlockFragment unlockFragment;

    RefreshFragmentRunnable(PrivacySettingsFragment fm, UnlockFragment uf) {
        settingsFragment = fm;
        unlockFragment = uf;
    }

    @Override
    public final void run() {
        unlockFragment.resetView();
    }
}
