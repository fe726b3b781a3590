package mylib.android.privacy;

import android.content.DialogInterface;

/**
 * Cancelling the usage-access dialog discards the pending action so it never runs.
 */
final class DialogCancelListener implements DialogInterface.OnCancelListener {
    DialogCancelListener(PrivacyListFragment2 fragment) {
        owner = fragment;
    }
    final PrivacyListFragment2 owner;
    @Override
    public final void onCancel(DialogInterface dialog) {
        owner.pendingAction = null;
    }
}
