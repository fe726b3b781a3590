package mylib.android.privacy;

import mylib.app.policy.AppPolicy;

final class AlwaysEnabledAppPolicy extends AppPolicy {
    final TheApp app;

    AlwaysEnabledAppPolicy(TheApp app2) {
        app = app2;
    }

    @Override
    public final boolean isEnabled() {
        return true;
    }
}
