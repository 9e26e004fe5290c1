/*
 * Shows a merchant's pending takeaway orders. onCreate reads the merchant id and terminal number,
 * shows a loading panel and sends an asynchronous HTTP GET to the merchantrequest endpoint. The
 * response body is read on OkHttp's thread and re-sent as an in-app broadcast. Its receiver runs
 * on the main thread and switches the panels between list, empty and advert states. When rows are
 * present, the same text is parsed twice: once through tapausplitclass into parallel arrays for
 * the adapter, and once into the benda table that supplies extras for the detail screen opened on
 * a tap.
 */
package bn.com.pocket.pocketmerchant.tapau.pending;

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

import bn.com.pocket.pocketmerchant.FileSystem;
import bn.com.pocket.pocketmerchant.R;
import bn.com.pocket.pocketmerchant.homePage;
import bn.com.pocket.pocketmerchant.profileClass;
import bn.com.pocket.pocketmerchant.tapau.request.requestAct;
import bn.com.pocket.pocketmerchant.tapau.service.collected.collectedNav;
import bn.com.pocket.pocketmerchant.tapau.service.preparingready.preparingreadyAdapter;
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

public class pendingAct extends AppCompatActivity {
Toolbar toolbar;
tapausplitclass tsplit;
ListView lv;
preparingreadyAdapter myadapter;
String terminal;
FileSystem myFileSystem;
String mid;
String status;
profileClass myProfile;
TextView nav_name;
/**
 * Parallel arrays with one slot per "<br>"-separated row, rebuilt by merchantrequestlist on each
 * row response, so index i in every array describes the same order.
 */
String[] ordernoArray;
String[] typeArray;
String[] locationArray;
String[] pickuptimeArray;
String[] ordertimeArray;
String[] custphoneArray;
String[] totalArray;
String[] nameArray;
String[] statusArray;
String[] paytypeArray;

LinearLayout lyloading;
    LinearLayout newTAB;
    LinearLayout eatsadvert;
    LinearLayout empty;

    /**
     * Set true as soon as responseText starts reading a body.
     */
    Boolean okTpDone=false;
    /**
     * Registered at the end of onCreate and unregistered only by goCollected and goPreparingReady.
     */
    BroadcastReceiver myOldRadio;
    ProgressDialog pdialog;

@Override
protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_pending);

    holderdeclaration();
    classdeclaration();
    toolbar();
    lv = (ListView) findViewById(R.id.myList);
    tsplit = new tapausplitclass();

    myFileSystem = new FileSystem();
    mid= myFileSystem.getMid();
    terminal= myFileSystem.getTerminalNo();

    // Stays visible until the receiver or onFailure hides it.
    lyloading.setVisibility(View.VISIBLE);

    // The request is asynchronous, so the adapter and receiver below are set up while it is in
    // flight, and its result reaches the screen only through the receiver registered by buatRadio.
    merchantpendingWebcall();
    myadapter = new preparingreadyAdapter(this);
    lv.setAdapter(myadapter);
    buatRadio();
}

public void holderdeclaration() {
    lyloading = (LinearLayout) findViewById(R.id.lyloading);
    newTAB = (LinearLayout) findViewById(R.id.newTAB);
    eatsadvert = (LinearLayout) findViewById(R.id.eatsadvert);
    empty = (LinearLayout) findViewById(R.id.empty);

}

public void classdeclaration() {
    try {
        myProfile = new profileClass();
    } catch (IOException e) {
        e.printStackTrace();
    }

}

/**
 * Finishing first keeps this screen from staying under homePage, and the zero transition
 * suppresses the animation.
 */
public void homePageBottom(View v) {
    finish();
    startActivity(new Intent(this, homePage.class));
    overridePendingTransition(0, 0);
}

