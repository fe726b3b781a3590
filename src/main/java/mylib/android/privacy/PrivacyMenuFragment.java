/*
 * Main menu of the privacy screens. Four buttons open the app lock, NoTitlePage, hidden photos and
 * hidden videos pages through PrivacyActivity.showFragmentByClass. onCreateView wires the buttons,
 * renders an HTML tip and hides the arrow next to each entry that PrivacyManager does not allow.
 * configureActivity sets the title and color and posts a keyboard hide. On resume, if
 * PrivacyManager flags a new snoop capture, the flag is cleared and the newest capture is shown
 * with its time in a full-screen dialog.
 */
package mylib.android.privacy;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import mylib.android.privacy.cache.CachedFile;
import mylib.app.AndroidApp;

public class PrivacyMenuFragment extends PrivacyBaseFragment implements View.OnClickListener {
    private View rootView;

    public static void refresh() {
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_privacy_menu;
    }

    @Override
    public final void configureActivity(PrivacyActivity act, boolean initialize) {
        if (initialize) {
            act.setTitle(R.string.menu);
            act.setTitleColor(0xFF3F51B5);
            // The keyboard hide is posted, so it runs after the current main-thread work rather
            // than during configuration.
            AndroidApp.mainHandler.post(new ShowPrivacyMenuRunnable(this, act));
            act.clearPendingImages();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        PrivacyActivity activity = (PrivacyActivity) getActivity();
        if (R.id.btn_lockitem == id) {
            activity.showFragmentByClass(AppLockFragment.class);
        } else if (R.id.btn_fakeuninstall == id) {
            activity.showFragmentByClass(NoTitlePage.class);
        } else if (R.id.btn_hiddenphoto == id) {
            activity.showFragmentByClass(HiddenPhotosPage.class);
        } else if (R.id.btn_hiddenvideo == id) {
            activity.showFragmentByClass(AddVideosFragment.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout parameters of the root view are not resolved
        // against container. The view is kept in rootView.
        rootView = inflater.inflate(R.layout.fragment_privacy_menu, null);
        for (int id : new int[]{R.id.btn_lockitem, R.id.btn_fakeuninstall, R.id.btn_hiddenphoto, R.id.btn_hiddenvideo}) {
            rootView.findViewById(id).setOnClickListener(this);
        }
        TextView pinlockText = (TextView) rootView.findViewById(R.id.pinlockText);
        // The pinlock_tip text is parsed as HTML. privacyActivity must already be set when
        // onCreateView runs.
        pinlockText.setText(Html.fromHtml(privacyActivity.getResources().getString(R.string.pinlock_tip)));
        // Hide the arrow of every entry that is not allowed.
        for (int id : new int[]{R.id.arrownext_lockitem, R.id.arrownext_fakeuninstallimg, R.id.arrownext_hiddenphoto, R.id.arrownext_hiddenvideo}) {
            // isAllowed is asked with the arrow view's own id. An id whose view is missing from
            // the layout is skipped.
            if (!PrivacyManager.getInstance().isAllowed(id)) {
                View nextButton = rootView.findViewById(id);
                if (nextButton != null) {
                    nextButton.setVisibility(View.GONE);
                }
            }
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared first, so each capture triggers the dialog at most once, even when
        // no file is found.
        if (PrivacyManager.getInstance().isSnoopNew()) {
            PrivacyManager.getInstance().setSnoopNew(false);
            List snoops = PrivacyManager.getInstance().getSnoopFiles();
            if (snoops != null && snoops.size() > 0) {
                // Element 0 is the newest capture, because UnlockFragment.saveSnoopPhoto inserts
                // at the front.
                CachedFile snoop = (CachedFile) snoops.get(0);
                Dialog unlockDialog = new Dialog(privacyActivity, android.R.style.Theme_Translucent_NoTitleBar);
                unlockDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                unlockDialog.setContentView(R.layout.lockscreen_camera2);
                ((TextView) unlockDialog.findViewById(R.id.lockscreen_time)).setText(" " + new SimpleDateFormat("dd/MM hh:mm a").format(new Date(snoop.fileId)));
                ImageView image = (ImageView) unlockDialog.findViewById(R.id.lockscreen_image);
                String filePath = "file://" + snoop.getFilePath();
                ImageLoader.getInstance().displayImage(filePath, image);
                // One listener serves both buttons: it dismisses the dialog, and the retry button
                // also switches the activity's tab.
                View.OnClickListener clickListener = new UnlockDialogClickListener(this, unlockDialog);
                unlockDialog.findViewById(R.id.actionbutton).setOnClickListener(clickListener);
                unlockDialog.findViewById(R.id.lockscreen_retrylockbutton).setOnClickListener(clickListener);
                unlockDialog.show();
            }
        }
    }
}
