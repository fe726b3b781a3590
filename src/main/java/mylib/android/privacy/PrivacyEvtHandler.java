/*
 * Declares an EventHandler subclass that adds nothing to it.
 */
package mylib.android.privacy;

import mylib.app.EventHandler;

public class PrivacyEvtHandler extends EventHandler {

}
