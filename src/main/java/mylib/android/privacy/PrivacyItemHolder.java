/*
 * View holder that looks up five child views once and stores itself as the container's tag.
 * Adapters can then fetch it with getTag instead of repeating findViewById. An id missing from the
 * layout leaves its field null.
 */
package mylib.android.privacy;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class PrivacyItemHolder {

    final View rootView;
    final TextView titleText;
    final TextView subtitleText;
    final ImageView iconImage;
    final ImageView arrowImage;

    public PrivacyItemHolder(View container) {
        this.rootView = container.findViewById(IdRes.content);
        this.titleText = (TextView) container.findViewById(IdRes.name);
        this.subtitleText = (TextView) container.findViewById(IdRes.summary);
        this.iconImage = (ImageView) container.findViewById(IdRes.icon);
        this.arrowImage = (ImageView) container.findViewById(IdRes.arrow);
        container.setTag(this);
    }
}
