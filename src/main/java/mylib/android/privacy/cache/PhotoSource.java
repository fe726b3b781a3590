package mylib.android.privacy.cache;

import android.graphics.Bitmap;

/**
 * An image that PrivacyActivity.bindImage loads on its worker thread and then sets on the view.
 */
public interface PhotoSource {
    /**
     * True once loadBitmap has a bitmap to return without loading it again.
     */
    boolean hasCachedBitmap();

    /**
     * Returns the cached bitmap, loading and caching it first if needed; null if none can be made.
     */
    Bitmap loadBitmap();
}
