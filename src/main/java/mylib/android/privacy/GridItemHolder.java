/*
 * Looks up the four child views of one grid cell once and stores itself as the cell's tag, so
 * later binds fetch it with getTag instead of searching again.
 */
package mylib.android.privacy;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class GridItemHolder {

	public GridItemHolder(View view) {
		this.checkIcon = (ImageView) view.findViewById(IdRes.x);
		this.overlay = view.findViewById(IdRes.K);
		this.thumbnail = (ImageView) view.findViewById(IdRes.y);
		this.titleText = (TextView) view.findViewById(IdRes.ag);
		view.setTag(this);
	}

	final ImageView thumbnail;

	final View overlay;

	final ImageView checkIcon;

	final TextView titleText;
}
