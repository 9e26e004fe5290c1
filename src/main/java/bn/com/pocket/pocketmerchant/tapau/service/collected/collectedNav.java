/*
 * Shows the merchant's collected order history and lets a tap on a row open its e-receipt.
 * onCreate reads mid and terminal from FileSystem, registers a package-local broadcast receiver,
 * then sends an async HTTP GET with command=history. The reply is read on OkHttp's worker thread
 * and re-sent as a broadcast, so the receiver updates the views on the main thread. The receiver
 * parses the "<br>"-separated rows twice: once through collectedSplit into parallel arrays for
 * collectedAdapter, and once into the benda grid that the item-click handler reads by row
 * position. The navigation methods finish this screen and start another one.
 */
package bn.com.pocket.pocketmerchant.tapau.service.collected;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import bn.com.pocket.pocketmerchant.FileSystem;
import bn.com.pocket.pocketmerchant.R;
import bn.com.pocket.pocketmerchant.contactUsNav;
import bn.com.pocket.pocketmerchant.homePage;
import bn.com.pocket.pocketmerchant.profileClass;
import bn.com.pocket.pocketmerchant.tapau.ereceipt.ereceiptAct;
import bn.com.pocket.pocketmerchant.tapau.pending.pendingAct;
import bn.com.pocket.pocketmerchant.tapau.service.preparingready.preparingreadyNav;

