/*
 * Flips the lock state of one tapped row and records the change as an analytics event. The indices
 * pick the target: in group 0, child 2 is Wi-Fi, child 1 is Bluetooth and child 0 is install
 * locking. In any other group, the child index selects an app from the adapter's items. After a
 * change, the list and the privacy menu are refreshed.
 */
package mylib.android.privacy.applist;

import com.android.launcher3.privacy.ui.Analytics;

import mylib.android.privacy.PrivacyManager;
import mylib.android.privacy.PrivacyManager.LockStatus;
import mylib.android.privacy.PrivacyMenuFragment;

final class LockToggleAction implements Runnable {
  final AppLockAdapter adapter;
  final int groupIndex;
  final int childIndex;

  LockToggleAction(AppLockAdapter adapter, int groupPosition, int childPosition) {
    this.adapter = adapter;
    groupIndex = groupPosition;
    childIndex = childPosition;
  }

  @Override
  public final void run() {
    boolean locked;
    String pkgName;
    // When hasUsageStatsPermission returns true, nothing is toggled and nothing is refreshed.
    if (!PrivacyManager.hasUsageStatsPermission()) {
      if (groupIndex == 0) {
        if (2 == childIndex) {
          // Any status other than unlock is treated as locked, so it flips back to unlock.
          if (PrivacyManager.getInstance().getWifiLockStatus() == LockStatus.unlock) {
            PrivacyManager.getInstance().setWifiLockStatus(LockStatus.locked);
            Analytics.onEvent("WifiLock");
          } else {
            PrivacyManager.getInstance().setWifiLockStatus(LockStatus.unlock);
            Analytics.onEvent("WifiUnlock");
          }
        } else if (1 == childIndex) {
          if (PrivacyManager.getInstance().getBluetoothLockStatus() == LockStatus.unlock) {
            PrivacyManager.getInstance().setBluetoothLockStatus(LockStatus.locked);
            Analytics.onEvent("BlueToothLock");
          } else {
            PrivacyManager.getInstance().setBluetoothLockStatus(LockStatus.unlock);
            Analytics.onEvent("BlueToothUnlock");
          }
        } else if (0 == childIndex) {
          locked = PrivacyManager.getInstance().isLockInstall();
          PrivacyManager.getInstance().setLockInstall(!locked);
          // locked holds the state before the flip, so a true value logs the unlock event.
          Analytics.onEvent(locked ? "InstallUnstallUnlock" : "InstallUnstallLock");
        }
      } else {
        // This is the same index getChildView uses, so it names the app shown in the tapped row.
        pkgName = ((AppEntry) adapter.items.get(childIndex)).component.getPackageName();
        if (adapter.lockedPackages.contains(pkgName)) {
          adapter.lockedPackages.remove(pkgName);
          Analytics.onEvent("InstallAppsUnlock");
        } else {
          adapter.lockedPackages.add(pkgName);
          Analytics.onEvent("InstallAppsLock");
        }
        // The whole edited set is written back after every app toggle.
        PrivacyManager.getInstance().setLockedApps(adapter.lockedPackages);
      }
      // Redraws the rows so their lock icons match the new state.
      adapter.notifyDataSetChanged();
      PrivacyMenuFragment.refresh();
    }
  }
}
