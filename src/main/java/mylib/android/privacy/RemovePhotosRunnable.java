/*
 * Removes items from a HiddenPhotosPage's album list. It flattens every album into one set, drops
 * the given items and regroups the rest by folder, then clears the selection, refreshes the
 * adapter and finally runs the optional callback.
 */
package mylib.android.privacy;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import mylib.android.privacy.cache.Album;
import mylib.android.privacy.cache.MediaItem;

final class RemovePhotosRunnable implements Runnable {
    final HiddenPhotosPage owner;
    final Collection removed;
    final Runnable callback;

    RemovePhotosRunnable(HiddenPhotosPage fragment, Collection collection, Runnable runnable) {
        this.owner = fragment;
        this.removed = collection;
        this.callback = runnable;
    }

    @Override
    public final void run() {
        Set set = new HashSet();
        for (Album item : (List<Album>) this.owner.items) {
            // Set membership uses MediaItem.equals and hashCode, so an item is dropped only when
            // both its id and its path match.
            set.addAll(item.items);
        }
        for (MediaItem toRemove : (Collection<MediaItem>) removed) {
            set.remove(toRemove);
        }
        this.owner.selected.clear();
        // Because groupByFolder gets a HashSet, album and item order follow the set's iteration,
        // not the previous list.
        this.owner.items = Album.groupByFolder(set);
        this.owner.adapter.notifyDataSetChanged();
        if (this.callback != null) {
            this.callback.run();
        }
    }
}
