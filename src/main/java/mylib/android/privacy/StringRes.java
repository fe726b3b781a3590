/*
 * Maps the app's string resources to named constants that screens pass to setTitle, getString and
 * dialogs.
 */
package mylib.android.privacy;

/**
 * String ids.
 */
public final class StringRes {
    public static final int A = R.string.A;
    public static final int answerErrorText = R.string.answerErrorText;
    public static final int B = R.string.B;
    /**
     * Labels for the black list and black notify rows, which match the blackListRow and
     * blackNotifyRow ids.
     */
    public static final int blackListLabel = R.string.blackListLabel;
    public static final int blackNotifyLabel = R.string.blackNotifyLabel;
    public static final int bluetoothLabel = R.string.bluetoothLabel;
    public static final int C = R.string.C;
    /**
     * The title and message of the clear-history confirmation.
     */
    public static final int clearHistoryMessage = R.string.clearHistoryMessage;
    public static final int clearHistoryTitle = R.string.clearHistoryTitle;
    public static final int D = R.string.D;
    public static final int dataLabel = R.string.dataLabel;
    public static final int E = R.string.E;
    public static final int F = R.string.F;
    public static final int G = R.string.G;
    public static final int j = R.string.j;
    public static final int k = R.string.k;
    /**
     * SmsPickerAdapter.loadItems reads loadingMessage for its progress dialog.
     */
    public static final int loadingMessage = R.string.loadingMessage;
    public static final int loadingText = R.string.loadingText;
    public static final int m = R.string.m;
    public static final int msgBlockListDisabled = R.string.msgBlockListDisabled;
    public static final int n = R.string.n;
    public static final int noHistoryToast = R.string.noHistoryToast;
    public static final int pressBackAgainToExit = R.string.pressBackAgainToExit;
    public static final int settingsTitle = R.string.settingsTitle;
    /**
     * Snoop strings: the row label, a tip title and message, and a warning.
     */
    public static final int snoopLabel = R.string.snoopLabel;
    public static final int snoopTipMessage = R.string.snoopTipMessage;
    public static final int snoopTipTitle = R.string.snoopTipTitle;
    public static final int snoopWarning = R.string.snoopWarning;
    /**
     * Format strings for a status line, one for each state; they take arguments through getString.
     */
    public static final int statusOffFormat = R.string.statusOffFormat;
    public static final int statusOnFormat = R.string.statusOnFormat;
    /**
     * AppLockFragment.configureActivity sets titleAppLock as the title when a toolbar is present.
     */
    public static final int titleAppLock = R.string.titleAppLock;
    public static final int titleBlockList = R.string.titleBlockList;
    public static final int w = R.string.w;
    public static final int wrongPasswordMessage = R.string.wrongPasswordMessage;
    public static final int x = R.string.x;
}
