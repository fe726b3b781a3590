/*
 * Runs a three-column gallery of media items with a normal mode and a multi-select mode. setData
 * loads the items and the callback owner; a long press, or a grid that is not selectable, puts the
 * gallery in select mode, where taps toggle items in selectedItems and the select-all view fills
 * or empties that set. Hide, delete and update requests are passed to the callback, wrapped in
 * runnables bound to this fragment. updateUi turns selectMode, the selection size and the adapter
 * count into the activity's title, its left button and whether the select-all view and add bar are
 * visible.
 */
package mylib.android.privacy;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.launcher3.privacy.ui.Analytics;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import mylib.android.privacy.cache.MediaItem;
import mylib.app.AndroidApp;

public class PrivacyGalleryFragment extends PrivacyBaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
		ItemActionListener {

	protected GridView gridView;
	protected View selectAllView;
	protected View addBar;
	protected ImageView selectAllIcon;
	/**
	 * While true, taps toggle selection instead of opening the item.
	 */
	protected boolean selectMode = false;
	/**
	 * Holds the same objects as items; its size is compared with items.size() to tell whether
	 * everything is selected.
	 */
	protected Set selectedItems = new HashSet();

	protected List items = new LinkedList();
	public ItemActionListener callback;
	/**
	 * When false, the grid acts as a pure picker: setData forces select mode on and isBackEnabled
	 * never leaves it.
	 */
	protected boolean selectable;

	public int selectedIconRes = DrawableRes.selectedIcon;

	protected BaseAdapter adapter = new GalleryGridAdapter(this);
	protected int emptyTextResId;
	protected int normalTitle = 0;

	private int titleColor = 0xff3f51b5;

	public final void setNormalTitle(int normalTitle) {
		this.normalTitle = normalTitle;
	}

	@Override
	protected void setupViews(View view) {
		super.setupViews(view);

        addBar = view.findViewById(IdRes.addBar);
		this.selectAllView = view.findViewById(IdRes.selectAllView);
		selectAllView.setOnClickListener(this);
        this.selectAllIcon = (ImageView) this.selectAllView.findViewById(IdRes.selectAllIcon);

        GridView grid = (GridView) view.findViewById(IdRes.gridView);
		// The empty text is only replaced when a resource id was set before setupViews runs.
		if (this.emptyTextResId != 0) {
			TextView emptyText = (TextView) view.findViewById(android.R.id.empty);
			if (emptyText != null) {
				emptyText.setText(this.emptyTextResId);
			}
		}

		this.gridView = grid;
		// Subclasses may override getEmptyViewId; a value of 0 or less attaches no empty view.
		int emptyViewId = getEmptyViewId();
		if (emptyViewId > 0) {
			grid.setEmptyView(view.findViewById(emptyViewId));
		}

		grid.setNumColumns(3);
		grid.setOnItemClickListener(this);
		grid.setOnItemLongClickListener(this);
		grid.setAdapter(this.adapter);
		this.updateUi();
	}

	protected int getEmptyViewId() {
		return android.R.id.empty;
	}

	@Override
	public void updateItems(Object source, List list) {
		// The request is relayed to callback, which setData must have set first.
		this.callback.updateItems(source, list);
	}

	@Override
	public void hideItems(Collection collection, Runnable onDone) {
		// onDone is wrapped together with this fragment and the collection, so completion goes
		// through RemoveItemsRunnable instead of straight to the caller.
		this.callback.hideItems(collection, new RemoveItemsRunnable(this, collection, onDone));
	}

	@Override
	public void configureActivity(PrivacyActivity activity, boolean active) {
		if (active) {
			activity.setTitleColor(this.titleColor);
			// Posted to the main handler, so the refresh runs after configureActivity has
			// returned.
			AndroidApp.mainHandler.post(new RefreshAdapterRunnable(this));
		}

	}

	public final void setData(ItemActionListener callback, List items, boolean selectable) {
		this.selectable = selectable;
		this.callback = callback;
		// A null list counts as empty; its elements are copied into this fragment's own list, so
		// later changes to the caller's list are not seen, and any earlier selection is dropped.
		List list = items == null ? new LinkedList() : items;
		this.items.clear();
		this.selectedItems.clear();
		this.items.addAll(list);
		if (!this.selectable) {
			this.selectMode = true;
		}

		// Before setupViews the grid does not exist yet; setupViews attaches the adapter and calls
		// updateUi later, and both read the new items then.
		if (this.gridView != null) {
			this.adapter.notifyDataSetChanged();
		}

	}

	@Override
	public final boolean isBackEnabled() {
		boolean handled;
		// Back first leaves select mode when there are items to deselect, and only otherwise does
		// the base class decide; a grid that is not selectable never takes this branch.
		if (this.selectable && this.selectMode && this.adapter.getCount() > 0) {
			this.selectMode = false;
			this.selectedItems.clear();
			this.updateUi();
			this.adapter.notifyDataSetChanged();
			handled = true;
		} else {
			handled = super.isBackEnabled();
		}

		return handled;
	}

	public final void setEmptyTextResId(int resId) {
		this.emptyTextResId = resId;
	}

	@Override
	public void deleteItems(Collection collection, Runnable onDone) {
		this.callback.deleteItems(collection, new RemoveItemsAndNotifyRunnable(this, collection, onDone));
	}

	public final void setTitleColor(int color) {
		this.titleColor = color;
		if (this.privacyActivity != null) {
			this.privacyActivity.setTitleColor(color);
		}

	}

	@Override
	public int getLayoutId() {
		return LayoutRes.galleryLayout;
	}

	protected final void refresh() {
		this.updateUi();
	}

	protected int getSelectedIcon() {
		return this.selectedIconRes;
	}

	protected int getNormalTitle() {
		return this.normalTitle;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (this.selectAllView == v) {
			// Select-all toggles: with 5 items and 2 selected, a press selects all 5, and a second
			// press clears the set to 0.
			if (this.selectedItems.size() == this.items.size()) {
				this.selectedItems.clear();
			} else {
				this.selectedItems.addAll(this.items);
			}

			this.updateUi();
			this.adapter.notifyDataSetChanged();
		} else if (IdRes.doneButton == id) {
			// Done with nothing selected does nothing; otherwise the selection is copied into a
			// new list, passed to the callback with this fragment as the source, and the screen is
			// closed through onBackPressed.
			if (this.callback != null && this.selectedItems.size() > 0) {
				List<Object> selection = new LinkedList();
				selection.addAll(this.selectedItems);
				this.callback.updateItems(this, selection);
				this.privacyActivity.onBackPressed();
			}

		}
	}

	@Override
	public void onItemClick(AdapterView parent, View v, int pos, long id) {
		MediaItem item = (MediaItem) this.items.get(pos);
		if (this.selectMode) {
			if (this.selectedItems.contains(item)) {
				this.selectedItems.remove(item);
			} else {
				this.selectedItems.add(item);
			}

			this.updateUi();
			this.adapter.notifyDataSetChanged();
			if (item.mediaType == 1) {
				Analytics.onEvent("PhotoGalleryLongPressThenClick");
			} else if (item.mediaType == 2) {
				Analytics.onEvent("VideoGalleryLongPressThenClick");
			}

		} else {
            if (item.mediaType == 1) {
				Analytics.onEvent("AddPhotoThenClick");
			} else if (item.mediaType == 2) {
                Analytics.onEvent("AddVideosThenClick");
			}

            MediaItemFragment itemFragment = (MediaItemFragment) this.privacyActivity.showFragmentByClass(MediaItemFragment.class);
            // The item is handed over in a posted runnable, so it reaches the fragment after
            // showFragmentByClass has returned.
            AndroidApp.mainHandler.post(new ItemActionRunnable(this, itemFragment, item));
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView parent, View v, int pos, long id) {
		// A long press only starts select mode, with the pressed item as the only selection; in
		// select mode it does nothing, and because true is returned the press is consumed.
		if (!this.selectMode) {
			MediaItem item = (MediaItem) this.items.get(pos);
			if (item.mediaType == 1) {
				Analytics.onEvent("PhotoGalleryLongPress");
			} else if (item.mediaType == 2) {
                Analytics.onEvent("VideoGalleryLongPress");
			}

			this.selectMode = true;
			this.selectedItems.clear();
			this.selectedItems.add(item);
			this.adapter.notifyDataSetChanged();
			this.updateUi();
		}

		return true;
	}

	protected final void updateActivityMenu() {
		this.privacyActivity.setLeftButton(0, null);
	}

	protected void updateUi() {
		int addBarVis = View.GONE;
		// In select mode with items present, the title becomes the selection count (3 selected
		// shows "3"), the add bar is hidden, and the select-all icon shows as selected only when
		// every item is selected.
		if (this.selectMode && this.adapter.getCount() != 0) {
			this.privacyActivity.setTitle(String.valueOf(this.selectedItems.size()));
			this.selectAllView.setVisibility(View.VISIBLE);
			this.addBar.setVisibility(addBarVis);
			if (this.selectedItems.size() == this.items.size()) {
				this.selectAllIcon.setImageResource(this.getSelectedIcon());
			} else {
				this.selectAllIcon.setImageResource(DrawableRes.unselectedIcon);
			}

			// With at least one item selected, the left button gets its icon and this fragment as
			// listener, and the early return keeps updateActivityMenu from clearing it.
			if (this.selectedItems.size() > 0) {
				this.privacyActivity.setLeftButton(DrawableRes.leftButtonIcon, this);
				return;
			}
		} else {
			this.privacyActivity.setTitle(this.getNormalTitle());
			this.selectAllView.setVisibility(View.GONE);
			// Outside select mode the add bar is shown only when the grid has items.
			this.addBar.setVisibility(this.adapter.getCount() != 0 ? View.VISIBLE : addBarVis);
		}

		this.updateActivityMenu();
	}
}
