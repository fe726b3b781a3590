/*
 * A FrameLayout whose destroy removes every child view, leaving the container empty when the
 * activity is torn down.
 */
package mylib.ui;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Holds an activity's page views; BaseActivity destroys it when the activity goes.
 */
public class PageViewContainer extends FrameLayout {

    public PageViewContainer(Context context) {
        super(context);
    }

    public void destroy() {
        removeAllViews();
    }
}
