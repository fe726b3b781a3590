/*
 * Binds one cell per ImageBucket in the owner's albums, showing its name, its count and a cover
 * from the bucket's first image id. That id is resolved to a path through
 * MediaUtils.queryDataPath, kept in the owner's albumsByPath map and loaded with ImageLoader as a
 * file URI.
 */
package mylib.android.privacy;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import mylib.android.privacy.cache.ImageBucket;
import mylib.android.privacy.cache.MediaUtils;
import mylib.utils.DisplayUtils;

final class PhotoPickerAdapter extends BaseAdapter {

	PhotoPickerAdapter(PhotoPickerPage photoPickerPage) {
		this.owner = photoPickerPage;
	}

	@Override
	public final int getCount() {
		return (this.owner.albums == null) ? 0 : this.owner.albums.size();
	}

	@Override
	public final Object getItem(final int position) {
		return null;
	}

	@Override
	public final long getItemId(final int position) {
		return 0L;
	}

	@Override
	public final View getView(final int position, View view, final ViewGroup parent) {
		// Only a new cell gets the arrow image and a height of half the screen width.
		if (view == null) {
			view = LayoutInflater.from(owner.getActivity()).inflate(LayoutRes.j, null);
			final PrivacyItemHolder holder = new PrivacyItemHolder(view);
			holder.arrowImage.setImageResource(DrawableRes.y);
			final int screenWidth = DisplayUtils.screenWidth;
			if (screenWidth != 0) {
				final ViewGroup.LayoutParams layoutParams = holder.rootView.getLayoutParams();
				layoutParams.height = screenWidth / 2;
				holder.rootView.setLayoutParams(layoutParams);
			}
		}
		final PrivacyItemHolder holder = (PrivacyItemHolder) view.getTag();
		final ImageBucket album = (ImageBucket) owner.albums.get(position);
		holder.titleText.setText(album.getName());
		holder.subtitleText.setText(album.getCount() + "");
		final List<Long> imageIds = album.getImageIds();
		long coverId;
		if (imageIds == null || imageIds.size() == 0) {
			// -1 marks a bucket with no ids, and the cover is then cleared.
			coverId = -1L;
		} else {
			coverId = imageIds.get(0);
		}
		if (coverId >= 0L) {
			String path = (String) owner.albumsByPath.get(coverId);
			// On a miss, a found path is stored, so a later bind of the same id skips the query; a
			// null path is not stored, so the query runs again next time.
			if (path == null) {
				path = MediaUtils.queryDataPath(coverId);
				if (path != null) {
					this.owner.albumsByPath.put(coverId, path);
				}
			}
			if (path != null) {
				ImageLoader.getInstance().displayImage("file://" + path, holder.iconImage);
				return view;
			}
		}
		// Clearing stops a recycled cell from keeping the previous bucket's cover.
		holder.iconImage.setImageDrawable(null);
		return view;
	}

	final PhotoPickerPage owner;
}
