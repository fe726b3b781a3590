/*
 * Configures a PopupWindow at construction to take focus and respond to touches outside it.
 */
package mylib.ui;

import android.content.Context;
import android.widget.PopupWindow;

/**
 * Popup shown below an anchor view; a touch outside it or Back dismisses it.
 */
public class AnchoredPopup extends PopupWindow {

    public AnchoredPopup(Context context) {
        super(context);
        setFocusable(true);
        setOutsideTouchable(true);
    }
}
