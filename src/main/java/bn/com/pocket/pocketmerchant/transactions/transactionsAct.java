/*
 * Shows the merchant's transaction list and today's total balance, both fetched from a wallet
 * server. On create it reads an encrypted secret from a local file, decrypts it with AES, and uses
 * the result as the HMAC-SHA1 key to sign a random nine-digit ticket. The ticket and signature go
 * in the query string of both requests. The payment-record response is relayed through a
 * package-local broadcast to a receiver registered here, which parses it into the adapter's column
 * arrays and into the row table the click handler reads. The balance response is written straight
 * to a text view on the UI thread, and pull-to-refresh repeats both requests with the same ticket
 * and signature.
 */
package bn.com.pocket.pocketmerchant.transactions;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import bn.com.pocket.pocketmerchant.FileSystem;
import bn.com.pocket.pocketmerchant.R;
import bn.com.pocket.pocketmerchant.androidFile;
import bn.com.pocket.pocketmerchant.generalclass.custompopup;
import bn.com.pocket.pocketmerchant.globalVariable;
import bn.com.pocket.pocketmerchant.hashClass;
import bn.com.pocket.pocketmerchant.homePage;
import bn.com.pocket.pocketmerchant.paymentReceipt;
import bn.com.pocket.pocketmerchant.paymentRecord.paymentRecordAdapter;
import bn.com.pocket.pocketmerchant.paymentRecord.paymentRecordSplitClass;
import bn.com.pocket.pocketmerchant.profileClass;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Implements OnRefreshListener so that the swipe-to-refresh gesture calls onRefresh on this
 * activity.
 */
