/*
 * Runnable that calls updateHint on the given page when it runs, so the call can be posted for
 * later.
 */
package mylib.android.privacy;

final class PinScreenReloadRunnable implements Runnable {
    final BasePrivacyPage pinScreen;

    PinScreenReloadRunnable(BasePrivacyPage ps) {
        pinScreen = ps;
    }

    @Override
    public final void run() {
        pinScreen.updateHint();
    }

}
