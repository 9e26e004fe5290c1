/*
 * Home screen of the merchant terminal: it shows the terminal's name and number, sets up the
 * drawer menu and runs startup checks before the merchant picks a service. checkSUV decrypts a
 * stored secret and builds a random nine-digit ticket and an auth value over today's date plus
 * that ticket. authenticationStr puts these into the checkVitara2 request, whose reply can
 * redirect to activation, maintenance or error screens. tapaucountWebcall runs alongside it and
 * opens the pending screen when the count is "1". Scan results come back through onActivityResult,
 * are split into shared fields, and lead to a coupon redemption call or the amount-entry screen;
 * network replies arrive on OkHttp background threads.
 */
package bn.com.pocket.pocketmerchant;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import bn.com.pocket.pocketmerchant.coupon.couponIDAct;
import bn.com.pocket.pocketmerchant.dealscoupon.stockrecord.stockRecordNavAct;
import bn.com.pocket.pocketmerchant.paymentRecord.paymentRecordNav;
import bn.com.pocket.pocketmerchant.scan.scanQR;
import bn.com.pocket.pocketmerchant.tapau.pending.pendingAct;
import bn.com.pocket.pocketmerchant.tapau.service.preparingready.preparingreadyNav;
import bn.com.pocket.pocketmerchant.tapau.service.tapausplitclass;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class homePageNav extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener{

    private static final String TAG = "homePage";
    private static int PAYEMENTRECORD_TIME_OUT=2000;

    LinearLayout lyMenu;


    profileClass myProfile;
    globalVariable myGlobal;
    /**
     * Shared fields filled by setInputQR or setinputmyqr from the last scanned QR; they are never
     * cleared, so a key missing from a new scan keeps its earlier value.
     */
    String myCommand;
    String myPhone;
    String myRef;
    String myCoupon;
    String myDate;
    String myTime;
    scanQR myScan;
    ProgressDialog pdialog;

    /**
     * Tag sent as the "flag" extra to the next screen; this class sets "maintenanced", "error",
     * "fromhome", "fromscan", "invalid", "success" or "nointernet" just before each hand-off.
     */
    String flag;
    tapausplitclass tsplit;

    FileSystem myFileSystem;
    String getWalletLink;


    TextView tvmNamee;
    TextView tvTerminalNumm;
    String tMerchantname;
    String tNumber;
    String tMid;
    String tBrand;
    String myCount;


    TextView nav_name;
    String token  = "";
    String refNo="";
    String fullStr;

    hashClass myHashClass;
    androidFile myAndroidFile;
    Random random;
    /**
     * Nine-digit zero-padded ticket made in checkSUV and sent as the ticket parameter beside auth.
     */
    String tiketNo;
    String myServerReturn;

    String decryptStr;
    String getDecryptStr;
    String status;


    /**
     * Base64 text read from the "suv" file; sevenDigits holds its decrypted text and is used as
     * the key when auth is computed.
     */
    String mySecretEncrypt;
    String sevenDigits;
    String auth;

    Toolbar toolbar;
    /**
     * Set to true by responseText as soon as it starts reading a response body.
     */
    boolean okTpDone = false;


    /**
     * Passed to Cipher.getInstance in decrypt; with only the algorithm name the provider's default
     * mode and padding apply.
     */
    String AES = "AES";



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_page_nav);


        lyMenu = findViewById(R.id.lyMenu);

        //nama terminal

        myFileSystem = new FileSystem();
        // Terminal identity from FileSystem; tMid, tNumber and tBrand are later placed into the
        // coupon, scan and pending-count URLs.
        tMerchantname = myFileSystem.getname();
        tNumber = myFileSystem.getTerminalNo();
        tMid = myFileSystem.getMid();
        tBrand = myFileSystem.getBrand();

        tvmNamee = findViewById(R.id.tvmName);
        tvTerminalNumm = findViewById(R.id.tvTerminalNum);

        tvmNamee.setText(tMerchantname);
        tvTerminalNumm.setText(tNumber);

        // A stored merchant name of "0" hides the service menu, leaving only the header and
        // drawer.
        if (tMerchantname.equals("0")){
            lyMenu.setVisibility(View.GONE);
        }else {
            lyMenu.setVisibility(View.VISIBLE);
        }

        System.out.println("=== tvmname: "+ tMerchantname);

        //PERSONAL DETAIL

        myScan = new scanQR(homePageNav.this);
        // Without a profile nothing below can run, because the drawer header and every
        // authenticated URL read myProfile, so the activity closes and returns here; a
        // globalVariable failure is only logged.
        try {
            myProfile = new profileClass();
        } catch (IOException e) {
            e.printStackTrace();
            finish();
            return;
        }
        try {
            myGlobal = new globalVariable();
        } catch (IOException e) {
            e.printStackTrace();
        }

        //SPLITER
        tsplit = new tapausplitclass();
        //LINK of Server
        getWalletLink = myFileSystem.getWalletLink();

        // Read here, before onStart runs, so that sendToken has the Firebase token to post.
        token  = FirebaseInstanceId.getInstance().getToken();
        Log.d(TAG, "Token2: "  +  token );
        System.out.println("=== token2 is= "+ token);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this,
                drawer,
                toolbar,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close
        );

        // The drawer hamburger is turned off so the toolbar shows the custom profile icon set a
        // few lines below.
        toggle.setDrawerIndicatorEnabled(false);
        drawer.setDrawerListener(toggle);


        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.getNavigationIcon();
        toolbar.setNavigationIcon(R.drawable.nav_profile); //set icon toolbar

        setSupportActionBar(toolbar);



        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);


        // Header view 0 of the navigation drawer holds the merchant name; tapping it opens the
        // profile screen without finishing this one.
        nav_name = (TextView)navigationView.getHeaderView(0).findViewById(R.id.nav_name);
        nav_name.setText(myProfile.myName);
        nav_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent startGoActivity = new Intent(homePageNav.this,merchantProfile.class);
                startActivity(startGoActivity);
                overridePendingTransition(0, 0);
            }
        });


        drawer.setDrawerListener(new ActionBarDrawerToggle(this, drawer, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close));

        toggle.syncState();

        if (getSupportActionBar()!= null){

            // A null title leaves the toolbar without a text title.
            getSupportActionBar().setTitle(null);
        }


        // Order matters: checkSUV fills tiketNo and auth, which authenticationStr reads for
        // checkVitara2. If checkSUV sent the user to activation it has already called finish, and
        // isFinishing stops the server checks from starting.
        checkSUV();
        if (isFinishing()) return;
        checkVitara2();

        // Sent at the same time as checkVitara2; both replies arrive asynchronously and either one
        // can move to another screen.
        tapaucountWebcall();


    }

    //CHECK SUV
    public void checkSUV(){
        Calendar calendar = Calendar.getInstance();
        // Eight digits, year then month then day, used as the first part of the string that auth
        // is computed over.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        String retval = sdf.format (calendar.getTime());
        System.out.println("=== mydate today: " +retval);
        myHashClass = new hashClass();

        myAndroidFile = new androidFile();
        myAndroidFile.setPath("suv");
        // No stored secret means the terminal is not activated, so the user goes to the activation
        // page.
        if(myAndroidFile.exists()== false){
            goToEmailVerification();
        }else if(myAndroidFile.exists()){
            System.out.println("=== file : " +myAndroidFile.toString());
            try {
                // A failed read is only logged, leaving mySecretEncrypt null; decrypt then throws,
                // which is also only logged and leaves sevenDigits as it was.
                mySecretEncrypt = myAndroidFile.read();
                System.out.println("=== mySecretEncrypt: "+ mySecretEncrypt);

            } catch (IOException e) {
                e.printStackTrace();
            }

            try{
                sevenDigits = decrypt(mySecretEncrypt,"ENCRYPTION_PASSWORD_PLACEHOLDER");

            }catch(Exception e) {
                System.out.println("=== decrypt fail: "+ e);
                e.printStackTrace();
            }
            //get 9 digits ticket no
            random = new SecureRandom();
            // nextInt(1000000000) gives 0 to 999999999 and %09d left-pads with zeros, so 4521
            // becomes "000004521" and the ticket is always nine characters.
            tiketNo = String.format("%09d", random.nextInt(1000000000));

            System.out.println("=== tiketNo: " + tiketNo);
            System.out.println("=== seven digits luar: "+ (sevenDigits != null ? "loaded" : "null"));
            //compose authen
            String dateTicket = retval+tiketNo;
            System.out.println("=== dTicket: " + dateTicket);
            try {
                // The result is kept in auth for authenticationStr; any of the three exceptions is
                // only logged and leaves auth unchanged.
                auth = myHashClass.hmacSha1(dateTicket,sevenDigits);
                System.out.println("=== myAuth: "+ auth);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (InvalidKeyException e) {
                e.printStackTrace();
            }
        }else{
            goToEmailVerification();
        }
    }

    public void goToEmailVerification(){
        // The activity is finished before the activation page starts, so back does not return
        // here.
        finish();
        Intent gotoActNumber = new Intent(homePageNav.this,activationPage.class);
        startActivity(gotoActNumber);
    }


    @Override
    public void onBackPressed() {
        // Back only closes an open drawer; when it is closed nothing happens, so the back key does
        // not leave this screen.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id  = item.getItemId();
        // Only the contact-us item is handled; every other item just closes the drawer.
        if (id == R.id.nav_contactus) {


            Intent goToContactUs = new Intent(homePageNav.this,contactUsNav.class);
            startActivity(goToContactUs);
            finish();

        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);

        return true;
    }


    public void goPaymentRecord(View v) throws IOException {


        // Like the other go* handlers wired from the layout, it finishes this screen first and
        // turns off the transition animation.
        finish();
        startActivity(new Intent(homePageNav.this,paymentRecordNav.class));
            overridePendingTransition(0,0);


    }



    //oke set firebase token ke server untuk check new noti
    public void sendToken(){
        // Sends phone and token as query parameters; the reply is ignored and a failure only
        // prints "0".
        OkHttpClient client = new OkHttpClient();
        StringBuilder tokenUrl=new StringBuilder();
        tokenUrl.append("https://service.example/pocket/setfiretoken2.php?");
        tokenUrl.append("phone="+myProfile.myPhone);
        tokenUrl.append("&token="+token);

        String fullUrl = tokenUrl.toString();
        System.out.println("=== sendToken full url  = "+ fullUrl);
        Request request = new Request.Builder().url(fullUrl).build();
        client.newCall(request).enqueue(new Callback() {
            @Override

            public void onFailure(Call call, IOException e) {
                System.out.println("0");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs each time the activity becomes visible, so the server gets the token again on every
        // return to this screen.
        sendToken();

    }


    public void checkVitara2(){
        StringBuilder checkVitara2webcall = new StringBuilder();
        checkVitara2webcall.append("https://wallet.example/wallet/checkvitara2.php?");
        // The query string comes from authenticationStr, so checkSUV must already have set tiketNo
        // and auth.
        checkVitara2webcall.append(authenticationStr());

        String fullUrl = checkVitara2webcall.toString();
        OkHttpClient client = new OkHttpClient();
        // Only the part before '?' is printed, keeping phone, pin, ticket and auth out of the log.
        System.out.println("=== checkVitara2webcall = "+fullUrl.substring(0, fullUrl.indexOf('?')));
        Request request = new Request.Builder().url(fullUrl).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println("call error = "+e.getMessage());

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Runs on the OkHttp callback thread, not the UI thread.
                checkVitara2Finisher(responseText(response));

            }

        });

    }

    public void checkVitara2Finisher(String server_return){
        myServerReturn = server_return;
        System.out.println("=== checkVitara2 return: "+ myServerReturn);
        // A reply containing "<valid>" does nothing and the user stays. Otherwise "<error>" leads
        // to activation, "<closed>" to the maintenance screen and any other reply to the error
        // page. Because "<valid>" is tested first, a reply holding both "<valid>" and "<error>"
        // counts as valid.
        if(!server_return.contains("<valid>")){
            if (server_return.contains("<error>")){
                finish();
                startActivity(new Intent(homePageNav.this,activationPage.class));
            }else if (server_return.contains("<closed>")){
                flag="maintenanced";
                status = "Server under maintenance";
                // flag and status are set first because networkProb copies both fields into the
                // intent at call time.
                networkProb(status);
                finish();
            }
            else{
                flag = "error";
                status = "Server cannot be reached \n You may try later";
                goError(status);
                finish();
            }
        }
    }

    /**
     * Does not finish this activity; callers that need to leave call finish themselves.
     */
    public void networkProb(String status){
        Intent networkProblem = new Intent(homePageNav.this,networkProb.class);
        networkProblem.putExtra("status",status);
        networkProblem.putExtra("flag",flag);
        startActivity(networkProblem);
    }

    /**
     * Reads the body line by line and joins the lines with no separator, so "<valid>" and "<x>" on
     * two lines become "<valid><x>"; callers therefore test with contains.
     */
    public String responseText(Response response) throws IOException {
        StringBuilder sb = new StringBuilder();
        String line;
        okTpDone = true;
        BufferedReader br = new BufferedReader(response.body().charStream());
        line = br.readLine();
        while (line != null){
            sb.append(line);
            line = br.readLine();
        }
        System.out.println("responseText = " + sb.toString());
        return sb.toString();

    }

    /**
     * Values are appended as they are; a null field turns into the text "null", so if checkSUV
     * failed the query has "&ticket=null" or "&auth=null".
     */
    public String authenticationStr() {
        StringBuilder authStr = new StringBuilder();
        authStr.append("phone=" + myProfile.myPhone);
        authStr.append("&pin=" + myProfile.myPin);
        authStr.append("&ticket=" + tiketNo);
        authStr.append("&auth=" + auth);

        String authenticationStr = authStr.toString();
        return authenticationStr;
    }

    /**
     * Base64-decodes the stored text and decrypts it with the key from generateKey; the bytes
     * become a String through the platform default charset.
     */
    private String decrypt(String outputString, String password) throws Exception{
        SecretKeySpec key = generateKey(password);
        Cipher cipher = Cipher.getInstance(AES);
        cipher.init(Cipher.DECRYPT_MODE, key);
        byte[]decodeValue = android.util.Base64.decode(outputString,Base64.DEFAULT);
        byte[] decryptVal = cipher.doFinal(decodeValue);
        String decryptValue = new String(decryptVal);
        return decryptValue;
    }

    private SecretKeySpec generateKey(String password) throws Exception{
        // SHA-256 of the UTF-8 password always gives 32 bytes, so any password length yields a
        // 256-bit AES key.
        final MessageDigest digest = MessageDigest.getInstance("SHA-256");
        byte[] bytes = password.getBytes("UTF-8");
        digest.update(bytes, 0, bytes.length);
        byte[] key = digest.digest();
        SecretKeySpec secretKeySpec = new SecretKeySpec(key,"AES");
        return secretKeySpec;
    }

    public void goError(String status){
        // Finishes before starting the error page so the user cannot go back to this screen.
        finish();
        Intent errorgo = new Intent(homePageNav.this,errorPage.class);
        errorgo.putExtra("status",status);
        errorgo.putExtra("flag",flag);
        startActivity(errorgo);
        overridePendingTransition(0,0);
    }

    public void goQRPayment (View v){
        // "fromhome" marks the plain button path; the scan path in onActivityResult sends
        // "fromscan" together with the command, phone, date and time extras.
        flag="fromhome";
        finish();
        Intent startDash = new Intent(homePageNav.this, enterAmount.class);
        startDash.putExtra("flag",flag);
        startActivity(startDash);
        overridePendingTransition(0, 0);
    }


    public void goDealsCoupon(View v){

        finish();
        Intent dealscoupon = new Intent(homePageNav.this, stockRecordNavAct.class);
        startActivity(dealscoupon);
        overridePendingTransition(0, 0);
    }

    public void goCouponID(View v){

        finish();
        Intent dealscoupon = new Intent(homePageNav.this, couponIDAct.class);
        startActivity(dealscoupon);
        overridePendingTransition(0, 0);
    }

    public void goTapauService (View v){

        finish();
        Intent tapausvc = new Intent(homePageNav.this,preparingreadyNav.class);
        startActivity(tapausvc);
        overridePendingTransition(0, 0);
    }

    public void goScanQR(View v){
        // The scan result is expected back in onActivityResult, which parses it with
        // IntentIntegrator.
        myScan.startQR(homePageNav.this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // parseActivityResult returns null for results that are not scanner results, and those go
        // to the superclass; null contents means the user cancelled the scan.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null)
        {
            if (result.getContents() == null)
            {
                Toast.makeText(homePageNav.this, "You cancel the scanning",Toast.LENGTH_LONG).show();
            }
            else if (result != null) {

                // The raw text stays in decryptStr and the decrypted copy goes to getDecryptStr;
                // any decryption failure stores "null" so that the contains checks below still
                // have a string.
                decryptStr = result.getContents();
                try {
                    getDecryptStr = decrypttt(decryptStr, "YOUR_32_BYTE_AES_KEY_PLACEHOLDER");
                } catch (Exception e) {
                    System.out.println("=== error: " +e);
                    e.printStackTrace();
                    getDecryptStr = "null";

                }

                System.out.println("==== fullstr yg sudah : " + getDecryptStr);

                // The coupon command is matched in the raw scanned text, while the payment command
                // is matched only in the decrypted text.
                if (decryptStr.contains("<and>command<eq>kumpul")) {
                    //webcall to check if voucher is still valid- pakai voucher


                    //dialog
                    pdialog = new ProgressDialog(homePageNav.this);
                    pdialog.setTitle("Loading");
                    pdialog.setMessage("Processing...");
                    pdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    pdialog.setCancelable(false);
                    pdialog.show();
                    // Must run before pakaiCouponCall because the request reads myCoupon and myRef
                    // from these fields.
                    setInputQR(decryptStr);
                    pakaiCouponCall();

                } else if (getDecryptStr.contains("<and>command<eq>myqr")) {

                    // Fills myCommand, myPhone, myDate and myTime, which are copied into the
                    // extras below.
                    setinputmyqr(getDecryptStr);
                    flag = "fromscan";
                    finish();
                    Intent enterAmountPLO = new Intent(homePageNav.this, enterAmount.class);
                    enterAmountPLO.putExtra("flag", flag);
                    enterAmountPLO.putExtra("command", myCommand);
                    enterAmountPLO.putExtra("phone", myPhone);
                    enterAmountPLO.putExtra("date", myDate);
                    enterAmountPLO.putExtra("time", myTime);

                    startActivity(enterAmountPLO);

                } else {

                    // Text matching neither command leads to the invalid-QR screen.
                    flag = "invalid";
                    finish();
                    Intent invalidqr = new Intent(homePageNav.this,invalidqrAct.class);
                    startActivity(invalidqr);

                }
            }

        }else {
            super.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    //SCAN QR CODE END

    public void setInputQR(String myFullString){
        fullStr = myFullString;
        System.out.println("=== fullStr: "+ fullStr);
        // Input is key<eq>value pairs joined by <and>.
        // "command<eq>kumpul<and>coupon<eq>C1<and>ref<eq>R9" sets myCommand "kumpul", myCoupon
        // "C1", myRef "R9". Unknown keys are ignored and a repeated key keeps its last value.
        String[] arrFullStr = fullStr.split("<and>");
        for (String s:arrFullStr){
            // The -1 limit keeps a trailing empty value, so "ref<eq>" gives ["ref", ""] and sets
            // myRef to an empty string; a segment without <eq> has length 1 and is skipped.
            String[] arrInsideFull = s.split("<eq>",-1);
            if (arrInsideFull.length < 2) {
                continue;
            }
            if (arrInsideFull[0].equals("command")){
                myCommand = arrInsideFull[1];
                System.out.println("=== myCommand: "+ myCommand);

            }else if (arrInsideFull[0].equals("phone")){
                myPhone = arrInsideFull[1];
                System.out.println("=== myPhone: "+ myPhone);

            }else if (arrInsideFull[0].equals("coupon")){
                myCoupon = arrInsideFull[1];
                System.out.println("=== myCoupon: "+ myCoupon);

            }else if (arrInsideFull[0].equals("ref")){
                myRef = arrInsideFull[1];
                System.out.println("=== myRef: "+ myRef);

            }

        }
    }

    public void setinputmyqr(String myFullStringmyQR){
        fullStr = myFullStringmyQR;
        System.out.println("=== fullStr: "+ fullStr);
        // Same pair format as setInputQR, but it keeps date and time instead of coupon and ref.
        String[] arrFullStr = fullStr.split("<and>");
        for (String s:arrFullStr){
            String[] arrInsideFull = s.split("<eq>",-1);
            if (arrInsideFull.length < 2) {
                continue;
            }
            if (arrInsideFull[0].equals("command")){
                myCommand = arrInsideFull[1];
                System.out.println("=== command (setinputmyqr): "+ myCommand);

            }else if (arrInsideFull[0].equals("phone")){
                myPhone = arrInsideFull[1];
                System.out.println("=== phone setinputmyqr: "+ myPhone);

            }else if (arrInsideFull[0].equals("date")){
                myDate = arrInsideFull[1];
                System.out.println("=== date (setinputmyqr): "+ myDate);


            }else if (arrInsideFull[0].equals("time")){
                myTime = arrInsideFull[1];
                System.out.println("=== time (setinputmyqr): "+ myTime);

            }

        }

    }

    public void pakaiCouponCall(){

        StringBuilder pakaiCouponUrl = new StringBuilder();
        pakaiCouponUrl.append("https://service.example/deals/pakaicoupon.php?");
        // The command is fixed to kumpul; coupon and ref come from the scanned QR and are
        // URL-encoded, while mid and terminal come from FileSystem.
        pakaiCouponUrl.append("command=kumpul");
        pakaiCouponUrl.append("&coupon="+Uri.encode(myCoupon));
        pakaiCouponUrl.append("&ref="+Uri.encode(myRef));
        pakaiCouponUrl.append("&mid=" + tMid);
        pakaiCouponUrl.append("&terminal=" + tNumber);

        String fullUrl = pakaiCouponUrl.toString();
        OkHttpClient client = new OkHttpClient();
        System.out.println("=== pakaiCouponCall = "+fullUrl);
        Request request = new Request.Builder().url(fullUrl).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println("call error = "+e.getMessage());
                // On network failure the dialog is dismissed and the maintenance screen opens
                // without finishing this activity.
                pdialog.dismiss();
                flag="maintenanced";
                status = "Server under maintenance";
                networkProb(status);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                pakaiCouponFinisher(responseText(response));

            }
        });
    }

    public void pakaiCouponFinisher(String response){
        System.out.println("=== pakaicoupon return: "+ response);
        pdialog.dismiss();
        // "<invalid>" does not contain "<valid>" because "in" sits between '<' and "valid>", so
        // the two tests cannot both match. Any other reply only dismisses the dialog and the user
        // stays here.
        if (response.contains("<valid>")){
            //valid
            flag = "success";
            finish();
            Intent statusact = new Intent(homePageNav.this,statusPageActNav.class);
            statusact.putExtra("flag",flag);
            startActivity(statusact);
            overridePendingTransition(0, 0);
        }else if(response.contains("<invalid>")){
            //invalid
            flag = "invalid";
            finish();
            Intent statusact = new Intent(homePageNav.this,statusPageActNav.class);
            statusact.putExtra("flag",flag);
            startActivity(statusact);
            overridePendingTransition(0, 0);
        }
    }

    //scanQR
    public void scanqrWebcall(){
        StringBuilder scanqrUrl = new StringBuilder();
        // The base address comes from FileSystem's wallet link; ticket and auth from checkSUV go
        // at the end, and the log prints only the part before '?'.
        scanqrUrl.append(getWalletLink+"x.php?");
        scanqrUrl.append("command=" + myProfile.myPhone);
        scanqrUrl.append("&payphone=" + myProfile.myPin);
        scanqrUrl.append("&merchant=" + tBrand);
        scanqrUrl.append("&mid=" + tMid);
        scanqrUrl.append("&terminal=" + tNumber);
        scanqrUrl.append("&amount=" + token);
        scanqrUrl.append("&phone=" + myProfile.myPhone);
        scanqrUrl.append("&ticket=" + tiketNo);
        scanqrUrl.append("&auth=" + auth);




        String fullUrl = scanqrUrl.toString();
        OkHttpClient client = new OkHttpClient();
        System.out.println("=== scanqrUrl (homePageNav) = " + fullUrl.substring(0, fullUrl.indexOf('?')));
        Request request = new Request.Builder().url(fullUrl).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println("call error = " + e.getMessage());
                flag = "nointernet";
                status = "";
                networkProb(status);

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                scanqrFinisher(responseText(response));

            }
        });

    }

    public void scanqrFinisher(String scanqrWebcallReturn){
        System.out.println("=== server return at scanqrFinisher: "+ scanqrWebcallReturn);

        // Only a reply containing "<ok>" moves on, to the payment record screen on the UI thread;
        // other replies are ignored.
        if (scanqrWebcallReturn.contains("<ok>")){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    finish();
                    Intent scanqr = new Intent(homePageNav.this, paymentRecordNav.class);

                    startActivity(scanqr);

                    overridePendingTransition(0, 0);
                }
            });
        }

    }

    private String decrypttt(String outputString, String password) throws Exception {

        SecretKeySpec key = generateKey2(password);

        // With NoPadding the Base64-decoded input must be a multiple of 16 bytes or doFinal
        // throws. Any padding bytes added when the text was encrypted stay in the result, so
        // callers test with contains instead of equals.
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");

        byte[] ivBytes = new byte[cipher.getBlockSize()];  // empty iv!
        IvParameterSpec ivSpec = new IvParameterSpec(ivBytes);
        cipher.init(Cipher.DECRYPT_MODE, key, ivSpec);
        byte[] decodeValue = Base64.decode(outputString,Base64.DEFAULT);
        byte[] decryptVal = cipher.doFinal(decodeValue);
        String decryptValue = new String(decryptVal);
        if (decodeValue != null) {
            return decryptValue;
        }else
        return "0";
    }

    // the password bytes are used directly as the AES key
    private SecretKeySpec generateKey2(String password) throws Exception{
        MessageDigest.getInstance("SHA-256");
        // AES accepts only 16-, 24- or 32-byte keys; a password of any other UTF-8 length makes
        // cipher.init throw, and onActivityResult then sets getDecryptStr to "null".
        byte[] bytes = password.getBytes("UTF-8");
        SecretKeySpec secretKeySpec = new SecretKeySpec(bytes, "AES");
        return secretKeySpec;
    }

    public void tapaucountWebcall() {
        StringBuilder tapaucountUrl = new StringBuilder();
        // Sends only mid and terminal; a network failure opens the no-internet screen with an
        // empty status.
        tapaucountUrl.append("https://service.example/dapau/tapaucount.php?");
        tapaucountUrl.append("mid=" + tMid);
        tapaucountUrl.append("&terminal=" + tNumber);

        String fullUrl = tapaucountUrl.toString();
        OkHttpClient client = new OkHttpClient();
        System.out.println("=== tapaucountWebcall (homePageNav) = " + fullUrl);
        Request request = new Request.Builder().url(fullUrl).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println("call error = " + e.getMessage());
                flag = "nointernet";
                status = "";
                networkProb(status);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                tapaucountFinisher(responseText(response));
            }
        });
    }

    public void tapaucountFinisher(String tapaucountWebcallReturn){
        System.out.println("=== server return at tapaucountFinisher: "+ tapaucountWebcallReturn);
        // tsplit parses the reply and exposes the count as mycount; "1" replaces this screen with
        // the pending list on the UI thread.
        tsplit.setinputtapaucount(tapaucountWebcallReturn);

        myCount = tsplit.mycount;
        if (myCount.equals("1")){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    finish();
                    Intent goPendingAct = new Intent(homePageNav.this, pendingAct.class);
                    startActivity(goPendingAct);
                    overridePendingTransition(0, 0);
                }
            });

        }

        // A count of "0" posts an empty runnable, so the home screen stays; any other value also
        // leaves it in place.
        if (myCount.equals("0")){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                }
            });

        }

    }




}
