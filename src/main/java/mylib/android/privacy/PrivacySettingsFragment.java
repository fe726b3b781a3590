/*
 * Settings screen with five rows. The password and reset-password rows open UnlockFragment, while
 * the snoop, blacklist and blacklist-notify rows each flip a PrivacyManager flag. Each flag is
 * shown as a status line with an on or off icon. Those views are refreshed when the view is built
 * and again right after their row flips the flag.
 */
package mylib.android.privacy;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import mylib.app.AndroidApp;

public class PrivacySettingsFragment extends PrivacyBaseFragment implements View.OnClickListener {

    /**
     * Status views are paired by number, matching the refresh methods: first is blacklist, second
     * is blacklist notify, third is snoop.
     */
    ImageView firstStatusIcon;
    ImageView secondStatusIcon;
    ImageView thirdStatusIcon;

    TextView firstStatusText;
    TextView secondStatusText;
    TextView thirdStatusText;

    @Override
    public void onClick(View view) {
        int vid = view.getId();
        if (vid == IdRes.passwordRow) {
            // Unlike the reset row, this row sets passReqType to 4 before opening UnlockFragment.
            // The reset row leaves passReqType unchanged.
            privacyActivity.passReqType = 4;
            privacyActivity.showFragment(UnlockFragment.class.getName());
        } else if (vid == IdRes.resetPasswordRow) {
            UnlockFragment fm = (UnlockFragment) privacyActivity
                    .showFragment(UnlockFragment.class.getName());
            // resetView is posted to the main handler rather than called now, so it runs after the
            // work of this click, including showFragment, has finished.
            AndroidApp.mainHandler.post(new RefreshFragmentRunnable(this, fm));
        } else if (vid == IdRes.snoopRow) {
            // change the snoop state
            boolean enable = !PrivacyManager.getInstance().isSnoopEnabled();
            // Writes the flipped flag, then refreshes only the snoop status pair. The other two
            // toggles follow the same pattern for their own pair.
            PrivacyManager.getInstance().setSnoopEnabled(enable);
            refreshThirdStatus();
        } else if (vid == IdRes.blackListRow) {
            boolean enable = !PrivacyManager.getInstance().isBlackListEnabled();
            PrivacyManager.getInstance().setBlackListEnabled(enable);
            refreshFirstStatus();
        } else if (vid == IdRes.blackNotifyRow) {
            boolean enable = !PrivacyManager.getInstance().isBlackNotifyEnabled();
            PrivacyManager.getInstance().setBlackNotifyEnabled(enable);
            refreshSecondStatus();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent. The returned view is the fragment's whole view.
        View v = inflater.inflate(LayoutRes.statusFragmentLayout, null);

        thirdStatusText = (TextView) v.findViewById(IdRes.thirdStatusText);
        firstStatusText = (TextView) v.findViewById(IdRes.firstStatusText);
        secondStatusText = (TextView) v.findViewById(IdRes.secondStatusText);

        secondStatusIcon = (ImageView) v.findViewById(IdRes.secondStatusIcon);
        firstStatusIcon = (ImageView) v.findViewById(IdRes.firstStatusIcon);
        thirdStatusIcon = (ImageView) v.findViewById(IdRes.thirdStatusIcon);

        // All five rows share this fragment as their listener, and onClick tells them apart by id.
        for (int id : new int[] { IdRes.passwordRow, IdRes.resetPasswordRow, IdRes.snoopRow,
                IdRes.blackListRow, IdRes.blackNotifyRow }) {
            v.findViewById(id).setOnClickListener(this);
        }

        // The refreshes run only after the views above are found, because each one writes to its
        // text and icon.
        refreshFirstStatus();
        refreshSecondStatus();
        refreshThirdStatus();
        return v;
    }

    /**
     * Passes the label through the on or off format and picks the matching icon. For example, with
     * a format "%s ON" and a label "Blacklist", the text reads "Blacklist ON".
     */
    private void refreshFirstStatus() {
        boolean enabled = PrivacyManager.getInstance().isBlackListEnabled();
        Resources res = AndroidApp.instance.getResources();
        String status = res.getString(StringRes.blackListLabel);
        status = String.format(res.getString(enabled ? StringRes.statusOnFormat : StringRes.statusOffFormat),
                status);
        firstStatusText.setText(status);
        firstStatusIcon.setImageResource(enabled ? DrawableRes.statusOn : DrawableRes.statusOff);
    }

    private void refreshSecondStatus() {
        boolean enabled = PrivacyManager.getInstance().isBlackNotifyEnabled();
        Resources res = AndroidApp.instance.getResources();
        String status = res.getString(StringRes.blackNotifyLabel);
        status = String.format(res.getString(enabled ? StringRes.statusOnFormat : StringRes.statusOffFormat),
                status);
        secondStatusText.setText(status);
        secondStatusIcon.setImageResource(enabled ? DrawableRes.statusOn : DrawableRes.statusOff);

    }

    private void refreshThirdStatus() {
        boolean enabled = PrivacyManager.getInstance().isSnoopEnabled();
        Resources res = AndroidApp.instance.getResources();
        String status = res.getString(StringRes.snoopLabel);
        status = String.format(res.getString(enabled ? StringRes.statusOnFormat : StringRes.statusOffFormat),
                status);
        thirdStatusText.setText(status);
        thirdStatusIcon.setImageResource(enabled ? DrawableRes.statusOn : DrawableRes.statusOff);

    }

    @Override
    public final void configureActivity(PrivacyActivity activity, boolean selected) {
        // Acts only when selected: it sets the settings title and its color and clears pending
        // images. Deselecting changes nothing.
        if (selected) {
            activity.setTitle(StringRes.settingsTitle);
            activity.setTitleColor(0xFF8BC34A);
            activity.clearPendingImages();
        }
    }
}
