/*
 * Confirm action of the clear-history dialog. It deletes the snoop files through PrivacyManager,
 * then empties the fragment's item list and refreshes its adapter so the list shows empty.
 */
package mylib.android.privacy;

import android.content.DialogInterface;

final class ClearHistoryListener implements DialogInterface.OnClickListener {
    final PrivacyListFragment fragment;

    ClearHistoryListener(PrivacyListFragment fragment) {
        this.fragment = fragment;
    }

    public final void onClick(DialogInterface dialog, int which) {
        PrivacyManager pm = PrivacyManager.getInstance();
        pm.clearSnoopFiles();
        fragment.items.clear();
        fragment.adapter.notifyDataSetChanged();
    }
}
