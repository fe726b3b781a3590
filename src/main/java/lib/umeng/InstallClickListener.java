/*
 * Dialog button handler that opens the package installer on the downloaded APK when the user
 * confirms the update prompt.
 */
package lib.umeng;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

import mylib.app.AndroidApp;
import mylib.app.Logger;

final class InstallClickListener implements DialogInterface.OnClickListener {
	
	private final UpdateCheckTask task;
	private final File apkFile;
	
	InstallClickListener(UpdateCheckTask task, File apkFile) {
		this.task = task;
		this.apkFile = apkFile;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// FLAG_ACTIVITY_NEW_TASK is needed because the application context, not an Activity,
		// starts it; failures are only logged.
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			AndroidApp.instance.startActivity(intent);
		} catch (Exception e) {
			Logger.logException(e);
		}
	}
	
}
