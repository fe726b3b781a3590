package com.nostra13.universalimageloader.core.c;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.ViewAware;
import com.nostra13.universalimageloader.utils.L;

import java.lang.reflect.Field;

/**
 * Wrapper for Android {@link android.widget.ImageView ImageView}. Falls back to the view's
 * max width/height when no size is reported.
 */
public final class b extends ViewAware {

    /**
     * @param imageView
     *            {@link ImageView} reference
     */
    public b(ImageView imageView) {
        super(imageView);
    }

    // Reads an int field of ImageView by reflection; returns 0 unless it is a positive, bounded value.
    private static int a(Object object, String fieldName) {
    	try {
            Field field = ImageView.class.getDeclaredField(fieldName);
            field.setAccessible(true);
            int fieldValue = (Integer) field.get(object);
            if (fieldValue > 0 && fieldValue < Integer.MAX_VALUE) {
            	return fieldValue;
            }
        } catch (Exception ex) {
        	L.e(ex);
        }
    	return 0;
    }

    @Override
    public int getWidth() {
    	int width = super.getWidth();
    	if (width <= 0) {
    		ImageView imageView= (ImageView)viewRef.get();
    		if (imageView != null) {
    			width = a(imageView, "mMaxWidth");
    		}
    	}
    	return width;
    }

    @Override
    public int getHeight() {
    	int height = super.getHeight();
    	if (height <= 0) {
    		ImageView imageView= (ImageView)viewRef.get();
    		if (imageView != null) {
    			height = a(imageView, "mMaxHeight");
    		}
    	}
    	return height;
    }

    @Override
    public ViewScaleType getScaleType() {
        ImageView imageView = (ImageView) viewRef.get();
        if (imageView != null) {
            return ViewScaleType.fromImageView(imageView);
        }
        return super.getScaleType();
    }

    @Override
    protected void setImageDrawableInto(Drawable drawable, View view) {
    	((ImageView)view).setImageDrawable(drawable);
    	if (drawable instanceof AnimationDrawable) {
    		((AnimationDrawable)drawable).start();
    	}
    }

    @Override
    protected void setImageBitmapInto(Bitmap bitmap, View view) {
    	((ImageView)view).setImageBitmap(bitmap);
    }
}
