/*
 * Work split into a background step and a later main-thread step.
 */
package mylib.app;

public interface Task {

    public void runOnMainThread();

    public void runInBackground();
}
