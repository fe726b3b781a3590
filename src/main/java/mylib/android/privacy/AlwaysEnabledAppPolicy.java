/*
 * An AppPolicy that reports itself enabled in every case and holds the TheApp it was built with.
 */
package mylib.android.privacy;

import mylib.app.policy.AppPolicy;

final class AlwaysEnabledAppPolicy extends AppPolicy {
    final TheApp app;

    AlwaysEnabledAppPolicy(TheApp app) {
        this.app = app;
    }

    @Override
    public final boolean isEnabled() {
        return true;
    }
}
