/*
 * Base list adapter for picking phone numbers from a source that is loaded off the UI thread.
 * Subclasses start loading in loadItems and deliver the result through setItems. getView binds the
 * shared name, number, photo and selection state, then calls bindItem for the parts that depend on
 * the source. Taps on a row's selection icon toggle that item in the selected set, which
 * getSelected returns.
 */
package mylib.android.privacy.applist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.launcher3.privacy.ui.Analytics;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import mylib.android.privacy.DrawableRes;
import mylib.android.privacy.LayoutRes;
import mylib.android.privacy.PhoneItemHolder;
import mylib.android.privacy.PrivacyActivity;
import mylib.android.privacy.cache.ContactPhoto;
import mylib.app.AndroidApp;

public abstract class NumberPickerAdapter extends BaseAdapter implements
		View.OnClickListener {
	// set on the main thread only
	List items;
	/**
	 * Membership is tested with contains(), so it follows ContactPhoto's equals and hashCode.
	 */
	protected Set selected = new HashSet();
	protected PrivacyActivity activity;

	public NumberPickerAdapter(PrivacyActivity activity) {
		this.activity = activity;
	}

	public abstract void loadItems();

	/**
	 * Called from loader threads. The list is swapped and the notify sent together on the main
	 * handler, because the list view reads the count on the UI thread.
	 */
	public final void setItems(List items) {
		AndroidApp.mainHandler.post(new AdapterRefresher(this, items));
	}

	protected void onBindHeader(PhoneItemHolder holder) {
	}

	protected abstract void bindItem(PhoneItemHolder holder,
			ContactPhoto item);

	public final Collection getSelected() {
		return this.selected;
	}

	@Override
	public int getCount() {
		// Until the first load arrives, items is null and the list shows no rows.
		return this.items == null ? 0 : this.items.size();
	}

	@Override
	public Object getItem(int pos) {
		return null;
	}

	@Override
	public long getItemId(int pos) {
		return 0;
	}

	@Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(this.activity).inflate(LayoutRes.phoneItem, null);
			PhoneItemHolder newHolder = new PhoneItemHolder(
					convertView);
			// Setup that belongs to the view (head image style, click listener, header styling)
			// runs only when a row is inflated; everything that depends on the item is bound again
			// below on every call.
			newHolder.headImage.initStyle();
			newHolder.iconView.setOnClickListener(this);
			convertView.setTag(newHolder);
			this.onBindHeader(newHolder);
		}

		PhoneItemHolder holder = (PhoneItemHolder) convertView
				.getTag();
		ContactPhoto item = (ContactPhoto) this.items.get(pos);
		// The item rides on iconView's tag, so onClick knows which entry was tapped.
		holder.iconView.setTag(item);
        holder.iconView.setImageResource(this.selected.contains(item) ?
				DrawableRes.selectedIcon : DrawableRes.unselectedIcon);
		holder.nameView.setText(item.getDisplayName());
		holder.numberView.setText(item.number);
		item.displayOn(holder.headImage, this.activity);
		this.bindItem(holder, item);
		holder.iconView.setTag(item);
		return convertView;
	}

	@Override
	public void onClick(View view) {
        if (this instanceof SmsPickerAdapter) {
            Analytics.onEvent("AddNumFromSMSClick");
        } else if (this instanceof CallLogPickerAdapter) {
            Analytics.onEvent("AddNumFromCallsClick");
        } else if (this instanceof ContactPickerAdapter) {
            Analytics.onEvent("AddNumFromContactsClick");
        }

		// A second tap on the same item removes it again; notifyDataSetChanged then redraws every
		// selection icon.
		ContactPhoto contactPhoto = (ContactPhoto) view.getTag();
		if (this.selected.contains(contactPhoto)) {
			this.selected.remove(contactPhoto);
		} else {
			this.selected.add(contactPhoto);
		}

		this.notifyDataSetChanged();
	}
}
