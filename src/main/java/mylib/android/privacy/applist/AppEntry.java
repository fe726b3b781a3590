/*
 * One launcher activity found on the device, with its icon and label.
 */
package mylib.android.privacy.applist;

import android.content.ComponentName;
import android.graphics.drawable.Drawable;

public final class AppEntry {
  ComponentName component;
  Drawable icon;
  CharSequence label;
}
