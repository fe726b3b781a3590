/*
 * Holds one number's contact data, filled by lookups such as SmsPickerAdapter.lookupContact, and
 * turns it into black-list row values or a photo display.
 */
package mylib.android.privacy.cache;

import android.app.Activity;
import android.content.ContentValues;
import android.text.TextUtils;

import com.android.launcher3.privacy.ui.PhoneHeadImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * A phone number with its contact name and photo, as kept in the black list.
 */
public class ContactPhoto {
    /**
     * Always set by lookupContact, even when no contact matches.
     */
    public String number;

    public String displayName;

    /**
     * The contact photo's uri, or null.
     */
    public String photoUri;

    /**
     * Returns the name, or the number when there is no name.
     */
    public final String getDisplayName() {
        // An empty or null name falls back to the number; for example, a name of "" with number
        // "123" returns "123".
        return TextUtils.isEmpty(displayName) ? number : displayName;
    }

    /**
     * The number, name and photo columns of the black list.
     */
    public final ContentValues toContentValues() {
        final ContentValues values = new ContentValues();
        // The keys must match the black list table's column names, or the insert or update that
        // uses these values fails.
        values.put("number", number);
        values.put("name", displayName);
        values.put("photo", photoUri);
        return values;
    }

    /**
     * Shows the contact photo on the view; without one the view is cleared.
     */
    public final void displayOn(PhoneHeadImageView view, Activity activity) {
        // ImageLoader loads the uri asynchronously, so the view can change after this method has
        // returned.
        ImageLoader.getInstance().displayImage(photoUri, view);
    }
}
