package mylib.android.privacy.applist;

/**
 * Posted to the main handler so notifyDataSetChanged runs on the UI thread.
 */
final class AdapterRefresher implements Runnable {
	final NumberPickerAdapter picker;

	AdapterRefresher(NumberPickerAdapter adapter) {
		this.picker = adapter;
	}

	@Override
	public final void run() {
		this.picker.notifyDataSetChanged();
	}
}