public class transactionsAct extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    paymentRecordAdapter adapter;

    globalVariable myGlobal;
    /**
     * Filled from FileSystem in onCreate; getWalletLink is the base URL that both endpoint names
     * are appended to.
     */
    String getWalletLink, name, tNum;
    FileSystem myFileSystem;

    /**
     * tiketNo is the nine-digit ticket, auth its HMAC-SHA1 signature, mySecretEncrypt the Base64
     * ciphertext read from file and sevenDigits its decrypted plaintext used as the HMAC key.
     */
    String tiketNo, auth, mySecretEncrypt, sevenDigits;
    Random random;

    androidFile myAndroidFile;
    hashClass myHashClass;
    profileClass myProfile;

    ListView lv;
    /**
     * Parallel columns rebuilt by prepareList; index j in every array belongs to the j-th "<br>"
     * record, and all ten are handed to the adapter together.
     */
    String[] remarkArray, recArray, payToArray, phoneArray, dateArray, timeArray, typeArray, refArray, amountArray, daysumArray;
    /**
     * One row per record with columns chosen by field name in statementList: 0 rec, 1 payto, 2
     * amount, 3 phone, 4 date, 5 time, 6 type, 7 ref, 8 remark; column 9 is never written.
     */
    String[][] benda;
    paymentRecordSplitClass mySplitClass, masterSplit[];

    SwipeRefreshLayout mSwipeRefreshLayout;

    TextView tvTerminalNumm, tvmNamee;
    boolean okTpDone = false;
    LinearLayout lyLoading;
    TextView tvTotalBalance;

    /**
     * Only the algorithm name is given to Cipher.getInstance, so the provider's default mode and
     * padding apply.
     */
    String AES = "AES";
    BroadcastReceiver myOldRadio;
    custompopup mypopup;
    /**
     * Raw text of the balance response, shown as is without parsing.
     */
    String totalBalance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transactions);
        tvTotalBalance = findViewById(R.id.tvTotalBalance);
        lyLoading = findViewById(R.id.lyLoading);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        toolbar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(), R.color.textColor));

        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // SRC_ATOP tints the back arrow with textColor so the icon matches the toolbar text
        // colour.
        Drawable drawable = getResources().getDrawable(R.drawable.ic_arrow_backp);
        drawable.setColorFilter(getResources().getColor(R.color.textColor), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(drawable);

        mypopup = new custompopup(this);
        mypopup.alertstatus();

        // A failed constructor is only logged, leaving the field null for the rest of the
        // activity; the same holds for myProfile below.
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

        //Read hidden data
        myFileSystem = new FileSystem();
        // Read before any request is built, because both URLs start with getWalletLink and the
        // balance query also reads the terminal number.
        name = myFileSystem.getname();
        tNum = myFileSystem.getTerminalNo();
        getWalletLink = myFileSystem.getWalletLink();

        // permitAll removes every StrictMode thread check, so disk or network work on the main
        // thread is not penalised.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        myHashClass = new hashClass();

        myAndroidFile = new androidFile();
        myAndroidFile.setPath("suv");

        // When the file is absent, mySecretEncrypt stays null, decrypt throws, and the catch below
        // leaves sevenDigits null.
        if(myAndroidFile.exists()){
            try {
                mySecretEncrypt = myAndroidFile.read();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        try {
            sevenDigits = decrypt(mySecretEncrypt,"ENCRYPTION_PASSWORD_PLACEHOLDER");
        } catch (Exception e) {
            e.printStackTrace();
        }

        //Get authentication
        random = new Random();
        // nextInt(1000000000) yields 0 to 999,999,999, and %09d left-pads with zeros, so 4217
        // becomes "000004217".
        tiketNo = String.format("%09d", random.nextInt(1000000000));
        System.out.println("=== tiketNo: " + tiketNo);

        try {
            // Each of the three checked exceptions is only logged, leaving auth null, and the
            // request is still sent with it.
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

        lv = findViewById(R.id.myList);
        // The receiver is registered before the first request is sent, so the relayed response
        // always has a listener.
        buatRadio();

        try {
            // The request is enqueued before adapter and mySplitClass are assigned below. This
            // works because the broadcast is handled on the main thread, which cannot run
            // onReceive until onCreate has returned.
            readPaymentRecord();
        } catch (IOException e) {
            e.printStackTrace();
        }

        mSwipeRefreshLayout = findViewById(R.id.swipeToRefresh);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        adapter = new paymentRecordAdapter(getApplicationContext());
        lv.setAdapter(adapter);
        lv.setEnabled(true);
        listClick();

        mySplitClass = new paymentRecordSplitClass();

        //Read total balance
        readTotalBalance();
    }

    @Override
    public void onRefresh() {
        // The reload runs after 500 ms and clears the spinner first; it reuses the ticket and
        // signature made in onCreate.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(false);
                try {
                    readPaymentRecord();
                    readTotalBalance();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }, 500);
    }

    private void listClick() {
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows whose rec column is "1" ignore taps. Any other row opens the receipt with
                // its columns, and finish first keeps this activity off the back stack.
                if (!benda[position][0].equals("1")) {
                    finish();
                    startActivity(new Intent(transactionsAct.this, paymentReceipt.class)
                            .putExtra("type", benda[position][6])
                            .putExtra("ref", benda[position][7])
                            .putExtra("date", benda[position][4])
                            .putExtra("time", benda[position][5])
                            .putExtra("phone", benda[position][3])
                            .putExtra("amount", benda[position][2])
                            .putExtra("remark", benda[position][8]));
                    System.out.println("=== date pR: " + benda[position][4]);
                    System.out.println("=== remark transactionAct: " + benda[position][8]);
                    overridePendingTransition(0,0);
                }
            }
        });
    }

    public void readPaymentRecord() throws IOException {
        OkHttpClient client = new OkHttpClient();
        // Phone, ticket and signature are concatenated straight into the query string of
        // kedai.php.
        String kedaiUrl = getWalletLink + "kedai.php?phone=" + myProfile.myPhone + "&ticketno=" + tiketNo + "&auth=" + auth;
        System.out.println("===kedaiUrl: " + kedaiUrl);

        Request mrequest = new Request.Builder()
                .url(kedaiUrl)
                .build();

        // enqueue runs the callbacks on an OkHttp worker thread, so the failure path posts its
        // view changes with runOnUiThread. The success path hands the body to the main thread
        // through a broadcast.
        client.newCall(mrequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        lyLoading.setVisibility(View.GONE);

                        myerroralert(R.string.errortittle_prob,R.string.error_internet,R.drawable.errorplaceholderinternet);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String myResponse = responsePaymentRecord(response);
                panggilRadio(myResponse);
            }
        });
    }

    /**
     * Shared by both requests. It joins the body's lines with no separator, so "a\nb" becomes
     * "ab", which keeps the "<br>" markers as the only record boundaries. It also sets okTpDone.
     */
    public String responsePaymentRecord( Response response) throws IOException {
        String responseData  = "";
        StringBuilder stringBuilder = new StringBuilder();
        okTpDone = true;
        System.out.println("Response Report = " + response.toString());

        // response is actually send back from server
        // and BufferedReader is to read it line by line.
        Reader streamReader = response.body().charStream();
        BufferedReader bufferedReader = new BufferedReader(streamReader);

        String chunk = "";

        System.out.println("debug007 onResponse");

        //Fill string
        chunk = bufferedReader.readLine();

        while (chunk != null) {
            stringBuilder.append(chunk);
            chunk = bufferedReader.readLine();
        }

        responseData = stringBuilder.toString();

        System.out.println("responseText = " + responseData);

        return responseData;
    }

    public void panggilRadio(String mystr) {
        System.out.println("=== calling radio: "  + mystr);
        // setPackage limits delivery to this app, and the body travels in the extra "z" that
        // onReceive reads.
        sendBroadcast(new Intent("android.intent.action.MAIN").setPackage(getPackageName()).putExtra("z", mystr));
    }

    //Broadcast receiver
    public void buatRadio() {
        // Runs on the main thread. A body containing "<br>" rebuilds the row table first and then
        // the adapter columns; any other body only hides the loading view, so the previous list
        // stays on screen.
        myOldRadio = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                System.out.println("=== radio wakeup ");

                Bundle extra;
                extra = new Bundle();

                String beRead = intent.getExtras().getString("z").toString();
                System.out.println("=== beRead here " + beRead);

                if(beRead.contains("<br>")){
                    statementList(beRead);
                    prepareList(beRead);
                    lyLoading.setVisibility(View.GONE);
                }else{
                    lyLoading.setVisibility(View.GONE);
                    System.out.println("=== dateArray (paymentRecord): " + dateArray);
                }
            }
        };

        IntentFilter intentFilter = new IntentFilter("android.intent.action.MAIN");
        // RECEIVER_NOT_EXPORTED stops other apps from sending to this receiver, matching the
        // package-scoped sendBroadcast.
        ContextCompat.registerReceiver(this, myOldRadio, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in buatRadio, so the receiver does not outlive the activity.
        unregisterReceiver(myOldRadio);
    }

    public void prepareList(String beRead) {//Convert string to split and put into array to use
        System.out.println("=== Preparing list from: " + beRead);
        Integer j;
        j = 0;

        // split without a limit drops trailing empty strings, so "A<br>B<br>" gives two records
        // here.
        String[] arr = beRead.split("<br>");
        Integer mysize = arr.length;
        recArray = new String[mysize];
        payToArray = new String[mysize];
        phoneArray = new String[mysize];
        dateArray = new String[mysize];
        timeArray = new String[mysize];
        typeArray = new String[mysize];
        refArray = new String[mysize];
        amountArray = new String[mysize];
        daysumArray = new String[mysize];
        remarkArray = new String[mysize];

        System.out.println("=== dateArray trans" + dateArray);
        System.out.println("=== remarkarray trans" + remarkArray);
        for (String retval: arr) {

            // One shared parser instance is reused for every record, so its fields are copied out
            // before the next setInput overwrites them.
            mySplitClass.setInput(retval);

            recArray[j] = mySplitClass.myRec;
            payToArray[j] = mySplitClass.myPayTo;
            phoneArray[j] = mySplitClass.myPhone;
            dateArray[j] = mySplitClass.myDate;
            timeArray[j] = mySplitClass.myTime;
            typeArray[j] = mySplitClass.myType;
            refArray[j] = mySplitClass.myRef;
            amountArray[j] = mySplitClass.myAmount;
            daysumArray[j] = mySplitClass.myDaysum;
            remarkArray[j] = mySplitClass.myRemark;
            System.out.println("=== myrec (payment record): " + mySplitClass.myRec);
            System.out.println("=== mypaymentrecord full str = " + beRead);

            j++;
        }

        adapter.setData(recArray, payToArray, phoneArray, dateArray, timeArray, typeArray, refArray, amountArray, daysumArray, remarkArray);
        adapter.notifyDataSetChanged();
    }

    private void statementList(String finalStr) {
        // The limit -1 keeps trailing empties, so "A<br>B<br>" gives three pieces and a table of
        // two rows. The empty third piece splits to a single "" key that matches no name, so
        // nothing is written to row 2.
        String[] arr = finalStr.split("<br>", -1); //get first dimension size
        benda = new String[arr.length - 1][10];

        for (int i = 0; i < arr.length;i++) {//record
            String[] arr2 = arr[i].split("<and>", -1); //field

            if(arr2.length > 0){
                for (String retval2: arr2) { //field position
                    // Each field is "key<eq>value"; arr3[1] is the value, and keys not listed
                    // below are ignored.
                    String[] arr3 = retval2.split("<eq>", -1);
                    if(arr3[0].equals("rec") ){
                        benda[i][0] = arr3[1];
                        System.out.println("=== myrec paymentlist: " + benda[i][0]);
                    }else if(arr3[0].equals("payto")){
                        benda[i][1] = arr3[1];
                    }else if(arr3[0].equals("amount")){
                        benda[i][2] = arr3[1];
                    }else if(arr3[0].equals("phone")){
                        benda[i][3] = arr3[1];
                    }else if(arr3[0].equals("date")){
                        benda[i][4] = arr3[1];
                    }else if(arr3[0].equals("time")){
                        benda[i][5] = arr3[1];
                    }else if(arr3[0].equals("type")){
                        benda[i][6] = arr3[1];
                    }else if(arr3[0].equals("ref")){
                        benda[i][7] = arr3[1];
                    }else if(arr3[0].equals("remark")){
                        benda[i][8] = arr3[1];
                    }
                }
            }
        }
    }

    public String sendStr() {
        return "phone=" + myProfile.myPhone + "auth=" + auth;
    }

    /**
     * SHA-256 always yields 32 bytes, so the password becomes a 256-bit AES key, and the same
     * password always gives the same key.
     */
    private SecretKeySpec generateKey(String pasw) throws Exception {
        final MessageDigest digest = MessageDigest.getInstance("SHA-256");
        byte[] bytes = pasw.getBytes("UTF-8");
        digest.update(bytes, 0, bytes.length);
        byte[] key = digest.digest();
        SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");
        return secretKeySpec;
    }

    /**
     * The ciphertext is Base64-decoded before decryption, and the plaintext bytes are turned into
     * a String with the platform default charset.
     */
    private String decrypt(String codedtext, String paswwd) throws Exception {
        SecretKeySpec key = generateKey(paswwd);
        Cipher c = Cipher.getInstance(AES);
        c.init(Cipher.DECRYPT_MODE, key);
        byte[] encodedBytes = Base64.decode(codedtext, Base64.DEFAULT);
        byte[] decryptedValue = c.doFinal(encodedBytes);
        String decryptedValue2 = new String(decryptedValue);
        return decryptedValue2;
    }

    public void readTotalBalance() {
        OkHttpClient client = new OkHttpClient();
        // The balance query adds merchant id and terminal number to the phone, ticket and
        // signature; on failure it only prints "0", leaving the label unchanged.
        String myurl = getWalletLink + "todaylast.php?" + authenticationStr1();
        System.out.println("===readTotalBalance: " + myurl);

        Request mrequest = new Request.Builder()
                .url(myurl)
                .build();

        client.newCall(mrequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println("0");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                String myResponse = responsePaymentRecord(response);

                readTotalBalanceFinisher(myResponse);

            }
        });
    }

    /**
     * Called on the OkHttp worker thread, so the text view is updated through runOnUiThread; the
     * field is assigned before the Runnable is posted.
     */
    public void readTotalBalanceFinisher(String mytxt) {
        totalBalance = mytxt;
        System.out.println("=== totalBalance: " + totalBalance);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvTotalBalance.setText(totalBalance);
            }
        });

    }

    public String authenticationStr1() {
        return "phone=" + myProfile.myPhone + "&mid=" + myFileSystem.getMid() + "&terminal=" + myFileSystem.getTerminalNo() + "&ticket=" + tiketNo + "&auth=" + auth;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu item) {
        getMenuInflater().inflate(R.menu.menu_toolbar2, item);
        return super.onCreateOptionsMenu(item);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar up arrow closes this screen and opens homePage with no transition animation.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                startActivity(new Intent(this, homePage.class));
                overridePendingTransition(0,0);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Shows the error popup and then sets its title, message and image from the given resource ids
     * on the UI thread, so it can be called from network callbacks.
     */
    public void myerroralert(int mytittle, int mymessage, int myimage){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mypopup.alerterrorplaceholder();
                mypopup.myalerterrorplaceholder.show();

                mypopup.tveptittle.setText(mytittle);
                mypopup.tvepmessage.setText(mymessage);
                mypopup.imepimage.setImageResource(myimage);

            }
        });
    }

    /**
     * Dismisses the error popup and returns to homePage the same way as the toolbar up arrow.
     */
    public void clickOk(View view) {
        mypopup.myalerterrorplaceholder.dismiss();
        finish();
        startActivity(new Intent(this, homePage.class));
        overridePendingTransition(0,0);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        // Any touch while a view has focus hides the soft keyboard before the event is dispatched
        // normally.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * The empty body swallows the back button, so the screen is left only through the toolbar up
     * arrow, the popup OK button or a row tap.
     */
    @Override
    public void onBackPressed() {

    }
}
