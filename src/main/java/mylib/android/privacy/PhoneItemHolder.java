/*
 * Caches the selection icon, head image, name and number views of one phone-number row;
 * NumberPickerAdapter reads it back from the row's tag and hangs the bound item on iconView for
 * its click handler.
 */
package mylib.android.privacy;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.launcher3.privacy.ui.PhoneHeadImageView;

public final class PhoneItemHolder {
	public View itemView;

	public ImageView iconView;
	public PhoneHeadImageView headImage;
	public TextView nameView;
	public TextView numberView;

	public PhoneItemHolder(View itemView) {
		this.itemView = itemView;
		this.itemView.setTag(this);

        iconView = (ImageView) this.itemView.findViewById(IdRes.iconView);
        headImage = (PhoneHeadImageView) this.itemView.findViewById(IdRes.headIcon);
        nameView = (TextView) this.itemView.findViewById(IdRes.nameText);
        numberView = (TextView) this.itemView.findViewById(IdRes.numberText);

		itemView.setTag(this);
	}
}
