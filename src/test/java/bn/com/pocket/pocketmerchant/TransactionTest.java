package bn.com.pocket.pocketmerchant;

import static bn.com.pocket.pocketmerchant.AppRun.rows;
import static bn.com.pocket.pocketmerchant.AppRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;

import bn.com.pocket.pocketmerchant.paymentRecord.paymentRecord;
import bn.com.pocket.pocketmerchant.paymentRecord.paymentRecordDetails;
import bn.com.pocket.pocketmerchant.transactions.transactionsAct;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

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
        assertTrue(rows(record.findViewById(R.id.myList)).startsWith(WalletServer.today() + " | BND 32.50 | \n"));
        AppRun.waitFor("today's total", () -> "32.50".equals(text(record, R.id.tvTotalBalance)));

        paymentReceipt receipt = open(record, "PM000005");
        assertEquals("PM000005 " + WalletServer.today() + ", 12.50 Wallet", text(receipt, R.id.tvRref) + " " + text(receipt, R.id.tvRdate)
                + " " + text(receipt, R.id.tvRamount) + " " + text(receipt, R.id.tvRpaymentMethod));
        assertNotNull(((ImageView) receipt.findViewById(R.id.imbarcode)).getDrawable());
        refund(receipt);
        AppRun.waitFor("the refund's status", () -> AppRun.shown().contains("Refund Done"));
        assertEquals("50.00", server.first("customer", "phone", "7101010").get("balance"));

        AppRun.tap(ShadowDialog.getLatestDialog().getWindow(), "goOkay");
        Activity transactions = listed(AppRun.next(transactionsAct.class));
        String listed = rows(transactions.findViewById(R.id.myList));
        assertTrue(listed, listed.startsWith(WalletServer.today() + " | BND 20.00 | \n") && listed.contains(" | PM000005 | + 12.50 | "));
    }

    @Test
    public void aSecondRefundIsRefused() {
        refund(fromTransactions("PM000004"));
        paymentReceipt again = fromTransactions("PM000004");
        refund(again);

        assertFalse(again.mypopup.myalertstatus != null && again.mypopup.myalertstatus.isShowing());
        assertEquals("140.00", server.first("customer", "phone", "7303030").get("balance"));
    }

    @Test
    public void cancellingARefundKeepsThePayment() {
        paymentReceipt receipt = fromTransactions("PM000004");
        AppRun.tap(receipt.getWindow(), "refundnow");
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
        open(record, "PM000002");

        Activity details = AppRun.next(paymentRecordDetails.class);
        assertEquals("card PM000002 2026-01-05 12:30:05 7101010 -4.50", text(details, R.id.tvPRtype) + " " + text(details, R.id.tvPRref)
                + " " + text(details, R.id.tvPRDate) + " " + text(details, R.id.tvPRTime) + " " + text(details, R.id.tvPRPhone)
                + " " + text(details, R.id.tvPRamount));
    }

    /** Home -> transactions -> the payment's receipt. */
    static paymentReceipt fromTransactions(String ref) {
        AppRun.tap(AppRun.home().getWindow(), "goTransactions");
        return open(listed(AppRun.next(transactionsAct.class)), ref);
    }

    static Activity listed(Activity list) {
        ListView lv = list.findViewById(R.id.myList);
        AppRun.waitFor("the payments", () -> lv.getAdapter().getCount() > 1);
        return list;
    }

    /** Taps the payment's row; the receipt when the list opens one. */
    static paymentReceipt open(Activity list, String ref) {
        ListView lv = list.findViewById(R.id.myList);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (AppRun.row(lv, i).contains(" | " + ref + " | ")) {
                lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return list instanceof paymentRecord ? null : AppRun.next(paymentReceipt.class);
            }
        }
        throw new AssertionError(ref + " is not listed: " + rows(lv));
    }

    /** Refund -> confirm, and the server's answer. */
    static void refund(paymentReceipt receipt) {
        AppRun.tap(receipt.getWindow(), "refundnow");
        AppRun.tap(ShadowDialog.getLatestDialog().getWindow(), "clickConfirm");
        AppRun.waitFor("the refund's answer", () -> receipt.okTpDone);
        try {
            Thread.sleep(500); // the answer read, while the app acts on it
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
