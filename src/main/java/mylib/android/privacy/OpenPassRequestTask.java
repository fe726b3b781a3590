/*
 * Opens PrivacyActivity on UnlockFragment with the home-key pass request type. WatchHandler posts
 * it to the main thread. NEW_TASK is added because the intent is started from the application
 * context rather than from an activity.
 */
package mylib.android.privacy;

import android.content.Context;
import android.content.Intent;

import mylib.app.AndroidApp;

final class OpenPassRequestTask implements Runnable {
    final AppWatchThread watcher;
    OpenPassRequestTask(AppWatchThread thread) {
        watcher = thread;
    }

    @Override
    public final void run() {
        Intent intent = new Intent();
        Context context = AndroidApp.instance;
        intent.setClass(context, PrivacyActivity.class);
        intent.putExtra(PrivacyActivity.sKeyPassReqType, PrivacyActivity.PassReqType_HomeKey);
        intent.putExtra("sKeyFragment", UnlockFragment.class.getName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
