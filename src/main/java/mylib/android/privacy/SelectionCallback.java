package mylib.android.privacy;

import java.util.Collection;

/**
 * Receives the collection a picker hands back on confirm, as ContactPickerFragment does.
 */
public interface SelectionCallback {
    void onSelected(Collection collection);
}
