/*
 * Shows the merchant's payment history from the wallet server. onCreate decrypts a stored secret,
 * makes a random nine-digit ticket and signs it into auth. It then registers a receiver limited to
 * this package and starts an asynchronous OkHttp GET with the phone, ticket and auth. The response
 * body is rebroadcast in extra z; the receiver, on the main thread, parses it into benda for item
 * clicks and into parallel column arrays for paymentRecordAdapter, then dismisses the loading
 * dialog. Swipe-to-refresh repeats the request with the same ticket and auth.
 */
package bn.com.pocket.pocketmerchant.paymentRecord;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import bn.com.pocket.pocketmerchant.FileSystem;
import bn.com.pocket.pocketmerchant.R;
import bn.com.pocket.pocketmerchant.androidFile;
import bn.com.pocket.pocketmerchant.globalVariable;
import bn.com.pocket.pocketmerchant.hashClass;
import bn.com.pocket.pocketmerchant.homePage;
import bn.com.pocket.pocketmerchant.profileClass;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class paymentRecord extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    Handler handler;
    SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Registered in buatRadio and unregistered in onDestroy. It is the only path from the network
     * callback back to the list.
     */
    BroadcastReceiver myOldRadio;
    paymentRecordAdapter adapter;
    paymentRecordSplitClass mySplitClass;
    paymentRecordSplitClass[] masterSplit;
    ListView lv;
    /**
     * Parsed rows, one per record. Columns 0-9 hold, in order: rec, payto, amount, phone, date,
     * time, type, ref, daysum and remark. statementList fills it and listClick reads it.
     */
    String[][] benda;
    String mySecretEncrypt;
    FileSystem myFileSystem;
    profileClass myProfile;
    androidFile myAndroidFile;
    globalVariable myGlobal;
    hashClass myHashClass;
    boolean okTpDone = false;
    String newText,checkStr = "";
    Boolean meDone = false;
    Integer checkCount = 0;
    Runnable publicTask;
    TextView nav_name;
    ProgressDialog pdialog ;
    Random random;
    /**
     * tiketNo and auth are set once in onCreate and sent with every request, including refreshes.
     */
    String auth,getWalletLink,tiketNo,sevenDigits;
    socketPaymentRecord socketPaymentRecord;
    /**
     * Parallel arrays of equal length; index i in each array belongs to the same row.
     */
    String[] recArray,payToArray,phoneArray,dateArray,timeArray
            ,typeArray,refArray,amountArray,daysumArray,remarkArray;
    String AES = "AES";

    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_record);
        setSupportActionBar((Toolbar)findViewById(R.id.toolbar));

        try {
            myGlobal = new globalVariable();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            myProfile = new profileClass();
        } catch (IOException e) {
            e.printStackTrace();
        }

        myFileSystem = new FileSystem();
        getWalletLink = myFileSystem.getWalletLink();

        // Lets disk and network work run on the main thread without StrictMode penalties. The
        // payment request itself is still sent asynchronously.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        myHashClass = new hashClass();

        myAndroidFile = new androidFile();
        myAndroidFile.setPath("suv");

        // If the file is absent, mySecretEncrypt stays null and is still passed to decrypt. Any
        // exception there is only printed, which leaves sevenDigits unset.
        if(myAndroidFile.exists()) {
            try {
                mySecretEncrypt = myAndroidFile.read();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


        try {
            sevenDigits = decrypt(mySecretEncrypt, "ENCRYPTION_PASSWORD_PLACEHOLDER");
        } catch (Exception e) {
            e.printStackTrace();
        }

        random = new SecureRandom();
        // nextInt(1000000000) gives 0 to 999999999, and %09d pads it with zeros to nine digits, so
        // 42 becomes 000000042.
        tiketNo = String.format("%09d", random.nextInt(1000000000));
        System.out.println("=== tiketNo: " + tiketNo);

        try {
            // auth is built by hashClass.hmacSha1 with sevenDigits first and the ticket second.
            // The server then receives the ticket, auth and phone.
            auth = hashClass.hmacSha1(sevenDigits,tiketNo);
            System.out.println("=== myAuth: " + auth);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }

        System.out.println("=== sendStr auth: " + auth);
        masterSplit = new paymentRecordSplitClass[100];

        lv = (ListView)findViewById(R.id.myList);
        // The receiver must be registered before the request starts, or a broadcast from a fast
        // reply would find no listener.
        buatRadio();
        try {
            readPaymentRecord();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // adapter, mySplitClass and pdialog are created after the request is sent. The receiver
        // uses them only in onReceive, which runs on the main thread and so cannot start before
        // onCreate returns.
        mSwipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.swipeToRefresh);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        adapter = new paymentRecordAdapter(getApplicationContext());
        lv.setAdapter(adapter);
        lv.setEnabled(true);
        listClick();
        mySplitClass = new paymentRecordSplitClass();

        pdialog = new ProgressDialog(this);
        pdialog.setTitle("Loading");
        pdialog.setMessage("Loading payment record...");
        pdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Not cancelable, so the spinner stays until onReceive or onFailure dismisses it.
        pdialog.setCancelable(false);
        pdialog.show();


        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        if(getSupportActionBar() != null)
        {
            getSupportActionBar().setTitle(null);
        }

    }

    /**
     * After a 500 ms delay, stops the swipe spinner and sends the request again. The results
     * arrive through the same receiver as the first load.
     */
    @Override
    public void onRefresh(){

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(false);
                try {
                    readPaymentRecord();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        },500);
    }

    /**
     * Rows whose rec is 1 are date headers and do not react to clicks. Any other row closes this
     * screen and opens paymentRecordDetails with that row's type, ref, date, time, phone, amount
     * and remark. position indexes benda directly, so benda and the adapter's arrays must list
     * rows in the same order.
     */
    private void listClick() {

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if(!benda[position][0].equals("1")) {
                    finish();
                    startActivity(new Intent(paymentRecord.this, paymentRecordDetails.class)
                            .putExtra("type", benda[position][6])
                            .putExtra("ref", benda[position][7])
                            .putExtra("date", benda[position][4])
                            .putExtra("time", benda[position][5])
                            .putExtra("phone", benda[position][3])
                            .putExtra("amount", benda[position][2])
                            .putExtra("remark", benda[position][9])
                    );
                    System.out.println("=== date pR: " + benda[position][4]);
                    overridePendingTransition( 0, 0);
                }
            }
        });
    }

    /**
     * Sends a GET to the wallet link plus checksum/kedai.php, with phone, ticketno and auth
     * appended to the query as given. enqueue returns at once and OkHttp runs the callbacks on its
     * own thread, so the failure path moves its UI work to the main thread.
     */
    public void readPaymentRecord() throws IOException {

        OkHttpClient client = new OkHttpClient();

        String getUrl = getWalletLink + "checksum/kedai.php?phone="+myProfile.myPhone
                +"&ticketno="+tiketNo + "&auth="+auth;
        System.out.println("===kedaiUrl: "+getUrl);

        Request request = new Request.Builder()
                .url(getUrl)
                .build();

        client.newCall(request).enqueue(new okhttp3.Callback() {


            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // The body is read here, off the main thread, and rebroadcast so that the receiver
                // can update views on the main thread.
                String responseText = responsePaymentRecord(response);
                panggilRadio(responseText);

            }

            @Override
            public void onFailure(Call call, IOException e) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pdialog.dismiss();
                        Toast.makeText(paymentRecord.this, R.string.error_internet, Toast.LENGTH_LONG).show();
                    }
                });
            }
        });

    }

    /**
     * Joins the body's lines with no separator, so a reply spread over several lines becomes one
     * string. okTpDone is set on entry, before any reading.
     */
    public String responsePaymentRecord(Response response) throws IOException {

        StringBuilder sb = new StringBuilder();

        okTpDone = true;
        System.out.println("Response Report = " + response.toString());
        Reader reader = response.body().charStream();
        BufferedReader bufferedReader = new BufferedReader(reader);
        String line;

        System.out.println("debug007 onResponse");
        line = bufferedReader.readLine();

        while (line != null) {

            sb.append(line);
            line = bufferedReader.readLine();

        }

        System.out.println("responseText = " + sb.toString());
        return sb.toString();

    }

    /**
     * setPackage limits delivery to this app, and the action matches the IntentFilter registered
     * in buatRadio. The body travels in extra z.
     */
    public void panggilRadio(String token){

        System.out.println("=== calling radio: "+token);
        sendBroadcast(new Intent("android.intent.action.MAIN").setPackage(getPackageName()).
                putExtra("z",token));
    }

    /**
     * Replies containing <br> are treated as a record list and parsed. Any other reply, such as an
     * error text, only closes the loading dialog and leaves the list as it was.
     */
    public void buatRadio(){

        myOldRadio = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                System.out.println("=== radio wakeup ");
                Bundle bnd = new Bundle();
                bnd = intent.getExtras();
                String salutStr = bnd.getString("z").toString();
                if(salutStr.contains("<br>")) {

                    statementList(salutStr);
                    prepareList(salutStr);
                    pdialog.dismiss();

                } else {

                    pdialog.dismiss();
                    System.out.println("=== dateArray (paymentRecord): "+dateArray);

                }
            }
        };

        IntentFilter inn = new IntentFilter("android.intent.action.MAIN");
        // RECEIVER_NOT_EXPORTED keeps out broadcasts from other apps. This registration must be
        // removed in onDestroy.
        ContextCompat.registerReceiver(this, myOldRadio, inn, ContextCompat.RECEIVER_NOT_EXPORTED);

    }

    /**
     * split without a limit drops trailing empty pieces, so x<br>y<br> gives two lines, the same
     * row count that statementList gives benda. Each line goes through the shared mySplitClass,
     * whose fields are copied out before the next setInput call overwrites them.
     */
    public void prepareList(String listStr){

        System.out.println("=== Preparing list from: "+listStr);
        Integer index = 0;
        String[] lines = listStr.split("<br>");

        int len = lines.length;
        recArray = new String[len];
        payToArray = new String[len];
        phoneArray= new String[len];
        dateArray = new String[len];
        timeArray= new String[len];
        typeArray= new String[len];
        refArray= new String[len];
        amountArray= new String[len];
        daysumArray= new String[len];
        remarkArray= new String[len];

        for(String no : lines) {

            mySplitClass.setInput(no);
            recArray[index] = mySplitClass.myRec;
            payToArray[index] = mySplitClass.myPayTo;
            phoneArray[index] = mySplitClass.myPhone;
            dateArray[index] = mySplitClass.myDate;
            timeArray[index] = mySplitClass.myTime;
            typeArray[index] = mySplitClass.myType;
            refArray[index] = mySplitClass.myRef;
            amountArray[index] = mySplitClass.myAmount;
            daysumArray[index] = mySplitClass.myDaysum;
            remarkArray[index] = mySplitClass.myRemark;
            System.out.println("=== myrec (payment record): " + mySplitClass.myRec);
            System.out.println("=== mypaymentrecord full str = " + listStr);
            index++;

        }

        // setData already calls notifyDataSetChanged, so this call repeats it.
        adapter.setData(recArray,payToArray,phoneArray,dateArray,timeArray
                ,typeArray,refArray,amountArray,daysumArray,remarkArray
        );
        adapter.notifyDataSetChanged();
    }

    /**
     * Splits rows on <br>, fields on <and> and each key from its value on <eq>; limit -1 keeps
     * empty pieces. benda has one row fewer than the pieces because a reply ending in <br> leaves
     * an empty last piece that matches no key and writes nothing. For
     * rec<eq>2<and>amount<eq>-5.00<br>, row 0 gets column 0 = 2 and column 2 = -5.00. Unknown keys
     * are ignored, and columns without a key stay null.
     */
    private void statementList(String list){

        String[] data = list.split("<br>",-1);
        String[] posStr;
        String[] posInnerStr;
        benda = new String[data.length-1][10];

        for (int i = 0; i < data.length; i++){
            posStr = data[i].split("<and>",-1);

            if(posStr.length > 0){

                for(int j = 0; j < posStr.length; j++){

                    posInnerStr = null;
                    posInnerStr = posStr[j].split("<eq>",-1);

                    if(posInnerStr[0].equals("rec")){

                        benda[i][0] = posInnerStr[1];
                        System.out.println("=== myrec paymentlist: " + benda[i][0]);

                    } else if(posInnerStr[0].equals("payto")){

                        benda[i][1] = posInnerStr[1];

                    } else  if(posInnerStr[0].equals("amount")){

                        benda[i][2] = posInnerStr[1];

                    }else  if(posInnerStr[0].equals("phone")){

                        benda[i][3] = posInnerStr[1];

                    }else  if(posInnerStr[0].equals("date")){

                        benda[i][4] = posInnerStr[1];

                    }
                    else  if(posInnerStr[0].equals("time")){

                        benda[i][5] = posInnerStr[1];

                    }
                    else  if(posInnerStr[0].equals("type")){

                        benda[i][6] = posInnerStr[1];

                    }
                    else  if(posInnerStr[0].equals("ref")){

                        benda[i][7] = posInnerStr[1];

                    }
                    else  if(posInnerStr[0].equals("daysum")){

                        benda[i][8] = posInnerStr[1];

                    }
                    else  if(posInnerStr[0].equals("remark")){

                        benda[i][9] = posInnerStr[1];

                    }

                }

            }
        }

    }

    public String sendStr(){

        String myString = "phone=" + myProfile.myPhone + "auth=" + auth;
        return myString;
    }

    /**
     * Uses the action android.intent.action.RECORD, which the receiver in buatRadio does not
     * listen for. token goes in extra z.
     */
    public void callRadio(String radioName,String token){

        System.out.println("=== calling radio: "+radioName);
        sendBroadcast(new Intent("android.intent.action.RECORD").setPackage(getPackageName()).
                putExtra("z",token));

    }

    /**
     * Opens homePage and closes this screen, with transition animations turned off.
     */
    public void homePageBottom(View view) {
        startActivity(new Intent(paymentRecord.this, homePage.class));
        overridePendingTransition( 0, 0);
        finish();
        overridePendingTransition( 0, 0);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in buatRadio.
        unregisterReceiver(myOldRadio);
    }

    // restarts this activity after a delay
    private void doTheAutoRefresh() {
        // After 5 seconds, closes and relaunches this activity, so onCreate runs again with a new
        // ticket and auth.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                finish();
                startActivity(new Intent(paymentRecord.this, paymentRecord.class));
                overridePendingTransition( 0, 0);
            }
        }, 5000);
    }

    /**
     * SHA-256 of the passphrase's UTF-8 bytes gives 32 bytes, which are used directly as an AES
     * key, so the same passphrase always gives the same key.
     */
    private SecretKeySpec generateKey(String password) throws Exception {
        final MessageDigest digest = MessageDigest.getInstance("SHA-256");
        byte[] bytes = password.getBytes("UTF-8");
        digest.update(bytes, 0, bytes.length);
        byte[] key = digest.digest();
        SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");
        return secretKeySpec;
    }


    /**
     * seven is the Base64 text of the ciphertext and outputString is the passphrase. The cipher is
     * looked up by the name held in field AES, so mode and padding are the provider's defaults for
     * that name. The plaintext bytes become a String in the platform default charset.
     */
    private String decrypt(String seven, String outputString) throws Exception {

        SecretKeySpec secretKey = generateKey(outputString);
        Cipher cipher = Cipher.getInstance(AES);
        cipher.init(Cipher.DECRYPT_MODE, secretKey);
        byte[] decodedValue = Base64.decode(seven, Base64.DEFAULT);
        byte[] decryptedVal = cipher.doFinal(decodedValue);

        return new String(decryptedVal);
    }

}
