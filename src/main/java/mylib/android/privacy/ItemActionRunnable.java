package mylib.android.privacy;

import mylib.android.privacy.cache.MediaItem;

/**
 * Wraps one item.setItem(target, callback) call so it can run later as a Runnable.
 */
final class ItemActionRunnable implements Runnable {

	@Override
	public final void run() {

		this.item.setItem(this.target, this.callback);
	}

	final PrivacyGalleryFragment target;

	final MediaItemFragment item;

	final MediaItem callback;

	ItemActionRunnable(PrivacyGalleryFragment privacyGalleryFragment, MediaItemFragment mediaItemFragment, MediaItem mediaItem) {
		this.target = privacyGalleryFragment;
		this.item = mediaItemFragment;
		this.callback = mediaItem;
	}
}
