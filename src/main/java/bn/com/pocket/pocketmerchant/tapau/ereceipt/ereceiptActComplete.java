/*
 * Shows one order's details from the launching intent's extras, fetches the order's line items
 * from a web endpoint and lists them through ereceiptAdapter. The order request runs on OkHttp's
 * background thread. Its reply text is relayed as a broadcast limited to this package, which the
 * receiver from buatRadio gets on the main thread and passes to merchantlist. merchantlist splits
 * the text on "<br>", parses each piece with tapausplitclass and hands parallel arrays to the
 * adapter. toPickup sends a second request with command "ready", and a reply containing "<ok>"
 * closes this screen and opens homePage.
 */
package bn.com.pocket.pocketmerchant.tapau.ereceipt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import bn.com.pocket.pocketmerchant.FileSystem;
import bn.com.pocket.pocketmerchant.R;
import bn.com.pocket.pocketmerchant.homePage;
import bn.com.pocket.pocketmerchant.tapau.service.collected.collectedNav;
import bn.com.pocket.pocketmerchant.tapau.service.tapausplitclass;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ereceiptActComplete extends AppCompatActivity {
    FileSystem myFileSystem;
    ListView mylist;
    ereceiptAdapter myadapter;
    BroadcastReceiver myOldRadio;
    TextView tvphone,tvlocation, tvtime, tvtotal, tvorderno,tvname,tvtype,tvtype1,tvordertime,tvpaymenttype, countitem;
    ImageView tvstatus,tvstatus1,tvstatus2,tvstatus3,tvstatus4,tvstatus5,tvstatus6;
    tapausplitclass tsplit;

    Button btnpickup;
    LinearLayout lycontent, lyloading, lyStatus;
    /**
     * Parallel arrays with one slot per "<br>" segment of the reply, so index n in every array
     * describes the same row; timeleftArray is not assigned in this class and reaches setData as
     * null.
     */
    String[] recArray, itemArray, priceArray, actionArray, qtyArray, timeleftArray, typeArray, headerNumArray;
    String total, mid, terminal, orderno, location, pickuptime, type, ordertime, custphone, status, paytype,name;
    Float famount2;
    Boolean okTpDone = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ereceipt);
        toolbar();
        // holderdeclaration must run before any setText below, and classdeclaration before tsplit
        // or myFileSystem is used.
        holderdeclaration();
        classdeclaration();

        // The activity must be started with an extras bundle; without one, getExtras returns null
        // and the first getString throws. A missing key only yields null.
        Bundle bundle = getIntent().getExtras();
        orderno = bundle.getString("orderno");
        location = bundle.getString("location");
        pickuptime = bundle.getString("pickuptime");
        ordertime = bundle.getString("ordertime");
        custphone = bundle.getString("custphone");
        total = bundle.getString("total");
        status = bundle.getString("status");
        name = bundle.getString("name");
        type = bundle.getString("type");

        tvorderno.setText("Order No. " + orderno);
        tvlocation.setText(location);
        tvtime.setText(pickuptime);
        tvordertime.setText(ordertime);
        tvphone.setText("+673 " + custphone);
        tvtotal.setText(String.format(total));
        tvname.setText(name);

        tvtype.setText(type);
        tvtype1.setText(type);

        // An empty type shows "-" in both labels. A null type leaves both labels showing no text,
        // and a type other than "1" or "2" keeps both labels with the raw value.
        if (type != null && type.isEmpty()) {
            tvtype.setText("-");
            tvtype1.setText("-");
            tvtype.setBackgroundColor(R.color.darkGrey);
            tvtype1.setBackgroundColor(R.color.darkGrey);
        }

        // "1" shows only tvtype as Pickup and "2" shows only tvtype1 as Dine-in, so exactly one
        // type label stays visible in those cases.
        if (type != null && type.equals("1")) {
            tvtype.setVisibility(View.VISIBLE);
            tvtype1.setVisibility(View.GONE);
            tvtype.setText("Pickup");
        }

        if (type != null && type.equals("2")) {
            tvtype.setVisibility(View.GONE);
            tvtype1.setVisibility(View.VISIBLE);
            tvtype1.setText("Dine-in");
        }

        //status
        if (status != null && status.equals("0")) {
            // Each status code from "0" to "6" shows exactly one of the seven status icons and
            // hides the other six; a null or other value leaves every icon at its layout default.
            tvstatus.setVisibility(View.VISIBLE);
            tvstatus1.setVisibility(View.GONE);
            tvstatus2.setVisibility(View.GONE);
            tvstatus3.setVisibility(View.GONE);
            tvstatus4.setVisibility(View.GONE);
            tvstatus5.setVisibility(View.GONE);
            tvstatus6.setVisibility(View.GONE);
        }

        if (status != null && status.equals("1")) {
            tvstatus.setVisibility(View.GONE);
            tvstatus1.setVisibility(View.VISIBLE);
            tvstatus2.setVisibility(View.GONE);
            tvstatus3.setVisibility(View.GONE);
            tvstatus4.setVisibility(View.GONE);
            tvstatus5.setVisibility(View.GONE);
            tvstatus6.setVisibility(View.GONE);
        }

        if (status != null && status.equals("2")) {
            tvstatus.setVisibility(View.GONE);
            tvstatus1.setVisibility(View.GONE);
            tvstatus2.setVisibility(View.VISIBLE);
            tvstatus3.setVisibility(View.GONE);
            tvstatus4.setVisibility(View.GONE);
            tvstatus5.setVisibility(View.GONE);
            tvstatus6.setVisibility(View.GONE);
        }

        if (status != null && status.equals("3")) {
            tvstatus.setVisibility(View.GONE);
            tvstatus1.setVisibility(View.GONE);
            tvstatus2.setVisibility(View.GONE);
            tvstatus3.setVisibility(View.VISIBLE);
            tvstatus4.setVisibility(View.GONE);
            tvstatus5.setVisibility(View.GONE);
            tvstatus6.setVisibility(View.GONE);
        }

        if (status != null && status.equals("4")) {
            tvstatus.setVisibility(View.GONE);
            tvstatus1.setVisibility(View.GONE);
            tvstatus2.setVisibility(View.GONE);
            tvstatus3.setVisibility(View.GONE);
            tvstatus4.setVisibility(View.VISIBLE);
            tvstatus5.setVisibility(View.GONE);
            tvstatus6.setVisibility(View.GONE);
        }

        if (status != null && status.equals("5")) {
            tvstatus.setVisibility(View.GONE);
            tvstatus1.setVisibility(View.GONE);
            tvstatus2.setVisibility(View.GONE);
            tvstatus3.setVisibility(View.GONE);
            tvstatus4.setVisibility(View.GONE);
            tvstatus5.setVisibility(View.VISIBLE);
            tvstatus6.setVisibility(View.GONE);
        }

        if (status != null && status.equals("6")) {
            tvstatus.setVisibility(View.GONE);
            tvstatus1.setVisibility(View.GONE);
            tvstatus2.setVisibility(View.GONE);
            tvstatus3.setVisibility(View.GONE);
            tvstatus4.setVisibility(View.GONE);
            tvstatus5.setVisibility(View.GONE);
            tvstatus6.setVisibility(View.VISIBLE);
        }

        // The receiver is registered before the request is sent, so it already exists when
        // panggilRadio broadcasts the reply.
        buatRadio();
        merchantrorderWebcall();
        // Replaces the adapter made in classdeclaration, and this is the instance that
        // merchantlist fills later.
        myadapter = new ereceiptAdapter(getApplicationContext());
        mylist.setAdapter(myadapter);
        mid = myFileSystem.getMid();
        terminal = myFileSystem.getTerminalNo();


        // Both request callbacks reach the main thread only after onCreate returns, so setting the
        // overlay visible after the call cannot hide a result. The overlay stays up until the
        // receiver or onFailure hides it.
        lyloading.setVisibility(View.VISIBLE);



    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in buatRadio; without it the receiver would outlive the
        // activity.
        unregisterReceiver(myOldRadio);
    }

    @Override
    public void onBackPressed() {
        // Back navigation is disabled on this screen.
    }

    /**
     * Hides the title and shows a home-as-up arrow, using the back drawable tinted with textColor
     * through SRC_ATOP.
     */
    public void toolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        Drawable drawable = getResources().getDrawable(R.drawable.back);
        drawable.setColorFilter(getResources().getColor(R.color.textColor), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(drawable);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // Because onBackPressed does nothing, this up button is the way out apart from a
            // successful pickup. It finishes the activity and opens collectedNav with no
            // transition animation.
            case android.R.id.home:
                finish();
                startActivity(new Intent(this, collectedNav.class));
                overridePendingTransition(0, 0);
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Binds every view field from activity_ereceipt, so it must run after setContentView.
     */
    public void holderdeclaration() {

        tvphone =(TextView)findViewById(R.id.tvphone);
        tvlocation = (TextView)findViewById(R.id.tvlocation);
        tvtime = findViewById(R.id.tvtime);
        tvtotal =  findViewById(R.id.tvtotal);
        tvtype = findViewById(R.id.tvtype);
        tvtype1 = findViewById(R.id.tvtype1);
        tvorderno = findViewById(R.id.tvorderno);
        tvname = findViewById(R.id.tvname);
        tvordertime = findViewById(R.id.tvordertime);
        tvpaymenttype = findViewById(R.id.tvpaymenttype);
        mylist = findViewById(R.id.mylist);
        btnpickup = findViewById(R.id.btnpickup);
        lycontent =  findViewById(R.id.lycontent);
        lyloading = findViewById(R.id.lyloading);
        lyStatus = findViewById(R.id.lyStatus);
        countitem = findViewById(R.id.countitem);
        tvstatus = findViewById(R.id.tvstatus);
        tvstatus1 = findViewById(R.id.tvstatus1);
        tvstatus2 = findViewById(R.id.tvstatus2);
        tvstatus3 = findViewById(R.id.tvstatus3);
        tvstatus4 = findViewById(R.id.tvstatus4);
        tvstatus5 = findViewById(R.id.tvstatus5);
        tvstatus6 = findViewById(R.id.tvstatus6);
    }

    public void classdeclaration() {
        tsplit = new tapausplitclass();
        myadapter = new ereceiptAdapter(ereceiptActComplete.this);
        myFileSystem = new FileSystem();
    }

    /**
     * Asks for the order's line items. The reply is not touched here but relayed through
     * panggilRadio; a failure only hides the loading overlay and leaves the content layout as it
     * was.
     */
    public void merchantrorderWebcall() {
        String merchantlistLink = "https://merchant-api.example/dapau/merchantreceipt.php?orderno=" + orderno + "&command=order";
        OkHttpClient client = new OkHttpClient();
        System.out.println("=== merchantrorderWebcall (ereceiptAct) = " + merchantlistLink);
        Request request = new Request.Builder()
                .url(merchantlistLink)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println("call error = " + e.getMessage());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        lyloading.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // onResponse runs on OkHttp's worker thread, and the broadcast moves the text to
                // the main thread where views may be changed.
                final String myResponse = responseText(response);
                panggilRadio(myResponse);
            }
        });
    }

    /**
     * Reads the whole body line by line and joins the lines with no separator, so newlines are
     * dropped while markers such as "<br>" and "<ok>" survive. The HTTP status is not checked, so
     * any body is passed on the same way.
     */
    public String responseText(Response response) throws IOException {
        StringBuilder sb = new StringBuilder();
        okTpDone = true;
        System.out.println("Response Report = " + response.toString());
        Reader in = response.body().charStream();
        BufferedReader br = new BufferedReader(in);
        String line;
        System.out.println("debug007 onResponse");
        while ((line = br.readLine()) != null) {
            sb.append(line);
        }
        System.out.println("responseText = " + sb.toString());
        return sb.toString();
    }

    public void panggilRadio(String loadText) {
        System.out.println("=== calling radio: " + loadText);
        // Extra "z" carries the reply text, and setPackage restricts delivery to this app's own
        // receivers.
        Intent kirim = new Intent(Intent.ACTION_MAIN).putExtra("z", loadText);
        kirim.setPackage(getPackageName());
        sendBroadcast(kirim);
    }

    public void buatRadio() {
        // Every ACTION_MAIN broadcast from this package reaching this receiver must carry "z";
        // otherwise getString returns null and toString throws inside onReceive.
        myOldRadio = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Bundle bundle = new Bundle();
                System.out.println("=== radio wakeup ");
                bundle = intent.getExtras();
                String merchantlistReply = bundle.getString("z").toString();
                // Both branches hide the loading overlay and show the content, but only a reply
                // containing "<br>" is parsed. Any other reply leaves the adapter's single null
                // row, which getView hides.
                if (merchantlistReply.contains("<br>")) {
                    merchantlist(merchantlistReply);
                    lyloading.setVisibility(View.GONE);
                    lycontent.setVisibility(View.VISIBLE);
                }
                else {
                    lyloading.setVisibility(View.GONE);
                    lycontent.setVisibility(View.VISIBLE);
                }

            }

        };

        IntentFilter nakRadio = new IntentFilter(Intent.ACTION_MAIN);
        // RECEIVER_NOT_EXPORTED stops other apps from delivering to this receiver.
        ContextCompat.registerReceiver(this, myOldRadio, nakRadio, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    public void merchantlist(String merchantlistReply) {
        System.out.println("=== Preparing list from: " + merchantlistReply);
        Integer aa = 0;
        // String.split drops trailing empty pieces, so "A<br>B<br>" gives two rows, not three.
        String[] mySet = merchantlistReply.split("<br>");

        Integer myLength = mySet.length;
        System.out.println("=== myLength: " + myLength);
        recArray = new String[myLength];
        itemArray = new String[myLength];
        priceArray = new String[myLength];
        actionArray = new String[myLength];
        qtyArray = new String[myLength];
        typeArray = new String[myLength];
        headerNumArray = new String[myLength];

        for (String myThis : mySet) {
            // tsplit is one shared parser, and its fields are copied immediately after each
            // setinputmrorder call so each index keeps that row's values.
            tsplit.setinputmrorder(myThis);
            recArray[aa] = tsplit.myrec;
            itemArray[aa] = tsplit.myitem;
            priceArray[aa] = tsplit.myprice;
            actionArray[aa] = tsplit.myaction;
            qtyArray[aa] = tsplit.myqty;
            typeArray[aa] = tsplit.mytype1;
            headerNumArray[aa] = tsplit.headernum;
            System.out.println("== headernum " + headerNumArray[aa]);
            System.out.println("== headernum tsplit " + tsplit.headernum);

            System.out.println("=== itemary apa " + itemArray[aa]);
            aa++;

            // After every row the whole qty array is summed again, with slots not yet filled still
            // null and skipped, so countitem holds the full total once the last row is in. For
            // example, quantities "2", "1" and "" give "3 items", while a total of 1 gives "1
            // item". If no quantity is non-blank, countitem is never set, and text that is not a
            // plain integer, including text padded with spaces, makes parseInt throw.
            int sum = 0;
            for (int bb = 0; bb < qtyArray.length; bb++) {
                System.out.println("=== myqty nya " + qtyArray[bb]);
                if (qtyArray[bb] != null) {
                    if (!qtyArray[bb].trim().isEmpty()) {
                        int quantity = Integer.parseInt(qtyArray[bb]);
                        System.out.println("=== qty " + quantity);
                        sum += quantity;
                        System.out.println("=== sum " + sum);
                        String sid = String.valueOf(sum);
                        if (sum <= 1) {
                            countitem.setText(sid + " item");
                        }
                        else {
                            countitem.setText(sid + " items");
                        }
                    }
                }
            }
        }
        System.out.println("=== myrecSize" + recArray.length);
        // setData takes qty before action, matching its parameter order.
        myadapter.setData(recArray, itemArray, priceArray, qtyArray, actionArray, timeleftArray, typeArray, headerNumArray);
        myadapter.notifyDataSetChanged();
    }

    /**
     * Sends the "ready" command for this order; the reply goes straight to merchantlistFinisher,
     * which moves to the UI thread itself.
     */
    public void merchantlistWebcall() {
        String merchantlistLink = "https://merchant-api.example/dapau/merchantreceipt.php?orderno=" + orderno + "&command=ready";
        OkHttpClient client = new OkHttpClient();
        System.out.println("=== merchantlistWebcall ready (ereceiptact) = " + merchantlistLink);
        Request request = new Request.Builder()
                .url(merchantlistLink)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println("call error = " + e.getMessage());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        lyloading.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String myResponse = responseText(response);
                merchantlistFinisher(myResponse);
            }
        });
    }

    /**
     * A reply containing "<ok>" finishes this screen and opens homePage. Any other reply only
     * hides the overlay, leaving the user here to press pickup again.
     */
    public void merchantlistFinisher(final String serverReturn) {
        System.out.println("=== merchantlistfinisher ready (ereceiptact): " + serverReturn);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (serverReturn.contains("<ok>")) {
                    lyloading.setVisibility(View.GONE);
                    finish();
                    Intent homepage = new Intent(ereceiptActComplete.this, homePage.class);
                    startActivity(homepage);
                    overridePendingTransition(0,0);
                }
                else {
                    lyloading.setVisibility(View.GONE);
                }
            }
        });
    }

    public void toPickup(View view) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Keep the pickup button disabled for ten seconds to prevent repeated taps.
                new CountDownTimer(10000, 1000) {
                    @Override
                    public void onTick(long l) {
                        // CountDownTimer calls onTick once at start and then about every second,
                        // so the button is disabled almost at once. onFinish enables it again
                        // after 10000 ms.
                        btnpickup.setEnabled(false);
                    }

                    @Override
                    public void onFinish() {
                        btnpickup.setEnabled(true);
                    }
                }.start();
            }
        });
        // The overlay stays up until merchantlistFinisher or onFailure hides it.
        lyloading.setVisibility(View.VISIBLE);
        merchantlistWebcall();

    }



}
