package mylib.android.privacy;

import android.app.Dialog;
import android.view.View;

/**
 * Handles both buttons of the snoop dialog that PrivacyMenuFragment.onResume builds. Every click
 * dismisses the dialog first; the retry-lock button then also selects tab 1 of the privacy
 * activity.
 */
final class UnlockDialogClickListener implements View.OnClickListener {
    final PrivacyMenuFragment fragment;
    final Dialog dialog;

    UnlockDialogClickListener(PrivacyMenuFragment fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.dismiss();
        int id = v.getId();
        if (R.id.lockscreen_retrylockbutton == id) {
            this.fragment.privacyActivity.selectTab(1);
        }
    }
}
