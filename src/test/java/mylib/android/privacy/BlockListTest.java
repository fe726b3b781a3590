/*
 * Drives the block-list screen under Robolectric. Each test sets a PIN, launches and unlocks the
 * activity and opens the block-list tab, then adds numbers by hand or through pickers, deletes
 * them behind a confirmation dialog, or reads the blocked-call history. Results are checked on
 * screen and against PrivacyDatabase, which saved() reads back as "number name;" pairs. The
 * pickers query the Phone provider, whose static ROWS map answers every registered authority with
 * one canned row per path. Loaders fill lists off the main thread, so firstRow polls and idles
 * before it forces a layout.
 */
package mylib.android.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import mylib.android.privacy.applist.NumberPickerAdapter;
import mylib.android.privacy.cache.ContactPhoto;
import mylib.android.privacy.cache.PrivacyDatabase;

@RunWith(RobolectricTestRunner.class)
public class BlockListTest {

    @Before
    public void freshSingletons() {
        // Both singletons are dropped before each test so that no manager or database, with its
        // block list, carries over from an earlier test.
        ReflectionHelpers.setStaticField(PrivacyManager.class, "instance", null);
        ReflectionHelpers.setStaticField(PrivacyDatabase.class, "instance", null);
    }

    /** Unlocks and opens the block-list tab from the drawer. */
    static PrivacyActivity openBlockList() {
        // The PIN must be stored before launch; typing the same digits afterwards unlocks the
        // activity so the drawer item can be clicked.
        Screens.setPin("1234");
        PrivacyActivity activity = Screens.launch(null).get();
        Screens.typePin(activity, "1234");
        Screens.click(activity, IdRes.navBlockList);
        return activity;
    }

    /** Clicks the add button and the option at this position; returns the options list. */
    private static ListView chooseOption(PrivacyActivity activity, int position) {
        // The dialog opened by the add button is the latest one shown, and its IdRes.list holds
        // the options.
        Screens.click(activity, IdRes.icon);
        ListView options = (ListView) ShadowDialog.getLatestDialog().findViewById(IdRes.list);
        // The item click passes a null view, so only the position picks the option; idling
        // afterwards lets the click's work run before the caller inspects the screen.
        options.performItemClick(null, position, 0);
        Screens.idle();
        return options;
    }

    /** The block list in privacy.db as "number name" pairs. */
    static String saved() {
        StringBuilder out = new StringBuilder();
        // Each element is cast to ContactPhoto; a number saved with an empty name still gets its
        // space, so 5550100 reads "5550100 ;".
        for (Object o : PrivacyDatabase.getInstance().listBlockedNumbers()) {
            out.append(((ContactPhoto) o).number).append(' ').append(((ContactPhoto) o).displayName).append(';');
        }
        return out.toString();
    }

    /** The first row of a list once its adapter has rows (loaders run on their own threads). */
    static View firstRow(ListView list) throws InterruptedException {
        // Waits at most 500 rounds of 10 ms, about five seconds, idling the main looper each round
        // so rows a loader posts can reach the adapter; the loop stops as soon as the adapter
        // reports a row.
        for (int i = 0; i < 500 && (list.getAdapter() == null || list.getAdapter().getCount() == 0); i++) {
            Thread.sleep(10);
            Screens.idle();
        }
        // A ListView creates no child views until it is measured and laid out, so it gets an exact
        // 480 by 800 pixel frame first; if the adapter stayed empty, getChildAt(0) is null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.getChildAt(0);
    }

    @Test
    public void manualEntrySavesNumberOnce() {
        PrivacyActivity activity = openBlockList();
        // Positions 0 to 2 are the three pickers and 3 is manual entry, so the dialog must offer
        // exactly four options.
        ListView options = chooseOption(activity, 3);
        assertEquals(4, options.getAdapter().getCount());
        View panel = activity.findViewById(IdRes.manualPanel);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // A first press with both fields empty keeps the panel open and moves focus to the number
        // field instead of saving.
        Screens.click(activity, IdRes.titleLeftButton);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertTrue(activity.findViewById(IdRes.number).hasFocus());
        ((TextView) activity.findViewById(IdRes.number)).setText("5550100");
        ((TextView) activity.findViewById(IdRes.name)).setText("Dan");
        // With a number and a name filled in, the press saves and closes the panel.
        Screens.click(activity, IdRes.titleLeftButton);
        assertEquals(View.GONE, panel.getVisibility());
        // Entering the same number again, this time without a name, must neither add a second row
        // nor clear the saved name, so only "5550100 Dan;" remains.
        chooseOption(activity, 3);
        ((TextView) activity.findViewById(IdRes.number)).setText("5550100");
        Screens.click(activity, IdRes.titleLeftButton);
        assertEquals("5550100 Dan;", saved());
    }

    @Test
    public void pickersSaveSelectedRowsFromDeviceProviders() throws InterruptedException {
        // Registering the one provider class under all three authorities sends contacts, call-log
        // and SMS queries to the same ROWS map.
        for (String authority : new String[] {"com.android.contacts", "call_log", "mms-sms"}) {
            Robolectric.setupContentProvider(Phone.class, authority);
        }
        PrivacyActivity activity = openBlockList();
        // Each pass opens one picker, taps the icon of its first row to select it, and presses the
        // action button to save the selection.
        for (int option = 0; option < 3; option++) {
            chooseOption(activity, option);
            firstRow((ListView) activity.findViewById(R.id.locked_list)).findViewById(IdRes.iconView).performClick();
            Screens.click(activity, IdRes.actionButton);
        }
        // The newest saved number comes first: Cat from the SMS picker, then Bob from the call
        // log, then Ann from contacts.
        assertEquals("5550003 Cat;5550002 Bob;5550001 Ann;", saved());

        // a loader's rows reach the adapter on the main thread, with the list's notification
        chooseOption(activity, 0);
        ListView list = (ListView) activity.findViewById(R.id.locked_list);
        firstRow(list);
        NumberPickerAdapter picker = (NumberPickerAdapter) list.getAdapter();
        // setItems is called from a background thread; the count still reads 1 after that thread
        // has finished and drops to 0 only once the main looper idles, so the new items are
        // applied on the main thread.
        Thread loader = new Thread(() -> picker.setItems(new ArrayList<>()));
        loader.start();
        loader.join();
        assertEquals(1, picker.getCount());
        Screens.idle();
        assertEquals(0, picker.getCount());
    }

