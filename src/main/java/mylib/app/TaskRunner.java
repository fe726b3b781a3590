/*
 * Runs tasks on an AsyncTask: every task's background step runs in order on a worker thread, then
 * the same array comes back to onPostExecute, which runs each main-thread step. Background
 * durations go to the debug log; main-thread steps over 300 ms are reported as slow.
 */
package mylib.app;

import android.os.AsyncTask;

final class TaskRunner extends AsyncTask {
    @Override
    protected final Object doInBackground(Object[] objects) {
        Task[] tasks = (Task[]) objects;
        for (Task task : tasks) {
            long last = System.currentTimeMillis();
            task.runInBackground();
            Logger.logDebug(String.format("[back: %d] %s", System.currentTimeMillis() - last, task.toString()));
        }
        return tasks;
    }

    @Override
    protected final void onPostExecute(Object ob) {
        Task[] tasks = (Task[]) ob;

        for (Task task : tasks) {
            long last = System.currentTimeMillis();
            task.runOnMainThread();
            long cost = System.currentTimeMillis() - last;
            if (AndroidApp.instance.getLogLevel() > 0 && cost > 300) {
                Logger.logSlowOperation(String.format("[front: %d] %s", cost, task.toString()));
            }
        }
    }
}
