/*
 * Opens a camera, sends its preview to a SurfaceView and keeps only the newest NV21 frame.
 * captureFrame converts that frame to ARGB, saves it as a JPEG file and returns it as a
 * CachedFile. startPreview registers the surface callbacks and opens the camera; stopPreview
 * unregisters them, releases the camera and drops the frame. The surface callbacks start and stop
 * the preview as the surface comes and goes. The frame size read when the camera opens is the size
 * captureFrame uses to read each frame.
 */
package mylib.android.privacy.camera;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import mylib.android.privacy.cache.CachedFile;
import mylib.app.AndroidApp;
import mylib.app.Logger;

/**
 * Runs the front camera (or the only one) into the given SurfaceView and keeps its latest preview
 * frame, so captureFrame can save a photo of whoever is at the lock screen.
 */
@SuppressWarnings("deprecation")
public final class CameraPreview implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private final SurfaceHolder holder;
    private Camera camera;
    private int frameWidth;
    private int frameHeight;
    /**
     * Latest preview buffer from onPreviewFrame; null before the first frame and after
     * stopPreview.
     */
    private byte[] frame;

    public CameraPreview(SurfaceView view) {
        holder = view.getHolder();
    }

    /**
     * Opens the camera if needed; the preview runs once the surface exists. A camera that cannot
     * be opened is logged and leaves the lock screen without photos.
     */
    public void startPreview() {
        holder.addCallback(this);
        if (camera == null) {
            int count = CameraHolder.getCameraCount();
            if (count == 0) {
                return;
            }
            // Stays 0 when no camera faces front, so the device's first camera is used.
            int id = 0;
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < count; i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    id = i;
                    break;
                }
            }
            try {
                camera = Camera.open(id);
                // The preview size is read only here; the conversion expects every buffer to have
                // exactly this size.
                Camera.Size size = camera.getParameters().getPreviewSize();
                frameWidth = size.width;
                frameHeight = size.height;
                camera.setPreviewCallback(this);
            } catch (RuntimeException e) {
                Logger.logWarning(e);
                // Releases a camera that opened but failed afterwards, and leaves camera null so
                // that a later startPreview tries again.
                stopPreview();
                return;
            }
        }
        // A callback added after the surface already exists does not get surfaceCreated, so the
        // preview is started here directly.
        Surface surface = holder.getSurface();
        if (surface != null && surface.isValid()) {
            surfaceCreated(holder);
        }
    }

    /**
     * Stops the preview and releases the camera.
     */
    public void stopPreview() {
        holder.removeCallback(this);
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        frame = null;
    }

    /**
     * Saves the latest preview frame as a JPEG in the files dir, named by the current time in
     * milliseconds. Returns null when no frame has arrived or the file cannot be written.
     */
    public CachedFile captureFrame() {
        // The field is read once, so the whole conversion uses one buffer even if a newer frame
        // arrives during it.
        byte[] nv21 = frame;
        if (nv21 == null) {
            return null;
        }
        int width = frameWidth;
        int height = frameHeight;
        Bitmap bitmap = Bitmap.createBitmap(toArgb(nv21, width, height), width, height,
                Bitmap.Config.ARGB_8888);
        long stamp = System.currentTimeMillis();
        // The file is named by the stamp, and the returned CachedFile is built from the same
        // stamp.
        File file = new File(AndroidApp.instance.getFilesDir(), String.valueOf(stamp));
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Logger.logWarning(e);
            return null;
        } finally {
            // Runs on both the success and the failure path, so the bitmap's pixels are always
            // freed.
            bitmap.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
        return new CachedFile(stamp);
    }

    /**
     * NV21: a full-size Y plane, then interleaved V and U at half resolution. Uses the BT.601
     * integer conversion for video-range values.
     */
    private static int[] toArgb(byte[] nv21, int width, int height) {
        int[] argb = new int[width * height];
        int frameSize = width * height;
        for (int row = 0; row < height; row++) {
            // Row r reads chroma row r/2, which sits after the Y plane; for width 4, rows 2 and 3
            // both start at frameSize + 4.
            int uv = frameSize + (row >> 1) * width;
            int u = 0;
            int v = 0;
            for (int col = 0; col < width; col++) {
                int yp = row * width + col;
                // Each V,U pair covers two columns, so it is read on even columns and reused on
                // the odd column that follows.
                if ((col & 1) == 0) {
                    v = (nv21[uv + col] & 0xff) - 128;
                    u = (nv21[uv + col + 1] & 0xff) - 128;
                }
                // Fixed point scaled by 256: 298 is about 1.164 × 256, and adding 128 before >> 8
                // rounds the result. Y values below 16 count as 0. Example: Y 235 with U and V at
                // 128 (offsets 0) gives y = 219 × 298 = 65262 and r = (65262 + 128) >> 8 = 255,
                // which is white.
                int y = Math.max((nv21[yp] & 0xff) - 16, 0) * 298;
                int r = clamp((y + 409 * v + 128) >> 8);
                int g = clamp((y - 100 * u - 208 * v + 128) >> 8);
                int b = clamp((y + 516 * u + 128) >> 8);
                argb[yp] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        return argb;
    }

    private static int clamp(int c) {
        return c < 0 ? 0 : (c > 255 ? 255 : c);
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        // Only the reference is stored; the conversion happens in captureFrame, not for every
        // frame.
        frame = data;
    }

    @Override
    public void surfaceCreated(SurfaceHolder h) {
        // Does nothing when no camera is open, so a surface created after a failed open shows no
        // preview.
        if (camera != null) {
            try {
                camera.setPreviewDisplay(h);
                camera.startPreview();
            } catch (IOException e) {
                Logger.logWarning(e);
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder h, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder h) {
        // Only stops the preview; the camera stays open, so a new surface can restart it through
        // surfaceCreated.
        if (camera != null) {
            camera.stopPreview();
        }
    }
}
