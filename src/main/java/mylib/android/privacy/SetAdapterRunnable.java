package mylib.android.privacy;

/**
 * Main-thread step of ContactPickerFragment.setSource: binds the stored adapter to listView, then
 * has it load its items.
 */
final class SetAdapterRunnable implements Runnable {
    final ContactPickerFragment fragment;

    SetAdapterRunnable(ContactPickerFragment contactPickerFragment) {
        this.fragment = contactPickerFragment;
    }

    @Override
    public final void run() {
        this.fragment.listView.setAdapter(this.fragment.source);
        this.fragment.source.loadItems();
    }
}
