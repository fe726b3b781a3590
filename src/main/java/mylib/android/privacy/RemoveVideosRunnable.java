/*
 * Runs as the follow-up of AddVideosFragment.hideItems. It drops the given videos from the
 * fragment's items through a LinkedHashSet, which keeps the shown order and leaves duplicates
 * once, then clears the selection and refreshes the adapter. Finally it navigates back to the
 * fragment and runs the optional callback, which may be null.
 */
package mylib.android.privacy;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import mylib.android.privacy.cache.MediaItem;

final class RemoveVideosRunnable implements Runnable {
    final AddVideosFragment owner;
    final Collection removed;
    final Runnable callback;

    RemoveVideosRunnable(AddVideosFragment fragment, Collection collection, Runnable runnable) {
        this.owner = fragment;
        this.removed = collection;
        this.callback = runnable;
    }

    @Override
    public final void run() {
        Set set = new LinkedHashSet();
        set.addAll(this.owner.items);
        for (MediaItem item : (Collection<MediaItem>) this.removed) {
            set.remove(item);
        }
        this.owner.selectedItems.clear();
        this.owner.items.clear();
        this.owner.items.addAll(set);
        this.owner.adapter.notifyDataSetChanged();
        this.owner.privacyActivity.navigateBackTo(this.owner);
        if (this.callback != null) {
            this.callback.run();
        }
    }
}