import com.google.android.material.navigation.NavigationView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class collectedNav extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Set to true in responseText as soon as a reply body starts being read.
     */
    Boolean okTpDone=false;

    FileSystem myFileSystem;

    LinearLayout lyloading;

    TextView nav_name;

    profileClass myProfile;
    Toolbar toolbar;
    ProgressDialog pdialog;

    String mid, terminal,status,type;

    String[] ordernoArray;
    String[] locationArray;
    String[] pickuptimeArray;
    String[] ordertimeArray;
    String[] custphoneArray;
    String[] totalArray;
    String[] statusArray;
    String[] paytypeArray;
    /**
     * Rows come from merchantpreparelist, one per "<br>" piece, and are indexed by list position
     * in the click handler.
     */
    String[][] benda;
    String[] nameArray;
    String[] typeArray;
    BroadcastReceiver myOldRadio;

    ListView lv;

    collectedAdapter myadapter;

    collectedSplit tsplit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collected_nav);

        holderdeclaration();
        classdeclaration();

        toolbar();
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        lv = findViewById(R.id.myList);
        tsplit = new collectedSplit();

        myFileSystem = new FileSystem();
        mid = myFileSystem.getMid();
        terminal = myFileSystem.getTerminalNo();

        // The loading layout stays visible until the receiver or onFailure hides it.
        lyloading.setVisibility(View.VISIBLE);

        // The receiver is registered before the request starts, so the reply broadcast cannot
        // arrive before anything is listening.
        buatRadio();

        merchantlistWebcall();

        // This runs after the request is enqueued but is still safe. The broadcast is handled on
        // the main thread, which cannot run until onCreate returns, so myadapter is set before
        // merchantlist uses it.
        myadapter = new collectedAdapter( collectedNav.this);

        lv.setAdapter(myadapter);
    }

    public void toolbar(){

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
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
        // The toolbar's home arrow finishes this screen and opens homePage without a transition
        // animation.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                startActivity(new Intent(collectedNav.this, homePage.class));
                overridePendingTransition(0, 0);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * This empty override makes the Back key do nothing. The screen is left only through the
     * toolbar arrow, the drawer or the bottom buttons.
     */
    @Override
    public void onBackPressed() {
    }

    public void holderdeclaration(){
        lyloading = (LinearLayout)findViewById(R.id.lyloading);
    }

    public void classdeclaration(){

        // If the profileClass constructor throws IOException, the stack trace is printed and
        // myProfile stays null.
        try {
            myProfile = new profileClass();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {

        // Only the contact-us item opens another screen. Every item, including that one, then
        // closes the drawer.
        if (item.getItemId() == R.id.nav_contactus) {
            startActivity(new Intent(collectedNav.this, contactUsNav.class));
            finish();
            overridePendingTransition(0, 0);
        }
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Takes a View so it can act as a click handler. It finishes this screen and opens homePage
     * with no animation.
     */
    public void homePageBottom(View v){
        finish();
        startActivity(new Intent(collectedNav.this, homePage.class));
        overridePendingTransition(0, 0);
    }

    public void merchantlistWebcall() {

        String linkurl = "";

        // mid and terminal are concatenated into the query string as they are. command=history
        // asks for past orders rather than the current queue.
        linkurl =  "https://merchant-api.example/dapau/merchantlist.php" + "?" + "mid=" + mid + "&" + "terminal=" + terminal+"&" + "command=history";

        OkHttpClient client = new OkHttpClient();

        okhttp3.Request request = null;

        System.out.println("=== merchantlistWebcall collected (collectedNav) = " + linkurl);

        request = new Request.Builder()
                .url(linkurl)
                .build();

        // enqueue runs the call on OkHttp's worker thread, so onFailure must post its view change
        // through runOnUiThread.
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

                // The body is read here, off the main thread. The views are then updated through a
                // broadcast instead of being touched directly.
                String resp = responseText(response);
                panggilRadio(resp);
            }
        });

    }

    public String responseText(Response response) throws IOException{

        // Response is not on the mainthread
        // The response body can only be consumed once

        final StringBuilder builder = new StringBuilder();

        okTpDone = true;

        System.out.println("Response Report = "+response.toString());

         Reader r = null;
         BufferedReader reader = null;
         String line = null;

         // The body is read as a character stream and can be consumed only once.
         r = response.body().charStream();
         reader = new BufferedReader(r);
         System.out.println("debug007 onResponse");

        //------ read reply ---------

        line = reader.readLine();
        // readLine strips line endings and nothing is added back, so a body "a\nb" becomes "ab".
        // The row markers have to sit inside the text itself, not in line breaks.
        while (line != null) {
           builder.append(line);
           line = reader.readLine();
        }

        //------ pass reply ---------

        System.out.println("responseText = " + builder.toString());

        return builder.toString();
    }

    public void panggilRadio(String resp) {

        System.out.println("=== calling radio: " + resp);

        // Action MAIN is limited to this app by setPackage, and the reply travels under the extra
        // "z" that onReceive reads.
        sendBroadcast(new android.content.Intent("android.intent.action.MAIN")
                .setPackage(getPackageName())
                .putExtra("z", resp));
    }

    public void buatRadio() {

        myOldRadio = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                System.out.println("=== radio wakeup ");

                String reply="";
                Bundle b =new Bundle();

                reply = intent.getExtras().getString("z").toString();

                // There are three cases. A reply containing "<br>" is parsed and the list is
                // shown. "<blank>" means there are no orders, so the list is hidden. Any other
                // reply only hides the loading layout and leaves the list as it was.
                if (reply.contains("<br>")) {

                    lyloading.setVisibility(View.GONE);

                    // Both parsers run on the same reply. merchantlist feeds the adapter, and
                    // merchantpreparelist fills benda and installs the click handler, so the list
                    // rows and the benda rows share one order.
                    merchantlist(reply);

                    merchantpreparelist(reply);
                    lv.setVisibility(View.VISIBLE);

                } else if (reply.contains("<blank>")) {
                    lyloading.setVisibility(View.GONE);
                    lv.setVisibility(View.GONE);
                }
                else{
                    lyloading.setVisibility(View.GONE);
                }
            }
        };

        IntentFilter filter = new IntentFilter("android.intent.action.MAIN");
        ContextCompat.registerReceiver(this, myOldRadio, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    public void merchantlist(String packet){

        System.out.println("=== merchantlist from: " + packet);

        // Without a limit, split drops trailing empty pieces, so "a<br>b<br>" gives 2 rows here
        // but 3 in merchantpreparelist. The leading rows still line up by index.
        String[] obj1 = packet.split("<br>");

        Integer x = 0;

        Integer panjang = obj1.length;
        ordernoArray = new String[panjang];
        locationArray = new String[panjang];
        pickuptimeArray = new String[panjang];
        ordertimeArray = new String[panjang];
        custphoneArray = new String[panjang];
        totalArray = new String[panjang];

        statusArray = new String[panjang];
        nameArray = new String[panjang];
        typeArray = new String[panjang];

        // tsplit is reused for every row, so each field is copied into the arrays right after
        // setInput for that row, before the next row overwrites it.
        for (String text : obj1) {

            tsplit.setInput(text);

            ordernoArray[x] = tsplit.myorderno;
            locationArray[x] = tsplit.mylocation;
            pickuptimeArray[x] = tsplit.mypickuptime;
            ordertimeArray[x] = tsplit.myordertime;
            custphoneArray[x] = tsplit.mycustphone;
            totalArray[x] = tsplit.mytotal;
            statusArray[x] = tsplit.mystatus;
            nameArray[x] = tsplit.myname;
            typeArray[x] = tsplit.mytype1;
            x = x + 1;

            System.out.println("=== mycustphone " + tsplit.mycustphone);
            System.out.println("=== myType " + tsplit.mytype1);
            System.out.println("=== myname "+tsplit.myname);
        }

        // Seven arrays are passed to the adapter. ordertimeArray and totalArray are filled but not
        // passed.
        myadapter.setData(ordernoArray, locationArray, pickuptimeArray, custphoneArray,statusArray,nameArray,typeArray);
        myadapter.notifyDataSetChanged();
    }

    // Fills benda with one row per order: 0 orderno, 1 location, 2 pickuptime, 3 ordertime,
    // 4 custphone, 5 total, 6 paytype, 7 status, 8 name, 9 type
    private void merchantpreparelist(String packet) {

        String[] baris = packet.split("<br>", -1);

        // Splitting with -1 keeps the empty piece after a trailing "<br>", so "a<br>b<br>" gives 3
        // pieces and 3 rows here, the last one empty. Only columns 0 to 9 are ever filled.
        benda = new String[baris.length][100];

        for(int x = 0 ; x < baris.length ; x++ ){
            // Each row is split on "<and>" into key<eq>value pairs. For example,
            // "orderno<eq>12<and>status<eq>done" sets benda[x][0]="12" and benda[x][7]="done".
            // Unknown keys are skipped, and a column whose key never appears stays null.
            String [] lajur1 = baris[x].split("<and>", -1);

            if(lajur1.length>0){
                for(String z: lajur1){
                    String [] lajur2 = z.split("<eq>",-1);
                    if(lajur2[0].equals("orderno")){
                        benda[x][0] = lajur2[1];
                    }else if(lajur2[0].equals("location")){
                        benda[x][1] = lajur2[1];
                    }else if(lajur2[0].equals("pickuptime")){
                        benda[x][2] = lajur2[1];
                    }else if(lajur2[0].equals("ordertime")){
                        benda[x][3] = lajur2[1];
                    }else if(lajur2[0].equals("custphone")){
                        benda[x][4] = lajur2[1];
                    }else if(lajur2[0].equals("total")){
                        benda[x][5] = lajur2[1];
                    }else if(lajur2[0].equals("paytype")){
                        benda[x][6] = lajur2[1];
                    }else if(lajur2[0].equals("status")){
                        benda[x][7] = lajur2[1];
                    }else if(lajur2[0].equals("name")){
                        benda[x][8] = lajur2[1];
                    }else if(lajur2[0].equals("type")){
                        benda[x][9] = lajur2[1];
                    }



                    // This runs once per pair. Each call replaces the previous listener with an
                    // identical one, so the listener in place after parsing is the one that
                    // handles taps.
                    listClick();
                }
            }

        }
    }

    private void listClick() {

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes benda directly. That works because the adapter rows and the
                // benda rows come from the same reply in the same order.
                status = benda[position][7];
                System.out.println("=== status "+benda[position][7]);


                        // This finishes the screen and opens ereceiptAct with all ten columns as
                        // extras. A column missing from the reply is passed as null.
                        finish();
                        startActivity(new Intent(collectedNav.this, ereceiptAct.class)
                                .putExtra("orderno",benda[position][0])
                                .putExtra("location",benda[position][1])
                                .putExtra("pickuptime",benda[position][2])
                                .putExtra("ordertime",benda[position][3])
                                .putExtra("custphone",benda[position][4])
                                .putExtra("total",benda[position][5])
                                .putExtra("paytype",benda[position][6])
                                .putExtra("status",benda[position][7])
                                .putExtra("name",benda[position][8])
                                .putExtra("type",benda[position][9]));
                        System.out.println("=== orederno listclick (preparingreadynav): "+benda[position][0]);
                        overridePendingTransition(0, 0);

            }
        });
    }

    /**
     * Leaves for the pending-orders screen with no transition animation.
     */
    public void goNewrequest(View v){
        finish();
        startActivity(new Intent(collectedNav.this, pendingAct.class));
        overridePendingTransition(0,0);
    }

    public void goPreparingReady(View v){
        // The receiver from buatRadio is unregistered first, so it stops getting the MAIN
        // broadcast once this screen is gone.
        unregisterReceiver(myOldRadio);
        finish();
        startActivity(new Intent(collectedNav.this, preparingreadyNav.class));
        overridePendingTransition(0,0);
    }
}
