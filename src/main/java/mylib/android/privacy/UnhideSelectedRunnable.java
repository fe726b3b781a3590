/*
 * Runs after the selected gallery items are unhidden. It logs one event based on the media type of
 * the first listed item, which is read before anything is removed. It then drops the selected
 * items from the list and clears the selection, and calls showEmptyState when nothing is left,
 * otherwise redrawing the grid.
 */
package mylib.android.privacy;

import com.android.launcher3.privacy.ui.Analytics;

import mylib.android.privacy.cache.MediaItem;

final class UnhideSelectedRunnable implements Runnable {

	@Override
	public final void run() {
		final boolean empty = this.owner.items.isEmpty();
		if (!empty) {
			final MediaItem mediaItem = (MediaItem) this.owner.items.get(0);
			if (mediaItem.mediaType == 1) {
				Analytics.onEvent("PhotoGalleryLongPressThenUnhide");
			} else if (mediaItem.mediaType == 2) {
				Analytics.onEvent("VideoGalleryLongPressThenUnhide");
			}
		}
		this.owner.items.removeAll(this.owner.selectedItems);
		this.owner.selectedItems.clear();
		if (this.owner.items.isEmpty()) {
			this.owner.showEmptyState();
		} else {
			this.owner.isBackEnabled();
			this.owner.adapter.notifyDataSetChanged();
		}
	}

	final HiddenPhotoGalleryPage owner;

	UnhideSelectedRunnable(HiddenPhotoGalleryPage galleryPage) {
		this.owner = galleryPage;
	}
}
