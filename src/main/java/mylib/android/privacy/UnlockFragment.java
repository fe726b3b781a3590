/*
 * Unlock screen. A PinEntryScreen built in onCreateView supplies the view. When an unlock is
 * required and snoop capture is enabled, UnlockFragmentStartRunnable opens a CameraPreview on that
 * screen's surface. saveSnoopPhoto grabs a frame from the preview, stores it first in
 * PrivacyManager's snoop list and flags it as new for PrivacyMenuFragment. The preview follows the
 * lifecycle: started on resume, stopped on stop, and released on destroy or when configureActivity
 * gets createOption false.
 */
package mylib.android.privacy;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.launcher3.privacy.ui.Analytics;

import java.util.List;

import mylib.android.privacy.camera.CameraPreview;
import mylib.android.privacy.cache.CachedFile;
import mylib.app.AndroidApp;
import mylib.utils.SystemUtils;

public class UnlockFragment extends PrivacyBaseFragment {
    BasePrivacyPage lockHelper;
    CameraPreview cameraPreview;

    private boolean isUnlockRequired() {
        // A password must be set, and passReqType must be one of the listed kinds; any other
        // request type means no unlock is demanded here.
        return !BasePrivacyPage.isPasswordUnset() && (this.privacyActivity.passReqType == PrivacyActivity.PassReqType_HomeKey
                || this.privacyActivity.passReqType == PrivacyActivity.PassReqType_Wlan
                || this.privacyActivity.passReqType == PrivacyActivity.PassReqType_BlueTooth
                || this.privacyActivity.passReqType == PrivacyActivity.PassReqType_MobileNetwork
                || this.privacyActivity.passReqType == PrivacyActivity.PassReqType_None);
    }

    public final void resetView() {
        // The lock container is emptied before the question pane is shown again with the stored
        // digit password.
        this.lockHelper.container.removeAllViews();
        this.lockHelper.showQuestionPane(PrivacyManager.getInstance().digitPassword);
    }

    @Override
    public final void configureActivity(PrivacyActivity act, boolean createOption) {
        // false is handled as leaving the page: the keyboard is hidden and the camera released,
        // and the title bar is left as it is.
        if (!createOption) {
            SystemUtils.hideKeyboard(act);
            if (this.cameraPreview != null) {
                this.cameraPreview.stopPreview();
                this.cameraPreview = null;
            }
            return;
        }
        act.setTitleBarVisible(false);
    }

    public final void saveSnoopPhoto() {
        // No frame is taken without a preview object or when no unlock is required.
        if (this.cameraPreview != null && isUnlockRequired()) {
            CachedFile file = this.cameraPreview.captureFrame();
            if (file != null) {
                PrivacyManager manager = PrivacyManager.getInstance();
                List files = manager.getSnoopFiles();
                // Inserting at index 0 keeps the newest capture first, which PrivacyMenuFragment
                // relies on when it reads element 0.
                files.add(0, file);
                manager.setSnoopFiles(files);
                PrivacyManager.getInstance().setSnoopNew(true);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.lockHelper = new PinEntryScreen(this.privacyActivity, this, inflater);
        if (!BasePrivacyPage.isPasswordUnset()) {
            Analytics.onEvent("UnlockPageDisplay");
        }
        this.lockHelper.updateHint();
        if (isUnlockRequired() && PrivacyManager.getInstance().isSnoopEnabled()) {
            // Posted, so the camera starts after this method returns and lockHelper.createView has
            // built the surface the preview uses.
            AndroidApp.mainHandler.post(new UnlockFragmentStartRunnable(this));
        }
        return this.lockHelper.createView();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (this.cameraPreview != null) {
            this.cameraPreview.stopPreview();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.cameraPreview != null) {
            this.cameraPreview.startPreview();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.cameraPreview != null) {
            this.cameraPreview.stopPreview();
            this.cameraPreview = null;
        }
    }
}
