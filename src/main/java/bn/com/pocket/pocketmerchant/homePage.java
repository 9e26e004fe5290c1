/*
 * Runs the merchant home screen. On creation it loads the stored merchant identity and profile,
 * then builds a per-launch credential pair, tiketNo and auth, from an encrypted local file. It
 * then fires asynchronous HTTP requests for the version check, the authentication check and
 * today's balance. Button handlers either move to other screens (usually finishing this one) or
 * start a QR scan; onActivityResult decrypts and splits the scanned text into fields that are
 * forwarded as intent extras or used for a pickup redeem call. Server replies are plain text read
 * for tags such as <valid>, or for key/value pairs joined by <and> and <eq>. OkHttp callbacks run
 * off the main thread, so every dialog or view update is posted back with runOnUiThread.
 */
package bn.com.pocket.pocketmerchant;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import bn.com.pocket.pocketmerchant.coupon.couponIDAct;
import bn.com.pocket.pocketmerchant.dealscoupon.couponconfirmationAct;
import bn.com.pocket.pocketmerchant.dealscoupon.stockrecord.stockRecordNavAct;
import bn.com.pocket.pocketmerchant.generalclass.custompopup;
import bn.com.pocket.pocketmerchant.generalclass.generalFunction;
import bn.com.pocket.pocketmerchant.generalclass.topbar;
import bn.com.pocket.pocketmerchant.installment.instalmentproductList;
import bn.com.pocket.pocketmerchant.paymentRecord.paymentRecordNav;
import bn.com.pocket.pocketmerchant.scan.scanQR;
import bn.com.pocket.pocketmerchant.tapau.pending.pendingAct;
import bn.com.pocket.pocketmerchant.tapau.service.preparingready.preparingreadyNav;
import bn.com.pocket.pocketmerchant.tapau.service.tapausplitclass;
import bn.com.pocket.pocketmerchant.transactions.transactionsAct;
import bn.com.pocket.pocketmerchant.viewlist.MainActivity;

import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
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

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Most fields are shared between button handlers, OkHttp callback threads and posted UI runnables.
 * Values parsed from a scan stay set until a later scan overwrites them, and after most outcomes
 * the activity is finished and started again rather than refreshed in place.
 */
public class homePage extends AppCompatActivity implements View.OnClickListener{

    private static int PAYEMENTRECORD_TIME_OUT = 2000;
    private static final String TAG =homePage.class.getSimpleName();
    FileSystem myFileSystem;
    globalVariable myGlobal;
    generalFunction myGeneralFunction;
    Activity activity;
    profileClass myProfile;
    String getWalletLink;
    hashClass myHashClass;
    androidFile myAndroidFile;
    Random random;
    /**
     * Nine-digit, zero-padded random ticket; a new one is made on each checkSUV call and sent with
     * auth in every authenticated query.
     */
    String tiketNo;
    /**
     * sevenDigits is the secret decrypted from the "suv" file and serves as the HMAC key; auth is
     * the resulting signature of date plus ticket.
     */
    String sevenDigits, auth;
    String myPaytype;
    String myUpdate, myTitle, myContent;
    custompopup mypopup;
    topbar mytop;
    tapausplitclass tsplit;
    String flag;
    String status;
    ProgressDialog pdialog;
    LinearLayout lyMenu;
    TextView tvmNamee, tvTerminalNumm, tvTotalBalance, tvnewinstallment;
    LinearLayout lypopup, lynoinstalment, lyaddinstalment, lyviewlist;
    LinearLayout rootContainer;
    LinearLayout btngoInstallment;

    String totalBalance;
    private TextView textView;

    String tMerchantname, tNumber, tMid, tBrand;

    //webviewinput
    String[][] result;


    //webcallfinisher
    String myServerReturn;
    /**
     * Set to true by responseText and responsePaymentRecord as soon as a response body starts
     * being read.
     */
    boolean okTpDone = false;
    /**
     * Base64 ciphertext read from the "suv" file; checkSUV decrypts it into sevenDigits.
     */
    String mySecretEncrypt;

    //decrypt
    String decryptStr, AES = "AES", myCommand;
    /**
     * Decrypted scan text, or the literal string "null" when decryption throws, so the later
     * contains checks never see a null.
     */
    String getDecryptStr;
    /**
     * Filled from a scanned coupon QR by setInputQR and passed on as extras; myPromono is also
     * read by goDealsCoupon.
     */
    String myCoupon, myRef, myPromono, myProductName;
    String myBarcode;
    String myPhone, myOrderid, myPickuptime;
    String myCount;
    String myDate, myTime;
    String refNo = "";
    /**
     * Firebase registration token fetched in onCreate; sendToken sends it, and scanqrWebcall
     * places it in the amount parameter.
     */
    String token = "";
    /**
     * Holds whichever scanned string was most recently split by one of the three setInput methods.
     */
    String fullStr;

    /**
     * Android release string, appended after "android " in the version check query.
     */
    String osName;

    private ZXingScannerView mScannerView;
    scanQR myScan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Firebase must be initialised before FirebaseInstanceId.getInstance is called further
        // down in this method.
        FirebaseApp.initializeApp(this); // Initialize Firebase
        setContentView(R.layout.activity_home_page);
        lyMenu =findViewById(R.id.lyMenu);
        tvTotalBalance =findViewById(R.id.tvTotalBalance);
        //for button when there is new instalment
        btngoInstallment = findViewById(R.id.btngoInstallment);
        tvnewinstallment = findViewById(R.id.tvnewinstallment);

        lypopup =findViewById(R.id.lypopup);
        lynoinstalment = findViewById (R.id.lynoinstalment);
        lyaddinstalment = findViewById (R.id.lyaddinstalment);
        lyviewlist = findViewById (R.id.lyviewlist);

