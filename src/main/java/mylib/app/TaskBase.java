/*
 * Base for background-only tasks: its main-thread step is final and empty.
 */
package mylib.app;

public abstract class TaskBase implements Task {

    public TaskBase() {
    }

    @Override
    public final void runOnMainThread() {
    }

}
