/*
 * Runnable that makes the given PrivacyManager refresh its lock check when it runs.
 */
package mylib.android.privacy;

final class ManagerRefreshRunnable implements Runnable {
    final PrivacyManager manager;

    ManagerRefreshRunnable(PrivacyManager pm) {
        manager = pm;
    }

    @Override
    public final void run() {
        manager.refreshLockCheck();
    }
}
