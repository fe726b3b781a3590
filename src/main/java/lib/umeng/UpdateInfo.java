/*
 * Serializable record of an update returned by the update agent. It is stored under the key
 * "UpdateInfo" and stamped with the versionCode installed when it was created. loadSavedInfo
 * discards records made by an older install, so an update that has since been applied is not
 * offered again.
 */
package lib.umeng;

import android.content.pm.PackageInfo;

import java.io.Serializable;

import mylib.app.AndroidApp;
import mylib.utils.FileUtils;

@SuppressWarnings("serial")
public class UpdateInfo implements Serializable {
	
	public UpdateInfo(String path, String updateLog, String version, String newMd5) {
		try {
			PackageInfo pinfo = AndroidApp.instance.getPackageManager().getPackageInfo(
					AndroidApp.instance.getPackageName(), 0);
			this.versionCode = pinfo.versionCode;
		} catch (Exception e) {
			// versionCode is final and has no fallback, so a failed package lookup aborts
			// construction.
			throw new RuntimeException();
		}
		this.updateLog = updateLog;
		this.version = version;
		this.path = path;
		this.newMd5 = newMd5;
	}
	
	/**
	 * The installed app's versionCode when the record was made, not the update's; the update's
	 * version is in the version field.
	 */
	public final int versionCode;
	public final String path;
	public final String updateLog;
	public final String version;
	public final String newMd5;
	
	public static UpdateInfo loadSavedInfo() {
		UpdateInfo info = (UpdateInfo)FileUtils.loadObject("UpdateInfo", UpdateInfo.class);
		
		if (info != null) {
			// drop info saved by an older installed version
			try {
				PackageInfo pinfo = AndroidApp.instance.getPackageManager().getPackageInfo(
						AndroidApp.instance.getPackageName(), 0);
				// For example, a record saved at versionCode 5 and loaded after upgrading to 6 is
				// deleted; equal or newer codes keep it.
				if (info.versionCode < pinfo.versionCode) {
					FileUtils.deleteObject("UpdateInfo");
					info = null;
				}
			} catch (Exception e) {
				// An unreadable package info also discards the record instead of keeping data that
				// cannot be checked.
				FileUtils.deleteObject("UpdateInfo");
				info = null;
			}
		}
		
		return info;
	}
	
	public static void clearSavedInfo() {
		FileUtils.deleteObject("UpdateInfo");
	}
	
	public void saveInfo() {
		FileUtils.saveObject("UpdateInfo", this);
	}
	
}
