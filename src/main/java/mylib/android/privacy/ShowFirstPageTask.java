/*
 * Posted runnable that places the indicator for page 0 once the pager has its laid-out width.
 */
package mylib.android.privacy;

final class ShowFirstPageTask implements Runnable {
    ShowFirstPageTask(BlockListFragment fragment) {
        owner = fragment;
    }

    final BlockListFragment owner;
    @Override
    public final void run() {
        owner.moveIndicator(0);
    }
}
