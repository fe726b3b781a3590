/*
 * Lists the columns an image query needs to get each image's id together with the id and display
 * name of the bucket that holds it.
 */
package mylib.android.privacy.cache;

import android.provider.MediaStore;

/**
 * Media store columns read by the photo picker.
 */
public final class MediaUris {
    /**
     * Image id, bucket id and bucket name.
     */
    public static final String[] bucketProjection = {
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME};

    private MediaUris() {
    }
}
