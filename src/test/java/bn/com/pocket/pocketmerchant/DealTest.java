/*
 * Robolectric tests for redeeming coupons, either typed as three ID parts plus a reference number
 * or scanned as a QR payload, and for the merchant's deals: the stock and sold lists, deals added
 * through a WebView form, and deals duplicated. Each test takes the WalletServer and grants
 * permissions first. The helpers sign in a phone and drive the app from homePage. submitDealForm
 * replays the WebView's form over HTTP with OkHttp, hands the reply's next URL to the screen's
 * WebViewClient and returns the screen as it reloads. The results are checked in the server's
 * coupon and deal records.
 */
package bn.com.pocket.pocketmerchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import bn.com.pocket.pocketmerchant.coupon.couponIDAct;
import bn.com.pocket.pocketmerchant.coupon.enterCouponCodeAct;
import bn.com.pocket.pocketmerchant.dealscoupon.couponconfirmationAct;
import bn.com.pocket.pocketmerchant.dealscoupon.purchasedused.purchasedUsedNavAct;
import bn.com.pocket.pocketmerchant.dealscoupon.stockrecord.stockRecordNavAct;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import wallet.WalletServer;

/** Jobs 10 and 11: coupons redeemed by ID and by scan, and the merchant's deals. */
@RunWith(RobolectricTestRunner.class)
public class DealTest {
    /**
     * Scan payload of <and>key<eq>value pairs. The first %s is the coupon, the second is the
     * reference, and %1$s repeats the coupon as the barcode, so String.format(SCANNED,
     * "ABC123XYZ", "R5001") sets both coupon and barcode to ABC123XYZ.
     */
    static final String SCANNED = "<and>command<eq>kumpul<and>coupon<eq>%s<and>ref<eq>%s<and>promono<eq>P1001"
            + "<and>productname<eq>Nasi Lemak Set<and>barcode<eq>%1$s<and>";
    WalletServer server;

    @Before
    public void setUp() throws Exception {
        server = AppRun.server();
        // Grants the runtime permissions up front, so no permission prompt stands between the home
        // screen and scanning.
        AppRun.allowPermissions();
    }

    @Test
    public void aCouponTypedByItsIdIsRedeemed() throws Exception {
        couponIDAct coupon = couponId("ABC", "123", "XYZ", "R5001");
        couponconfirmationAct confirm = (couponconfirmationAct) AppRun.next();
        String shown = AppRun.texts(confirm.getWindow().getDecorView());
        // The three typed parts are joined without separators: "ABC", "123" and "XYZ" become
        // ABC123XYZ, which is shown with the reference and product.
        assertTrue(shown, shown.contains("ABC123XYZ | R5001 | Nasi Lemak Set"));
        redeem(confirm);
        assertEquals("yes", server.first("coupon", "coupon", "ABC123XYZ").get("redeemed"));
    }

    @Test
    public void aScannedCouponIsRedeemed() throws Exception {
        couponconfirmationAct confirm = scan(String.format(SCANNED, "ABC123XYZ", "R5001"));
        ImageView barcode = confirm.findViewById(R.id.imbarcode);
        assertEquals(View.VISIBLE, barcode.getVisibility());
        // A scanned coupon's confirmation shows its barcode as a visible image with a drawable
        // set.
        assertNotNull(barcode.getDrawable());
        redeem(confirm);
        // The redeemed coupon records terminal 10000101.
        assertEquals("10000101", server.first("coupon", "coupon", "ABC123XYZ").get("terminal"));
    }

    @Test
    public void aScannedCouponWithAPartWithoutItsValueOpens() throws Exception {
        // The productname key has no <eq> value, and the confirmation must still open and show the
        // coupon and reference.
        couponconfirmationAct confirm = scan("<and>command<eq>kumpul<and>coupon<eq>ABC123XYZ<and>ref<eq>R5001<and>productname<and>");
        String shown = AppRun.texts(confirm.getWindow().getDecorView());
        assertTrue(shown, shown.contains("ABC123XYZ | R5001"));
    }

