/*
 * Shows a merchant's stock of deal coupons and opens web forms for adding or duplicating a deal.
 * On create, it registers a one-shot broadcast receiver inside the app, then fetches the stock
 * list over HTTP with OkHttp. The reply string goes from the network thread to that receiver as an
 * intent extra. There it is split into per-column arrays for the list adapter and into the row
 * table benda. A row button stores that row's promono and shows a popup, and the duplicate and
 * add-deal handlers load a web form into the embedded WebView, whose clients catch fixed return
 * URLs and restart this screen. File uploads from the page go through startActivityForResult and
 * are answered in onActivityResult through the stored ValueCallback fields.
 */
package bn.com.pocket.pocketmerchant.dealscoupon.stockrecord;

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
import android.view.Gravity;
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
import androidx.drawerlayout.widget.DrawerLayout;

import bn.com.pocket.pocketmerchant.FileSystem;
import bn.com.pocket.pocketmerchant.R;
import bn.com.pocket.pocketmerchant.dealscoupon.purchasedused.purchasedUsedNavAct;
import bn.com.pocket.pocketmerchant.generalclass.custompopup;
import bn.com.pocket.pocketmerchant.homePage;
import bn.com.pocket.pocketmerchant.profileClass;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Implements the adapter's customButtonListener so that row buttons report back through
 * onButtonClickListner.
 */
public class stockRecordNavAct extends AppCompatActivity implements stockRecordAdapter.customButtonListener {

    /**
     * Holds the list rows; preparePurchasedList refills it from each server reply.
     */
    stockRecordAdapter myStockRecordAdapter;

    FileSystem myFileSystem;
    custompopup mypopup;
    /**
     * mid and terminal come from FileSystem in onCreate and go into every request URL. Only the
     * one-second timers set flag to "discoverM", and flag gates reloads in the WebView clients.
     * myPromono1 holds the promono picked with a row button.
     */
    String mid, terminal, flag, myPromono, myPromono1, myServerReturn;
    public String auth, hint, tiketNo;
    /**
     * Parallel arrays indexed by reply row; each reply replaces them with new arrays of the new
     * row count.
     */
    String[] RedeemedArray, productPromoNoArray, productAvailArray, productDescriptionsArray, productBeforeDateArray;
    String[] productPriceArray, productDiscountPriceArray;
    /**
     * Row table built by merchantStockList: one row per "<br>" piece, with columns 1 to 6 holding
     * avail, promono, descriptions, beforedate, price and discountprice.
     */
    String[][] benda;

    LinearLayout lywebview, lyloading, stockrecord, dealsadvert, lytopSettings, lyDuplicate;
    ProgressDialog pdialog;
    /**
     * Pending upload callback for the legacy openFileChooser path; onActivityResult answers it and
     * then clears it.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Pending callback for onShowFileChooser; only one is kept, so a new request answers the old
     * one with null first.
     */
    public ValueCallback<Uri[]> uploadMessage;
    /**
     * Request codes that tell onActivityResult which pending callback a result belongs to.
     */
    public static final int REQUEST_SELECT_FILE = 100;
    private final static int FILECHOOSER_RESULTCODE = 1;
    RelativeLayout rlPurchasedActivity;
    Toolbar toolbar;
    TextView tvversionname, toolbartittle, nav_name;
    ListView myStockRecordListview;
    BroadcastReceiver myOldRadio;
    stockRecordSplitClass myStockRecordSplitClass;
    WebView mywebview;
    profileClass myProfile;
    ImageView imgDuplicate;
    /**
     * Set to true once responseText has started reading a response body.
     */
    Boolean okTpDone = false;



