/*
 * Lists the snoop photos kept by PrivacyManager and offers to delete them all. setupViews fetches
 * the file list and attaches PrivacyListAdapter, which reads the items field directly;
 * ClearHistoryListener empties that same list after deleting the files. When shown, the fragment
 * sets its title and back button, clears the activity's pending images, and warns with a dialog if
 * snoop is off.
 */
package mylib.android.privacy;

import android.app.AlertDialog;
import android.content.res.Resources;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.List;

import mylib.utils.SystemUtils;

/**
 * Displays the photos that were taken via intruders if snoop is enabled.
 * 
 */
public class PrivacyListFragment extends PrivacyBaseFragment implements View.OnClickListener {

    /**
     * Package-private so that PrivacyListAdapter and ClearHistoryListener can reach them. The
     * adapter is made in the constructor, before items exists.
     */
    BaseAdapter adapter;
    List items;

    public PrivacyListFragment() {
        adapter = new PrivacyListAdapter(this);
    }

    @Override
    protected final void setupViews(View view) {
        super.setupViews(view);
        PrivacyManager pm = PrivacyManager.getInstance();
        // ClearHistoryListener clears this same list object, so the adapter then sees zero rows.
        items = pm.getSnoopFiles();

        ListView listView = (ListView) view.findViewById(IdRes.listView);
        // The empty view is shown in place of the list whenever the adapter has no rows.
        listView.setEmptyView(view.findViewById(IdRes.emptyView));
        listView.setAdapter(adapter);
    }

    @Override
    public final void configureActivity(PrivacyActivity activity, boolean fragmentVisible) {
        if (fragmentVisible) {
            Resources res = activity.getResources();
            String title = res.getString(StringRes.snoopLabel);
            activity.setTitleColor(0xFFF36719);
            activity.setTitle(title);

            activity.setLeftButton(DrawableRes.backIcon, this);
            activity.clearPendingImages();

            if (!PrivacyManager.getInstance().isSnoopEnabled()) {
                // snoop is not enabled. Notify the user.
                String msg = String.format(res.getString(StringRes.snoopWarning), title);
                // snoopWarning is a format string whose placeholder receives the title. OK only
                // closes the dialog.
                new AlertDialog.Builder(activity).setTitle(title).setMessage(msg)
                        .setPositiveButton(android.R.string.ok, null).show();
            }
        }
    }

    @Override
    public final int getLayoutId() {
        return LayoutRes.privacyListLayout;
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (IdRes.actionButton == vid) {
            // delete the photos and clear the list
            if (items != null && !items.isEmpty()) {
                // Only a non-empty list asks for confirmation, and files are deleted only on OK
                // through ClearHistoryListener. An empty or null list just shows a toast.
                new AlertDialog.Builder(privacyActivity)
                        .setTitle(StringRes.clearHistoryTitle)
                        .setMessage(StringRes.clearHistoryMessage)
                        .setPositiveButton(android.R.string.ok,
                                new ClearHistoryListener(this))
                        .setNegativeButton(android.R.string.cancel,
                                null).show();
            } else {
                SystemUtils.showToast(StringRes.noHistoryToast);
            }
        }
    }

}
