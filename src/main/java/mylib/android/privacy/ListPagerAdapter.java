/*
 * Pages the fragment's prebuilt ListViews rather than creating views. instantiateItem adds the
 * existing list for a position and returns it as the page key. isViewFromObject matches by
 * identity, and destroyItem removes the same view. The page count follows listViews and is 0
 * before setupViews has built it.
 */
package mylib.android.privacy;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

final class ListPagerAdapter extends PagerAdapter {
    final BlockListFragment owner;
    ListPagerAdapter(BlockListFragment fragment) {
        super();
        owner = fragment;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view. The same ListView and its adapter are added again when the page
        // returns.
        container.removeView(owner.listViews[position]);
    }

    @Override
    public final int getCount() {
        return owner.listViews == null ? 0 : owner.listViews.length;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        ListView view = owner.listViews[position];
        container.addView(view);
        return view;
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
