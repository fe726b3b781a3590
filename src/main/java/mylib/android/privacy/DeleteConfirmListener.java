/*
 * Handles both buttons of a delete-confirmation dialog for one blocked number. The dialog is
 * always closed, and only the confirm button removes the number from the database and refreshes
 * the owning block list.
 */
package mylib.android.privacy;

import android.app.Dialog;
import android.view.View;

import com.android.launcher3.privacy.ui.Analytics;

import java.util.LinkedList;
import java.util.List;

import mylib.android.privacy.cache.ContactPhoto;
import mylib.android.privacy.cache.PrivacyDatabase;

final class DeleteConfirmListener implements View.OnClickListener {
    final BlockListFragment owner;
	final Dialog dialog;
	final ContactPhoto item;

    DeleteConfirmListener(BlockListFragment owner, Dialog dialog, ContactPhoto item) {
		this.owner = owner;
		this.dialog = dialog;
		this.item = item;
	}

	@Override
	public final void onClick(View v) {
		// Dismissed first, so the dialog closes whichever button was pressed.
		this.dialog.dismiss();
		int id = v.getId();
		if (IdRes.confirmButton == id) {
            Analytics.onEvent("BlackListDeleteYes");

			List<ContactPhoto> numbers = new LinkedList<>();
			numbers.add(item);
			PrivacyDatabase.getInstance().deleteBlockedNumbers(numbers);
			// The list is read again from the database rather than edited in place, so the adapter
			// shows exactly what is stored; moveIndicator is then called with the pager's current
			// page.
			owner.blockedNumbers = PrivacyDatabase.getInstance().listBlockedNumbers();
			owner.blockedAdapter.notifyDataSetChanged();
			owner.moveIndicator(owner.pager.getCurrentItem());
		} else {
            Analytics.onEvent("BlackListDeletNo");
		}

	}
}
