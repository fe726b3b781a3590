/*
 * Runnable that reflectively calls one EventHandler method with the given arguments, logging the
 * call and reporting it as slow when it takes over 300 ms.
 */
package mylib.app;

import java.lang.reflect.Method;

final class EventInvoker implements Runnable {
    final Method method;
    final EventHandler handler;
    final Object[] args;
    final Enum event;

    EventInvoker(Enum event, Object[] paras, Method method, EventHandler handler) {
        super();
        this.event = event;
        this.args = paras;
        this.method = method;
        this.handler = handler;
    }

    @Override
    public final void run() {
        try {
            Logger.logDebug(String.format("Call evt: %s , para LEN: %s", event.name(), args == null ? "NULL": args.length));
            long t = System.currentTimeMillis();
            this.method.invoke(handler, args);
            long cost = System.currentTimeMillis() - t;
            if (cost > 300) {
                Logger.logSlowOperation(String.format("[evt: %d]: %s" ,cost, event.name()));
            }
        } catch (Throwable ex) {
            // Any failure, including an exception thrown inside the handler method, is logged and
            // rethrown unchecked so it surfaces on the running thread.
            Logger.logError(String.format("Call %s err: %s", event.toString(), ex));
            throw new RuntimeException(ex);
        }
    }
}
