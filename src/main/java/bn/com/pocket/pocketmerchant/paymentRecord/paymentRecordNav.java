/*
 * Lists a merchant's payment records and today's total. onCreate loads the name, terminal number
 * and wallet base URL, decrypts a secret stored in file "suv", draws a random nine-digit ticket
 * and computes an HMAC-SHA1 auth from the two, then sends two OkHttp requests. The record response
 * goes out as a package-limited broadcast that the receiver from buatRadio picks up on the main
 * thread. That receiver parses the "<br>"-separated rows twice: statementList into benda for taps,
 * and prepareList into parallel arrays for the adapter. The balance response is shown through
 * runOnUiThread. Swipe refresh repeats both requests with the same ticket and auth.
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
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import bn.com.pocket.pocketmerchant.FileSystem;
import bn.com.pocket.pocketmerchant.R;
import bn.com.pocket.pocketmerchant.androidFile;
import bn.com.pocket.pocketmerchant.contactUsNav;
import bn.com.pocket.pocketmerchant.globalVariable;
import bn.com.pocket.pocketmerchant.hashClass;
import bn.com.pocket.pocketmerchant.homePage;
import bn.com.pocket.pocketmerchant.merchantProfile;
import bn.com.pocket.pocketmerchant.paymentReceipt;
import bn.com.pocket.pocketmerchant.profileClass;

import com.google.android.material.navigation.NavigationView;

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

public class paymentRecordNav extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, SwipeRefreshLayout.OnRefreshListener {

    SwipeRefreshLayout mSwipeRefreshLayout;
    androidFile myAndroidFile;
    FileSystem myFileSystem;
    String name, tNum;
    String getWalletLink, totalBalance;
    profileClass myProfile;
    TextView tvmNamee, nav_name, tvTerminalNumm, tvTotalBalance;

    // VARIABLE
    Runnable publicTask;
    Handler handler;
    globalVariable myGlobal;
    Toolbar toolbar;
    Random random;
    hashClass myHashClass;
    ProgressDialog pdialog;
    /**
     * mySecretEncrypt is the Base64 text read from "suv" and sevenDigits is its decryption.
     * tiketNo is the per-launch nine-digit ticket, and auth is hashClass.hmacSha1 applied to
     * sevenDigits and tiketNo.
     */
    String mySecretEncrypt, sevenDigits, tiketNo, auth;
    String AES = "AES";
    Boolean meDone = false;
    ListView lv;
    paymentRecordAdapter adapter;
    socketPaymentRecord socketPaymentRecord;
    boolean okTpDone = false;
    String checkStr = "";
    /**
     * Registered in buatRadio and unregistered in onDestroy; the field keeps the reference that
     * pairing needs.
     */
    BroadcastReceiver myOldRadio;
    String newText;
    Integer checkCount = 0;
    /**
     * Parallel per-row arrays filled by prepareList. Index i in each array belongs to the i-th
     * "<br>" chunk of the latest record response.
     */
    String[] recArray, payToArray, amountArray, phoneArray, dateArray, timeArray, typeArray, refArray, daysumArray, remarkArray;
    paymentRecordSplitClass mySplitClass;
    paymentRecordSplitClass[] masterSplit;
    /**
     * benda[row][col] holds parsed fields by column: 0 rec, 1 payto, 2 amount, 3 phone, 4 date, 5
     * time, 6 type, 7 ref, 8 remark. Column 9 is never written in this class.
     */
    String[][] benda;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_record_nav);

        //        ================ TOOLBAR =====================
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar); // --> calling toolbar
        setSupportActionBar(toolbar);

        tvTotalBalance = findViewById(R.id.tvTotalBalance);

        // Both constructors can throw IOException, which is only printed and leaves the field
        // null. Later reads of myProfile.myName and myProfile.myPhone depend on profileClass
        // having been built.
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

        //        ============ THIS IS THE NAME / TERMINAL NO TO APPEAR =============
        myFileSystem = new FileSystem();
        name = myFileSystem.getname();
        tNum = myFileSystem.getTerminalNo();
        tvmNamee = findViewById(R.id.tvmName);
        tvTerminalNumm = findViewById(R.id.tvTerminalNum); // -----> TERMINAL NUMBER

        tvmNamee.setText(name);
        tvTerminalNumm.setText(tNum);

        getWalletLink = myFileSystem.getWalletLink();

        // Installs a thread policy that permits everything, so the main-thread file reads below
        // are not reported by StrictMode.
        StrictMode.ThreadPolicy builder = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(builder);
        myHashClass = new hashClass();

        //        =============== ACCESS CODE THAT CHECK WITH SHA1 =============
        myAndroidFile = new androidFile();
        myAndroidFile.setPath("suv");

        // If the file is missing, mySecretEncrypt stays null. Base64.decode then throws inside
        // decrypt, the exception is only printed, and sevenDigits stays null as well.
        if (myAndroidFile.exists() == true) {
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
        // nextInt(1000000000) returns 0 to 999999999, and %09d left-pads with zeros, so 4821
        // becomes "000004821". The ticket is always nine digits.
        tiketNo = String.format("%09d", random.nextInt(1000000000));
        System.out.println("=== tiketNo: " + tiketNo);

        try {
            // The ticket and auth are computed only here, so both requests and every later refresh
            // reuse the same pair.
            auth = hashClass.hmacSha1(sevenDigits, tiketNo);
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

        lv = (ListView) findViewById(R.id.myList); // ==== CALLING LIST VIEW ======

        // The receiver must be registered before readPaymentRecord starts, because the record
        // response reaches the list only through that broadcast.
        buatRadio(); // ---- CALLING RADIO METHOD ----

        try {
            readPaymentRecord();
        } catch (IOException e) {
            e.printStackTrace();
        }

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeToRefresh);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        // The adapter is created after the request starts but before any response is handled. The
        // receiver and runOnUiThread blocks run on the main thread, and onCreate holds that thread
        // until it returns.
        adapter = new paymentRecordAdapter(getApplicationContext());
        lv.setAdapter(adapter);
        lv.setEnabled(true);

        listClick();

        // One split instance is shared by every row. setInput resets all its fields, so each row
        // starts from empty strings.
        mySplitClass = new paymentRecordSplitClass();

//        =========== LOAD PAGE =============
        pdialog = new ProgressDialog(this);
        pdialog.setTitle("Loading");
        pdialog.setMessage("Loading payment record...");
        pdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // The dialog cannot be cancelled. It stays up until the record receiver, the record
        // failure handler or the balance finisher dismisses it; a failed balance request alone
        // does not close it.
        pdialog.setCancelable(false);
        pdialog.show();

//        =============== NAVIGATION DRAWER ===============
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close
        );

        // With the drawer indicator turned off, the toolbar shows the nav_profile icon set below
        // instead of the default toggle icon.
        toggle.setDrawerIndicatorEnabled(false);
        drawer.setDrawerListener(toggle);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.WHITE);

