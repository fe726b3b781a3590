/*
 * Stores privacy data in one SQLite database reached through getInstance: blocked numbers in
 * black_list keyed by number, a time-stamped log of blocked calls in block_list, and hidden media
 * in hidden_file. The read methods build ContactPhoto, ContactRecord and MediaItem objects by
 * reading columns by position, so the column order in onCreate must match every reader. Hidden
 * files are tracked by row id: saveHiddenFiles inserts items whose id is negative and stores the
 * new id back, later saves update that row, and deleteHiddenFiles removes rows by id, as
 * FileMoveTask does after copying files back.
 */
package mylib.android.privacy.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import mylib.android.privacy.applist.ContactRecord;
import mylib.app.AndroidApp;

/**
 * The privacy cache database access.
 * 
 */
public final class PrivacyDatabase extends SQLiteOpenHelper {

    /**
     * Shared helper, created on the first getInstance call and reused after that.
     */
    private static PrivacyDatabase instance;

    /**
     * Names privacy.db at schema version 1 with the application object as context;
     * SQLiteOpenHelper opens the file only when a get...Database call first needs it.
     */
    private PrivacyDatabase() {
        super(AndroidApp.instance, "privacy.db", null, 1);
    }

    public static PrivacyDatabase getInstance() {
        if (instance == null) {
            instance = new PrivacyDatabase();
        }
        return instance;
    }

    /**
     * SQLiteOpenHelper calls this only when privacy.db does not exist yet; it creates all three
     * tables, and their column order is what the readers' positional indexes rely on.
     */
    @Override
    public final void onCreate(SQLiteDatabase db) {
        // number is the primary key, so replace overwrites an existing row with the same number
        // instead of adding a second one.
        final String BLACK_LIST =
                "create table if not exists black_list"
                        + " (number text primary key, name text, photo text);";

        // Column order is id, file_path, orig_path, type, preview, extra_data; both hidden-file
        // list methods read them at indexes 0 to 5.
        final String FILE_LIST =
                "create table if not exists hidden_file (id integer primary key AUTOINCREMENT,"
                        + " file_path text not null, orig_path text not null,"
                        + " type integer not null, preview BOLB, extra_data text);";

        // Column order is id, number, name, block_time, photo, which listBlockedCalls reads in
        // that order.
        final String CALL_LIST =
                "create table if not exists block_list (id integer primary key AUTOINCREMENT, "
                        + "number text not null, name text, block_time int not null, photo text);";

        db.execSQL(BLACK_LIST);
        db.execSQL(FILE_LIST);
        db.execSQL(CALL_LIST);
    }

    /**
     * Does nothing; because the helper is built with version 1, this runs only if that version
     * number is raised.
     */
    @Override
    public final void onUpgrade(SQLiteDatabase db, int arg1, int arg2) {
    }

    /**
     * Saves the given numbers into the black list in one transaction.
     */
    public final void saveBlockedCalls(Collection records) {
        // A null collection does nothing; entries with an empty number are skipped, and the rest
        // are written inside one transaction so they commit together.
        if (records != null) {
            final SQLiteDatabase db = getWritableDatabase();
            db.beginTransaction();
            for (Object record : records) {
                final ContactPhoto contactPhoto = (ContactPhoto) record;
                if (!TextUtils.isEmpty(contactPhoto.number)) {
                    // replace keys on number: saving the same number twice leaves one row holding
                    // the later values.
                    db.replace("black_list", null, contactPhoto.toContentValues());
                }
            }
            db.setTransactionSuccessful();
            db.endTransaction();
        }
    }

