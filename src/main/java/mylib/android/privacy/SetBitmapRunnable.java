/*
 * Runnable that BitmapLoadHandler posts to the target view. On the view's thread, it sets the
 * image to the bitmap returned by the source's loadBitmap.
 */
package mylib.android.privacy;

import android.widget.ImageView;

import mylib.android.privacy.cache.PhotoSource;

final class SetBitmapRunnable implements Runnable {
    final ImageView target;
    final PhotoSource loadTask;
    final BitmapLoadHandler handler;

    SetBitmapRunnable(BitmapLoadHandler h, ImageView targetView, PhotoSource source) {
        handler = h;
        target = targetView;
        loadTask = source;
    }

    public final void run() {
        target.setImageBitmap(loadTask.loadBitmap());
    }
}
