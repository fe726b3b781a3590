/*
 * Callback receiving only the event value passed to AndroidApp.notifyEvent.
 */
package mylib.app;

public interface EventListener {

	public boolean onEvent(Enum evt);
}
