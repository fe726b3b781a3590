/*
 * Turns the fragment's list of CachedFile entries into history rows, each showing the file's time
 * and its image loaded through ImageLoader. It reads fragment.items on every call, so the fragment
 * can clear that list and then call notifyDataSetChanged.
 */
package mylib.android.privacy;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;

import mylib.android.privacy.cache.CachedFile;

final class PrivacyListAdapter extends BaseAdapter {
    final PrivacyListFragment fragment;

    PrivacyListAdapter(PrivacyListFragment fragment) {
        this.fragment = fragment;
    }

    public final int getCount() {
        // A null list, before setupViews fills it, counts as zero rows.
        return fragment.items == null ? 0 : fragment.items.size();
    }

    public final Object getItem(int arg0) {
        return null;
    }

    public final long getItemId(int arg0) {
        return 0;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        CachedFile item = (CachedFile) fragment.items.get(position);
        ItemViewHolder holder = null;
        View view = convertView;

        // A fresh row gets an ItemViewHolder, which tags itself onto the view. Recycled rows
        // already carry one, so the tag is read in both cases.
        if (view == null) {
            view = LayoutInflater.from(fragment.privacyActivity).inflate(LayoutRes.historyItemLayout, null);

            holder = new ItemViewHolder(view);
        }

        holder = (ItemViewHolder) view.getTag();
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM hh:mm a");
        // fileId is read as epoch milliseconds. In an English locale, 5 March at 14:07 prints as
        // "05/03 02:07 PM".
        holder.dateText.setText(" " + sdf.format(new Date(item.fileId)));
        String filePath = "file://" + item.getFilePath();
        ImageLoader.getInstance().displayImage(filePath, holder.thumbnail);

        return view;
    }
}
