/*
 * Makes sure the update APK described by an UpdateInfo exists in the download directory and
 * matches its MD5. runInBackground reuses a matching file, or downloads into a temporary file,
 * checks its MD5 and renames it to the final name. runOnMainThread reads the succeeded flag set
 * there, runs the callback only on success, and always clears the manager's pendingTask.
 */
package lib.umeng;

import java.io.File;
import java.io.FileOutputStream;

import mylib.app.Task;
import mylib.utils.FileUtils;
import mylib.utils.FileUtils.DirType;
import mylib.utils.NetworkUtils;
import mylib.utils.SystemUtils;

final class DownloadTask implements Task {
		
	private final UpdateManager manager;
	private final Runnable callback;
	private final UpdateInfo info;
	/**
	 * Written by runInBackground and read by runOnMainThread.
	 */
	private boolean succeeded;
	
	DownloadTask(UpdateManager manager, Runnable callback, UpdateInfo info) {
		this.manager = manager;
		this.callback = callback;
		this.info = info;
		this.succeeded = false;
	}
	
	@Override
	public void runOnMainThread() {
		if (succeeded) {
			callback.run();
		}
		// Cleared on failure too, so UpdateManager.handleDownloadedUpdate can start another
		// attempt later.
		manager.pendingTask = null;
	}
	
	@Override
	public void runInBackground() {
		// The file is named by its expected MD5, so getDownloadedApk can find it from the saved
		// info alone.
		File targetFile = new File(FileUtils.getDirPath(DirType.download) + info.newMd5 + ".apk");
		{
			// check md5
			FileOutputStream out = null;
			try {
				// A file already present with the right MD5 skips the network; one with another
				// MD5 is deleted.
				if (targetFile.exists()) {
					String md5 = SystemUtils.getFileMd5(targetFile);
					if (info.newMd5.equals(md5)) {
						succeeded = true;
						return;
					} else {
						targetFile.delete();
					}
				}
				
				// The download goes to ".tmp" so that a file with the ".apk" name appears only
				// after it passes the MD5 check.
				File targetFileTmp = new File(FileUtils.getDirPath(DirType.download) + info.newMd5 + ".tmp");
				if (targetFileTmp.exists()) {
					targetFileTmp.delete();
				}
				targetFileTmp.createNewFile();
				out = new FileOutputStream(targetFileTmp);
				NetworkUtils.download(info.path, out);
				out.close();
				String downloadedMd5 = SystemUtils.getFileMd5(targetFileTmp);
				if (!info.newMd5.equals(downloadedMd5)) {
					targetFileTmp.delete();
					succeeded = false;
					return;
				}
				targetFileTmp.renameTo(targetFile);
				succeeded = true;
			} catch (Throwable e) {
				succeeded = false;
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (Exception e) {
					}
				}
				// Runs after the early returns too; when the cached file matched, succeeded is
				// true and it is kept.
				if (!succeeded) {
					targetFile.delete();
				}
			}
		}
	}
	
}
