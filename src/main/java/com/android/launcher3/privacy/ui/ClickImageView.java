/*
 * Dims an image view to half opacity while it is pressed, by reacting to each drawable state
 * change.
 */
package com.android.launcher3.privacy.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Title bar button: an image that dims while it is pressed.
 */
public class ClickImageView extends ImageView {

    public ClickImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // The pressed flag is already updated when this runs, so releasing the button restores
        // full opacity.
        setAlpha(isPressed() ? 0.5f : 1f);
    }
}
