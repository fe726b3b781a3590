/*
 * A conversation entry that adds snippet, type and date to the ContactPhoto fields.
 */
package mylib.android.privacy.applist;

import mylib.android.privacy.cache.ContactPhoto;

public final class SmsThreadInfo extends ContactPhoto {
  public long date;
  public String snippet;
  public int type;
}
