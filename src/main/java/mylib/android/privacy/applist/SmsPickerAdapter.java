/*
 * Shows SMS threads in the number picker. loadItems shows a non-cancellable progress dialog and
 * hands it to ThreadQueryThread, which runs the query on its own thread; ThreadQueryDismisser
 * later closes that dialog on the UI thread. The static helpers resolve a thread recipient id to
 * an address through the canonical-address provider, and fill a ContactPhoto's name and photo from
 * the contacts phone lookup. bindItem shows each thread's snippet in place of its number.
 */
package mylib.android.privacy.applist;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.database.sqlite.SqliteWrapper;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import mylib.android.privacy.PhoneItemHolder;
import mylib.android.privacy.PrivacyActivity;
import mylib.android.privacy.StringRes;
import mylib.android.privacy.cache.ContactPhoto;
import mylib.app.AndroidApp;

/**
 * Lists SMS conversations as pickable numbers, with each thread's latest snippet shown under it.
 */
public final class SmsPickerAdapter extends NumberPickerAdapter {

  public SmsPickerAdapter(PrivacyActivity activity) {
    super(activity);
  }
  
  /**
   * Maps the recipient ids stored on SMS threads to address strings.
   */
  private static Uri canonicalAddressUri = Uri.parse("content://mms-sms/canonical-address");
  
  /**
   * Returns the first column of the first row, or null when there is no cursor or no row.
   */
  public static String resolveAddress(ContentResolver cr, long addressId) {
    Uri uri = ContentUris.withAppendedId(canonicalAddressUri, addressId);
    // The query uses the application instance as its context, so it doesn't depend on any activity
    // still being alive.
    Cursor c = SqliteWrapper.query(AndroidApp.instance, cr, uri, null, null, null, null);
    String canonicalAddress=null;
    if(c!=null){
      try {
        if (c.moveToFirst()) {
          // Column 0 of the first row is taken as the address, and any further rows are ignored.
          canonicalAddress = c.getString(0);
        }
      } finally {
        // Closed in finally so the cursor is released even if reading throws.
        c.close();
      }
    }
    return canonicalAddress;
  }
  
  /**
   * Does nothing when contactInfo is null. Otherwise it always sets number, sets displayName only
   * while it is still empty, and overwrites photoUri on any match.
   */
  public static void lookupContact(String address, ContentResolver cr, ContactPhoto contactInfo) {
    if (contactInfo != null) {
      // The number is set before the lookup, so it stays set even when no contact matches or the
      // query returns no cursor.
      contactInfo.number = address;
      // The address is URI-encoded so characters such as '+' or '#' stay within one path segment.
      Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(address));
      String[] projection = new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME,
          ContactsContract.PhoneLookup.PHOTO_THUMBNAIL_URI };
      // The six-argument query passes a null cancellation signal, so the lookup cannot be
      // cancelled and runs on the calling thread.
      Cursor cursor = cr.query(uri, projection, null, null, null, null);
      if (cursor != null) {
        try {
          if (cursor.moveToFirst()) {
            if(TextUtils.isEmpty(contactInfo.displayName)){
              contactInfo.displayName = cursor.getString(0);
            }
            // The photo is overwritten on every match, even with null, so a contact without a
            // photo clears any earlier uri.
            contactInfo.photoUri = cursor.getString(1);
          }
        } finally {
          cursor.close();
        }
      }
    }
  }

  @Override
  public void loadItems() {
    String message = activity.getResources().getString(StringRes.loadingMessage);
    ProgressDialog d = new ProgressDialog(activity);
    d.setMessage(message);
    // Back cannot dismiss the dialog, so it stays up until ThreadQueryDismisser closes it once the
    // query thread is done.
    d.setCancelable(false);
    d.show();
    // The thread gets this adapter and the dialog; loadItems returns at once while the rows are
    // loaded later.
    new ThreadQueryThread(this, d).start();
  }
  
  @Override
  protected final void onBindHeader(PhoneItemHolder holder){
    // Header numbers use a fixed grey with full alpha (0xFF).
    holder.numberView.setTextColor(0xFF9A9A9A);
  }
  
  @Override
  protected final void bindItem(PhoneItemHolder holder, ContactPhoto item) {
    // The cast assumes every item came from ThreadQueryThread. The snippet takes the place of the
    // number text.
    SmsThreadInfo info=(SmsThreadInfo)item;
    // The snippet overwrites whatever the base class put in numberView; a null snippet shows an
    // empty line.
    holder.numberView.setText(info.snippet);
  }

}
