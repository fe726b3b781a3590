/*
 * Closes the ContactLoader's progress dialog; it is posted to the main handler because the loader
 * runs on its own thread.
 */
package mylib.android.privacy.applist;

final class ContactLoadDismisser implements Runnable {
	final ContactLoader loader;

	ContactLoadDismisser(ContactLoader loader) {
		this.loader = loader;
	}

	@Override
	public final void run() {
		this.loader.dialog.dismiss();
	}
}
