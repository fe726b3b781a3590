/*
 * Builds per-folder albums from media items. groupByFolder walks the items once, keys a
 * LinkedHashMap by parent folder, and returns the albums in a new list.
 */
package mylib.android.privacy.cache;

import java.io.File;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * The hidden media items that came from one folder.
 */
public final class Album {
    /**
     * The original folder of the items.
     */
    public final String path;

    /**
     * Holds MediaItem objects, which groupByFolder appends in the order it meets them.
     */
    public final List items = new LinkedList();

    public Album(String path) {
        this.path = path;
    }

    /**
     * Groups the items by the folder of their original path (their own path if they have none).
     * Albums come in the order their first item appears, and keep the items in the given order.
     */
    public static List groupByFolder(Collection mediaItems) {
        final Map albums = new LinkedHashMap();
        // A null collection yields an empty list, not null.
        if (mediaItems != null) {
            for (Object o : mediaItems) {
                final MediaItem item = (MediaItem) o;
                // For a hidden item the original path decides the album. For example, contentUri
                // "/sdcard/DCIM/a.jpg" files it under "/sdcard/DCIM", wherever the hidden copy now
                // lives.
                final String file = item.contentUri != null ? item.contentUri : item.path;
                // A null file or a file without a parent gives a null key. LinkedHashMap accepts
                // null keys, so all such items share one album whose path is null.
                final String folder = file == null ? null : new File(file).getParent();
                Album album = (Album) albums.get(folder);
                if (album == null) {
                    album = new Album(folder);
                    albums.put(folder, album);
                }
                album.items.add(item);
            }
        }
        return new LinkedList(albums.values());
    }
}