//////// weblink
public void merchantpendingWebcall(){
    // The query carries the merchant id and terminal number read in onCreate.
    String url = "https://shop-backend.example/dapau/merchantrequest.php?mid="+mid+"&terminal="+terminal;
OkHttpClient client = new OkHttpClient();

    System.out.println("=== merchantpendingWebcall preparing (preparingreadynav) = " + url);

    Request request = new Request.Builder()
        .url(url)
        .build();

// enqueue runs both callbacks on an OkHttp worker thread, not the main thread.
client.newCall(request).enqueue(new Callback() {
@Override public void onFailure(Call call, IOException e) {
    System.out.println("call error = " + e.getMessage());
    // Views may only be touched on the main thread, hence runOnUiThread; on failure only the
    // loader is hidden and the other panels keep their layout state.
    runOnUiThread(new Runnable() {
        @Override
        public void run() {
            lyloading.setVisibility(View.GONE);
        }
    });
    }
    @Override public void onResponse(Call call, Response response) throws IOException {

        // The body reaches the main thread through a broadcast rather than runOnUiThread, and the
        // receiver in buatRadio does all the UI work.
        panggilRadio(responseText(response));
    }

});
        }
    /**
     * Reads the whole body line by line and joins the lines with no separator, so "a<br>" then "b"
     * becomes "a<br>b"; rows must therefore be marked by "<br>", not by newlines.
     */
    public String responseText(Response response) throws IOException {
        String responseStr="";
        StringBuilder responseStrBuilder = new StringBuilder();
        okTpDone=true;

        System.out.println("Response Report = "+response.toString());
        Reader streamReader = null;

        streamReader = response.body().charStream();
        BufferedReader bufferedReader = new BufferedReader(streamReader);
        String inputStr;
        System.out.println("debug007 onResponse");
        while ((inputStr = bufferedReader.readLine()) != null){
            responseStrBuilder.append(inputStr);

        }

        responseStr = responseStrBuilder.toString();

        System.out.println("responseText = "+responseStr);

        return responseStr;
    }


    public void panggilRadio(String theData) {
        System.out.println("=== calling radio: " + theData);
        // The action plus setPackage keeps the broadcast inside this app, and the body travels in
        // extra "z", which onReceive reads back.
        sendBroadcast(new Intent("android.intent.action.MAIN").setPackage(getPackageName()).putExtra("z", theData));
    }

    public void buatRadio() {
        myOldRadio = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                System.out.println("=== radio wakeup ");
                Bundle getalldata = new Bundle();
                String theData = intent.getExtras().getString("z").toString();
                System.out.println("=== be read" + theData);
                // Checks run in this order, so a body holding "<br>" is shown as rows even if it
                // also contains "<block>" or "<blank>"; "<block>" hides the tab bar and shows the
                // advert, "<blank>" keeps the tab bar, and anything else only hides the loader.
                if (theData.contains("<br>")) {
                    lyloading.setVisibility(View.GONE);
                    // Both parsers get the same text so that adapter position i and benda row i
                    // describe the same order.
                    merchantrequestlist(theData);
                    merchantpreparelist(theData);
                    empty.setVisibility(View.GONE);
                    lv.setVisibility(View.VISIBLE);
                    newTAB.setVisibility(View.VISIBLE);
                    eatsadvert.setVisibility(View.GONE);
                } else if (theData.contains("<block>")) {
                    lyloading.setVisibility(View.GONE);
                    empty.setVisibility(View.VISIBLE);
                    lv.setVisibility(View.GONE);
                    newTAB.setVisibility(View.GONE);
                    eatsadvert.setVisibility(View.VISIBLE);
                } else if (theData.contains("<blank>")) {
                    lyloading.setVisibility(View.GONE);
                    empty.setVisibility(View.VISIBLE);
                    lv.setVisibility(View.GONE);
                    newTAB.setVisibility(View.VISIBLE);
                    eatsadvert.setVisibility(View.GONE);
                } else {
                    lyloading.setVisibility(View.GONE);
                }
            }
        };
        IntentFilter iff = new IntentFilter("android.intent.action.MAIN");
        // RECEIVER_NOT_EXPORTED lets only this app deliver to the receiver, matching the
        // package-restricted sendBroadcast.
        ContextCompat.registerReceiver(this, myOldRadio, iff, ContextCompat.RECEIVER_NOT_EXPORTED);
    }


    public void merchantrequestlist(String theData){ // populates the pending list
        System.out.println("=== merchantpendinglist from: " +theData);
        Integer throughlist,index;

        index=0;

        String delimeter;

        delimeter="<br>";
        // split without a limit drops trailing empty segments, so "r1<br>r2<br>" gives 2 rows here
        // while merchantpreparelist's limit of -1 gives 3; the leading rows still line up by
        // index.
        String[] arraone=theData.split(delimeter);

        throughlist=arraone.length;

        ordernoArray=new String[throughlist];
        locationArray=new String[throughlist];
        pickuptimeArray=new String[throughlist];
        ordertimeArray=new String[throughlist];
        custphoneArray=new String[throughlist];
        totalArray=new String[throughlist];
        statusArray=new String[throughlist];
        nameArray=new String[throughlist];
        typeArray=new String[throughlist];

        for(String onestring:arraone){

            // tsplit is one shared instance overwritten on each call, so its fields must be copied
            // out before the next row is parsed.
            tsplit.setinputmerlist(onestring);
            ordernoArray[index]=tsplit.myorderno;
            locationArray[index]=tsplit.mylocation;
            pickuptimeArray[index]=tsplit.mypickuptime;
            ordertimeArray[index]=tsplit.myordertime;
            custphoneArray[index]=tsplit.mycustphone;
            totalArray[index]=tsplit.mytotal;
            statusArray[index]=tsplit.mystatus;
            nameArray[index]=tsplit.myname;
            typeArray[index]= tsplit.mytype1;
            System.out.println("=== tsplit mytype " + tsplit.mytype1);

            index++;



        }
        // Seven of the arrays go to the adapter, in this argument order.
        myadapter.setData(ordernoArray,locationArray,pickuptimeArray,custphoneArray,statusArray,nameArray,typeArray);
        myadapter.notifyDataSetChanged();

    }

    /**
     * One row per "<br>" segment; columns 0 to 8 hold orderno, pickuptime, ordertime, custphone,
     * total, paytype, status, name and type, and column 5 is never written by merchantpreparelist,
     * so it stays null.
     */
    String[][] benda;
    private void merchantpreparelist(String theData) {
        String delimeter = "<br>";
        String theAnd = "<and>";
        String theEqual = "<eq>";
        String[] temp = theData.split(delimeter,-1);
        String[] tempEqual;
        String[] getAtasSatuAtasSatuLagi;
        // One row per segment: "r1<br>r2<br>" splits (limit -1) into 3 segments, the last one
        // empty, and a body without the last "<br>" still fits.
        benda = new String[temp.length][100];
        for(int i = 0;i<temp.length;i++){
            // Each row is a set of "key<eq>value" pairs joined by "<and>"; for example,
            // "orderno<eq>12<and>total<eq>5.00" puts "12" in column 0 and "5.00" in column 4.
            getAtasSatuAtasSatuLagi =  temp[i].split(theAnd,-1);
            if (getAtasSatuAtasSatuLagi.length > 0){
                for(String eLain : getAtasSatuAtasSatuLagi){
                    tempEqual = eLain.split(theEqual,-1);
                    // Unrecognised keys are skipped, but a recognised key must be followed by
                    // "<eq>", since tempEqual[1] is read.
                    if (tempEqual[0].equals("orderno")){
                        benda[i][0] = tempEqual[1];
                    }else if (tempEqual[0].equals("pickuptime")){
                        benda[i][1] = tempEqual[1];
                    } else if(tempEqual[0].equals("ordertime")){
                        benda[i][2] = tempEqual[1];
                    } else if(tempEqual[0].equals("custphone")){
                        benda[i][3] = tempEqual[1];
                    } else if(tempEqual[0].equals("total")){
                        benda[i][4] = tempEqual[1];
                    }
                    else if(tempEqual[0].equals("status")){
                        benda[i][6] = tempEqual[1];
                    } else if(tempEqual[0].equals("name")){
                        benda[i][7] = tempEqual[1];
                    }
                    else if(tempEqual[0].equals("type")){
                        benda[i][8] = tempEqual[1];
                    }
                    // The listener reads benda only when an item is tapped, so setting it again
                    // for each pair keeps the same behaviour and always uses the latest table.
                    listClick();
                }
            }
        }
    }

    private void listClick(){
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is used directly as the benda row, relying on the adapter listing rows
                // in the same split order.
                startActivity(new Intent(pendingAct.this, requestAct.class)
                        .putExtra("orderno", benda[position][0])
                        .putExtra("pickuptime", benda[position][1])
                        .putExtra("ordertime", benda[position][2])
                        .putExtra("custphone", benda[position][3])
                        .putExtra("total", benda[position][4])
                        .putExtra("paytype", benda[position][5])
                        .putExtra("status", benda[position][6])
                        .putExtra("name", benda[position][7])
                        .putExtra("type", benda[position][8])
                            );

                System.out.println("=== orederno listclick (pendingact): " + benda[position][0]);
                System.out.println("=== type (pendingact): " + benda[position][8]);
            }
        });
    }

