/*
 * Provides rows for the blocked-number page. It reads owner.blockedNumbers on every call, so
 * replacing or changing that list followed by notifyDataSetChanged shows the new contents. getItem
 * returns null and getItemId returns 0, so rows are known only by position and view tags.
 */
package mylib.android.privacy;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import mylib.android.privacy.cache.ContactPhoto;

final class BlockedNumberAdapter extends BaseAdapter {
    final BlockListFragment owner;
    @Override
    public final long getItemId(int position) {
        return 0L;
    }

    @Override
    public final Object getItem(int position) {
        return null;
    }

    BlockedNumberAdapter(BlockListFragment fragment) {
        super();
        owner = fragment;
    }

    @Override
    public final int getCount() {
        // A list not yet loaded counts as zero rows.
        return owner.blockedNumbers == null ? 0 : owner.blockedNumbers.size();
    }
    @Override
    public final View getView(int position, View v, ViewGroup parent) {
        ContactPhoto c = (ContactPhoto) owner.blockedNumbers.get(position);
        // A new row gets a holder and a click listener once. The getTag cast below relies on
        // PhoneItemHolder storing itself as the view's tag.
        if (v == null) {
            v = LayoutInflater.from(owner.privacyActivity).inflate(LayoutRes.itemBlockedNumber, null);
            PhoneItemHolder holder = new PhoneItemHolder(v);
            holder.iconView.setOnClickListener(owner);
            holder.headImage.initStyle();
        }

        PhoneItemHolder holder = (PhoneItemHolder)v.getTag();
        // The tag is reset on every bind, so a tap on a reused row gives owner.onClick the record
        // now shown.
        holder.iconView.setTag(c);
        // The leading space separates the number from the icon drawn to its left.
        holder.numberView.setText(" " + c.number);
        holder.numberView.setCompoundDrawablesWithIntrinsicBounds(DrawableRes.icBlockedNumber, 0, 0, 0);
        holder.nameView.setText(c.getDisplayName());
        c.displayOn(holder.headImage, owner.privacyActivity);
        return v;
    }
}
