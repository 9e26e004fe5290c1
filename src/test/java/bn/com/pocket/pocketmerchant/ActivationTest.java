/*
 * Drives each case through the real screens with AppRun and a WalletServer, then checks both the
 * files the app writes and the server's records. Most tests start from the LAUNCHER, either from
 * scratch through activate or with the files that signIn prepares. The helpers at the end collect
 * the screens started and confirm the final terminal choice.
 */
package bn.com.pocket.pocketmerchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import wallet.WalletServer;

/** Jobs 1 to 3: start-up, activation by SMS code, and the choice of the active terminal. */
@RunWith(RobolectricTestRunner.class)
public class ActivationTest {

    @Test
    public void activatesFromStartAndTakesTheOnlyTerminal() throws Exception {
        WalletServer server = AppRun.server();
        Activity otp = activate(server, "8222222");
        // Only the digits of the SMS text are kept, so the code is typed whatever words surround
        // it.
        type(otp, R.id.pv, server.smsTo("8222222").replaceAll("\\D", ""));
        AppRun.click(otp, R.id.btnVerify);
        AppRun.waitFor("the Activated pop-up", () -> AppRun.shown().contains("Activated"));
        assertTrue(AppRun.file("suv").length() > 0);
        // The stored file must not hold the secret as plain text.
        assertFalse(AppRun.file("suv").contains(server.secret("8222222")));
        AppRun.next(changeTerminal.class);
        chosen(server, "8222222", "Teh Tarik Corner|10000201|100002|Main Counter|tehtarik");
    }

    @Test
    public void wrongCodeLeavesTheDeviceUnactivated() throws Exception {
        WalletServer server = AppRun.server();
        Activity otp = activate(server, "8111111");
        String code = server.smsTo("8111111").replaceAll("\\D", "");
        // Keeps the first five digits and adds one to the last, wrapping at ten, so 482719 becomes
        // 482710: always wrong and still six digits.
        type(otp, R.id.pv, code.substring(0, 5) + (char) ('0' + (code.charAt(5) - '0' + 1) % 10));
        AppRun.click(otp, R.id.btnVerify);
        AppRun.waitFor("the toast", () -> "Please enter a valid verification code".equals(ShadowToast.getTextOfLatestToast()));
        // Nothing is saved on either side: there is no suv file and no activation record on the
        // server.
        assertEquals("", AppRun.file("suv"));
        assertNull(server.secret("8111111"));
    }

    @Test
    public void nextStartChecksTheDeviceThenOneOfTwoTerminalsIsChosen() throws Exception {
        WalletServer server = AppRun.server();
        // signIn leaves the files and server rows that a finished activation would, so start-up
        // goes straight to the device check.
        AppRun.signIn(server, "8111111");
        AppRun.allowPermissions();
        AppRun.launch();
        Activity change = AppRun.next(changeTerminal.class);
        // The device check leaves the server's base address in the switch file.
        assertEquals("https://www.wallet-main.example/wallet/", AppRun.file("switch"));
        Spinner spinner = change.findViewById(R.id.spinner);
        AppRun.waitFor("the terminal list", () -> !change.findViewById(R.id.lyloading).isShown());
        spinner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals("Front Counter", spinner.getAdapter().getItem(0));
        assertEquals("Back Counter", spinner.getAdapter().getItem(1));
        spinner.setSelection(1);
        // Selecting the second item must show its name before the choice is confirmed.
        AppRun.waitFor("the choice", () -> "Back Counter".equals(AppRun.text(change, R.id.tvshowterminal)));
        AppRun.click(change, R.id.btnconfirmylw);
        chosen(server, "8111111", "Kedai Aminah|10000102|100001|Back Counter|kedaiaminah");
    }

    @Test
    public void phoneWithoutTerminalIsOfferedContactUs() throws Exception {
        WalletServer server = AppRun.server();
        Activity otp = activate(server, "8333333");
        type(otp, R.id.pv, server.smsTo("8333333").replaceAll("\\D", ""));
        AppRun.click(otp, R.id.btnVerify);
        Activity change = AppRun.next(changeTerminal.class);
        // With no terminal for the phone, the contact button takes the place of the spinner.
        AppRun.waitFor("contact us", () -> change.findViewById(R.id.btncontactus).isShown());
        assertFalse(change.findViewById(R.id.spinner).isShown());
        AppRun.click(change, R.id.btncontactus);
        AppRun.next(contactUsNav.class);
    }

    @Test
    public void startUpStopsWhereTheActivationIsRevokedOrTheServiceClosed() throws Exception {
        WalletServer server = AppRun.server();
        AppRun.signIn(server, "8111111");
        AppRun.allowPermissions();
        server.first("activation", "phone", "8111111").put("status", "revoked");
        AppRun.launch();
        // startedWithin waits the whole 2.5 s, so a second screen started late in that window
        // would also fail this.
        assertEquals("[activationPage]", startedWithin(2500).toString());

        server.first("activation", "phone", "8111111").put("status", "active");
        server.first("service").put("status", "closed");
        AppRun.launch();
        // A closed service starts no screen at all and shows a dialog instead.
        assertEquals("[]", startedWithin(2500).toString());
        assertTrue(AppRun.shown().contains("Service Unavailable"));
    }