    /**
     * Hands the picked file to whichever WebView callback is pending. The callback is nulled after
     * use, so the next chooser starts fresh and a late duplicate result is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (requestCode == REQUEST_SELECT_FILE) {
                if (uploadMessage == null) {
                    return;
                }
                // parseResult gives null on cancel, and that null still answers the callback, so
                // the page's file input can be used again.
                uploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
                uploadMessage = null;
            }
        } else {
            if (requestCode == FILECHOOSER_RESULTCODE) {
                if (null == mUploadMessage) {
                    return;
                }
                Uri result = null;
                // A result other than RESULT_OK, or one with no data, passes null, which the page
                // treats as a cancel.
                if (resultCode == RESULT_OK) {
                    result = data == null ? null : data.getData();
                }
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            } else {
                // On older systems any other request code ends here, so the toast reports a failed
                // upload.
                Toast.makeText(getApplicationContext(), "Failed to Upload Image",
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Builds the views and adapter, reads mid and terminal, sets up the toolbar, then registers
     * the receiver and starts the stock request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_record_nav);

        myStockRecordSplitClass=new stockRecordSplitClass();

        myStockRecordListview = findViewById(R.id.myList);
        stockrecord = findViewById(R.id.stockrecord);
        dealsadvert = findViewById(R.id.dealsadvert);
        imgDuplicate=findViewById(R.id.imgDuplicate);

        // Runs before anything touches the WebView, loading or title views it assigns.
        holderdeclaration();

        myStockRecordAdapter = new stockRecordAdapter(getApplicationContext());
        // The adapter calls back into this activity for row buttons through onButtonClickListner.
        myStockRecordAdapter.setCustomButtonListner(this);
        myStockRecordListview.setAdapter(myStockRecordAdapter);

        mypopup = new custompopup(this);
        myFileSystem = new FileSystem();
        mid = myFileSystem.getMid();
        terminal = myFileSystem.getTerminalNo();

        // If profileClass throws, the stack trace is printed and myProfile stays null; both web
        // form URLs read myProfile.myPhone.
        try {
            myProfile = new profileClass();
        } catch (IOException e) {
            e.printStackTrace();
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        toolbar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(),R.color.textColor));
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Tints the back arrow with textColor; SRC_ATOP keeps the arrow's shape and replaces only
        // its color.
        Drawable drawable = getResources().getDrawable(R.drawable.ic_arrow_backp);
        drawable.setColorFilter(getResources().getColor(R.color.textColor), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(drawable);

        // The receiver must be registered before the request goes out, because the reply comes
        // back only as a broadcast.
        buatRadio();
        merchantstockWebcall();

        // Spinner dialog that the network and broadcast callbacks dismiss; the user cannot cancel
        // it.
        pdialog = new ProgressDialog(this);
        pdialog.setTitle("Loading");
        pdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pdialog.setCancelable(false);
        pdialog.dismiss();

    }

    protected void hideKeyboard(View view) {
        // HIDE_NOT_ALWAYS hides the keyboard unless the user opened it explicitly.
        InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        in.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Looks up the WebView, its container, the loading view, the duplicate row and the toolbar
     * title, which the web form handlers later show and hide.
     */
    public void holderdeclaration() {
        lywebview = findViewById(R.id.lywebview);
        mywebview = findViewById(R.id.webview);
        lyloading = findViewById(R.id.lyloading);
        lyDuplicate=findViewById(R.id.lyDuplicate);

        toolbartittle = findViewById(R.id.toolbartittle);
    }