//      =============== NAVIGATION DRAWER ================
        toolbar.getNavigationIcon();
        toolbar.setNavigationIcon(R.drawable.nav_profile);

        setSupportActionBar(toolbar);

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        //    ===============  GETTING THE NAVIGATION PROFILE ===========
        View headerView = navigationView.getHeaderView(0);

        // The header shows the profile name. Tapping it finishes this screen and opens the
        // merchant profile without a transition.
        nav_name = headerView.findViewById(R.id.nav_name);
        nav_name.setText(myProfile.myName);
        nav_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                Intent profIntent = new Intent(paymentRecordNav.this, merchantProfile.class);
                paymentRecordNav.this.startActivity(profIntent);
                overridePendingTransition(0, 0);
            }
        });

        //  ========== ICON BEHAVIOUR ====================
        drawer.setDrawerListener(new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close
        ));
        toggle.syncState();
//        =============== END OF NAVIGATION DRAWER ================

//        ================ REMOVING TOOLBAR TITLE =============
        if(getSupportActionBar() != null) {
            getSupportActionBar().setTitle(null);
        }

        // The total is requested in parallel with the records, and whichever of the two handlers
        // runs first dismisses the dialog.
        readTotalBalance(); // -------------- TO READ TOTAL SALES BALANCE --------------

    }

