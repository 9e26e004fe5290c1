/*
 * Fetches the purchased and used deal records for this merchant's mid and terminal over HTTP, then
 * hands the reply text back to itself through an in-app broadcast. The receiver parses that text
 * twice: into parallel arrays for the list adapter, and into the benda table. A row button or the
 * add-deal button loads a promo page into the WebView, with a JavaScript bridge and file-chooser
 * support. onCreate registers the receiver with buatRadio before merchantsaleWebcall sends the
 * request. The navigation handlers finish this activity before starting the next one and turn off
 * the transition animation.
 */
package bn.com.pocket.pocketmerchant.dealscoupon.purchasedused;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import bn.com.pocket.pocketmerchant.FileSystem;
import bn.com.pocket.pocketmerchant.R;
import bn.com.pocket.pocketmerchant.dealscoupon.stockrecord.stockRecordNavAct;
import bn.com.pocket.pocketmerchant.generalclass.custompopup;
import bn.com.pocket.pocketmerchant.homePage;
import bn.com.pocket.pocketmerchant.profileClass;

import java.io.BufferedReader;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Implements the adapter's button listener, so a row button calls onButtonClickListner with that
 * row's promo number.
 */
public class purchasedUsedNavAct extends AppCompatActivity implements purchasedUsedAdapter.customButtonListener {

    /**
     * Request code passed with the picker intent from onShowFileChooser; onActivityResult checks
     * for it on Lollipop and later.
     */
    public static final int REQUEST_SELECT_FILE = 100;
    Boolean okTpDone = false;
    Toolbar toolbar;
    WebView mywebview1;
    /**
     * myPromono is filled from benda by the item click listener in listClick; myPromono1 is filled
     * by onButtonClickListner and goes into the duplicate page address and myWebDuplicate's match.
     */
    String myPromono, myPromono1;
    public String auth;
    LinearLayout lytopSettings, stockrecord, dealsadvert;
    purchasedUsedAdapter myPurchasedUsedAdapter;
    ListView myPurchasedUsedListview;
    BroadcastReceiver myOldRadio;
    /**
     * One row per "<br>" piece of the reply; columns 1 to 7 hold avail, mid, promono,
     * descriptions, beforedate, price and discountprice, and column 0 and columns 8 to 99 are
     * never written.
     */
    String[][] benda;
    ImageView imgDuplicate;
    TextView tvversionname, nav_name, toolbartittle;
    LinearLayout lywebview;

