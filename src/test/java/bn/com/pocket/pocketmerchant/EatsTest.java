/*
 * Robolectric tests for Eats takeaway orders, from the new-order list through accept or decline,
 * preparing, pickup and scanned hand-over, to the history and the receipt screens. Each test is
 * signed in as 8111111, and after each action it checks the order's status string on the server:
 * "1" after accept, "4" after decline, "2" after btnpickup and "3" after a scanned hand-over.
 * pending opens the new orders from home, open and tap click list rows, contactUs drives the
 * navigation drawer, and leftListening destroys a screen and counts how many of its class's
 * receivers are still registered.
 */
package bn.com.pocket.pocketmerchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import bn.com.pocket.pocketmerchant.tapau.ereceipt.confirmReceipt;
import bn.com.pocket.pocketmerchant.tapau.ereceipt.ereceiptAct;
import bn.com.pocket.pocketmerchant.tapau.ereceipt.ereceiptActComplete;
import bn.com.pocket.pocketmerchant.tapau.pending.pendingAct;
import bn.com.pocket.pocketmerchant.tapau.request.requestAct;
import bn.com.pocket.pocketmerchant.tapau.service.collected.collectedNav;
import bn.com.pocket.pocketmerchant.tapau.service.collected.collectedReceipt;
import bn.com.pocket.pocketmerchant.tapau.service.preparingready.preparingreadyNav;
import bn.com.pocket.pocketmerchant.tapau.service.serviceNav;
import wallet.WalletServer;

/** Eats (takeaway) orders: new orders, accept or decline, preparing and ready, history, hand-over by scan. */
@RunWith(RobolectricTestRunner.class)
public class EatsTest {
    WalletServer server;

    @Before
    public void signIn() throws Exception {
        server = AppRun.signedIn("8111111");
    }

    @Test
    public void newOrdersListAndAnOrdersLines() {
        pendingAct pending = pending();
        ListView list = pending.findViewById(R.id.myList);
        // The first row shows the order's type, customer, phone, time and place.
        AppRun.waitFor("the two new orders", () -> list.getAdapter().getCount() == 2
                && AppRun.row(list, 0).contains("Pickup | Siti | +673 7101010 | 12:30 PM | Kiulap"));
        requestAct request = open(list, 0);
        // The accept button carries a countdown, which must read between 04:00 and 05:59 minutes.
        // Order lines show the quantity as -2x, and add-ons show their price in parentheses.
        AppRun.waitFor("the countdown", () -> AppRun.text(request, R.id.btnaccept).contains("mins"));
        assertEquals("2 items", AppRun.text(request, R.id.countitem));
        ListView lines = request.findViewById(R.id.mylist);
        assertTrue(AppRun.row(lines, 0), AppRun.row(lines, 0).contains("1.  |   Nasi Lemak   | -2x |  3.00"));
        assertTrue(AppRun.row(lines, 1), AppRun.row(lines, 1).contains("+ Add Fried Egg (1.50)"));
        assertTrue(AppRun.text(request, R.id.btnaccept).matches("Accept \\( 0[45]:\\d\\d mins\\)"));
    }

