/*
 * Call-log row data: the CallLog type code, the call time and the duration as read from the log.
 */
package mylib.android.privacy.applist;

import mylib.android.privacy.cache.ContactPhoto;

public final class CallRecord extends ContactPhoto {
	public int type;
	public long date;
	public int duration;
}