public void toolbar(){
    Toolbar toolbar = findViewById(R.id.toolbar);
    toolbar.setTitleTextColor( ContextCompat.getColor(getApplicationContext(), R.color.white));
    setSupportActionBar(toolbar);
    // To remove the application name from toolbar
    if (getSupportActionBar() != null) {
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
    //para pg button header
    Drawable drawable = getResources().getDrawable(R.drawable.back);
    // Tints the back arrow with textColor before it is set as the up indicator.
    drawable.setColorFilter(getResources().getColor(R.color.textColor), PorterDuff.Mode.SRC_ATOP);
    getSupportActionBar().setHomeAsUpIndicator(drawable);


}

@Override
public boolean onOptionsItemSelected(MenuItem item) {
    // The toolbar up button replaces this screen with homePage, with no transition animation.
    switch (item.getItemId()) {
        //toolbar
        case android.R.id.home:
            finish();
            startActivity(new Intent(this, homePage.class));
            overridePendingTransition(0, 0);
            return true;
        default:
            return super.onOptionsItemSelected(item);
    }

}

/**
 * Not calling super makes the system back button do nothing on this screen.
 */
@Override
public void onBackPressed() {

}

public void goCollected(View v){

    // The receiver is unregistered before finishing, so no later broadcast reaches this activity's
    // views.
    unregisterReceiver(myOldRadio);
    finish();
    startActivity(new Intent(this, collectedNav.class));
    overridePendingTransition(0, 0);
}

public void goPreparingReady(View v){
    unregisterReceiver(myOldRadio);
    finish();
    startActivity(new Intent(this, preparingreadyNav.class));
    overridePendingTransition(0, 0);
}

}
