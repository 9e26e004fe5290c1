/*
 * Robolectric tests of requesting instalments for a customer and of viewing instalments, their
 * schedules and their retries, run against a fresh WalletServer fake for each test. The request
 * path goes from the home screen's instalment pop-up to the product list, then the request form
 * (filled by fill, with camera photos faked by photo), then the confirm pop-up, after which the
 * saved request record is checked on the server. The viewing path covers the two pager tabs of
 * MainActivity, the instDetail schedule tab, and the retry button of a failed charge, whose rows
 * are found by row. Tests steer the app by editing server records, or by going offline, between
 * steps.
 */
package bn.com.pocket.pocketmerchant;

import static bn.com.pocket.pocketmerchant.AppRun.texts;
import static bn.com.pocket.pocketmerchant.AppRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import bn.com.pocket.pocketmerchant.installment.instalmentproductList;
import bn.com.pocket.pocketmerchant.installment.newinstallmentDetail;
import bn.com.pocket.pocketmerchant.viewlist.MainActivity;
import bn.com.pocket.pocketmerchant.viewlist.instDetail;
import bn.com.pocket.pocketmerchant.viewlist.viewSchedule;
import wallet.WalletServer;

/** Jobs 13 and 14: request an instalment for a customer; view instalments, schedules and retries. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class InstalmentTest {
    /**
     * The application under test, used to build intents and to reach the package manager and the
     * external files directory.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set again by start before each test, so no records carry over between tests.
     */
    private WalletServer server;

    @Before
    public void start() throws Exception {
        server = AppRun.server();
        AppRun.allowPermissions();
        // FileProvider keeps the folders of the first test that takes a photo; each test has its own.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static field, so it is made accessible and read with a null target.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @Test
    public void requestsAnInstalmentForACustomer() throws Exception {
        // Signs in as 8111111, a merchant with instalment products, and follows the pop-up's
        // new-request button to the product list.
        Activity list = fromInstalmentPopup("8111111", "gotonewInstalment");
        assertEquals(instalmentproductList.class, list.getClass());
        ListView products = list.findViewById(R.id.myListview);
        waitFor("the products", () -> texts(products).contains("Galaxy Tab A9"));
        // The first product is the one whose id, P1001, the saved request must carry.
        shadowOf(products).performItemClick(0);
        Activity form = AppRun.next(newinstallmentDetail.class);
        // The plans load after the form opens; "6 months BND 60.00" marks that they have arrived.
        waitFor("the plans", () -> texts(form.getWindow().getDecorView()).contains("6 months BND 60.00"));
        fill(form, "25.00", "7101010");
        // The form shows the chosen date as dd/MM/yyyy, and the same text is saved as the
        // request's startdate.
        String today = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
        assertTrue(texts(form.getWindow().getDecorView()).contains(today));

        AppRun.click(form, R.id.btnNextYellow);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirm pop-up shows the customer's number with the +673 prefix.
        assertTrue(texts(confirm.getWindow().getDecorView()).contains("+673 7101010"));
        AppRun.tap(confirm.getWindow(), "confirminstalment");
        waitFor("the request", () -> AppRun.shown().contains("Requested"));
        Map<String, String> request = server.first("instalmentrequest", "userphone", "7101010");
        // The checked fields are joined into one string so that a single failure shows them all:
        // product P1001, plan PL11, deposit 25.00, the customer name and today's date.
        assertEquals("P1001 PL11 25.00 Siti Rahmah " + today, request.get("id") + " " + request.get("planid") + " "
                + request.get("deposit") + " " + request.get("cname") + " " + request.get("startdate"));
        // An empty icback would mean the back IC photo did not reach the request.
        assertFalse(request.get("icback").isEmpty());

        // Okay on the success pop-up has to lead to homePage2.
        AppRun.tap(ShadowDialog.getLatestDialog().getWindow(), "goOkay");
        AppRun.next(homePage2.class);
    }

    @Test
    public void aDepositAtOrAboveTheMonthlyAmountIsRefused() throws Exception {
        Activity form = form();
        // A deposit of 60.00 equals the six-month plan's monthly amount of 60.00, above the
        // allowed range of 1 to 60.00 shown in the hint, so Next stays hidden.
        AppRun.click(form, R.id.rbdeposit);
        ((EditText) form.findViewById(R.id.etDeposit)).setText("60.00");
        assertTrue(texts(form.getWindow().getDecorView()).contains("(Please enter valid amount BND 1 - 60.00)"));
        assertEquals(View.GONE, form.findViewById(R.id.btnNextYellow).getVisibility());
    }

    @Test
    public void aMerchantWithoutProductsSeesTheAdvert() throws Exception {
        // 8222222 has no instalment products, so the pop-up button leads to the advert screen
        // instead.
        AppRun.signIn(server, "8222222");
        homePage home = AppRun.home();
        AppRun.drain();
        AppRun.tap(home.getWindow(), "goToInstalment");
        AppRun.next(noinstalmentAdvert.class);
    }

    @Test
    public void listsActiveAndPastInstalmentsSearchesAndShowsASchedule() throws Exception {
        // Tab 0 lists active instalments and tab 1 past ones; RTO1901 must appear only in the
        // history.
        Activity main = fromInstalmentPopup("8111111", "viewList");
        assertEquals(MainActivity.class, main.getClass());
        ViewPager pager = main.findViewById(R.id.view_pager);
        ViewGroup active = (ViewGroup) tab(pager, 0).findViewById(R.id.contact_recyclerview);
        View history = tab(pager, 1);
        waitFor("the active list", () -> texts(active).contains("RTO2001") && texts(active).contains("RTO2002"));
        waitFor("the history", () -> texts(history).contains("RTO1901"));
        assertFalse(texts(active).contains("RTO1901"));

        ((EditText) tab(pager, 0).findViewById(R.id.search_bar)).setText("7303");
        waitFor("the search", () -> !texts(active).contains("RTO2001") && texts(active).contains("RTO2002"));
        // After the search, the first row is RTO2002's.
        active.getChildAt(0).findViewById(R.id.active_item_id).performClick();
        Activity detail = AppRun.next(instDetail.class);
        View page = detail.getWindow().getDecorView();
        ((TabLayout) detail.findViewById(R.id.tab_layout)).getTabAt(1).select();
        waitFor("the schedule", () -> texts(page).contains("RTO2002-2"));
        assertTrue(texts(page).contains("+673 7303030 | RTO2002"));
        // The deposit line shows the deposit and two further amounts, in that order, from the
        // seeded records.
        assertTrue(texts(page).contains("Deposit | BND 15.00 | BND 120.00 | BND 80.00"));
    }

    @Test
    public void anEmptyHistorySaysSo() throws Exception {
        // 8222222 has no past instalments, so the history tab must show its empty layout and
        // message.
        AppRun.signIn(server, "8222222");
        Activity main = AppRun.open(new Intent(app, MainActivity.class));
        ViewPager pager = main.findViewById(R.id.view_pager);
        waitFor("the empty history", () -> tab(pager, 1).findViewById(R.id.lynoinstalment).getVisibility() == View.VISIBLE);
        assertTrue(texts(tab(pager, 1)).contains("No instalment history"));
    }

    @Test
    public void aRetryFailsWhileTheBalanceIsShortAndPaysOnceItCovers() throws Exception {
        AppRun.signIn(server, "8111111");
        // The instalment record is read here and its balance is checked after the paid retry.
        Map<String, String> instalment = server.first("instalment", "ref", "RTO2001");
        View page = schedule();
        View retry = row(page, "RTO2001-2").findViewById(R.id.retryBtn);
        // With a customer balance of 50.00, the charge fails: the status becomes Failed, the
        // balance is left at 50.00, and the button returns enabled.
        retry.performClick();
        waitFor("the failed retry", () -> retry.getVisibility() == View.VISIBLE);
        assertTrue(retry.isEnabled());
        assertEquals("Failed 50.00", server.first("schedule", "ref", "RTO2001-2").get("status") + " "
                + server.first("customer", "phone", "7101010").get("balance"));

        // At 100.00 the retry pays: 100.00 − 60.00 leaves 40.00, the charge shows Paid, and the
        // instalment's balance reads 180.00.
        server.first("customer", "phone", "7101010").put("balance", "100.00");
        retry.performClick();
        View paid = row(page, "RTO2001-2").findViewById(R.id.statusgreen);
        waitFor("the paid retry", () -> paid.getVisibility() == View.VISIBLE);
        assertEquals("Paid 40.00 180.00", server.first("schedule", "ref", "RTO2001-2").get("status") + " "
                + server.first("customer", "phone", "7101010").get("balance") + " " + instalment.get("balance"));
    }

    @Test
    public void aFailedRequestLeavesTheFormToEditAndSendAgain() throws Exception {
        Activity form = form();
        // 7999999 has no wallet, so the server refuses the request and the progress dialog closes,
        // leaving the form open.
        fill(form, "25.00", "7999999");
        send(form);
        waitFor("the refusal of a phone with no wallet", () -> !ShadowDialog.getLatestDialog().isShowing());
        ((EditText) form.findViewById(R.id.etDeposit)).setText("60.00");
        // The form still validates after the refusal: 60.00 hides Next again.
        assertEquals(View.GONE, form.findViewById(R.id.btnNextYellow).getVisibility());

        ((EditText) form.findViewById(R.id.etDeposit)).setText("25.00");
        ((EditText) form.findViewById(R.id.etphoneNo)).setText("7101010");
        // Offline, the request is lost, and the form has to report it in a toast.
        server.offline(true);
        send(form);
        waitFor("the lost request", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Failed to send the request", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCommaLocaleAndKeypadSymbolsGiveAmounts() throws Exception {
        // The German locale makes the comma the decimal separator for this test.
        RuntimeEnvironment.setQualifiers("+de");
        Activity form = form();
        EditText amount = form.findViewById(R.id.etDeposit);
        // A keypad symbol is not taken as a digit; the field shows the formatted amount 0,00.
        amount.append("+");
        assertEquals("0,00", amount.getText().toString());
        // Digits fill from the right with two decimals: the 11 digits 12345678901 read as
        // 123456789,01.
        amount.setText("12345678901");
        assertEquals("123456789,01", amount.getText().toString());
        fill(form, "25,00", "7101010");
        send(form);
        waitFor("the request", () -> AppRun.shown().contains("Requested"));
        // Whatever the locale, the deposit is sent with a dot: 25,00 on screen is saved as 25.00.
        assertEquals("25.00", server.first("instalmentrequest", "userphone", "7101010").get("deposit"));
    }

    @Test
    public void aGovernmentRequestShowsItsMonthApartFromTheDate() throws Exception {
        Activity form = form();
        fill(form, "25.00", "7101010");
        ((Spinner) form.findViewById(R.id.spinnerEmployement)).setSelection(1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        AppRun.click(form, R.id.btnNextYellow);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // A government request shows no date in the confirm pop-up, only the month's name followed
        // by a space.
        assertEquals("", ((TextView) confirm.findViewById(R.id.tvDate)).getText().toString());
        assertEquals(new SimpleDateFormat("MMMM ").format(new Date()), ((TextView) confirm.findViewById(R.id.tvPaymentMonth)).getText().toString());
    }

    @Test
    public void withNoPlansTheFormStaysUsable() throws Exception {
        AppRun.signIn(server, "8111111");
        // Offline before opening, the plans fail to load; the loading layout must hide, and the
        // form must still take a customer without a deposit.
        server.offline(true);
        Activity form = AppRun.open(formIntent("P1001"));
        waitFor("the failed plans", () -> "Failed to load plans".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, form.findViewById(R.id.lyloading).getVisibility());
        fill(form, null, "7101010");
        ((EditText) form.findViewById(R.id.etDeposit)).setText("25.00");

        server.offline(false);
        // P1003 is a product with no plans, so the form's plan list comes back empty and loading
        // still has to end.
        server.add("product|mid=100001|id=P1003|product=Fan|url=|desc=|deposit=10.00|fee=5.00");
        Activity planless = AppRun.open(formIntent("P1003"));
        waitFor("the empty plan list", () -> planless.findViewById(R.id.lyloading).getVisibility() == View.GONE);
    }

    @Test
    public void aDetailWithoutADescriptionAndThePaidScheduleScreenOpen() throws Exception {
        AppRun.signIn(server, "8111111");
        // An empty desc must open the detail with an empty description rather than fail.
        server.first("instalment", "ref", "RTO2002").put("desc", "");
        assertEquals("", AppRun.text(AppRun.open(detail("RTO2002")), R.id.tvdesc));
        // RTO1901 is paid, so its schedule screen shows the second status view and hides the
        // first.
        Activity paid = AppRun.open(detail("RTO1901").setClass(app, viewSchedule.class));
        assertEquals(View.GONE, paid.findViewById(R.id.tvStatus1).getVisibility());
        assertEquals(View.VISIBLE, paid.findViewById(R.id.tvStatus2).getVisibility());
    }

    @Test
    public void aRetryThatGoesWrongCanBeTriedAgain() throws Exception {
        AppRun.signIn(server, "8111111");
        View retry = row(schedule(), "RTO2001-2").findViewById(R.id.retryBtn);
        // Three ways a retry can go wrong: the server is offline, the customer record lacks a
        // balance so the server errors, or the charge is already Paid so it is refused. After
        // each, the button must come back visible and enabled.
        server.offline(true);
        retryAgain(retry, "the lost retry");
        server.offline(false);
        server.first("customer", "phone", "7101010").remove("balance");
        retryAgain(retry, "the server's error");
        server.first("schedule", "ref", "RTO2001-2").put("status", "Paid");
        retryAgain(retry, "the refused retry");
    }

    @Test
    public void aFailedChargeShownInARowOncePaidCanBeRetried() throws Exception {
        AppRun.signIn(server, "8111111");
        // Forty more failed charges, RTO2001-10 to RTO2001-49, make the list longer than the
        // screen, so rows are reused while it scrolls.
        for (int i = 10; i < 50; i++) {
            server.add("schedule|instalment=RTO2001|ref=RTO2001-" + i + "|amount=60.00|chargedate=2026-01-05|status=Failed");
        }
        server.first("customer", "phone", "7101010").put("balance", "100.00");
        View paid = row(schedule(), "RTO2001-2");
        paid.findViewById(R.id.retryBtn).performClick();
        waitFor("the paid retry", () -> paid.findViewById(R.id.statusgreen).getVisibility() == View.VISIBLE);
        RecyclerView list = (RecyclerView) paid.getParent();
        // Forty scrolls of 100 px pass every row; any retry button that shows must be enabled, so
        // a reused row must not keep the paid row's disabled button.
        for (int step = 0; step < 40; step++) {
            list.scrollBy(0, 100);
            for (int i = 0; i < list.getChildCount(); i++) {
                View retry = list.getChildAt(i).findViewById(R.id.retryBtn);
                assertTrue(retry.getVisibility() != View.VISIBLE || retry.isEnabled());
            }
        }
    }

    @Test
    public void leavingBeforeTheRepliesIsNoCrash() throws Exception {
        AppRun.signIn(server, "8111111");
        Intent detail = detail("RTO2001");
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Throwable[] crash = new Throwable[1];
        // Exceptions on any thread are caught here instead of ending the run, and the original
        // handler is put back in finally.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        try {
            // The server answers only once both screens are gone.
            synchronized (server) {
                leave(Robolectric.buildActivity(MainActivity.class).setup());
                leave(Robolectric.buildActivity(instDetail.class, detail).setup());
            }
            // Up to 100 rounds of idling and 20 ms sleeps, about two seconds, give the late
            // replies time to arrive at the destroyed screens.
            for (int i = 0; i < 100 && crash[0] == null; i++) {
                shadowOf(android.os.Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertNull(crash[0]);
    }

    @Test
    public void anUnreadableProfileLeavesTheInstalmentScreensEmpty() throws Exception {
        AppRun.signIn(server, "8111111");
        // Puts a directory named "email" where the profile is read from, so the screens cannot
        // read it.
        androidFile email = new androidFile();
        email.setPath("email");
        email.createDir();
        Activity products = AppRun.open(new Intent(app, instalmentproductList.class));
        // Each screen must open with its loading layout hidden, and without crashing.
        assertEquals(View.GONE, products.findViewById(R.id.lyloading).getVisibility());
        Activity form = AppRun.open(formIntent("P1001"));
        assertEquals(View.GONE, form.findViewById(R.id.lyloading).getVisibility());
        AppRun.open(new Intent(app, MainActivity.class));
        AppRun.open(detail("RTO2001"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The request form for a product, as the product list opens it. */
    private Intent formIntent(String id) {
        Map<String, String> product = server.first("product", "id", id);
        // The same extras that the product list passes: the id, the product name and its
        // description.
        return new Intent(app, newinstallmentDetail.class).putExtra("id", id).putExtra("product", product.get("product"))
                .putExtra("desc", product.get("desc"));
    }

    /** A signed-in device's request form for the Galaxy Tab, with its plans. */
    private Activity form() throws Exception {
        AppRun.signIn(server, "8111111");
        Activity form = AppRun.open(formIntent("P1001"));
        // Returns only once the plans are shown, so callers can pick a deposit against them.
        waitFor("the plans", () -> texts(form.getWindow().getDecorView()).contains("6 months BND 60.00"));
        return form;
    }

    /** Fills the form as a user does: the deposit (unless null), the customer, both IC photos and today's date. */
    private void fill(Activity form, String deposit, String phone) throws Exception {
        if (deposit != null) {
            // The deposit radio button must be chosen before the deposit field is used.
            AppRun.click(form, R.id.rbdeposit);
            ((EditText) form.findViewById(R.id.etDeposit)).setText(deposit);
        }
        ((EditText) form.findViewById(R.id.etcustaname)).setText("Siti Rahmah");
        ((EditText) form.findViewById(R.id.etphoneNo)).setText(phone);
        photo(form, "selectImage1");
        photo(form, "selectImage2");
        // Opens the calendar and accepts its default date, which is today's.
        AppRun.click(form, R.id.btnCalendar);
        press(((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** Next, then Confirm on the pop-up. */
    private static void send(Activity form) {
        AppRun.click(form, R.id.btnNextYellow);
        // The confirm pop-up's button is found by its handler name.
        AppRun.tap(ShadowDialog.getLatestDialog().getWindow(), "confirminstalment");
    }

    /** The detail screen of an instalment, opened with the extras that the list passes. */
    private Intent detail(String ref) {
        Map<String, String> instalment = server.first("instalment", "ref", ref);
        // The list passes the phone with the +673 prefix, and the other extras as the instalment
        // record stores them.
        Intent intent = new Intent(app, instDetail.class).putExtra("phone", "+673 " + instalment.get("phone"));
        for (String key : new String[]{"monthly", "duration", "startdate", "status", "amount", "balance", "ref", "datetime", "fee", "deposit", "desc", "id"}) {
            intent.putExtra(key, instalment.get(key));
        }
        return intent;
    }

    /** RTO2001's detail on its schedule tab, once the failed charge's retry button is shown. */
    private View schedule() {
        Activity detail = AppRun.open(detail("RTO2001"));
        View page = detail.getWindow().getDecorView();
        ((TabLayout) detail.findViewById(R.id.tab_layout)).getTabAt(1).select();
        waitFor("the schedule", () -> texts(page).contains("RTO2001-2"));
        View retry = row(page, "RTO2001-2").findViewById(R.id.retryBtn);
        // Waits until the retry button has a size, that is, until it has been laid out, before
        // tests click it.
        waitFor("the retry button, shown", () -> retry.getWidth() > 0 && retry.getHeight() > 0);
        return page;
    }

    /** Taps retry, and waits for the button to be back and enabled. */
    private static void retryAgain(View retry, String what) {
        retry.performClick();
        // A retry that goes wrong must still end with the button shown and clickable.
        waitFor(what, () -> retry.getVisibility() == View.VISIBLE && retry.isEnabled());
    }

    /** Leaves a screen: paused, stopped and destroyed once its first layout has run. */
    private static void leave(ActivityController<?> screen) {
        // Idling first lets the first layout run, so that the screen is left only after its
        // requests have gone out.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        screen.pause().stop().destroy();
    }

    /** A signed-in device's home screen, its instalment pop-up, and the pop-up's button by handler. */
    private Activity fromInstalmentPopup(String phone, String handler) throws Exception {
        AppRun.signIn(server, phone);
        homePage home = AppRun.home();
        AppRun.drain();
        AppRun.tap(home.getWindow(), "goToInstalment");
        // The pop-up must list products; otherwise the handler's button would not lead to the
        // screen under test.
        assertFalse(texts(home.mypopup.myinstalmentPopup.getWindow().getDecorView()).contains("No instalment products"));
        AppRun.tap(home.mypopup.myinstalmentPopup.getWindow(), handler);
        // viewList opens MainActivity; the other button opens the product list.
        return AppRun.open(AppRun.started(handler.equals("viewList") ? MainActivity.class : instalmentproductList.class));
    }

    /** Takes an IC photo as the camera app would: an image written to the output URI, result OK. */
    private void photo(Activity form, String handler) throws Exception {
        // A camera app is registered for ACTION_IMAGE_CAPTURE so that the capture intent resolves.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        AppRun.tap(form.getWindow(), handler);
        // The first item of the photo pop-up starts the capture, which the form sends for a
        // result.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult capture = shadowOf(form).getNextStartedActivityForResult();
        // The form passes its FileProvider URI as the capture output; the photo has to be written
        // to the file behind it.
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The file that the app's FileProvider names external_files/...: the camera writes the photo there.
        File file = new File(app.getExternalFilesDir(null), output.getPath().replaceFirst("^/external_files/", ""));
        try (OutputStream out = new FileOutputStream(file)) {
            // An 8×8 JPEG at quality 90 stands in for the photo.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Returning RESULT_OK makes the form read the written file as the IC image.
        shadowOf(form).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());
    }

    private static void press(View view) {
        view.performClick();
        // The click's posted work runs before the caller continues.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static View tab(ViewPager pager, int position) {
        // The adapter's fragment at that position; getView returns its root view, once created.
        return ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(position).getView();
    }

    /** The list row (a direct child of a list) that shows the text. */
    private static View row(View view, String text) {
        // A depth-first search that returns the first view whose parent is a RecyclerView and
        // whose text contains the string, or null when there is none.
        if (view.getParent() instanceof androidx.recyclerview.widget.RecyclerView && texts(view).contains(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = row(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
