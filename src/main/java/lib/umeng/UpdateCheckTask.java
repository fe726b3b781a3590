/*
 * Prompts the user to install an already downloaded update, and runs as DownloadTask's success
 * callback. When saved update info and its APK exist, the first run with an Activity context shows
 * a dialog. Any other run posts a notification instead. It coordinates through
 * manager.nextPromptTime. Setting it to Long.MAX_VALUE makes handleDownloadedUpdate stop starting
 * checks for the rest of the process.
 */
package lib.umeng;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;

import java.io.File;

import mylib.app.AndroidApp;
import mylib.utils.SystemUtils;

final class UpdateCheckTask implements Runnable {
	
	private final UpdateManager manager;
	private final Context context;
	
	UpdateCheckTask(UpdateManager manager, Context context) {
		this.manager = manager;
		this.context = context;
	}
	
	@Override
	public void run() {
		UpdateInfo info = UpdateInfo.loadSavedInfo();
		if (info != null) {
			File file = UpdateManager.getInstance().getDownloadedApk();
			if (file != null && file.exists()) {
				long now = System.currentTimeMillis();
				// 0 means no prompt yet. The dialog needs an Activity context, so a service or
				// application context falls through to the notification.
				if (manager.nextPromptTime == 0 && (context instanceof Activity)) {
					// Now nonzero, so the next run goes to the else branch: for example, a second
					// call after the dialog posts a notification and sets MAX_VALUE.
					manager.nextPromptTime = now;
					new AlertDialog.Builder(context).setTitle(AndroidApp.instance.getAppNameRes())
							.setMessage(String.format(AndroidApp.instance.getResources().getString(UmengResources.TITLE_RES_ID), 
									AndroidApp.instance.getResources().getString(AndroidApp.instance.getAppNameRes()), info.updateLog))
							.setPositiveButton(android.R.string.ok, new InstallClickListener(this, file))
							.show();
				} else {
					// Marks that a notification was posted; handleDownloadedUpdate checks this
					// value and does nothing from then on.
					manager.nextPromptTime = Long.MAX_VALUE;
					
					AndroidApp app = AndroidApp.instance;
					
					Resources res = AndroidApp.instance.getResources();
					// The update log is passed as an empty string, so the notification text
					// carries only the formatted app name.
					String text = String.format(res.getString(UmengResources.TITLE_RES_ID), 
							res.getString(AndroidApp.instance.getAppNameRes()), "");
					String title = app.getString(AndroidApp.instance.getAppNameRes());
					
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// Request code 100 with FLAG_UPDATE_CURRENT means a repeat notification reuses
					// and updates the same pending intent.
					PendingIntent pendingIntent = PendingIntent.getActivity(app, 100, intent, PendingIntent.FLAG_UPDATE_CURRENT);
					SystemUtils.showNotification(pendingIntent, title, text, new NotificationFlagSetter(manager));
				}
			}
		}
	}
	
}
