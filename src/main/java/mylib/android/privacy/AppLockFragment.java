/*
 * Builds the app-lock screen as a pinned-header expandable list backed by AppLockAdapter, and puts
 * a usage-access prompt in front of the lock check. requestUsageAccess either shows a dialog whose
 * OK and cancel handlers get this fragment, or refreshes the lock check at once. Other code may
 * park a Runnable in pendingAction; onResume runs it and then clears it. listAdapter stays null
 * until onCreateView has run, and configureActivity sets the title only in the toolbar case.
 */
package mylib.android.privacy;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.android.launcher3.privacy.ui.Analytics;

import mylib.android.privacy.applist.AppLockAdapter;
import mylib.android.privacy.applist.GroupViewHolder;
import mylib.ui.PinnedExpandListView;

/**
 * App-lock list screen. It is an expandable list whose groups are expanded at creation and cannot
 * be collapsed by clicks.
 */
public class AppLockFragment extends PrivacyBaseFragment {

    /**
     * Created in onCreateView. It supplies the groups, is told about this fragment, and also
     * handles child clicks.
     */
    private AppLockAdapter listAdapter;
    /**
     * Runs at most once, on the next resume or when the settings screen can't open. Cancelling the
     * dialog discards it.
     */
    public Runnable pendingAction;
    /**
     * Returns true when the usage-access dialog was shown. Returns false when the lock check was
     * refreshed instead.
     */
    public final boolean requestUsageAccess() {
        boolean onUsageAccess = true;
        if (PrivacyManager.hasUsageStatsPermission()) {
            // The dialog uses a translucent full-screen theme. The title feature must be requested
            // before setContentView, because Android rejects requestFeature once content has been
            // set.
            final Dialog dlg = new Dialog(privacyActivity, android.R.style.Theme_Translucent_NoTitleBar);
            dlg.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dlg.setContentView(LayoutRes.dialogUsageAccess);
            // One listener instance, holding both this fragment and the dialog, serves every wired
            // button.
            View.OnClickListener clickListener = new UsageAccessClickListener(this, dlg);
            dlg.setOnCancelListener(new DialogCancelListener(this));

            // Only OK is wired. Other dismissals go through the cancel listener, which drops
            // pendingAction.
            for(int i : new int[] {IdRes.btnOk}) {
                dlg.findViewById(i).setOnClickListener(clickListener);
            }

            dlg.show();
            // The event is logged only on this branch, so it counts dialog displays rather than
            // calls.
            Analytics.onEvent("Android5SettingDisplay");
        } else {
            // Without the dialog, the lock check is refreshed right away and any pendingAction
            // stays in place until the next resume.
            PrivacyManager.getInstance().refreshLockCheck();
            onUsageAccess = false;
        }
        return onUsageAccess;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // The list is built in code rather than inflated, so every style below is set here.
        PinnedExpandListView list = new PinnedExpandListView(privacyActivity);
        list.setBackgroundColor(Color.WHITE);
        list.setDrawingCacheEnabled(false);
        list.setFastScrollEnabled(false);
        // The white cache background matches the list background, so rows don't flash a different
        // colour while scrolling.
        list.setDrawingCacheBackgroundColor(Color.WHITE);
        list.setFadingEdgeLength(0);
        list.setHeaderDividersEnabled(true);
        list.setDividerHeight(0);
        listAdapter = new AppLockAdapter(list, privacyActivity, this);
        View headerView = inflater.inflate(LayoutRes.appLockHeader, null);
        // Built only for its effect on headerView; the instance isn't kept.
        new GroupViewHolder(headerView);
        // The pinned header takes no clicks.
        headerView.setOnClickListener(null);
        headerView.setClickable(false);
        // The same inflated group layout serves as the pinned header, so it matches the group rows
        // it overlays.
        list.setPinnedHeader(headerView);
        // A null indicator removes the default expand arrow, since groups are kept open anyway.
        list.setGroupIndicator(null);
        list.setOnGroupClickListener(new GroupClickListener(this));
        list.setOnChildClickListener(listAdapter);
        // The adapter is set before the loop because expandGroup can only expand groups the
        // adapter already reports.
        list.setAdapter(listAdapter);
        // Expands every group present at creation; groups added later are not expanded here.
        for(int i = 0; i < listAdapter.getGroupCount(); i++) {
            list.expandGroup(i);
        }
        return list;
    }
    @Override
    public final void configureActivity(PrivacyActivity activity, boolean isToolbar) {
        if (isToolbar) {
            // Without a toolbar, the title is left as it is.
            activity.setTitle(StringRes.titleAppLock);
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Cleared after running so the action fires only once.
        if (pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
    }
}
