/*
 * Forwards the picked items to the owner's listener, read when this runs rather than when it was
 * built, with the owner as the first argument.
 */
package mylib.android.privacy;

import java.util.List;

final class PickerResultRunnable implements Runnable {

	@Override
	public final void run() {
		this.owner.listener.updateItems(this.owner, this.items);
	}

	final PhotoPickerPage owner;

	final List items;

	PickerResultRunnable(PhotoPickerPage owner, List list) {
		this.owner = owner;
		this.items = list;
	}
}
