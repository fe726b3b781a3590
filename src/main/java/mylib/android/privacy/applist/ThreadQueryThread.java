/*
 * Loads SMS conversation threads on a background thread, newest first, and turns each into an
 * SmsThreadInfo for the picker adapter. For each row with a positive recipient id, it resolves an
 * address and looks up the contact. When no display name is found, the address is used instead.
 * Rows with no address are dropped. The list goes to owner.setItems, and a ThreadQueryDismisser is
 * posted to the main thread whether the query finishes or throws.
 */
package mylib.android.privacy.applist;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Telephony;
import android.text.TextUtils;

import java.util.LinkedList;
import java.util.List;

import mylib.app.AndroidApp;

final class ThreadQueryThread extends Thread{
  final SmsPickerAdapter owner;
  final ProgressDialog dialog;
  ThreadQueryThread(SmsPickerAdapter owner, ProgressDialog dialog){
    this.owner = owner;
    this.dialog = dialog;
  }
  @Override
  public final void run(){
    ContentResolver cr=AndroidApp.instance.getContentResolver();
    Uri uri = Telephony.Threads.CONTENT_URI.buildUpon().appendQueryParameter("simple", "true").build();
    String[] projection = new String[] { Telephony.Threads.RECIPIENT_IDS, Telephony.Threads.SNIPPET,
        Telephony.Threads.TYPE, Telephony.Threads.DATE };
    // Sorted by date descending, so the newest thread comes first.
    Cursor cursor = cr.query(uri, projection, null, null, "date desc");
    if(cursor != null){
      try{
        if(cursor.moveToFirst()){
          String address;
          SmsThreadInfo contactInfo;
          Long addressId;
          List threads = new LinkedList();
          while (!cursor.isAfterLast()) {
            // Columns are read by index in projection order: 0 is recipient ids, 1 is snippet, 2
            // is type and 3 is date.
            addressId = cursor.getLong(0);
            // A row whose id is zero or negative is skipped without any lookup.
            if (addressId != 0 && addressId > 0) {
              address = SmsPickerAdapter.resolveAddress(cr, addressId);
              // A thread whose id resolves to no address is left out of the list.
              if(TextUtils.isEmpty(address)){
                cursor.moveToNext();
                continue;
              }
              contactInfo = new SmsThreadInfo();
              SmsPickerAdapter.lookupContact(address, cr, contactInfo);
              if (TextUtils.isEmpty(contactInfo.displayName)){
                contactInfo.displayName = address;
              }
              contactInfo.snippet = cursor.getString(1);
              contactInfo.type = cursor.getInt(2);
              contactInfo.date = cursor.getLong(3);
              threads.add(contactInfo);
              cursor.moveToNext();
              continue;
            }
            cursor.moveToNext();
          }
          // setItems is called on this worker thread, and only when the cursor had at least one
          // row, so an empty result leaves the items as they were.
          owner.setItems(threads);
        }
      }catch(Throwable e){
        // The cursor is closed here because the rethrow skips the close at the end of run.
        if(cursor != null){
          cursor.close();
        }
        // The dismisser is posted on failure too, so the progress dialog is closed either way.
        AndroidApp.mainHandler.post(new ThreadQueryDismisser(this));
        throw e;
      }
    }
    if(cursor != null){
      cursor.close();
    }
    AndroidApp.mainHandler.post(new ThreadQueryDismisser(this));
  }
}
