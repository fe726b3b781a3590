package mylib.android.privacy.applist;

import mylib.android.privacy.cache.ContactPhoto;

/**
 * Contact row; contactId is the Contacts _id used to look up its phone number.
 */
public final class ContactRecord extends ContactPhoto {
	public long contactId;
}
