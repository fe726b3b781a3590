/*
 * Handles the buttons of the usage access prompt. Any button closes the dialog, but only OK acts
 * further, by opening the usage access settings screen. If that screen cannot be started, the
 * usage check is turned off for the whole app and the fragment's deferred pendingAction runs once,
 * so the user's request still goes ahead.
 */
package mylib.android.privacy;

import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.android.launcher3.privacy.ui.Analytics;

import mylib.app.Logger;

final class UsageAccessClickListener implements View.OnClickListener {
    final Dialog dialog;
    final AppLockFragment owner;
    UsageAccessClickListener(AppLockFragment fragment, Dialog dlg) {
        owner = fragment;
        dialog = dlg;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        final int id = view.getId();
        if (IdRes.btnOk == id) {
            Analytics.onEvent("Android5SettingYes");
            try {
                Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                owner.startActivity(intent);
            } catch (Exception e) {
                // A static flag, so the change applies to the whole process, not just this
                // fragment.
                PrivacyManager.usageCheckEnabled = false;
                Logger.logWarning(e);
                if (owner.pendingAction != null) {
                    owner.pendingAction.run();
                    // Cleared after running so the action cannot run a second time.
                    owner.pendingAction = null;
                }
            }
        }
    }
}
