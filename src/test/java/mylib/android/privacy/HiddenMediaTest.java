/*
 * Runs the hidden photo and video features end to end under Robolectric. addMedia writes a small
 * JPEG under external storage and registers it in MediaStoreProvider, an in-memory SQLite table
 * the tests use as the device's media store. The tests then drive the menu, the folder and item
 * pickers, the albums and the item page. They check that hidden files move into .privacy_hidden
 * with a "_hidden" suffix, leave the store, and appear in PrivacyDatabase under type 1 for photos
 * and 2 for videos, and that restoring moves them back. setUp runs first: it resets the
 * singletons, registers the provider, sets the PIN and unlocks a launched activity; shown() finds
 * views the way a touch would, and await() polls for work done on other threads.
 */
package mylib.android.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import mylib.android.privacy.cache.MediaItem;
import mylib.android.privacy.cache.PrivacyDatabase;

/** Hidden photos and videos, from the menu through the picker, the albums and the item view. */
@RunWith(RobolectricTestRunner.class)
public class HiddenMediaTest {
    /**
     * Both URIs have the path external/images/media or external/video/media, so path segment 1 is
     * "images" or "video", which the provider stores as the row's kind.
     */
    private static final Uri IMAGES = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    private static final Uri VIDEOS = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

    private final File storage = Environment.getExternalStorageDirectory();
    /**
     * Hidden files are expected here, named after the original with "_hidden" appended.
     */
    private final File hidden = new File(storage, ".privacy_hidden");
    /**
     * The controller is kept so a test can pause and resume the activity.
     */
    private ActivityController<PrivacyActivity> controller;
    private PrivacyActivity activity;

