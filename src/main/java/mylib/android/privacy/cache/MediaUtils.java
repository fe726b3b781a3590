/*
 * Reads image file paths from the external media store by id, removes a single image or video from
 * it, and starts moving hidden items back under a progress dialog. queryDataPath is queryIdList
 * run for one id. All store access goes through AndroidApp.instance's content resolver, so the
 * application object must exist before any of these runs.
 */
package mylib.android.privacy.cache;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Pair;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import mylib.app.AndroidApp;
import mylib.app.Logger;

/**
 * Media store look-ups, and moving hidden items back to where they came from.
 */
public final class MediaUtils {

    private MediaUtils() {
    }

    /**
     * Returns (id, file path) of the images with the given ids, newest first.
     */
    public static List<Pair<Long, String>> queryIdList(List<Long> ids) {
        final List<Pair<Long, String>> result = new LinkedList<Pair<Long, String>>();
        // Null or empty ids return an empty list without a query, since an empty in () clause
        // would not be valid SQL.
        if (ids == null || ids.isEmpty()) {
            return result;
        }
        // One placeholder per id, with the ids passed as selection arguments: for ids [5, 9] the
        // clause is _id in (?,?) and args is {"5","9"}.
        final StringBuilder where = new StringBuilder("_id in (");
        final String[] args = new String[ids.size()];
        int i = 0;
        for (Long id : ids) {
            where.append(i == 0 ? "?" : ",?");
            args[i++] = String.valueOf(id);
        }
        where.append(')');
        final Cursor cursor = AndroidApp.instance.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {"_id", "_data"},
                where.toString(), args, "date_modified desc");
        // A null cursor leaves the list empty; the finally block closes the cursor even if a read
        // throws.
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    result.add(new Pair<Long, String>(cursor.getLong(0), cursor.getString(1)));
                }
            } finally {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Returns the file path of the image with the given id, or null.
     */
    public static String queryDataPath(long id) {
        final List<Pair<Long, String>> found = queryIdList(Collections.singletonList(id));
        // An id that matches no row gives null; with a single id, at most one row comes back.
        return found.isEmpty() ? null : found.get(0).second;
    }

    /**
     * Removes a media store item, by its id, from the media store. A failure is only
     * logged: the caller deletes the file itself.
     */
    public static void deleteItem(MediaItem item) {
        // mediaType 2 selects the video table; every other value goes to images.
        final Uri uri = item.mediaType == 2 ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        try {
            final ContentResolver resolver = AndroidApp.instance.getContentResolver();
            resolver.delete(ContentUris.withAppendedId(uri, item.id), null, null);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Shows a progress dialog while a FileMoveTask moves the items back to their original paths;
     * onDone runs on the main thread after the dialog is dismissed.
     */
    public static void showProgressAndRun(Activity activity, Collection items, Runnable onDone) {
        final ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setCancelable(false);
        progressDialog.show();
        new FileMoveTask(items, progressDialog, onDone).start();
    }
}
