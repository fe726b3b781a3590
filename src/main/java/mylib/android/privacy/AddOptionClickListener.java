/*
 * Handles a tap on one row of the add-number options dialog that BlockListFragment opens. Each tap
 * first closes that dialog. Positions 0 to 2 record an analytics event, open the picker fragment
 * titled with the tapped option, and give it a source adapter with the block list fragment as the
 * selection callback. Any other position switches the block list fragment into manual entry mode.
 */
package mylib.android.privacy;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import com.android.launcher3.privacy.ui.Analytics;

import mylib.android.privacy.applist.CallLogPickerAdapter;
import mylib.android.privacy.applist.SmsPickerAdapter;
import mylib.android.privacy.applist.ContactPickerAdapter;

final class AddOptionClickListener implements AdapterView.OnItemClickListener {
    final BlockListFragment owner;
    final Dialog dialog;
    final String[] options;
    AddOptionClickListener(BlockListFragment fragment, Dialog dlg, String[] options) {
        owner = fragment;
        dialog = dlg;
        this.options = options;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        dialog.dismiss();
        // Position 0 uses SMS, 1 the call log and 2 contacts. The fourth row (position 3) falls to
        // the else branch.
        if (0 == position || 1 == position || 2 == position) {
            Analytics.onEvent("AddNumOption", String.valueOf(position));
            ContactPickerFragment selectFragment =  (ContactPickerFragment) owner.privacyActivity.showFragment(ContactPickerFragment.class.getName());
            // The title comes from the same options array that labels the dialog rows, so it
            // matches the text the user tapped.
            owner.privacyActivity.setTitle(options[position]);
            if (position == 0) {
                selectFragment.setSource(new SmsPickerAdapter(owner.privacyActivity), owner);
            } else if (1 == position) {
                selectFragment.setSource(new CallLogPickerAdapter(owner.privacyActivity), owner);
            } else {
                selectFragment.setSource(new ContactPickerAdapter(owner.privacyActivity), owner);
            }
        } else {
            owner.setManualMode(true);
        }
    }
}
