/*
 * Reads the device call log on a background thread and turns it into one CallRecord per distinct
 * phone number, newest call first, for a CallLogPickerAdapter. The list is handed over through
 * setItems, and the progress dialog is dismissed through the main handler once loading ends,
 * whether or not any rows were read.
 */
package mylib.android.privacy.applist;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Build;
import android.provider.CallLog;
import android.text.TextUtils;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import mylib.app.AndroidApp;

final class CallLogLoader extends Thread {
	final CallLogPickerAdapter picker;
	final ProgressDialog dialog;

	CallLogLoader(CallLogPickerAdapter picker, ProgressDialog dialog) {
		this.picker = picker;
		this.dialog = dialog;
	}

	@Override
	public final void run() {
		ContentResolver resolver = AndroidApp.instance.getContentResolver();
		// from API 23 the call log carries photo_uri; before that the contact is looked up per number
		boolean hasPhotoUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;

		String[] projection;
		if (hasPhotoUri) {
			projection = new String[]{"date", "type", "name", "number",
					"duration", "photo_uri"};
		} else {
			projection = new String[]{"date", "type", "name", "number",
					"duration"};
		}

		// Sorted newest first, so the first row seen for a number is its latest call.
		Cursor cursor = resolver.query(CallLog.Calls.CONTENT_URI, projection, null, null, "date desc");
		try {
			if (cursor != null && cursor.moveToFirst()) {
				List list = new LinkedList();
				Map treeMap = new TreeMap();

				while (!cursor.isAfterLast()) {
					String number = cursor.getString(3);
					// Null numbers and numbers shorter than 4 characters are skipped, as are
					// repeats: two rows for one number give one record carrying the first row's
					// date, type and duration.
					if (number != null && number.length() >= 4
							&& !treeMap.containsKey(number)) {
						CallRecord callRecord = new CallRecord();
						callRecord.number = number;
						callRecord.displayName = cursor.getString(2);
						if (TextUtils.isEmpty(callRecord.displayName)) {
							callRecord.displayName = callRecord.number;
						}

						callRecord.type = cursor.getInt(1);
						callRecord.date = cursor.getLong(0);
						callRecord.duration = cursor.getInt(4);
						if (hasPhotoUri) {
							callRecord.photoUri = cursor.getString(5);
						} else {
							// One contact lookup is made per kept number, not per call-log row.
							SmsPickerAdapter.lookupContact(
									callRecord.number, resolver, callRecord);
						}

						list.add(callRecord);
						treeMap.put(number, callRecord);
					}

					cursor.moveToNext();
				}

				// A null or empty cursor never reaches setItems, so the adapter's items stay as
				// they were.
				this.picker.setItems(list);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}

            AndroidApp.mainHandler.post(new DismissDialogRunnable(this));
		}

	}
}