//    ============ BACK BUTTON PRESSED ==================
    @Override
    public void onBackPressed() {
        // Back only closes an open drawer. With the drawer closed it does nothing, because super
        // is never called.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        }
    }

    //    ================ NAVIGATION DRAWER ===============
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Only the contact-us item navigates. Any other item just closes the drawer and is still
        // reported as handled by returning true.
        if (id == R.id.nav_contactus) {
            finish();
            startActivity(new Intent(paymentRecordNav.this, contactUsNav.class));
            overridePendingTransition(0, 0);
        }
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    //    ============ HOME PAGE (BOTTOM) ===============
    public void homePageBottom(View view) {
        finish();
        startActivity(new Intent(paymentRecordNav.this, homePage.class));
        overridePendingTransition(0, 0);
    }

    //    ================= REFRESHING PAYMENT RECORD =====================
    @Override
    public void onRefresh() {
        // The Handler is created on the main thread, so run executes there. After 500 ms the swipe
        // indicator is hidden and both requests are sent again; the list and total change only
        // when their responses arrive.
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

    //    ================= END OF REFRESHING PAYMENT RECORD ===============

    private void listClick() {
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows whose rec column is "1" ignore taps; other rows open the receipt with their
                // columns as extras. benda is indexed by list position, so it must describe the
                // same rows, in the same order, as the adapter data.
                if (!benda[position][0].equals("1")) {
                    finish();
                    // This screen finishes before the receipt opens, so it is no longer on the
                    // back stack beneath the receipt.
                    startActivity(new Intent(paymentRecordNav.this, paymentReceipt.class)
                            .putExtra("type", benda[position][6])
                            .putExtra("ref", benda[position][7])
                            .putExtra("date", benda[position][4])
                            .putExtra("time", benda[position][5])
                            .putExtra("phone", benda[position][3])
                            .putExtra("amount", benda[position][2])
                            .putExtra("remark", benda[position][8])
                    );

                    System.out.println("=== date pR: " + benda[position][4]);
                    System.out.println("=== remark pR: " + benda[position][8]);

                    overridePendingTransition(0, 0);
                }
            }
        });
    }

    public void readPaymentRecord() throws IOException {
        OkHttpClient client = new OkHttpClient();

        // The base link is used directly as a prefix, so it must end where "kedai.php" can follow.
        // The phone, ticket and auth are appended without URL encoding.
        String kedaiUrl = getWalletLink + "kedai.php?" + "phone=" + myProfile.myPhone + "&ticketno=" + tiketNo + "&auth=" + auth;
        System.out.println("===kedaiUrl: " + kedaiUrl);
        Request request = new Request.Builder().url(kedaiUrl).build();

        // enqueue runs the call on OkHttp's own threads. onResponse therefore touches no views and
        // passes the body on through a broadcast, which is delivered on the main thread.
        client.newCall(request).enqueue(new okhttp3.Callback() {

            @Override
            public void onResponse(okhttp3.Call call, Response response) throws IOException {
                panggilRadio(responsePaymentRecord(response));
            }

            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                // Failure callbacks also run off the main thread, so the dialog dismissal and
                // toast are posted to it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pdialog.dismiss();
                        Toast.makeText(paymentRecordNav.this, R.string.error_internet, Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }

    public String responsePaymentRecord(Response response) throws IOException {
        final StringBuilder builder = new StringBuilder();
        okTpDone = true;
        System.out.println("Response Report = " + response.toString());
        Reader charStream = response.body().charStream();
        BufferedReader in = new BufferedReader(charStream);
        String line;
        System.out.println("debug007 onResponse");
        // readLine strips line terminators and the lines are joined with nothing between them, so
        // a body "a\nb" becomes "ab". Rows are therefore found by the "<br>" markers, not by
        // newlines. Both request callbacks use this method.
        line = in.readLine();
        while (line != null) {
            builder.append(line);
            // This is where we can split the string on line
            line = in.readLine();
        }
        System.out.println("responseText = " + builder.toString());
        return builder.toString();
    }

    //    ===================== CALLING RADIO ======================
    public void panggilRadio(String panggil_s) {
        System.out.println("=== calling radio: " + panggil_s);
        // setPackage limits delivery to receivers in this app's package. The whole body travels as
        // the "z" extra under the MAIN action that buatRadio's filter matches.
        sendBroadcast(new Intent("android.intent.action.MAIN").setPackage(getPackageName()).putExtra("z", panggil_s));
    }

    // ==================== CALLING RADIO (MASTER) =================
    public void buatRadio() {
        myOldRadio = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                System.out.println("=== radio wakeup ");
                Bundle bundle = new Bundle();
                String BeryllBeacon_name_s; // --------------- STRING RECEIVED FROM THE BROADCAST

                BeryllBeacon_name_s = intent.getExtras().getString("z").toString();

                // A body without "<br>" is treated as having no rows. The list keeps its previous
                // data and only the dialog is closed.
                if (BeryllBeacon_name_s.contains("<br>")) {
                    // Both parsers read the same text, so benda and the adapter rows describe the
                    // same response in the same order.
                    statementList(BeryllBeacon_name_s);

                    prepareList(BeryllBeacon_name_s); // ---- TO PREPARE THE LIST ----

                    pdialog.dismiss();
                } else {
                    pdialog.dismiss();
                    System.out.println("=== dateArray (paymentRecord): " + dateArray);
                }
            }
        };

        IntentFilter filter1 = new IntentFilter("android.intent.action.MAIN");
        ContextCompat.registerReceiver(this, myOldRadio, filter1, ContextCompat.RECEIVER_NOT_EXPORTED);// **** don't forget to register
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in buatRadio, so the receiver does not outlive this activity.
        unregisterReceiver(myOldRadio);
    }

    public void prepareList(String before_split) {
        System.out.println("=== Preparing list from: " + before_split);

        Integer i = 0;

        // split without a limit drops trailing empty strings, so a final "<br>" adds no empty row.
        // For example, "a<br>b<br>" gives two rows, the same count as benda.
        String[] dalu_split = before_split.split("<br>");

        // ================ ARRAY BATCH ============
        recArray = new String[dalu_split.length];
        payToArray = new String[dalu_split.length];
        phoneArray = new String[dalu_split.length];
        dateArray = new String[dalu_split.length];
        timeArray = new String[dalu_split.length];
        typeArray = new String[dalu_split.length];
        refArray = new String[dalu_split.length];
        amountArray = new String[dalu_split.length];
        daysumArray = new String[dalu_split.length];
        remarkArray = new String[dalu_split.length];

        for (String dalu : dalu_split) {
            // setInput overwrites the shared split object, so its fields are copied into the
            // arrays before the next row is parsed.
            mySplitClass.setInput(dalu); // ------ KIRIM STRING DARIPADA SERVER ---> SPLITING XTAU

            recArray[i] = mySplitClass.myRec;
            payToArray[i] = mySplitClass.myPayTo;
            phoneArray[i] = mySplitClass.myPhone;
            dateArray[i] = mySplitClass.myDate;
            timeArray[i] = mySplitClass.myTime;
            typeArray[i] = mySplitClass.myType;
            refArray[i] = mySplitClass.myRef;
            amountArray[i] = mySplitClass.myAmount;
            daysumArray[i] = mySplitClass.myDaysum;
            remarkArray[i] = mySplitClass.myRemark;

            System.out.println("=== myrec (payment record): " + mySplitClass.myRec);
            System.out.println("=== myrec (remark record): " + mySplitClass.myRemark);
            System.out.println("=== mypaymentrecord full str = " + before_split);
            i++;
        }

        // Fresh arrays are passed on every response and replace the rows shown before. The
        // receiver runs on the main thread, so notifyDataSetChanged is called there.
        adapter.setData(recArray, payToArray, phoneArray, dateArray, timeArray, typeArray, refArray, amountArray, daysumArray, remarkArray);
        adapter.notifyDataSetChanged();
    }

    private void statementList(String rec) {

        // The -1 limit keeps the empty chunk after a final "<br>", so "a<br>b<br>" gives three
        // chunks and benda two rows. The empty last chunk matches no key, so its index is never
        // written. benda's size therefore assumes the text ends with "<br>".
        String[] intentArray = rec.split("<br>", -1);
        benda = new String[intentArray.length-1][10];

        for (int i = 0; i < intentArray.length; i++) {

            // Each chunk is made of key<eq>value pairs joined by "<and>". Keys not listed below,
            // such as daysum, are skipped here.
            String[] setIntent = intentArray[i].split("<and>", -1);

            if (setIntent.length > 0) {

                for (String inS : setIntent) {

                    // The -1 limit keeps an empty value, so "ref<eq>" stores "" in column 7.
                    String[] setInstr = inS.split("<eq>", -1);

                    if (setInstr[0].equals("rec")) {
                        benda[i][0] = setInstr[1];
                        System.out.println("=== myrec paymentlist: "+benda[i][0]);
                    }

                    else if (setInstr[0].equals("payto")) {
                        benda[i][1] = setInstr[1];
                    }

                    else if (setInstr[0].equals("amount")) {
                        benda[i][2] = setInstr[1];
                    }

                    else if (setInstr[0].equals("phone")) {
                        benda[i][3] = setInstr[1];
                    }

                    else if (setInstr[0].equals("date")) {
                        benda[i][4] = setInstr[1];
                    }

                    else if (setInstr[0].equals("time")) {
                        benda[i][5] = setInstr[1];
                    }

                    else if (setInstr[0].equals("type")) {
                        benda[i][6] = setInstr[1];
                    }

                    else if (setInstr[0].equals("ref")) {
                        benda[i][7] = setInstr[1];
                        System.out.println("=== ref PRN "+benda[i][7]);
                    }

                    else if (setInstr[0].equals("remark")) {
                        benda[i][8] = setInstr[1];
                        System.out.println("=== remark PRN "+benda[i][8]);
                    }

                }
            }
        }
    }

    public String sendStr() { // -------------- FUNCTION TO BUILD AUTH STRING AND PHONE ----------------
        String strToSend;

        strToSend = "phone="+myProfile.myPhone+
                "auth="+auth;

        return strToSend;
    }

    //    ===================== CALLING RADIO ======================
    public void callRadio(String splitStr, String panggil_s) {
        System.out.println("=== calling radio: " + splitStr);
        // This uses the RECORD action, not MAIN, so the receiver from buatRadio does not get it.
        // Only panggil_s is sent; splitStr is only logged.
        sendBroadcast(new Intent("android.intent.action.RECORD").setPackage(getPackageName()).putExtra("z", panggil_s));
    }

//    =========================== TO REFRESH THE PAGE AUTOMATICALLY =====================

    private void doTheAutoRefresh() {
        // After five seconds, this screen is replaced by the paymentRecord screen without
        // animation.
        handler.postDelayed(new Runnable() {
            public void run() {

                finish();
                startActivity(new Intent(paymentRecordNav.this, paymentRecord.class));
                overridePendingTransition(0,0);
            }
        }, 5000);


    }
    //    ===================================== DECODER ==============================
    private SecretKeySpec generateKey(String password) throws Exception {
        // SHA-256 of the UTF-8 password always gives 32 bytes, so the key is a 256-bit AES key
        // whatever the password length.
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        byte[] bytes = password.getBytes("UTF-8");
        digest.update(bytes, 0, bytes.length);
        byte[] key = digest.digest();
        SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");
        return secretKeySpec;
    }

    private String decrypt(String dataToDecrypt, String myKey) throws Exception {
        SecretKeySpec key = generateKey(myKey);
        // The bare "AES" name takes the provider's default mode and padding, so the stored text
        // must have been encrypted with those same settings.
        Cipher cipher = Cipher.getInstance(AES);
        cipher.init(Cipher.DECRYPT_MODE, key);
        byte[] decryptedBytes = cipher.doFinal(Base64.decode(dataToDecrypt, Base64.DEFAULT));
        // The plaintext bytes are decoded with the platform default charset.
        String decrypted = new String(decryptedBytes);
        return decrypted;
    }

//    =========================================== HTTP CONNECT - TOTAL BALANCE ============================

    //        ================== TO READ TOTAL ================
    public void readTotalBalance() {

        OkHttpClient client2 = new OkHttpClient();

        // Unlike the record request, this one also sends mid and terminal from FileSystem. The
        // whole response body becomes the displayed total.
        final String topUp = getWalletLink+"todaytotal.php?"+ authenticationStr1();
        System.out.println("===readTotalBalance: "+topUp);
        Request request2 = new Request.Builder().url(topUp).build();

        client2.newCall(request2).enqueue(new okhttp3.Callback() {

            @Override
            public void onResponse(Call call2, Response response2) throws IOException {

                readTotalBalanceFinisher(responsePaymentRecord(response2));
            }

            @Override
            public void onFailure(Call call2, IOException e) {
                // On failure only "0" is printed. The total text is left unchanged, and the dialog
                // stays up unless the record request closes it.
                System.out.println("0");
            }
        });

    }

    // ========================== TO READ FINISH ==========================
    public void readTotalBalanceFinisher(String readTotalBalance_s) {

        // This runs on an OkHttp thread: the field is set here and the view is updated on the main
        // thread. The raw text is shown without parsing, so a body "125.50" appears as 125.50.
        totalBalance = readTotalBalance_s;
        System.out.println("=== totalBalance: "+totalBalance);

//        ========================= MAKE IT RUN UI THREAD ============
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pdialog.dismiss();
                tvTotalBalance.setText(totalBalance);
            }
        });
    }

    public String authenticationStr1() { //---------FUNCTION FOR BALANCE
        String authStr;

        // Values are joined without encoding. For example, phone P, mid M and terminal T give
        // "phone=P&mid=M&terminal=T&ticket=…&auth=…".
        authStr = "phone="+myProfile.myPhone+
                "&mid="+myFileSystem.getMid()+
                "&terminal="+myFileSystem.getTerminalNo()+
                "&ticket="+tiketNo+
                "&auth="+auth;

        return authStr;
    }
}
