/*
 * Caches the label, head image, name and number views of one blocked-number row, so they are
 * looked up once when the row is built instead of on every bind.
 */
package mylib.android.privacy;

import android.view.View;
import android.widget.TextView;

import com.android.launcher3.privacy.ui.PhoneHeadImageView;

public final class BlackListItemHolder {

	public View itemView;

	public TextView labelView;
	public PhoneHeadImageView headImage;
	public TextView nameView;
	public TextView numberView;

	public BlackListItemHolder(View itemView) {
		this.itemView = itemView;
		// Storing the holder as the row's tag lets code that recycles the row get it back with
		// getTag().
		this.itemView.setTag(this);

        labelView = (TextView) this.itemView.findViewById(IdRes.labelView);
        headImage = (PhoneHeadImageView) this.itemView.findViewById(IdRes.headIcon);
        nameView = (TextView) this.itemView.findViewById(IdRes.nameText);
        numberView = (TextView) this.itemView.findViewById(IdRes.numberText);
	}
}
