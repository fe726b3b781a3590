package mylib.android.privacy;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;

import mylib.android.privacy.cache.PhotoSource;

/**
 * Runs on its own looper thread. A what of 1 stops the thread. A what of 2 loads one PhotoSource
 * for its pending ImageView.
 */
final class BitmapLoadHandler extends Handler {
    final PrivacyActivity activity;

    BitmapLoadHandler(PrivacyActivity activity) {
        this.activity = activity;
    }

    public final void handleMessage(Message msg) {
        if (msg.what == 1) {
            // Queued loads are dropped before the looper quits.
            activity.handler.removeMessages(2);
            Looper.myLooper().quit();
        } else if (msg.what == 2) {
            PhotoSource loadTask = (PhotoSource) msg.obj;
            ImageView target = null;

            // pendingImages and imageViewTargets change together under the pendingImages lock. A
            // task no longer pending is skipped.
            synchronized (activity.pendingImages) {
                target = (ImageView) activity.pendingImages.remove(loadTask);

                if (target != null) {
                    activity.imageViewTargets.remove(target);
                }
            }

            if (target != null) {
                if (!loadTask.hasCachedBitmap()) {
                    loadTask.loadBitmap();
                }

                if (loadTask.hasCachedBitmap()) {
                    // View.post moves setting the bitmap onto the view's UI thread. This happens
                    // only once a bitmap is cached.
                    target.post(new SetBitmapRunnable(this, target, loadTask));
                }
            }
        }
    }
}
