/*
 * Robolectric tests of the merchant home screens, run against a WalletServer fake whose records
 * each test reads and changes through server.first(...) to steer the app's replies. Most tests use
 * the home helper: it signs in as 8222222, opens changeTerminal, and takes the screen that it
 * starts. The tests then check today's total and its refresh, the update prompts, a revoked
 * session, the dashboard buttons, homePage2, a coupon scan that fails offline, and the channel of
 * a pushed notification.
 */
package bn.com.pocket.pocketmerchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.firebase.FirebaseApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import bn.com.pocket.pocketmerchant.coupon.couponIDAct;
import bn.com.pocket.pocketmerchant.dealscoupon.stockrecord.stockRecordNavAct;
import bn.com.pocket.pocketmerchant.firebase.FirebaseDataReceiver;
import bn.com.pocket.pocketmerchant.paymentRecord.paymentRecord;
import bn.com.pocket.pocketmerchant.scan.CaptureActivityPortrait;
import bn.com.pocket.pocketmerchant.tapau.pending.pendingAct;
import bn.com.pocket.pocketmerchant.transactions.transactionsAct;
import wallet.WalletServer;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /** Signs in as 8222222, whose only terminal changeTerminal chooses by itself, and opens the home page it starts. */
    static Activity home(WalletServer server) throws Exception {
        AppRun.signIn(server, "8222222");
        AppRun.open(new Intent(AppRun.app(), changeTerminal.class));
        // The screen that changeTerminal starts; the first test asserts that it is a homePage.
        return AppRun.next();
    }

    static String total(Activity home) {
        TextView total = home.findViewById(R.id.tvTotalBalance);
        // The total is filled in after the screen opens, so an empty text means it has not loaded
        // yet; the helper waits for any text and returns it.
        AppRun.waitFor("today's total", () -> total.getText().length() > 0);
        return total.getText().toString();
    }

    @Test
    public void homeOpensAfterTheTerminalChoiceWithTodaysTotal() throws Exception {
        WalletServer server = AppRun.server();
        Activity home = home(server);
        assertTrue(home instanceof homePage);
        assertEquals("Main Counter", AppRun.text(home, R.id.tvmName));
        assertEquals("10000201", AppRun.text(home, R.id.tvTerminalNum));
        assertTrue(AppRun.texts(home.getWindow().getDecorView()).contains("Home | Settings"));
        assertEquals("42.50", total(home));
        // Opening home also has to store the device's push token on the device record of 8222222.
        AppRun.waitFor("the push token to be kept", () -> server.first("device", "phone", "8222222").containsKey("token"));

        // A paid 7.50 payment for the same merchant and terminal, dated today: 42.50 + 7.50 gives
        // the 50.00 that the refresh must show.
        server.add("payment|ref=PH0009|mid=100002|terminal=10000201|phone=7101010|amount=7.50|date=today|time=12:00:00|type=QR Payment|remark=Kopi|status=paid");
        AppRun.tap(home.getWindow(), "btnRefresh");
        AppRun.waitFor("the new total", () -> "50.00".equals(AppRun.text(home, R.id.tvTotalBalance)));
        assertFalse(home.isFinishing());
    }

    @Test
    public void anOlderAppIsPromptedToUpdateForcedOrOptionalAndAnUpToDateOneIsNot() throws Exception {
        WalletServer server = AppRun.server();
        // With the server's current version at 2.80 and update "force", this app counts as older
        // and gets the blocking dialog.
        server.first("version").put("current", "2.80");
        server.first("version").put("update", "force");
        Activity home = home(server);
        AppRun.waitFor("the forced update", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog full = ShadowDialog.getLatestDialog();
        String shown = AppRun.texts(full.getWindow().getDecorView());
        assertTrue(shown.contains("New version available") && shown.contains("Update Pocket Merchant for the latest features."));
        AppRun.tap(full.getWindow(), "Okay");
        assertFalse(full.isShowing());
        // Okay sends a VIEW intent to the app's store listing.
        Intent store = AppRun.nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=bn.com.pocket.pocketmerchant", store.getDataString());

        server.first("version").put("update", "normal");
        AppRun.open(new Intent(home, homePage.class));
        // The dialog must be a new one, not the forced dialog still held as latest, so the check
        // compares it against full.
        AppRun.waitFor("the optional update", () -> ShadowDialog.getLatestDialog() != full && ShadowDialog.getLatestDialog().isShowing());
        Dialog optional = ShadowDialog.getLatestDialog();
        AppRun.tap(optional.getWindow(), "remindLater");
        assertFalse(optional.isShowing());

        // At 2.75 the app counts as up to date; reset clears the latest dialog so that the
        // assertNull below only sees dialogs from this opening.
        server.first("version").put("current", "2.75");
        ShadowDialog.reset();
        Activity upToDate = AppRun.open(new Intent(home, homePage.class));
        assertEquals("42.50", total(upToDate));
        // The version check ends off the main thread, so the test sleeps and then idles the main
        // looper to run any dialog it posts before asserting that none appeared.
        AppRun.waitFor("the version check", () -> true);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aRejectedSessionSendsTheUserToActivation() throws Exception {
        WalletServer server = AppRun.server();
        AppRun.signIn(server, "8222222");
        // A revoked activation makes the session check fail, so home must start activationPage and
        // finish itself.
        server.first("activation", "phone", "8222222").put("status", "revoked");
        Activity home = AppRun.open(new Intent(AppRun.app(), homePage.class));
        assertTrue(AppRun.next() instanceof activationPage);
        assertTrue(home.isFinishing());
    }

    @Test
    public void eachDashboardButtonOpensItsScreen() throws Exception {
        WalletServer server = AppRun.server();
        Activity home = home(server);
        total(home);
        Object[][] buttons = {{"goQRPayment", enterAmount.class}, {"goScanQR", CaptureActivityPortrait.class},
                {"goTransactions", transactionsAct.class}, {"goDealsCoupon", stockRecordNavAct.class},
                {"goCouponID", couponIDAct.class}, {"goTapauService", pendingAct.class},
                {"gototerminal", changeTerminal.class}, {"goToRetailer", secondHome.class}};
        // The loop pairs each tap with the next started intent, so nothing left from opening home
        // may still be pending.
        AppRun.drain();
        for (Object[] button : buttons) {
            AppRun.tap(home.getWindow(), (String) button[0]);
            // Each handler name doubles as the failure message, which shows which button opened
            // the wrong screen.
            assertEquals(button[0].toString(), ((Class<?>) button[1]).getName(), AppRun.nextStarted().getComponent().getClassName());
        }

        // The token is removed first, so it reappearing proves that secondHome stores it on its
        // own.
        server.first("device", "phone", "8222222").remove("token");
        Activity retailer = AppRun.open(new Intent(home, secondHome.class));
        AppRun.waitFor("secondHome's token", () -> server.first("device", "phone", "8222222").containsKey("token"));
        AppRun.tap(retailer.getWindow(), "goPaymentRecord");
        assertEquals(paymentRecord.class.getName(), AppRun.nextStarted().getComponent().getClassName());
    }

    @Test
    public void homePage2DoesTheSameFromItsOwnHosts() throws Exception {
        WalletServer server = AppRun.server();
        Activity home = home(server);
        total(home);
        Activity home2 = AppRun.open(new Intent(home, homePage2.class));
        assertEquals("42.50", total(home2));
        assertEquals("Main Counter", AppRun.text(home2, R.id.tvmName));
        // A scanned customer's phone shows only its last three digits: 7101010 becomes ****010.
        assertEquals("****010", AppRun.text(AppRun.scanned(home2, "7101010"), R.id.tvPhone));

        // Once the activation is revoked, homePage2 has to fail its own session check as homePage
        // does.
        server.first("activation", "phone", "8222222").put("status", "revoked");
        AppRun.drain();
        home2 = AppRun.open(new Intent(home, homePage2.class));
        assertTrue(AppRun.next() instanceof activationPage);
    }

    @Test
    public void aCouponScanThatFailsOnTheNetworkTakesItsProgressDialogDown() throws Exception {
        WalletServer server = AppRun.signedIn("8222222");
        FirebaseApp.initializeApp(AppRun.app()); // as Firebase's own start-up does on a device
        homePageNav nav = (homePageNav) AppRun.open(new Intent(AppRun.app(), homePageNav.class));
        // Both fields of nav are set when their replies arrive; scanning before then would mix
        // those replies with the scan's.
        AppRun.waitFor("the session check and the Eats count", () -> nav.myServerReturn != null && nav.myCount != null);
        AppRun.drain();
        // With the server offline, the coupon scan fails, so the app must open networkProb and
        // take its progress dialog down.
        server.offline(true);
        AppRun.scan(nav, "<and>command<eq>kumpul<and>coupon<eq>ABC123XYZ<and>ref<eq>R5001<and>");
        AppRun.next(networkProb.class);
        AppRun.waitFor("the progress dialog to go", () -> !nav.pdialog.isShowing());
    }

    @Test
    public void aDataBroadcastIsPostedOnAChannelThatExists() {
        NotificationManager notifications = (NotificationManager) AppRun.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // A data message carrying only a title must still produce a notification whose channel id
        // is set and whose channel is registered.
        new FirebaseDataReceiver().onReceive(AppRun.app(), new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("title", "New payment"));
        String channel = shadowOf(notifications).getNotification(0).getChannelId();
        assertNotNull(channel);
        assertNotNull(notifications.getNotificationChannel(channel));
    }
}
