/*
 * Shows one media item full screen. setItem binds an item and an ItemActionListener; it draws a
 * type-1 item's file through ImageLoader, draws any other item's bitmap directly, and shows a play
 * button only for the latter. Tapping play swaps the thumbnail for a VideoView that plays the
 * item's path. The hide and action buttons pass the single item to the listener's hideItems or
 * deleteItems and then pop this fragment off the back stack. setItem writes to the views found in
 * setupViews, so setupViews must run first.
 */
package mylib.android.privacy;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.LinkedList;
import java.util.List;

import mylib.android.privacy.cache.MediaItem;

public class MediaItemFragment extends PrivacyBaseFragment implements View.OnClickListener {

    /**
     * Set by setItem. While it is null, the hide and action branches of onClick do nothing and the
     * fragment stays open.
     */
    private ItemActionListener listener;
    private MediaItem item;

    private ImageView playButton;
    private ImageView thumbnail;
    private VideoView videoView;

    @Override
    protected final void setupViews(View view) {
        super.setupViews(view);
        thumbnail = (ImageView) view.findViewById(IdRes.itemThumbnail);
        playButton = (ImageView) view.findViewById(IdRes.itemImage);
        videoView = (VideoView) view.findViewById(IdRes.videoView);

        playButton.setOnClickListener(this);
        // The VideoView starts hidden, and the thumbnail fills its place until play is pressed.
        videoView.setVisibility(View.GONE);
    }

    @Override
    public final void configureActivity(PrivacyActivity activity, boolean fragmentVisible) {
        // Only the visible fragment sets the title color and its confirm and back buttons. Hiding
        // leaves the activity unchanged.
        if (fragmentVisible) {
            activity.setTitleColor(0xFF000000);
            activity.setRightButton(DrawableRes.confirmIcon, this);
            activity.setLeftButton(DrawableRes.backIcon, this);
        }
    }

    public final void setItem(ItemActionListener l, MediaItem item) {
        this.listener = l;
        this.item = item;

        if (item.mediaType == 1) {
            String filePath = "file://" + item.path;
            ImageLoader.getInstance().displayImage(filePath, thumbnail);
        } else {
            if (!item.hasCachedBitmap()) {
                item.loadBitmap();
            }

            Bitmap itemBitmap = item.loadBitmap();
            thumbnail.setImageBitmap(itemBitmap);
        }

        // Stops and hides any video still playing from the item shown before, and shows the
        // thumbnail that its play hid.
        videoView.stopPlayback();
        videoView.setVisibility(View.GONE);
        thumbnail.setVisibility(View.VISIBLE);

        // The play button appears only for items other than type 1. Pressing it plays item.path in
        // the VideoView.
        if (item.mediaType == 1) {
            playButton.setVisibility(View.GONE);
        } else {
            playButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final int getLayoutId() {
        return LayoutRes.mediaItemLayout;
    }

    @Override
    public void onClick(View view) {
        int vid = view.getId();
        // Play hides both the thumbnail and the play button itself, then shows and starts the
        // VideoView on item.path. The next setItem undoes all of this.
        if (IdRes.itemImage == vid) {
            thumbnail.setVisibility(View.GONE);
            videoView.setVideoPath(item.path);
            videoView.setVisibility(View.VISIBLE);
            view.setVisibility(View.GONE);
            videoView.start();
        } else if (IdRes.hideButton == vid) {
            if (listener != null) {
                // The listener takes collections, so the single item is wrapped in a one-element
                // list with no follow-up action. The fragment then leaves the back stack.
                List<MediaItem> list = new LinkedList<MediaItem>();
                list.add(item);
                listener.hideItems(list, null);
                privacyActivity.popBackStackFragment();
            }
        } else if (IdRes.actionButton == vid) {
            if (listener != null) {
                List<MediaItem> selectedItems = new LinkedList<MediaItem>();
                selectedItems.add(item);
                listener.deleteItems(selectedItems, null);
                privacyActivity.popBackStackFragment();
            }
        }
    }

}