    /**
     * Returns the blocked calls that is blocked
     */
    public final List listBlockedCalls() {
        final SQLiteDatabase db = getReadableDatabase();
        final List result = new LinkedList();
        // Newest blocks come first because of the block_time desc ordering.
        Cursor cursor = db.rawQuery("select * from block_list order by block_time desc", null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    int index = 0;
                    // Column 0 is the row id, read only to move the index past it and not kept.
                    cursor.getLong(index++);
                    final String number = cursor.getString(index++);
                    final String name = cursor.getString(index++);
                    // block_time is the millisecond timestamp written by insertBlockedCall.
                    final long blockTime = cursor.getLong(index++);
                    final String photoUri = cursor.getString(index++);
                    final ContactRecord record = new ContactRecord(number,  name, blockTime);
                    record.photoUri = photoUri;
                    result.add(record);

                    cursor.moveToNext();
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Insert the blocked call information
     * 
     * @return the id of the new record
     */
    public final long insertBlockedCall(ContactPhoto record) {
        // A null record or empty number inserts nothing and returns -1, the same value insert
        // gives on failure.
        if (record == null || TextUtils.isEmpty(record.number)) {
            return -1;
        }

        final SQLiteDatabase db = getWritableDatabase();
        final ContentValues values = record.toContentValues();
        // Each call adds a new row stamped with the current time in milliseconds, so blocking one
        // number three times gives three rows.
        values.put("block_time", System.currentTimeMillis());
        // photoUri is put only when non-empty; otherwise whatever toContentValues supplied for
        // photo stands.
        if (!TextUtils.isEmpty(record.photoUri)) {
            values.put("photo", record.photoUri);
        }
        return db.insert("block_list", null, values);
    }

    /**
     * Replaces the blocked number.
     * 
     * @return the database row ID of the newly inserted row, or -1 if an error occurred
     */
    public final long replaceBlockedNumber(ContactPhoto contactPhoto) {
        // Returns -1 without opening the database for a null record or empty number.
        if (contactPhoto == null || TextUtils.isEmpty(contactPhoto.number)) {
            return -1;
        }

        // replace inserts the row or overwrites the one with the same number, returning the row id
        // or -1 on error.
        return getWritableDatabase().replace("black_list", null, contactPhoto.toContentValues());
    }

    /**
     * Returns all blocked numbers.
     */
    public final List listBlockedNumbers() {
        final SQLiteDatabase db = getReadableDatabase();
        final List result = new LinkedList();
        // The query has no order by, so the row order is whatever SQLite returns.
        Cursor cursor = db.rawQuery("select * from black_list", null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    final ContactPhoto record = new ContactPhoto();
                    int index = 0;
                    // black_list column order is number, name, photo.
                    record.number = cursor.getString(index++);
                    record.displayName = cursor.getString(index++);
                    record.photoUri =  cursor.getString(index++);
                    result.add(record);
                    cursor.moveToNext();
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Find the blocked number record by the given number string.
     */
    public  final ContactPhoto findBlockedNumber(String number) {
        // Stays null for an empty number or when no row matches.
        ContactPhoto result = null;
        if (!TextUtils.isEmpty(number)) {
            final SQLiteDatabase db = getReadableDatabase();
            // The % on both sides makes this a substring match, so 1234 matches a stored 5551234,
            // and any % or _ inside number also acts as a wildcard; only the first matching row is
            // used.
            Cursor c = db.rawQuery("select * from black_list where number like ?",
                    new String[] {"%" + number + "%"});

            try {
                if (c != null && c.moveToFirst()) {
                    result = new ContactPhoto();
                    int index = 0;
                    result.number = c.getString(index++);
                    result.displayName = c.getString(index++);
                    result.photoUri = c.getString(index++);
                }
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }
        return result;
    }

    /**
     * Deletes the numbers
     */
    public final void deleteBlockedNumbers(Collection numbers) {
        // A null or empty collection runs no statement.
        if (numbers != null && !numbers.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            final int len = numbers.size();
            final Object[] args = new Object[len];
            int count = 0;
            // Builds one placeholder per record joined by or; two records give " number=? or
            // number=?" with args holding their numbers in the same order.
            for (Object record : numbers) {
                final ContactPhoto contactPhoto = (ContactPhoto) record;
                builder.append(" number=?");
                args[count] = contactPhoto.number;
                if (count != len - 1) {
                    builder.append(" or");
                }
                count++;
            }

            final SQLiteDatabase db = getWritableDatabase();
            final String sql = "delete from black_list where " + builder.toString();
            // The numbers are bound as arguments rather than written into the SQL text.
            db.execSQL(sql, args);
        }
    }

    /**
     * Deletes the hidden file records of the given items by their ids.
     */
    public final void deleteHiddenFiles(Collection files) {
        // id holds the hidden_file row id. Negative ids are skipped, and if none remain no
        // statement runs; ids 3 and 7 give "id=3 or id=7".
        if (files != null && !files.isEmpty()) {
            final StringBuffer sql = new StringBuffer();
            final SQLiteDatabase db = getWritableDatabase();
            for (Object o : files) {
                final MediaItem item = (MediaItem) o;
                final long id = item.id;
                if (id >= 0) {
                    if (sql.length() != 0) {
                        sql.append(" or ");
                    }
                    // Ids are appended as numbers straight into the statement text, not bound as
                    // arguments.
                    sql.append("id=").append(id);
                }
            }
            if (sql.length() != 0) {
                // One statement removes every listed id; an id with no matching row removes
                // nothing.
                db.execSQL("delete from hidden_file where " + sql.toString());
            }
        }
    }

    /**
     * Returns the files in the database.
     */
    public final List listHiddenFilesByType(int mediaType) {
        final SQLiteDatabase db = getReadableDatabase();
        final List result = new LinkedList();
        // mediaType is written into the query as an int; id order is insertion order, since
        // AUTOINCREMENT ids only grow.
        Cursor cursor = db.rawQuery("select * from hidden_file where type="
                + mediaType + " order by id", null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    int count = 0;
                    final long id = cursor.getLong(count++);
                    final String path = cursor.getString(count++);
                    final String dstPath = cursor.getString(count++);
                    count++; // type column, already given by the query
                    final byte[] buffer = cursor.getBlob(count++);
                    Bitmap thumbnail = null;
                    if (buffer != null) {
                        // Every row's preview is decoded here; a null blob gives a null thumbnail.
                        thumbnail = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
                    }
                    MediaItem mediaItem = new MediaItem(path, dstPath, thumbnail, id, mediaType);
                    // extra_data is null when saveHiddenFiles had no description to store.
                    mediaItem.description = cursor.getString(count++);

                    result.add(mediaItem);
                    cursor.moveToNext();
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Returns the files in the database.
     */
    public final List listAllHiddenFiles() {
        final SQLiteDatabase db = getReadableDatabase();
        final List result = new LinkedList();
        // Same row mapping as listHiddenFilesByType, except the type comes from column 3 instead
        // of an argument.
        Cursor cursor = db.rawQuery("select * from hidden_file order by id", null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    int count = 0;
                    final long id = cursor.getLong(count++);
                    final String path = cursor.getString(count++);
                    final String dstPath = cursor.getString(count++);
                    final int type = cursor.getInt(count++);
                    final byte[] buffer = cursor.getBlob(count++);
                    Bitmap thumbnail = null;
                    if (buffer != null) {
                        thumbnail = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
                    }
                    MediaItem mediaItem = new MediaItem(path, dstPath, thumbnail, id, type);
                    mediaItem.description = cursor.getString(count++);

                    result.add(mediaItem);
                    cursor.moveToNext();
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Save the hidden file collections
     */
    public final void saveHiddenFiles(List items) {
        // A null list does nothing; items are written one at a time, with no enclosing
        // transaction.
        if (items != null) {
            final SQLiteDatabase db = getWritableDatabase();
            for (Object o : items) {
                final MediaItem item = (MediaItem) o;
                byte[] buffer = null;
                // When previewRef is null or get returns null, buffer stays null and no preview
                // column is written.
                if (null != item.previewRef) {
                    Bitmap thumbnail = (Bitmap) item.previewRef.get();
                    if (null != thumbnail) {
                        ByteArrayOutputStream jpegStream = new ByteArrayOutputStream();
                        // Stored as JPEG at quality 100; loadPreview and both list methods decode
                        // these bytes back into a Bitmap.
                        thumbnail.compress(Bitmap.CompressFormat.JPEG, 100, jpegStream);
                        buffer = jpegStream.toByteArray();
                        try {
                            jpegStream.close();
                        } catch (IOException e) {
                            // ignore.
                        }
                    }
                }

                final ContentValues values = new ContentValues();
                values.put("file_path", item.getPath());
                values.put("orig_path", item.contentUri);
                values.put("type", item.mediaType);
                // extra_data and preview are put only when present, so an update leaves the stored
                // description and preview unchanged rather than clearing them.
                if (!TextUtils.isEmpty(item.description)) {
                    values.put("extra_data", item.description);
                }
                if (null != buffer) {
                    values.put("preview", buffer);
                }

                // A non-negative id means the row already exists and is updated in place; a
                // negative id means a new row.
                if (item.id >= 0) {
                    values.put("id", item.id);
                    db.update("hidden_file", values, "id=" + item.id, null);
                } else {
                    // insert returns the new row id or -1 on error; keeping it in item.id lets the
                    // next save update this row, so an item given id 5 here updates row 5 next
                    // time.
                    final long id = db.insert("hidden_file", null, values);
                    if (id >= 0) {
                        item.id = id;
                    } else {
                        item.id = -1;
                    }
                }
            }
        }
    }

    /**
     * Load/restore the preview icon
     */
    public final Bitmap loadPreview(long id) {
        // Negative ids, as carried by items never saved, return null without a query.
        if (id >= 0) {
            final SQLiteDatabase db = getReadableDatabase();
            final Cursor cursor = db.rawQuery("select preview from hidden_file where id=" + id, null);

            // Returns null when no row has this id or its preview is null; the cursor is closed on
            // both paths.
            if (cursor != null && cursor.moveToFirst() && !cursor.isAfterLast()) {
                final byte[] buffer = cursor.getBlob(0);
                Bitmap preview = null;
                if (null != buffer) {
                    preview = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
                }
                cursor.close();

                return preview;
            } else {
                if (null != cursor) {
                    cursor.close();
                }
            }
        }

        return null;
    }
}
