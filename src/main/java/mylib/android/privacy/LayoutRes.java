/*
 * Maps the app's layout resources to named constants for inflation by the fragments, adapters and
 * dialogs.
 */
package mylib.android.privacy;

/**
 * Layout ids. The pinned header of the app-lock list is drawn like its group rows, so appLockHeader
 * and groupLayout share one layout.
 */
public final class LayoutRes {
    /**
     * AppLockFragment.onCreateView inflates appLockHeader with a null parent and hands the view to
     * a GroupViewHolder.
     */
    public static final int appLockHeader = R.layout.group_layout;
    public static final int childLayout = R.layout.child_layout;
    /**
     * Dialog layouts. AppLockFragment.requestUsageAccess sets dialogUsageAccess as its dialog's
     * content and then looks up its OK button by IdRes.btnOk.
     */
    public static final int dialogAddOptions = R.layout.dialog_add_options;
    public static final int dialogDeleteConfirm = R.layout.dialog_delete_confirm;
    public static final int dialogLayout = R.layout.dialog_layout;
    public static final int dialogUsageAccess = R.layout.dialog_usage_access;
    public static final int fragmentBlockList = R.layout.fragment_block_list;
    public static final int galleryLayout = R.layout.gallery_layout;
    public static final int gridItem = R.layout.grid_item;
    public static final int groupLayout = R.layout.group_layout;
    public static final int historyItemLayout = R.layout.history_item;
    public static final int i = R.layout.i;
    public static final int iconItem = R.layout.icon_item;
    /**
     * Row layouts for the block list and call history screens; each one is inflated once for every
     * list entry.
     */
    public static final int itemBlockedNumber = R.layout.item_blocked_number;
    public static final int itemCallHistory = R.layout.item_call_history;
    public static final int j = R.layout.j;
    public static final int k = R.layout.k;
    public static final int mediaItemLayout = R.layout.media_item;
    public static final int p = R.layout.p;
    public static final int phoneItem = R.layout.phone_item;
    /**
     * The PIN entry screen; its layout presumably holds the PasswordView and the key ids from
     * IdRes.
     */
    public static final int pinScreenLayout = R.layout.pin_screen;
    public static final int privacyActivity = R.layout.privacy_activity;
    public static final int privacyListLayout = R.layout.privacy_list;
    public static final int questionOptionLayout = R.layout.question_option;
    public static final int statusFragmentLayout = R.layout.status_fragment;
}
