package bn.com.pocket.pocketmerchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.client.android.Intents;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.Base64;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import bn.com.pocket.pocketmerchant.paymentRecord.paymentRecordNav;
import bn.com.pocket.pocketmerchant.scan.CaptureActivityPortrait;
import wallet.WalletServer;

/**
 * Runs the app as its users do: the wallet server's replacement, the LAUNCHER activity with the
 * permissions allowed, each screen that the app starts, and waits for the server's answers.
 */
public class AppRun {
    public static WalletServer server() throws Exception {
        return WalletServer.start();
    }

    /**
     * A device that activation and the terminal choice have left as the app leaves it: the
     * phone's activation on the server and the files that oneTimePage and changeTerminal write
     * (the secret encrypted as oneTimePage encrypts it), with the phone's first terminal.
     */
    public static void signIn(WalletServer server, String phone) throws Exception {
        String secret = "7654321";
        server.add("activation|phone=" + phone + "|secret=" + secret + "|status=active");
        Map<String, String> device = server.first("device", "phone", phone);
        Map<String, String> merchant = server.first("merchant", "mid", device.get("mid"));
        Map<String, String> terminal = server.first("terminal", "mid", device.get("mid"));
        device.put("terminal", terminal.get("terminal"));
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(digest.digest("ENCRYPTION_PASSWORD_PLACEHOLDER".getBytes("UTF-8")), "AES"));
        save("suv", android.util.Base64.encodeToString(cipher.doFinal(secret.getBytes()), android.util.Base64.DEFAULT));
        save("phone", phone);
        save("mname", merchant.get("name"));
        save("mid", merchant.get("mid"));
        save("brand", merchant.get("brand"));
        save("terminal", terminal.get("terminal"));
        save("terminalname", terminal.get("desc"));
    }

    /** The server, a device signed in with the phone, and the app's permissions allowed. */
    public static WalletServer signedIn(String phone) throws Exception {
        WalletServer server = server();
        signIn(server, phone);
        allowPermissions();
        return server;
    }

    public static void save(String file, String text) {
        androidFile f = new androidFile();
        f.setPath(file);
        f.save(text);
    }

    /** The app under test. */
    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void allowPermissions() {
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.RECEIVE_BOOT_COMPLETED,
                Manifest.permission.WAKE_LOCK, Manifest.permission.INTERNET, Manifest.permission.CAMERA);
    }

    /** Starts the app's LAUNCHER activity, as the launcher does. */
    public static Activity launch() {
        return open(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
    }

    public static Activity open(Intent intent) {
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The next screen that the app has started (taken off the queue), or null. */
    public static Intent nextStarted() {
        return shadowOf(app()).getNextStartedActivity();
    }

    /** Waits for the next screen that the app starts, and opens it. */
    public static Activity next() {
        Intent[] started = new Intent[1];
        waitFor("a screen to be started", () -> (started[0] = nextStarted()) != null);
        return open(started[0]);
    }

    /** Waits for the app to start a screen of that class, passing over the others started before it. */
    public static Intent started(Class<? extends Activity> screen) {
        Intent[] found = new Intent[1];
        waitFor(screen.getSimpleName(), () -> {
            for (Intent i; found[0] == null && (i = nextStarted()) != null; ) {
                found[0] = i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName()) ? i : null;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Waits for the app to start a screen of that class, passing over the others, and opens it. */
    public static <T extends Activity> T next(Class<T> screen) {
        return screen.cast(open(started(screen)));
    }

    /** Drops the screens started so far, once the main thread's queue has run. */
    public static void drain() {
        shadowOf(Looper.getMainLooper()).idle();
        while (nextStarted() != null) {
        }
    }

    /** homePage, as a signed-in device opens it. */
    public static homePage home() {
        return (homePage) open(new Intent(app(), homePage.class));
    }

    /** Runs the main thread's queue until the condition holds, while the server answers. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("waited in vain for " + what);
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the view of the window that its layout wires to the handler (android:onClick). */
    public static void tap(Window window, String handler) {
        View view = wiredTo(window.getDecorView(), handler);
        assertNotNull("no view calls " + handler, view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view whose android:onClick names the handler, or null. */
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

    /** Gives Robolectric's media player the app's sounds, as MediaPlayer.create needs them. */
    public static void sounds() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
    }

    /** Scans on a home page: the capture screen hands back what the camera read (null: cancelled). */
    public static void scan(Activity home, String contents) {
        sounds();
        tap(home.getWindow(), "goScanQR");
        Intent capture = nextStarted();
        assertEquals(CaptureActivityPortrait.class.getName(), capture.getComponent().getClassName());
        shadowOf(home).receiveResult(capture, contents == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                contents == null ? null : new Intent().putExtra(Intents.Scan.RESULT, contents));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Home -> QR payment: enterAmount with the payment limits read. */
    public static enterAmount enterAmountFromHome() {
        tap(home().getWindow(), "goQRPayment");
        enterAmount screen = next(enterAmount.class);
        waitFor("the payment limits", () -> screen.pmax != null);
        return screen;
    }

    /** Home -> scan the customer's QR -> the amount screen for that customer. */
    public static enterAmount scanned(String customer) {
        enterAmount screen = scanned(home(), customer);
        assertEquals("****" + customer.substring(4), text(screen, R.id.tvPhone));
        waitFor("the payment limits", () -> screen.pmax != null);
        return screen;
    }

    /** Scans the customer's QR on that home page, up to the amount screen that it opens. */
    public static enterAmount scanned(Activity home, String customer) {
        scan(home, customerQr("<and>command<eq>myqr<and>phone<eq>" + customer + "<and>date<eq>"
                + WalletServer.today() + "<and>time<eq>10:15:00<and>"));
        return next(enterAmount.class);
    }

    /** Charges a customer by scanning their QR, up to the payment record that the app goes on to. */
    public static Activity payByScan(String customer, String typed) {
        enterAmount screen = scanned(customer);
        ((TextView) screen.findViewById(R.id.etEnterAmount)).setText(typed);
        tap(screen.getWindow(), "btnCreateQr");
        waitFor("Transaction Successful", () -> shown().contains("Transaction Successful"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Activity record = next(paymentRecordNav.class);
        ListView list = record.findViewById(R.id.myList);
        waitFor("the payments", () -> list.getAdapter().getCount() > 1);
        return record;
    }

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

    /** The texts of a list's row, as its adapter draws it. */
    public static String row(ListView list, int position) {
        return texts(list.getAdapter().getView(position, null, list));
    }

    /** The texts of a list's rows, a line each. */
    public static String rows(ListView list) {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.append(row(list, i)).append("\n");
        }
        return rows.toString();
    }

    /** The texts of the latest dialog ("" when none has been shown). */
    public static String shown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? "" : texts(dialog.getWindow().getDecorView());
    }

    /** The text of the screen's TextView with that id. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A file as the app reads it ("" when there is none). */
    public static String file(String name) throws Exception {
        androidFile f = new androidFile();
        f.setPath(name);
        return f.exists() ? f.read() : "";
    }

    /** The texts that a view shows, its children's included. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append(" | ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
