/*
 * Represents one photo or video for the hidden gallery and the picker, and supplies its preview
 * through PhotoSource. displayOn shows any cached bitmap and queues a load through the activity.
 * loadBitmap returns the soft-cached preview or fetches one from the database or from the file,
 * then caches it. deleteAll removes files and hidden-file rows together. equals, hashCode and
 * compareTo give items an identity based on id and path for sets and sorting.
 */
package mylib.android.privacy.cache;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.File;
import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.util.Collection;

import mylib.android.privacy.PrivacyActivity;
import mylib.utils.BitmapUtils;

/**
 * A photo (mediaType 1) or video (mediaType 2). A hidden item has the hidden file as path, its
 * original path as contentUri and its hidden_file row id as id (-1 before it is saved); an
 * item read from the media store has no contentUri and its media store id.
 */
public final class MediaItem implements PhotoSource, Comparable {
    /**
     * Side of the square preview made from a photo file.
     */
    private static final int PREVIEW_SIZE = 256;

    public final String path;

    public final String contentUri;

    /**
     * Not final, so it can be set once the row is saved. Changing it changes the results of equals
     * and compareTo for this item, so it should not change while the item sits in a set or a
     * sorted collection.
     */
    public long id;

    public final int mediaType;

    /**
     * Extra text; for videos the duration as "mm:ss".
     */
    public String description;

    /**
     * The preview bitmap, kept only while memory allows.
     */
    public Reference previewRef;

    public MediaItem(String path, String contentUri, Bitmap preview, long id, int mediaType) {
        this.path = path;
        this.contentUri = contentUri;
        this.id = id;
        this.mediaType = mediaType;
        if (preview != null) {
            // A soft reference lets the collector reclaim the bitmap under memory pressure;
            // loadBitmap rebuilds it when needed.
            previewRef = new SoftReference(preview);
        }
    }

    public final String getPath() {
        return path;
    }

    @Override
    public final boolean hasCachedBitmap() {
        // Both checks are needed: there may be no reference yet, or the reference may exist while
        // its bitmap has been reclaimed.
        return previewRef != null && previewRef.get() != null;
    }

    /**
     * A hidden item's preview comes from the database; otherwise a video's is made from its
     * file, and a photo with none is scaled down from its file.
     */
    @Override
    public final Bitmap loadBitmap() {
        Bitmap bitmap = previewRef == null ? null : (Bitmap) previewRef.get();
        if (bitmap == null) {
            if (contentUri != null) {
                // A hidden item's preview is looked up by its hidden_file row id, so an item whose
                // id is still -1 finds nothing here.
                bitmap = PrivacyDatabase.getInstance().loadPreview(id);
            } else if (mediaType == 2 && path != null) {
                bitmap = ThumbnailUtils.createVideoThumbnail(path,
                        MediaStore.Video.Thumbnails.MINI_KIND);
            }
            // Also reached when the database preview or the video thumbnail is missing, but only
            // photos are decoded; a video without a thumbnail returns null.
            if (bitmap == null && mediaType == 1) {
                final Bitmap full = BitmapUtils.loadBitmap(path);
                if (full != null) {
                    // extractThumbnail scales and centre-crops the photo to a square; for example,
                    // a 4000x3000 photo becomes 256x256 with its sides trimmed.
                    bitmap = ThumbnailUtils.extractThumbnail(full, PREVIEW_SIZE, PREVIEW_SIZE);
                }
            }
            if (bitmap != null) {
                // Only a successful load is cached, so a failed one is tried again on the next
                // call.
                previewRef = new SoftReference(bitmap);
            }
        }
        return bitmap;
    }

    /**
     * Shows the cached preview at once (or clears the view) and queues the load on the activity.
     */
    public final void displayOn(ImageView imageView, PrivacyActivity activity) {
        // The view is set at once, to the cached bitmap or to null, so a recycled view never keeps
        // showing the previous item's image while the load is pending.
        imageView.setImageBitmap(previewRef == null ? null : (Bitmap) previewRef.get());
        activity.bindImage(this, imageView);
    }

    /**
     * Deletes the files of the given items and their hidden file records.
     */
    public static void deleteAll(Collection items) {
        if (items != null) {
            for (Object o : items) {
                final MediaItem item = (MediaItem) o;
                if (!TextUtils.isEmpty(item.path)) {
                    new File(item.path).delete();
                }
            }
            // The records of the whole collection are deleted after the file loop, including items
            // with an empty path.
            PrivacyDatabase.getInstance().deleteHiddenFiles(items);
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof MediaItem)) {
            return false;
        }
        final MediaItem item = (MediaItem) obj;
        // Both id and path must match. hashCode uses only the path, which stays consistent, since
        // equal items always share a path.
        return id == item.id && TextUtils.equals(path, item.path);
    }

    @Override
    public final int hashCode() {
        // A null path hashes to 0, so all items without a path land in one bucket.
        return path == null ? 0 : path.hashCode();
    }

    /**
     * Orders by id (the database order), then by path.
     */
    @Override
    public final int compareTo(Object obj) {
        final MediaItem item = (MediaItem) obj;
        if (id != item.id) {
            // The comparison avoids subtracting the ids, which could overflow when a long result
            // is narrowed to an int.
            return id > item.id ? 1 : -1;
        }
        // String.valueOf turns a null path into the text "null", so null paths compare without
        // throwing and sort as that word.
        return String.valueOf(path).compareTo(String.valueOf(item.path));
    }
}
