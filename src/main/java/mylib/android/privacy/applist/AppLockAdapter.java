/*
 * Feeds a two-level list of lock switches. Group 0 always has three fixed rows, for install,
 * Bluetooth and Wi-Fi locking. The other group shows one row per app, read from items, and marks
 * an app as locked when its package is in lockedPackages. The constructor copies the saved locked
 * set and then starts AppListLoader, which fills items later. A tapped row becomes a
 * LockToggleAction, which either runs at once or waits in the gate.
 */
package mylib.android.privacy.applist;

import android.content.ComponentName;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import mylib.android.privacy.AppLockFragment;
import mylib.android.privacy.ArrayRes;
import mylib.android.privacy.DrawableRes;
import mylib.android.privacy.LayoutRes;
import mylib.android.privacy.PrivacyActivity;
import mylib.android.privacy.PrivacyManager;
import mylib.android.privacy.PrivacyManager.LockStatus;
import mylib.android.privacy.StringRes;
import mylib.ui.PinnedExpandListView;
import mylib.ui.pinned.PinnedGroupAdapter;

public final class AppLockAdapter extends PinnedGroupAdapter
    implements View.OnClickListener, ExpandableListView.OnChildClickListener {
  /**
   * App rows for the non-fixed group; the list stays empty until the loader's result is posted, so
   * that group starts with no rows.
   */
  List items = new LinkedList();
  /**
   * Working copy of the locked package names; LockToggleAction edits it and saves it back through
   * PrivacyManager.
   */
  Set lockedPackages = new HashSet();
  PrivacyActivity activity;
  /**
   * One title per group; the array's length sets the group count.
   */
  private String[] groupTitles;
  /**
   * Decides whether a toggle has to wait for usage access or can run now.
   */
  private AppLockFragment gate;

  public AppLockAdapter(PinnedExpandListView lv, PrivacyActivity act, AppLockFragment gate) {
    super(lv);
    this.gate = gate;
    activity = act;
    groupTitles = activity.getResources().getStringArray(ArrayRes.optionsSecond);
    lockedPackages.clear();
    // The saved set is copied here, so toggles can change this set before writing it back.
    lockedPackages.addAll(PrivacyManager.getInstance().lockedApps);
    items.clear();
    // The loader starts last because it reads lockedPackages to order the list, and that set has
    // to be filled first.
    AppListLoader l = new AppListLoader(this);
    l.start();
  }

  @Override
  public final Object getChild(int groupPosition, int childPosition) {
    return null;
  }

  @Override
  public final View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView,
      ViewGroup parent) {
    boolean locked;
    CharSequence label;
    Drawable icon;
    if (convertView == null) {
      convertView = LayoutInflater.from(activity).inflate(LayoutRes.childLayout, null);
      // The holder stores itself as the view's tag, which the next line reads back.
      new ChildViewHolder(convertView);
    }
    ChildViewHolder vh = (ChildViewHolder) convertView.getTag();
    // Group 0 holds the fixed install, Bluetooth and Wi-Fi switches; the other group lists the apps.
    if (groupPosition == 0) {
      if (2 == childPosition) {
        vh.iconView.setBackgroundResource(DrawableRes.wifiRowBackground);
        vh.iconView.setImageResource(DrawableRes.wifiIcon);
        vh.titleView.setText("Wifi");
        // Wi-Fi and Bluetooth count as locked for any status other than unlock.
        locked = (PrivacyManager.getInstance().getWifiLockStatus() != LockStatus.unlock);
        vh.statusView.setImageResource(locked ? DrawableRes.lockedIcon
            : DrawableRes.unlockedIcon);
      } else if (1 == childPosition) {
        vh.iconView.setBackgroundResource(DrawableRes.bluetoothRowBackground);
        vh.iconView.setImageResource(DrawableRes.bluetoothIcon);
        vh.titleView.setText(StringRes.bluetoothLabel);
        locked = (PrivacyManager.getInstance().getBluetoothLockStatus() != LockStatus.unlock);
        vh.statusView.setImageResource(locked ? DrawableRes.lockedIcon
            : DrawableRes.unlockedIcon);
      } else if (0 == childPosition) {
        vh.iconView.setBackgroundResource(DrawableRes.dataRowBackground);
        vh.iconView.setImageResource(DrawableRes.dataIcon);
        vh.titleView.setText(StringRes.dataLabel);
        locked = PrivacyManager.getInstance().isLockInstall();
        vh.statusView.setImageResource(locked ? DrawableRes.lockedIcon
            : DrawableRes.unlockedIcon);
      }
    } else {
      // Removes any background that a recycled group-0 row left on the icon.
      vh.iconView.setBackgroundResource(0);
      // childPosition indexes items directly, so child 2 is the third app, with locked apps first.
      AppEntry item = (AppEntry) items.get(childPosition);
      ComponentName cn = item.component;
      icon = item.icon;
      label = item.label;
      vh.iconView.setImageDrawable(icon);
      vh.titleView.setText(label);
      locked = lockedPackages.contains(cn.getPackageName());
      vh.statusView.setImageResource(locked ? DrawableRes.lockedIcon
          : DrawableRes.unlockedIcon);
    }
    // Hides the divider under the last row of each group; in group 0 that is child 2.
    if (childPosition == getChildrenCount(groupPosition) - 1) {
      vh.divider.setVisibility(View.GONE);
    } else {
      vh.divider.setVisibility(View.VISIBLE);
    }
    return convertView;
  }

  @Override
  public final int getChildrenCount(int groupPosition) {
    // Any group other than 0 shows every loaded app.
    return groupPosition == 0 ? 3 : items.size();
  }

  @Override
  public final int getGroupCount() {
    return groupTitles.length;
  }

  @Override
  public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
    if (convertView == null) {
      convertView = LayoutInflater.from(activity).inflate(LayoutRes.groupLayout, null);
      new GroupViewHolder(convertView);
    }
    GroupViewHolder gvh = (GroupViewHolder) convertView.getTag();
    // groupPosition must be below groupTitles.length, which getGroupCount guarantees.
    gvh.titleView.setText(groupTitles[groupPosition]);
    return convertView;
  }

  @Override
  public final boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
    Runnable r = new LockToggleAction(this, groupPosition, childPosition);
    // When requestUsageAccess returns true, the toggle is stored as the gate's pendingAction
    // instead of running now.
    if (gate.requestUsageAccess()) {
      gate.pendingAction = r;
    } else {
      r.run();
    }
    // Returning true marks every child click as handled.
    return true;
  }

  @Override
  public final void onClick(View v) {
    // No view reacts to clicks here.
  }
}
