/*
 * Keeps the block list's tab indicator in step with the ViewPager. While the user drags, the
 * indicator follows the scroll offset. When a page is selected, moveIndicator snaps it to that
 * half and updates the empty placeholders and add button. Choosing the history page also records
 * an analytics event.
 */
package mylib.android.privacy;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.android.launcher3.privacy.ui.Analytics;

final class PageChangeListener implements ViewPager.OnPageChangeListener {
    final BlockListFragment owner;
    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    /**
     * Only scrolling from page 0 moves the indicator, at half the scroll distance. For a 1080 px
     * pager dragged 540 px, the left margin is 270 and the right is 540 - 270 = 270.
     */
    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        int pagerWidth = owner.pager.getWidth();
        if (position == 0) {
            ViewGroup.MarginLayoutParams indicatorParams = (ViewGroup.MarginLayoutParams)owner.indicatorView.getLayoutParams();
            indicatorParams.leftMargin = positionOffsetPixels / 2;
            indicatorParams.rightMargin = pagerWidth / 2 - indicatorParams.leftMargin;
            owner.indicatorView.setLayoutParams(indicatorParams);
        }
    }

    @Override
    public final void onPageSelected(int position) {
        owner.moveIndicator(position);
        if (1 == position) {
            Analytics.onEvent("BlockCallsSuccessNum");
        }
    }
    PageChangeListener(BlockListFragment fragment) {
        super();
        owner = fragment;
    }
}
