/*
 * Background task that removes a finished or failed download's id from AndroidApp.downloading
 * while holding that set's lock.
 */
package mylib.app;

import mylib.app.pojo.DownloadInfo;

final class DownloadRemovalTask extends TaskBase {
    final AndroidApp app;
    final DownloadInfo info;

    DownloadRemovalTask(AndroidApp context, DownloadInfo info) {
        this.app = context;
        this.info = info;
    }

    @Override
    public final void runInBackground() {
        synchronized (app.downloading) {
            app.downloading.remove(info.id);
        }
    }

}
