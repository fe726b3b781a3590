package mylib.android.privacy;

import mylib.android.privacy.camera.CameraPreview;

final class UnlockFragmentStartRunnable implements Runnable {
    final UnlockFragment fragment;

    UnlockFragmentStartRunnable(UnlockFragment unlockFragment) {
        this.fragment = unlockFragment;
    }

    @Override
    public final void run() {
        if (this.fragment.unlockPresenter != null) {
            this.fragment.unlockPresenter.stopPreview();
            this.fragment.unlockPresenter = null;
        }
        this.fragment.unlockPresenter = new CameraPreview(this.fragment.lockHelper.surfaceView);
        this.fragment.unlockPresenter.startPreview();
    }
}