    String terminal;
    custompopup mypopup;
    FileSystem myFileSystem;
    String mid;
    /**
     * Parallel arrays: index i of each array describes the same record, and preparePurchasedList
     * replaces them all on every reply.
     */
    String[] productAvailArray, productPromoNoArray, productDescriptionsArray, productBeforeDateArray, productPriceArray, productDiscountPriceArray, RedeemedArray;
    ProgressDialog pdialog;
    purchasedUsedSplitClass myPurchasedUsedSplitClass;
    LinearLayout lyloading, lyDuplicate;
    profileClass myProfile;
    /**
     * Gets "discoverM" only when the one-second timer in duplicate or clickAddDeal ends; both
     * WebView clients test it before reloading the promo page address.
     */
    String flag;
    public String hint;
    /**
     * Single-Uri callback kept by the openFileChooser forms and answered in onActivityResult under
     * FILECHOOSER_RESULTCODE.
     */
    private ValueCallback<Uri> mUploadMessage;
    private final static int FILECHOOSER_RESULTCODE = 1;
    /**
     * Multi-Uri callback from onShowFileChooser, kept until onActivityResult answers it and sets
     * it back to null.
     */
    public ValueCallback<Uri[]> uploadMessage;
    public String tiketNo;
    RelativeLayout rlPurchasedActivity;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // On Lollipop and later only REQUEST_SELECT_FILE is handled, and other codes return
        // quietly; the toast appears only below Lollipop for a code other than
        // FILECHOOSER_RESULTCODE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (requestCode == REQUEST_SELECT_FILE) {
                if (uploadMessage == null)
                    return;
                // parseResult turns the result code and intent into a Uri array, or null on
                // cancel; clearing the field afterwards lets the page open the chooser again.
                uploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
                uploadMessage = null;
            }
        } else if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null == mUploadMessage)
                return;
            // A cancel or a missing intent sends null, which tells the page that no file was
            // picked.
            Uri result = (data == null || resultCode != RESULT_OK) ? null : data.getData();
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        } else
            Toast.makeText(getApplicationContext(), "Failed to Upload Image", Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchased_used_nav);

        myPurchasedUsedListview = findViewById(R.id.myList);
        myPurchasedUsedSplitClass = new purchasedUsedSplitClass();
        stockrecord = findViewById(R.id.stockrecord);
        dealsadvert = findViewById(R.id.dealsadvert);
        imgDuplicate = findViewById(R.id.imgDuplicate);

        // Must run before any code touches lywebview, mywebview1, lyloading, lyDuplicate or
        // toolbartittle.
        holderdeclaration();
        myPurchasedUsedAdapter = new purchasedUsedAdapter(getApplicationContext());
        // The listener is set before the adapter is attached, so the adapter already has this
        // activity when it draws row buttons.
        myPurchasedUsedAdapter.setCustomButtonListner(this);
        myPurchasedUsedListview.setAdapter(myPurchasedUsedAdapter);
        mypopup=new custompopup(this);

        myFileSystem = new FileSystem();
        // mid and terminal from FileSystem go into the list request and both promo page addresses.
        mid = myFileSystem.getMid();
        terminal = myFileSystem.getTerminalNo();



        // If profileClass throws IOException, myProfile stays null and only the stack trace is
        // printed; duplicate, clickAddDeal and both WebView clients read myPhone from it.
        try {
            myProfile = new profileClass();
        } catch (IOException e) {
            e.printStackTrace();
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        toolbar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(), R.color.textColor));
        setSupportActionBar(toolbar);

        // Enable the Up button
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Toolbar Drawer Back Button Arrow
        Drawable drawable = getResources().getDrawable(R.drawable.ic_arrow_backp);
        // SRC_ATOP paints textColor only where the arrow drawable has pixels, so the arrow keeps
        // its shape and only its color changes.
        drawable.setColorFilter(getResources().getColor(R.color.textColor), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(drawable);

        // The receiver is registered before the request goes out, so even a quick reply's
        // broadcast has somewhere to land.
        buatRadio();
        merchantsaleWebcall();

        // The dialog is built but never shown here; the receiver and onFailure dismiss it once the
        // request ends.
        pdialog = new ProgressDialog(this);
        pdialog.setTitle("Loading");
        pdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pdialog.setCancelable(false);
        pdialog.dismiss();
    }

    /**
     * HIDE_NOT_ALWAYS leaves the keyboard up if the user forced it open.
     */
    protected void hideKeyboard(View view) {
        InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        in.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Looks up the views that the WebView flows and their timers show and hide.
     */
    public void holderdeclaration() {
        lywebview = findViewById(R.id.lywebview);
        mywebview1 = findViewById(R.id.webview);
        lyloading = findViewById(R.id.lyloading);
        lyDuplicate = findViewById(R.id.lyDuplicate);
        toolbartittle = findViewById(R.id.toolbartittle);

    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        }
    }

    /**
     * A new OkHttpClient sends one GET with mid and terminal as query values; both callbacks run
     * on an OkHttp worker thread, not the main thread.
     */
    public void merchantsaleWebcall() {

        String url = "https://merchant.example/deals/merchantsale.php?mid=" + mid + "&terminal=" + terminal;

        OkHttpClient client = new OkHttpClient();
        System.out.println("=== merchantsaleWebcall = " + url);

        Request request = new Request.Builder().url(url).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println("call error = " + e.getMessage());
                // onFailure runs off the main thread, so the dialog is dismissed through
                // runOnUiThread.
                purchasedUsedNavAct.this.runOnUiThread(new Runnable() {
                    public void run() {
                        pdialog.dismiss();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body text travels as a broadcast instead of touching views from this worker
                // thread; the receiver's onReceive runs on the main thread. An IOException from
                // reading the body leaves this method before anything is broadcast.
                panggilRadio(responseText(response));
            }
        });
    }

    /**
     * Reads the body line by line and joins the lines with no separator, so "a\nb" becomes "ab";
     * records are told apart only by their "<br>" markers. It also sets okTpDone to true.
     */
    public String responseText(Response response) throws IOException {

        BufferedReader reader;
        StringBuilder sb = new StringBuilder();
        okTpDone = true;

        System.out.println("Response Report = " + response.toString());
        reader = new BufferedReader(response.body().charStream());
        System.out.println("debug007 onResponse");

        String line = reader.readLine();
        while (line != null) {
            sb.append(line);
            line = reader.readLine();
        }
        System.out.println("responseText = " + sb.toString());
        return sb.toString();
    }

    public void panggilRadio(String pl_in) {
        System.out.println("=== calling radio: " + pl_in);
        // ACTION_MAIN, limited to this package by setPackage, carries the text in extra "z", which
        // is the key buatRadio's receiver reads.
        sendBroadcast(new Intent(Intent.ACTION_MAIN).setPackage(getPackageName()).putExtra("z", pl_in));
    }

    public void buatRadio() {
        // The receiver gets each reply text sent by panggilRadio; it registers for ACTION_MAIN.
        myOldRadio = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                System.out.println("=== radio wakeup ");
                Bundle myb = new Bundle();
                myb = intent.getExtras();
                // getExtras and getString are used without null checks, so the broadcast must
                // carry extra "z".
                String s = myb.getString("z").toString();
                pdialog.dismiss();

                // Text with at least one "<br>" is taken as the record list; both parsers read the
                // same text, so adapter row i and benda row i describe the same record.
                if (s.contains("<br>")) {
                    preparePurchasedList(s);
                    merchantSaleList(s);
                } else {
                    purchasedUsedNavAct.this.runOnUiThread(new Runnable() {
                        public void run() {
                            pdialog.dismiss();
                        }
                    });
                    // A reply with no records stops the listening: once unregistered, later
                    // broadcasts from panggilRadio no longer reach this activity.
                    unregisterReceiver(myOldRadio);
                }
            }
        };
        IntentFilter radioFilter = new IntentFilter(Intent.ACTION_MAIN);
        // RECEIVER_NOT_EXPORTED means only broadcasts sent from inside this app are delivered.
        ContextCompat.registerReceiver(this, myOldRadio, radioFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Fills seven parallel arrays, one slot per record. The one shared purchasedUsedSplitClass
     * instance is reused for every line, so its fields are copied out right after each setInput
     * call, before the next line replaces them.
     */
    public void preparePurchasedList(String pl_in) {

        System.out.println("=== prepareProductsDetailsList from: " + pl_in);
        // Without a limit, split drops trailing empty strings, so the "<br>"-terminated example
        // gives 2 records here. benda has a row for each of them, so adapter row i and benda[i]
        // describe the same record.
        String[] myDataSummary = pl_in.split("<br>");
        Integer x = 0;
        Integer longeur = myDataSummary.length;

        // Each array is sized to the record count, so index x stays in range for every line of the
        // loop.
        productAvailArray = new String[longeur];
        productPromoNoArray = new String[longeur];
        productDescriptionsArray = new String[longeur];
        productPriceArray = new String[longeur];
        productDiscountPriceArray = new String[longeur];
        productBeforeDateArray = new String[longeur];
        RedeemedArray = new String[longeur];

        for (String line : myDataSummary)
        {
            myPurchasedUsedSplitClass.setInput(line);
            productAvailArray[x] = myPurchasedUsedSplitClass.myavail;
            productPromoNoArray[x] = myPurchasedUsedSplitClass.mypromono;
            productDescriptionsArray[x] = myPurchasedUsedSplitClass.mydescriptions;
            productBeforeDateArray[x] = myPurchasedUsedSplitClass.mybeforedate;
            productPriceArray[x] = myPurchasedUsedSplitClass.myprice;
            productDiscountPriceArray[x] = myPurchasedUsedSplitClass.mydiscountprice;
            RedeemedArray[x] = myPurchasedUsedSplitClass.myredeemed;
            System.out.println("=== productCouponIDArray: " + myPurchasedUsedSplitClass.myavail);
            x++;
        }
        // setData replaces all seven arrays at once, and notifyDataSetChanged redraws the list;
        // this runs on the main thread because onReceive calls it.
        myPurchasedUsedAdapter.setData(productAvailArray, productPromoNoArray, productDescriptionsArray, productBeforeDateArray, productPriceArray, productDiscountPriceArray, RedeemedArray);
        myPurchasedUsedAdapter.notifyDataSetChanged();
    }

    private void merchantSaleList(String pl_in) {

        // The -1 limit keeps the trailing empty piece.
        String[] eachline = pl_in.split("<br>", -1);
        // benda has a row for each piece, so a reply without the closing "<br>" fits too. For
        // example, "avail<eq>1<and>promono<eq>P1<br>avail<eq>0<and>promono<eq>P2<br>" splits into
        // 3 pieces; the empty third piece matches no key, so benda[2] is never written.
        benda = new String[eachline.length][100];

        for (int i = 0; i < eachline.length; i++) {
            // Each record is a run of key<eq>value pairs joined by "<and>"; for example
            // "avail<eq>1<and>promono<eq>P1" puts "1" in benda[i][1] and "P1" in benda[i][3].
            // Unknown keys are skipped, and a key that appears twice keeps its last value.
            String[] eachData = eachline[i].split("<and>", -1);
            if (eachData.length > 0) {
                for (String singleData : eachData) {
                    // With -1, "price<eq>" gives ["price", ""], so an empty value is stored as "";
                    // a piece that equals a known key but has no "<eq>" gives a one-element array,
                    // and reading splitOne[1] throws ArrayIndexOutOfBoundsException.
                    String[] splitOne = singleData.split("<eq>", -1);
                    if (splitOne[0].equals("avail")) {
                        benda[i][1] = splitOne[1];
                    } else if (splitOne[0].equals("mid")) {
                        benda[i][2] = splitOne[1];
                    } else if (splitOne[0].equals("promono")) {
                        benda[i][3] = splitOne[1];
                    } else if (splitOne[0].equals("descriptions")) {
                        benda[i][4] = splitOne[1];
                    } else if (splitOne[0].equals("beforedate")) {
                        benda[i][5] = splitOne[1];
                    } else if (splitOne[0].equals("price")) {
                        benda[i][6] = splitOne[1];
                    } else if (splitOne[0].equals("discountprice")) {
                        benda[i][7] = splitOne[1];
                    }
                }
            }
        }
    }

    public void listClick() {
        // Copies column 3, the promono, of the clicked row's benda entry into myPromono; position
        // lines up with benda because the adapter and benda are built from the same reply.
        myPurchasedUsedListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                myPromono = benda[position][3];
                System.out.println("=== promono "+myPromono);
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up goes to homePage; finish comes before startActivity so this screen is not left on the
        // back stack, and overridePendingTransition(0, 0) removes the animation. Other items go to
        // super.
        switch (item.getItemId()) {
            case android.R.id.home:
                Intent i = new Intent(getApplicationContext(), homePage.class);
                finish();
                startActivity(i);
                overridePendingTransition(0, 0);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void duplicate(View v)
    {
        // Dismisses the popup, then builds the duplicate page from myPromono1; goDuplicate does
        // not set myPromono1, so that path uses the last row button's value, and Java string
        // concatenation writes "null" if none was set.
        mypopup.myalertDuplicate.dismiss();

        purchasedUsedNavAct.this.runOnUiThread(new Runnable()
        {
            public void run()
            {
                // The 100 ms ticks do nothing; onFinish runs once after 1000 ms, sets flag and
                // swaps the toolbar title for the WebView, while the page below starts loading at
                // once.
                new CountDownTimer(1000, 100) {
                    public void onTick(long millisUntilFinished) {

                    }

                    public void onFinish() {
                        flag = "discoverM";
                        toolbartittle.setVisibility(View.GONE);
                        lywebview.setVisibility(View.VISIBLE);

                        lyloading.setVisibility(View.GONE);
                    }
                }.start();
            }
        });
        WebSettings webSetting = mywebview1.getSettings();
        webSetting.setSupportMultipleWindows(false);
        myWebDuplicate duplicateWebview = new myWebDuplicate();
        mywebview1.setWebViewClient(duplicateWebview);
        webSetting.setJavaScriptEnabled(true);
        // The bridge is exposed to page JavaScript as "Android"; only its methods marked
        // @JavascriptInterface can be called from the page.
        mywebview1.addJavascriptInterface(new WebAppDuplicate(this), "Android");

        mywebview1.loadUrl("https://merchant.example/deals/web/newpromo.php?promono=" + myPromono1 + "&mid=" + mid + "&phone=" + myProfile.myPhone);
        System.out.println("== promid" + mid);
        System.out.println("== prophone" + myProfile.myPhone);

        String url2 = "https://merchant.example/deals/web/newpromo.php?promono="+myPromono1+"&mid=" + mid + "&phone=" + myProfile.myPhone;
        System.out.println("=== url2 " + url2);

        webSetting.setJavaScriptEnabled(true);
        webSetting.setDomStorageEnabled(true);

        // Only onShowFileChooser overrides a public WebChromeClient method; each openFileChooser
        // form keeps a single-Uri callback and opens an openable image picker under
        // FILECHOOSER_RESULTCODE.
        mywebview1.setWebChromeClient(new WebChromeClient() {

            protected void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
            }

            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                // An earlier callback that is still pending is answered with null before being
                // replaced, so the page's older request does not stay waiting.
                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(null);
                    uploadMessage = null;
                }
                uploadMessage = filePathCallback;
                Intent intent = fileChooserParams.createIntent();
                try {
                    startActivityForResult(intent, REQUEST_SELECT_FILE);
                    return true;
                } catch (ActivityNotFoundException e) {
                    uploadMessage = null;
                    Toast.makeText(getApplicationContext(), "Cannot Open File Chooser", Toast.LENGTH_LONG).show();
                    return false;
                }
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                mUploadMessage = uploadMsg;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                startActivityForResult(Intent.createChooser(intent, "File Browser"), FILECHOOSER_RESULTCODE);
            }

            protected void openFileChooser(ValueCallback<Uri> uploadMsg) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
            }
        });
    }

    public void homePageBottom(View v) {

        Intent i = new Intent(getApplicationContext(), homePage.class);
        finish();
        startActivity(i);
        overridePendingTransition(0, 0);
    }

    public void goPurchasedUsed(View v)
    {
        Intent i = new Intent(getApplicationContext(), purchasedUsedNavAct.class);
        finish();
        startActivity(i);
        overridePendingTransition(0, 0);
    }

    public void goStockRecord(View v)
    {
        Intent i = new Intent(getApplicationContext(), stockRecordNavAct.class);
        finish();
        startActivity(i);
        overridePendingTransition(0, 0);
    }

    @Override
    public void onButtonClickListner(int position,String promono) {


        myPromono1=promono;

        System.out.println("=== promono1 "+myPromono1);

        purchasedUsedNavAct.this.runOnUiThread(new Runnable()
        {
            public void run() {
                mypopup.alertDuplicate();
                mypopup.myalertDuplicate.show();
            }
        });
    }
    public void goDuplicate(View v)
        {
            purchasedUsedNavAct.this.runOnUiThread(new Runnable()
            {
                public void run() {
                    mypopup.alertDuplicate();
                    mypopup.myalertDuplicate.show();
                }
            });
        }


    public void clickAddDeal(View v)
    {
        purchasedUsedNavAct.this.runOnUiThread(new Runnable()
        {
            public void run()
            {
                new CountDownTimer(1000, 100) {
                    public void onTick(long millisUntilFinished) {

                    }

                    public void onFinish() {
                        flag = "discoverM";
                        toolbartittle.setVisibility(View.GONE);
                        lywebview.setVisibility(View.VISIBLE);

                        lyloading.setVisibility(View.GONE);
                    }
                }.start();
            }
        });
        WebSettings webSetting = mywebview1.getSettings();
        webSetting.setSupportMultipleWindows(false);
        MyWebViewClient discoverWebview = new MyWebViewClient();
        mywebview1.setWebViewClient(discoverWebview);
        webSetting.setJavaScriptEnabled(true);
        mywebview1.addJavascriptInterface(new WebAppInterface(this), "Android");

        // The empty promo gives "promono=" with nothing after it, which is the exact address
        // MyWebViewClient compares against.
        String promo = "";
        mywebview1.loadUrl("https://merchant.example/deals/web/newpromo.php?promono="+promo+"&mid=" + mid + "&phone=" + myProfile.myPhone);
        System.out.println("== promid "+mid);
        System.out.println("== proPhone "+myProfile.myPhone);

        webSetting.setJavaScriptEnabled(true);
        webSetting.setDomStorageEnabled(true);

        mywebview1.setWebChromeClient(new WebChromeClient() {

            protected void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
            }

            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(null);
                    uploadMessage = null;
                }
                uploadMessage = filePathCallback;
                Intent intent = fileChooserParams.createIntent();
                try {
                    startActivityForResult(intent, REQUEST_SELECT_FILE);
                    return true;
                } catch (ActivityNotFoundException e) {
                    uploadMessage = null;
                    Toast.makeText(getApplicationContext(), "Cannot Open File Chooser", Toast.LENGTH_LONG).show();
                    return false;
                }
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                mUploadMessage = uploadMsg;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                startActivityForResult(Intent.createChooser(intent, "File Browser"), FILECHOOSER_RESULTCODE);
            }

            protected void openFileChooser(ValueCallback<Uri> uploadMsg) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
            }
        });
    }

    public class MyWebViewClient extends WebViewClient {
        /**
         * Returns true in every branch, so the WebView never follows a link by itself: the view
         * loads the address, or this activity shows a popup and restarts, or it restarts at once.
         */
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // A navigation to the page's own address reloads it only once flag is "discoverM";
            // before the timer ends it is swallowed.
            if (url.equals("https://merchant.example/deals/web/newpromo.php?promono=&mid=" + mid + "&phone=" + myProfile.myPhone)) {

                System.out.println("===flag " + flag);
                if (flag.equals("discoverM")) {
                    System.out.println("=== clickhere1");
                    view.loadUrl(url);

                }
                return true;
            }
            // The backtonative page shows the added-deal popup, waits 2000 ms, then dismisses it
            // and restarts this activity without animation.
            if (url.equals("https://merchant.example/deals/web/backtonative.php")) {
                System.out.println("here1");

                purchasedUsedNavAct.this.runOnUiThread(new Runnable() {
                    public void run() {
                        mypopup.alertAddedDeal();

                        mypopup.myalertAddedDeal.show();
                        new Thread() {
                            @Override
                            public void run() {
                                // A plain Thread has no Looper, and new Handler() needs one;
                                // loop() blocks until the delayed runnable calls quit, which lets
                                // the thread end.
                                Looper.prepare();
                                final Handler mHandler= new Handler();
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mypopup.myalertAddedDeal.dismiss();

                                        finish();
                                        startActivity(new Intent(purchasedUsedNavAct.this, purchasedUsedNavAct.class));
                                        overridePendingTransition(0,0);


                                        mHandler.removeCallbacks(this);
                                        Looper.myLooper().quit();

                                    }
                                },2000);
                                Looper.loop();
                            }
                        }.start();


                    }
                });

                return true;


            }
            // The backtonative2 page restarts this activity at once, with no popup, no delay and
            // the default transition.
            if (url.equals("https://merchant.example/deals/web/backtonative2.php")) {
                System.out.println("here1");

                finish();
                startActivity(new Intent(purchasedUsedNavAct.this, purchasedUsedNavAct.class));

                return true;
            } else {
                // Any other address loads in the same WebView rather than in an outside app.
                view.loadUrl(url);
                System.out.println("=== clickhere2" + url);
                return true;
            }
        }
    }

    /**
     * Bridge for the add-deal page; sendData stores the page's string in the data field.
     */
    public class WebAppInterface {
        Context mContext;
        String data;

        /** Instantiate the interface and set the context */
        public WebAppInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void previousScreen(String x) {

            startActivity(new Intent(mContext,homePage.class));
        }

        @JavascriptInterface
        public void sendData(String data){
            this.data = data;
        }
        @JavascriptInterface
        public void androidAlert(String text)
        {

        }
    }

    public class myWebDuplicate extends WebViewClient {

        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Matches only the duplicate page address as built from the current myPromono1, mid
            // and phone.
            if (url.equals("https://merchant.example/deals/web/newpromo.php?promono="+myPromono1+"&mid=" + mid + "&phone=" + myProfile.myPhone)) {

                System.out.println("===flag " + flag);
                if (flag.equals("discoverM")) {
                    System.out.println("=== clickhere1");
                    view.loadUrl(url);

                }
                return true;
            }
            // Same added-deal popup, 2000 ms wait and restart as in MyWebViewClient, with its own
            // looper thread.
            if (url.equals("https://merchant.example/deals/web/backtonative.php")) {
                System.out.println("here1");

                purchasedUsedNavAct.this.runOnUiThread(new Runnable() {
                    public void run() {
                        mypopup.alertAddedDeal();

                        mypopup.myalertAddedDeal.show();
                        new Thread() {
                            @Override
                            public void run() {
                                Looper.prepare();
                                final Handler mHandler= new Handler();
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mypopup.myalertAddedDeal.dismiss();

                                        finish();
                                        startActivity(new Intent(purchasedUsedNavAct.this, purchasedUsedNavAct.class));
                                        overridePendingTransition(0,0);


                                        mHandler.removeCallbacks(this);
                                        Looper.myLooper().quit();

                                    }
                                },2000);
                                Looper.loop();
                            }
                        }.start();


                    }
                });

                return true;


            }
            // Restarts this activity at once, with no popup or delay.
            if (url.equals("https://merchant.example/deals/web/backtonative2.php")) {
                System.out.println("here2");

                finish();
                startActivity(new Intent(purchasedUsedNavAct.this, purchasedUsedNavAct.class));

                return true;
            } else {
                view.loadUrl(url);
                System.out.println("=== clickhere2" + url);
                return true;
            }
        }
    }

    /**
     * Bridge exposed as "Android" to the duplicate page; it has the same three methods as
     * WebAppInterface, and previousScreen also opens homePage without finishing this activity.
     */
    public class WebAppDuplicate{
        Context mContext;
        String data;

        /** Instantiate the interface and set the context */
        public WebAppDuplicate(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void previousScreen(String x) {

            startActivity(new Intent(mContext,homePage.class));
        }

        @JavascriptInterface
        public void sendData(String data){
            this.data = data;
        }
        @JavascriptInterface
        public void androidAlert(String text)
        {

        }
    }
}
