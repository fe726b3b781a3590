package mylib.android.privacy;

import android.content.DialogInterface;

/**
 * Dialog button handler for HiddenPhotosPage that only dismisses the dialog it was clicked in,
 * whichever button was pressed.
 */
final class DismissClickListener implements DialogInterface.OnClickListener {
    final HiddenPhotosPage owner;

    DismissClickListener(HiddenPhotosPage fragment) {
        this.owner = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int wid) {
        dialog.dismiss();
    }
}