        mypopup = new custompopup(this);
        mypopup.alertstatus();

        myFileSystem = new FileSystem();

        // Identity values from local storage; tMid and tNumber are reused in the coupon, pickup
        // count and redeem URLs.
        tMerchantname = myFileSystem.getname();
        tNumber = myFileSystem.getTerminalNo();
        tMid = myFileSystem.getMid();
        tBrand = myFileSystem.getBrand();

        tvmNamee = findViewById(R.id.tvmName);
        tvTerminalNumm = findViewById(R.id.tvTerminalNum);

        tvmNamee.setText(tMerchantname);
        tvTerminalNumm.setText(tNumber);
        tvTerminalNumm.setText(tNumber);

        // A stored name of exactly "0" hides the whole menu; any other name shows it.
        if (tMerchantname.equals("0")){
            lyMenu.setVisibility(View.GONE);
        }else{
            lyMenu.setVisibility(View.VISIBLE);
        }

        System.out.println("=== tvmname: "+ tMerchantname);

        rootContainer = findViewById(R.id.rootContainer);
        mytop = new topbar();
        mytop.insertTopBar(this, rootContainer,"4");

        myScan = new scanQR(this);

        myGeneralFunction = new generalFunction();
        // myProfile supplies the phone, PIN and name used by every request below, so if it cannot
        // be loaded the activity closes and startup stops here.
        try {
            myProfile = new profileClass();
        } catch (IOException e) {
            e.printStackTrace();
            finish();
            return;
        }
        // Unlike the profile, a globalVariable load failure is only logged and startup continues.
        try {
            myGlobal = new globalVariable();
        } catch (IOException e) {
            e.printStackTrace();
        }
        osName = Build.VERSION.RELEASE;
        System.out.println("=== osname: "+ osName);

        // This second custompopup replaces the one made earlier, so every dialog shown later hangs
        // off this instance.
        mypopup = new custompopup(this);

