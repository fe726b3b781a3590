package mylib.android.privacy.cache;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collection;

import mylib.app.AndroidApp;
import mylib.app.Logger;

/**
 * Worker thread that copies each MediaItem from its path back to its contentUri, deletes the
 * source, then drops the database records of the moved items and closes the dialog on the main
 * thread.
 */
final class FileMoveTask extends Thread {
  final Runnable onDone;
  final Collection files;
  final ProgressDialog progressDialog;

  FileMoveTask(Collection files, ProgressDialog progressDialog, Runnable onDone) {
    this.files = files;
    this.onDone = onDone;
    this.progressDialog = progressDialog;
  }

  @Override
  public final void run() {
    final int READ_BUFFER_SIZE = 8192;
    byte[] buffer = new byte[READ_BUFFER_SIZE];
    FileInputStream inputStream;
    FileOutputStream outputStream;
    Collection moved = new ArrayList();

    for (Object o : files) {
      MediaItem item = (MediaItem) o;
      String src = item.path;
      String dest = item.contentUri;

      // Skipped items keep their records; only moved items are passed to deleteHiddenFiles.
      if (TextUtils.isEmpty(src) || TextUtils.isEmpty(dest)) {
        continue;
      }

      File f = new File(src);
      if (!f.exists()) {
        continue;
      }

      inputStream = null;
      outputStream = null;
      try {
        inputStream = new FileInputStream(src);

        File dstFile = new File(dest);
        // An existing destination is replaced, not appended to.
        if (dstFile.exists()) {
          dstFile.delete();
        }

        File dstParent = new File(dstFile.getParent());
        if (!dstParent.exists()) {
          dstParent.mkdirs();
        }

        dstFile.createNewFile();

        outputStream = new FileOutputStream(dstFile);
        int len;
        while ((len = inputStream.read(buffer)) > 0) {
          outputStream.write(buffer, 0, len);
        }

        // let the media scanner pick up the restored file
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        // Reached only after the whole copy finished; an exception earlier skips the scan and
        // leaves the source file in place.
        scanIntent.setData(Uri.fromFile(dstFile));
        AndroidApp.instance.sendBroadcast(scanIntent);

        // delete the source file.
        f.delete();
        moved.add(item);
        inputStream.close();
        outputStream.close();
      } catch (Exception e) {
        Logger.logException(e);
      } finally {
        if (inputStream != null) {
          try {
            inputStream.close();
          } catch (Exception ex) {
            // ignore.
          }
        }
        if (outputStream != null) {
          try {
            outputStream.close();
          } catch (Exception e) {
            // ignore.
          }
        }
      }
    }

    // update the db
    PrivacyDatabase.getInstance().deleteHiddenFiles(moved);

    // The dialog and onDone are touched only on the main thread, so they are posted there.
    AndroidApp.mainHandler.post(new DismissTask(this));
  }
}
