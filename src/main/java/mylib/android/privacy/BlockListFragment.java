/*
 * Manages blocked phone numbers and blocked-call history as two ListViews shown as pages of a
 * ViewPager, with a sliding tab indicator. setupViews loads both lists from PrivacyDatabase and
 * wires the adapters, tabs, pager and add button. The add button opens an options dialog. Its
 * choices either open a picker, whose results return through onSelected, or show the manual input
 * panel, which the title's left button confirms. moveIndicator is shared with PageChangeListener
 * and ShowFirstPageTask so that the indicator, empty placeholders and add button follow the
 * current page.
 */
package mylib.android.privacy;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.res.Resources;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import com.android.launcher3.privacy.ui.Analytics;

import mylib.android.privacy.cache.ContactPhoto;
import mylib.android.privacy.cache.PrivacyDatabase;
import mylib.utils.SystemUtils;

public class BlockListFragment extends PrivacyBaseFragment implements View.OnClickListener, View.OnFocusChangeListener, SelectionCallback {

    /**
     * Pins the indicator to one half of the pager through its margins. For a 1080 px wide pager,
     * page 0 gives left 0 and right 540, and page 1 gives left 540 and right 0. Only the current
     * page's empty placeholder can show, and only when its list has no rows. The add button shows
     * only on page 0. Before layout the pager width is 0, so both margins come out 0.
     */
    void moveIndicator(int position) {
        ViewGroup.MarginLayoutParams indicatorParams = (ViewGroup.MarginLayoutParams) indicatorView.getLayoutParams();
        int pagerWidth = pager.getWidth();
        if (position == 0) {
            indicatorParams.rightMargin = pagerWidth / 2;
            indicatorParams.leftMargin = 0;

            emptyBlockedView.setVisibility(blockedAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
            emptyHistoryView.setVisibility(View.GONE);
            addButton.setVisibility(View.VISIBLE);

        } else {
            indicatorParams.leftMargin = pagerWidth / 2;
            indicatorParams.rightMargin = 0;

            emptyHistoryView.setVisibility(historyAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
            emptyBlockedView.setVisibility(View.GONE);
            addButton.setVisibility(View.GONE);
        }

        // Reassigning the params is what makes the new margins take effect in the next layout
        // pass.
        indicatorView.setLayoutParams(indicatorParams);
    }
    /**
     * Reads callHistory on every call, so the field must be filled before the history page is
     * drawn.
     */
    private BaseAdapter historyAdapter = new CallHistoryAdapter(this);

    /**
     * Blocked-call records shown on the history page. CallHistoryAdapter reads this list directly.
     */
    List callHistory;
    /**
     * Blocked numbers as ContactPhoto objects, read directly by BlockedNumberAdapter.
     * addBlockedNumber appends to this list, and onSelected replaces it.
     */
    List blockedNumbers;
    /**
     * Index 0 is the blocked-number list and index 1 is the history list. ListPagerAdapter uses
     * the pager position as the index.
     */
    ListView[] listViews;
    View indicatorView;
    ViewPager pager;
    private View mainPanel;
    private View addButton;
    private View emptyBlockedView;
    private View emptyHistoryView;
    BaseAdapter blockedAdapter = new BlockedNumberAdapter(this);
    private View manualInputPanel;
    private TextView numberInput;
    private TextView nameInput;
    private TextView nameLabel;
    private TextView numberLabel;
    private View numberUnderline;
    private View nameUnderline;

    /**
     * A null or empty number is ignored. Duplicates are found by a linear scan with exact string
     * equality, so a number already in the list changes nothing. A new number is stored in the
     * database and appended in memory. The adapter is then refreshed, moveIndicator re-evaluates
     * the empty placeholder, and the menu fragment is refreshed.
     */
    private void addBlockedNumber(String number, String name) {
        if(TextUtils.isEmpty(number)) {
            return;
        }
        boolean isExisted = false;
        Iterator blocked = blockedNumbers.iterator();
        while(blocked.hasNext()) {
            if (((ContactPhoto)blocked.next()).number.equals(number)) {
                isExisted = true;
                break;
            }
        }
        if (!isExisted) {
            ContactPhoto blackContact = new ContactPhoto();
            blackContact.number = number;
            blackContact.displayName = name;
            PrivacyDatabase.getInstance().replaceBlockedNumber(blackContact);
            blockedNumbers.add(blackContact);
            blockedAdapter.notifyDataSetChanged();
            moveIndicator(pager.getCurrentItem());
            PrivacyMenuFragment.refresh();
        }
    }

    /**
     * Hides the keyboard in both directions. Entering manual mode clears both inputs, swaps the
     * main panel for the input panel, and puts a confirm button on the title's left side with this
     * fragment as its click listener.
     */
    void setManualMode(boolean manualMode) {
        SystemUtils.hideKeyboard(privacyActivity);
        if (manualMode) {
            numberInput.setText(null);
            nameInput.setText(null);
            manualInputPanel.setVisibility(View.VISIBLE);
            mainPanel.setVisibility(View.GONE);

            privacyActivity.setLeftButton(DrawableRes.icConfirm, this);
            nameInput.requestFocus();
            // The highlight colours are set directly so they match the intended focus at once:
            // name highlighted, number grey.
            onFocusChange(nameInput, true);
            onFocusChange(numberInput, false);
        } else {
            manualInputPanel.setVisibility(View.GONE);
            mainPanel.setVisibility(View.VISIBLE);
            // A zero icon with a null listener takes the confirm button away again.
            privacyActivity.setLeftButton(0, null);
        }
    }
    /**
     * Finds the views, loads both lists, builds the two list pages and attaches the pager. The
     * lists are loaded before the adapters are attached, and listViews exists before the pager
     * adapter reads its length.
     */
    @Override
    protected final void setupViews(View rootView) {
        super.setupViews(rootView);
        mainPanel = rootView.findViewById(IdRes.content);
        addButton = mainPanel.findViewById(IdRes.icon);
        manualInputPanel = rootView.findViewById(IdRes.manualPanel);
        numberInput = (TextView) manualInputPanel.findViewById(IdRes.number);
        nameInput = (TextView) manualInputPanel.findViewById(IdRes.name);
        nameLabel = (TextView) manualInputPanel.findViewById(IdRes.nameLabel);
        numberLabel = (TextView) manualInputPanel.findViewById(IdRes.numberLabel);
        numberUnderline = manualInputPanel.findViewById(IdRes.numberLine);
        nameUnderline = manualInputPanel.findViewById(IdRes.nameLine);

        numberInput.setOnFocusChangeListener(this);
        nameInput.setOnFocusChangeListener(this);
        callHistory = PrivacyDatabase.getInstance().listBlockedCalls();
        blockedNumbers = PrivacyDatabase.getInstance().listBlockedNumbers();
        indicatorView = mainPanel.findViewById(IdRes.indicator);
        ListView numberList = new ListView(privacyActivity);
        ListView historyList = new ListView(privacyActivity);
        numberList.setDividerHeight(0);
        historyList.setDividerHeight(0);
        emptyBlockedView = mainPanel.findViewById(IdRes.emptyBlocked);
        emptyHistoryView = mainPanel.findViewById(IdRes.emptyHistory);
        listViews = new ListView[] {numberList, historyList};
        for(ListView lv : listViews) {
            lv.setScrollingCacheEnabled(false);
            lv.setFadingEdgeLength(0);
        }
        numberList.setAdapter(blockedAdapter);
        historyList.setAdapter(historyAdapter);
        addButton.setOnClickListener(this);

        // Both tabs share this fragment as their click listener. onClick turns them into page
        // switches.
        for(int id : new int[] {IdRes.tabBlocked, IdRes.tabHistory}) {
            View tab = mainPanel.findViewById(id);
            tab.setOnClickListener(this);
        }

        pager = (ViewPager) mainPanel.findViewById(IdRes.pager);
        pager.setAdapter(new ListPagerAdapter(this));
        pager.setOnPageChangeListener(new PageChangeListener(this));
        // Posted because the pager has no width until it is laid out, and moveIndicator needs that
        // width to place the indicator.
        pager.post(new ShowFirstPageTask(this));
        // Called last so the screen starts with the main panel visible and no confirm button.
        setManualMode(false);
    }
    /**
     * Callback from the picker. Null or empty selections are ignored. Otherwise the records are
     * saved in one batch and the blocked list is reloaded from the database rather than merged in
     * memory. The picker is then closed through the activity's back handling, and the indicator
     * and empty placeholder are brought up to date.
     */
    @Override
    public final void onSelected(Collection records) {
        if (records == null || records.isEmpty()) {
            return;
        }
        PrivacyDatabase.getInstance().saveBlockedCalls(records);

        blockedNumbers = PrivacyDatabase.getInstance().listBlockedNumbers();
        blockedAdapter.notifyDataSetChanged();

        privacyActivity.onBackPressed();
        moveIndicator(pager.getCurrentItem());
        PrivacyMenuFragment.refresh();
    }
    /**
     * On entry, sets the title and its colour and shows a notice if blocking is turned off. The
     * footer is hidden while this screen is shown and restored on exit.
     */
    @Override
    public final void configureActivity(PrivacyActivity activity, boolean enterOrExit) {
        if (enterOrExit) {
            Resources res = activity.getResources();
            String title = res.getString(StringRes.titleBlockList);
            activity.setTitle(title);
            activity.setTitleColor(0xFFFEC107);

            if (!PrivacyManager.getInstance().isBlackListEnabled()) {
                // The formatted message takes the screen title as its argument.
                new AlertDialog.Builder(activity).setTitle(title).setMessage(String.format(res.getString(StringRes.msgBlockListDisabled), title)).setPositiveButton(android.R.string.ok, null).show();
            }
        }

        activity.setFooterVisible(!enterOrExit);
        SystemUtils.hideKeyboard(activity);
    }
    /**
     * Returns true only when the back press was used to close the manual input panel. Otherwise
     * the activity handles back itself.
     */
    @Override
    public final boolean isBackEnabled() {
        SystemUtils.hideKeyboard(privacyActivity);
        boolean consumed = false;
        if (manualInputPanel.getVisibility() == View.VISIBLE) {
            setManualMode(false);
            consumed = true;
        }
        return consumed;
    }
    @Override
    public final int getLayoutId() {
        return LayoutRes.fragmentBlockList;
    }
    @Override
    public void onClick(View view) {
        final int id = view.getId();
        // A row's delete button carries its ContactPhoto as the tag set by BlockedNumberAdapter.
        // Both dialog buttons share a DeleteConfirmListener that holds that record.
        if (IdRes.deleteButton == id) {
            ContactPhoto cr = (ContactPhoto) view.getTag();
            final Dialog dialog = new Dialog(privacyActivity, android.R.style.Theme_Translucent_NoTitleBar);
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(LayoutRes.dialogDeleteConfirm);
            View.OnClickListener listener = new DeleteConfirmListener(this, dialog, cr);
            int[] buttonList = {IdRes.btnCancel, IdRes.btnOk};
            for(int buttonId : buttonList) {
                dialog.findViewById(buttonId).setOnClickListener(listener);
            }
            Analytics.onEvent("BlackListDelete");
            dialog.show();
        } else if (IdRes.tabBlocked == id) {
            pager.setCurrentItem(0);
        } else if (IdRes.tabHistory == id) {
            pager.setCurrentItem(1);
        } else if (IdRes.icon == id) {
            Resources res = privacyActivity.getResources();
            // The options, icons and backgrounds arrays are parallel. A dialog row's position
            // indexes all three, and AddOptionClickListener maps the same position to an action.
            String[] options = res.getStringArray(ArrayRes.optionsFirst);
            int[] icons = {DrawableRes.optionContactIcon, DrawableRes.optionCallLogIcon, DrawableRes.optionPickIcon, DrawableRes.optionManualIcon};
            int[] backgrounds = {DrawableRes.optionContactBg, DrawableRes.optionCallLogBg, DrawableRes.optionPickBg, DrawableRes.optionManualBg};
            final Dialog dlg = new Dialog(privacyActivity, android.R.style.Theme_Translucent_NoTitleBar);
            dlg.setContentView(LayoutRes.dialogAddOptions);
            ListView listView = (ListView) dlg.findViewById(IdRes.list);
            Analytics.onEvent("AddNumButton");
            listView.setOnItemClickListener(new AddOptionClickListener(this, dlg, options));
            listView.setAdapter(new IconAdapter(this, options, icons, backgrounds));
            dlg.show();
        } else if (IdRes.titleLeftButton == id && manualInputPanel.getVisibility() == View.VISIBLE) {

            String number = numberInput.getText().toString().trim();

            if(TextUtils.isEmpty(number)) {
                numberInput.requestFocus();
            } else {
                addBlockedNumber(number, nameInput.getText().toString().trim());
                setManualMode(false);
                Analytics.onEvent("AddNumFromManualSave");
            }
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (view == numberInput) {
            numberUnderline.setBackgroundColor(hasFocus ? 0xFFFFC208 : 0xFFBBBBBB);
            numberLabel.setTextColor(hasFocus ? 0xFFFFC208 : 0xFFBBBBBB);
        } else if (view == nameInput) {
            nameUnderline.setBackgroundColor(hasFocus ? 0xFFFFC208 : 0xFFBBBBBB);
            nameLabel.setTextColor(hasFocus ? 0xFFFFC208 : 0xFFBBBBBB);
        }
    }
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Clearing the menu leaves this screen with no options items.
        menu.clear();
    }
}
