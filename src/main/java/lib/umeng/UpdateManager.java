/*
 * Singleton that drives automatic updates through com.umeng.update.UmengUpdateAgent by reflection.
 * The constructor configures the agent and installs a proxy listener; if that fails, isAvailable
 * is false and every entry point does nothing. Checks start on a change to Wi-Fi or from
 * handleDownloadedUpdate, throttled to one a day. The listener's onUpdateReturned saves an
 * UpdateInfo and fires onNewVersion. handleDownloadedUpdate then runs a DownloadTask whose
 * callback, UpdateCheckTask, prompts for installation, with pendingTask and nextPromptTime shared
 * between them.
 */
package lib.umeng;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import mylib.app.AndroidApp;
import mylib.app.EventHandler;
import mylib.app.EventListener;
import mylib.app.Logger;
import mylib.app.Task;
import mylib.utils.FileUtils;
import mylib.utils.FileUtils.DirType;
import mylib.utils.NetworkUtils;
import mylib.utils.Settings;

@SuppressLint("NewApi")
public final class UpdateManager implements InvocationHandler, EventListener {
	
	private static UpdateManager instance = null;
	
	/**
	 * Set only after every setup call succeeds, so a partial setup never looks available.
	 */
	private Class<?> updateAgentClass;
	private Object updateListenerProxy;
	