    @Test
    public void aSpentCouponIsRefusedWithTheServersMessage() throws Exception {
        // Coupon DEF456UVW is expected to be already redeemed on the server, so both the typed and
        // the scanned path end in the invalid-coupon pop-up and then homePage.
        couponIDAct coupon = couponId("DEF", "456", "UVW", "R5002");
        AppRun.waitFor("the invalid-coupon pop-up", () -> invalidCoupon() != null);
        assertTrue(AppRun.texts(invalidCoupon().getWindow().getDecorView()).contains("already been redeemed"));
        AppRun.tap(invalidCoupon().getWindow(), "clickOK");
        assertTrue(AppRun.next() instanceof homePage);

        couponconfirmationAct confirm = scan(String.format(SCANNED, "DEF456UVW", "R5002"));
        AppRun.tap(confirm.getWindow(), "clickconfirm");
        AppRun.waitFor("the invalid-coupon pop-up", () -> invalidCoupon() != null
                && AppRun.texts(invalidCoupon().getWindow().getDecorView()).contains("already been redeemed"));
        AppRun.tap(invalidCoupon().getWindow(), "clickOK");
        assertTrue(AppRun.next() instanceof homePage);
    }

    @Test
    public void aShortCouponFieldOrAnEmptyReferenceIsNotSent() throws Exception {
        // A two-letter first part is refused with a toast. With the first part fixed, an empty
        // reference gets its own toast, and no activity is started at any point.
        couponIDAct coupon = couponId("AB", "123", "XYZ", "R5001");
        assertEquals("Please enter your Coupon ID", ShadowToast.getTextOfLatestToast());
        ((EditText) coupon.findViewById(R.id.etCouponID1)).setText("ABC");
        ((EditText) coupon.findViewById(R.id.etRefNo)).setText("");
        AppRun.tap(coupon.getWindow(), "goRedeem");
        assertEquals("Please enter your Reference No", ShadowToast.getTextOfLatestToast());
        assertTrue(AppRun.nextStarted() == null);
    }

    @Test
    public void theDealsAreListedSoldAddedAndDuplicated() throws Exception {
        stockRecordNavAct stock = deals("8111111");
        ListView list = stock.findViewById(R.id.myList);
        AppRun.waitFor("the deals", () -> list.getAdapter().getCount() == 2);
        // Each stock row reads description, expiry, price, discount price and redeemed count;
        // merchant 8111111 has two deals.
        assertTrue(AppRun.rows(list), AppRun.rows(list).contains("Nasi Lemak Set | Expiry Date: 2030-12-31 | 5.00 | 3.50 | Redeemed: 1"));
        assertTrue(AppRun.rows(list).contains("Teh Tarik Twin"));

        AppRun.tap(stock.getWindow(), "goPurchasedUsed");
        purchasedUsedNavAct sold = (purchasedUsedNavAct) AppRun.next();
        ListView soldList = sold.findViewById(R.id.myList);
        AppRun.waitFor("the deals sold", () -> AppRun.rows(soldList).contains("Nasi Lemak Set"));
        // Only the deal with a redemption appears in the sold list.
        assertEquals(1, soldList.getAdapter().getCount());

        AppRun.tap(sold.getWindow(), "goStockRecord");
        stock = (stockRecordNavAct) AppRun.next();
        AppRun.tap(stock.getWindow(), "clickAddDeal");
        // Posts the add-deal form with these fields typed over the served values, then continues
        // on the reloaded stock screen.
        stock = submitDealForm(stock, Map.of("description", "Roti Canai Duo", "beforedate", "2030-09-30", "price", "4.00",
                "discountprice", "2.50", "avail", "30", "code", "RC25"));
        ListView added = stock.findViewById(R.id.myList);
        AppRun.waitFor("the added deal", () -> AppRun.rows(added).contains("Roti Canai Duo"));

        // Waits until the first row's duplicate icon has been laid out with a width before
        // clicking it.
        AppRun.waitFor("the duplicate icon, shown", () -> added.getChildCount() > 0 && added.getChildAt(0).findViewById(R.id.imgDuplicate).getWidth() > 0);
        added.getChildAt(0).findViewById(R.id.imgDuplicate).performClick();
        AppRun.tap(ShadowDialog.getLatestDialog().getWindow(), "duplicate");
        // An empty map posts the duplicate form exactly as served, so the second Nasi Lemak Set
        // record, at index 1, carries the same 3.50 discount price.
        submitDealForm(stock, Map.of());
        Map<String, String> copy = server.find("deal", "description", "Nasi Lemak Set").get(1);
        assertEquals("3.50", copy.get("discountprice"));
    }

    @Test
    public void aMerchantWithoutTheDealsServiceSeesItsAdvert() throws Exception {
        stockRecordNavAct stock = deals("8222222");
        // Merchant 8222222 has no deals service, so the stock list is hidden and the advert is
        // shown.
        AppRun.waitFor("the advert", () -> stock.findViewById(R.id.stockrecord).getVisibility() == View.GONE);
        assertTrue(AppRun.texts(stock.findViewById(R.id.dealsadvert)).contains("Deals are not enabled"));
    }

