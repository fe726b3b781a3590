package mylib.android.privacy;

import mylib.android.privacy.cache.MediaItem;

/**
 * Wraps one fragment.setItem(target, item) call so it can run later as a Runnable.
 */
final class ItemActionRunnable implements Runnable {

	@Override
	public final void run() {

		this.fragment.setItem(this.target, this.item);
	}

	final PrivacyGalleryFragment target;

	final MediaItemFragment fragment;

	final MediaItem item;

	ItemActionRunnable(PrivacyGalleryFragment privacyGalleryFragment, MediaItemFragment mediaItemFragment, MediaItem mediaItem) {
		this.target = privacyGalleryFragment;
		this.fragment = mediaItemFragment;
		this.item = mediaItem;
	}
}
