/*
 * Drops the selected items from the gallery's list and empties the given selection collection
 * itself. It then runs onDone if present, and finally leaves the page when the list is empty or
 * redraws it otherwise.
 */
package mylib.android.privacy;

import java.util.Collection;

final class RemoveItemsAndNotifyRunnable implements Runnable {

	@Override
	public final void run() {
		this.target.items.removeAll(this.selected);
		// Cleared only after removeAll, which needs its contents.
		this.selected.clear();
		if (this.onDone != null) {
			this.onDone.run();
		}
		if (target.items.isEmpty()) {
			this.target.privacyActivity.popBackStackFragment();
		} else {
			this.target.adapter.notifyDataSetChanged();
		}
	}

	final PrivacyGalleryFragment target;

	final Collection selected;

	final Runnable onDone;

	RemoveItemsAndNotifyRunnable(PrivacyGalleryFragment target, Collection selected, Runnable onDone) {
		this.target = target;
		this.selected = selected;
		this.onDone = onDone;
	}
}
