package com.nostra13.universalimageloader.core.c;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.b.e;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;

import java.lang.reflect.Field;

/**
 * Wrapper for Android {@link android.widget.ImageView ImageView}. Falls back to the view's
 * max width/height when no size is reported.
 */
public final class b extends c {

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
        	e.a(ex);
        }
    	return 0;
    }

    @Override
    public int a() {
    	int width = super.a();
    	if (width <= 0) {
    		ImageView imageView= (ImageView)a.get();
    		if (imageView != null) {
    			width = a(imageView, "mMaxWidth");
    		}
    	}
    	return width;
    }

    @Override
    public int b() {
    	int height = super.b();
    	if (height <= 0) {
    		ImageView imageView= (ImageView)a.get();
    		if (imageView != null) {
    			height = a(imageView, "mMaxHeight");
    		}
    	}
    	return height;
    }

    @Override
    public ViewScaleType c() {
        ImageView imageView = (ImageView) a.get();
        if (imageView != null) {
            return ViewScaleType.fromImageView(imageView);
        }
        return super.c();
    }

    @Override
    protected void a(Drawable drawable, View view) {
    	((ImageView)view).setImageDrawable(drawable);
    	if (drawable instanceof AnimationDrawable) {
    		((AnimationDrawable)drawable).start();
    	}
    }

    @Override
    protected void a(Bitmap bitmap, View view) {
    	((ImageView)view).setImageBitmap(bitmap);
    }
}
