/*
 * Loads thumbnails away from the UI thread. Each MSG_LOAD_IMAGE carries a PhotoSource; the handler
 * claims that source's waiting ImageView from the activity's maps, loads the bitmap, and hands it
 * to the view's thread through SetBitmapRunnable. MSG_RELEASE_IMAGE removes queued load messages
 * from the activity's handler and then quits this looper.
 */
package mylib.android.privacy;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;

import mylib.android.privacy.cache.PhotoSource;

/**
 * Runs on its own looper thread. MSG_RELEASE_IMAGE stops the thread. MSG_LOAD_IMAGE loads one
 * PhotoSource for its pending ImageView.
 */
final class BitmapLoadHandler extends Handler {
    final PrivacyActivity activity;

    BitmapLoadHandler(PrivacyActivity activity) {
        this.activity = activity;
    }

    public final void handleMessage(Message msg) {
        if (msg.what == PrivacyActivity.MSG_RELEASE_IMAGE) {
            activity.handler.removeMessages(PrivacyActivity.MSG_LOAD_IMAGE);
            Looper.myLooper().quit();
        } else if (msg.what == PrivacyActivity.MSG_LOAD_IMAGE) {
            PhotoSource loadTask = (PhotoSource) msg.obj;
            ImageView target = null;

            // Both map entries are removed under one lock. A source whose view was already claimed
            // or cleared therefore yields null here and is skipped.
            synchronized (activity.pendingImages) {
                target = (ImageView) activity.pendingImages.remove(loadTask);

                if (target != null) {
                    activity.imageViewTargets.remove(target);
                }
            }

            if (target != null) {
                // Loads only when no cached bitmap exists. If loading still leaves none, nothing
                // is posted.
                if (!loadTask.hasCachedBitmap()) {
                    loadTask.loadBitmap();
                }

                if (loadTask.hasCachedBitmap()) {
                    // Posted through the view so that the bitmap is set on the view's UI thread,
                    // not on this looper thread.
                    target.post(new SetBitmapRunnable(this, target, loadTask));
                }
            }
        }
    }
}