    @Test
    public void aDealWithABlankFieldIsListedInStockAndSold() throws Exception {
        // server.add takes a table name followed by pipe-separated key=value fields; this deal has
        // an empty discountprice, and the coupon ties a sale to it through promono P1003.
        server.add("deal|promono=P1003|mid=100001|description=Kopi Susu|beforedate=2030-03-31|price=2.00|discountprice=|avail=10|code=KS10");
        server.add("coupon|coupon=GHI789RST|ref=R5003|promono=P1003|phone=7101010|redeemed=no");
        stockRecordNavAct stock = deals("8111111");
        ListView list = stock.findViewById(R.id.myList);
        AppRun.waitFor("the deals", () -> AppRun.rows(list).contains("Kopi Susu"));
        AppRun.tap(stock.getWindow(), "goPurchasedUsed");
        ListView sold = AppRun.next().findViewById(R.id.myList);
        AppRun.waitFor("the deals sold", () -> AppRun.rows(sold).contains("Kopi Susu"));
    }

    @Test
    public void aListWithoutItsClosingBreakIsRead() throws Exception {
        homePage home = home("8111111");
        // With the server offline, the screen's own load gets nothing, so the list holds only what
        // panggilRadio is given.
        server.offline(true);
        AppRun.tap(home.getWindow(), "goDealsCoupon");
        stockRecordNavAct stock = (stockRecordNavAct) AppRun.next();
        // One deal record built from the named fields and passed with no trailing <br>; the sold
        // list then gets two records joined by one <br> and must show both.
        String deal = WalletServer.record(server.first("deal", "promono", "P1001"), "avail", "promono", "description", "price", "discountprice");
        stock.panggilRadio(deal);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppRun.rows(stock.findViewById(R.id.myList)).contains("Nasi Lemak Set"));
        AppRun.tap(stock.getWindow(), "goPurchasedUsed");
        purchasedUsedNavAct sold = (purchasedUsedNavAct) AppRun.next();
        sold.panggilRadio(deal + "<br>" + deal);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ((ListView) sold.findViewById(R.id.myList)).getAdapter().getCount());
    }

    @Test
    public void aDealAddedOrDuplicatedFromTheSoldListIsSaved() throws Exception {
        stockRecordNavAct stock = deals("8111111");
        ListView stocked = stock.findViewById(R.id.myList);
        AppRun.waitFor("the deals", () -> stocked.getAdapter().getCount() == 2);
        AppRun.tap(stock.getWindow(), "goPurchasedUsed");
        purchasedUsedNavAct sold = (purchasedUsedNavAct) AppRun.next();
        AppRun.tap(sold.getWindow(), "clickAddDeal");
        sold = submitDealForm(sold, Map.of("description", "Roti John", "beforedate", "2030-08-31", "price", "3.00",
                "discountprice", "2.00", "avail", "15", "code", "RJ20"));
        // A deal added from the sold list is saved with its typed discount price.
        assertEquals("2.00", server.first("deal", "description", "Roti John").get("discountprice"));

        ListView list = sold.findViewById(R.id.myList);
        AppRun.waitFor("the duplicate icon, shown", () -> list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.imgDuplicate).getWidth() > 0);
        list.getChildAt(0).findViewById(R.id.imgDuplicate).performClick();
        AppRun.tap(ShadowDialog.getLatestDialog().getWindow(), "duplicate");
        submitDealForm(sold, Map.of());
        // Duplicating from the sold list also adds a second Nasi Lemak Set record.
        assertEquals(2, server.find("deal", "description", "Nasi Lemak Set").size());
    }

    @Test
    public void aPromoCodeSentWithoutNetworkSaysSo() throws Exception {
        // Opens the promo-code screen with the coupon and reference as extras; sending code NL35
        // offline must give the network toast and leave no spinner.
        enterCouponCodeAct code = (enterCouponCodeAct) AppRun.open(new Intent(AppRun.app(), enterCouponCodeAct.class)
                .putExtra("coupon", "DEF456UVW").putExtra("ref", "R5002"));
        ((EditText) code.findViewById(R.id.etCode)).setText("NL35");
        server.offline(true);
        AppRun.tap(code.getWindow(), "goRedeem");
        AppRun.waitFor("the network error", () -> code.getString(R.string.error_internet).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(BillTest.spinning());
    }

    homePage home(String phone) throws Exception {
        AppRun.signIn(server, phone);
        return AppRun.home();
    }

    couponIDAct couponId(String one, String two, String three, String ref) throws Exception {
        // Always signs in as 8111111, fills the four fields and taps goRedeem, leaving it to the
        // caller to check what follows.
        AppRun.tap(home("8111111").getWindow(), "goCouponID");
        couponIDAct coupon = (couponIDAct) AppRun.next();
        ((EditText) coupon.findViewById(R.id.etCouponID1)).setText(one);
        ((EditText) coupon.findViewById(R.id.etCouponID2)).setText(two);
        ((EditText) coupon.findViewById(R.id.etCouponID3)).setText(three);
        ((EditText) coupon.findViewById(R.id.etRefNo)).setText(ref);
        AppRun.tap(coupon.getWindow(), "goRedeem");
        return coupon;
    }

    /** The coupon's QR scanned from home, as zxing's capture screen hands it back. */
    couponconfirmationAct scan(String contents) throws Exception {
        // Delivers the payload to homePage as the scanner's result, and the confirmation screen it
        // starts is returned.
        AppRun.scan(home("8111111"), contents);
        return (couponconfirmationAct) AppRun.next();
    }

    void redeem(couponconfirmationAct confirm) {
        AppRun.tap(confirm.getWindow(), "clickconfirm");
        // Redemption is complete when Redeemed is on screen in a showing dialog.
        AppRun.waitFor("Redeemed", () -> AppRun.shown().contains("Redeemed") && ShadowDialog.getLatestDialog().isShowing());
    }

    stockRecordNavAct deals(String phone) throws Exception {
        AppRun.tap(home(phone).getWindow(), "goDealsCoupon");
        return (stockRecordNavAct) AppRun.next();
    }

    static Dialog invalidCoupon() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns the latest dialog only if it is showing and holds tvcouponmessage, and otherwise
        // null, so that callers can poll it.
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.tvcouponmessage) != null ? dialog : null;
    }

    /**
     * The deal form that the WebView loaded, posted as the page posts it (its fields as served,
     * typed over where given); the WebViewClient then gets the page's next URL, the screen
     * shows its added-deal pop-up, and then reloads with the deals.
     */
    <T extends Activity> T submitDealForm(T screen, Map<String, String> typed) throws Exception {
        // Runs a second of timed main-looper work so that the form's layout is visible and its URL
        // has been loaded into the WebView.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        WebView web = screen.findViewById(R.id.webview);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.lywebview).getVisibility());
        String url = shadowOf(web).getLastLoadedUrl();
        OkHttpClient client = new OkHttpClient();
        // Fetches the form page from the URL the WebView loaded.
        String form = client.newCall(new Request.Builder().url(url).build()).execute().body().string();
        FormBody.Builder post = new FormBody.Builder();
        // Collects each name="…" value="…" pair in page order and posts the typed value for a
        // matching name, or else the served one. Typed keys with no matching field are dropped.
        Matcher field = Pattern.compile("name=\"(\\w+)\" value=\"([^\"]*)\"").matcher(form);
        while (field.find()) {
            post.add(field.group(1), typed.getOrDefault(field.group(1), field.group(2)));
        }
        // The base keeps the URL up to and including its last slash; newpromo.php is posted to
        // that same directory.
        String action = url.substring(0, url.lastIndexOf('/') + 1);
        String page = client.newCall(new Request.Builder().url(action + "newpromo.php").post(post.build()).build()).execute().body().string();
        // The reply names its next page as url= followed by a quote, with word characters and dots
        // only; a reply without it fails with the page as the message.
        Matcher next = Pattern.compile("url=([\\w.]+)\"").matcher(page);
        assertTrue(page, next.find());
        // Handing that URL to the screen's WebViewClient plays the part of the page navigating.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, action + next.group(1));
        shadowOf(Looper.getMainLooper()).idle();
        // The added-deal pop-up must be up while the screen is still running.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(screen.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The reload may be timed on a thread's own looper, set up after the clock moved on.
        Intent[] reload = new Intent[1];
        // Each poll moves the clock on by 100 ms until an activity start is seen; the one-element
        // array lets the lambda keep the intent it found.
        AppRun.waitFor("the reload", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return (reload[0] = AppRun.nextStarted()) != null;
        });
        // Opens the reload and casts it to the caller's screen class, so the method returns the
        // same type it was given.
        return (T) screen.getClass().cast(AppRun.open(reload[0]));
    }
}
