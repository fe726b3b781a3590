package mylib.android.privacy;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import mylib.android.privacy.cache.Album;
import mylib.android.privacy.cache.MediaItem;
import mylib.android.privacy.cache.PrivacyDatabase;

/**
 * Main-thread finish step of PhotoHideThread. It saves the new hidden copies and merges them with
 * every item of the page's current albums in a TreeSet, so order follows MediaItem's natural
 * ordering and equal items appear once. It then regroups them by folder into new albums,
 * invalidates the adapter, closes the progress dialog and shows the first-hide tip.
 */
final class PhotoHideDoneRunnable implements Runnable {
    final PhotoHideThread hideThread;

    PhotoHideDoneRunnable(PhotoHideThread hideThread) {
        this.hideThread = hideThread;
    }

    @Override
    public final void run() {
        PrivacyDatabase.getInstance().saveHiddenFiles(this.hideThread.hiddenItems);
        Set set = new TreeSet();
        for (MediaItem item : (List<MediaItem>) this.hideThread.hiddenItems) {
            set.add(item);
        }
        for (Album album : (List<Album>) this.hideThread.owner.items) {
            for (MediaItem albumItem : (List<MediaItem>) album.items) {
                set.add(albumItem);
            }
        }
        this.hideThread.owner.items = Album.groupByFolder(set);
        this.hideThread.owner.adapter.notifyDataSetInvalidated();
        this.hideThread.progressDialog.dismiss();
        HiddenPhotosPage.showFirstHideTip(this.hideThread.owner);
    }
}
