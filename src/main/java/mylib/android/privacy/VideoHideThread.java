/*
 * Background worker that hides videos for AddVideosFragment. Each existing file in items is copied
 * into hiddenDir under a name ending in "_hidden" and recorded as a new MediaItem in hiddenItems.
 * The original is then removed from the media store and from disk. The thread next asks the media
 * scanner to rescan each folder a video left, and posts VideoHideDoneRunnable so the page and
 * database are updated on the main thread. hiddenItems is shared with that runnable and is written
 * here only before the post.
 */
package mylib.android.privacy;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;

import com.android.launcher3.privacy.ui.Analytics;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import mylib.android.privacy.cache.MediaItem;
import mylib.android.privacy.cache.MediaUtils;
import mylib.app.AndroidApp;

final class VideoHideThread extends Thread {
    final AddVideosFragment owner;
    final List items;
    final File hiddenDir;
    final List hiddenItems;
    final ProgressDialog progressDialog;

    VideoHideThread(AddVideosFragment owner, List items, File hiddenDir, List hiddenItems, ProgressDialog progressDialog) {
        this.owner = owner;
        this.items = items;
        this.hiddenDir = hiddenDir;
        this.hiddenItems = hiddenItems;
        this.progressDialog = progressDialog;
    }

    @Override
    public final void run() {
        // Holds the parent folders of moved videos; it is a set so each folder is scanned once,
        // however many files it lost.
        Set set = new HashSet();
        // A single 8 KB buffer is reused for every copy.
        byte[] buf = new byte[8192];
        for (MediaItem item : (List<MediaItem>) this.items) {
            String oldPath = item.path;
            File oldFile = new File(oldPath);
            // Paths that no longer exist are skipped and leave no record in hiddenItems.
            if (oldFile.exists()) {
                FileOutputStream out = null;
                File newFile = null;
                FileInputStream in = null;
                try {
                    // Copy the file into the hidden folder, then remove the original.
                    in = new FileInputStream(oldFile);
                    String newPath = this.hiddenDir + "/" + oldFile.getName() + "_hidden";
                    newFile = new File(newPath);
                    // Another hidden file with this name stays; this one takes a numbered name.
                    for (int i = 1; newFile.exists(); i++) {
                        newPath = this.hiddenDir + "/" + oldFile.getName() + "_" + i + "_hidden";
                        newFile = new File(newPath);
                    }
                    newFile.createNewFile();
                    out = new FileOutputStream(newFile);
                    while (true) {
                        int n = in.read(buf);
                        // read returns -1 at end of file; a count of 0 also ends the copy.
                        if (n <= 0) {
                            break;
                        }
                        out.write(buf, 0, n);
                    }
                    // The new item keeps the original path as its second argument and -1 in place
                    // of a media id. It also keeps the original thumbnail, media type and the
                    // "mm:ss" description set in AddVideosFragment.onClick.
                    MediaItem newItem = new MediaItem(newPath, oldPath, item.loadBitmap(), -1L, item.mediaType);
                    newItem.description = item.description;
                    this.hiddenItems.add(newItem);
                    set.add(oldFile.getParentFile());
                    // The original is removed only after the full copy is written, so a failure
                    // earlier leaves the original untouched.
                    MediaUtils.deleteItem(item);
                    oldFile.delete();
                    in.close();
                    out.close();
                    Analytics.onEvent("AddVideosThenHideSuccess");
                } catch (Exception e) {
                    Analytics.onEvent("AddVideosThenHideFail");
                    if (newFile != null) {
                        newFile.delete();
                    }
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (Exception e) {
                        }
                    }
                    if (out != null) {
                        try {
                            out.close();
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }

        for (File dir : (Set<File>) set) {
            Intent scanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
            scanIntent.setData(Uri.fromFile(dir));
            // Each broadcast asks the media scanner to rescan one folder, so other gallery views
            // stop listing the moved videos.
            AndroidApp.instance.sendBroadcast(scanIntent);
        }

        // The list, database and dialog are touched only from the main thread, once every file has
        // been processed.
        AndroidApp.mainHandler.post(new VideoHideDoneRunnable(this));
    }
}