    /** The device's media store: images and videos in one in-memory table. */
    public static class MediaStoreProvider extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // SQLiteDatabase.create(null) makes an in-memory database, so the table lives only as
            // long as this provider instance; images and videos share it and are told apart by
            // kind.
            db = SQLiteDatabase.create(null);
            db.execSQL("create table files (_id integer primary key autoincrement, kind text, _data text,"
                    + " _display_name text, title text, bucket_id text, bucket_display_name text,"
                    + " duration integer, date_modified integer)");
            return true;
        }

        private static String where(Uri uri, String where) {
            // Every query is limited to the URI's kind, and an item URI, whose fourth segment
            // holds the id, also to that id; the caller's clause is wrapped in parentheses so an
            // OR inside it cannot escape the kind filter. For external/images/media/5 this gives
            // "kind=? and _id=?".
            String kind = "kind=?" + (uri.getPathSegments().size() > 3 ? " and _id=?" : "");
            return where == null ? kind : kind + " and (" + where + ")";
        }

        private static String[] args(Uri uri, String[] args) {
            List<String> segments = uri.getPathSegments();
            // Arguments follow the placeholders in order: the kind from segment 1, then the id
            // from segment 3, then the caller's own; for external/images/media/5 that is "images",
            // "5".
            String[] own = segments.size() > 3
                    ? new String[] {segments.get(1), segments.get(3)} : new String[] {segments.get(1)};
            return args == null ? own : DatabaseUtils.appendSelectionArgs(own, args);
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            return db.query("files", columns, where(uri, where), args(uri, args), null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The kind column is filled from the URI rather than from the caller's values, and the
            // returned URI carries the new row id.
            values.put("kind", uri.getPathSegments().get(1));
            return ContentUris.withAppendedId(uri, db.insert("files", null, values));
        }

        @Override
        public int delete(Uri uri, String where, String[] args) {
            return db.delete("files", where(uri, where), args(uri, args));
        }

        @Override
        public int update(Uri uri, ContentValues values, String where, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    @Before
    public void setUp() {
        ReflectionHelpers.setStaticField(PrivacyManager.class, "instance", null);
        ReflectionHelpers.setStaticField(PrivacyDatabase.class, "instance", null);
        // Registering under the "media" authority routes both the image and the video store URIs
        // to this provider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        Screens.setPin("1234");
        controller = Screens.launch(null);
        activity = controller.get();
        Screens.typePin(activity, "1234");
    }

    @Test
    public void hidesPickedPhotosIntoAlbums() throws Exception {
        // Two photos share DCIM/Camera and one sits in Pictures/Shots, so the bucket grid must
        // show two folders, with Camera counting 2.
        File a = addMedia(IMAGES, "DCIM/Camera/a.jpg", 0);
        File b = addMedia(IMAGES, "DCIM/Camera/b.jpg", 0);
        File c = addMedia(IMAGES, "Pictures/Shots/c.jpg", 0);
        Screens.click(activity, R.id.btn_hiddenphoto);
        click(shown(IdRes.x));
        GridView buckets = (GridView) shown(IdRes.K);
        assertEquals(2, buckets.getCount());
        View camera = row(buckets, "Camera");
        assertEquals("2", text(camera, IdRes.summary));
        // Thumbnails load off the main thread, so the icon is polled until a drawable arrives.
        await(() -> ((ImageView) camera.findViewById(IdRes.icon)).getDrawable() != null);

        pickAll(buckets, camera);
        // The first hide ends with a tip dialog carrying StringRes.x; the second hide further down
        // must show none.
        AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(StringRes.x), shadowOf(tip).getMessage().toString());
        assertFalse(a.exists() || b.exists());
        // The originals leave their folder and reappear in the hidden folder under their file name
        // plus "_hidden", while the store keeps only c.jpg.
        assertTrue(new File(hidden, "a.jpg_hidden").exists() && new File(hidden, "b.jpg_hidden").exists());
        assertEquals(1, count(IMAGES));
        List<MediaItem> rows = PrivacyDatabase.getInstance().listHiddenFilesByType(1);
        // The test does not rely on the order of the rows, so their contentUri values, which hold
        // the original paths, are compared as a set.
        assertEquals(new HashSet<>(Arrays.asList(a.getPath(), b.getPath())),
                new HashSet<>(Arrays.asList(rows.get(0).contentUri, rows.get(1).contentUri)));
        assertTrue(rows.get(0).hasCachedBitmap() && rows.get(1).hasCachedBitmap());
        // The album is looked up by the full parent path, not by the short folder name the picker
        // shows.
        View album = row((GridView) shown(IdRes.K), a.getParent());
        assertEquals("2", text(album, IdRes.summary));
        await(() -> ((ImageView) album.findViewById(IdRes.icon)).getDrawable() != null);
        tip.dismiss();
        // A pause and resume keeps the one image worker.
        long workers = workers();
        controller.pause().resume();
        // The sleep gives a second worker time to start before the threads are counted again.
        Thread.sleep(100);
        assertEquals(workers, workers());

        // A second hide lists the other folder and shows no tip again.
        File a2 = addMedia(IMAGES, "Pictures/Shots/a.jpg", 0);
        click(shown(IdRes.x));
        pickAll((GridView) shown(IdRes.K), row((GridView) shown(IdRes.K), "Shots"));
        // The latest alert is still the move's progress dialog, so no new tip was shown.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
        assertFalse(c.exists() || a2.exists());
        // Camera and Shots now have an album each.
        assertEquals(2, ((GridView) shown(IdRes.K)).getCount());
        await(() -> ((ImageView) row((GridView) shown(IdRes.K), c.getParent()).findViewById(IdRes.icon)).getDrawable() != null);
        // Each a.jpg keeps a hidden file of its own.
        Set<String> paths = new HashSet<>();
        // Four rows with four distinct, existing paths show that the second a.jpg did not
        // overwrite the first.
        for (Object row : PrivacyDatabase.getInstance().listHiddenFilesByType(1)) {
            assertTrue(new File(((MediaItem) row).path).exists());
            paths.add(((MediaItem) row).path);
        }
        assertEquals(4, paths.size());
    }

    @Test
    public void showsUnhidesAndDeletesAlbumPhotos() throws Exception {
        File a = addMedia(IMAGES, "DCIM/Camera/a.jpg", 0);
        File b = addMedia(IMAGES, "DCIM/Camera/b.jpg", 0);
        GridView albums = hideCameraAndOpenAlbum();
        // Opening an album hides the albums grid behind the album's photo grid.
        GridView photos = (GridView) shown(IdRes.gridView);
        assertEquals(2, photos.getCount());
        assertFalse(albums.isShown());

        photos.performItemClick(photos.getChildAt(0), 0, 0);
        Screens.idle();
        ImageView photo = (ImageView) shown(IdRes.itemThumbnail);
        await(() -> photo.getDrawable() != null);
        // On a photo's page the thumbnail is shown and IdRes.itemImage stays gone; on a video's
        // page, in the video test, that view is shown and starts playback.
        assertEquals(View.GONE, activity.findViewById(IdRes.itemImage).getVisibility());
        activity.onBackPressed();
        Screens.idle();
        // Shown again after Back, the photo hides the album underneath as the first time.
        photos.performItemClick(photos.getChildAt(0), 0, 0);
        Screens.idle();
        // The photo page must cover the photo grid the second time too, not only on first opening.
        assertFalse(photos.isShown());
        activity.onBackPressed();
        Screens.idle();

        // A long press starts a selection with that photo, so the title counts one.
        longPress(photos, 0);
        assertEquals("1", title());
        click(shown(IdRes.A));
        // After IdRes.A the database keeps one row and exactly one of the two hidden files
        // remains, the XOR ruling out both or neither, and the grid shrinks to one.
        assertEquals(1, PrivacyDatabase.getInstance().listHiddenFilesByType(1).size());
        assertTrue(new File(hidden, "a.jpg_hidden").exists() ^ new File(hidden, "b.jpg_hidden").exists());
        assertEquals(1, photos.getCount());

        longPress(photos, 0);
        click(shown(IdRes.B));
        // IdRes.B runs behind a progress dialog; afterwards exactly one original is back at its
        // old path and the database has no photo rows.
        awaitProgress();
        assertTrue(a.exists() ^ b.exists());
        assertEquals(0, PrivacyDatabase.getInstance().listHiddenFilesByType(1).size());
        // With no photos left the photo grid is gone and a view with IdRes.r is shown.
        assertNull(find(activity.getWindow().getDecorView(), IdRes.gridView));
        assertNotNull(shown(IdRes.r));
    }

    @Test
    public void unhideThatCannotWriteTheOriginalKeepsTheHiddenPhoto() throws Exception {
        File a = addMedia(IMAGES, "DCIM/Camera/a.jpg", 0);
        hideCameraAndOpenAlbum();
        // a file where the photo's folder was
        assertTrue(a.getParentFile().delete() && a.getParentFile().createNewFile());
        longPress((GridView) shown(IdRes.gridView), 0);
        click(shown(IdRes.B));
        awaitProgress();
        // A restore that cannot write the original must keep both the database row and the hidden
        // file.
        assertEquals(1, PrivacyDatabase.getInstance().listHiddenFilesByType(1).size());
        assertTrue(new File(hidden, "a.jpg_hidden").exists());
    }

    @Test
    public void hidesShowsAndRestoresVideos() throws Exception {
        // Durations are in milliseconds: 65000 must read "01:05" and 5000 "00:05", two-digit
        // minutes and seconds.
        File one = addMedia(VIDEOS, "Movies/one.mp4", 65000);
        File two = addMedia(VIDEOS, "Movies/two.mp4", 5000);
        File three = addMedia(VIDEOS, "Movies/vlog.mp4", 1000);
        Screens.click(activity, R.id.btn_hiddenvideo);
        // The video menu goes straight to the item picker, with no folder step.
        click(shown(R.id.hidden_button));
        GridView picked = (GridView) shown(IdRes.gridView);
        assertEquals("01:05", text(picked.getChildAt(0), IdRes.ag));
        assertEquals("00:05", text(picked.getChildAt(1), IdRes.ag));
        pickAll(picked);
        assertFalse(one.exists() || two.exists() || three.exists());
        // All three videos leave the store, and the database gains three type 2 rows.
        assertEquals(0, count(VIDEOS));
        assertEquals(3, PrivacyDatabase.getInstance().listHiddenFilesByType(2).size());
        GridView videos = (GridView) shown(IdRes.gridView);
        assertEquals(3, videos.getCount());

        videos.performItemClick(videos.getChildAt(0), 0, 0);
        Screens.idle();
        // Tapping the image on a video's page starts the VideoView on a path that exists, which
        // can only be the hidden copy since all originals are gone.
        click(shown(IdRes.itemImage));
        ShadowVideoView video = shadowOf((VideoView) shown(IdRes.videoView));
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertTrue(new File(video.getVideoPath()).exists());
        // Another item shown on the same page shows its thumbnail again.
        MediaItemFragment page = (MediaItemFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(MediaItemFragment.class.getName());
        // setItem is called on the same page with the second video, passing the page's private
        // listener read by reflection; the thumbnail must then be shown again.
        page.setItem(ReflectionHelpers.getField(page, "listener"),
                (MediaItem) PrivacyDatabase.getInstance().listHiddenFilesByType(2).get(1));
        shown(IdRes.itemThumbnail);
        // Delete on the video's own page goes back to the list, without the video.
        click(shown(IdRes.actionButton));
        assertTrue(videos.isShown());
        assertEquals(2, videos.getCount());
        assertEquals(2, PrivacyDatabase.getInstance().listHiddenFilesByType(2).size());

        longPress(videos, 0);
        click(shown(IdRes.B));
        awaitProgress();
        // The XOR of three holds when one or all three originals exist; with the grid down to one,
        // it shows that a single video was restored.
        assertTrue(one.exists() ^ two.exists() ^ three.exists());
        assertEquals(1, videos.getCount());
        longPress(videos, 0);
        click(shown(IdRes.A));
        // After IdRes.A on the last video, the database and the grid are empty, and the empty view
        // and the hide button show again.
        assertEquals(0, PrivacyDatabase.getInstance().listHiddenFilesByType(2).size());
        assertEquals(0, videos.getCount());
        assertNotNull(shown(R.id.hidden_empty));
        assertNotNull(shown(R.id.hidden_button));
    }

    /** Hides all Camera photos from the menu and opens their album; returns the albums grid. */
    private GridView hideCameraAndOpenAlbum() throws InterruptedException {
        Screens.click(activity, R.id.btn_hiddenphoto);
        click(shown(IdRes.x));
        pickAll((GridView) shown(IdRes.K), row((GridView) shown(IdRes.K), "Camera"));
        GridView albums = (GridView) shown(IdRes.K);
        // Only the Camera album exists at this point, so position 0 opens it.
        albums.performItemClick(albums.getChildAt(0), 0, 0);
        Screens.idle();
        return albums;
    }

    /** Opens a bucket of the photo picker, then picks all its items. */
    private void pickAll(GridView buckets, View bucket) throws InterruptedException {
        // The bucket's child index is passed as its position, which matches as long as the grid is
        // not scrolled.
        buckets.performItemClick(bucket, buckets.indexOfChild(bucket), 0);
        Screens.idle();
        pickAll((GridView) shown(IdRes.gridView));
    }

    /** Taps every item of a picker opened in select mode, presses done and waits for the hiding. */
    private void pickAll(GridView items) throws InterruptedException {
        // In select mode each tap adds one item, so the title must show the item count before done
        // is pressed.
        for (int i = 0; i < items.getCount(); i++) {
            items.performItemClick(items.getChildAt(i), i, 0);
        }
        assertEquals(String.valueOf(items.getCount()), title());
        click(shown(IdRes.doneButton));
        awaitProgress();
    }

    /** Threads running the activity's image worker. */
    private static long workers() {
        // Matches the exact class name, so frames of nested or anonymous classes of
        // PrivacyActivity do not count; a thread counts once however many matching frames it has.
        return Thread.getAllStackTraces().values().stream().filter(stack -> Arrays.stream(stack).anyMatch(f ->
                f.getClassName().equals(PrivacyActivity.class.getName()) && f.getMethodName().equals("run"))).count();
    }

    /** Waits until the progress dialog of a move is gone. */
    private static void awaitProgress() throws InterruptedException {
        // The move is over when the latest alert is no progress dialog, as when a tip has replaced
        // it, or when the progress dialog is no longer showing.
        await(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)
                || !ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    private static void longPress(GridView grid, int position) {
        // Calls the long-click listener directly instead of simulating a touch, using the position
        // both for the child and for the item index.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(position), position, 0);
        Screens.idle();
    }

    private String title() {
        // findViewById searches the whole window tree, so the first IdRes.title found is read
        // whether or not it is shown.
        return text(activity.getWindow().getDecorView(), IdRes.title);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private File addMedia(Uri table, String path, long duration) throws Exception {
        File file = new File(storage, path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A real 8 by 8 JPEG is written so that thumbnail decoding has an image to read.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ContentValues values = new ContentValues();
        values.put("_data", file.getPath());
        values.put("_display_name", file.getName());
        values.put("title", file.getName());
        // Files in the same folder get the same bucket_id, the hash of the lowercased parent path,
        // so the two DCIM/Camera photos form one bucket.
        values.put("bucket_id", String.valueOf(file.getParent().toLowerCase().hashCode()));
        values.put("bucket_display_name", file.getParentFile().getName());
        values.put("duration", duration);
        // date_modified is in seconds, hence the division of the millisecond clock.
        values.put("date_modified", System.currentTimeMillis() / 1000);
        // Inserting through the activity's resolver reaches MediaStoreProvider, which adds the
        // kind from the URI.
        activity.getContentResolver().insert(table, values);
        return file;
    }

    private int count(Uri table) {
        // With no selection only the provider's kind filter applies, so the count covers every row
        // of that table's kind; try-with-resources closes the cursor.
        try (Cursor cursor = activity.getContentResolver().query(table, null, null, null, null)) {
            return cursor.getCount();
        }
    }

    private static void click(View view) {
        view.performClick();
        Screens.idle();
    }

    private static View row(GridView grid, String name) {
        // Only laid-out children are searched, and the IdRes.name text must match exactly; if
        // nothing matches, the test fails with the missing name.
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView text = grid.getChildAt(i).findViewById(IdRes.name);
            if (name.equals(text.getText().toString())) {
                return grid.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** The shown view with this id, the topmost one as touches find it. */
    private View shown(int id) {
        View view = find(activity.getWindow().getDecorView(), id);
        assertNotNull("nothing shown with id " + id, view);
        return view;
    }

    private static View find(View view, int id) {
        // A view that is not shown, or sits under one that is not, is skipped together with its
        // whole subtree.
        if (!view.isShown()) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof ViewGroup) {
            // Children are visited last to first, so of two shown views with the same id, the one
            // drawn on top wins.
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                View found = find(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Lets the app's threads and the main looper run until the condition holds. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls at most 1000 times at 10 ms, about ten seconds, idling the main looper each round;
        // the final assert fails the test if the condition never held.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            Screens.idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
