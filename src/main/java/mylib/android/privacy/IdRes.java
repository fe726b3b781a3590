/*
 * Maps the app's view ids to named constants that layouts and click handlers share. The plain
 * names near the top each stand for a single R.id. The aliases at the end are extra names for ids
 * that already exist, so code written against any of those names finds the same view. Since equal
 * values can't be told apart at runtime, adding an alias never adds a new view, and pointing an
 * alias at a different R.id moves every handler that compares against it.
 */
package mylib.android.privacy;

/**
 * View ids. Click handlers compare view.getId() with these, so names that stand for one view share
 * one id: the title bar's left button (leftButton, actionButton, titleLeftButton, doneButton, A and
 * R.id.actionbutton), its right button (rightButton, hideButton, B), the OK button of a dialog
 * (btnOk, confirmButton) and the button of a phone row (iconView, deleteButton). One id may stand in
 * several layouts.
 */
public final class IdRes {
    /**
     * Each constant below copies the R.id field of the same resource; only the alias block at the
     * end differs from that rule.
     */
    public static final int addBar = R.id.addBar;
    public static final int ag = R.id.ag;
    public static final int answerInput = R.id.answerInput;
    public static final int arrow = R.id.arrow;
    public static final int au = R.id.au;
    /**
     * Row ids of a settings-like list: black list, black notify, password, reset password and
     * snoop each have their own row.
     */
    public static final int blackListRow = R.id.blackListRow;
    public static final int blackNotifyRow = R.id.blackNotifyRow;
    public static final int btnCancel = R.id.btnCancel;
    public static final int content = R.id.content;
    public static final int dateText = R.id.dateText;
    public static final int divider = R.id.divider;
    public static final int drawer = R.id.drawer;
    public static final int drawerLayout = R.id.drawerLayout;
    public static final int emptyBlocked = R.id.emptyBlocked;
    public static final int emptyHistory = R.id.emptyHistory;
    public static final int emptyView = R.id.emptyView;
    public static final int errorText = R.id.errorText;
    public static final int F = R.id.F;
    /**
     * Each status slot has an icon and a text id. The first, second and third slots pair up by
     * prefix, so a change to one slot has to touch both ids.
     */
    public static final int firstStatusIcon = R.id.firstStatusIcon;
    public static final int firstStatusText = R.id.firstStatusText;
    public static final int footer = R.id.footer;
    public static final int fragmentContainer = R.id.fragmentContainer;
    public static final int gridView = R.id.gridView;
    public static final int header = R.id.header;
    public static final int headIcon = R.id.headIcon;
    public static final int icon = R.id.icon;
    public static final int indicator = R.id.indicator;
    public static final int itemImage = R.id.itemImage;
    public static final int itemThumbnail = R.id.itemThumbnail;
    public static final int K = R.id.K;
    /**
     * The ten digit keys of the PIN pad, plus the backspace and clear keys that follow. A handler
     * that maps a key to a digit has to compare against all ten ids.
     */
    public static final int key0 = R.id.key0;
    public static final int key1 = R.id.key1;
    public static final int key2 = R.id.key2;
    public static final int key3 = R.id.key3;
    public static final int key4 = R.id.key4;
    public static final int key5 = R.id.key5;
    public static final int key6 = R.id.key6;
    public static final int key7 = R.id.key7;
    public static final int key8 = R.id.key8;
    public static final int key9 = R.id.key9;
    public static final int keyBackspace = R.id.keyBackspace;
    public static final int keyClear = R.id.keyClear;
    public static final int labelView = R.id.labelView;
    public static final int list = R.id.list;
    public static final int listView = R.id.listView;
    public static final int lockState = R.id.lockState;
    public static final int manualPanel = R.id.manualPanel;
    public static final int menuButton = R.id.menuButton;
    public static final int name = R.id.name;
    public static final int nameLabel = R.id.nameLabel;
    public static final int nameLine = R.id.nameLine;
    public static final int nameText = R.id.nameText;
    /**
     * Navigation drawer ids. The drawer and drawerLayout ids above hold these entries.
     */
    public static final int navBlockList = R.id.navBlockList;
    public static final int navLabel = R.id.navLabel;
    public static final int navList = R.id.navList;
    public static final int navMenu = R.id.navMenu;
    public static final int navSettings = R.id.navSettings;
    public static final int number = R.id.number;
    public static final int numberLabel = R.id.numberLabel;
    public static final int numberLine = R.id.numberLine;
    public static final int numberText = R.id.numberText;
    public static final int optionsContainer = R.id.optionsContainer;
    public static final int optionText = R.id.optionText;
    public static final int pager = R.id.pager;
    public static final int passwordRow = R.id.passwordRow;
    public static final int passwordView = R.id.passwordView;
    public static final int questionAnchor = R.id.questionAnchor;
    public static final int questionText = R.id.questionText;
    public static final int r = R.id.r;
    public static final int resetPasswordRow = R.id.resetPasswordRow;
    public static final int secondStatusIcon = R.id.secondStatusIcon;
    public static final int secondStatusText = R.id.secondStatusText;
    public static final int selectAllIcon = R.id.selectAllIcon;
    public static final int selectAllView = R.id.selectAllView;
    public static final int snoopRow = R.id.snoopRow;
    public static final int statusIcon = R.id.statusIcon;
    public static final int summary = R.id.summary;
    /**
     * The two tabs, blocked and history, pair with emptyBlocked and emptyHistory, which are shown
     * when their tab has no entries.
     */
    public static final int tabBlocked = R.id.tabBlocked;
    public static final int tabHistory = R.id.tabHistory;
    public static final int thirdStatusIcon = R.id.thirdStatusIcon;
    public static final int thirdStatusText = R.id.thirdStatusText;
    public static final int title = R.id.title;
    public static final int titleBar = R.id.titleBar;
    public static final int videoView = R.id.videoView;
    public static final int x = R.id.x;
    public static final int y = R.id.y;

    // title bar left button
    public static final int leftButton = R.id.actionbutton;
    /**
     * Each of these equals leftButton, so a check for actionButton also matches a click meant as
     * doneButton or titleLeftButton.
     */
    public static final int actionButton = R.id.actionbutton;
    public static final int titleLeftButton = R.id.actionbutton;
    public static final int doneButton = R.id.actionbutton;
    public static final int A = R.id.actionbutton;
    // title bar right button
    public static final int rightButton = R.id.rightButton;
    /**
     * hideButton and B resolve to R.id.rightButton, so no separate hide view is looked up
     * anywhere.
     */
    public static final int hideButton = R.id.rightButton;
    public static final int B = R.id.rightButton;
    // OK of a dialog or pane
    public static final int btnOk = R.id.btnOk;
    /**
     * AppLockFragment finds the usage-access dialog's button through btnOk; confirmButton finds
     * that same button.
     */
    public static final int confirmButton = R.id.btnOk;
    // the button of a phone row
    public static final int iconView = R.id.iconView;
    /**
     * A phone row's only button is found under either name, so code that reads it as a delete
     * button and code that reads it as an icon both reach one view.
     */
    public static final int deleteButton = R.id.iconView;
}
