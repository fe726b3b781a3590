/*
 * Holds a group header's title view and tags the row with itself, so the row can be reused.
 */
package mylib.android.privacy.applist;

import android.view.View;
import android.widget.TextView;

import mylib.android.privacy.IdRes;

public final class GroupViewHolder {
  public View rowView;
  public TextView titleView;

  public GroupViewHolder(View row) {
    rowView = row;
    titleView = (TextView) rowView.findViewById(IdRes.title);
    rowView.setTag(this);
  }
}
