/*
 * Sends an event first to AndroidApp's listeners, then through reflection to a matching method of
 * one shared instance of the app's main class, posted to the main handler.
 */
package mylib.app;

import java.lang.reflect.Method;

/**
 * Spreads app events. Every event reaches the listeners added to AndroidApp; where the app's main
 * class (a subclass of this one) has a public method named after the event taking as many
 * arguments, that method is also run on the main thread.
 */
public class EventHandler {

    public enum Events {
        onDownloadOK,
        onDownloadFailed,
        onConfigurationChanged,
        onConnChanged
    }

    private static EventHandler target;

    public static void notifyEvent(Enum evt, Object... paras) {
        AndroidApp app = AndroidApp.instance;
        app.notifyEvent(evt, paras);

        try {
            // The main class is created once, on the first event.
            if (target == null) {
                // newInstance needs a public no-argument constructor; any failure here, or a main
                // class that is not an EventHandler, is only logged.
                target = (EventHandler) app.getMainClass().newInstance();
            }
            for (Method method : target.getClass().getMethods()) {
                // Methods match on name and argument count only; the first match is posted and the
                // search stops.
                if (method.getName().equals(evt.name()) && method.getParameterTypes().length == paras.length) {
                    AndroidApp.mainHandler.post(new EventInvoker(evt, paras, method, target));
                    return;
                }
            }
        } catch (Exception ex) {
            Logger.logException(ex);
        }
    }
}
