/*
 * Robolectric tests drive the merchant app's payment screens against a WalletServer fake, signed
 * in before each test as merchant 8111111, and check both what the screens show and what the
 * server records. The helpers at the bottom are shared steps. amountFromHome types an amount and
 * gives the field focus so btnCreateQr acts on it. customerAppReads turns a shown QR bitmap back
 * into the plain text a customer's app would get. failsAndSaysSo waits out a biller request that
 * cannot reach the server. Asserted balances and refs follow from the server's seeded data plus
 * each test's own steps.
 */
package bn.com.pocket.pocketmerchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import bn.com.pocket.pocketmerchant.Biller.billerService;
import bn.com.pocket.pocketmerchant.firebase.FirebaseDataReceiver;
import bn.com.pocket.pocketmerchant.firebase.MyFirebaseMessagingService;
import bn.com.pocket.pocketmerchant.firebase.NotificationEventReceiver;
import bn.com.pocket.pocketmerchant.paymentRecord.paymentRecordNav;

import com.google.firebase.messaging.RemoteMessage;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import wallet.WalletServer;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    WalletServer server;

    @Before
    public void signedIn() throws Exception {
        // The server is kept so tests can read its tables after the app has talked to it.
        server = AppRun.signedIn("8111111");
    }

    @Test
    public void showsTheQrOfAnAmount() throws Exception {
        // The typed digits are read as cents: "1250" is shown as 12.50 in the dialog checked
        // below.
        enterAmount screen = amountFromHome("1250");
        AppRun.tap(screen.getWindow(), "btnCreateQr");

        // The latest dialog is the QR pop-up that btnCreateQr just opened.
        Dialog qr = ShadowDialog.getLatestDialog();
        assertTrue(qr.isShowing());
        assertEquals("12.50", ((TextView) qr.findViewById(R.id.tvAmount)).getText().toString());
        // The bitmap is taken from the ImageView's drawable, so the decode below reads exactly
        // what the user sees.
        Bitmap shown = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.imQR)).getDrawable()).getBitmap();
        // The decrypted payload is a list of key<eq>value pairs, each closed by <and>, with the
        // amount in two decimals.
        assertEquals("<and>command<eq>payfix<and>brand<eq>kedaiaminah<and>terminal<eq>10000101<and>mid<eq>100001<and>amount<eq>12.50<and>",
                customerAppReads(shown));
    }

    @Test
    public void anAmountOutsideTheLimitsMakesNoQr() {
        // "60000" is 600.00, above the 500.0 upper limit named in the error, so the button is
        // disabled and no dialog opens.
        enterAmount screen = amountFromHome("60000");
        AppRun.tap(screen.getWindow(), "btnCreateQr");

        assertEquals("(Amount BND 1.0 and 500.0)", AppRun.text(screen, R.id.tvmsgerror));
        assertFalse(screen.findViewById(R.id.btnCreateQr).isEnabled());
        // No dialog at all has been shown in this test, since Robolectric clears its dialog record
        // between tests.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void chargesAScannedCustomer() throws Exception {
        // Scanning 7101010 and charging 12.50 takes the balance checked next from 50.00 to 37.50.
        Activity record = AppRun.payByScan("7101010", "1250");

        assertEquals("37.50", server.first("customer", "phone", "7101010").get("balance"));
        Map<String, String> payment = server.first("payment", "ref", "PM000005");
        // Five fields are joined into one string so a single failure message shows every one of
        // them.
        assertEquals("100001 10000101 7101010 12.50 paid", payment.get("mid") + " " + payment.get("terminal") + " "
                + payment.get("phone") + " " + payment.get("amount") + " " + payment.get("status"));
        // The record list shows the new ref with a plus sign and the amount.
        assertTrue(AppRun.rows((ListView) record.findViewById(R.id.myList)).contains("PM000005 | + 12.50"));
    }

    @Test
    public void refusesACustomerWhoseBalanceIsShort() {
        // Customer 7202020 holds 5.00, less than the 12.50 charged, so the server refuses.
        enterAmount screen = AppRun.scanned("7202020");
        ((TextView) screen.findViewById(R.id.etEnterAmount)).setText("1250");
        AppRun.tap(screen.getWindow(), "btnCreateQr");
        // okTpDone is set once the server has answered; the looper is then run for 3 seconds so
        // delayed UI steps finish before the screen is checked.
        AppRun.waitFor("the server's answer", () -> screen.okTpDone);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        // The unchanged balance and the missing ref together show nothing was charged.
        assertEquals("5.00", server.first("customer", "phone", "7202020").get("balance"));
        assertNull(server.first("payment", "ref", "PM000005"));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aQrThatIsNotTheAppsOrACancelledScan() {
        homePage home = AppRun.home();
        // Text that is not in the app's QR format brings up the scan-failed alert, while a null
        // result stands for a cancelled scan and gives only a toast.
        AppRun.scan(home, "not one of ours");
        assertTrue(home.mypopup.myalertqrscanfailed.isShowing());

        AppRun.scan(home, null);
        assertEquals("You cancel the scanning", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPaymentPushShowsTheLastPaymentAndNotifies() throws Exception {
        // The gcm.n.* keys carry the notification's title and body, as RemoteMessage reads them
        // from the bundle.
        Bundle fcm = new Bundle();
        fcm.putString("from", "1234567890");
        fcm.putString("gcm.n.e", "1");
        fcm.putString("gcm.n.title", "Pocket Merchant");
        fcm.putString("gcm.n.body", "Payment received at Terminal 10000101");
        AppRun.sounds();
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(fcm));

        assertEquals("123", AppRun.file("fire.txt"));
        // The pop-up the service started is opened through a controller so closes can check its
        // receivers afterwards.
        ActivityController<custompopup_payment_received> popup = TransactionTest.opened(custompopup_payment_received.class);
        TextView title = popup.get().findViewById(R.id.tvTittle);
        // The title is filled in later from the server's last payment, PM000004 for 20.00, so the
        // test waits for text.
        AppRun.waitFor("the last payment", () -> title.getText().length() > 0);
        assertEquals("BND 20.00 has been succesfully received. Ref No. PM000004", title.getText().toString());
        TransactionTest.closes(popup);

        NotificationManager notifications = (NotificationManager) AppRun.app().getSystemService(Context.NOTIFICATION_SERVICE);
        boolean opensRecord = false, tellsBody = false;
        // Notifications are not checked by order: the test needs one carrying the body and one
        // whose tap opens paymentRecordNav.
        for (Notification n : shadowOf(notifications).getAllNotifications()) {
            tellsBody |= "Payment received at Terminal 10000101".equals(shadowOf(n).getContentText().toString());
            opensRecord |= n.contentIntent != null && shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName()
                    .equals(paymentRecordNav.class.getName());
        }
        assertTrue(tellsBody && opensRecord);
    }

    @Test
    public void aDataBroadcastNotifiesAndBootSchedulesTheAlarm() throws Exception {
        NotificationManager notifications = (NotificationManager) AppRun.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // A C2DM RECEIVE intent with a "title" extra makes the receiver post a notification with
        // that title.
        new FirebaseDataReceiver().onReceive(AppRun.app(), new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("title", "New payment"));
        assertEquals("New payment", shadowOf(shadowOf(notifications).getNotification(0)).getContentTitle().toString());

        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(AppRun.app().getPackageName());
        // The boot receiver is found through the package manager, from what the manifest declares,
        // then built and called directly.
        List<ResolveInfo> starters = AppRun.app().getPackageManager().queryBroadcastReceivers(boot, 0);
        ((BroadcastReceiver) Class.forName(starters.get(0).activityInfo.name).newInstance()).onReceive(AppRun.app(), boot);
        AlarmManager alarms = (AlarmManager) AppRun.app().getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        // Booting schedules a daily repeating alarm whose operation targets
        // NotificationEventReceiver.
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        assertEquals(NotificationEventReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void createQrWaitsForTheLimits() {
        homePage home = AppRun.home();
        // The server goes offline before the screen opens, so its payment limits never load and
        // the connection error appears.
        server.offline(true);
        AppRun.tap(home.getWindow(), "goQRPayment");
        enterAmount screen = AppRun.next(enterAmount.class);
        AppRun.waitFor("the connection error", () -> screen.mypopup.myalerterrorplaceholder != null);
        screen.etEnterAmount.setText("1250");
        AppRun.tap(screen.getWindow(), "btnCreateQr");
        AppRun.tap(screen.getWindow(), "goBillerService");
        // Without loaded limits, neither button brings up the QR dialog.
        assertFalse(screen.qrDialog.isShowing());
    }

    @Test
    public void anAmountScreenOpenedWithoutAFlagTakesPaymentsAsFromHome() {
        // Cancelling billerService returns to enterAmount with an intent lacking the flag, which
        // must still behave as if opened from home.
        AppRun.tap(AppRun.open(new Intent(AppRun.app(), billerService.class)).getWindow(), "clickCancel");
        enterAmount screen = AppRun.next(enterAmount.class);
        // pmax is filled once the limits have loaded, and btnCreateQr needs them.
        AppRun.waitFor("the payment limits", () -> screen.pmax != null);
        screen.etEnterAmount.setText("1250");
        shadowOf(screen).setCurrentFocus(screen.etEnterAmount);
        AppRun.tap(screen.getWindow(), "btnCreateQr");
        assertTrue(screen.qrDialog.isShowing());
    }

    @Test
    public void aBillerRequestThatCannotReachTheServerSaysSo() {
        enterAmount screen = AppRun.enterAmountFromHome();
        screen.etEnterAmount.setText("1250");
        AppRun.tap(screen.getWindow(), "goBillerService");
        // The customer's phone typed into the biller pop-up is sent when nextBiller leads on to
        // the confirm pop-up.
        screen.mypopup.Ptransfer.setText("7101010");
        AppRun.tap(screen.mypopup.myalertBillerRemote.getWindow(), "nextBiller");
        AppRun.waitFor("the confirm pop-up", () -> screen.mypopup.myalertconfirm != null && screen.mypopup.myalertconfirm.isShowing());
        // Going offline only now makes the confirmBiller request, not the earlier steps, the one
        // that fails.
        server.offline(true);
        AppRun.tap(screen.mypopup.myalertconfirm.getWindow(), "confirmBiller");
        failsAndSaysSo(screen);
        // A second attempt through nextBiller must fail the same way, which the earlier dismiss
        // lets the helper see.
        AppRun.tap(screen.mypopup.myalertBillerRemote.getWindow(), "nextBiller");
        failsAndSaysSo(screen);
    }

    // ---- the user's steps ----

    /** Home -> QR payment, with the limits read and an amount typed. */
    static enterAmount amountFromHome(String typed) {
        // enterAmountFromHome returns once the limits are read, so btnCreateQr can check the typed
        // amount at once.
        enterAmount screen = AppRun.enterAmountFromHome();
        ((TextView) screen.findViewById(R.id.etEnterAmount)).setText(typed);
        // the amount field has the focus (Robolectric reports none unless told)
        shadowOf(screen).setCurrentFocus(screen.findViewById(R.id.etEnterAmount));
        return screen;
    }

    /** The biller request's progress ends and the connection error shows. */
    static void failsAndSaysSo(enterAmount screen) {
        // The error pop-up is checked only after the progress dialog closes, since it appears
        // after the request ends.
        AppRun.waitFor("the progress to end", () -> !screen.pdialog.isShowing());
        assertTrue(screen.mypopup.myalerterrorplaceholder.isShowing());
        // Dismissing it lets a later call see the pop-up shown anew rather than still open.
        screen.mypopup.myalerterrorplaceholder.dismiss();
    }

    /** What the customer's app reads from a shown QR, decrypted as enterAmount encrypts it. */
    static String customerAppReads(Bitmap qr) throws Exception {
        // getPixels fills the array row by row with ARGB values, width times height of them.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // HybridBinarizer turns the luminance into black and white for QRCodeReader, whose text is
        // the Base64 ciphertext.
        String read = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec("QR_ENCRYPTION_KEY_PLACEHOLDER_32".getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(new byte[16]));
        // The Base64 text is decoded to bytes, decrypted with AES in CBC mode with PKCS5 padding,
        // and read as UTF-8.
        return new String(cipher.doFinal(Base64.getDecoder().decode(read)), StandardCharsets.UTF_8);
    }
}
