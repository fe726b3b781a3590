/*
 * Declares an Activity subclass that adds nothing of its own.
 */
package mylib.android.privacy;

import android.app.Activity;

public class NewAppTipActivity extends Activity {

}
