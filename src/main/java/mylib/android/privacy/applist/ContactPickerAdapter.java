/*
 * Specializes NumberPickerAdapter for contacts: loadItems runs a ContactLoader behind a progress
 * dialog, loadPhoneNumber fills in a record's number, and rows get a contact icon and orange
 * number text.
 */
package mylib.android.privacy.applist;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract;

import mylib.android.privacy.DrawableRes;
import mylib.android.privacy.PhoneItemHolder;
import mylib.android.privacy.PrivacyActivity;
import mylib.android.privacy.StringRes;
import mylib.android.privacy.cache.ContactPhoto;

public final class ContactPickerAdapter extends NumberPickerAdapter {
	public ContactPickerAdapter(PrivacyActivity activity) {
		super(activity);
	}

	public static void loadPhoneNumber(ContactRecord record,
			ContentResolver resolver) {
		Cursor cursor = resolver.query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[]{"data1"}, "contact_id=" + record.contactId, null,
				null);
		if (cursor != null) {
			try {
				// Only the first phone row is used, so a contact with several numbers shows one of
				// them; with no rows the number is left as it was.
				if (cursor.moveToFirst()) {
					record.number = cursor.getString(0);
				}
			} finally {
				cursor.close();
			}
		}

	}

	@Override
	protected final void onBindHeader(PhoneItemHolder holder) {
		// Runs once per inflated row, so the colour stays when the row is recycled.
		holder.numberView.setTextColor(0xFFFFA040);
	}

	@Override
	protected final void bindItem(PhoneItemHolder holder,
			ContactPhoto item) {
		ContactRecord record = (ContactRecord) item;
		holder.numberView.setText(" " + record.number);
		holder.numberView.setCompoundDrawablesWithIntrinsicBounds(DrawableRes.contactIcon,
				0, 0, 0);
	}

	@Override
	public final void loadItems() {
		ProgressDialog progressDialog = new ProgressDialog(this.activity);
        progressDialog.setMessage(this.activity.getResources().getString(StringRes.loadingText));
		progressDialog.setCancelable(false);
		progressDialog.show();
		(new ContactLoader(this, progressDialog)).start();
	}
}
