/*
 * Posted by FileMoveTask to the main thread; dismisses its progress dialog, then runs onDone if
 * set.
 */
package mylib.android.privacy.cache;

final class DismissTask implements Runnable {
  final FileMoveTask owner;

  DismissTask(FileMoveTask fileMoveTask) {
    owner = fileMoveTask;
  }

  @Override
  public final void run() {
    owner.progressDialog.dismiss();
    if (owner.onDone != null) {
      owner.onDone.run();
    }
  }
}
