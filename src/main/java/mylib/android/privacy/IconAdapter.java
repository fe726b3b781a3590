/*
 * Feeds icon entries for a BlockListFragment from three parallel arrays: each position takes its
 * title, its image resource and its background drawable from the same index.
 */
package mylib.android.privacy;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

final class IconAdapter extends BaseAdapter {

    final BlockListFragment fragment;

    final String[] titles;
    final int[] icons;
    final int[] drawables;

	IconAdapter(BlockListFragment fragment, String[] titles, int[] iconIds, int[] drawableIds) {
		this.fragment = fragment;
		this.titles = titles;
		this.icons = iconIds;
		this.drawables = drawableIds;
	}

	@Override
	public final int getCount() {
		// The count comes from titles alone, so icons and drawables must be at least as long, or
		// getView throws an index error.
		return this.titles.length;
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
	public final View getView(int pos, View v, ViewGroup parent) {
		if (v == null) {
            // A recycled row is rebound in full below, so no holder is kept.
            v = LayoutInflater.from(fragment.privacyActivity).inflate(LayoutRes.iconItem, null);
		}

		ImageView iconView = (ImageView)v.findViewById(IdRes.headIcon);

		iconView.setImageResource(this.icons[pos]);
        iconView.setBackgroundDrawable(fragment.privacyActivity.getResources().getDrawable(drawables[pos]));

        ((TextView) v.findViewById(IdRes.nameText)).setText(titles[pos]);

		return v;
	}
}
