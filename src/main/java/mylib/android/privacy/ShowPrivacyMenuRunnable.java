package mylib.android.privacy;

import mylib.utils.SystemUtils;

/**
 * Posted by PrivacyMenuFragment.configureActivity; when run, it hides the soft keyboard for the
 * stored activity.
 */
final class ShowPrivacyMenuRunnable implements Runnable {
    final PrivacyMenuFragment menuFragment;
    final PrivacyActivity activity;

    ShowPrivacyMenuRunnable(PrivacyMenuFragment fragment, PrivacyActivity activity) {
        this.menuFragment = fragment;
        this.activity = activity;
    }

    @Override
    public final void run() {
        SystemUtils.hideKeyboard(this.activity);
    }
}