        tsplit = new tapausplitclass();
        getWalletLink = myFileSystem.getWalletLink();
        token = FirebaseInstanceId.getInstance().getToken();
        System.out.println("=== token2 is (homepage): "+token);
        AudioManager audioManager = (AudioManager)getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        // ADJUST_SAME leaves the music volume where it is; only the flag is applied.
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,AudioManager.ADJUST_SAME, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        // Order matters: checkSUV sets tiketNo and auth, which checkVitara2 and readTotalBalance
        // put in their queries, while versionUpdate needs only myProfile and osName.
        versionUpdate(); // to check for new version
        checkSUV();
        // checkSUV finishes this activity when the "suv" file is missing; returning here avoids
        // sending requests without a ticket or auth.
        if (isFinishing()) return;
        checkVitara2();
        readTotalBalance();
    }
    /**
     * Starts the product list request and shows the instalment popup at the same time; if the
     * server later answers <blank>, productListWebcall dismisses this popup and leaves the screen.
     */
    public void goToInstalment(View v){
        productListWebcall();
        //for popup, to probe whether each merchant has any new instalment
        runOnUiThread(new Runnable() {
            public void run() {
                mypopup.instalmentPopup();
                mypopup.myinstalmentPopup.show();
            }
        });
    }

    /**
     * Expects the instalment popup built by goToInstalment, since myinstalmentPopup is only
     * created there.
     */
    public void gotonewInstalment(View view){
        mypopup.myinstalmentPopup.dismiss();
        Intent intent = new Intent(this, instalmentproductList.class);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    public void viewList(View view){
        mypopup.myinstalmentPopup.dismiss();
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    public void goToRetailer(View v){
        Intent intent = new Intent(this, secondHome.class);
        startActivity(intent);
    }

    /**
     * Builds the credentials for authenticated requests: the 8-character date (yyyyMMdd) and a
     * 9-digit random ticket form a 17-character message, which is signed with the secret from the
     * "suv" file.
     */
    public void checkSUV(){
        Calendar myCalendar = Calendar.getInstance();
        //GET TODAY DATE
        SimpleDateFormat mdformat = new SimpleDateFormat("yyyyMMdd");
        String mydate = mdformat.format(myCalendar.getTime());
        System.out.println("=== mydate today: " + mydate);

        myHashClass = new hashClass();

        myAndroidFile = new androidFile();
        myAndroidFile.setPath("suv");
        // With no "suv" file on the device the merchant is sent to activation, and tiketNo and
        // auth are not set.
        if (myAndroidFile.exists()) {//if exist
            System.out.println("=== file : " + myAndroidFile.toString());

            //READ FILE
            try {
                // A failed read is only logged; mySecretEncrypt then keeps its old value (null on
                // first use), and the decrypt step below throws and is logged too.
                mySecretEncrypt = myAndroidFile.read();
                System.out.println("=== mySecretEncrypt read");
            } catch (IOException e) {
                e.printStackTrace();
            }

            //DECRYPT DATA IN FILE TO GET 7DIGITS
            try {
                // The passphrase is turned into an AES key by generateKey; the plaintext becomes
                // the HMAC key for auth.
                sevenDigits = decrypt(mySecretEncrypt, "ENCRYPTION_PASSWORD_PLACEHOLDER");//7 DIGITS OTP
            } catch (Exception ex) {
                System.out.println("=== decrypt fail: " + ex);
                ex.printStackTrace();
            }

            //FOR TIKET NI
            random = new SecureRandom();
            // nextInt(1000000000) yields 0 to 999,999,999 and %09d pads on the left, so 42 becomes
            // "000000042" and the ticket is always nine digits.
            tiketNo = String.format("%09d", random.nextInt(1000000000));
            System.out.println("=== tiketNo: " + tiketNo);

            System.out.println("=== seven digits luar loaded");
            String dTicket = mydate + tiketNo;
            System.out.println("=== dTicket: " + dTicket);

            //HASH AND STORE INTO auth
            try {
                // Signs dTicket with sevenDigits as the key; any of the three failures is only
                // logged, leaving auth at its previous value (null on first use).
                auth = hashClass.hmacSha1(dTicket, sevenDigits);
                System.out.println("=== myAuth: " + auth);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (InvalidKeyException e) {
                e.printStackTrace();
            }
        }
        else{
            goToEmailVerification();
        }
    }

    /**
     * Closes home before opening activation, so going back from activation does not return here;
     * the zero transition suppresses animation.
     */
    public void goToEmailVerification() {
        finish();
        Intent intent = new Intent(this, activationPage.class);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
    }

    public void goTransactions(View v){
        finish();
        Intent intent = new Intent(this, transactionsAct.class);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    //send the firebase token to the server to update in database
    public void sendToken(){

        // Fire-and-forget registration of the Firebase token against the merchant phone; the reply
        // is ignored and a failure only prints "0". It runs from onStart, so every time the screen
        // becomes visible.
        OkHttpClient client = new OkHttpClient();

        String full = "https://appserver.example/pocket/setfiretoken2.php?phone=" + myProfile.myPhone + "&token=" + token;
        System.out.println("=== sendToken full url  = " + full);

        Request request = new Request.Builder()
                .url(full)
                .build();

        client.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println("0");
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        sendToken();

    }

    public void checkVitara2(){
        // Asks the wallet server whether the stored phone, PIN, ticket and auth are still
        // accepted; the reply is handled in checkVitara2Finisher.
        String full = "https://www.walletserver.example/wallet/checkvitara2.php?" + authenticationStr();

        OkHttpClient client = new OkHttpClient();
        System.out.println("=== checkVitara2webcall");

        Request request = new Request.Builder()
                .url(full)
                .build();

        client.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println("call error = "+e.getMessage());
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The callback runs on an OkHttp worker thread, so the finisher must post any UI
                // work to the main thread.
                final String responseStr = responseText(response);
                checkVitara2Finisher(responseStr);
            }
        });
    }

    //responses from checkvitara2 function
    public void checkVitara2Finisher(String myReturn2){
        // Tags are tested in order: <valid> keeps the merchant here, <error> sends them to
        // activation, <closed> shows the maintenance alert, and anything else, including an empty
        // body, shows the server communication alert. A reply containing both <valid> and <error>
        // counts as valid.
        myServerReturn = myReturn2;

        System.out.println("=== checkVitara2 return home: "+ myServerReturn);

        if (myServerReturn.contains("<valid>")){
            //if got <valid>, then let the merchant use the app as usual
        }else if (myServerReturn.contains("<error>")){
            //authentication rejected, go back to activation
            finish();
            Intent intent = new Intent(this, activationPage.class);
            startActivity(intent);
            overridePendingTransition(0, 0);

        }
        else if (myServerReturn.contains("<closed>")){
            runOnUiThread(new Runnable() {
                public void run() {
                    myerroralert(R.string.errortittle_serviceunavailable,R.string.error_serviceunavailable, R.drawable.errorplaceholderservermaintenance);
                }
            });
        }else{
            myerroralert(R.string.errortittle_servercommunication,R.string.error_servercommunication, R.drawable.errorplaceholderservercommunication);
        }
    }

    /**
     * Reads the whole body line by line and joins the lines with no separator, so a body
     * "<valid>\n" becomes "<valid>" and exact comparisons such as the one in merchredeemFinisher
     * are not thrown off by a trailing newline.
     */
    public String responseText(Response response) throws IOException {
        StringBuilder sb = new StringBuilder();
        okTpDone = true;
        Reader r = response.body().charStream();

        BufferedReader in = new BufferedReader(r);
        String line = null;
        line = in.readLine();
        while (line != null) {

            sb.append(line);
            line = in.readLine();
        }
        System.out.println("responseText = " + sb.toString());
        return sb.toString();
    }


    /**
     * Query used by checkVitara2. If checkSUV did not set tiketNo or auth, string concatenation
     * puts the text "null" in those parameters.
     */
    public String authenticationStr(){
        String myLogin = "phone="+ myProfile.myPhone +"&pin="+myProfile.myPin+"&ticket="+tiketNo+"&auth="+auth;
        return myLogin;
    }

    //For decryption
    private String decrypt(String outputString, String secKey) throws Exception {
        SecretKeySpec skey = generateKey(secKey);
        Cipher cipher = Cipher.getInstance(AES);
        cipher.init(Cipher.DECRYPT_MODE, skey);
        byte[] decodedBytes = Base64.decode(outputString, Base64.DEFAULT);
        byte[] decrypted = cipher.doFinal(decodedBytes);
        return new String(decrypted);
    }
    /**
     * SHA-256 of the UTF-8 passphrase always gives 32 bytes, so the resulting key is a 256-bit AES
     * key whatever the passphrase length.
     */
    private SecretKeySpec generateKey(String secKey) throws Exception {
        final MessageDigest digest = MessageDigest.getInstance("SHA-256");
        byte[] bytes = secKey.getBytes("UTF-8");
        digest.update(bytes, 0, bytes.length);
        byte[] key = digest.digest();
        SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");
        return secretKeySpec;
    }

    /**
     * Passes the current flag along with the status; flag is null unless goQRPayment or a myqr or
     * pickup scan set it earlier.
     */
    public void goError(String status) {
        finish();
        Intent intent = new Intent(this, errorPage.class);
        intent.putExtra("status", status);
        intent.putExtra("flag", flag);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    /**
     * "fromhome" tells enterAmount the merchant came from the home button, as opposed to
     * "fromscan", which onActivityResult sets after a myqr scan.
     */
    public void goQRPayment(View v) {
        flag = "fromhome";
        finish();
        Intent intent = new Intent(this, enterAmount.class);
        intent.putExtra("flag", flag);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    /**
     * myPromono is null here unless a coupon QR was parsed earlier in this same activity instance.
     */
    public void goDealsCoupon(View v) {
        finish();
        Intent intent = new Intent(this, stockRecordNavAct.class);
        intent.putExtra("promono", myPromono);
        System.out.println("=== promo home "+ myPromono);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    public void goCouponID(View v) {
        finish();
        Intent intent = new Intent(this, couponIDAct.class);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    public void goTapauService(View v) {
        finish();
        Intent intent = new Intent(this, pendingAct.class);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    /**
     * The scan result comes back to this activity through onActivityResult.
     */
    public void goScanQR(View v) {
        myScan.startQR(this);
    }

    //handles the result of the QR scan
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        //getting the scan results
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        // parseActivityResult returns null for results that did not come from the scanner; those
        // go straight to super. The scan sound plays for every scanner result, including a
        // cancelled one.
        if (result != null) {
            final MediaPlayer mp = MediaPlayer.create(this, R.raw.scan);
            mp.start();
            //return the value from qrscan
            if (result.getContents() == null) {
                //user cancel the process
                Toast.makeText(this, "You cancel the scanning", Toast.LENGTH_LONG).show();
            } else {
                //Once have content
                decryptStr    = result.getContents();
                try {
                    // Decryption needs the whole scan to be Base64 AES/CBC data; any other content
                    // throws and falls back to "null".
                    getDecryptStr = decrypttt(decryptStr, "YOUR_32_BYTE_AES_KEY_PLACEHOLDER");
                } catch (Exception ex) {
                    System.out.println("=== error: " + ex);
                    ex.printStackTrace();
                    getDecryptStr = "null";

                }
                System.out.println("==== fullstr yg sudah : "+ getDecryptStr);

                // The coupon and pickup checks test the raw scanned text, while the myqr check
                // tests the decrypted text; the first match wins, checked in the order kumpul,
                // myqr, tapauscan.
                if (decryptStr.contains("<and>command<eq>kumpul")){
                    //get input for pakaiCoupon
                    setInputQR(decryptStr);

                    // The parsed coupon fields are handed to couponconfirmationAct as extras;
                    // fields missing from the scan carry whatever an earlier scan left.
                    finish();
                    Intent coup = new Intent(this, couponconfirmationAct.class);
                    coup.putExtra("couponid", myCoupon);
                    coup.putExtra("refno", myRef);
                    coup.putExtra("promono", myPromono);
                    coup.putExtra("productname", myProductName);
                    coup.putExtra("barcode", myBarcode);
                    startActivity(coup);
                    overridePendingTransition(0, 0);
                }else if (getDecryptStr.contains("<and>command<eq>myqr")){
                    // Parses the decrypted text for command, phone, date and time, then opens
                    // enterAmount in scan mode with those values.
                    setinputmyqr(getDecryptStr);

                    flag = "fromscan";
                    finish();
                    Intent enAm = new Intent(this, enterAmount.class);
                    enAm.putExtra("flag", flag);
                    enAm.putExtra("command", myCommand);
                    enAm.putExtra("phone", myPhone);
                    enAm.putExtra("date", myDate);
                    enAm.putExtra("time", myTime);

                    startActivity(enAm);
                    overridePendingTransition(0, 0);

                }else if (decryptStr.contains("<and>command<eq>tapauscan")){
                    setinputtapau(decryptStr);
                    flag = "fromscan";

                    // A pickup scan only shows the confirmation popup; the redeem request is sent
                    // later, when clickOKtapau is tapped. The pickup time fills the popup's
                    // payment method line.
                    mytapaupopup(myOrderid, myPickuptime);


                }else{
                    mypopup.alertqrscanfailed();
                    mypopup.myalertqrscanfailed.show();
                }
            }
        }
        else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }


    // for coupon
    public void setInputQR(String decryptStrr) {
        fullStr = decryptStrr;
        System.out.println("=== fullStr: " + fullStr);

        // Splits "command<eq>kumpul<and>coupon<eq>C1<and>ref<eq>R9" into pairs, setting myCommand
        // "kumpul", myCoupon "C1" and myRef "R9". Pieces without <eq> are skipped, unknown keys
        // are ignored, and a repeated key keeps its last value.
        String[] paris = fullStr.split("<and>");

        for (String par : paris) {
            // The -1 limit keeps empty values, so "barcode<eq>" sets myBarcode to "" instead of
            // being skipped as a one-element split.
            String[] duos = par.split("<eq>", -1);
            if (duos.length < 2) {
                continue;
            }

            if (duos[0].equals("command")) {
                myCommand = duos[1];
                System.out.println("=== myCommand: " + myCommand);
            } else if (duos[0].equals("phone")) {
                myPhone = duos[1];
                System.out.println("=== myPhone: " + myPhone);
            } else if (duos[0].equals("coupon")) {
                myCoupon = duos[1];
                System.out.println("=== myCoupon: " + myCoupon);
            }else if (duos[0].equals("ref")) {
                myRef = duos[1];
                System.out.println("=== myRef: " + myRef);
            } else if (duos[0].equals("promono")) {
                myPromono = duos[1];
                System.out.println("=== myPromono: " + myPromono);
            }else if (duos[0].equals("productname")) {
                myProductName = duos[1];
                System.out.println("=== myProductName: " + myProductName);
            }else if (duos[0].equals("barcode")) {
                myBarcode = duos[1];
                System.out.println("=== myBarcode: " + myBarcode);
            }
        }
    }

    //for myqr
    public void setinputmyqr(String getDecryptStr) {


        fullStr = getDecryptStr;
        System.out.println("=== fullStr: " + fullStr);

        // Same pair format as setInputQR, but only command, phone, date and time are taken; other
        // keys such as coupon leave their fields untouched.
        String[] paris = fullStr.split("<and>");

        for (String par : paris) {
            String[] duos = par.split("<eq>", -1);
            if (duos.length < 2) {
                continue;
            }

            if (duos[0].equals("command")) {
                myCommand = duos[1];
                System.out.println("=== command (setinputmyqr): " + myCommand);
            } else if (duos[0].equals("phone")) {
                myPhone = duos[1];
                System.out.println("=== phone setinputmyqr: " + myPhone);
            } else if (duos[0].equals("date")) {
                myDate = duos[1];
                System.out.println("=== date (setinputmyqr): " + myDate);
            }else if (duos[0].equals("time")) {
                myTime = duos[1];
                System.out.println("=== time (setinputmyqr): " + myTime);
            }
        }
    }


    //for tapau
    public void setinputtapau(String decryptStrr) {

        fullStr = decryptStrr;
        System.out.println("=== fullStr: " + fullStr);

        // Same pair format, reading command, orderid, ref and pickuptime; myRef and myOrderid are
        // later sent by clickOKtapau.
        String[] paris = fullStr.split("<and>");

        for (String par : paris) {
            String[] duos = par.split("<eq>", -1);
            if (duos.length < 2) {
                continue;
            }

            if (duos[0].equals("command")) {
                myCommand = duos[1];
                System.out.println("=== command (setinputtapau): " + myCommand);
            } else if (duos[0].equals("orderid")) {
                myOrderid = duos[1];
                System.out.println("=== orderid (setinputtapau) : " + myOrderid);
            } else if (duos[0].equals("ref")) {
                myRef = duos[1];
                System.out.println("=== ref (setinputtapau): " + myRef);
            }else if (duos[0].equals("pickuptime")) {
                myPickuptime = duos[1];
                System.out.println("=== myPickuptime (setinputtapau): " + myPickuptime);
            }
        }
    }


    //for coupon
    public void pakaiCouponCall() {
        // Marks the coupon as used for this merchant and terminal; the reply goes to
        // pakaiCouponFinisher.
        String full = "https://appserver.example/deals/pakaicoupon.php?command=kumpul&coupon=" + myCoupon + "&ref=" + myRef + "&mid=" + tMid + "&terminal=" + tNumber;

        OkHttpClient client = new OkHttpClient();
        System.out.println("=== pakaiCouponCall = " + full);

        Request request = new Request.Builder()
                .url(full)
                .build();
        client.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {

                runOnUiThread(new Runnable() {
                    public void run() {
                        pdialog.dismiss();
                        myerroralert(R.string.errortittle_prob,R.string.error_internet, R.drawable.errorplaceholderinternet);
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final String responseStr = responseText(response);
                pakaiCouponFinisher(responseStr);

            }
        });

    }

    public void pakaiCouponFinisher(String myReturn2) {
        System.out.println("=== pakaicoupon return: " + myReturn2);
        pdialog.dismiss();

        // <valid> shows "Successful" and reloads home after two seconds, <invalid> shows the
        // invalid coupon popup, and any other reply leaves the screen unchanged.
        if (myReturn2.contains("<valid>")) {
            showstatus("Successful");

        } else if (myReturn2.contains("<invalid>")) {

            runOnUiThread(new Runnable() {
                public void run() {
                    //alert pop up
                    mypopup.alertinvalidcoupon();
                    mypopup.myalertinvalidcoupon.show();
                }
            });

        }
    }

    public void readTotalBalance(){

        OkHttpClient client = new OkHttpClient();

        // The base URL comes from local storage and the query from authenticationStr1, so checkSUV
        // must already have set tiketNo and auth.
        String full = getWalletLink + "todaylast.php?" + authenticationStr1();

        System.out.println("===readTotalBalance: " + full);
        Request request = new Request.Builder()
                .url(full)
                .build();

        client.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // On failure the balance view keeps its previous text, for example the "0.00" set
                // by btnRefresh.
                System.out.println("0");
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final String responseStr = responsePaymentRecord(response);
                readTotalBalanceFinisher(responseStr);
            }
        });
    }

    /**
     * The entire response body is shown as the balance, unparsed; responsePaymentRecord has
     * already stripped any line breaks.
     */
    public void readTotalBalanceFinisher(String responStr){
        //get the value of todaylast
        totalBalance = responStr;
        System.out.println("=== totalBalance: "+totalBalance);
        //display the value of todaylast to the textview
        runOnUiThread(new Runnable() {
            public void run() {
                tvTotalBalance.setText(totalBalance);
            }
        });
    }

    /**
     * Same line-joining read as responseText, with extra logging of the response line.
     */
    public String responsePaymentRecord(Response response) throws IOException {
        StringBuilder sb = new StringBuilder();
        okTpDone = true;
        System.out.println("Response Report = " + response.toString());
        Reader r = response.body().charStream();
        BufferedReader in = new BufferedReader(r);
        String line = null;
        System.out.println("debug007 onResponse");
        line = in.readLine();
        while (line != null) {
            sb.append(line);
            line = in.readLine();
        }
        System.out.println("responseText = " + sb.toString());
        return sb.toString();
    }

    /**
     * Dismisses the invalid coupon popup and starts a fresh home screen, which repeats every
     * onCreate check and request.
     */
    public void clickOK(View v){
        mypopup.myalertinvalidcoupon.dismiss();
        finish();

        Intent intent = new Intent(getApplicationContext(), homePage.class);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    public void scanqrWebcall() {

        // Carries the profile, brand, mid, terminal, token, ticket and auth; on an <ok> reply
        // scanqrFinisher moves to the payment record screen, and any other reply is only logged.
        String full = getWalletLink + "x.php?command=" + myProfile.myPhone + "&payphone=" + myProfile.myPin + "&merchant=" + tBrand + "&mid=" +  tMid + "&terminal=" + tNumber + "&amount="+token+ "&phone=" + myProfile.myPhone + "&ticket="+tiketNo+"&auth="+auth;

        OkHttpClient client = new OkHttpClient();
        System.out.println("=== scanqrUrl (homePageNav)");

        Request request = new Request.Builder()
                .url(full)
                .build();
        client.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        myerroralert(R.string.errortittle_prob,R.string.error_internet, R.drawable.errorplaceholderinternet);
                    }
                });
            }
            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final String responseStr = responseText(response);
                scanqrFinisher(responseStr);
            }
        });
    }

    public void scanqrFinisher(String myReturn2) {
        System.out.println("=== server return at scanqrFinisher: " + myReturn2);
        //contoh "<ok>" from the database
        if (myReturn2.contains("<ok>")) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    finish();
                    Intent intent = new Intent(homePage.this, paymentRecordNav.class);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                }
            });
        }
    }
    //decrypt method for qrscan result
    private String decrypttt(String input, String key)throws Exception {
        SecretKeySpec skey = generateKey2(key);
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        // DECRYPT_MODE
        byte[] ivBytes;

        ivBytes = new byte[cipher.getBlockSize()];
        IvParameterSpec ivParamsSpec =  new IvParameterSpec(ivBytes);

        cipher.init(Cipher.DECRYPT_MODE, skey, ivParamsSpec);
        byte[] decodedBytes = Base64.decode(input, Base64.DEFAULT);

        byte[] decrypted = cipher.doFinal(decodedBytes);
        String output = new String(decrypted);
        if(decodedBytes == null){
            output="0";
        }
        return output;
    }
    /**
     * The key string's UTF-8 bytes are used directly as the AES key, so it must encode to 16, 24
     * or 32 bytes or cipher.init throws.
     */
    private SecretKeySpec generateKey2(String secKey) throws Exception {
        MessageDigest.getInstance("SHA-256");
        byte[] bytes = secKey.getBytes("UTF-8");
        SecretKeySpec secretKeySpec = new SecretKeySpec(bytes, "AES");
        return secretKeySpec;
    }


    public void tapaucountWebcall() {
        // Asks how many pickup orders are pending for this merchant and terminal;
        // tapaucountFinisher acts on the count.
        String full = "https://appserver.example/dapau/tapaucount.php?mid="+ tMid +"&terminal=" + tNumber;
        OkHttpClient client = new OkHttpClient();
        System.out.println("=== tapaucountWebcall (homePageNav) = " + full);

        Request request = new Request.Builder()
                .url(full)
                .build();
        client.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {

                runOnUiThread(new Runnable() {
                    public void run() {
                        myerroralert(R.string.errortittle_prob,R.string.error_internet, R.drawable.errorplaceholderinternet);
                    }
                });
            }
            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final String responseStr = responseText(response);
                tapaucountFinisher(responseStr);
            }
        });
    }

    public void tapaucountFinisher(String myReturn2) {
        System.out.println("=== server return at tapaucountFinisher: " + myReturn2);

        // tsplit parses the reply and exposes the count; a count of "1" opens the pending orders
        // screen, and "0" or any other value leaves home as is.
        tsplit.setinputtapaucount(myReturn2);
        myCount = tsplit.mycount;

        if (myCount.equals("1")){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    finish();
                    Intent intent = new Intent(homePage.this, pendingAct.class);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                }

            });
        }
        if (myCount.equals("0")){

            runOnUiThread(new Runnable() {
                public void run() {

                }
            });
        }


    }

    public void merchredeemWebcall(String ref, String orderid, String mid, String terminal) {

        // Redeems a scanned pickup order with the ref and order id from setinputtapau plus this
        // merchant and terminal.
        String full = "https://appserver.example/dapau/merchantredeem.php?command=tapauscan&ref="+ref+"&orderid="+orderid+"&mid="+mid+"&terminal="+terminal;

        OkHttpClient client = new OkHttpClient();
        System.out.println("=== merchredeemWebcall (homePage) = " + full);

        Request request = new Request.Builder()
                .url(full)
                .build();
        client.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {

                runOnUiThread(new Runnable() {
                    public void run() {
                        myerroralert(R.string.errortittle_prob,R.string.error_internet, R.drawable.errorplaceholderinternet);
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final String responseStr = responseText(response);
                merchredeemFinisher(responseStr);
            }
        });
    }

    public void merchredeemFinisher(String myReturn2) {
        System.out.println("=== serverreturn at merchredeemFinisher: " + myReturn2);
        // The confirmation popup is dismissed whatever the reply. The checks below are exact
        // matches, so only a body of precisely <valid> or <invalid> triggers either branch.
        mypopup.myalerttapauconfirm.dismiss();
        if (myReturn2.equals("<valid>")) {
            //show success status
            runOnUiThread(new Runnable() {
                public void run() {
                    mypopup.alertstatus();
                    mypopup.myalertstatus.show();
                    // Shows "Order Collected" for five seconds, then replaces this screen with a
                    // fresh home screen.
                    mypopup.tvTittle.setText("Order Collected");
                    mypopup.imStatus.setImageResource(R.drawable.okhand);

                    //dismiss popup alert after 5 seconds
                    new Handler().postDelayed(new Runnable(){
                        @Override
                        public void run() {

                            mypopup.myalertstatus.dismiss();
                            finish();
                            Intent intent = new Intent(homePage.this, homePage.class);
                            startActivity(intent);
                            overridePendingTransition(0, 0);

                        }
                    }, 5000);
                }
            });
        } else if (myReturn2.equals("<invalid>")) {
            // An <invalid> redeem sends the merchant to the preparing/ready orders screen.
            finish();
            Intent intent = new Intent(this, preparingreadyNav.class);
            startActivity(intent);
            overridePendingTransition(0,0);
        }
    }

    public void mytapaupopup(String myorderid, String mypmethod) {
        //alert popup
        runOnUiThread(new Runnable() {
            public void run() {
                // Builds the pickup confirmation dialog and fills its type label, order id and
                // time text.
                mypopup.alerttapauconfirm();
                mypopup.myalerttapauconfirm.show();

                mypopup.tvqrtype.setText("Eats Service");
                mypopup.tvrefno.setText(myorderid);
                mypopup.tvpaymentmethod.setText(mypmethod);

            }
        });
    }

    //error alert pop up
    public void myerroralert(int errortittles, int errormessages, int errorimages){
        // Takes string and drawable resource ids; the work is posted to the UI thread, so it can
        // be called from OkHttp callbacks.
        runOnUiThread(new Runnable() {
            public void run() {
                mypopup.alerterrorplaceholder();
                mypopup.myalerterrorplaceholder.show();

                mypopup.tveptittle.setText(errortittles);
                mypopup.tvepmessage.setText(errormessages);
                mypopup.imepimage.setImageResource(errorimages);
            }
        });
    }

    //success alert pop up
    public void showstatus(String statuss){
        // The success popup stays for two seconds, then this screen is replaced by a fresh home
        // screen, so the balance and checks reload.
        runOnUiThread(new Runnable() {
            public void run() {
                mypopup.alertstatus();
                mypopup.myalertstatus.show();
                mypopup.tvTittle.setText(statuss);
                mypopup.imStatus.setImageResource(R.drawable.successdark);

                //dismiss popup alert after 2 seconds
                new Handler().postDelayed(new Runnable(){
                    @Override
                    public void run() {

                        mypopup.myalertstatus.dismiss();
                        finish();
                        Intent intent = new Intent(homePage.this, homePage.class);
                        startActivity(intent);
                        overridePendingTransition(0, 0);

                    }
                }, 2000);
            }
        });
    }

    /**
     * Dismisses only the error popup; unlike clickOK, it stays on this screen.
     */
    public void clickOk(View v){
        mypopup.myalerterrorplaceholder.dismiss();
    }

    public void clickOKtapau(View v){
        // Uses myRef and myOrderid left by the last pickup scan; if no pickup scan was parsed,
        // they are null.
        merchredeemWebcall(myRef, myOrderid, tMid , tNumber);
    }

    //to dimiss mypopup myalertqrscanfailed
    public void clickCancel(View v){
        mypopup.myalertqrscanfailed.dismiss();
    }

    //Redirect to Play Store
    public void Okay(View v){
        // The forced update dialog closes only by going to the app's store listing.
        mypopup.myalertnewversionfull.dismiss();
        startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=bn.com.pocket.pocketmerchant")));
    }

    //Redirect to Play Store
    public void clickOkayNormal(View v){
        mypopup.myalertnewversion.dismiss();
        startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=bn.com.pocket.pocketmerchant")));
    }


    /**
     * Dismisses the failed scan popup and starts the scanner again, so the result returns to
     * onActivityResult.
     */
    public void clickRescan(View v){
        mypopup.myalertqrscanfailed.dismiss();
        myScan.startQR(this);
    }

    public void btnRefresh(View v){
        // Shows "0.00" while the new balance request runs; a failed request leaves it that way.
        tvTotalBalance.setText("0.00");
        readTotalBalance();
    }

    @Override
    public void onClick(View v) {}

    public void gototerminal(View v){
        finish();
        Intent intent = new Intent(this, changeTerminal.class);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    //special for todaylast
    public String authenticationStr1(){
        // Query for the balance request: the same ticket and auth as authenticationStr, but with
        // mid and terminal instead of the PIN, taken fresh from local storage.
        String myLogin = "phone="+ myProfile.myPhone + "&mid=" + myFileSystem.getMid() + "&terminal=" + myFileSystem.getTerminalNo() + "&ticket="+tiketNo+"&auth="+auth;


        return myLogin;
    }

    public void versionUpdate()
    {
        String phoneNo = myProfile.myPhone.toString();
        String mymerchant = myProfile.myName;

            OkHttpClient client = new OkHttpClient();


            // Reports profile name, phone, app version and "android " plus the OS release so the
            // server can decide whether an update is needed.
            String url = "https://appserver.example/pocket/merchantupdate.php?profile="+mymerchant+"&" + "phone=" + phoneNo + "&version=" + BuildConfig.VERSION_NAME + "&os=android " + osName;
            System.out.println("=== url versionupdate " + url);
            Request request = new Request.Builder()
                    .url(url)
                    .build();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                 //Error informing
                    runOnUiThread(new Runnable() {
                        public void run() {
                            myerroralert(R.string.errortittle_prob,R.string.error_internet, R.drawable.errorplaceholderinternet);
                            System.out.println("=== failed here");
                        }
                    });
                    e.printStackTrace();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    System.out.println("=== success here");
                    final String myResponse = myGeneralFunction.responseText(response);
                    System.out.println("=== myRes"+ myResponse);
                    // A forced update is checked before a normal one, so a reply naming both shows
                    // the full dialog.
                    if (myResponse.contains("<and>update<eq>force")){
                        System.out.println("=== masuk opendialogfull");
                        runOnUiThread(new Runnable() {
                            public void run() {

                                // Parsing is posted to the UI thread before opendialogFull posts
                                // its own runnable; both join the main thread queue in order, so
                                // title and content are set before the dialog reads them.
                                String[] paris = myResponse.split("<and>");

                                for (String par : paris) {
                                    String[] duos = par.split("<eq>");

                                    if (duos[0].equals("update")) {
                                        myUpdate = duos[1];
                                        System.out.println("=== myUpdate "+myUpdate);

                                    } else if (duos[0].equals("title")) {
                                        myTitle = duos[1];
                                        System.out.println("=== myTitle "+myTitle);
                                    } else if (duos[0].equals("content")) {
                                        myContent = duos[1];
                                        System.out.println("=== myContent "+myContent);
                                    }
                                }
                            }
                        });
                        // The full dialog uses the same title and message views as the normal one
                        // but a separate dialog object.
                        opendialogFull();//popup full function
                    }else if (myResponse.contains("<and>update<eq>normal")){
                        System.out.println("=== masuk opendialog");
                        runOnUiThread(new Runnable() {
                            public void run() {

                                String[] paris = myResponse.split("<and>");

                                for (String par : paris) {
                                    String[] duos = par.split("<eq>");

                                    if (duos[0].equals("update")) {
                                        myUpdate = duos[1];
                                        System.out.println("=== myUpdate "+myUpdate);

                                    } else if (duos[0].equals("title")) {
                                        myTitle = duos[1];
                                        System.out.println("=== myTitle "+myTitle);
                                    } else if (duos[0].equals("content")) {
                                        myContent = duos[1];
                                        System.out.println("=== myContent "+myContent);
                                    }
                                }
                            }
                        });
                        opendialog(); //popup normal
                    } else{
                        // Any other reply means no update is offered and nothing is shown.
                        System.out.println("=== masuk starttia");
                    }
                }


            });
        }

    /**
     * Fills the normal update dialog from myTitle and myContent, set by the parsing in
     * versionUpdate.
     */
    public void opendialog()
    {
        runOnUiThread(new Runnable() {
            public void run() {
                mypopup.alertnewversion();
                mypopup.myalertnewversion.show();
                mypopup.tvUpdateTitle.setText(myTitle);
                mypopup.messageupdate.setText(myContent);

            }
        });
    }

    public void opendialogFull()
    {
        runOnUiThread(new Runnable() {
            public void run() {
                mypopup.alertnewversionfull();
                mypopup.myalertnewversionfull.show();
                mypopup.tvUpdateTitle.setText(myTitle);
                mypopup.messageupdate.setText(myContent);

            }
        });
    }
    //dimiss popup
    public void remindLater(View v){
        // Closes the normal update dialog without opening the store.
        mypopup.myalertnewversion.dismiss();
    }


    //Request for product list
    public void productListWebcall() {
        OkHttpClient client = new OkHttpClient();

        String full = "https://appserver.example/instalment/productlist.php?" + "phone=" + myProfile.myPhone + "&mid=" + myFileSystem.getMid() + "&terminal=" + myFileSystem.getTerminalNo() ;
        System.out.println("=== url productListWebcall: " + full);
        Request request = new Request.Builder()
                .url(full)
                .build();

        client.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    public void run() {
                    }
                });
                System.out.println("call error = "+e.getMessage());
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // Non-success HTTP codes are ignored, leaving the instalment popup open.
                if (response.isSuccessful()) {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                }
                            });
                            String myRespone = response.body().string();
                            System.out.println("=== MyResponse " + myRespone);

                            // <blank> means the merchant has no instalment products: the popup is
                            // dismissed and this screen is replaced by the advert screen.
                            if (myRespone.contains("<blank>")) {
                                System.out.println("=== my response advert " + myRespone);

                                mypopup.myinstalmentPopup.dismiss();

                                finish();

                                Intent intent = new Intent(homePage.this, noinstalmentAdvert.class);
                                overridePendingTransition(0, 0);
                                startActivity(intent);

                            } else {
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        //each product is separated by <br>, its fields by <and>
                                        String my2Dyawa[] = myRespone.split("<br>", -1);
                                        // Rows equal the number of <br> pieces, but the loop stops
                                        // one short. "a<br>b<br>" splits into three pieces, so
                                        // rows 0 and 1 are filled and row 2 stays empty; the last
                                        // piece is never parsed.
                                        result = new String[my2Dyawa.length - 0][3];

                                        for (int i = 0; i < my2Dyawa.length - 1; i++) {

                                            // Inside a product, pairs use the same <and>/<eq>
                                            // format: id goes to column 0, product to 1 and url to
                                            // 2, and other keys are ignored.
                                            String father[] = my2Dyawa[i].split("<and>", -1);
                                            if (father.length > 0) {
                                                System.out.println("=== paris length : " + father.length);
                                                for (String par : father) {
                                                    String[] duos = par.split("<eq>", -1);
                                                    if (duos[0].equals("id")) {
                                                        result[i][0] = duos[1];
                                                    } else if (duos[0].equals("product")) {
                                                        result[i][1] = duos[1];
                                                        System.out.println("=== product sini " + result[i][1]);
                                                    } else if (duos[0].equals("url")) {
                                                        result[i][2] = duos[1];
                                                        System.out.println("=== url sini " + result[i][2]);
                                                    }
                                                }
                                            }
                                        }

                                    }
                                });
                            }
                        }
                }
            });
        }
}
