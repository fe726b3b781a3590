/*
 * Caches the views of one switch or app row, so getChildView can rebind a recycled row without new
 * lookups. The constructor stores the holder as the row's tag.
 */
package mylib.android.privacy.applist;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import mylib.android.privacy.IdRes;

final class ChildViewHolder {
  View divider;
  ImageView iconView;
  View rowView;
  ImageView statusView;
  TextView titleView;

  ChildViewHolder(View row) {
    iconView = (ImageView) row.findViewById(IdRes.icon);
    statusView = (ImageView) row.findViewById(IdRes.lockState);
    titleView = (TextView) row.findViewById(IdRes.title);
    divider = row.findViewById(IdRes.divider);
    row.setTag(this);
    rowView = row;
  }
}
