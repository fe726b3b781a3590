/*
 * Builds a device identifier once, when the class is first used: product, brand and device name
 * from Build plus the telephony device id, joined by dashes, with its MD5 hex digest kept as
 * deviceHash. It also switches mobile data through a reflective call.
 */
package mylib.utils;

import android.content.Context;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

import mylib.app.AndroidApp;
import mylib.app.Logger;

public final class DeviceInfo {

    public static final String deviceInfo;
	public static final String deviceHash;
    public static Camera camera = null;

    static {

        String product = Build.PRODUCT;

        // Null Build fields become "Unknown". The device id gets no such default, and
        // String.format writes a null one as "null".
        if (product == null) {

            product = "Unknown";

        }

        String brand = Build.BRAND;

        if (brand == null) {

            brand = "Unknown";

        }

        String device = Build.DEVICE;

        if (device == null) {

            device = "Unknown";

        }

        TelephonyManager man = (TelephonyManager) AndroidApp.instance.getSystemService(Context.TELEPHONY_SERVICE);
        String androidId = man.getDeviceId();

        deviceInfo = String.format("%s-%s-%s-%s", product, brand, device, androidId);
		deviceHash = SystemUtils.getStringMd5(deviceInfo);
    }

    public static boolean setMobileData(boolean enabled) {

        boolean result = false;

        try {

            ConnectivityManager man = (ConnectivityManager) AndroidApp.instance.getSystemService(Context.CONNECTIVITY_SERVICE);
            Method dataMtd = man.getClass().getMethod("setMobileDataEnabled", Boolean.TYPE);
            dataMtd.invoke(man, enabled);

            // True only when the lookup and invoke threw nothing; any exception is logged and
            // gives false.
            result = true;

        } catch (Exception error) {

            Logger.logException(error);

        }

        return result;
    }
}
