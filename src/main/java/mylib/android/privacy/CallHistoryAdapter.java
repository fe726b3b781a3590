/*
 * Provides rows for the blocked-call history page from owner.callHistory, read on every call. Each
 * row shows the name, the number, a formatted time and the contact photo. getItem returns null and
 * getItemId returns 0, so rows are known only by position.
 */
package mylib.android.privacy;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;

import mylib.android.privacy.applist.ContactRecord;

final class CallHistoryAdapter extends BaseAdapter {
    final BlockListFragment owner;
    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final Object getItem(int position) {
        return null;
    }

    @Override
    public final int getCount() {
        // A list not yet loaded counts as zero rows.
        return owner.callHistory == null ? 0 : owner.callHistory.size();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ContactRecord cr = (ContactRecord)owner.callHistory.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(owner.privacyActivity).inflate(LayoutRes.itemCallHistory, null);
            // The holder is not kept in a local. The getTag cast below relies on
            // BlackListItemHolder storing itself as the view's tag.
            new BlackListItemHolder(convertView);
        }

        BlackListItemHolder holder = (BlackListItemHolder)convertView.getTag();
        holder.nameView.setText(cr.getDisplayName());
        holder.numberView.setText(cr.number);
        // A new formatter is built for each row. It combines a 24-hour hour with an AM/PM marker,
        // so 14:30 on 5 March shows as "05/03 14:30 PM".
        SimpleDateFormat format = new SimpleDateFormat("dd/MM HH:mm a");
        // contactId is passed as epoch milliseconds and shown as the call time.
        holder.labelView.setText(format.format(new Date(cr.contactId)));
        cr.displayOn(holder.headImage, owner.privacyActivity);
        return convertView;
    }

    CallHistoryAdapter(BlockListFragment fragment) {
        super();
        owner = fragment;
    }
}
