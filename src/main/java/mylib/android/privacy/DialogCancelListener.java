/*
 * When the dialog is cancelled, clears AppLockFragment's pendingAction so the deferred action
 * cannot run later.
 */
package mylib.android.privacy;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnCancelListener {
    DialogCancelListener(AppLockFragment fragment) {
        owner = fragment;
    }
    final AppLockFragment owner;
    @Override
    public final void onCancel(DialogInterface dialog) {
        owner.pendingAction = null;
    }
}
