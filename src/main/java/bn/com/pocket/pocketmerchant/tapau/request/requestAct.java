/*
 * Shows one incoming order taken from the intent extras, fetches its item rows from the server,
 * and lets the merchant accept or decline it. onCreate fills the header fields, registers a
 * receiver in buatRadio and then starts the fetch in merchantrorderWebcall. The network callback
 * reads the body with responseText and rebroadcasts it through panggilRadio. The receiver, running
 * on the main thread, parses the rows in merchantlist and starts a countdown on the accept button.
 * Accept and decline each send their own request; when the reply is recognised, they show a popup
 * and move to the pending screen after five seconds.
 */
package bn.com.pocket.pocketmerchant.tapau.request;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.TypedValue;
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
import bn.com.pocket.pocketmerchant.androidFile;
import bn.com.pocket.pocketmerchant.generalclass.custompopup;
import bn.com.pocket.pocketmerchant.homePage;
import bn.com.pocket.pocketmerchant.profileClass;
import bn.com.pocket.pocketmerchant.tapau.ereceipt.ereceiptAdapter;
import bn.com.pocket.pocketmerchant.tapau.pending.pendingAct;
import bn.com.pocket.pocketmerchant.tapau.service.tapausplitclass;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Arrays;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class requestAct extends AppCompatActivity {

    Toolbar toolbar;

    FileSystem myFileSystem;
    custompopup myCustompopup;

    TextView tvordertime, tvphone, tvlocation, tvpickuptime, tvtotal, tvname, tvpaymenttype, tvtype, tvorderno,tvtime,tvtype1,countitem;
    ListView mylist;
    ereceiptAdapter myadapter;
    androidFile myAndroidFile;

    Button btnaccept, btndecline;

    profileClass myprofile;

    /**
     * Set to true by responseText whenever a response body is read.
     */
    Boolean okTpDone = false;

    /**
     * The order fields come from the intent extras in onCreate, while mid and terminal come from
     * FileSystem.
     */
    String mid, terminal, orderno, location, pickuptime, ordertime, custphone,
            total, status, paytype, getWalletLink, name,type;

    LinearLayout lyloading;
    LinearLayout lyStatus,lyButton;
    ImageView tvstatus,tvstatus1,tvstatus2;

    BroadcastReceiver myOldRadio;
    tapausplitclass tsplit;
    /**
     * These are parallel per-row arrays rebuilt by merchantlist, where index m holds the fields of
     * the m-th row separated by "<br>".
     */
    String[] recArray, itemArray, priceArray, actionArray, qtyArray, typeArray,headerNumArray,statusArray;

    /**
     * UpdateTime holds the remaining milliseconds from the latest countdown tick, and myTimeLeft
     * holds the last non-empty time left from a parsed list.
     */
    long UpdateTime = 0L;
    String myTimeLeft = "";

    long MillisecondTime;
    int Seconds, Minutes, MilliSeconds;
    String[] timeleftArray;
    Float famount2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request);

        toolbar();
        holderdeclaration();
        classdeclaration();
        //get data from intent

        Bundle extras = getIntent().getExtras();
        // Any of these may be null when the extra is absent, but status must be present because
        // status.equals is called below without a null check.
        orderno = extras.getString("orderno");
        location = extras.getString("location");
        pickuptime = extras.getString("pickuptime");
        ordertime = extras.getString("ordertime");
        custphone = extras.getString("custphone");
        total = extras.getString("total");
        status = extras.getString("status");
        name = extras.getString("name");
        type = extras.getString("type");
        System.out.println("=== status ra" +status);

        //set text to layout
        tvlocation.setText(location);
        tvpickuptime.setText(pickuptime);
        tvname.setText(name);
        tvordertime.setText(ordertime);
        tvphone.setText("+673 " +custphone);
        tvtotal.setText(total);
        tvtype.setText(type);
        tvtype1.setText(type);

        // An empty type shows a dash, "1" shows Pickup on tvtype, and "2" shows Dine-in on
        // tvtype1; any other value keeps the raw text and the layout's default visibility.
        if (type != null && type.isEmpty()){
            tvtype.setText("     -     ");
            tvtype1.setText("     -     ");
        }
        if(type!= null) {
            if (type.equals("1")){
                tvtype.setVisibility(View.VISIBLE);
                tvtype1.setVisibility(View.GONE);
                tvtype.setText("     Pickup     ");
            }
        }
        if(type!= null) {
            if (type.equals("2")){
                tvtype.setVisibility(View.GONE);
                tvtype1.setVisibility(View.VISIBLE);
                tvtype1.setText("     Dine-in     ");
            }
        }
        // Statuses "1" to "3" hide both status images and show the buttons, while "4" shows
        // tvstatus2 and hides the buttons, so a status-4 order offers no accept or decline. An
        // unlisted status leaves the layout defaults.
        if (status.equals("0")) {
            tvstatus.setVisibility(View.VISIBLE);
            tvstatus2.setVisibility(View.GONE);
            lyButton.setVisibility(View.VISIBLE);
        }
        if (status.equals("1")) {
            tvstatus1.setVisibility(View.GONE);
            tvstatus2.setVisibility(View.GONE);
            lyButton.setVisibility(View.VISIBLE);
        }
        if (status.equals("2")) {
            tvstatus1.setVisibility(View.GONE);
            tvstatus2.setVisibility(View.GONE);
            lyButton.setVisibility(View.VISIBLE);
        }
        if (status.equals("3")) {
            tvstatus1.setVisibility(View.GONE);
            tvstatus2.setVisibility(View.GONE);
            lyButton.setVisibility(View.VISIBLE);
        }
        if (status.equals("4")) {
            tvstatus1.setVisibility(View.GONE);
            tvstatus2.setVisibility(View.VISIBLE);
            lyButton.setVisibility(View.GONE);
        }

        mid = myFileSystem.getMid();
        terminal = myFileSystem.getTerminalNo();

        // The receiver is registered before the fetch starts because the reply arrives only as a
        // broadcast, and a broadcast sent to no registered receiver is lost.
        buatRadio();
        merchantrorderWebcall();

        //creating object for adapter
        myadapter = new ereceiptAdapter(getApplicationContext());
        mylist.setAdapter(myadapter);
        // The loading panel stays visible until the receiver handles the reply or the request
        // fails.
        lyloading.setVisibility(View.VISIBLE);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in buatRadio, so the receiver lives exactly as long as the
        // activity.
        unregisterReceiver(myOldRadio);
    }

    public void toolbar() {
        // Toolbar

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Replaces the default up arrow with the back drawable, tinted with textColor.
        Drawable upArrow = getResources().getDrawable(R.drawable.back);
        upArrow.setColorFilter(getResources().getColor(R.color.textColor), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
    }

    public void holderdeclaration() {
        tvordertime = (TextView) findViewById(R.id.tvordertime);
        tvphone = (TextView) findViewById(R.id.tvphone);
        tvlocation = (TextView) findViewById(R.id.tvlocation);
        tvpickuptime = (TextView) findViewById(R.id.tvpickuptime);
        tvtotal = (TextView) findViewById(R.id.tvtotal);
        tvname = (TextView) findViewById(R.id.tvname);
        tvpaymenttype = (TextView) findViewById(R.id.tvpaymenttype);
        tvorderno = (TextView) findViewById(R.id.tvorderno);
        tvstatus = (ImageView) findViewById(R.id.tvstatus);
        tvtime = (TextView) findViewById(R.id.tvtime);
        tvtype = (TextView) findViewById(R.id.tvtype);
        tvtype1 = (TextView) findViewById(R.id.tvtype1);
        mylist = (ListView) findViewById(R.id.mylist);
        btnaccept = (Button) findViewById(R.id.btnaccept);
        btndecline = (Button) findViewById(R.id.btndecline);
        lyloading = (LinearLayout) findViewById(R.id.lyloading);
        countitem = (TextView) findViewById(R.id.countitem);
        lyStatus = (LinearLayout) findViewById(R.id.lyStatus);
        lyButton = (LinearLayout) findViewById(R.id.lyButton);
        tvstatus1 = (ImageView) findViewById(R.id.tvstatus1);
        tvstatus2 = (ImageView) findViewById(R.id.tvstatus2);
    }

    public void classdeclaration() {
        tsplit = new tapausplitclass();
        myadapter = new ereceiptAdapter(this);
        myFileSystem = new FileSystem();
        myCustompopup = new custompopup(this);
        myAndroidFile = new androidFile();
        // If profileClass throws, the stack trace is printed and myprofile stays null, but
        // merchantReqAcceptWebcall reads myprofile.myPhone.
        try {
            myprofile = new profileClass();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    //webcall merchant rorder
    public void merchantrorderWebcall() {
        // Asks the pending-order endpoint for this order number; a reply containing "<br>" is
        // treated by the receiver as a list of rows.
        String url = "https://merchant-api.example/dapau/merchantpending.php" +
                "?orderno=" + orderno;

        OkHttpClient client = new OkHttpClient();
        System.out.println("=== merchantrequestWebcall order (requestact) = " + url);
        Request request = new Request.Builder()
                .url(url)
                .build();
        // OkHttp runs these callbacks on a background thread, so view changes go through
        // runOnUiThread and the data goes through a broadcast.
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
            public void onResponse(Call call, final Response response) throws IOException {
                String so2 = responseText(response);
                panggilRadio(so2);

            }
        });
    }


    // responsetext for normalcall
    public String responseText(Response response) throws IOException {
        StringBuilder sb = new StringBuilder();
        okTpDone = true;

        System.out.println("Response Report = " + response.toString());
        Reader r = response.body().charStream();
        BufferedReader in = new BufferedReader(r);
        String line;
        System.out.println("debug007 onResponse");
        while ((line = in.readLine()) != null) {
            sb.append(line);
        }
        System.out.println("responseText = " + sb.toString());
        return sb.toString();
    }

    public void panggilRadio(String so2){
        System.out.println("=== calling radio: " + so2);
        // The action and the extra key "z" must match the IntentFilter and the getString call in
        // buatRadio. setPackage keeps delivery inside this app.
        Intent intent = new Intent("android.intent.action.MAIN").putExtra("z", so2 );
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    public void buatRadio(){
        myOldRadio = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                System.out.println("=== radio wakeup ");
                Bundle bundle = new Bundle();
                // A reply without "<br>" counts as no rows: only the loading panel is hidden and
                // no countdown starts.
                String so3 = intent.getExtras().getString("z").toString();
                if (so3.contains("<br>")) {

                    merchantlist(so3);
                    // The last non-empty time left from the rows, in milliseconds as
                    // CountDownTimer expects; 0 when no row carries one.
                    Long timeLeft = myTimeLeft.isEmpty() ? 0L : Long.parseLong(myTimeLeft);
                    // For example, a time left of "90000" counts down 90 seconds and ticks every
                    // second; with 0 the timer finishes at once and only enables accept.
                    new CountDownTimer(timeLeft, 1000) {

                        public void onTick(long millisUntilFinished) {

                            MillisecondTime = millisUntilFinished;

                            UpdateTime = millisUntilFinished;

                            // For example, 125000 ms gives Seconds 125, then Minutes 2 and Seconds
                            // 5, so the label reads "Accept ( 02:05 mins)". The "0" is fixed text,
                            // and String.format("", …) always adds nothing.
                            Seconds = (int) (UpdateTime / 1000);

                            Minutes = Seconds / 60;

                            Seconds = Seconds % 60;

                            MilliSeconds = (int) (UpdateTime % 1000);

                            btnaccept.setTextColor(Color.WHITE);
                            btnaccept.setTypeface(null, Typeface.BOLD);
                            btnaccept.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                            btnaccept.setText("Accept ("+ " 0" + Minutes + ":"
                                    + String.format("%02d", Seconds)+ " mins)" +String.format("", MilliSeconds));

                            btndecline.setTextColor(Color.WHITE);
                            btndecline.setTypeface(null, Typeface.BOLD);
                            btndecline.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                            btndecline.setText("Decline");
                        }

                        public void onFinish() {
                            btnaccept.setEnabled(true);
                        }
                    }.start();
                    lyloading.setVisibility(View.GONE);
                } else {
                    lyloading.setVisibility(View.GONE);
                }
            }
        };
        // The filter uses the same action as panggilRadio. RECEIVER_NOT_EXPORTED lets only
        // broadcasts from this app reach the receiver.
        IntentFilter intentFilter = new IntentFilter("android.intent.action.MAIN");
        ContextCompat.registerReceiver(this, myOldRadio, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }


    /**
     * Splits the reply on "<br>"; Java's split drops trailing empty pieces, so "a<br>b<br>" yields
     * two rows. Each piece is parsed by tsplit.setinputmrorder, and its public fields are copied
     * into slot m of every array before the adapter is refreshed.
     */
    public void merchantlist(String so3) {
        System.out.println("=== Preparing list from: " + so3);
        Integer i, m = 0, myrecSize;
        String[] ss1 = so3.split("<br>");
        myrecSize = ss1.length;
        recArray = new String[myrecSize];
        itemArray = new String[myrecSize];
        priceArray = new String[myrecSize];
        actionArray = new String[myrecSize];
        timeleftArray = new String[myrecSize];
        qtyArray = new String[myrecSize];
        typeArray = new String[myrecSize];
        headerNumArray = new String[myrecSize];

        int qty = 0;

        for (String z : ss1) {
            tsplit.setinputmrorder(z);
            //put data into array
            recArray[m] = tsplit.myrec;
            itemArray[m] = tsplit.myitem;
            priceArray[m] = tsplit.myprice;
            actionArray[m] = tsplit.myaction;
            timeleftArray[m] = tsplit.mytimeleft;
            qtyArray[m] = tsplit.myqty;
            typeArray[m] = tsplit.mytype1;
            headerNumArray[m] = tsplit.headernum;
            m++;

            // After each row, the whole qty array is summed again, skipping unfilled null slots,
            // so the last pass covers all rows. For example, quantities "2" then "1" give "2
            // items" after the first row and "3 items" after the second. A sum of 0 or 1 uses
            // "item".
            int sum = 0;
            for (i = 0; i < qtyArray.length; i++) {
                System.out.println("=== myqty nya " + qtyArray[i]);


                if (qtyArray[i] != null) {
                    if (!qtyArray[i].trim().isEmpty()) {
                        qty = Integer.parseInt(qtyArray[i]);
                        System.out.println("=== qty " + qty);
                        sum += qty;
                        System.out.println("=== sum " + sum);
                        String data1 = String.valueOf(sum);
                        if (sum <= 1){
                            countitem.setText(data1 + " item");
                        } else {
                            countitem.setText(data1 + " items");
                        }
                    }
                }
            }

        }

        System.out.println("=== myrecSize" + recArray.length);

        // display data objek into adapter
        myadapter.setData(recArray, itemArray, priceArray, qtyArray, actionArray, timeleftArray,typeArray,headerNumArray);
        myadapter.notifyDataSetChanged();

        System.out.println("=== mytimeleft" + Arrays.toString(timeleftArray));

        //keep the last non-empty time left
        for (i = 0; i < timeleftArray.length; i++) {
            if (!timeleftArray[i].isEmpty()) {
                myTimeLeft = timeleftArray[i];
            }
        }
        System.out.println("=== test time array = " + myTimeLeft);

    }


    /**
     * Builds the accept request from the wallet link in FileSystem with command cardpay_sell, the
     * order number and the profile phone. The reply is handled by merchantreqadFinisher.
     */
    public void merchantReqAcceptWebcall() {
        // enable progress bar
        lyloading.setVisibility(View.VISIBLE);

        getWalletLink = myFileSystem.getWalletLink();
        String url = getWalletLink + "x.php"
                + "?command=cardpay_sell"
                + "&orderno=" + orderno
                + "&phone=" + myprofile.myPhone;

        OkHttpClient client = new OkHttpClient();
        System.out.println("=== merchantreqadWebcall ready (requestact) = " + url);
        Request request = new Request.Builder()
                .url(url)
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
            public void onResponse(Call call, final Response response) throws IOException {
                System.out.println("=== here 1");
                String serverreturn = responseText(response);
                merchantreqadFinisher(serverreturn);

            }
        });
    }

    /**
     * Called on the network thread, so all work moves to the UI thread. The accepted marker shows
     * the accept popup and, after 5000 ms, opens pendingAct. The cancelled-with-notice marker,
     * which is ">…cancelled<eq>1<and><and>notice<eq>" once concatenated, also sends a decline and
     * shows the unsuccessful popup. Any other reply only hides the loading panel.
     */
    public void merchantreqadFinisher(final String serverReturn) {
        System.out.println("=== here 2");
        System.out.println("=== merchantreqadFinisher (requestact): " + serverReturn);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                lyloading.setVisibility(View.GONE);
                if (serverReturn.contains("<and>connected<eq>1<and>accepted<eq>1<and>")) {
                    myCustompopup.alertTerima();
                    myCustompopup.myalertTerima.show();
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            finish();
                            startActivity(new Intent(requestAct.this, pendingAct.class));
                            overridePendingTransition(0, 0);
                        }
                    }, 5000); //time to go next activity after 5 sec
                } else if (serverReturn.contains("<and>connected<eq>1<and>cancelled<eq>1<and>"+"<and>"+"notice<eq>")) {
                    System.out.println("=== indacukup "+ serverReturn);
                    // The decline request runs alongside this branch. If its reply contains
                    // "<declined>", merchantreqDeclineFinisher schedules a second move to
                    // pendingAct.
                    merchantreqDecline();
                    myCustompopup.alertUnsuccessful();
                    myCustompopup.myalertUnsuccessful.show();
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            myCustompopup.myalertUnsuccessful.dismiss();
                            finish();
                            startActivity(new Intent(requestAct.this, pendingAct.class));
                            overridePendingTransition(0, 0);
                        }
                    }, 5000); //time to go next activity after 5 sec
                }
            }
        });
    }


    //=== declined
    public void merchantreqDecline() {
        // Uses the same endpoint as the list fetch with command=decline. The failure callback does
        // nothing, so a network error leaves the screen unchanged.
        String url = "https://merchant-api.example/dapau/merchantpending.php"
                + "?orderno=" + orderno
                + "&command=decline";

        OkHttpClient client = new OkHttpClient();
        System.out.println("=== merchantReqWebcall1= " + url);
        Request request = new Request.Builder()
                .url(url)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                String serverReturn = responseText(response);
                merchantreqDeclineFinisher(serverReturn);

            }
        });
    }

    /**
     * Runs on the network thread and acts only when the reply contains "<declined>". It dismisses
     * the decline confirmation if one was created, shows the alertAccepted popup, and opens
     * pendingAct after five seconds. Other replies change nothing.
     */
    public void merchantreqDeclineFinisher(final String serverreturn) {
        System.out.println("=== serverreturn at merchredeemFinisher: " + serverreturn);

        if (serverreturn.contains("<declined>")) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (myCustompopup.myalertdeclinetapau != null) {
                        myCustompopup.myalertdeclinetapau.dismiss();
                    }
                    myCustompopup.alertAccepted();
                    myCustompopup.myalertaccepted.show();
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            myCustompopup.myalertaccepted.dismiss();
                            finish();
                            startActivity(new Intent(requestAct.this, pendingAct.class));
                            overridePendingTransition(0, 0);
                        }
                    }, 5000); //time to go next activity after 5 sec

                }
            });
        }
    }




    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch(id){
            // The toolbar up arrow is the normal way back, because onBackPressed is empty; it
            // returns to pendingAct without animation.
            case android.R.id.home:
                finish();
                startActivity(new Intent(requestAct.this, pendingAct.class));
                overridePendingTransition(0, 0);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Accept sends the request at once, with no confirmation step.
     */
    public void toAccept(View view) {  // press accept btn
        merchantReqAcceptWebcall();
    }

    /**
     * Decline only disables the decline button for ten seconds and shows the confirmation popup;
     * the actual request is sent by goDecline.
     */
    public void toDecline(View view) {  // press decline btn
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // CountDownTimer ticks once at start, so the button is disabled immediately and
                // re-enabled and relabelled in onFinish.
                new CountDownTimer(10000, 1000) {

                    public void onTick(long millisUntilFinished) {

                        btndecline.setEnabled(false);
                    }

                    public void onFinish() {
                        btndecline.setEnabled(true);
                        btndecline.setTextColor(Color.WHITE);
                        btndecline.setTypeface(null, Typeface.BOLD);
                        btndecline.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                        btndecline.setText("Decline " );
                    }
                }.start();
            }
        });
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                alertdeclinetapau();
            }
        });
    }

    /**
     * Sends the decline from the confirmation popup; the reply goes to merchantreqDeclineFinisher.
     */
    public void goDecline(View view) {  // confirm decline
        merchantreqDecline();
    }

    public void alertdeclinetapau(){
        // pop up decline confirmation
        runOnUiThread(new Runnable() {
            @Override
            public void run(){
                myCustompopup.alertdeclinetapau();
                myCustompopup.myalertdeclinetapau.show();
            }
        });
    }




    /**
     * Unlike the other exits, this one goes to homePage instead of pendingAct.
     */
    public void clickCancel(View view) {
        finish();
        startActivity(new Intent(this, homePage.class));
        overridePendingTransition(0, 0);

    }

    /**
     * Left empty so the back button does nothing and the screen is left only through the toolbar,
     * cancel or a finisher.
     */
    @Override
    public void onBackPressed() {
    }
}
