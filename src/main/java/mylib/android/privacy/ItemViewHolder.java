/*
 * Caches a history row's date text and thumbnail views and stores itself as the row's tag, which
 * PrivacyListAdapter reads back when it recycles rows.
 */
package mylib.android.privacy;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class ItemViewHolder {
    public TextView dateText;
    public ImageView thumbnail;
    public View itemView;

    public ItemViewHolder(View view) {
        itemView = view;
        dateText = (TextView) view.findViewById(IdRes.dateText);
        thumbnail = (ImageView) view.findViewById(IdRes.itemImage);

        itemView.setTag(this);
    }
}
