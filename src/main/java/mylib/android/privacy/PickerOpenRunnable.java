/*
 * Deferred call that passes the picker page and its MediaItems to the gallery's setData with false
 * as the third argument; PhotoPickerPage posts it after showFragment.
 */
package mylib.android.privacy;

import java.util.List;

final class PickerOpenRunnable implements Runnable {

	@Override
	public final void run() {
		this.target.setData(this.owner, this.items, false);
	}

	final PhotoPickerPage owner;

	final PrivacyGalleryFragment target;

	final List items;

	PickerOpenRunnable(PhotoPickerPage owner, PrivacyGalleryFragment privacyGalleryFragment, List list) {
		this.owner = owner;
		this.target = privacyGalleryFragment;
		this.items = list;
	}
}
