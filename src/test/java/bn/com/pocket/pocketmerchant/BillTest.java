/*
 * Robolectric tests for asking a customer to pay a bill by phone number, started from
 * enterAmount's biller pop-up or from the billerService screen, and for the bill history lists.
 * Before each test the app is signed in as merchant 8111111, and the tests read and change the
 * returned WalletServer's tables and offline flag to force network and server failures. The static
 * helpers chain the screens: billerPopup opens the pop-up, history takes the next billerHistory
 * once it has loaded, and expiredOrder goes from that history to an order's re-send pop-up.
 * spinning and errorShown check that no ProgressDialog stays up.
 */
package bn.com.pocket.pocketmerchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import bn.com.pocket.pocketmerchant.Biller.billerHistory;
import bn.com.pocket.pocketmerchant.Biller.billerOrder;
import bn.com.pocket.pocketmerchant.Biller.billerService;
import wallet.WalletServer;

/** Job 9: billing a customer by phone from enterAmount's biller pop-up, and the bill history. */
@RunWith(RobolectricTestRunner.class)
public class BillTest {
    /**
     * The server that signedIn returns; the tests look up the bills it recorded and switch it
     * offline.
     */
    WalletServer server;

    @Before
    public void signedIn() throws Exception {
        server = AppRun.signedIn("8111111");
    }

