/*
 * The adapter side of the pinned header: PinnedExpandListView calls the first two methods on every
 * draw, and only those two.
 */
package mylib.ui;

import android.view.View;

/**
 * What PinnedExpandListView asks its adapter about the pinned group header.
 */
public interface PinnedGroupCallbacks {

    /**
     * Header state at a row (childPosition -1 for the group row itself): 0 hidden, 1 pinned on
     * top, 2 pushed up, as the row is the group's last.
     */
    int getChildType(int groupPosition, int childPosition);

    /**
     * Binds the given header view to the group.
     */
    void updateGroupView(View header, int groupPosition);

    int getGroupState(int position);

    void setGroupState(int position, int state);
}
