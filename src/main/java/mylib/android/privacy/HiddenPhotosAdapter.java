/*
 * Binds one grid cell per album in the owner's items, with the album's first item as cover, its
 * path as title and its item count as subtitle.
 */
package mylib.android.privacy;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import mylib.android.privacy.cache.Album;
import mylib.android.privacy.cache.MediaItem;
import mylib.utils.DisplayUtils;

final class HiddenPhotosAdapter extends BaseAdapter {

	HiddenPhotosAdapter(HiddenPhotosPage hiddenPhotosPage) {
		this.owner = hiddenPhotosPage;
	}

	@Override
	public final int getCount() {
		// Zero until the owner's setupViews has loaded the albums.
		return (this.owner.items == null) ? 0 : this.owner.items.size();
	}

	@Override
	public final Object getItem(final int position) {
		return null;
	}

	@Override
	public final long getItemId(final int position) {
		return 0L;
	}

	@Override
	public final View getView(final int position, View view, final ViewGroup parent) {
		// Only a new cell gets a holder and a height of half the screen width, for example 540 for
		// 1080; the layout's own height is kept when screenWidth is 0.
		if (view == null) {
			view = LayoutInflater.from(this.owner.getActivity()).inflate(LayoutRes.j, null);
			final PrivacyItemHolder holder = new PrivacyItemHolder(view);
			view.setTag(holder);
			final int sw = DisplayUtils.screenWidth;
			if (sw != 0) {
				final ViewGroup.LayoutParams layoutParams = holder.rootView.getLayoutParams();
				layoutParams.height = sw / 2;
				holder.rootView.setLayoutParams(layoutParams);
			}
		}
		final PrivacyItemHolder holder = (PrivacyItemHolder) view.getTag();
		final Album album = (Album) this.owner.items.get(position);
		// Assumes every album holds at least one item.
		final MediaItem cover = (MediaItem) album.items.get(0);
		cover.displayOn(holder.iconImage, this.owner.privacyActivity);
		holder.titleText.setText(album.path);
		holder.subtitleText.setText(album.items.size() + "");
		// The cell turns red only when the owner's selected set holds the cover; the else branch
		// clears a red background left on a recycled cell.
		if (this.owner.selected.contains(cover)) {
			view.setBackgroundColor(Color.RED);
		} else {
			view.setBackgroundDrawable(null);
		}
		return view;
	}

	final HiddenPhotosPage owner;
}
