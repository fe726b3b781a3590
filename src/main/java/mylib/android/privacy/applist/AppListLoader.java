/*
 * Builds the app list on a background thread. It queries every launcher activity, keeps the first
 * one seen for each package, and places packages already in the adapter's locked set ahead of the
 * rest. The finished list goes to the main thread, where AppListPoster puts it into the adapter.
 */
package mylib.android.privacy.applist;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import mylib.app.AndroidApp;

final class AppListLoader extends Thread {
  final AppLockAdapter adapter;

  AppListLoader(AppLockAdapter adapter) {
    this.adapter = adapter;
  }

  @Override
  public final void run() {
    Set seen = new HashSet();
    Intent i = new Intent(Intent.ACTION_MAIN);
    i.addCategory(Intent.CATEGORY_LAUNCHER);
    Context context = adapter.activity;
    List items = new LinkedList();
    PackageManager pm = context.getPackageManager();
    // Lists every launcher activity, as the device's launcher does.
    List<ResolveInfo> ri = pm.queryIntentActivities(i, 0);
    AppEntry item;
    for (ResolveInfo info : ri) {
      String pkgName = info.activityInfo.packageName;
      String appName = info.activityInfo.name;
      item = new AppEntry();
      item.component = new ComponentName(pkgName, appName);
      item.icon = info.loadIcon(pm);
      item.label = info.loadLabel(pm);
      // One entry per package; locked apps are listed first.
      if (!seen.contains(pkgName)) {
        if(adapter.lockedPackages.contains(pkgName)){
          // Each locked package is inserted at index 0, so locked apps appear ahead of the others
          // in reverse order of discovery.
          items.add(0, item);
        }else{
          items.add(item);
        }
        seen.add(pkgName);
      }
    }
    // The list is built off the UI thread and handed to the main handler, so the adapter's items
    // change on the UI thread.
    AndroidApp.mainHandler.post(new AppListPoster(this, items));
  }
}
