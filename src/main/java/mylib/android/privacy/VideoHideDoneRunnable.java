package mylib.android.privacy;

/**
 * Main-thread finish step of VideoHideThread. It appends the hidden copies to the page's items,
 * saves them and refreshes the list through onVideosChanged, then closes the progress dialog and
 * returns to the page.
 */
final class VideoHideDoneRunnable implements Runnable {
    final VideoHideThread hideThread;

    VideoHideDoneRunnable(VideoHideThread hideThread) {
        this.hideThread = hideThread;
    }

    @Override
    public final void run() {
        this.hideThread.owner.items.addAll(this.hideThread.hiddenItems);
        this.hideThread.owner.onVideosChanged(this.hideThread.hiddenItems);

        this.hideThread.progressDialog.dismiss();
        this.hideThread.owner.privacyActivity.navigateBackTo(this.hideThread.owner);
    }
}
