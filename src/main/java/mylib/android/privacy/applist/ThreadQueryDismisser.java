/*
 * Closes the progress dialog held by a ThreadQueryThread, which ends the loading state of the SMS
 * picker.
 */
package mylib.android.privacy.applist;

/**
 * Posted to the main handler so the dialog is always dismissed on the UI thread.
 */
final class ThreadQueryDismisser implements Runnable {
  ThreadQueryThread thread;
  ThreadQueryDismisser(ThreadQueryThread thread){
    this.thread = thread;
  }
  @Override public final void run(){
    thread.dialog.dismiss();
  }
}
