package mylib.android.privacy.applist;

import java.util.List;

/**
 * Posted to the main handler so the new list and notifyDataSetChanged reach the adapter on the UI
 * thread.
 */
final class AdapterRefresher implements Runnable {
	final NumberPickerAdapter picker;
	final List items;

	AdapterRefresher(NumberPickerAdapter adapter, List items) {
		this.picker = adapter;
		this.items = items;
	}

	@Override
	public final void run() {
		this.picker.items = this.items;
		this.picker.notifyDataSetChanged();
	}
}
