/*
 * After the rows are drawn, every dispatchDraw asks the adapter for the header state of the first
 * visible row. It then binds the single header view to that row's group, measures it at full
 * width, lays it out at the top and draws it over the rows. Nothing is pinned when there is no
 * header view, no PinnedGroupCallbacks adapter or no visible row.
 */
package mylib.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * ExpandableListView that draws the header of the group at the top of the list pinned over it.
 * The adapter, through PinnedGroupCallbacks, tells the header's state and binds it.
 */
public class PinnedExpandListView extends ExpandableListView {
    private View header;
    private boolean headerShown;
    private PinnedGroupCallbacks callbacks;

    public PinnedExpandListView(Context context) {
        super(context);
    }

    public void setPinnedHeader(View view) {
        header = view;
        invalidate();
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        // Any other adapter type clears callbacks, which turns the pinned header off.
        callbacks = adapter instanceof PinnedGroupCallbacks ? (PinnedGroupCallbacks) adapter : null;
    }

    /**
     * Binds and places the header for the first visible row.
     */
    private void updateHeader() {
        headerShown = false;
        if (header == null || callbacks == null || getChildCount() == 0) {
            return;
        }
        long pos = getExpandableListPosition(getFirstVisiblePosition());
        // A null type means the first visible position is neither a group row nor a child row, for
        // example a list header view.
        if (getPackedPositionType(pos) == PACKED_POSITION_TYPE_NULL) {
            return;
        }
        int group = getPackedPositionGroup(pos);
        int state = callbacks.getChildType(group, getPackedPositionChild(pos));
        if (state == 0) {
            return;
        }
        callbacks.updateGroupView(header, group);
        header.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int height = header.getMeasuredHeight();
        // On the group's last row the next group's header pushes this one up.
        int top = state == 2 ? Math.min(0, getChildAt(0).getBottom() - height) : 0;
        // For a 40 px header over a first row ending at 25 px, state 2 gives top = min(0, 25 - 40)
        // = -15, so 15 px of the header slide off the top.
        header.layout(0, top, getWidth(), top + height);
        headerShown = true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        updateHeader();
        if (headerShown) {
            drawChild(canvas, header, getDrawingTime());
        }
    }
}
