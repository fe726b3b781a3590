/*
 * Lists the hidden videos and lets the user add more. Clicking the hidden button opens a
 * PrivacyGalleryFragment filled with every video in MediaStore, with this fragment as its
 * listener. When the picker hands a selection back through updateItems, a VideoHideThread copies
 * each file into the .privacy_hidden folder on external storage. VideoHideDoneRunnable then
 * appends the copies to items and saves them through onVideosChanged. hideItems and deleteItems
 * both rewrite the shared items list that the adapter shows, so the list is changed before the
 * adapter is notified.
 */
package mylib.android.privacy;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;

import com.android.launcher3.privacy.ui.Analytics;

import java.io.File;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import mylib.android.privacy.cache.MediaItem;
import mylib.android.privacy.cache.MediaUtils;
import mylib.android.privacy.cache.PrivacyDatabase;
import mylib.app.AndroidApp;

public class AddVideosFragment extends HiddenPhotoGalleryPage implements ItemActionListener {
    @Override
    protected final void setupViews(View rootView) {
        super.setupViews(rootView);

        rootView.findViewById(R.id.hidden_button).setOnClickListener(this);
        // Loads the hidden records saved with the same type value 2 that onClick gives each video
        // item. Passing this as listener routes hide, delete and update actions back to this
        // fragment.
        setData(this, PrivacyDatabase.getInstance().listHiddenFilesByType(2), true);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_add_videos;
    }

    @Override
    protected final int getNormalTitle() {
        return R.string.hidden_video;
    }

    @Override
    protected final int getEmptyViewId() {
        return R.id.hidden_empty;
    }

    @Override
    public final void hideItems(Collection collection, Runnable runnable) {
        // The list update is packaged as a RemoveVideosRunnable and handed to
        // MediaUtils.showProgressAndRun along with the collection. That runnable clears the
        // selection, drops the entries and returns to this page.
        MediaUtils.showProgressAndRun(getActivity(), collection, new RemoveVideosRunnable(this, collection, runnable));
    }

    @Override
    public final void deleteItems(Collection collection, Runnable runnable) {
        MediaItem.deleteAll(collection);
        // Rebuilding through a LinkedHashSet keeps the remaining items in their shown order while
        // dropping every deleted one. An entry that appeared twice in items ends up once.
        Set set = new LinkedHashSet();
        set.addAll(this.items);
        for (MediaItem item : (Collection<MediaItem>) collection) {
            set.remove(item);
        }
        this.items.clear();
        this.items.addAll(set);
        this.adapter.notifyDataSetChanged();
        // runnable may be null; when given, it runs only after the list and adapter are updated.
        if (runnable != null) {
            runnable.run();
        }
    }

    @Override
    public final void updateItems(Object object, List list) {
        // Picker callback: the page is reconfigured first, and nothing more happens for a null or
        // empty selection.
        configureActivity(this.privacyActivity, true);
        if (list != null) {
            if (!list.isEmpty()) {
                File dir = new File(android.os.Environment.getExternalStorageDirectory(), ".privacy_hidden");
                // If the hidden folder neither exists nor can be created, the selection is dropped
                // with no message.
                if (dir.exists() || dir.mkdirs()) {
                    Analytics.onEvent("AddVideosThenHide");
                    ProgressDialog progress = new ProgressDialog(getActivity());
                    progress.setMessage(this.privacyActivity.getResources().getString(R.string.hiding_video));
                    // The dialog can't be cancelled and stays up until VideoHideDoneRunnable
                    // dismisses it on the main thread.
                    progress.setCancelable(false);
                    progress.show();
                    PrivacyMenuFragment.refresh();
                    // The fresh LinkedList collects the hidden copies; the thread fills it and
                    // hands it back through VideoHideDoneRunnable.
                    new VideoHideThread(this, list, dir, new LinkedList(), progress).start();
                }
            }
        }
    }

    /**
     * Called on the main thread by VideoHideDoneRunnable after it has appended the new items. list
     * holds only the newly hidden videos, so only those go to saveHiddenFiles.
     */
    protected final void onVideosChanged(List list) {
        PrivacyDatabase.getInstance().saveHiddenFiles(list);
        this.adapter.notifyDataSetChanged();
    }

    @Override
    protected final int getSelectedIcon() {
        return R.drawable.ic_checked_video;
    }

    @Override
    protected final void showEmptyState() {
        refresh();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.hidden_button == id) {
            List videos = null;
            // showFragment's result is cast to PrivacyGalleryFragment; any other returned type
            // throws ClassCastException here.
            PrivacyGalleryFragment pickFragment = (PrivacyGalleryFragment) ((PrivacyActivity) getActivity()).showFragment(PrivacyGalleryFragment.class.getName());
            pickFragment.setEmptyTextResId(R.string.hiding_video_tip);
            pickFragment.setNormalTitle(R.string.hiding_video_tip0);
            pickFragment.selectedIconRes = R.drawable.ic_checked_video;
            // Columns are read by index: 1 is _data (the file path), 2 is _id and 3 is duration in
            // milliseconds. Rows come sorted by title.
            Cursor cursor = AndroidApp.instance.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{"_display_name", "_data", "_id", "duration"}, null, null, "title");
            if (cursor != null) {
                // With no cursor or no rows, videos stays null and setData receives null.
                if (cursor.moveToFirst()) {
                    videos = new LinkedList();
                    while (!cursor.isAfterLast()) {
                        String filePath = cursor.getString(1);
                        long videoId = cursor.getLong(2);
                        MediaItem item = new MediaItem(filePath, null, null, videoId, 2);
                        long duration = cursor.getLong(3);
                        // Example: 125000 ms gives 125 s, so minutes 2 and seconds 5, shown as
                        // "02:05". Minutes are not wrapped at 60, so 3725000 ms shows "62:05".
                        long sec = (duration / 1000) % 60;
                        item.description = String.format("%02d:%02d", (duration / 1000) / 60, sec);
                        videos.add(item);
                        cursor.moveToNext();
                    }
                    cursor.close();
                } else {
                    cursor.close();
                }
            }
            pickFragment.setData(this, videos, false);
            Analytics.onEvent("AddVideosButton");
            return;
        }
        // Clicks on any other view go to the superclass handler.
        super.onClick(v);
    }


    @Override
    public final void configureActivity(PrivacyActivity activity, boolean updateData) {
        setTitleColor(0xFFE0722D);
        // The title color is set before super.configureActivity runs.
        super.configureActivity(activity, updateData);
    }
}