    @Override
    public void onBackPressed() {
        DrawerLayout mDrawerLayout;
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawer(Gravity.START);
        }
    }



    /**
     * Fetches the stock list for this mid and terminal. enqueue runs the callbacks on an OkHttp
     * worker thread, so the reply reaches the main thread by broadcast and no view is touched
     * here.
     */
    public void merchantstockWebcall() {
        String myURL = "https://merchant-portal.example/deals/merchantstock.php?mid=" + mid + "&terminal=" + terminal;
        OkHttpClient client = new OkHttpClient();
        System.out.println("=== merchantstockWebcall = " + myURL);
        Request request = new Request.Builder()
                .url(myURL)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On failure no broadcast is sent, so the receiver stays registered and the list
                // stays empty. Only the dialog is dismissed, and that happens on the UI thread.
                System.out.println("call error = " + e.getMessage());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pdialog.dismiss();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // responseText blocks while it reads the body on this worker thread, which keeps
                // the read off the main thread.
                String serverReturn = responseText(response);
                panggilRadio(serverReturn);
            }
        });
    }

    public void merchantstockFinisher(String myServerReturn1) {
        myServerReturn = myServerReturn1;
        System.out.println("=== merchantstockFinisher return: " + myServerReturn);

    }

    /**
     * Reads the whole body line by line and joins the lines with no separator. For example, a body
     * "a\nb<br>\nc" becomes "ab<br>c", so rows must be marked by "<br>", not by newlines.
     */
    public String responseText(Response response) throws IOException {

        String myResponseOutput = "";
        StringBuilder mySb;
        mySb = new StringBuilder();
        okTpDone = true;
        System.out.println("Response Report = " + response.toString());
        Reader myStream = response.body().charStream();
        BufferedReader br = new BufferedReader(myStream);
        System.out.println("debug007 onResponse");
        String str = br.readLine();
        while (str != null) {
            mySb.append(str);
            str = br.readLine();
        }
        myResponseOutput = mySb.toString();
        System.out.println("responseText === " + myResponseOutput);

        return (myResponseOutput);
    }

    public void panggilRadio(String serverReturn) {

        System.out.println("=== calling radio: " + serverReturn);
        // Sends the reply as extra "z" with action MAIN. setPackage limits delivery to receivers
        // in this app, which is where the receiver from buatRadio picks it up.
        Intent radioCall = new Intent(Intent.ACTION_MAIN);
        radioCall.setPackage(getPackageName());
        radioCall.putExtra("z", serverReturn);
        sendBroadcast(radioCall);
    }

    public void buatRadio() {

        // Receives the reply and unregisters itself after the first one. A restart of this
        // activity registers a new receiver in onCreate.
        myOldRadio = new BroadcastReceiver() {
            public void onReceive(Context contexts, Intent intent) {
                System.out.println("=== radio wakeup ");
                Bundle b = new Bundle();
                String serverReturn = null;
                b = intent.getExtras();
                // Both branches below parse the reply; they differ only in which panel is shown.
                serverReturn = b.getString("z").toString();
                System.out.println("=== apa beread " + serverReturn);
                pdialog.dismiss();

                // A reply containing "<block>" shows the deals advert panel in place of the stock
                // list.
                if (serverReturn.contains("<block>")) {

                    preparePurchasedList(serverReturn);
                    merchantStockList(serverReturn);
                    stockrecord.setVisibility(View.GONE);
                    dealsadvert.setVisibility(View.VISIBLE);

                } else {

                    preparePurchasedList(serverReturn);
                    merchantStockList(serverReturn);
                    stockrecord.setVisibility(View.VISIBLE);
                    dealsadvert.setVisibility(View.GONE);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            pdialog.dismiss();
                        }
                    });
                }
                unregisterReceiver(myOldRadio);

            }
        };

        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_MAIN);
        // RECEIVER_NOT_EXPORTED stops other apps from sending to this receiver. It is registered
        // without a handler, so onReceive runs on the main thread and can update views directly.
        ContextCompat.registerReceiver(this, myOldRadio, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

    }


    // Splits the server reply into one array per column and hands them to the list adapter.
    public void preparePurchasedList(String serverReturn) {

        System.out.println("=== prepareProductsDetailsList from: " + serverReturn);
        // Unlike merchantStockList, this split has no limit, so trailing empty pieces are dropped.
        // "r1<br>r2<br>" gives 2 rows here and 3 rows in benda, and the first rows line up by
        // index.
        String[] pecah = serverReturn.split("<br>");
        Integer a = 0;
        productAvailArray = new String[pecah.length];
        productPromoNoArray = new String[pecah.length];
        productDescriptionsArray = new String[pecah.length];
        productBeforeDateArray = new String[pecah.length];
        productPriceArray = new String[pecah.length];
        productDiscountPriceArray = new String[pecah.length];
        RedeemedArray = new String[pecah.length];

        for (String z : pecah) {
            // One split object is reused for every row; its fields are read right after each
            // setInput call and stored at index a.
            myStockRecordSplitClass.setInput(z);
            productAvailArray[a] = myStockRecordSplitClass.myavail;
            productPromoNoArray[a] = myStockRecordSplitClass.mypromono;
            productDescriptionsArray[a] = myStockRecordSplitClass.mydescriptions;
            productBeforeDateArray[a] = myStockRecordSplitClass.mybeforedate;
            productPriceArray[a] = myStockRecordSplitClass.myprice;
            productDiscountPriceArray[a] = myStockRecordSplitClass.mydiscountprice;
            RedeemedArray[a] = myStockRecordSplitClass.myredeemed;

            System.out.println("=== productAvailArray: " + myStockRecordSplitClass.myavail);

                a = a + 1;


        }
        // The adapter receives all seven arrays together, all sized to the row count;
        // notifyDataSetChanged then redraws the list.
        myStockRecordAdapter.setData(productAvailArray, productPromoNoArray, productDescriptionsArray,
                productBeforeDateArray, productPriceArray, productDiscountPriceArray, RedeemedArray);
        myStockRecordAdapter.notifyDataSetChanged();
    }

    private void merchantStockList(String x) {

        // With limit -1, trailing empty strings are kept: "r1<br>r2<br>" gives 3 entries. benda has
        // a row for each, so a reply without the closing "<br>" fits too.
        String[] barisStock = x.split("<br>", -1);
        // Each row gets 100 slots, but only indexes 1 to 6 are filled and the rest stay null.
        benda = new String[barisStock.length][100];

        for (int i = 0; i < barisStock.length; i++) {
            String myline = barisStock[i];
            // A row is key<eq>value pairs joined by "<and>". For "avail<eq>5<and>promono<eq>P1",
            // the row gets benda[i][1]="5" and benda[i][2]="P1".
            String[] perkataan = myline.split("<and>", -1);
            if (perkataan.length > 0) {

                for (String myperkataan : perkataan) {
                    // Only the part after the first "<eq>" is kept, so "descriptions<eq>a<eq>b"
                    // stores "a". Unknown keys are skipped, and a repeated key keeps its last
                    // value.
                    String[] perkata = myperkataan.split("<eq>", -1);
                    if ((perkata[0]).equals("avail")) {
                        benda[i][1] = perkata[1];

                    } else if ((perkata[0]).equals("promono")) {
                        benda[i][2] = perkata[1];

                    } else if ((perkata[0]).equals("descriptions")) {
                        benda[i][3] = perkata[1];
                    } else if ((perkata[0]).equals("beforedate")) {
                        benda[i][4] = perkata[1];
                    } else if ((perkata[0]).equals("price")) {
                        benda[i][5] = perkata[1];
                    } else if ((perkata[0]).equals("discountprice")) {
                        benda[i][6] = perkata[1];
                    }

                }
            }
        }
    }

    public void listClick() {

        // The list position i is used as the benda row, which relies on list order matching reply
        // order; column 2 gives that row's promono.
        myStockRecordListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> a, View v, int i, long id) {
                myPromono = benda[i][2];
                System.out.println("=== promono " + myPromono);

            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar up arrow closes this screen and opens homePage with no transition animation.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                Intent home = new Intent(this, homePage.class);
                startActivity(home);
                overridePendingTransition(0, 0);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    /**
     * Opens the web form prefilled from the deal in myPromono1, which the last row button set. The
     * page starts loading at once, while the WebView is shown and flag is set only after the
     * one-second timer.
     */
    public void duplicate(View view) {
        mypopup.myalertDuplicate.dismiss();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // CountDownTimer is created inside runOnUiThread, on the main thread. onFinish
                // fires after 1000 ms, and onTick does nothing every 100 ms.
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

        WebSettings webSettings = mywebview.getSettings();
        webSettings.setSupportMultipleWindows(false);
        mywebview.getSettings().setLoadWithOverviewMode(true);
        // myWebDuplicate matches the form URL against this same myPromono1, so the value must not
        // change while the form is open.
        mywebview.setWebViewClient(new myWebDuplicate());
        WebSettings settings = mywebview.getSettings();
        settings.setJavaScriptEnabled(true);
        // Page scripts reach WebAppDuplicate under the name "Android".
        mywebview.addJavascriptInterface(new WebAppDuplicate(this), "Android");
        mywebview.loadUrl("https://merchant-portal.example/deals/web/newpromo.php?promono=" + myPromono1 + "&mid=" + mid + "&phone=" + myProfile.myPhone);
        String url1 = "https://merchant-portal.example/deals/web/newpromo.php?promono=" + myPromono1 + "&mid=" + mid + "&phone=" + myProfile.myPhone;
        System.out.println("=== url1 " + url1);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);

        mywebview.setWebChromeClient(new WebChromeClient() {
            // Legacy file chooser hooks
            protected void openFileChooser(ValueCallback uploadMsg) {
                // Each legacy hook stores the callback and starts an image picker under
                // FILECHOOSER_RESULTCODE, and onActivityResult answers it.
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
            }

            protected void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
            }

            // Used from Lollipop on; createIntent builds the picker intent from the page's file
            // input settings.
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Any callback still pending is answered with null first, because the WebView
                // waits on each callback until it gets a value.
                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(null);
                    uploadMessage = null;
                }
                uploadMessage = filePathCallback;
                Intent intent = fileChooserParams.createIntent();
                try {
                    startActivityForResult(intent, REQUEST_SELECT_FILE);
                } catch (ActivityNotFoundException e) {
                    // If no app can handle the intent, the callback is dropped, and returning
                    // false tells the WebView the chooser did not open.
                    uploadMessage = null;
                    Toast.makeText(getApplicationContext(), "Cannot Open File Chooser", Toast.LENGTH_LONG).show();
                    return false;
                }
                return true;
            }
        });
    }

    public void homePageBottom(View view) {

        // The bottom bar handlers each finish this screen and start their target with no
        // animation; goStockRecord restarts this screen, which fetches the list again.
        finish();
        Intent lagi = new Intent(this, homePage.class);
        startActivity(lagi);
        overridePendingTransition(0, 0);
    }

    public void goPurchasedUsed(View view) {

        finish();
        Intent lagi = new Intent(this, purchasedUsedNavAct.class);
        startActivity(lagi);
        overridePendingTransition(0, 0);
    }

    public void goStockRecord(View view) {

        finish();
        Intent lagi = new Intent(this, stockRecordNavAct.class);
        startActivity(lagi);
        overridePendingTransition(0, 0);
    }

    @Override
    public void onButtonClickListner(int position, String value) {

        // Called by the adapter with a row's value, kept for duplicate. Both popup entry points
        // call alertDuplicate and then show myalertDuplicate, on the UI thread.
        myPromono1 = value;
        System.out.println("=== promono1 "+myPromono1);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mypopup.alertDuplicate();
                mypopup.myalertDuplicate.show();

            }
        });

    }

    public void goDuplicate(View view) {

        // Shows the same popup without changing myPromono1, so duplicate then uses whichever value
        // was last picked.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mypopup.alertDuplicate();
                mypopup.myalertDuplicate.show();

            }
        });

    }




    //-------------------------------------------------------ADD DEALS COUPON-------------------------------------------------------------------------
    public void clickAddDeal(View view) {
        // Same flow as duplicate, but for a new deal: promono is empty in the URL, and the WebView
        // gets MyWebViewClient and WebAppInterface.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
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

        WebSettings webSettings = mywebview.getSettings();
        webSettings.setSupportMultipleWindows(false);
        mywebview.setWebViewClient(new MyWebViewClient());
        WebSettings settings = mywebview.getSettings();
        settings.setJavaScriptEnabled(true);
        mywebview.addJavascriptInterface(new WebAppInterface(this), "Android");
        // MyWebViewClient compares navigations against this exact URL, so both strings must be
        // built the same way from mid and myPhone.
        mywebview.loadUrl("https://merchant-portal.example/deals/web/newpromo.php?promono=" + "" + "&mid=" + mid + "&phone=" + myProfile.myPhone);

        System.out.println("== promid"+mid);
        System.out.println("== promyPhone"+myProfile.myPhone);

        settings.setJavaScriptEnabled(true);

        settings.setDomStorageEnabled(true);
        mywebview.setWebChromeClient(new WebChromeClient() {
            // Legacy file chooser hooks
            protected void openFileChooser(ValueCallback uploadMsg) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
            }

            protected void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
            }

            // Same file chooser handling as in duplicate; both handlers write the shared callback
            // fields that onActivityResult reads.
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(null);
                    uploadMessage = null;
                }
                uploadMessage = filePathCallback;
                Intent intent = fileChooserParams.createIntent();
                try {
                    startActivityForResult(intent, REQUEST_SELECT_FILE);
                } catch (ActivityNotFoundException e) {
                    uploadMessage = null;
                    Toast.makeText(getApplicationContext(), "Cannot Open File Chooser", Toast.LENGTH_LONG).show();
                    return false;
                }
                return true;
            }
        });
    }

    //ADD Deals------------>
    public class MyWebViewClient extends WebViewClient {
        /**
         * Every navigation is decided here and returns true, so the WebView never loads a URL on
         * its own; any page other than the fixed ones goes through view.loadUrl.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.equals("https://merchant-portal.example/deals/web/newpromo.php?promono=" + "" + "&mid=" + mid + "&phone=" + myProfile.myPhone)) {
                System.out.println("===flag " + flag);
                // The form's own URL is reloaded only once flag is "discoverM", which the
                // one-second timer sets.
                if (flag.equals("discoverM")) {
                    System.out.println("=== clickhere1");

                    view.loadUrl(url);
                }
                return true;
            } else if (url.equals("https://merchant-portal.example/deals/web/backtonative.php")) {
                // backtonative.php marks a saved deal: the confirmation popup is shown, then this
                // screen restarts after 2000 ms so the list is fetched again.
                System.out.println("here1");

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        mypopup.alertAddedDeal();
                        mypopup.myalertAddedDeal.show();

                        // The delay runs on a new thread with its own Looper. Looper.prepare lets
                        // a Handler be made there, Looper.loop keeps the thread alive until the
                        // post fires, and quit ends the loop and the thread.
                        Thread timer = new Thread() {

                            public void run() {

                                Looper.prepare(); //Initialize Looper
                                final Handler mHandler = new Handler(); // Define handler
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {

                                        // finish and startActivity are called from that worker
                                        // thread, not from the main thread.
                                        finish();
                                        Intent loginPage = new Intent(stockRecordNavAct.this, stockRecordNavAct.class);
                                        startActivity(loginPage);
                                        overridePendingTransition(0, 0);
                                        mHandler.removeCallbacks(this); // Stop the runnable
                                        Looper.myLooper().quit();

                                    }
                                }, 2000); // 2 second to start
                                Looper.loop();
                            }

                        };
                        timer.start();
                    }
                });
                return true;
            } else if (url.equals("https://merchant-portal.example/deals/web/backtonative2.php")) {
                System.out.println("here1");

                // backtonative2.php restarts this screen at once, without a popup or animation
                // override.
                finish();
                Intent lagi = new Intent(stockRecordNavAct.this, stockRecordNavAct.class);
                startActivity(lagi);

                return true;
            } else {
                view.loadUrl(url);
                System.out.println("=== clickhere2" + url);
                return true;
            }
        }
    }

    public class WebAppInterface {
        Context mContext;
        String data;

        /**
         * Instantiate the interface and set the context
         */
        public WebAppInterface(Context c) {
            mContext = c;
        }

        /**
         * Open the home page from the web page
         */
        @JavascriptInterface
        public void previousScreen(String click) {

            // Starts homePage on top of this screen without finishing it.
            Intent lagi = new Intent(mContext, homePage.class);
            startActivity(lagi);
        }

        /**
         * Store data sent from the web page
         */
        @JavascriptInterface
        public void sendData(String data) {
            // Keeps the latest string from the page in data.
            this.data = data;
        }

        @JavascriptInterface
        public void androidAlert(final String message) {

        }
    }

    /**
     * Works like MyWebViewClient, but matches the form URL built from myPromono1, and its delayed
     * restart runs on the main thread.
     */
    public class myWebDuplicate extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.equals("https://merchant-portal.example/deals/web/newpromo.php?promono=" + myPromono1 + "&mid=" + mid + "&phone=" + myProfile.myPhone)) {
                String url1 = "https://merchant-portal.example/deals/web/newpromo.php?promono=" + myPromono1 + "&mid=" + mid + "&phone=" + myProfile.myPhone;
                System.out.println("=== url "+url);
                System.out.println("=== flag "+flag);
                if (flag.equals("discoverM")) {
                    System.out.println("=== clickhere1");
                    view.loadUrl(url);
                }
                return true;
            } else if (url.equals("https://merchant-portal.example/deals/web/backtonative.php")) {
                System.out.println("here1");

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mypopup.alertAddedDeal();
                        mypopup.myalertAddedDeal.show();


                        // This Handler is bound to the main Looper because it is created inside
                        // runOnUiThread; the popup is dismissed before finish.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {

                                mypopup.myalertAddedDeal.dismiss();
                                finish();
                                Intent loginPage = new Intent(stockRecordNavAct.this, stockRecordNavAct.class);
                                startActivity(loginPage);
                                overridePendingTransition(0, 0);
                            }
                        }, 2000);
                    }
                });
                return true;

            }


            else if (url.equals("https://merchant-portal.example/deals/web/backtonative2.php")) {
                System.out.println("here1");

                // As in MyWebViewClient, this return URL restarts the screen immediately with no
                // popup.
                finish();
                Intent lagi = new Intent(stockRecordNavAct.this, stockRecordNavAct.class);
                startActivity(lagi);

                return true;
            }
            else {
                view.loadUrl(url);
                System.out.println("=== clickhere2" + url);
                return true;
            }
        }

    }

    /**
     * Same bridge as WebAppInterface; duplicate registers it under the name "Android".
     */
    public class WebAppDuplicate {
        Context mContext;
        String data;

        /**
         * Instantiate the interface and set the context
         */
        public WebAppDuplicate(Context c) {
            mContext = c;
        }

        /**
         * Open the home page from the web page
         */
        @JavascriptInterface
        public void previousScreen(String click) {

            Intent lagi = new Intent(mContext, homePage.class);
            startActivity(lagi);
        }

        /**
         * Store data sent from the web page
         */
        @JavascriptInterface
        public void sendData(String data) {
            this.data = data;
        }

        @JavascriptInterface
        public void androidAlert(final String message) {

        }
    }




}
