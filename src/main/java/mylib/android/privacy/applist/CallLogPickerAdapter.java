/*
 * Specializes NumberPickerAdapter for call-log entries: loadItems shows a progress dialog that
 * cannot be cancelled and starts a CallLogLoader, and each row adds a call-direction icon beside
 * the number.
 */
package mylib.android.privacy.applist;

import android.app.ProgressDialog;
import android.provider.CallLog;

import mylib.android.privacy.DrawableRes;
import mylib.android.privacy.PhoneItemHolder;
import mylib.android.privacy.PrivacyActivity;
import mylib.android.privacy.StringRes;
import mylib.android.privacy.cache.ContactPhoto;

public final class CallLogPickerAdapter extends NumberPickerAdapter {
	public CallLogPickerAdapter(PrivacyActivity activity) {
		super(activity);
	}

	@Override
	public final void loadItems() {
		ProgressDialog progressDialog = new ProgressDialog(this.activity);
        progressDialog.setMessage(this.activity.getResources().getString(StringRes.loadingText));
		progressDialog.setCancelable(false);
		progressDialog.show();
		(new CallLogLoader(this, progressDialog)).start();
	}

	@Override
	protected final void bindItem(PhoneItemHolder holder,
			ContactPhoto item) {
		CallRecord record = (CallRecord) item;
		holder.numberView.setText(" " + record.number);
		// Any type that is neither incoming nor outgoing, including missed, rejected and blocked
		// calls, gets the missed icon.
		if (CallLog.Calls.INCOMING_TYPE == record.type) {
            holder.numberView.setCompoundDrawablesWithIntrinsicBounds(DrawableRes.incomingIcon, 0, 0, 0);
		} else if (CallLog.Calls.OUTGOING_TYPE == record.type) {
            holder.numberView.setCompoundDrawablesWithIntrinsicBounds(DrawableRes.outgoingIcon, 0, 0, 0);
		} else {
            holder.numberView.setCompoundDrawablesWithIntrinsicBounds(DrawableRes.missedIcon, 0, 0, 0);
		}

	}
}