	// private constructor for singleton
	private UpdateManager() {
		if (updateAgentClass == null) {
			boolean useDebugMode = AndroidApp.instance.getLogLevel() > 10;
			// set debug mode
			try {
				Class<?> updateConfigClass = Class.forName("com.umeng.update.UpdateConfig");
				Method m = updateConfigClass.getDeclaredMethod("setDebug", boolean.class);
				// Failure here is ignored; setup continues without debug mode.
				m.invoke(updateConfigClass, useDebugMode);
			} catch (Throwable e) {}
			// initialize
			try {
				// This local shadows the field; the field is assigned at the end so that an
				// exception leaves it null.
				Class<?> updateAgentClass = Class.forName("com.umeng.update.UmengUpdateAgent");
				updateAgentClass.getDeclaredMethod("setUpdateCheckConfig", boolean.class).invoke(updateAgentClass, false);
				updateAgentClass.getDeclaredMethod("setDeltaUpdate", boolean.class).invoke(updateAgentClass, false);
				updateAgentClass.getDeclaredMethod("setUpdateOnlyWifi", boolean.class).invoke(updateAgentClass, true);
				// Auto popup is off, so results arrive only through the listener proxy below.
				updateAgentClass.getDeclaredMethod("setUpdateAutoPopup", boolean.class).invoke(updateAgentClass, false);
				Class<?> listenerCls = Class.forName("com.umeng.update.UmengUpdateListener");
				Method setListenerMethod = updateAgentClass.getDeclaredMethod("setUpdateListener", listenerCls);
				updateListenerProxy = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{listenerCls}, this);
				setListenerMethod.invoke(updateAgentClass, updateListenerProxy);
				this.updateAgentClass = updateAgentClass;
				// Only a fully set-up manager subscribes to connectivity events.
				AndroidApp.instance.addListener(this);
			} catch (Throwable e) {
				Logger.logWarning(e);
				this.updateListenerProxy = null;
				this.updateAgentClass = null;
			}
		}
	}
	
	public boolean isAvailable() {
		return updateListenerProxy != null && updateAgentClass != null;
	}
	
	public static UpdateManager getInstance() {
		if (instance == null) {
			instance = new UpdateManager();
		}
		return instance;
	}
	
	/**
	 * Uses the same MD5-based name as DownloadTask and returns null unless that file exists.
	 */
	public File getDownloadedApk() {
		if (isAvailable()) {
			UpdateInfo info = UpdateInfo.loadSavedInfo();
			if (info != null && info.newMd5 != null) {
				File apk = new File(FileUtils.getDirPath(DirType.download) + info.newMd5 + ".apk");
				if (apk.exists()) {
					return apk;
				}
			}
		}
		return null;
	}
	
	// download currently running, if any
	Task pendingTask = null;
	
	/**
	 * After a notification was posted (MAX_VALUE) this does nothing. Otherwise, when no download
	 * is running, it starts one if saved info has an MD5 and the network type is non-negative, or
	 * falls back to a fresh update check.
	 */
	public void handleDownloadedUpdate(Context context) {
		if (nextPromptTime != Long.MAX_VALUE) {
			UpdateManager self = getInstance();
			UpdateCheckTask task = new UpdateCheckTask(this, context);
			// A non-null pendingTask means a DownloadTask is still running; DownloadTask clears it
			// on the main thread.
			if (self.isAvailable() && self.pendingTask == null) {
				UpdateInfo info = UpdateInfo.loadSavedInfo();
				if (info != null && info.newMd5 != null && NetworkUtils.getNetworkType() >= 0) {
					self.pendingTask = new DownloadTask(self, task, info);
					AndroidApp.runTask(self.pendingTask);
				} else {
					self.autoUpdate();
				}
			}
		}
	}
	
	@Override
	public boolean onEvent(Enum event) {
		if (event == EventHandler.Events.onConnChanged) {
			// Only a change to Wi-Fi triggers a check, matching setUpdateOnlyWifi(true).
			if (NetworkUtils.getNetworkType() == ConnectivityManager.TYPE_WIFI) {
				autoUpdate();
			}
		}
		// Always returns false.
		return false;
	}
	
	private void autoUpdate() {
		if (isAvailable()) {
			// check at most once a day
			if (AndroidApp.instance.getLogLevel() <= 10) {
				long lastUpdateTime = Settings.getInstance().getLong("sLastUpdateTime");
				long now = System.currentTimeMillis();
				// With the last check at t and now at t+3600000 (one hour), the difference is
				// under 86400000, so it returns. If now is not after t, as when the clock moved
				// back, it checks anyway.
				if (now > lastUpdateTime && (now - lastUpdateTime) < 86400000L) {
					return;
				}
			}
			try {
				// Failures of the reflective call are ignored silently.
				Method updateMethod = updateAgentClass.getDeclaredMethod("update", Context.class);
				updateMethod.invoke(updateAgentClass, AndroidApp.instance);
			} catch (Exception e) {
			}
		}
	}
	
	@Override
	public Object invoke(Object proxy, Method method, Object[] args) {
		try {
			if (updateListenerProxy != null && updateAgentClass != null) {
				if (proxy == updateListenerProxy && "onUpdateReturned".equals(method.getName())) {
					// Error code 0 means an update was found; args[1] then carries its fields,
					// which are read reflectively by name.
					int errorCode = (Integer)args[0];
					if (errorCode == 0) {
						Object updateInfo = args[1];
						Class<?> cls = updateInfo.getClass();
						String path = (String)(cls.getDeclaredField("path").get(updateInfo));
						String updateLog = (String)(cls.getDeclaredField("updateLog").get(updateInfo));
						String version = (String)(cls.getDeclaredField("version").get(updateInfo));
						String newMd5 = (String)(cls.getDeclaredField("new_md5").get(updateInfo));
						UpdateInfo info = new UpdateInfo(path, updateLog, version, newMd5);
						info.saveInfo();
						// The timestamp is written only when an update is found, so other results
						// do not start the one-day wait.
						Settings.getInstance().putLong("sLastUpdateTime", System.currentTimeMillis());
						EventHandler.notifyEvent(UmengConstant.UmengEvents.onNewVersion, info);
						return null;
					} else {
						// Any nonzero code drops the saved info, so getDownloadedApk and
						// handleDownloadedUpdate see no pending update.
						UpdateInfo.clearSavedInfo();
					}
				}
			}
			return null;
		} catch (Throwable e) {
			Logger.logWarning(e);
			return null;
		}
	}
	
	// 0 until the install dialog is shown; Long.MAX_VALUE once a notification was posted instead
	long nextPromptTime = 0;
	
}
