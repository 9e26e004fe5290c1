/*
 * Shows the receipt of one collected order. onCreate fills the header fields from the launching
 * intent's extras, shows one of seven status icons and asks the server for the order's line items.
 * The OkHttp callback reads the reply with responseText and hands it to panggilRadio. panggilRadio
 * calls the receiver built in buatRadio directly on the main thread rather than sending a system
 * broadcast, and that receiver parses "<br>"-separated rows with merchantlist into the adapter.
 * The pickup button sends a second request with command "ready"; a reply holding "<ok>" closes the
 * screen and opens the home page.
 */
package bn.com.pocket.pocketmerchant.tapau.service.collected;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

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
import bn.com.pocket.pocketmerchant.generalclass.custompopup;
import bn.com.pocket.pocketmerchant.homePage;
import bn.com.pocket.pocketmerchant.tapau.ereceipt.ereceiptAdapter;
import bn.com.pocket.pocketmerchant.tapau.service.tapausplitclass;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Screen state lives in fields shared by the HTTP callbacks and the main-thread runnables they
 * post.
 */
public class collectedReceipt extends AppCompatActivity {

    ListView mylist;
    TextView countitem;
    /**
     * The header values come from intent extras, while mid and terminal are read from FileSystem
     * after the first request starts.
     */
    String orderno,location,pickuptime,ordertime,custphone,paytype,total,status,mid,
            name,type,terminal;
    TextView tvphone,tvlocation,tvtype,tvpaymenttype,tvtime,tvname,tvordertime,tvtotal,tvorderno;
    ImageView tvstatus, tvstatus1, tvstatus2, tvstatus3, tvstatus4, tvstatus5,tvstatus6;
    Button btnpickup;
    LinearLayout lycontent, lyloading;
    tapausplitclass tsplit;
    LinearLayout lyStatus;
    /**
     * These are parallel arrays: index i across all of them describes row i of the last reply, and
     * merchantlist allocates them again on every call.
     */
    String[] recArray,itemArray,priceArray,actionArray,qtyArray,timeleftArray,typeArray,headerNumArray;
    ereceiptAdapter myadapter;
    FileSystem myFileSystem;
    /**
     * responseText sets this to true as soon as it starts reading any response body.
     */
    Boolean okTpDone = false;
    custompopup myCustompopup;
    Float famount2;
    /**
     * It is created by buatRadio and only called through panggilRadio, which invokes onReceive
     * directly.
     */
    BroadcastReceiver myOldRadio;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collected_receipt);
        toolbar();
        holderdeclaration();
        classdeclaration();
        myCustompopup = new custompopup(this);
        // The launching intent must carry extras, or this lookup has nothing to read from; any key
        // that is absent leaves its field null.
        Bundle intentGet = getIntent().getExtras();
        orderno = intentGet.getString("orderno");
        location = intentGet.getString("location");
        pickuptime = intentGet.getString("pickuptime");
        ordertime = intentGet.getString("ordertime");
        custphone = intentGet.getString("custphone");
        paytype = intentGet.getString("paytype");
        total = intentGet.getString("total");
        status = intentGet.getString("status");
        name = intentGet.getString("name");
        type = intentGet.getString("type");


        System.out.println("=== status collected erecipt "+status);




        tvorderno.setText("Order No. "+orderno);
        tvlocation.setText(location);
        tvtime.setText(pickuptime);
        tvordertime.setText(ordertime);
        tvphone.setText("+673 "+custphone);
        tvtotal.setText(total);
        tvname.setText(name);
        tvtype.setText(type);


        // The type code is mapped as follows: empty shows a dash, "1" shows Pickup, "2" shows
        // Dinein, and any other non-null value keeps the raw text set above.
        if(type != null && type.isEmpty())
        {
            tvtype.setText("     -     ");
        }

        if(type != null && type.equals("1"))
        {
            tvtype.setText("Pickup");
        }
        if(type != null && type.equals("2"))
        {
            tvtype.setText(" Dinein");
        }
        // Each status from "0" to "6" makes exactly one icon visible and hides the other six; null
        // or any other value leaves the icons as the layout defines them.
        if(status != null && status.equals("0"))
        {
            tvstatus.setVisibility(View.VISIBLE);
            tvstatus1.setVisibility(View.GONE);
            tvstatus2.setVisibility(View.GONE);
            tvstatus3.setVisibility(View.GONE);
            tvstatus4.setVisibility(View.GONE);
            tvstatus5.setVisibility(View.GONE);
            tvstatus6.setVisibility(View.GONE);
        }
        if(status != null && status.equals("1"))
        {
            tvstatus.setVisibility(View.GONE);
            tvstatus1.setVisibility(View.VISIBLE);
            tvstatus2.setVisibility(View.GONE);
            tvstatus3.setVisibility(View.GONE);
            tvstatus4.setVisibility(View.GONE);
            tvstatus5.setVisibility(View.GONE);
            tvstatus6.setVisibility(View.GONE);
        }
        if(status != null && status.equals("2"))
        {
            tvstatus.setVisibility(View.GONE);
            tvstatus1.setVisibility(View.GONE);
            tvstatus2.setVisibility(View.VISIBLE);
            tvstatus3.setVisibility(View.GONE);
            tvstatus4.setVisibility(View.GONE);
            tvstatus5.setVisibility(View.GONE);
            tvstatus6.setVisibility(View.GONE);
        }
        if(status != null && status.equals("3"))
        {
            tvstatus.setVisibility(View.GONE);
            tvstatus1.setVisibility(View.GONE);
            tvstatus2.setVisibility(View.GONE);
            tvstatus3.setVisibility(View.VISIBLE);
            tvstatus4.setVisibility(View.GONE);
            tvstatus5.setVisibility(View.GONE);
            tvstatus6.setVisibility(View.GONE);
        }
        if(status != null && status.equals("4"))
        {
            tvstatus.setVisibility(View.GONE);
            tvstatus1.setVisibility(View.GONE);
            tvstatus2.setVisibility(View.GONE);
            tvstatus3.setVisibility(View.GONE);
            tvstatus4.setVisibility(View.VISIBLE);
            tvstatus5.setVisibility(View.GONE);
            tvstatus6.setVisibility(View.GONE);
        }
        if(status != null && status.equals("5"))
        {
            tvstatus.setVisibility(View.GONE);
            tvstatus1.setVisibility(View.GONE);
            tvstatus2.setVisibility(View.GONE);
            tvstatus3.setVisibility(View.GONE);
            tvstatus4.setVisibility(View.GONE);
            tvstatus5.setVisibility(View.VISIBLE);
            tvstatus6.setVisibility(View.GONE);
        }
        if(status != null && status.equals("6"))
        {
            tvstatus.setVisibility(View.GONE);
            tvstatus1.setVisibility(View.GONE);
            tvstatus2.setVisibility(View.GONE);
            tvstatus3.setVisibility(View.GONE);
            tvstatus4.setVisibility(View.GONE);
            tvstatus5.setVisibility(View.GONE);
            tvstatus6.setVisibility(View.VISIBLE);
        }
        // The receiver must exist before the request starts, because the reply is delivered to
        // myOldRadio.
        buatRadio();
        merchantrorderWebcall();
        // The reply is posted to the main thread, so it runs only after onCreate returns and this
        // adapter is bound to the list.
        myadapter = new ereceiptAdapter(getApplicationContext());
        mylist.setAdapter(myadapter);
        mid = myFileSystem.getMid();
        terminal = myFileSystem.getTerminalNo();
        // The loading view stays up until the receiver or onFailure hides it.
        lyloading.setVisibility(View.VISIBLE);

    }

    /**
     * This is a click handler from the layout; it builds the dialer popup and shows it on the UI
     * thread.
     */
    public void goChoose(View v) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                myCustompopup.alertGodialer();
                myCustompopup.myalertGodialer.show();
            }
        });

    }

    /**
     * The toolbar title is hidden, and the up arrow is the back drawable tinted with textColor.
     */
    public void toolbar(){
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        Drawable upArrow = getResources().getDrawable(R.drawable.back);
        upArrow.setColorFilter(getResources().getColor(R.color.textColor), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                startActivity(new Intent(collectedReceipt.this, collectedNav.class));
                overridePendingTransition(0, 0);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void holderdeclaration(){
        tvphone=findViewById(R.id.tvphone);
        tvtype=findViewById(R.id.tvtype);
        tvlocation=findViewById(R.id.tvlocation);
        tvtime=findViewById(R.id.tvtime);
        tvtotal=findViewById(R.id.tvtotal);
        tvorderno=findViewById(R.id.tvorderno);
        tvname=findViewById(R.id.tvname);
        tvordertime=findViewById(R.id.tvordertime);
        tvpaymenttype=findViewById(R.id.tvpaymenttype);
        mylist=findViewById(R.id.mylist);
        btnpickup=findViewById(R.id.btnpickup);
        lycontent=findViewById(R.id.lycontent);
        lyloading=findViewById(R.id.lyloading);
        countitem=findViewById(R.id.countitem);
        lyStatus=findViewById(R.id.lyStatus);
        tvstatus=findViewById(R.id.tvstatus);
        tvstatus1=findViewById(R.id.tvstatus1);
        tvstatus2=findViewById(R.id.tvstatus2);
        tvstatus3=findViewById(R.id.tvstatus3);
        tvstatus4=findViewById(R.id.tvstatus4);
        tvstatus5=findViewById(R.id.tvstatus5);
        tvstatus6=findViewById(R.id.tvstatus6);
    }

    public void classdeclaration(){
        tsplit=new tapausplitclass();
        myadapter= new ereceiptAdapter(this);
        myFileSystem=new FileSystem();
    }


    /**
     * It requests the order's lines with command "collected". A failure only hides the loading
     * view, so the content area stays hidden.
     */
    public void merchantrorderWebcall() {

        String url = "https://merchant-api.example/dapau/merchantreceipt.php?orderno="+orderno+"&command=collected";
        OkHttpClient client = new OkHttpClient();
        System.out.println("=== merchantrorderWebcall (ereceiptAct) = " + url);
        Request request = new Request.Builder().url(url).build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(okhttp3.Call call, final IOException e) {
                System.out.println("call error = " + e.getMessage());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        lyloading.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onResponse(okhttp3.Call call, Response response) throws IOException {
                String serverReturn = responseText(response);
                panggilRadio(serverReturn);
            }
        });
    }


    /**
     * It reads the body line by line and joins the lines with no separator, so "a\nb" becomes
     * "ab". Rows are therefore split only on "<br>" markers, never on newlines.
     */
    public String responseText(Response response) throws IOException {
        StringBuilder sb = new StringBuilder();
        okTpDone = true;
        System.out.println("Response Report = " + response.toString());
        Reader responseReader = response.body().charStream();
        BufferedReader bufferedResponseReader = new BufferedReader(responseReader);
        String incomingText = "";
        System.out.println("debug007 onResponse");
        incomingText = bufferedResponseReader.readLine();
        while (incomingText != null) {
            sb.append(incomingText);
            incomingText = bufferedResponseReader.readLine();
        }
        System.out.println("responseText = " + sb.toString());
        return sb.toString();
    }

    /**
     * The text is wrapped under the extra "z" so that the receiver can read it the same way it
     * would read a broadcast.
     */
    public void panggilRadio(String serverReturn) {
        System.out.println("=== calling radio: " + serverReturn);
        final Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setPackage(getPackageName());
        intent.putExtra("z", serverReturn);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                myOldRadio.onReceive(collectedReceipt.this, intent);
            }
        });
    }

    // Receives the server response handed over by panggilRadio and fills the list on the main thread
    public void buatRadio() {
        myOldRadio = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                System.out.println("=== radio wakeup ");
                 String incoming = intent.getExtras().getString("z").toString();
                 // A reply with no "<br>" is treated as having no rows: the list is left as it was
                 // and the content is still shown.
                 if (incoming.contains("<br>")){
                     merchantlist(incoming);
                     lyloading.setVisibility(View.GONE);
                     lycontent.setVisibility(View.VISIBLE);
                 }else {
                     lyloading.setVisibility(View.GONE);
                     lycontent.setVisibility(View.VISIBLE);
                 }
            }
        };
    }


    /**
     * It splits the reply on "<br>", parses each segment with tsplit and copies its fields into
     * row i. String.split drops trailing empty pieces, so "a<br>b<br>" gives two rows, not three.
     */
    public void merchantlist(String serverReturn) {
        System.out.println("=== Preparing list from: " + serverReturn);
        Integer i = 0;
        String[] todaysplit = serverReturn.split("<br>");
        Integer myLength = todaysplit.length;
        System.out.println("=== myLength: " + myLength);
        recArray = new String[myLength];
        itemArray = new String[myLength];
        priceArray = new String[myLength];
        actionArray = new String[myLength];
        qtyArray = new String[myLength];
        typeArray = new String[myLength];
        headerNumArray = new String[myLength];

        for (String s : todaysplit) {
            // tsplit is reused for every segment, so its fields must be copied out before the next
            // call overwrites them.
            tsplit.setinputmrorder(s);
            recArray[i] = tsplit.myrec;
            itemArray[i] = tsplit.myitem;
            priceArray[i] = tsplit.myprice;
            actionArray[i] = tsplit.myaction;
            qtyArray[i] = tsplit.myqty;
            typeArray[i] = tsplit.mytype1;
            headerNumArray[i] = tsplit.headernum;
            System.out.println("=== itemary apa "+itemArray[i]);
            i++;

            // Recount the total quantity of the rows read so far
            int total = 0;
            // Each pass sums the whole qty array, and slots not yet filled are null and skipped.
            // For quantities "2" then "1", the label reads "2 items" after row one and "3 items"
            // after row two. Integer.parseInt throws on any non-numeric quantity.
            for(int j = 0; j < qtyArray.length; j++) {
                System.out.println("=== myqty nya "+qtyArray[j]);
                if (qtyArray[j] != null && !qtyArray[j].trim().isEmpty()) {
                    int qty = Integer.parseInt(qtyArray[j]);
                    System.out.println("=== qty "+qty);
                    total += qty;
                    System.out.println("=== sum "+total);
                    String s1 = String.valueOf(total);
                    // A total of 0 or 1 uses the singular word.
                    if (total <= 1){
                        countitem.setText(s1 +" item");
                    }else {
                        countitem.setText(s1 +" items");
                    }

                }
            }
        }


        System.out.println("=== myrecSize" + recArray.length);
        myadapter.setData(recArray, itemArray, priceArray, qtyArray, actionArray, timeleftArray,typeArray,headerNumArray);
        myadapter.notifyDataSetChanged();
    }



    /**
     * It sends the "ready" command for this order and passes the reply to merchantlistFinisher; a
     * failure only hides the loading view.
     */
    public void merchantlistWebcall() {

        String url = "https://merchant-api.example/dapau/merchantreceipt.php?orderno="+orderno+"&command=ready";
        OkHttpClient client = new OkHttpClient();
        System.out.println("=== merchantlistWebcall ready (ereceiptact) = " + url);
        Request request = new Request.Builder().url(url).build();

        client.newCall(request).enqueue(new Callback() {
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

                String serverReturn = responseText(response);
                merchantlistFinisher(serverReturn);
            }
        });
    }


    /**
     * An "<ok>" anywhere in the reply finishes this screen and opens homePage. Any other reply
     * just hides the loading view and stays here.
     */
    public void merchantlistFinisher(final String serverReturn) {

        System.out.println("=== merchantlistfinisher ready (ereceiptact): " + serverReturn);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (serverReturn.contains("<ok>")) {
                    lyloading.setVisibility(View.GONE);
                    finish();
                    Intent i = new Intent(collectedReceipt.this, homePage.class);
                    startActivity(i);
                    overridePendingTransition(0, 0);

                } else {
                    lyloading.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * The button is disabled on each tick and enabled again when the 10000 ms countdown ends,
     * which limits repeat taps to one every ten seconds. The request itself starts at once.
     */
    public void toPickup(View view) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new CountDownTimer(10000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        btnpickup.setEnabled(false);
                    }
                    @Override
                    public void onFinish() {
                        btnpickup.setEnabled(true);
                    }
                }.start();
            }
        });

        lyloading.setVisibility(View.VISIBLE);
        merchantlistWebcall();

    }

    @Override
    public void onBackPressed() {
    }


}
