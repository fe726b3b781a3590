package mylib.android.privacy.applist;

/**
 * Dismisses the loader's dialog; it is posted because the loader runs on its own thread.
 */
final class DismissDialogRunnable implements Runnable {
	final CallLogLoader loader;

	DismissDialogRunnable(CallLogLoader loader) {
		this.loader = loader;
	}

	@Override
	public final void run() {
		this.loader.dialog.dismiss();
	}
}
