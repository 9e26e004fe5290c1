/*
 * Shows a merchant's confirmed orders in a list and opens a receipt screen when an order with
 * status 1 or 2 is tapped. onCreate registers a receiver for this app's own broadcasts, then
 * starts an asynchronous OkHttp request. The response body is read on OkHttp's thread and sent out
 * as a broadcast, which brings it back to the main thread. There the receiver either fills the
 * list or shows the empty or idle state. The same reply is parsed twice: once through
 * tapausplitclass into parallel arrays for the adapter, and once into the benda table that the
 * click handler reads by row position.
 */
package bn.com.pocket.pocketmerchant.tapau.service.preparingready;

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
import bn.com.pocket.pocketmerchant.tapau.service.collected.collectedNav;
import bn.com.pocket.pocketmerchant.tapau.service.tapausplitclass;

import com.google.android.material.navigation.NavigationView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class preparingreadyNav extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
Toolbar toolbar;

    FileSystem myFileSystem;

    ListView lv;

    /**
     * Parallel arrays rebuilt by merchantlist with one slot per <br> piece of the reply; only
     * seven of them are passed on to the adapter.
     */
    String[] ordernoArray;
    String[] locationArray;
    String[] ordertimeArray;
    String[] pickuptimeArray;
    String[] paytypeArray;
    String[] totalArray;
    String[] nameArray;
    String[] custphoneArray;
    String[] statusArray;
    String[] typeArray;

    preparingreadyAdapter myadapter;
    tapausplitclass tsplit;
    ProgressDialog pdialog;
    /**
     * Set to true as soon as responseText starts reading a response body.
     */
    Boolean okTpDone = false;

    /**
     * Receiver that carries the reply text from the network thread to the main thread; goCollected
     * and goNewrequest unregister it before leaving.
     */
    BroadcastReceiver myOldRadio;

    String mid,terminal;
    String status,type;

    /**
     * One row per <br> piece of the reply, with columns 0 to 9 as listed above
     * merchantpreparelist; listClick reads it by list position.
     */
    String[][] benda;

    profileClass myProfile;
    LinearLayout lyloading;
    TextView nav_name;
    LinearLayout empty;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_preparingready_nav);
        holderdeclaration();
        classdeclaration();
        toolbar();
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        lv = (ListView)findViewById(R.id.myList);
        empty= (LinearLayout) findViewById(R.id.empty);
        tsplit = new tapausplitclass();
        myFileSystem = new FileSystem();
        mid = myFileSystem.getMid();
        terminal = myFileSystem.getTerminalNo();
        // The loading panel stays up until the receiver or the failure callback hides it.
        lyloading.setVisibility(View.VISIBLE);

        // The receiver is registered before the request starts; the adapter is created after the
        // call but is still ready in time, because the receiver runs on the main thread and so
        // only after onCreate returns.
        buatRadio();
        merchantlistWebcall();
        myadapter = new preparingreadyAdapter(this);
        lv.setAdapter(myadapter);

    }

    /**
     * Installs the layout's toolbar as the action bar, hides its title and uses the back drawable,
     * tinted to textColor, as the up arrow; the local variable shadows the toolbar field, which
     * stays null.
     */
    public void toolbar(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(ContextCompat.getColor( getApplicationContext() , R.color.white ));
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        Drawable back_arrow = getResources().getDrawable(R.drawable.back);
        back_arrow.setColorFilter(getResources().getColor(R.color.textColor), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(back_arrow);


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // The up arrow finishes this screen and opens homePage with no transition animation.
            case android.R.id.home:
                finish();
                startActivity(new Intent(this,
                        homePage.class));
                overridePendingTransition(0, 0);

                return true;
        }

        return super.onOptionsItemSelected(item);
    }


    public void holderdeclaration() {
        lyloading=(LinearLayout)findViewById(R.id.lyloading);
    }

    public void classdeclaration() {
        // The profileClass constructor can throw IOException; the error is printed and myProfile
        // stays null.
        try {
            myProfile= new profileClass();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Only the contact-us item opens a screen; for every item the drawer is closed and the
        // selection is reported as handled.
        if (id == R.id.nav_contactus) {
            startActivity(new Intent(this,
                    contactUsNav.class));
            finish();
            overridePendingTransition(0, 0);


        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Left empty without calling super, so the back key does nothing; this screen is left through
     * the toolbar or the bottom buttons.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * A public method taking a View, the signature Android needs for a layout onClick handler; it
     * goes to homePage the same way the up arrow does.
     */
    public void homePageBottom(View V) {
        finish();
        startActivity(new Intent(this,
                homePage.class));
        overridePendingTransition(0, 0);
    }

    public void merchantlistWebcall() {

        // The URL carries the merchant id and terminal number read from FileSystem plus
        // command=confirmed, joined by plain string concatenation without URL encoding.
        String myURL = "https://orders.example/dapau/merchantlist.php?mid="+mid+"&terminal="+terminal+"&command=confirmed";
        OkHttpClient okHttpClient = new OkHttpClient();

        System.out.println("=== merchantlistWebcall preparing (preparingreadynav) = "+myURL);

        Request request = new Request.Builder()
                .url(myURL)
                .build();

        Call call = okHttpClient.newCall(request);
        // enqueue runs the request off the main thread, so both callbacks run on an OkHttp worker
        // thread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println("call error = "+e.getMessage());
                // Views may only be touched on the main thread, hence runOnUiThread; on failure
                // only the loading panel is hidden and the list stays as it was.
                runOnUiThread(new Runnable() {
                    public void run() {
                        lyloading.setVisibility(View.GONE);

                    }});
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The text returns to the main thread as a broadcast handled by the receiver from
                // buatRadio, not through runOnUiThread.
                String myResponseriya = responseText(response);
                panggilRadio(myResponseriya);

            }
        });
    }

    /**
     * Reads the whole body line by line and joins the lines with no separator, so orderno<eq>1 on
     * one line and <br> on the next become orderno<eq>1<br>; line breaks never reach the parsers,
     * and the <br> markers alone carry the row structure.
     */
    public String responseText(Response response) throws IOException {
        String text = "";

        StringBuilder data = new StringBuilder();

        okTpDone=true;

        System.out.println("Response Report = " + response.toString());
        Reader charStream = response.body().charStream();

        BufferedReader reader = new BufferedReader(charStream);
        String line;

        System.out.println("debug007 onResponse");

        line = reader.readLine();

        while (line != null) {
            data.append(line);

            line = reader.readLine();
        }
        text = data.toString();
        System.out.println("responseText = " + text);
        return text;
    }

    public void panggilRadio(String getData) {
        System.out.println("=== calling radio: "+getData);
        // setPackage limits delivery to this app, and the not-exported registration keeps other
        // apps' broadcasts from reaching the receiver; the reply travels in extra z.
        sendBroadcast(new Intent(Intent.ACTION_MAIN).setPackage(getPackageName()).putExtra("z", getData));
    }

    public void buatRadio() {
        myOldRadio = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                System.out.println("=== radio wakeup ");
                Bundle extras = new Bundle();

                // The <br> check comes first, so a reply holding rows fills the list even if it
                // also contains <blank>; a <blank> reply shows the empty panel instead of the
                // list, and any other reply only hides the loading panel.
                String reply = intent.getExtras().getString("z").toString();
                if (reply.contains("<br>")) {
                    lyloading.setVisibility(View.GONE);

                    // Both parsers read the same reply: merchantlist feeds the adapter and
                    // merchantpreparelist fills benda for clicks, and list position i matches row
                    // i in both because both split on <br> in order.
                    merchantlist(reply);

                    merchantpreparelist(reply);
                    empty.setVisibility(View.GONE);

                    lv.setVisibility(View.VISIBLE);
                } else if (reply.contains("<blank>")) {
                    lyloading.setVisibility(View.GONE);
                    empty.setVisibility(View.VISIBLE);
                    lv.setVisibility(View.GONE);
                } else {
                    lyloading.setVisibility(View.GONE);
                }


            }
        };

        IntentFilter intentSFilter = new IntentFilter(Intent.ACTION_MAIN);
        // Registered without a handler, so onReceive runs on the main thread and can change views
        // directly.
        ContextCompat.registerReceiver(this, myOldRadio, intentSFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    public void merchantlist(String getData){
        System.out.println("=== merchantlist from: "+getData);
        Integer i = 0;
        // A split without a limit drops trailing empty pieces, so a reply a<br>b<br> gives 2 rows
        // here while merchantpreparelist keeps 3.
        String[] awal = getData.split("<br>");
        Integer jangka = awal.length;

        ordernoArray = new String[jangka];
        locationArray = new String[jangka];
        pickuptimeArray = new String[jangka];
        ordertimeArray = new String[jangka];
        custphoneArray = new String[jangka];
        totalArray = new String[jangka];
        statusArray = new String[jangka];
        nameArray = new String[jangka];
        typeArray = new String[jangka];


        for (String a : awal) {

            // tsplit is shared, and each setinputmerlist call overwrites its fields, so they are
            // copied out before the next piece is parsed.
            tsplit.setinputmerlist(a);

            ordernoArray[i]=tsplit.myorderno;
            locationArray[i]=tsplit.mylocation;
            pickuptimeArray[i]=tsplit.mypickuptime;
            ordertimeArray[i]=tsplit.myordertime;
            custphoneArray[i]=tsplit.mycustphone;
            totalArray[i]=tsplit.mytotal;
            statusArray[i]=tsplit.mystatus;
            nameArray[i]=tsplit.myname;
            typeArray[i]=tsplit.mytype1;


            i++;
            System.out.println("=== mycustphone "+tsplit.mycustphone);
            System.out.println("=== myType "+tsplit.mytype1);
            System.out.println("=== myname "+tsplit.myname);

        }

        // setData already notifies the list, so the next line only requests one more redraw.
        myadapter.setData(ordernoArray,locationArray,pickuptimeArray,custphoneArray,statusArray,nameArray,typeArray);
        myadapter.notifyDataSetChanged();
    }

    // Columns: 0 orderno, 1 location, 2 pickuptime, 3 ordertime, 4 custphone,
    // 5 total, 6 paytype, 7 status, 8 name, 9 type
    private void merchantpreparelist(String getData) {

        String[] amer = getData.split("<br>",-1);
        Integer i;

        // With limit -1, "a<br>b<br>" splits into 3 pieces, one row each: the trailing empty piece
        // matches no key, so its row stays empty, and a body without the last "<br>" still fits.
        benda = new String[amer.length][100];

        for (i = 0; i < amer.length; i++) {

            // Within a row, fields are separated by <and> and each field is a key<eq>value pair;
            // unknown keys are skipped and a repeated key keeps its last value.
            String[] ber = amer[i].split("<and>",-1);
            if (ber.length > 0) {
                for (String b : ber) {

                    String[] c = b.split("<eq>",-1);

                    if (c[0].equals("orderno")) {benda[i][0] = c[1]; }
                    else if (c[0].equals("location")) {benda[i][1] = c[1]; }
                    else if (c[0].equals("pickuptime")) {benda[i][2] = c[1]; }
                    else if (c[0].equals("ordertime")) {benda[i][3] = c[1];}
                    else if (c[0].equals("custphone")) {benda[i][4] = c[1]; }
                    else if (c[0].equals("total")) {benda[i][5] = c[1]; }
                    else if (c[0].equals("paytype")) {benda[i][6] = c[1]; }
                    else if (c[0].equals("status")) {benda[i][7] = c[1]; }
                    else if (c[0].equals("name")) {benda[i][8] = c[1]; }
                    else if (c[0].equals("type")) {benda[i][9] = c[1]; }

                    // Runs once per field and each time replaces the item listener with an
                    // identical one; the listener reads benda only when a row is tapped, so it
                    // sees the finished table.
                    listClick();
                }
            }
        }

    }

    private void listClick() {
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(final AdapterView<?> parent, final View view, final int position,
                                    final long id) {

                // Column 7 holds the status; only 1 and 2 open a receipt, and a tap on a row with
                // any other status does nothing.
                status = benda[position][7];
                System.out.println("=== status "+benda[position][7]);

                if (status.equals("1")) {
                    // finish comes before startActivity; the receipt screen receives all ten
                    // columns of the tapped row as string extras.
                    finish();
                    startActivity(new Intent(preparingreadyNav.this,
                            ereceiptAct.class)
                            .putExtra("orderno", benda[position][0])
                            .putExtra("location", benda[position][1])
                            .putExtra("pickuptime", benda[position][2])
                            .putExtra("ordertime", benda[position][3])
                            .putExtra("custphone", benda[position][4])
                            .putExtra("total", benda[position][5])
                            .putExtra("paytype", benda[position][6])
                            .putExtra("status", benda[position][7])
                            .putExtra("name", benda[position][8])
                            .putExtra("type", benda[position][9])
                    );

                    System.out.println("=== orederno listclick (preparingreadynav): "+benda[position][0] );
                    overridePendingTransition(0, 0);
                }
                // Same hand-off as status 1; the receipt screen can tell the two apart through the
                // status extra.
                if (status.equals("2")) {
                    finish();
                    startActivity(new Intent(preparingreadyNav.this,
                            ereceiptAct.class)
                            .putExtra("orderno", benda[position][0])
                            .putExtra("location", benda[position][1])
                            .putExtra("pickuptime", benda[position][2])
                            .putExtra("ordertime", benda[position][3])
                            .putExtra("custphone", benda[position][4])
                            .putExtra("total", benda[position][5])
                            .putExtra("paytype", benda[position][6])
                            .putExtra("status", benda[position][7])
                            .putExtra("name", benda[position][8])
                            .putExtra("type", benda[position][9])
                    );

                    System.out.println("=== orederno listclick (preparingreadynav): "+benda[position][0] );
                    overridePendingTransition(0, 0);
                }

            }});

    }

    public void goCollected(View view) {
        // Unregistering before finish keeps a late network reply from reaching this closed
        // screen's receiver.
        unregisterReceiver(myOldRadio);
        finish();
        startActivity(new Intent(this,
                collectedNav.class));
        overridePendingTransition(0, 0);
    }

    public void goNewrequest(View view) {
        // Same order as goCollected (unregister, finish, start), but it opens pendingAct.
        unregisterReceiver(myOldRadio);
        finish();
        startActivity(new Intent(this,
                pendingAct.class));
        overridePendingTransition(0, 0);
    }

}
