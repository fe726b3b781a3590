/*
 * Caches screen size and density from the default display in static fields, filled when the class
 * is first loaded.
 */
package mylib.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import mylib.app.AndroidApp;

public final class DisplayUtils {

    public static int screenFlags = 0;
    public static int screenWidth;
    public static int screenHeight;
    public static float density;
    public static float densityDpi;

    static {

        updateScreenSize();

        Display display = ((WindowManager) AndroidApp.instance.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        density = dm.density;
        densityDpi = dm.densityDpi;
    }

    /**
     * Can be called again to refresh width and height; density and densityDpi keep the values read
     * at class load.
     */
    public static void updateScreenSize() {

        Display display = ((WindowManager) AndroidApp.instance.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();

    }
}
