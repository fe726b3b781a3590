/*
 * Shows numbers from a NumberPickerAdapter (SMS, call log or contacts) and returns the user's
 * choice. setSource stores the adapter and a SelectionCallback, then posts SetAdapterRunnable so
 * the adapter is attached and loaded on the main thread. setupViews must have set listView before
 * that runnable runs. The action button passes the adapter's selected collection to the callback
 * and first logs an event naming the source kind.
 */
package mylib.android.privacy;

import android.view.View;
import android.widget.ListView;

import com.android.launcher3.privacy.ui.Analytics;

import java.util.Collection;

import mylib.android.privacy.applist.CallLogPickerAdapter;
import mylib.android.privacy.applist.SmsPickerAdapter;
import mylib.android.privacy.applist.ContactPickerAdapter;
import mylib.android.privacy.applist.NumberPickerAdapter;
import mylib.app.AndroidApp;

public class ContactPickerFragment extends PrivacyBaseFragment implements View.OnClickListener {
    NumberPickerAdapter source;
    ListView listView;
    private SelectionCallback listener;

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_searchable_listview;
    }

    @Override
    public final void configureActivity(PrivacyActivity act, boolean createOption) {
        if (createOption) {
            // The left button gets this fragment as its click listener only when createOption is
            // true.
            act.setLeftButton(R.drawable.ic_locked_contact, this);
        }
    }

    public final void setSource(NumberPickerAdapter source, SelectionCallback context) {
        this.source = source;
        this.listener = context;
        // Posting defers binding to the main handler's queue, so listView and source are read when
        // the runnable runs, not now.
        AndroidApp.mainHandler.post(new SetAdapterRunnable(this));
    }

    @Override
    protected final void setupViews(View rootView) {
        super.setupViews(rootView);
        this.listView = (ListView) rootView.findViewById(R.id.locked_list);
        this.listView.setEmptyView(rootView.findViewById(android.R.id.empty));
        this.listView.setDividerHeight(0);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Clicks do nothing until setSource has supplied both an adapter and a callback.
        if (R.id.actionbutton == id && this.source != null && this.listener != null) {
            Collection selected = this.source.getSelected();
            // An empty selection never reaches the callback.
            if (selected.size() > 0) {
                if (this.source instanceof SmsPickerAdapter) {
                    Analytics.onEvent("AddNumFromSMSSave");
                } else if (this.source instanceof CallLogPickerAdapter) {
                    Analytics.onEvent("AddNumFromCallsSave");
                } else if (this.source instanceof ContactPickerAdapter) {
                    Analytics.onEvent("AddNumFromContactsSave");
                }
                this.listener.onSelected(selected);
            }
        }
    }
}
