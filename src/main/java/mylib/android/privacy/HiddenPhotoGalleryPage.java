/*
 * Adds two actions to a gallery selection: IdRes.B hands it to callback.hideItems with
 * UnhideSelectedRunnable, and IdRes.A to callback.deleteItems with DeleteSelectedRunnable. Either
 * does nothing without a callback or a selection.
 */
package mylib.android.privacy;

import android.view.View;

public class HiddenPhotoGalleryPage extends PrivacyGalleryFragment {

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (IdRes.B == id) {
			if (null != this.callback && this.selectedItems.size() > 0) {
				this.callback.hideItems(this.selectedItems, new UnhideSelectedRunnable(this));
			}
		} else if (IdRes.A == id) {
			if (null != this.callback && this.selectedItems.size() > 0) {
				this.callback.deleteItems(this.selectedItems, new DeleteSelectedRunnable(this));
			}
		} else {
			super.onClick(view);
		}
	}

	@Override
	protected final void updateUi() {
		super.updateUi();
		// With no selection the right button is removed and the activity menu is restored;
		// otherwise both buttons route to this page's onClick.
		if (this.selectedItems.size() == 0) {
			this.privacyActivity.setRightButton(0, null);
			updateActivityMenu();
		} else {
			this.privacyActivity.setRightButton(DrawableRes.x, this);
			this.privacyActivity.setLeftButton(DrawableRes.B, this);
		}
	}

	protected void showEmptyState() {
		this.privacyActivity.popBackStackFragment();
	}
}
