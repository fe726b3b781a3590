/*
 * Runs on the main thread to swap the loaded list into the adapter and make the list view redraw
 * its rows.
 */
package mylib.android.privacy.applist;

import java.util.List;

final class AppListPoster implements Runnable {
  final AppListLoader loader;
  final List list;
  
  AppListPoster(AppListLoader loader, List items) {
    this.loader = loader;
    list = items;
  }

  @Override public final void run() {
    loader.adapter.items = list;
    loader.adapter.notifyDataSetChanged();
  }
  
}
