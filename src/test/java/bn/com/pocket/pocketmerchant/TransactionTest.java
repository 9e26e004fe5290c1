/*
 * Robolectric tests for the payment lists, receipts and refunds against a WalletServer signed in
 * as merchant 8111111. opened builds a controller for the activity the app started. closes checks
 * that the screen's receivers are not exported and are unregistered on destroy. position finds a
 * row by ref, and listed waits for rows to load. open taps a row and returns the receipt, and
 * refund confirms a refund and waits for the answer. Balances and totals follow from the server's
 * seed plus each test's own payment.
 */
package bn.com.pocket.pocketmerchant;

import static bn.com.pocket.pocketmerchant.AppRun.rows;
import static bn.com.pocket.pocketmerchant.AppRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import bn.com.pocket.pocketmerchant.paymentRecord.paymentRecord;
import bn.com.pocket.pocketmerchant.paymentRecord.paymentRecordDetails;
import bn.com.pocket.pocketmerchant.paymentRecord.paymentRecordNav;
import bn.com.pocket.pocketmerchant.transactions.transactionsAct;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.stream.Collectors;

import wallet.WalletServer;

@RunWith(RobolectricTestRunner.class)
public class TransactionTest {
    WalletServer server;

    @Before
    public void signedIn() throws Exception {
        server = AppRun.signedIn("8111111");
    }

    @Test
    public void aPaymentIsListedOpenedAndRefunded() {
        Activity record = AppRun.payByScan("7101010", "1250");
        // The first row is today's header, whose total of 32.50 is the seeded 20.00 plus the 12.50
        // just paid.
        assertTrue(rows(record.findViewById(R.id.myList)).startsWith(WalletServer.today() + " | BND 32.50 | \n"));
        AppRun.waitFor("today's total", () -> "32.50".equals(text(record, R.id.tvTotalBalance)));

        // The receipt opened here is for the payment just made.
        paymentReceipt receipt = open(record, "PM000005");
        assertEquals("PM000005 " + WalletServer.today() + ", 12.50 Wallet", text(receipt, R.id.tvRref) + " " + text(receipt, R.id.tvRdate)
                + " " + text(receipt, R.id.tvRamount) + " " + text(receipt, R.id.tvRpaymentMethod));
        assertNotNull(((ImageView) receipt.findViewById(R.id.imbarcode)).getDrawable());
        refund(receipt);
        AppRun.waitFor("the refund's status", () -> AppRun.shown().contains("Refund Done"));
        // The refund restores the 12.50, taking the balance from 37.50 back to 50.00.
        assertEquals("50.00", server.first("customer", "phone", "7101010").get("balance"));

        // goOkay on the status dialog opens the transactions list.
        AppRun.tap(ShadowDialog.getLatestDialog().getWindow(), "goOkay");
        Activity transactions = listed(AppRun.next(transactionsAct.class));
        String listed = rows(transactions.findViewById(R.id.myList));
        // Today's total falls back to 20.00 while PM000005 is still listed with + 12.50.
        assertTrue(listed, listed.startsWith(WalletServer.today() + " | BND 20.00 | \n") && listed.contains(" | PM000005 | + 12.50 | "));
    }

    @Test
    public void aSecondRefundIsRefused() {
        // The first refund of PM000004 succeeds; the receipt opened again is then used for a
        // second try.
        refund(fromTransactions("PM000004"));
        paymentReceipt again = fromTransactions("PM000004");
        refund(again);

        // The second try brings up no status pop-up, and the balance stays at its value after a
        // single refund.
        assertFalse(again.mypopup.myalertstatus != null && again.mypopup.myalertstatus.isShowing());
        assertEquals("140.00", server.first("customer", "phone", "7303030").get("balance"));
    }

    @Test
    public void cancellingARefundKeepsThePayment() {
        paymentReceipt receipt = fromTransactions("PM000004");
        AppRun.tap(receipt.getWindow(), "refundnow");
        // Cancelling in the confirm dialog returns to the same receipt and leaves the payment
        // paid.
        AppRun.tap(ShadowDialog.getLatestDialog().getWindow(), "clickCancel");

        Activity back = AppRun.next(paymentReceipt.class);
        assertEquals("PM000004", text(back, R.id.tvRref));
        assertEquals("paid", server.first("payment", "ref", "PM000004").get("status"));
    }

    @Test
    public void secondHomeListsThePaymentsAndShowsTheirDetails() {
        AppRun.tap(AppRun.home().getWindow(), "goToRetailer");
        AppRun.tap(AppRun.next(secondHome.class).getWindow(), "goPaymentRecord");
        Activity record = listed(AppRun.next(paymentRecord.class));
        // open returns null for paymentRecord, whose row opens a details screen instead of a
        // receipt.
        open(record, "PM000002");

        Activity details = AppRun.next(paymentRecordDetails.class);
        // A card payment is shown with a minus sign.
        assertEquals("card PM000002 2026-01-05 12:30:05 7101010 -4.50", text(details, R.id.tvPRtype) + " " + text(details, R.id.tvPRref)
                + " " + text(details, R.id.tvPRDate) + " " + text(details, R.id.tvPRTime) + " " + text(details, R.id.tvPRPhone)
                + " " + text(details, R.id.tvPRamount));
    }

