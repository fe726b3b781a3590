/*
 * Shows the device's images by folder for picking. setupViews groups the MediaStore image rows
 * into ImageBucket albums in a two-column grid. Tapping one resolves its ids through
 * MediaUtils.queryIdList, builds MediaItems and opens PrivacyGalleryFragment, which gets them
 * through PickerOpenRunnable. Chosen items come back via updateItems, which leaves the page and
 * passes them to the listener set by setListener; hideItems and deleteItems do nothing.
 */
package mylib.android.privacy;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import mylib.app.AndroidApp;
import mylib.android.privacy.cache.ImageBucket;
import mylib.android.privacy.cache.MediaItem;
import mylib.android.privacy.cache.MediaUris;
import mylib.android.privacy.cache.MediaUtils;

public class PhotoPickerPage extends PrivacyBaseFragment implements AdapterView.OnItemClickListener, ItemActionListener {

	@Override
	protected final void setupViews(View container) {
		super.setupViews(container);
		final Context app = AndroidApp.instance;
		final List<ImageBucket> result = new ArrayList();
		// Rows come newest first, so the first id added to each bucket belongs to the bucket's
		// most recently modified image.
		final Cursor query = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaUris.bucketProjection, null, null, "date_modified desc");
		// A null cursor leaves the list empty, so the grid shows its empty view.
		if (query != null) {
			final Map<String, ImageBucket> map = new HashMap();
			while (query.moveToNext()) {
				final long imageId = query.getLong(query.getColumnIndex(MediaUris.bucketProjection[0]));
				final String bucketId = query.getString(query.getColumnIndex(MediaUris.bucketProjection[1]));
				final String bucketName = query.getString(query.getColumnIndex(MediaUris.bucketProjection[2]));
				// Buckets are keyed by column 1 and named from column 2. Later rows of the same
				// bucket only append their column 0 value.
				if (!map.containsKey(bucketId)) {
					map.put(bucketId, new ImageBucket(bucketName, imageId));
				} else {
					map.get(bucketId).addImageId(imageId);
				}
			}
			query.close();
			// Buckets come out in HashMap order, not by date.
			final Iterator<String> iterator = map.keySet().iterator();
			while (iterator.hasNext()) {
				result.add(map.get(iterator.next()));
			}
		}
		this.albums = result;
		final GridView gridView = (GridView) container.findViewById(IdRes.K);
		gridView.setEmptyView(container.findViewById(android.R.id.empty));
		gridView.setNumColumns(2);
		gridView.setOnItemClickListener(this);
		gridView.setAdapter(this.adapter);
		this.gridView = gridView;
	}

	@Override
	public final void updateItems(Object callback, List items) {
		// Without a listener the items are dropped and the page stays open. Otherwise the page
		// goes back first and the items are delivered in a later main-thread message, with this
		// page, not the callback argument, as the source.
		if (this.listener != null) {
			this.privacyActivity.onBackPressed();
			AndroidApp.mainHandler.post(new PickerResultRunnable(this, items));
		}
	}

	@Override
	public final void hideItems(Collection items, Runnable callback) {
		return;
	}

	@Override
	public final void configureActivity(PrivacyActivity activity, boolean refresh) {
		if (refresh) {
			activity.setTitle(StringRes.j);
			activity.setTitleColor(0xFF8BC34A);
		}
	}

	public final void setListener(ItemActionListener listener) {
		this.listener = listener;
	}

	@Override
	public final void deleteItems(Collection items, Runnable callback) {
		return;
	}

	@Override
	public final int getLayoutId() {
		return LayoutRes.i;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
        final ImageBucket album = (ImageBucket) this.albums.get(position);
        final PrivacyGalleryFragment galleryFragment = (PrivacyGalleryFragment) this.privacyActivity.showFragment(PrivacyGalleryFragment.class.getName());
        // A null result from showFragment means nothing opens.
        if (galleryFragment != null) {
            galleryFragment.setNormalTitle(StringRes.j);
            galleryFragment.setTitleColor(0xFF8BC34A);
            final List<MediaItem> mediaItems = new LinkedList();
            for (final Pair<Long, String> pair : MediaUtils.queryIdList(album.getImageIds())) {
                // Type 1 is the media type that DeleteSelectedRunnable and UnhideSelectedRunnable
                // log as a photo.
                mediaItems.add(new MediaItem(pair.second, null, null, pair.first, 1));
            }
            AndroidApp.mainHandler.post(new PickerOpenRunnable(this, galleryFragment, mediaItems));
        }
	}

	/**
	 * Maps an image id (Long) to the path from MediaUtils.queryDataPath and is filled lazily by
	 * PhotoPickerAdapter.
	 */
	Map albumsByPath = new HashMap();

	/**
	 * ImageBucket list built in setupViews, null before it runs.
	 */
	List albums = null;

	ItemActionListener listener;

	private GridView gridView;

	private BaseAdapter adapter = new PhotoPickerAdapter(this);
}
