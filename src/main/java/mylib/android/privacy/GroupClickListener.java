/*
 * Returns true for every group click, which marks the click as handled so tapping a group header
 * never expands or collapses it.
 */
package mylib.android.privacy;

import android.view.View;
import android.widget.ExpandableListView;

final class GroupClickListener implements ExpandableListView.OnGroupClickListener {
    GroupClickListener(AppLockFragment fragment) {
        owner = fragment;
    }
    final AppLockFragment owner;
    @Override
    public final boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        return true;
    }
}
