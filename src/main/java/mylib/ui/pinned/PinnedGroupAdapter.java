/*
 * Base for adapters of a PinnedExpandListView. Subclasses supply the groups and children, and this
 * class keeps an integer state per group position. It sorts rows into three child types for view
 * recycling, and redraws a pinned header by running the subclass's getGroupView on a given view.
 */
package mylib.ui.pinned;

import android.view.View;
import android.widget.BaseExpandableListAdapter;

import java.util.HashMap;

import mylib.ui.PinnedExpandListView;
import mylib.ui.PinnedGroupCallbacks;

public abstract class PinnedGroupAdapter extends BaseExpandableListAdapter implements PinnedGroupCallbacks {

    /**
     * Keyed by group position with boxed Integer values; a position with no stored entry reads
     * back as state 0.
     */
    private HashMap groupStates = new HashMap();
    private PinnedExpandListView listView;

    public PinnedGroupAdapter(PinnedExpandListView listView) {
        this.listView = listView;
    }

    @Override
    public final int getGroupState(int position) {

        if (groupStates.containsKey(position)) {

            return ((Integer) groupStates.get(position));

        }

        return 0;
    }

    // 2: last child, 0: collapsed group header, 1: any other position
    @Override
    public final int getChildType(int groupPosition, int childPosition) {

        // A group with no children gives -1 here, so its header (childPosition -1) is typed 2.
        // With 3 children, child 2 is type 2 and children 0 and 1 are type 1.
        if (childPosition == getChildrenCount(groupPosition) - 1) {

            return 2;

        }

        if (childPosition != -1 || listView.isGroupExpanded(groupPosition)) {

            return 1;

        }

        return 0;
    }

    @Override
    public int getChildTypeCount() {
        return 3;
    }

    @Override
    public final void updateGroupView(View convertView, int groupPosition) {
        getGroupView(groupPosition, true, convertView, null);
    }

    @Override
    public final void setGroupState(int position, int state) {
        groupStates.put(position, state);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
