/*
 * Deferred refresh: updateUi sets the buttons for the current selection, then the adapter redraws
 * the grid.
 */
package mylib.android.privacy;

final class RefreshAdapterRunnable implements Runnable {

	@Override
	public final void run() {
        this.target.updateUi();
        this.target.adapter.notifyDataSetChanged();
	}

	final PrivacyGalleryFragment target;

	RefreshAdapterRunnable(PrivacyGalleryFragment privacyGalleryFragment) {
		this.target = privacyGalleryFragment;
	}
}