    @Test
    public void deleteAsksFirstAndOkRemovesTheNumber() throws InterruptedException {
        PrivacyActivity activity = openBlockList();
        chooseOption(activity, 3);
        ((TextView) activity.findViewById(IdRes.number)).setText("5550100");
        Screens.click(activity, IdRes.titleLeftButton);
        ViewPager pager = (ViewPager) activity.findViewById(IdRes.pager);
        ListView numbers = (ListView) pager.getChildAt(0);
        // The first pass answers the confirmation with Cancel, which must leave the number saved,
        // as the check at the top of the second pass shows; the second pass answers OK.
        for (int button : new int[] {IdRes.btnCancel, IdRes.btnOk}) {
            // The number was entered without a name, so its pair ends in a bare space.
            assertEquals("5550100 ;", saved());
            firstRow(numbers).findViewById(IdRes.deleteButton).performClick();
            ShadowDialog.getLatestDialog().findViewById(button).performClick();
            Screens.idle();
        }
        assertEquals("", saved());
        // After the delete the list has no rows and the empty-state view is shown.
        assertEquals(0, numbers.getCount());
        assertEquals(View.VISIBLE, activity.findViewById(IdRes.emptyBlocked).getVisibility());
    }

    @Test
    public void historyListsBlockedCallsNewestFirstWithTimes() throws InterruptedException {
        Screens.setPin("1234");
        ContactPhoto caller = new ContactPhoto();
        String[] times = new String[2];
        // One ContactPhoto is reused with a new number for each insert, and the Robolectric clock
        // moves 90 minutes after each, so the two calls lie 90 minutes apart; each expected label
        // is formatted right after its insert, in the pattern the history rows must show.
        for (int i = 0; i < 2; i++) {
            caller.number = "555010" + i;
            PrivacyDatabase.getInstance().insertBlockedCall(caller);
            times[i] = new SimpleDateFormat("dd/MM HH:mm a").format(new Date(System.currentTimeMillis()));
            ShadowSystemClock.advanceBy(Duration.ofMinutes(90));
        }
        PrivacyActivity activity = openBlockList();
        Screens.click(activity, IdRes.tabHistory);
        // History is the pager's second page, child 1; the number list is child 0.
        ListView history = (ListView) ((ViewPager) activity.findViewById(IdRes.pager)).getChildAt(1);
        View newest = firstRow(history);
        assertEquals(2, history.getCount());
        // 5550101, inserted second, is the newest and must be the first row, and 5550100's time
        // belongs on the second row.
        assertEquals("5550101", ((TextView) newest.findViewById(IdRes.numberText)).getText().toString());
        assertEquals(times[1], ((TextView) newest.findViewById(IdRes.labelView)).getText().toString());
        assertEquals(times[0], ((TextView) history.getChildAt(1).findViewById(IdRes.labelView)).getText().toString());
    }

    /** The device's contacts, call log and SMS threads: one row for each path the app queries. */
    public static class Phone extends ContentProvider {
        /**
         * Holds one row per URI path; a later row() call for the same path replaces the earlier
         * one, and the map is shared by the provider under all three authorities.
         */
        static final Map<String, Map<String, Object>> ROWS = new HashMap<>();

        static void row(String path, Object... columnsAndValues) {
            Map<String, Object> row = new HashMap<>();
            // Arguments come in column-name, value pairs, so row("/calls", "number", "5550002",
            // ...) maps number to 5550002.
            for (int i = 0; i < columnsAndValues.length; i += 2) {
                row.put((String) columnsAndValues[i], columnsAndValues[i + 1]);
            }
            ROWS.put(path, row);
        }

        static {
            // The SMS rows link up: recipient id 7 in /conversations matches /canonical-address/7,
            // whose address 5550003 matches /phone_lookup/5550003, named Cat, the name the picker
            // test expects.
            row("/contacts", "_id", 1L, "display_name", "Ann");
            row("/data/phones", "data1", "5550001");
            row("/calls", "number", "5550002", "name", "Bob", "type", 1);
            row("/conversations", "recipient_ids", "7", "snippet", "hi");
            row("/canonical-address/7", "address", "5550003");
            row("/phone_lookup/5550003", "display_name", "Cat");
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Selection, arguments and sort order are ignored, so only the URI path chooses the
            // row, and a requested column the row lacks comes back as null.
            Map<String, Object> row = ROWS.get(uri.getPath());
            String[] columns = projection != null ? projection : row.keySet().toArray(new String[0]);
            MatrixCursor cursor = new MatrixCursor(columns);
            // A path with no row still yields a cursor with the requested columns but no rows.
            if (row != null) {
                Object[] values = new Object[columns.length];
                for (int i = 0; i < columns.length; i++) {
                    values[i] = row.get(columns[i]);
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * The type lookup and all writes are no-ops that return null or 0.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