    @Test
    public void aBillRequestedThroughTheAppIsPendingInTheHistory() throws Exception {
        // The amount is typed as digits with the last two as cents, so "1250" shows as 12.50 in
        // the confirm pop-up and is stored as "12.50".
        enterAmount amount = billerPopup("1250");
        // Registers Contacts under the contacts authority so that the picked contact's URI
        // resolves to its single row. The number "+673 710 1010" is expected to land in Ptransfer
        // as 7101010, without the country prefix or spaces.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        AppRun.tap(amount.mypopup.myalertBillerRemote.getWindow(), "bookAdd");
        amount.mypopup.bookAdd.performClick();
        // The pick intent is the activity started for a result; sending back its data URI with
        // "/1" appended plays the part of the contacts app returning a chosen row.
        Intent pick = shadowOf(amount).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(amount).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(pick.getData(), "1")));
        assertEquals("7101010", amount.mypopup.Ptransfer.getText().toString());
        amount.mypopup.etRemark.setText("water bill");
        AppRun.tap(amount.mypopup.myalertBillerRemote.getWindow(), "nextBiller");
        // The confirm pop-up appears only after an asynchronous check, and myalertconfirm stays
        // null until then, so the test polls instead of asserting at once.
        AppRun.waitFor("the confirm pop-up", () -> amount.mypopup.myalertconfirm != null && amount.mypopup.myalertconfirm.isShowing());
        assertTrue(AppRun.texts(amount.mypopup.myalertconfirm.getWindow().getDecorView()).contains("12.50"));

        AppRun.tap(amount.mypopup.myalertconfirm.getWindow(), "confirmBiller");
        AppRun.waitFor("Payment Requested", () -> amount.mypopup.myalertstatus.isShowing()
                && amount.mypopup.tvTittle.getText().toString().equals("Payment Requested"));
        // The server must now hold a Pending bill for 7101010 with the amount, terminal and remark
        // the pop-up sent.
        Map<String, String> bill = server.first("bill", "phone", "7101010", "status", "Pending");
        assertEquals("12.50", bill.get("amount"));
        assertEquals("10000101", bill.get("terminal"));
        assertEquals("water bill", bill.get("remark"));

        AppRun.tap(amount.mypopup.myalertstatus.getWindow(), "goOkay");
        // goOkay replaces the screen with a fresh enterAmount, and the history button is tapped on
        // that new instance.
        enterAmount fresh = (enterAmount) AppRun.next();
        AppRun.tap(fresh.getWindow(), "BillerHistory");
        ListView list = history();
        View row = list.getChildAt(0);
        // Each history row shows the order followed by " | " and the phone followed by ", ". The
        // amount of a pending bill is drawn in #FF8340.
        assertTrue(AppRun.texts(row).contains(bill.get("order") + " | "));
        assertTrue(AppRun.texts(row).contains("7101010, "));
        assertEquals(Color.parseColor("#FF8340"), ((TextView) row.findViewById(R.id.tvAmount)).getCurrentTextColor());
    }

    @Test
    public void aPhoneThatIsNotACustomerGetsTheNotAPocketUserError() throws Exception {
        enterAmount amount = billerPopup("500");
        amount.mypopup.Ptransfer.setText("7999999");
        AppRun.tap(amount.mypopup.myalertBillerRemote.getWindow(), "nextBiller");
        AppRun.waitFor("the error pop-up", () -> amount.mypopup.myalerterrorplaceholder != null
                && amount.mypopup.myalerterrorplaceholder.isShowing());
        assertEquals(amount.getString(R.string.errortitle_notpocket), amount.mypopup.tvepmessage.getText().toString());
        // A number that is not a customer gets the not-a-Pocket-user message, and no bill is
        // recorded for it.
        assertTrue(server.find("bill", "phone", "7999999").isEmpty());
    }

    @Test
    public void cancellingTheBillerPopupReturnsToAnEnterAmountThatStillBills() throws Exception {
        enterAmount amount = billerPopup("500");
        AppRun.tap(amount.mypopup.myalertBillerRemote.getWindow(), "clickCancel");
        enterAmount fresh = (enterAmount) AppRun.next();
        // pmax is non-null only once the payment limits are in, so the test waits for it before
        // typing and tapping goBillerService again.
        AppRun.waitFor("the payment limits", () -> fresh.pmax != null);
        fresh.etEnterAmount.setText("700");
        AppRun.tap(fresh.getWindow(), "goBillerService");
        assertTrue(fresh.mypopup.myalertBillerRemote.isShowing());
    }

    @Test
    public void anExpiredBillIsResentFromItsOrderAndListedAgain() throws Exception {
        billerOrder order = expiredOrder();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // expiredOrder leaves the re-send confirm pop-up as the latest dialog, and that pop-up
        // shows the expired bill's phone.
        assertTrue(AppRun.texts(confirm.getWindow().getDecorView()).contains("7303030"));
        AppRun.tap(confirm.getWindow(), "confirmBiller");
        // The result pop-up is a different dialog from confirm, so the wait also requires the
        // latest dialog to have changed.
        AppRun.waitFor("Payment Requested", () -> ShadowDialog.getLatestDialog() != confirm && AppRun.shown().contains("Payment Requested"));
        List<Map<String, String>> bills = server.find("bill", "phone", "7303030", "amount", "15.50", "status", "Pending");
        // Exactly one Pending bill of 15.50 for 7303030 means the re-send created a single new
        // bill.
        assertEquals(1, bills.size());
        AppRun.tap(ShadowDialog.getLatestDialog().getWindow(), "goOKNI");
        AppRun.next(homePage.class);

        // Going up from the order returns to the bill history, where the new bill's order must be
        // the first adapter item.
        shadowOf(order).clickMenuItem(android.R.id.home);
        ListView list = history();
        assertEquals(bills.get(0).get("order"), list.getAdapter().getItem(0));
    }

    @Test
    public void aResendThatFailsClosesItsSpinnerAndSaysWhy() throws Exception {
        billerOrder order = expiredOrder();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Offline, confirming must end in the error_internet toast with the spinner closed.
        server.offline(true);
        AppRun.tap(confirm.getWindow(), "confirmBiller");
        AppRun.waitFor("the network error", () -> order.getString(R.string.error_internet).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(spinning());

        server.offline(false);
        // Back online with customer 7303030 removed, the same request must end in the
        // error_servercommunication toast, again with the spinner closed.
        server.table("customer").removeIf(customer -> customer.get("phone").equals("7303030"));
        AppRun.tap(confirm.getWindow(), "confirmBiller");
        AppRun.waitFor("the server error", () -> order.getString(R.string.error_servercommunication).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(spinning());
    }

    @Test
    public void theBillerScreenClosesItsSpinnerOnEveryAnswer() throws Exception {
        // Same flow on the billerService screen, with 1250 and 7101010 typed straight into its
        // fields.
        billerService biller = (billerService) AppRun.open(new Intent(AppRun.app(), billerService.class));
        ((TextView) biller.findViewById(R.id.etAmount)).setText("1250");
        ((TextView) biller.findViewById(R.id.etTransfer)).setText("7101010");
        AppRun.tap(biller.getWindow(), "nextBiller");
        AppRun.waitFor("the confirm pop-up", () -> AppRun.shown().contains("12.50"));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertFalse(spinning());

        server.offline(true);
        AppRun.tap(confirm.getWindow(), "confirmBiller");
        // An offline failure must show the error pop-up without a spinner, both from confirmBiller
        // and from nextBiller.
        errorShown(R.string.error_internet);
        AppRun.tap(biller.getWindow(), "nextBiller");
        errorShown(R.string.error_internet);

        server.offline(false);
        server.table("customer").removeIf(customer -> customer.get("phone").equals("7101010"));
        AppRun.tap(confirm.getWindow(), "confirmBiller");
        errorShown(R.string.error_servercommunication);
    }

    @Test
    public void anAmountOfMoreThanSevenDigitsIsKept() throws Exception {
        TextView amount = AppRun.open(new Intent(AppRun.app(), billerService.class)).findViewById(R.id.etAmount);
        // All eleven digits are kept, with the last two as cents, so 12345678901 reads
        // 123456789.01 on both amount fields.
        amount.setText("12345678901");
        assertEquals("123456789.01", amount.getText().toString());
        amount = AppRun.enterAmountFromHome().etEnterAmount;
        amount.setText("12345678901");
        assertEquals("123456789.01", amount.getText().toString());
    }

    @Test
    public void theBillHistoriesStopLoadingWithNoBillsOrNoNetworkAndReadEveryBill() throws Exception {
        // Merchant 8222222 is used here. Each history screen is opened first online and then
        // offline, so screens holds billerHistory, requestHistory, billerHistory and
        // requestHistory, in that order.
        AppRun.signIn(server, "8222222");
        List<Activity> screens = new ArrayList<>();
        for (boolean offline : new boolean[] {false, true}) {
            server.offline(offline);
            for (Class<? extends Activity> screen : List.of(billerHistory.class, requestHistory.class)) {
                Activity history = AppRun.open(new Intent(AppRun.app(), screen));
                // Offline, the screen must also show the error_internet toast once loading ends.
                AppRun.waitFor("the loading's end", () -> history.findViewById(R.id.lyloading).getVisibility() == View.GONE
                        && (!offline || history.getString(R.string.error_internet).equals(ShadowToast.getTextOfLatestToast())));
                // Resetting the toast keeps a previous screen's error toast from satisfying the
                // next wait.
                ShadowToast.reset();
                screens.add(history);
            }
        }
        ((requestHistory) screens.get(3)).panggilRadio("<and>order<eq>7<and>status<eq>Paid<and><br><and>order<eq>8<and>status<eq>Paid<and>");
        shadowOf(Looper.getMainLooper()).idle();
        for (Activity history : screens) {
            assertEquals(2, ((ListView) history.findViewById(R.id.myListview)).getAdapter().getCount());
        }
    }

    /** The expired bill's order, opened from the bill history, with its re-send pop-up open. */
    static billerOrder expiredOrder() {
        AppRun.tap(AppRun.enterAmountFromHome().getWindow(), "BillerHistory");
        ListView list = history();
        // Scans from index 0 for the first adapter item equal to "2" and opens that bill's order.
        int expired = 0;
        while (!"2".equals(list.getAdapter().getItem(expired))) {
            expired++;
        }
        shadowOf(list).performItemClick(expired);
        billerOrder order = (billerOrder) AppRun.next();
        // The opened order must read Expired, and btnrePrint opens its re-send pop-up.
        assertTrue(AppRun.texts(order.getWindow().getDecorView()).contains("Expired"));
        AppRun.click(order, R.id.btnrePrint);
        return order;
    }

    /** Whether a progress dialog is still up. */
    static boolean spinning() {
        // True if any dialog that was shown is a ProgressDialog and is still showing.
        return ShadowDialog.getShownDialogs().stream().anyMatch(dialog -> dialog instanceof ProgressDialog && dialog.isShowing());
    }

    /** Waits for the error pop-up with that message, and no spinner left up. */
    static void errorShown(int message) {
        // Satisfied only when the latest dialog is not a ProgressDialog, the message's text is on
        // screen and no spinner remains.
        AppRun.waitFor("the error pop-up", () -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)
                && AppRun.shown().contains(AppRun.app().getString(message)) && !spinning());
    }

    /** enterAmount as home opens it, the amount typed and the biller pop-up open. */
    static enterAmount billerPopup(String digits) {
        enterAmount amount = AppRun.enterAmountFromHome();
        amount.etEnterAmount.setText(digits);
        AppRun.tap(amount.getWindow(), "goBillerService");
        assertTrue(amount.mypopup.myalertBillerRemote.isShowing());
        return amount;
    }

    /** The next billerHistory screen, once its list is in. */
    static ListView history() {
        billerHistory history = (billerHistory) AppRun.next();
        ListView list = history.findViewById(R.id.myListview);
        // The list counts as loaded once lyloading is GONE and at least one row has been laid out.
        AppRun.waitFor("the bills", () -> history.findViewById(R.id.lyloading).getVisibility() == View.GONE && list.getChildCount() > 0);
        return list;
    }

    /** The contacts app's phone numbers, as the picker hands one back. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Every query, whatever its URI, projection or selection, returns the same one-row
            // cursor with the display-name and number columns.
            MatrixCursor cursor = new MatrixCursor(new String[] {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.NUMBER});
            cursor.addRow(new Object[] {"Siti", "+673 710 1010"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Only reads are used, so the writing operations return null or 0.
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
