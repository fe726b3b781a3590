/*
 * Asks the system to kill the background processes of the package name held in PrivacySession.
 */
package mylib.android.privacy;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

final class KillProcessRunnable implements Runnable {
    final PrivacyActivity activity;

    KillProcessRunnable(PrivacyActivity pa) {
        activity = pa;
    }

    public final void run() {
        String toHide = PrivacySession.getInstance().packageName;
        // TextUtils.isEmpty covers both null and "", so no system service is fetched when there is
        // no package.
        if (!TextUtils.isEmpty(toHide)) {
            ActivityManager am = (ActivityManager) activity
                    .getSystemService(Context.ACTIVITY_SERVICE);

            am.killBackgroundProcesses(toHide);
        }
    }
}