    @Test
    public void acceptChargesTheCustomerAndDeclineDeclines() {
        requestAct request = open(pending().findViewById(R.id.myList), 0);
        AppRun.click(request, R.id.btnaccept);
        AppRun.waitFor("the accepted pop-up", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // Accepting charges customer 7101010, whose balance must then be 42.50, and sets order
        // 5001 to "1".
        assertEquals("42.50", server.first("customer", "phone", "7101010").get("balance"));
        assertEquals("1", server.first("eatsorder", "orderno", "5001").get("status"));
        // Five seconds of timed work let the new-order list reopen with only the other order left.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        ListView list = ((pendingAct) AppRun.next()).findViewById(R.id.myList);
        AppRun.waitFor("Awang's order alone", () -> list.getAdapter().getCount() == 1 && AppRun.row(list, 0).contains("Awang"));

        requestAct second = open(list, 0);
        AppRun.click(second, R.id.btndecline);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        // Declining needs the confirm pop-up; goDecline sets order 5002 to "4", and the list
        // reopens empty.
        AppRun.tap(confirm.getWindow(), "goDecline");
        AppRun.waitFor("the decline confirmed", () -> !confirm.isShowing());
        assertEquals("4", server.first("eatsorder", "orderno", "5002").get("status"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        pendingAct after = (pendingAct) AppRun.next();
        AppRun.waitFor("no new orders", () -> after.findViewById(R.id.empty).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aCustomerWhoCannotPayIsCancelled() {
        requestAct request = open(pending().findViewById(R.id.myList), 1);
        AppRun.click(request, R.id.btnaccept);
        // Accepting order 5002, whose customer 7202020 cannot pay, ends with it set to "4" and the
        // balance still 5.00. At least two pop-ups appear.
        AppRun.waitFor("the order declined", () -> "4".equals(server.first("eatsorder", "orderno", "5002").get("status")));
        AppRun.waitFor("the pop-ups", () -> ShadowDialog.getShownDialogs().size() >= 2);
        assertEquals("5.00", server.first("customer", "phone", "7202020").get("balance"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        ListView list = ((pendingAct) AppRun.next()).findViewById(R.id.myList);
        AppRun.waitFor("Siti's order alone", () -> list.getAdapter().getCount() == 1 && AppRun.row(list, 0).contains("Siti"));
    }

    @Test
    public void anOrderNoLongerNewOpensWithoutACountdownAndItsScreenStopsListening() {
        ListView list = pending().findViewById(R.id.myList);
        // Setting the order to "1" before the tap makes it no longer new, so its screen opens with
        // a plain Accept button and must leave no receiver registered.
        server.first("eatsorder", "orderno", "5001").put("status", "1");
        tap(list, 0);
        ActivityController<requestAct> request = TransactionTest.opened(requestAct.class);
        AppRun.waitFor("the order's lines", () -> AppRun.text(request.get(), R.id.countitem).equals("2 items"));
        assertEquals("Accept", AppRun.text(request.get(), R.id.btnaccept));
        assertEquals(0, leftListening(request));
    }

    @Test
    public void blankAndBlockedService() throws Exception {
        // Terminal 10000102 has no orders but keeps the new-orders tab. Merchant 8222222 instead
        // gets the advert and loses the tab.
        AppRun.save("terminal", "10000102");
        pendingAct blank = pending();
        AppRun.waitFor("no orders", () -> blank.findViewById(R.id.empty).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, blank.findViewById(R.id.newTAB).getVisibility());
        assertEquals(View.GONE, blank.findViewById(R.id.eatsadvert).getVisibility());

        AppRun.signIn(server, "8222222");
        pendingAct blocked = pending();
        AppRun.waitFor("the advert", () -> blocked.findViewById(R.id.eatsadvert).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, blocked.findViewById(R.id.newTAB).getVisibility());
    }

    @Test
    public void preparedOrderMadeReadyAndTheHistory() {
        AppRun.tap(pending().getWindow(), "goPreparingReady");
        preparingreadyNav preparing = (preparingreadyNav) AppRun.next();
        ListView list = preparing.findViewById(R.id.myList);
        // Order 5004 must be listed first among the two orders being prepared; btnpickup on its
        // receipt returns home and sets it to "2".
        AppRun.waitFor("the two orders", () -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() == 2
                && AppRun.row(list, 0).contains("Order No.5004"));
        Activity receipt = open(list, 0);
        AppRun.waitFor("the receipt's lines", () -> AppRun.text(receipt, R.id.countitem).equals("1 item"));
        AppRun.click(receipt, R.id.btnpickup);
        assertTrue(AppRun.next() instanceof homePage);
        assertEquals("2", server.first("eatsorder", "orderno", "5004").get("status"));

        AppRun.tap(pending().getWindow(), "goCollected");
        collectedNav collected = (collectedNav) AppRun.next();
        ListView history = collected.findViewById(R.id.myList);
        // The collected history holds only order 5005, and its drawer must open contact-us.
        AppRun.waitFor("the history", () -> history.getVisibility() == View.VISIBLE && history.getAdapter().getCount() == 1
                && AppRun.row(history, 0).contains("Order No.5005 | Dine-in | Siti | +673 7101010 | 10:30 AM | Kiulap"));
        contactUs(collected);
    }

    @Test
    public void anOrderBeingPreparedOpensItsReceiptWhateverItsPayment() {
        // Order 5004 still opens ereceiptAct with paytype "3", and the receipt must leave no
        // receiver registered when destroyed.
        server.first("eatsorder", "orderno", "5004").put("paytype", "3");
        AppRun.tap(pending().getWindow(), "goPreparingReady");
        ListView list = ((preparingreadyNav) AppRun.next()).findViewById(R.id.myList);
        AppRun.waitFor("the two orders", () -> list.getAdapter().getCount() == 2);
        tap(list, 0);
        ActivityController<ereceiptAct> receipt = TransactionTest.opened(ereceiptAct.class);
        assertEquals("Order No. 5004", AppRun.text(receipt.get(), R.id.tvorderno));
        AppRun.waitFor("the receipt's lines", () -> AppRun.text(receipt.get(), R.id.countitem).equals("1 item"));
        assertEquals(0, leftListening(receipt));
    }

    @Test
    public void receiptsOpenedByTheirOrderNumber() {
        // confirmReceipt is built straight from an intent carrying orderid and is set up through
        // resume.
        ActivityController<confirmReceipt> receipt = Robolectric.buildActivity(confirmReceipt.class,
                new Intent(AppRun.app(), confirmReceipt.class).putExtra("orderid", "5004")).setup();
        AppRun.waitFor("the customer's phone", () -> AppRun.text(receipt.get(), R.id.tvphone).equals("7303030"));
        assertEquals(0, leftListening(receipt));

        // A component-less intent holds the shared extras, and copies of it are aimed at
        // collectedReceipt and ereceiptActComplete.
        Intent untyped = new Intent().putExtra("orderno", "5005").putExtra("total", "3.00").putExtra("status", "3");
        Activity collected = AppRun.open(new Intent(untyped).setClass(AppRun.app(), collectedReceipt.class));
        AppRun.waitFor("the collected order's lines", () -> AppRun.text(collected, R.id.countitem).equals("2 items"));
        ActivityController<ereceiptActComplete> complete = Robolectric.buildActivity(ereceiptActComplete.class,
                new Intent(untyped).setClass(AppRun.app(), ereceiptActComplete.class)).setup();
        AppRun.waitFor("the completed order's lines", () -> AppRun.text(complete.get(), R.id.countitem).equals("2 items"));
        assertEquals(0, leftListening(complete));
    }

    @Test
    public void theServiceScreensDrawerOpensContactUs() {
        contactUs(AppRun.open(new Intent(AppRun.app(), serviceNav.class)));
    }

    @Test
    public void scanningTheCustomersOrderHandsItOver() {
        // A tapauscan payload for order 5003 shows its confirm pop-up; clickOKtapau ends in Order
        // Collected with status "3".
        AppRun.scan(AppRun.home(), "<and>command<eq>tapauscan<and>orderid<eq>5003<and>ref<eq>TP5003<and>pickuptime<eq>11:45 AM<and>");
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(AppRun.shown(), AppRun.shown().contains("Eats Service | 5003 | 11:45 AM"));
        AppRun.tap(confirm.getWindow(), "clickOKtapau");
        AppRun.waitFor("Order Collected", () -> ShadowDialog.getLatestDialog() != confirm && AppRun.shown().contains("Order Collected"));
        assertEquals("3", server.first("eatsorder", "orderno", "5003").get("status"));
    }

    @Test
    public void scanningAnOrderNotReadyOpensTheOrdersBeingPrepared() {
        // Order 5004, which is not ready, opens the orders being prepared instead, and its status
        // stays "1".
        AppRun.scan(AppRun.home(), "<and>command<eq>tapauscan<and>orderid<eq>5004<and>ref<eq>TP5004<and>pickuptime<eq>12:15 PM<and>");
        AppRun.tap(ShadowDialog.getLatestDialog().getWindow(), "clickOKtapau");
        preparingreadyNav preparing = (preparingreadyNav) AppRun.next();
        assertEquals("1", server.first("eatsorder", "orderno", "5004").get("status"));
        contactUs(preparing);
    }

    /** homePage as the user reaches it, then the Eats button: the new orders, loaded. */
    static pendingAct pending() {
        AppRun.tap(AppRun.home().getWindow(), "goTapauService");
        pendingAct pending = (pendingAct) AppRun.next();
        // The new orders count as loaded once lyloading is GONE.
        AppRun.waitFor("the new orders", () -> pending.findViewById(R.id.lyloading).getVisibility() == View.GONE);
        return pending;
    }

    static void contactUs(Activity activity) {
        NavigationView nav = activity.findViewById(R.id.nav_view);
        // Fires the drawer's contact-us item directly and expects contactUsNav as the next started
        // activity.
        nav.getMenu().performIdentifierAction(R.id.nav_contactus, 0);
        assertEquals(contactUsNav.class.getName(), AppRun.nextStarted().getComponent().getClassName());
    }

    /** Taps a row of a list, and opens the screen that it starts. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(ListView list, int position) {
        tap(list, position);
        return (T) AppRun.next();
    }

    static void tap(ListView list, int position) {
        AppRun.waitFor("the list", () -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() > position);
        // Clicks with a fresh row view from the adapter, using the position as the row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** Leaves a screen as the system does (pause, stop, destroy): the receivers of its class still registered. */
    static int leftListening(ActivityController<? extends Activity> screen) {
        Class<?> type = screen.get().getClass();
        // Destroys the screen the way the system would, then counts the receivers of its class
        // that are still registered.
        screen.pause().stop().destroy();
        return TransactionTest.receivers(type).size();
    }
}
