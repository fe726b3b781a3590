/*
 * Loads, on a background thread, the contacts that have a phone number, with name, thumbnail URI
 * and one number fetched per contact, and passes the list to a ContactPickerAdapter. The progress
 * dialog is dismissed through the main handler in finally, so it also closes when the query
 * returns nothing.
 */
package mylib.android.privacy.applist;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract;

import java.util.LinkedList;
import java.util.List;

import mylib.app.AndroidApp;

final class ContactLoader extends Thread {
	final ContactPickerAdapter picker;
	final ProgressDialog dialog;

	ContactLoader(ContactPickerAdapter picker, ProgressDialog dialog) {
		this.picker = picker;
		this.dialog = dialog;
	}

	@Override
	public final void run() {
		ContentResolver resolver = AndroidApp.instance.getContentResolver();
		Cursor cursor = resolver.query(ContactsContract.Contacts.CONTENT_URI, new String[]{"_id",
				"display_name", "photo_thumb_uri"}, "has_phone_number!=0",
				null, null);
		try {
			if (cursor != null && cursor.moveToFirst()) {
				List list = new LinkedList();

				while (!cursor.isAfterLast()) {
					ContactRecord record = new ContactRecord();
					record.contactId = cursor.getLong(0);
					if (record.contactId > 0L) {
						record.displayName = cursor.getString(1);
						record.photoUri = cursor.getString(2);
						// This makes one extra query per contact; record.number stays unset when
						// the contact has no phone row.
						ContactPickerAdapter.loadPhoneNumber(record, resolver);
						list.add(record);
						cursor.moveToNext();
					}
				}

				this.picker.setItems(list);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			AndroidApp.mainHandler.post(new ContactLoadDismisser(this));
		}
	}
}
