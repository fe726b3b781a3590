/*
 * Supplies the cells of the three-column media grid of a PrivacyGalleryFragment, reading the item
 * list, the selection set and the mode flags straight from the fragment's fields. Each cell shows
 * its media item plus a selection marker whose look depends on the selectable and selectMode
 * flags. Every data change also makes the fragment run its UI refresh.
 */
package mylib.android.privacy;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import mylib.android.privacy.cache.MediaItem;
import mylib.utils.DisplayUtils;

final class GalleryGridAdapter extends BaseAdapter {

	final PrivacyGalleryFragment fragment;

	GalleryGridAdapter(PrivacyGalleryFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final int getCount() {
        return fragment.items == null ? 0 : fragment.items.size();
	}

	@Override
	public final Object getItem(int pos) {
		return null;
	}

	@Override
	public final long getItemId(int pos) {
		return 0;
	}

	@Override
    public final View getView(int pos, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(fragment.privacyActivity).inflate(LayoutRes.gridItem, null);
            GridItemHolder newHolder = new GridItemHolder(convertView);
            int screenWidth = DisplayUtils.screenWidth;
            // When screenWidth is 0, the height from the inflated layout is kept.
            if (screenWidth != 0) {
                // square-ish cells: one third of the screen width for three columns
                ViewGroup.LayoutParams overlayParams = newHolder.overlay.getLayoutParams();
                overlayParams.height = screenWidth / 3;
                newHolder.overlay.setLayoutParams(overlayParams);
            }
        }

		GridItemHolder holder = (GridItemHolder) convertView.getTag();
        MediaItem item = (MediaItem) fragment.items.get(pos);

		// Going by the code, checkIcon is where the media item draws itself, while thumbnail below
		// carries the selection marker.
		item.displayOn(holder.checkIcon, fragment.privacyActivity);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.checkIcon.getLayoutParams();

        // Three cases: a selectable grid outside select mode shows no marker and no inset; a
        // selected item gets the selected icon with the dimension margin on all four sides; any
        // other item shows the unselected icon with no inset.
        if (fragment.selectable && !fragment.selectMode) {
			holder.thumbnail.setImageResource(0);
			params.bottomMargin = 0;
			params.rightMargin = 0;
			params.leftMargin = 0;
			params.topMargin = 0;
        } else if (fragment.selectedItems.contains(item)) {
            int margin = fragment.privacyActivity.getResources().getDimensionPixelSize(SecondaryRes.secondResId);
            params.bottomMargin = margin;
            params.rightMargin = margin;
            params.leftMargin = margin;
            params.topMargin = margin;
            holder.thumbnail.setImageResource(fragment.getSelectedIcon());
        } else {
            params.bottomMargin = 0;
            params.rightMargin = 0;
            params.leftMargin = 0;
            params.topMargin = 0;
            holder.thumbnail.setImageResource(DrawableRes.unselectedIcon);
        }

        // Only type-2 items, which the fragment logs as video, show the caption, and only when
        // their description is not empty.
        if (item.mediaType == 2 && !TextUtils.isEmpty(item.description)) {
			holder.titleText.setVisibility(View.VISIBLE);
			holder.titleText.setText(item.description);
        } else {
			holder.titleText.setVisibility(View.GONE);
		}

		return convertView;
	}

	@Override
	public final void notifyDataSetChanged() {
        // Select mode is dropped once the list is empty, so no selection header stays over an
        // empty grid; refresh() afterwards rebuilds the title and bars from the new state.
        if (fragment.selectMode && this.getCount() == 0) {
            fragment.selectMode = false;
        }

		super.notifyDataSetChanged();
        fragment.refresh();
	}
}