    @Test
    public void withoutASecretEachScreenOpensActivationOnceAndNothingElse() throws Exception {
        AppRun.server();
        AppRun.allowPermissions();
        AppRun.launch();
        assertEquals("[activationPage]", startedWithin(2500).toString());
        // Each screen that needs a secret must send the user to activation, and the screen's name
        // labels the failing assertion.
        for (Class<?> screen : new Class<?>[]{homePage.class, homePage2.class, homePageNav.class, changeTerminal.class, confirmTerminal.class}) {
            AppRun.open(new Intent(AppRun.app(), screen));
            assertEquals(screen.getSimpleName(), "[activationPage]", startedWithin(2500).toString());
        }
    }

    @Test
    public void aPhoneThatTheProfileCannotKeepIsRefused() throws Exception {
        AppRun.server();
        AppRun.allowPermissions();
        Activity page = AppRun.open(new Intent(AppRun.app(), activationPage.class));
        type(page, R.id.etName, "Aminah");
        // Empty, with a country code, with a space, too long and with a leading zero: each of
        // these forms is refused.
        for (String phone : new String[]{"", "+6738222222", "822 2222", "82222223333", "08222222"}) {
            type(page, R.id.etphoneNo, phone);
            AppRun.tap(page.getWindow(), "activateNow");
            assertEquals(phone, "Please enter your phone number", ShadowToast.getTextOfLatestToast());
            assertNull(phone, AppRun.nextStarted());
        }
        // Five toasts for five taps, so each refusal shows exactly one.
        assertEquals(5, ShadowToast.shownToastCount());
        type(page, R.id.etphoneNo, "8222222");
        AppRun.tap(page.getWindow(), "activateNow");
        AppRun.next(oneTimePage.class);
    }

    @Test
    public void aTerminalListThatFailsIsToldAndOverwritesNoTerminal() throws Exception {
        WalletServer server = AppRun.signedIn("8222222");
        // In the first failure the request cannot reach the server at all.
        server.offline(true);
        Activity change = AppRun.open(new Intent(AppRun.app(), changeTerminal.class));
        AppRun.waitFor("the error", () -> ShadowToast.shownToastCount() == 1);
        assertFalse(change.findViewById(R.id.lyloading).isShown());

        server.offline(false);
        // without its device record the server fails on terminallist.php with an error status
        server.table("device").remove(server.first("device", "phone", "8222222"));
        change = AppRun.open(new Intent(AppRun.app(), changeTerminal.class));
        AppRun.open(new Intent(AppRun.app(), confirmTerminal.class));
        // Neither screen may move on after the failure.
        assertEquals("[]", startedWithin(2500).toString());
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(change.findViewById(R.id.lyloading).isShown());
        // The terminal files still hold what signIn wrote, so a failed list leaves the earlier
        // choice in place.
        assertEquals("10000201|100002|Main Counter", AppRun.file("terminal") + "|" + AppRun.file("mid") + "|" + AppRun.file("terminalname"));
    }

    /** From the LAUNCHER on a device with no suv to oneTimePage, once the server has sent the code. */
    private static Activity activate(WalletServer server, String phone) {
        AppRun.allowPermissions();
        AppRun.launch();
        Activity page = AppRun.next(activationPage.class);
        type(page, R.id.etphoneNo, phone);
        type(page, R.id.etName, "Aminah");
        AppRun.tap(page.getWindow(), "activateNow");
        Activity otp = AppRun.next(oneTimePage.class);
        // The SMS may arrive after oneTimePage opens, so the test polls until the server holds it.
        AppRun.waitFor("the SMS", () -> server.smsTo(phone) != null);
        return otp;
    }

    /** Home opens with the terminal chosen: the files hold "mname|terminal|mid|terminalname|brand", and the server has it. */
    private static void chosen(WalletServer server, String phone, String files) throws Exception {
        // This passes over any screens started before homePage.
        AppRun.started(homePage.class);
        assertEquals(files, AppRun.file("mname") + "|" + AppRun.file("terminal") + "|" + AppRun.file("mid") + "|" + AppRun.file("terminalname") + "|" + AppRun.file("brand"));
        String terminal = files.split("\\|")[1];
        // The server may record the terminal after home has opened, so this polls the device row.
        AppRun.waitFor("setterm", () -> terminal.equals(server.first("device", "phone", phone).get("terminal")));
    }

    /**
     * Unlike the other waits, this one runs for the full window and returns every screen started
     * in it, in order, by simple class name; millis must stay under waitFor's 15 s limit or the
     * wait fails.
     */
    private static List<String> startedWithin(long millis) {
        List<String> started = new ArrayList<>();
        long end = System.currentTimeMillis() + millis;
        AppRun.waitFor("the time", () -> {
            // The queue is drained on each pass, so screens started late in the window are still
            // counted.
            for (Intent i; (i = AppRun.nextStarted()) != null; ) {
                started.add(i.getComponent().getShortClassName().replaceFirst(".*\\.", ""));
            }
            return System.currentTimeMillis() > end;
        });
        return started;
    }

    /**
     * setText fires the view's text watchers as typing does, so pinview's listener hears it.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}
