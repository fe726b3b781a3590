/*
 * Gathers the app's drawable resource ids into named constants that the screens use instead of
 * R.drawable directly.
 */
package mylib.android.privacy;

/**
 * Drawable ids.
 */
public final class DrawableRes {
    public static final int B = R.drawable.b;
    public static final int backIcon = R.drawable.back_icon;
    /**
     * Bluetooth has an icon and a row background; the data and wifi rows below follow the same
     * pair pattern.
     */
    public static final int bluetoothIcon = R.drawable.bluetooth_icon;
    public static final int bluetoothRowBackground = R.drawable.bluetooth_row_background;
    public static final int confirmIcon = R.drawable.confirm_icon;
    public static final int contactIcon = R.drawable.contact_icon;
    public static final int d = R.drawable.d;
    public static final int dataIcon = R.drawable.data_icon;
    public static final int dataRowBackground = R.drawable.data_row_background;
    public static final int e = R.drawable.e;
    public static final int f = R.drawable.f;
    public static final int icBlockedNumber = R.drawable.ic_blocked_number;
    public static final int icConfirm = R.drawable.ic_confirm;
    /**
     * Icons for incoming, missed and outgoing entries, kept apart from the other call-log
     * drawables.
     */
    public static final int incomingIcon = R.drawable.incoming_icon;
    public static final int leftButtonIcon = R.drawable.left_button_icon;
    /**
     * Locked and unlocked icons form a pair; the row code chooses one of them from the item's lock
     * state.
     */
    public static final int lockedIcon = R.drawable.locked_icon;
    public static final int m = R.drawable.m;
    public static final int menuIcon = R.drawable.menu_icon;
    public static final int missedIcon = R.drawable.missed_icon;
    public static final int n = R.drawable.n;
    public static final int o = R.drawable.o;
    /**
     * Background and icon pairs, one pair for each option: callLog, contact, manual and pick.
     */
    public static final int optionCallLogBg = R.drawable.option_call_log_bg;
    public static final int optionCallLogIcon = R.drawable.option_call_log_icon;
    public static final int optionContactBg = R.drawable.option_contact_bg;
    public static final int optionContactIcon = R.drawable.option_contact_icon;
    public static final int optionManualBg = R.drawable.option_manual_bg;
    public static final int optionManualIcon = R.drawable.option_manual_icon;
    public static final int optionPickBg = R.drawable.option_pick_bg;
    public static final int optionPickIcon = R.drawable.option_pick_icon;
    public static final int outgoingIcon = R.drawable.outgoing_icon;
    public static final int pinIcon = R.drawable.pin_icon;
    /**
     * The selected and unselected icons are the two states of a selection mark.
     */
    public static final int selectedIcon = R.drawable.selected_icon;
    /**
     * statusOn and statusOff are the two states of a status indicator.
     */
    public static final int statusOff = R.drawable.status_off;
    public static final int statusOn = R.drawable.status_on;
    public static final int unlockedIcon = R.drawable.unlocked_icon;
    public static final int unselectedIcon = R.drawable.unselected_icon;
    public static final int upIcon = R.drawable.up_icon;
    public static final int wifiIcon = R.drawable.wifi_icon;
    public static final int wifiRowBackground = R.drawable.wifi_row_background;
    public static final int x = R.drawable.x;
    public static final int y = R.drawable.y;
}
