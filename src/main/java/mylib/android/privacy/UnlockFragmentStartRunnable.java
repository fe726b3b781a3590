package mylib.android.privacy;

import mylib.android.privacy.camera.CameraPreview;

/**
 * Main-thread step that starts the unlock camera. Any earlier preview is stopped and dropped
 * first, so the fragment holds only one, then a new CameraPreview is built on the lock helper's
 * surface view and started.
 */
final class UnlockFragmentStartRunnable implements Runnable {
    final UnlockFragment fragment;

    UnlockFragmentStartRunnable(UnlockFragment unlockFragment) {
        this.fragment = unlockFragment;
    }

    @Override
    public final void run() {
        if (this.fragment.cameraPreview != null) {
            this.fragment.cameraPreview.stopPreview();
            this.fragment.cameraPreview = null;
        }
        this.fragment.cameraPreview = new CameraPreview(this.fragment.lockHelper.surfaceView);
        this.fragment.cameraPreview.startPreview();
    }
}
