package bn.com.pocket.pocketmerchant;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.security.MessageDigest;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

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

    public static void save(String file, String text) {
        androidFile f = new androidFile();
        f.setPath(file);
        f.save(text);
    }

    public static void allowPermissions() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.RECEIVE_BOOT_COMPLETED,
                Manifest.permission.WAKE_LOCK, Manifest.permission.INTERNET, Manifest.permission.CAMERA);
    }

    /** Starts the app's LAUNCHER activity, as the launcher does. */
    public static Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return open(intent);
    }

    public static Activity open(Intent intent) {
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for the next screen that the app starts, and opens it. */
    public static Activity next() {
        Intent[] started = new Intent[1];
        waitFor("a screen to be started", () -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return open(started[0]);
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
