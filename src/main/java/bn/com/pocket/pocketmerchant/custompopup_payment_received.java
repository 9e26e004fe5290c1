/*
 * Shows a popup confirming the latest payment received by this terminal. onCreate loads the
 * merchant id and terminal number from FileSystem. It then calls instantReceipt, which fetches the
 * last transaction over HTTP without waiting. The reply text is rebroadcast by panggilRadio as an
 * intent limited to this app. The receiver registered in buatRadio picks it up and hands it to
 * setInput, which pulls out the amount and reference and writes them into the title. The receiver
 * stays registered from onCreate until onDestroy, and the popup closes only through goOk or
 * bgClick.
 */
package bn.com.pocket.pocketmerchant;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import bn.com.pocket.pocketmerchant.generalclass.custompopup;
import bn.com.pocket.pocketmerchant.generalclass.generalFunction;
import bn.com.pocket.pocketmerchant.paymentRecord.paymentRecordAdapter;
import bn.com.pocket.pocketmerchant.paymentRecord.paymentRecordSplitClass;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class custompopup_payment_received extends AppCompatActivity {

    String[] amountArray,dateArray,timeArray,recArray,remarkArray,refArray,typeArray,phoneArray,payToArray,daysumArray;
    /**
     * Filled by setInput from the amount and ref pairs of the server reply; they stay null until a
     * reply has been parsed.
     */
    String myRef, myAmount;
    TextView tvAmount;
    ImageView imStatus ;
    generalFunction myGeneralfunction;
    /**
     * Kept as a field so onDestroy can unregister the same receiver instance that buatRadio
     * registered.
     */
    BroadcastReceiver myOldRadio;
    paymentRecordSplitClass[] masterSplit;
    paymentRecordSplitClass mySplitClass;
    paymentRecordAdapter adapter;
    String[][] benda;String tMid ,tNumber,ref,amount;
    ProgressDialog pdialog;
    profileClass myProfile;String mid;
    custompopup mypopup;String merchantName,terminalNo;
    FileSystem myFileSystem;
    androidFile myAndroidFile;
    boolean okTpDone=false;
    TextView tvTittle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custompopup_payment_received);

        tvTittle = (TextView) findViewById(R.id.tvTittle);
        imStatus = (ImageView) findViewById(R.id.imStatus);
        tvAmount = (TextView) findViewById(R.id.tvAmount);

        adapter=new paymentRecordAdapter(getApplicationContext());

        //read merchantName, terminalNo and mid from the file system

        myFileSystem = new FileSystem();
        merchantName=myFileSystem.getname();
        terminalNo=myFileSystem.getTerminalNo();
        // mid and terminalNo must be loaded before instantReceipt runs, because both are placed
        // into its request URL.
        mid=myFileSystem.getMid();

        myGeneralfunction=new generalFunction();
        myAndroidFile=new androidFile();



        instantReceipt();
        buatRadio();
        mySplitClass=new paymentRecordSplitClass();

        amount=enterAmount.getAmount1();

        System.out.println("===ref instant "+mySplitClass.myRef);
        tvTittle.setTypeface(Typeface.DEFAULT_BOLD);

        imStatus.setImageResource(R.drawable.okhand);
    }

    public void instantReceipt(){
        OkHttpClient myOkhttp = new OkHttpClient();
        String myUrl = "https://merchant-api.example/kedai/lasttrans.php?mid=" + mid + "&terminal=" + terminalNo;
        System.out.println("===instantReceipt: "+myUrl);
        Request myRequest = new Request.Builder().url(myUrl).build();

        // enqueue returns at once, and the callbacks run later on an OkHttp worker thread rather
        // than on the main thread.
        myOkhttp.newCall(myRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println("0");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                //hand the last transaction over to the receiver
                String myStatement = myGeneralfunction.responseText(response);
                // The reply is routed through a broadcast. The receiver is registered without a
                // handler, so its onReceive runs on the main thread, where setInput may update
                // views.
                panggilRadio(myStatement);

            }

        });
    }

    public void panggilRadio(String myStr){
        System.out.println("=== calling radio: "+myStr);
        // setPackage limits delivery to receivers in this app, and the whole reply travels in the
        // extra "z", which onReceive reads back.
        sendBroadcast(new Intent("android.intent.action.MAIN").setPackage(getPackageName()).putExtra("z", myStr));
    }

    public void buatRadio() {
        myOldRadio = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                System.out.println("=== radio wakeup ");
                Bundle extras = new Bundle();
                String returnStr = intent.getExtras().getString("z").toString();
                System.out.println("=== beread history "+returnStr);
                // Only replies containing the "<and>" separator are parsed; any other reply leaves
                // the title unchanged.
                if (returnStr.contains("<and>")) {
                    setInput(returnStr);
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_MAIN);
        // RECEIVER_NOT_EXPORTED stops other apps from delivering ACTION_MAIN broadcasts to this
        // receiver.
        ContextCompat.registerReceiver(this, myOldRadio, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in buatRadio; without it the receiver would stay registered
        // after the activity is gone.
        unregisterReceiver(myOldRadio);
    }

    public void setInput(String str){
        System.out.println("statement return str ="+ str);
        String[] str1 = str.split("<and>");
        //each pair is key<eq>value
        for (String informationPair : str1) {
            // The limit -1 keeps empty values, so "ref<eq>" yields an empty ref rather than a
            // one-element array. Keys other than amount and ref are ignored.
            String[] informationPairs = informationPair.split("<eq>", -1);//get value of data
            if( informationPairs[0].equals("amount")){
                myAmount = informationPairs[1];
                System.out.println("=== amount "+myAmount);
            }else if( informationPairs[0].equals("ref")){
                myRef = informationPairs[1];
                System.out.println("=== ref "+myRef);

            }
        }

        // For "amount<eq>10.00<and>ref<eq>AB12" this shows "BND 10.00 has been succesfully
        // received. Ref No. AB12".
        tvTittle.setText("BND "+myAmount+" has been succesfully received. Ref No. "+myRef);
    }

    /**
     * Both click handlers just close the popup. Since onBackPressed does nothing, they are the
     * only ways to leave it.
     */
    public void goOk(View v) {
        finish();
    }

    public void bgClick(View v) {
        finish();
    }

    @Override
    public void onBackPressed() {
        // back button is disabled
    }
}
