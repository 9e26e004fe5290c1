/*
 * Shows a merchant's e-receipt for one order. onCreate reads the order fields from the launching
 * intent's extras, fills the header views and picks which type label and which single status image
 * to show. It then registers a package-scoped broadcast receiver and starts an asynchronous HTTP
 * fetch of the order lines. The OkHttp callback thread never touches the list: it broadcasts the
 * raw response text, and the receiver, running on the main thread, splits it on "<br>" and feeds
 * parallel arrays to the adapter. The pickup button sends a "ready" request, and a reply
 * containing "<ok>" closes this screen and opens the home page.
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
import bn.com.pocket.pocketmerchant.tapau.service.preparingready.preparingreadyNav;
import bn.com.pocket.pocketmerchant.tapau.service.tapausplitclass;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ereceiptAct extends AppCompatActivity {

    TextView tvphone, tvlocation, tvtime, tvtotal, tvtype, tvtype1, countitem,tvorderno,tvname,tvordertime,tvpaymenttype;
    /**
     * Despite the tv prefix these are ImageViews, and at most one of the seven is made visible,
     * chosen by the status code "0" to "6".
     */
    ImageView tvstatus,tvstatus1,tvstatus2,tvstatus3,tvstatus4,tvstatus5,tvstatus6;
    FileSystem myFileSystem;
    ListView mylist;
    LinearLayout lyloading,lycontent,lyStatus;
    ereceiptAdapter myadapter;
    Button btnpickup;
    BroadcastReceiver myOldRadio;
    tapausplitclass tsplit;

    /**
     * Parallel arrays with one slot per "<br>"-separated segment of the order response, so index i
     * in each array describes the same row.
     */
    String[] recArray,itemArray,priceArray,qtyArray,typeArray,headerNumArray,actionArray,timeleftArray;

    String orderno,location,pickuptime,ordertime,total,custphone, type,name,mid,status,paytype,terminal;
    Float famount2;

    /**
     * Set to true by responseText whenever a response body is read, whichever request produced it.
     */
    Boolean okTpDone=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ereceipt);

        toolbar();
        holderdeclaration();
        classdeclaration();

        // The launching intent must carry extras, because a null Bundle here would make the
        // getString calls below throw NullPointerException.
        Bundle extras = getIntent().getExtras();
        orderno = extras.getString("orderno");
        location = extras.getString("location");
        pickuptime = extras.getString("pickuptime");
        ordertime = extras.getString("ordertime");
        custphone = extras.getString("custphone");
        total = extras.getString("total");
        status = extras.getString("status");
        name= extras.getString("name");
        type=extras.getString("type");

        tvorderno.setText("Order No. "+orderno);
        tvlocation.setText(location);
        tvtime.setText(pickuptime);
        tvordertime.setText(ordertime);
        // A fixed "+673 " prefix is added, so custphone is shown as a local number after the
        // country code.
        tvphone.setText("+673 " + custphone);
        // total is used as the format pattern with no arguments, so it is shown unchanged unless
        // it contains a '%' specifier.
        tvtotal.setText(String.format(total));
        tvname.setText(name);
        tvtype.setText(type);

        tvtype1.setText(type);

        // An empty type shows "-" on grey in both labels, "1" keeps only tvtype as Pickup, and "2"
        // keeps only tvtype1 as Dine-in; any other value leaves both labels as set above.
        if(type!=null && type.isEmpty()){
            tvtype.setText("-");
            tvtype1.setText("-");
            tvtype.setBackgroundColor(ContextCompat.getColor(this, R.color.darkGrey));
            tvtype1.setBackgroundColor(ContextCompat.getColor(this, R.color.darkGrey));
        }
        if(type!=null && type.equals("1")){
            tvtype.setVisibility(View.VISIBLE);
            tvtype1.setVisibility(View.GONE);
            tvtype.setText("Pickup");
        }
        if(type!=null && type.equals("2")){
            tvtype.setVisibility(View.GONE);
            tvtype1.setVisibility(View.VISIBLE);
            tvtype1.setText("Dine-in");
        }
        // Each of the codes "0" to "6" shows exactly one status image and hides the other six; a
        // null or unmatched status leaves the layout's own visibilities.
        if(status!=null && status.equals("0")) {
            tvstatus.setVisibility(View.VISIBLE);
            tvstatus1.setVisibility(View.GONE);
            tvstatus2.setVisibility(View.GONE);
            tvstatus3.setVisibility(View.GONE);
            tvstatus4.setVisibility(View.GONE);
            tvstatus5.setVisibility(View.GONE);
            tvstatus6.setVisibility(View.GONE);
        }
        if(status!=null && status.equals("1")) {
            tvstatus.setVisibility(View.GONE);
            tvstatus1.setVisibility(View.VISIBLE);
            tvstatus2.setVisibility(View.GONE);
            tvstatus3.setVisibility(View.GONE);
            tvstatus4.setVisibility(View.GONE);
            tvstatus5.setVisibility(View.GONE);
            tvstatus6.setVisibility(View.GONE);
        }
        if(status!=null && status.equals("2")) {
            tvstatus.setVisibility(View.GONE);
            tvstatus1.setVisibility(View.GONE);
            tvstatus2.setVisibility(View.VISIBLE);
            tvstatus3.setVisibility(View.GONE);
            tvstatus4.setVisibility(View.GONE);
            tvstatus5.setVisibility(View.GONE);
            tvstatus6.setVisibility(View.GONE);
        }
        if(status!=null && status.equals("3")) {
            tvstatus.setVisibility(View.GONE);
            tvstatus1.setVisibility(View.GONE);
            tvstatus2.setVisibility(View.GONE);
            tvstatus3.setVisibility(View.VISIBLE);
            tvstatus4.setVisibility(View.GONE);
            tvstatus5.setVisibility(View.GONE);
            tvstatus6.setVisibility(View.GONE);
        }
        if(status!=null && status.equals("4")) {
            tvstatus.setVisibility(View.GONE);
            tvstatus1.setVisibility(View.GONE);
            tvstatus2.setVisibility(View.GONE);
            tvstatus3.setVisibility(View.GONE);
            tvstatus4.setVisibility(View.VISIBLE);
            tvstatus5.setVisibility(View.GONE);
            tvstatus6.setVisibility(View.GONE);
        }
        if(status!=null && status.equals("5")) {
            tvstatus.setVisibility(View.GONE);
            tvstatus1.setVisibility(View.GONE);
            tvstatus2.setVisibility(View.GONE);
            tvstatus3.setVisibility(View.GONE);
            tvstatus4.setVisibility(View.GONE);
            tvstatus5.setVisibility(View.VISIBLE);
            tvstatus6.setVisibility(View.GONE);
        }
        if(status!=null && status.equals("6")) {
            tvstatus.setVisibility(View.GONE);
            tvstatus1.setVisibility(View.GONE);
            tvstatus2.setVisibility(View.GONE);
            tvstatus3.setVisibility(View.GONE);
            tvstatus4.setVisibility(View.GONE);
            tvstatus5.setVisibility(View.GONE);
            tvstatus6.setVisibility(View.VISIBLE);
        }

        // The receiver is registered before the request starts, so a listener already exists when
        // the broadcast carrying the response is sent.
        buatRadio();
        merchantrorderWebcall();

        // This replaces the adapter built in classdeclaration with one on the application context.
        // It is set before the response is handled, because onReceive runs on the main thread and
        // cannot run until onCreate returns.
        myadapter = new ereceiptAdapter(this.getApplicationContext());
        mylist.setAdapter(myadapter);

        mid=myFileSystem.getMid();
        terminal=myFileSystem.getTerminalNo();

        // The loading overlay stays up until either the receiver or the failure callback hides it.
        lyloading.setVisibility(View.VISIBLE);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in buatRadio, which onCreate always reaches before this
        // runs.
        unregisterReceiver(myOldRadio);
    }

    public void toolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // SRC_ATOP keeps the back arrow's shape and alpha but paints it in textColor.
        Drawable drawable = getResources().getDrawable(R.drawable.back);
        drawable.setColorFilter(getResources().getColor(R.color.textColor), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(drawable);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up arrow finishes this screen and opens preparingreadyNav with no transition
        // animation.
        if (id == android.R.id.home) {
            finish();
            startActivity(new Intent(ereceiptAct.this, preparingreadyNav.class));
            overridePendingTransition(0, 0);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The empty body swallows the system back press, so the screen is left only through the up
     * arrow or a successful pickup.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Must run after setContentView, since findViewById only searches the inflated layout.
     */
    public void holderdeclaration() {
        tvphone = findViewById(R.id.tvphone);
        tvlocation = findViewById(R.id.tvlocation);
        tvtime = findViewById(R.id.tvtime);
        tvtotal = findViewById(R.id.tvtotal);
        tvtype = findViewById(R.id.tvtype);
        tvtype1 = findViewById(R.id.tvtype1);
        tvorderno=findViewById(R.id.tvorderno);
        tvname=findViewById(R.id.tvname);
        tvordertime=findViewById(R.id.tvordertime);
        tvpaymenttype=findViewById(R.id.tvpaymenttype);
        mylist = findViewById(R.id.mylist);
        btnpickup = findViewById(R.id.btnpickup);
        lycontent =  findViewById(R.id.lycontent);
        lyloading =  findViewById(R.id.lyloading);
        lyStatus =  findViewById(R.id.lyStatus);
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
        // One tapausplitclass instance is reused for every row parsed in merchantlist.
        tsplit = new tapausplitclass();
        myadapter = new ereceiptAdapter(this);
        myFileSystem = new FileSystem();
    }

    public void merchantrorderWebcall(){
        // The command=order request; orderno is joined into the query string as is, without URL
        // encoding.
        String myurl="https://shop.example/dapau/merchantreceipt.php?orderno="+orderno+"&command=order";

        OkHttpClient client = new OkHttpClient();
        System.out.println("=== merchantrorderWebcall (ereceiptAct) = " + myurl);

        Request req = new Request.Builder().url(myurl).build();
        // enqueue runs both callbacks on an OkHttp worker thread. On failure only the loading
        // overlay is hidden, through runOnUiThread, and lycontent stays hidden.
        client.newCall(req).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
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
                String myWeb = responseText(response);
                panggilRadio(myWeb);
            }
        });
    }

    /**
     * Blocks while reading the body line by line and joins the lines with no separator, so
     * "a\nb<br>" becomes "ab<br>". It must run off the main thread.
     */
    public String responseText(Response response) throws IOException {
        StringBuilder sb = new StringBuilder();
        okTpDone = true;
        String returnedresponse;
        System.out.println("Response Report = " + response.toString());
        Reader r = response.body().charStream();
        BufferedReader in = new BufferedReader(r);
        System.out.println("debug007 onResponse");
        String line;
        while((line = in.readLine()) != null) {
            sb.append(line);
        }
        returnedresponse = sb.toString();
        System.out.println("responseText = " + returnedresponse);
        return sb.toString();
    }

    public void panggilRadio(String mywebReturn) {
        System.out.println("=== calling radio: " + mywebReturn);

        // An ACTION_MAIN broadcast restricted to this package carries the response in extra "z",
        // which is the action the receiver from buatRadio filters on.
        Intent mthisIntent = new Intent(Intent.ACTION_MAIN).putExtra("z",mywebReturn);
        mthisIntent.setPackage(getPackageName());
        sendBroadcast(mthisIntent);
    }

    public void buatRadio(){

        // Runs on the main thread, so it can update views directly. Any response reveals the
        // content, but only one containing "<br>" rebuilds the list.
        myOldRadio = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, final Intent intent) {
                System.out.println("=== radio wakeup ");
                Bundle mybBdl = new Bundle();
                // An empty response skips merchantlist and simply shows the content with the
                // adapter's existing rows.
                String myReceive = intent.getExtras().getString("z").toString();
                if (myReceive.contains("<br>")) {
                    merchantlist(myReceive);
                    lyloading.setVisibility(View.GONE);
                    lycontent.setVisibility(View.VISIBLE);
                }
                else {
                    lyloading.setVisibility(View.GONE);
                    lycontent.setVisibility(View.VISIBLE);
                }
            }

        };

        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        // Registered as not exported, so only broadcasts sent from inside the app reach it.
        ContextCompat.registerReceiver(this, myOldRadio, filter, ContextCompat.RECEIVER_NOT_EXPORTED);

    }

    public void merchantlist(String serverReturn) {

        String myWeb = serverReturn;
        System.out.println("=== Preparing list from: " + myWeb);

        Integer xy = 0;
        // String.split drops trailing empty strings, so "A<br>B<br>" gives two rows, not three,
        // and every array is sized to that count.
        String [] myMerchant =  myWeb.split("<br>");
        Integer myLength = myMerchant.length;

        System.out.println("=== myLength: " + myLength);

        recArray = new String[myLength];
        itemArray = new String[myLength];
        priceArray = new String[myLength];
        actionArray = new String[myLength];
        qtyArray = new String[myLength];
        typeArray = new String[myLength];
        headerNumArray = new String[myLength];

        for (String mmm : myMerchant) {
            // setinputmrorder overwrites tsplit's fields on each call, so every value is copied
            // into the arrays before the next segment is parsed.
            tsplit.setinputmrorder(mmm);
            recArray[xy] = tsplit.myrec;
            itemArray [xy] = tsplit.myitem;
            priceArray [xy] = tsplit.myprice;
            actionArray [xy] = tsplit.myaction;
            qtyArray [xy] = tsplit.myqty;
            typeArray [xy] = tsplit.mytype1;
            headerNumArray [xy] = tsplit.headernum;

            System.out.println("== headernum "+headerNumArray[xy]);
            System.out.println("== headernum tsplit "+tsplit.headernum);
            System.out.println("=== itemary apa " + itemArray[xy]);
            xy = xy + 1;

            // The total quantity is recomputed over the whole qtyArray after every row, and slots
            // not yet filled are null and skipped. With quantities "2" then "1", the label reads
            // "2 items" after the first row and "3 items" after the second. A sum of 0 or 1 uses
            // the singular "item", and non-numeric qty text makes Integer.parseInt throw.
            int sum = 0;

            for (int i=0; i<qtyArray.length; i++){
                System.out.println("=== myqty nya "+qtyArray[i]);
                if (qtyArray[i] == null || qtyArray[i].trim().isEmpty()) {

                } else {
                    int qty = Integer.parseInt(qtyArray[i]);
                    System.out.println("=== qty "+qty);
                    sum = sum+qty;
                    System.out.println("=== sum "+sum);
                    String valueAsString = String.valueOf(sum);
                    if(sum<=1){
                        countitem.setText(valueAsString+" item");
                    }else{
                        countitem.setText(valueAsString+" items");
                    }
                }
            }
        }

        System.out.println("=== myrecSize" + recArray.length);
        // The adapter receives the whole arrays, including any slots left empty by segments that
        // tsplit did not fill.
        myadapter.setData(recArray,itemArray,priceArray,qtyArray,actionArray,timeleftArray,typeArray,headerNumArray);
        myadapter.notifyDataSetChanged();
    }

    public void merchantlistWebcall(){
        // The command=ready request for this order, sent only from toPickup.
        String myurl="https://shop.example/dapau/merchantreceipt.php?orderno="+orderno+"&command=ready";

        OkHttpClient client = new OkHttpClient();
        System.out.println("=== merchantlistWebcall ready (ereceiptact) = " + myurl);

        Request req = new Request.Builder().url(myurl).build();
        client.newCall(req).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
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
                String myWeb = responseText(response);
                merchantlistFinisher(myWeb);
            }
        });
    }

    /**
     * Called on the OkHttp worker thread, so all view and navigation work is posted to the UI
     * thread.
     */
    public void merchantlistFinisher(final String serverReturn) {
        System.out.println("=== merchantlistfinisher ready (ereceiptact): " + serverReturn);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // "<ok>" anywhere in the reply finishes this screen and opens homePage. Any other
                // reply only hides the overlay and leaves the user here to retry.
                if(serverReturn.contains("<ok>")){
                    lyloading.setVisibility(View.GONE);
                    finish();
                    Intent intent = new Intent(ereceiptAct.this, homePage.class);
                    startActivity(intent);
                    overridePendingTransition( 0, 0);
                }else {
                    lyloading.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Takes a View parameter so it can serve as the pickup button's click handler.
     */
    public void toPickup(View view) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // keep the pickup button disabled for 10 seconds
                int num = 10;
                // The timer runs for 10,000 ms with 1,000 ms ticks: each tick keeps the button
                // disabled and onFinish re-enables it.
                new CountDownTimer(num * 1000, 1000) {
                    public void onTick(long millisUntilFinished) {
                        btnpickup.setEnabled(false);
                    }

                    public void onFinish() {
                        btnpickup.setEnabled(true);
                    }
                }.start();
            }
        });

        // The overlay is shown and the request sent right away, independently of the timer, which
        // only governs the button.
        lyloading.setVisibility(View.VISIBLE);
        merchantlistWebcall();
    }
}
