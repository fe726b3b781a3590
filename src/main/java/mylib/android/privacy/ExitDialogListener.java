/*
 * Dialog button listener that ignores which button was pressed and always switches the activity to
 * tab 1.
 */
package mylib.android.privacy;

import android.content.DialogInterface;

final class ExitDialogListener implements DialogInterface.OnClickListener {
    final PrivacyActivity activity;

    ExitDialogListener(PrivacyActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        activity.selectTab(1);
    }
}
