package bn.com.pocket.pocketmerchant;

import static bn.com.pocket.pocketmerchant.PaymentTest.app;
import static bn.com.pocket.pocketmerchant.PaymentTest.opened;
import static bn.com.pocket.pocketmerchant.PaymentTest.rows;
import static bn.com.pocket.pocketmerchant.PaymentTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import bn.com.pocket.pocketmerchant.paymentRecord.paymentRecord;
import bn.com.pocket.pocketmerchant.paymentRecord.paymentRecordDetails;
import bn.com.pocket.pocketmerchant.transactions.transactionsAct;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import wallet.WalletServer;

@RunWith(RobolectricTestRunner.class)
public class TransactionTest {
    WalletServer server;

    @Before
    public void signedIn() throws Exception {
        server = AppRun.server();
        AppRun.signIn(server, "8111111");
        AppRun.allowPermissions();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
    }

    @Test
    public void aPaymentIsListedOpenedAndRefunded() {
        Activity record = PaymentTest.payByScan("7101010", "1250");
        assertTrue(rows(record.findViewById(R.id.myList)).startsWith(WalletServer.today() + " | BND 32.50 | \n"));

        paymentReceipt receipt = open(record, "PM000005");
        assertEquals("PM000005 " + WalletServer.today() + ", 12.50 Wallet", text(receipt, R.id.tvRref) + " " + text(receipt, R.id.tvRdate)
                + " " + text(receipt, R.id.tvRamount) + " " + text(receipt, R.id.tvRpaymentMethod));
        assertNotNull(((ImageView) receipt.findViewById(R.id.imbarcode)).getDrawable());
        refund(receipt);
        AppRun.waitFor("the refund's status", () -> receipt.mypopup.myalertstatus != null && receipt.mypopup.myalertstatus.isShowing());
        assertEquals("50.00", server.first("customer", "phone", "7101010").get("balance"));

        shadowOf(receipt).clickMenuItem(android.R.id.home);
        Activity transactions = listed(opened(transactionsAct.class));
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
        tap(receipt, "refundnow");
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "clickCancel");

        Activity back = opened(paymentReceipt.class);
        assertEquals("PM000004", text(back, R.id.tvRref));
        assertEquals("paid", server.first("payment", "ref", "PM000004").get("status"));
    }

    @Test
    public void secondHomeListsThePaymentsAndShowsTheirDetails() {
        tap(PaymentTest.home(), "goToRetailer");
        tap(opened(secondHome.class), "goPaymentRecord");
        Activity record = listed(opened(paymentRecord.class));
        open(record, "PM000002");

        Activity details = opened(paymentRecordDetails.class);
        assertEquals("card PM000002 2026-01-05 12:30:05 7101010 -4.50", text(details, R.id.tvPRtype) + " " + text(details, R.id.tvPRref)
                + " " + text(details, R.id.tvPRDate) + " " + text(details, R.id.tvPRTime) + " " + text(details, R.id.tvPRPhone)
                + " " + text(details, R.id.tvPRamount));
    }

    /** Home -> transactions -> the payment's receipt. */
    static paymentReceipt fromTransactions(String ref) {
        tap(PaymentTest.home(), "goTransactions");
        return open(listed(opened(transactionsAct.class)), ref);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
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
            if (AppRun.texts(lv.getAdapter().getView(i, null, lv)).contains(" | " + ref + " | ")) {
                lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return list instanceof paymentRecord ? null : (paymentReceipt) opened(paymentReceipt.class);
            }
        }
        throw new AssertionError(ref + " is not listed: " + rows(lv));
    }

    /** Refund -> confirm, and the server's answer. */
    static void refund(paymentReceipt receipt) {
        tap(receipt, "refundnow");
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "clickConfirm");
        AppRun.waitFor("the refund's answer", () -> receipt.okTpDone);
        try {
            Thread.sleep(500); // the answer read, while the app acts on it
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
