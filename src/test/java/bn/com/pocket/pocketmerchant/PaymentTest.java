package bn.com.pocket.pocketmerchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import bn.com.pocket.pocketmerchant.firebase.FirebaseDataReceiver;
import bn.com.pocket.pocketmerchant.firebase.MyFirebaseMessagingService;
import bn.com.pocket.pocketmerchant.firebase.NotificationEventReceiver;
import bn.com.pocket.pocketmerchant.paymentRecord.paymentRecordNav;
import bn.com.pocket.pocketmerchant.scan.CaptureActivityPortrait;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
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
        server = AppRun.server();
        AppRun.signIn(server, "8111111");
        AppRun.allowPermissions();
        // the device's sounds, as its media player would find them
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
    }

    @Test
    public void showsTheQrOfAnAmount() throws Exception {
        enterAmount screen = amountFromHome("1250");
        tap(screen, "btnCreateQr");

        Dialog qr = ShadowDialog.getLatestDialog();
        assertTrue(qr.isShowing());
        assertEquals("12.50", ((TextView) qr.findViewById(R.id.tvAmount)).getText().toString());
        Bitmap shown = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.imQR)).getDrawable()).getBitmap();
        assertEquals("<and>command<eq>payfix<and>brand<eq>kedaiaminah<and>terminal<eq>10000101<and>mid<eq>100001<and>amount<eq>12.50<and>",
                customerAppReads(shown));
    }

    @Test
    public void anAmountOutsideTheLimitsMakesNoQr() {
        enterAmount screen = amountFromHome("60000");
        tap(screen, "btnCreateQr");

        assertEquals("(Amount BND 1.0 and 500.0)", ((TextView) screen.findViewById(R.id.tvmsgerror)).getText().toString());
        assertFalse(screen.findViewById(R.id.btnCreateQr).isEnabled());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void chargesAScannedCustomer() throws Exception {
        Activity record = payByScan("7101010", "1250");

        assertEquals("37.50", server.first("customer", "phone", "7101010").get("balance"));
        Map<String, String> payment = server.first("payment", "ref", "PM000005");
        assertEquals("100001 10000101 7101010 12.50 paid", payment.get("mid") + " " + payment.get("terminal") + " "
                + payment.get("phone") + " " + payment.get("amount") + " " + payment.get("status"));
        assertTrue(rows((ListView) record.findViewById(R.id.myList)).contains("PM000005 | + 12.50"));
    }

    @Test
    public void refusesACustomerWhoseBalanceIsShort() {
        enterAmount screen = scanned("7202020");
        ((TextView) screen.findViewById(R.id.etEnterAmount)).setText("1250");
        tap(screen, "btnCreateQr");
        AppRun.waitFor("the server's answer", () -> screen.okTpDone);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertEquals("5.00", server.first("customer", "phone", "7202020").get("balance"));
        assertNull(server.first("payment", "ref", "PM000005"));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aQrThatIsNotTheAppsOrACancelledScan() {
        homePage home = home();
        scan(home, Activity.RESULT_OK, "not one of ours");
        assertTrue(home.mypopup.myalertqrscanfailed.isShowing());

        scan(home, Activity.RESULT_CANCELED, null);
        assertEquals("You cancel the scanning", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPaymentPushShowsTheLastPaymentAndNotifies() throws Exception {
        Bundle fcm = new Bundle();
        fcm.putString("from", "1234567890");
        fcm.putString("gcm.n.e", "1");
        fcm.putString("gcm.n.title", "Pocket Merchant");
        fcm.putString("gcm.n.body", "Payment received at Terminal 10000101");
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(fcm));

        androidFile fire = new androidFile();
        fire.setPath("fire.txt");
        assertEquals("123", fire.read());
        Activity popup = opened(custompopup_payment_received.class);
        TextView title = popup.findViewById(R.id.tvTittle);
        AppRun.waitFor("the last payment", () -> title.getText().length() > 0);
        assertEquals("BND 20.00 has been succesfully received. Ref No. PM000004", title.getText().toString());

        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        boolean opensRecord = false, tellsBody = false;
        for (Notification n : shadowOf(notifications).getAllNotifications()) {
            tellsBody |= "Payment received at Terminal 10000101".equals(shadowOf(n).getContentText().toString());
            opensRecord |= n.contentIntent != null && shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName()
                    .equals(paymentRecordNav.class.getName());
        }
        assertTrue(tellsBody && opensRecord);
    }

    @Test
    public void aDataBroadcastNotifiesAndBootSchedulesTheAlarm() throws Exception {
        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        new FirebaseDataReceiver().onReceive(app(), new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("title", "New payment"));
        assertEquals("New payment", shadowOf(shadowOf(notifications).getNotification(0)).getContentTitle().toString());

        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app().getPackageName());
        List<ResolveInfo> starters = app().getPackageManager().queryBroadcastReceivers(boot, 0);
        ((BroadcastReceiver) Class.forName(starters.get(0).activityInfo.name).newInstance()).onReceive(app(), boot);
        AlarmManager alarms = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        assertEquals(NotificationEventReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    // ---- the user's steps ----

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static homePage home() {
        return (homePage) AppRun.open(new Intent(app(), homePage.class));
    }

    /** Home -> QR payment, with the limits read and an amount typed. */
    static enterAmount amountFromHome(String typed) {
        tap(home(), "goQRPayment");
        enterAmount screen = (enterAmount) opened(enterAmount.class);
        AppRun.waitFor("the payment limits", () -> screen.pmax != null);
        ((TextView) screen.findViewById(R.id.etEnterAmount)).setText(typed);
        // the amount field has the focus (Robolectric reports none unless told)
        shadowOf(screen).setCurrentFocus(screen.findViewById(R.id.etEnterAmount));
        return screen;
    }

    /** Home -> scan the customer's QR -> the amount screen for that customer. */
    static enterAmount scanned(String customer) {
        scan(home(), Activity.RESULT_OK, customerQr("<and>command<eq>myqr<and>phone<eq>" + customer + "<and>date<eq>"
                + WalletServer.today() + "<and>time<eq>10:15:00<and>"));
        enterAmount screen = (enterAmount) opened(enterAmount.class);
        assertEquals("****" + customer.substring(4), ((TextView) screen.findViewById(R.id.tvPhone)).getText().toString());
        AppRun.waitFor("the payment limits", () -> screen.pmax != null);
        return screen;
    }

    /** Charges a customer by scanning their QR, up to the payment record that the app goes on to. */
    static Activity payByScan(String customer, String typed) {
        enterAmount screen = scanned(customer);
        ((TextView) screen.findViewById(R.id.etEnterAmount)).setText(typed);
        tap(screen, "btnCreateQr");
        AppRun.waitFor("Transaction Successful", () -> ShadowDialog.getLatestDialog() != null
                && AppRun.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Transaction Successful"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Activity record = opened(paymentRecordNav.class);
        ListView list = record.findViewById(R.id.myList);
        AppRun.waitFor("the payments", () -> list.getAdapter().getCount() > 1);
        return record;
    }

    /** The scanner, started as the app starts it, hands back what the camera read (null: cancelled). */
    static void scan(homePage home, int resultCode, String contents) {
        tap(home, "goScanQR");
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(CaptureActivityPortrait.class.getName(), started.intent.getComponent().getClassName());
        shadowOf(home).receiveResult(started.intent, resultCode, contents == null ? null : new Intent().putExtra("SCAN_RESULT", contents));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the next screen of the given class that the app has started, passing over the others. */
    static Activity opened(Class<? extends Activity> screen) {
        Intent[] found = new Intent[1];
        AppRun.waitFor(screen.getSimpleName(), () -> {
            for (Intent next; (next = shadowOf(app()).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return AppRun.open(found[0]);
    }

    /** Taps the view of the screen that its layout wires to the handler. */
    static void tap(Activity activity, String handler) {
        tap(activity.getWindow().getDecorView(), handler);
    }

    static void tap(View root, String handler) {
        View view = wiredTo(root, handler);
        assertNotNull("a view wired to " + handler, view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View wiredTo(View view, String handler) {
        View.OnClickListener listener = shadowOf(view).getOnClickListener();
        if (listener != null && listener.getClass().getSimpleName().equals("DeclaredOnClickListener")) {
            try {
                Field name = listener.getClass().getDeclaredField("mMethodName");
                name.setAccessible(true);
                if (handler.equals(name.get(listener))) {
                    return view;
                }
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = wiredTo(((ViewGroup) view).getChildAt(i), handler);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The rows of a payment list as paymentRecordAdapter draws them. */
    static String rows(ListView list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.append(AppRun.texts(list.getAdapter().getView(i, null, list))).append("\n");
        }
        return out.toString();
    }

    // ---- the customer's app ----

    /** A customer's QR, encrypted as homePage decrypts it. */
    static String customerQr(String text) {
        try {
            byte[] plain = text.getBytes(StandardCharsets.UTF_8);
            byte[] padded = new byte[(plain.length + 15) / 16 * 16];
            java.util.Arrays.fill(padded, (byte) ' ');
            System.arraycopy(plain, 0, padded, 0, plain.length);
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("YOUR_32_BYTE_AES_KEY_PLACEHOLDER".getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(new byte[16]));
            return Base64.getEncoder().encodeToString(cipher.doFinal(padded));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** What the customer's app reads from a shown QR, decrypted as enterAmount encrypts it. */
    static String customerAppReads(Bitmap qr) throws Exception {
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String read = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec("QR_ENCRYPTION_KEY_PLACEHOLDER_32".getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(new byte[16]));
        return new String(cipher.doFinal(Base64.getDecoder().decode(read)), StandardCharsets.UTF_8);
    }
}
