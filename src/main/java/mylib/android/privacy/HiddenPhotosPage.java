/*
 * Lists hidden photos, read from PrivacyDatabase as type 1 and grouped into albums by folder, in a
 * grid. The add button opens PhotoPickerPage with this page as its listener. The picked items come
 * back through updateItems, which starts PhotoHideThread behind a progress dialog. Tapping an
 * album opens HiddenPhotoGalleryPage and hands it the album in a later main-thread message, while
 * deleteItems and hideItems serve ItemActionListener calls on a selection.
 */
package mylib.android.privacy;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.android.launcher3.privacy.ui.Analytics;

import java.io.File;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import mylib.app.AndroidApp;
import mylib.android.privacy.cache.Album;
import mylib.android.privacy.cache.MediaItem;
import mylib.android.privacy.cache.MediaUtils;
import mylib.android.privacy.cache.PrivacyDatabase;

public class HiddenPhotosPage extends PrivacyBaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, ItemActionListener {

	// Shows a one-time tip the first time photos are hidden.
	static void showFirstHideTip(HiddenPhotosPage page) {
		// The flag is written before the dialog shows, so the tip appears at most once.
		if (!PrivacyManager.getInstance().getPrefs().getBoolean("keyFirstHidePic", false)) {
			PrivacyManager.getInstance().getPrefs().edit().putBoolean("keyFirstHidePic", true).apply();
			new AlertDialog.Builder(page.getActivity()).setTitle(StringRes.m).setMessage(StringRes.x)
					.setPositiveButton(android.R.string.ok, new DismissClickListener(page)).show();
		}
	}

	@Override
	protected final void setupViews(View view) {
		super.setupViews(view);
		view.findViewById(IdRes.x).setOnClickListener(this);
		final GridView gridView = (GridView) view.findViewById(IdRes.K);
		gridView.setEmptyView(view.findViewById(IdRes.r));
		// Loaded before the adapter is attached, so its first getCount sees the albums.
		this.items = Album.groupByFolder(PrivacyDatabase.getInstance().listHiddenFilesByType(1));
		gridView.setOnItemClickListener(this);
		gridView.setAdapter(this.adapter);
		this.gridView = gridView;
	}

	@Override
	public final void updateItems(Object callback, List items) {
		// The title is restored first, even when the picker returned nothing.
		this.configureActivity(this.privacyActivity, true);
		if (items == null || items.isEmpty())
			return;
		final File file = new File(android.os.Environment.getExternalStorageDirectory(), ".privacy_hidden");
		// If the folder neither exists nor can be created, nothing is hidden and no dialog
		// appears.
		if (file.exists() || file.mkdirs()) {
			Analytics.onEvent("AddPhotoThenHide");
			final Activity activity = this.getActivity();
			final ProgressDialog progressDialog = new ProgressDialog(activity);
			progressDialog.setMessage(this.privacyActivity.getResources().getString(StringRes.n));
			// The back key cannot close the dialog.
			progressDialog.setCancelable(false);
			progressDialog.show();
			PrivacyMenuFragment.refresh();
			new PhotoHideThread(this, items, file, new LinkedList(), progressDialog).start();
		}
	}

	@Override
	public final void hideItems(Collection items, Runnable callback) {
		// The list update runs through RemovePhotosRunnable, passing the caller's callback on.
		MediaUtils.showProgressAndRun(getActivity(), items, new RemovePhotosRunnable(this, items, callback));
	}

	@Override
	public final void configureActivity(PrivacyActivity activity, boolean active) {
		if (active) {
			activity.setTitle(StringRes.k);
			activity.setTitleColor(0xFF8BC34A);
		}
	}

	@Override
	public final void deleteItems(Collection items, Runnable callback) {
		MediaItem.deleteAll(items);
		// Rebuilds the albums from what is left. Every item of every album goes into a set, the
		// deleted ones are removed by MediaItem equality, and groupByFolder regroups the rest.
		final Set remaining = new HashSet();
		for (final Album album : (List<Album>) this.items) {
			remaining.addAll(album.items);
		}
		for (final MediaItem mediaItem : (Collection<MediaItem>) items) {
			remaining.remove(mediaItem);
		}
		this.items = Album.groupByFolder(remaining);
		this.adapter.notifyDataSetChanged();
		// The callback runs only after the grid has been told to redraw.
		if (callback != null) {
			callback.run();
		}
	}

	@Override
	public final int getLayoutId() {
		return LayoutRes.k;
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (IdRes.A == id) {
		} else if (IdRes.x == id) {
			final PhotoPickerPage pickerPage = (PhotoPickerPage) ((PrivacyActivity) this.getActivity()).showFragment(PhotoPickerPage.class.getName());
			// Makes the picker deliver its results to updateItems.
			pickerPage.setListener(this);
			Analytics.onEvent("AddPhotoButton");
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
        final Album album = (Album) this.items.get(position);
        final HiddenPhotoGalleryPage galleryPage = (HiddenPhotoGalleryPage) this.privacyActivity.showFragment(HiddenPhotoGalleryPage.class.getName());
        galleryPage.setNormalTitle(StringRes.k);
        galleryPage.setTitleColor(0xFF8BC34A);
        // The album is handed over in a later main-thread message, after showFragment has
        // returned.
        AndroidApp.mainHandler.post(new OpenItemRunnable(this, galleryPage, album));
        Analytics.onEvent("PhotoGalleryClick");
	}

	/**
	 * Albums from Album.groupByFolder, null until setupViews runs.
	 */
	List items = null;

	BaseAdapter adapter = new HiddenPhotosAdapter(this);

	/**
	 * Media items that the adapter marks red when one is an album's cover.
	 */
	Set selected = new HashSet();

	private GridView gridView;
}
