/*
 * Reports how many cameras the device has, through the legacy Camera API.
 */
package mylib.android.privacy.camera;

import android.hardware.Camera;

@SuppressWarnings("deprecation")
public final class CameraHolder {

    public static int getCameraCount() {
        return Camera.getNumberOfCameras();
    }
}