    @Test
    public void thePaymentListsKeepTheirRecordsInTheAppAndLetGoWhenClosed() {
        AppRun.tap(AppRun.home().getWindow(), "goTransactions");
        ActivityController<transactionsAct> transactions = opened(transactionsAct.class);
        ListView lv = listed(transactions.get()).findViewById(R.id.myList);
        // a wallet row drawn in the view that a card row leaves, as the list recycles its rows
        View card = lv.getAdapter().getView(position(lv, "PM000002"), null, lv);
        View wallet = lv.getAdapter().getView(position(lv, "PM000001"), card, lv);
        assertNull(((ImageView) wallet.findViewById(R.id.imCardIcon)).getBackground());
        closes(transactions);
        AppRun.tap(AppRun.home().getWindow(), "goToRetailer");
        AppRun.tap(AppRun.next(secondHome.class).getWindow(), "goPaymentRecord");
        ActivityController<paymentRecord> record = opened(paymentRecord.class);
        ActivityController<paymentRecordNav> nav = Robolectric.buildActivity(paymentRecordNav.class, new Intent(AppRun.app(), paymentRecordNav.class)).setup();
        listed(record.get());
        listed(nav.get());
        closes(record);
        closes(nav);
        // Every broadcast sent during the test names the app's own package, so only the app can
        // receive it.
        for (Intent sent : shadowOf(AppRun.app()).getBroadcastIntents()) {
            assertEquals(AppRun.app().getPackageName(), sent.getPackage());
        }
    }

    @Test
    public void aPaymentListThatCannotLoadSaysSo() {
        server.offline(true);
        for (Class<? extends Activity> screen : List.of(paymentRecord.class, paymentRecordNav.class)) {
            AppRun.open(new Intent(AppRun.app(), screen));
            // The toast is checked after the loading dialog closes, and reset so the next screen's
            // toast is judged alone.
            AppRun.waitFor("the loading to end", () -> !ShadowDialog.getLatestDialog().isShowing());
            assertEquals(AppRun.app().getString(R.string.error_internet), ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
        }
    }

    /** The screen that the app has started, run by a controller that can also close it. */
    static <T extends Activity> ActivityController<T> opened(Class<T> screen) {
        // AppRun.started gives the intent the app used to start that class, so extras match a real
        // start.
        return Robolectric.buildActivity(screen, AppRun.started(screen)).setup();
    }

    /** The screen's receivers are not exported, and are let go when the screen closes. */
    static void closes(ActivityController<? extends Activity> screen) {
        Class<?> owner = screen.get().getClass();
        List<ShadowApplication.Wrapper> held = receivers(owner);
        // A non-empty list keeps the test from passing when the screen registers nothing.
        assertFalse(held.isEmpty());
        for (ShadowApplication.Wrapper receiver : held) {
            assertTrue((receiver.flags & Context.RECEIVER_NOT_EXPORTED) != 0);
        }
        // The controller runs the lifecycle down through destroy, where the screen must
        // unregister.
        screen.pause().stop().destroy();
        assertTrue(receivers(owner).isEmpty());
    }

    /** The registered receivers that the screen's class made. */
    static List<ShadowApplication.Wrapper> receivers(Class<?> owner) {
        return shadowOf(AppRun.app()).getRegisteredReceivers().stream()
                .filter(r -> r.broadcastReceiver.getClass().getEnclosingClass() == owner).collect(Collectors.toList());
    }

    static int position(ListView lv, String ref) {
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // Rows are fields joined by " | ", so the ref matched between separators is a whole
            // field.
            if (AppRun.row(lv, i).contains(" | " + ref + " | ")) {
                return i;
            }
        }
        // The failure message lists every row so a missing ref is easy to see.
        throw new AssertionError(ref + " is not listed: " + rows(lv));
    }

    /** Home -> transactions -> the payment's receipt. */
    static paymentReceipt fromTransactions(String ref) {
        AppRun.tap(AppRun.home().getWindow(), "goTransactions");
        return open(listed(AppRun.next(transactionsAct.class)), ref);
    }

    static Activity listed(Activity list) {
        ListView lv = list.findViewById(R.id.myList);
        // More than one row is needed because the first is a day header.
        AppRun.waitFor("the payments", () -> lv.getAdapter().getCount() > 1);
        return list;
    }

    /** Taps the payment's row; the receipt when the list opens one. */
    static paymentReceipt open(Activity list, String ref) {
        ListView lv = list.findViewById(R.id.myList);
        int i = position(lv, ref);
        // The row's position is also passed as its id.
        lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
        // Idling the looper lets the click start the next screen.
        shadowOf(Looper.getMainLooper()).idle();
        return list instanceof paymentRecord ? null : AppRun.next(paymentReceipt.class);
    }

    /** Refund -> confirm, and the server's answer. */
    static void refund(paymentReceipt receipt) {
        AppRun.tap(receipt.getWindow(), "refundnow");
        AppRun.tap(ShadowDialog.getLatestDialog().getWindow(), "clickConfirm");
        // Once okTpDone is set, 500 ms of real time lets the app act on the answer before the
        // looper runs what it posted.
        AppRun.waitFor("the refund's answer", () -> receipt.okTpDone);
        try {
            Thread.sleep(500); // the answer read, while the app acts on it
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
