/*
 * Runnable that shows a short toast of the string resource resId when run; SystemUtils.showToast
 * posts it to the main thread.
 */
package mylib.utils;

import android.widget.Toast;

import mylib.app.AndroidApp;

final class ToastTask implements Runnable {

	final int resId;

	ToastTask(int resId) {
		this.resId = resId;
	}

	@Override
	public final void run() {

		Toast.makeText(AndroidApp.instance, AndroidApp.instance.getString(resId), Toast.LENGTH_SHORT).show();
	}
}
