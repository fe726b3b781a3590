package mylib.android.privacy.applist;

import mylib.android.privacy.cache.ContactPhoto;

/**
 * Contact row; contactId is the Contacts _id used to look up its phone number.
 */
public final class ContactRecord extends ContactPhoto {
	public long contactId;

	public ContactRecord() {
	}

	/**
	 * A blocked call: contactId holds the time it was blocked, in milliseconds.
	 */
	public ContactRecord(String number, String name, long blockTime) {
		this.number = number;
		this.displayName = name;
		this.contactId = blockTime;
	}
}
