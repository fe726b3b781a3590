/*
 * An image view for contact photos. The only behaviour it adds is centre-crop scaling, set through
 * initStyle when a row is created.
 */
package com.android.launcher3.privacy.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A contact's head image in the phone number rows.
 */
public class PhoneHeadImageView extends ImageView {

    public PhoneHeadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Called once for each new row: the photo fills the view, cropped to its size.
     */
    public final void initStyle() {
        setScaleType(ScaleType.CENTER_CROP);
    }
}
