/*
 * Collects media store image ids under a bucket name. The constructor takes the first id, so a
 * bucket is never empty and getCount is at least one.
 */
package mylib.android.privacy.cache;

import java.util.LinkedList;
import java.util.List;

/**
 * An image bucket of the photo picker: its name and the media store ids of its images, the first
 * one being its cover.
 */
public final class ImageBucket {
    private final String name;

    private final List<Long> ids = new LinkedList<Long>();

    public ImageBucket(String name, long firstId) {
        this.name = name;
        ids.add(firstId);
    }

    public final void addImageId(long id) {
        ids.add(id);
    }

    public final List<Long> getImageIds() {
        // Returns the live list itself, so changes a caller makes to it show up in this bucket and
        // in its count.
        return ids;
    }

    public final String getName() {
        return name;
    }

    public final int getCount() {
        return ids.size();
    }
}
