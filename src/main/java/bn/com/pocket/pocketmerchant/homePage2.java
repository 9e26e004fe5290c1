/*
 * Drives the merchant home screen. On creation it loads the terminal identity from FileSystem and
 * shows it, then checkSUV builds a per-session ticket and auth value that checkVitara2,
 * readTotalBalance and other requests add to their query strings. Each server call goes through
 * OkHttp asynchronously, and its callback passes the flattened body to a matching Finisher method.
 * That method looks for tag strings such as <valid> and either shows a custompopup dialog or
 * finishes this screen and opens another. Scanned QR text arrives in onActivityResult, and the
 * setinput methods split it into shared fields that later clicks and requests read, such as myRef
 * and myOrderid for clickOKtapau.
 */
package bn.com.pocket.pocketmerchant;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import bn.com.pocket.pocketmerchant.coupon.couponIDAct;
import bn.com.pocket.pocketmerchant.dealscoupon.couponconfirmationAct;
import bn.com.pocket.pocketmerchant.dealscoupon.stockrecord.stockRecordNavAct;
import bn.com.pocket.pocketmerchant.generalclass.custompopup;
import bn.com.pocket.pocketmerchant.generalclass.topbar;
import bn.com.pocket.pocketmerchant.installment.instalmentproductList;
import bn.com.pocket.pocketmerchant.paymentRecord.paymentRecordNav;
import bn.com.pocket.pocketmerchant.scan.scanQR;
import bn.com.pocket.pocketmerchant.tapau.pending.pendingAct;
import bn.com.pocket.pocketmerchant.tapau.service.preparingready.preparingreadyNav;
import bn.com.pocket.pocketmerchant.tapau.service.tapausplitclass;
import bn.com.pocket.pocketmerchant.transactions.transactionsAct;
import bn.com.pocket.pocketmerchant.viewlist.MainActivity;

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
 * Listener interface is declared but onClick is empty; the layout's buttons reach the public
 * methods taking a View, such as goScanQR or btnRefresh, by name.
 */
public class homePage2 extends AppCompatActivity implements View.OnClickListener {
    Random random;
    hashClass myHashClass;
    globalVariable myGlobal;
    profileClass myProfile;
    scanQR myScan;
    tapausplitclass tsplit;
    androidFile myAndroidFile;
    FileSystem myFileSystem;
    custompopup mypopup;
    topbar mytop;
    private TextView textView;
    private ZXingScannerView mScannerView;
    private static final String TAG = "homePage";
    LinearLayout lypopup,lynoinstalment,lyaddinstalment,lyviewlist;
    /**
     * Firebase registration token read in onCreate; sendToken sends it, and scanqrWebcall also
     * puts it in its query.
     */
    String token ="";
    String refNo ="";
    /**
     * Set to true by responseText and responsePaymentRecord whenever a response body has been
     * read.
     */
    boolean okTpDone = false;
    private static int PAYEMENTRECORD_TIME_OUT = 2000; //2 seconds

    /**
     * Transformation name passed to Cipher.getInstance in decrypt, so the provider's default mode
     * and padding for AES apply.
     */
    String AES = "AES";
    String status;
    Activity activity;
    Toolbar toolbar;
    ProgressDialog pdialog;
    TextView tvnewinstallment;

    //scanqr
    String[][] result;
    /**
     * decryptStr holds the raw scanned text, getDecryptStr its decrypttt result (or the text
     * "null" on failure), and fullStr the last string given to a setinput parser.
     */
    String decryptStr,getDecryptStr,fullStr;

    String totalBalance;
    /**
     * Nine-digit zero-padded random number made in checkSUV and sent as the ticket parameter
     * together with auth.
     */
    String tiketNo;
    LinearLayout rootContainer, lyMenu;

    TextView tvTotalBalance;
    /**
     * sevenDigits is the value decrypted from the suv file and used as the second argument of
     * hmacSha1; myServerReturn keeps the last checkVitara2 reply; getWalletLink is the base URL
     * that todaylast.php and x.php are appended to.
     */
    String sevenDigits, myServerReturn, getWalletLink;
    String mySecretEncrypt;
    /**
     * Passphrase that generateKey hashes into the AES key for decrypting the contents of the suv
     * file.
     */
    String mySecret = "ENCRYPTION_PASSWORD_PLACEHOLDER";
    String auth;

    //scanqr
    String myCommand;
    String myPhone;
    String myCoupon;
    String myPromono;
    String myRef;
    String myProductName;
    String myOrderid;
    String myPickuptime;
    String myBarcode;
    String flag;

    //checkvitara
    String tMerchantname, tNumber, tMid, tBrand;

    LinearLayout btngoInstallment;
    TextView tvmNamee, tvTerminalNumm;

    /**
     * myDate and myTime here are set only by setinputmyqr; the myDate in checkSUV is a separate
     * local variable.
     */
    String myCount,myPaytype,myDate,myTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are looked up before any other step because later steps, such as the merchant name
        // check, change their visibility and text.
        setContentView(R.layout.activity_home_page);

        lyMenu = (LinearLayout) findViewById(R.id.lyMenu);
        tvTotalBalance = findViewById(R.id.tvTotalBalance);
        btngoInstallment = (LinearLayout) findViewById(R.id.btngoInstallment);
        tvnewinstallment = (TextView) findViewById(R.id.tvnewinstallment);
        lypopup = (LinearLayout) findViewById(R.id.lypopup);
        lynoinstalment = (LinearLayout) findViewById(R.id.lynoinstalment);
        lyaddinstalment = (LinearLayout) findViewById(R.id.lyaddinstalment);
        lyviewlist = (LinearLayout) findViewById(R.id.lyviewlist);

        // This popup's alertstatus is prepared here, but mypopup is replaced by a second
        // custompopup a few steps later, and every later dialog uses that second object.
        mypopup = new custompopup(this);
        mypopup.alertstatus();

        myFileSystem = new FileSystem();
        tMerchantname = myFileSystem.getname();
        tNumber = myFileSystem.getTerminalNo();
        tMid = myFileSystem.getMid();
        tBrand = myFileSystem.getBrand();

        tvmNamee = (TextView) findViewById(R.id.tvmName);
        tvTerminalNumm = (TextView) findViewById(R.id.tvTerminalNum);

        tvmNamee.setText(tMerchantname);
        tvTerminalNumm.setText(tNumber);

        tvTerminalNumm.setText(tNumber);

        // A stored merchant name of "0" hides the whole menu, leaving only the rest of the layout
        // reachable.
        if(tMerchantname.equals("0")){
            lyMenu.setVisibility(View.GONE);
        }else {
            lyMenu.setVisibility(View.VISIBLE);
        }
        System.out.println("=== tvmname: " + tMerchantname);

        rootContainer = (LinearLayout) findViewById(R.id.rootContainer);
        mytop= new topbar();
        // The topbar adds its bar into rootContainer; "4" is the argument it receives for this
        // screen.
        mytop.insertTopBar(this, rootContainer, "4");

        myScan = new scanQR(this);

        // Without a profile the phone and PIN needed by every request are missing, so the screen
        // finishes and returns before any network call is made.
        try {
            myProfile = new profileClass();
        } catch (IOException e) {
            e.printStackTrace();
            finish();
            return;
        }

        // A failed globalVariable only logs its error; startup goes on and myGlobal is left null.
        try {
            myGlobal = new globalVariable();
        } catch (IOException e) {
            e.printStackTrace();
        }

        mypopup = new custompopup(this);
        tsplit = new tapausplitclass();
        getWalletLink = myFileSystem.getWalletLink();

        // FirebaseInstanceId.getToken can return null before a token exists; string joining then
        // sends the text null in sendToken.
        token = FirebaseInstanceId.getInstance().getToken();
        System.out.println("=== token2 is (homepage): " + token);

        AudioManager mgr = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        // ADJUST_SAME keeps the music volume level unchanged; the flag asks the system not to play
        // a sound or vibrate for the adjustment.
        mgr.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_SAME, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);

        // checkSUV must run first because it sets tiketNo and auth, which checkVitara2 and
        // readTotalBalance put into their URLs. If the suv file is missing it finishes the
        // activity, and the isFinishing check then stops the network calls below.
        checkSUV();
        if (isFinishing()) return;
        checkVitara2();
        readTotalBalance();
        instalmentPopup();

    }

    /**
     * Builds the instalment dialog in custompopup and shows it on the UI thread, so it can be
     * called from any thread.
     */
    public void instalmentPopup() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mypopup.instalmentPopup();
                mypopup. myinstalmentPopup.show();
            }
        });
    }

    /**
     * Starts the product list request and shows the instalment dialog right away. If the reply
     * later contains <blank>, productListWebcall dismisses this dialog and opens the no-instalment
     * advert instead.
     */
    public void goToInstalment(View view) {

        productListWebcall();

        //show popup new/advert
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mypopup.instalmentPopup();
                mypopup. myinstalmentPopup.show();
            }
        });

    }

    /**
     * Called from the instalment dialog; dismisses it before opening the product list so the
     * dialog does not stay attached to this activity.
     */
    public void gotonewInstalment(View view) {
        mypopup. myinstalmentPopup.dismiss();

        startActivity(new Intent(this,instalmentproductList.class));
        overridePendingTransition(0, 0);
    }

    public void viewList(View view) {
        mypopup. myinstalmentPopup.dismiss();
        startActivity(new Intent(this,MainActivity.class));
        overridePendingTransition(0, 0);
    }

    public void goToRetailer(View view) {
        startActivity(new Intent(this, secondHome.class));
    }

    /**
     * Builds the session credentials. It reads and decrypts the value stored in the suv file,
     * draws a random nine-digit ticket, and signs today's date joined with the ticket to get auth.
     * When the file is missing it sends the user to activation. Read, decrypt and hash failures
     * are only logged, so sevenDigits or auth can stay null and are then sent as the text null.
     */
    public void checkSUV(){
        Calendar cal = Calendar.getInstance();
        // Pattern yields an 8-character date, so dTicket is always 8 + 9 = 17 characters.
        SimpleDateFormat dt = new SimpleDateFormat("yyyyMMdd");
        String myDate = dt.format(cal.getTime());
        System.out.println("=== mydate today: "+myDate);

        myHashClass = new hashClass();
        myAndroidFile = new androidFile();
        // The file name "suv" must match what the activation flow writes; exists and read act on
        // this path.
        myAndroidFile.setPath("suv");

        if (myAndroidFile.exists()) {
            System.out.println("=== file : "+myAndroidFile.toString());
            //decrypt stored secret key
            try {
                mySecretEncrypt = myAndroidFile.read();
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                // decrypt hashes mySecret with SHA-256 to get the key, so the stored text must
                // have been encrypted with the same passphrase and the same default AES
                // transformation.
                sevenDigits = decrypt(mySecretEncrypt, mySecret);
            } catch (Exception e) {
                System.out.println("=== decrypt fail: "+e);
                e.printStackTrace();
            }

            random = new SecureRandom();
            // nextInt(1000000000) gives 0 to 999999999, and %09d pads with zeros, so 42 becomes
            // "000000042" and the ticket is always nine digits.
            tiketNo = String.format("%09d", random.nextInt(1000000000));
            System.out.println("=== tiketNo: "+tiketNo);

            String dTicket = myDate+tiketNo; //combine date and random 9 digits
            System.out.println("=== dTicket: "+dTicket);

            //get auth and match it with server auth
            try {
                // The date-plus-ticket string is the message and the decrypted value is the key
                // argument; the resulting auth is sent with the same ticket, so both must come
                // from this one call.
                auth = myHashClass.hmacSha1(dTicket,sevenDigits);
                System.out.println("=== myAuth: "+auth);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (InvalidKeyException e) {
                e.printStackTrace();
            }
        } else {
            goToEmailVerification();
        }
    }

    /**
     * Finishes before starting activationPage so that this screen is not left on the back stack
     * behind it.
     */
    public void goToEmailVerification() {
        finish();
        startActivity(new Intent(this, activationPage.class));
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void goTransactions(View view) {
        finish();
        startActivity(new Intent(this, transactionsAct.class));
        overridePendingTransition(0, 0);
    }

    /**
     * Registers the current Firebase token for the profile phone. The reply is ignored and a
     * failure only prints "0", so nothing on screen depends on it.
     */
    public void sendToken() {
        OkHttpClient client = new OkHttpClient();

        // Phone and token are added as they are, without URL encoding, so they must contain only
        // URL-safe characters.
        String refreshtokenUrl = "https://merchant-api.example/pocket/setfiretoken2.php?phone="+myProfile.myPhone+"&token="+token;
        System.out.println("=== sendToken full url  = " + refreshtokenUrl);

        Request request = new Request.Builder()
                .url(refreshtokenUrl)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println("0");
            }

            @Override
            public void onResponse(Call call, Response response)
                    throws IOException {


            }
        });
    }

    /**
     * sendToken runs each time the activity becomes visible, not just once, so the token is sent
     * again after returning from another screen.
     */
    @Override
    protected void onStart() {
        super.onStart();

        sendToken();
    }

    /**
     * Checks whether the session is still accepted using phone, PIN, ticket and auth; the reply is
     * handled by checkVitara2Finisher on the OkHttp callback thread.
     */
    public void checkVitara2(){
        String full_url = "https://wallet-host.example/wallet/checkvitara2.php?"+authenticationStr();
        OkHttpClient client = new OkHttpClient();

        Request request = new Request.Builder()
                .url(full_url)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println("call error = " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response)
                    throws IOException {
                checkVitara2Finisher(responseText(response));
            }
        });
    }

    /**
     * Tags are checked in order with contains, so a reply that holds <valid> anywhere counts as
     * valid even if other tags are present. <error> sends the user back to activation, <closed>
     * shows the maintenance dialog, and any other text, including an empty reply, shows the
     * communication error.
     */
    public void checkVitara2Finisher(String p_myserverReturn){
        myServerReturn = p_myserverReturn;
        System.out.println("=== checkVitara2 return: "+myServerReturn);

        if (myServerReturn.contains("<valid>")) {
            //nothing to do when valid
        } else if (myServerReturn.contains("<error>")) {
            finish();
            startActivity(new Intent(this, activationPage.class));
            overridePendingTransition(0, 0);
        } else if (myServerReturn.contains("<closed>")) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    myerroralert(R.string.errortittle_serviceunavailable, R.string.error_serviceunavailable, R.drawable.errorplaceholderservermaintenance);

                }
            });
        } else {
            //error
            myerroralert(R.string.errortittle_servercommunication, R.string.error_servercommunication, R.drawable.errorplaceholderservercommunication);
        }
    }

    /**
     * Joins every line of the body with no separator, so a reply of "a" newline "b" becomes "ab";
     * tag checks and exact matches in the Finisher methods work on this joined text.
     */
    public String responseText(Response response) throws IOException {
        StringBuilder sBuilder = new StringBuilder();
        okTpDone = true;

        Reader responseIn = response.body().charStream();
        BufferedReader bfReader = new BufferedReader(responseIn);

        String line = bfReader.readLine();
        while (line != null) {
            sBuilder.append(line);
            line = bfReader.readLine();
        }

        System.out.println("responseText = " + sBuilder.toString());
        return sBuilder.toString();
    }

    /**
     * Query string for checkVitara2; the ticket and auth values come from checkSUV, so this must
     * not be called before it.
     */
    public String authenticationStr(){
        return "phone="+myProfile.myPhone+"&pin="+myProfile.myPin+"&ticket="+tiketNo+"&auth="+auth;
    }

    /**
     * Decodes Base64 and decrypts with an AES key derived from secretKey by generateKey. The bytes
     * are turned into a String with the platform default charset. Any decode, key or padding error
     * is thrown to the caller.
     */
    private String decrypt(String encryptedData, String secretKey) throws Exception {
        SecretKeySpec key = generateKey(secretKey);
        Cipher c = Cipher.getInstance(AES);
        c.init(Cipher.DECRYPT_MODE, key);
        byte[] decodedValue = Base64.decode(encryptedData, Base64.DEFAULT);
        byte[] decryptedVal = c.doFinal(decodedValue);
        String decryptedValue = new String(decryptedVal);
        return decryptedValue;
    }

    /**
     * A SHA-256 digest is always 32 bytes, so any passphrase length gives a valid 256-bit AES key.
     */
    private SecretKeySpec generateKey(String secretKey) throws Exception {
        final MessageDigest digest = MessageDigest.getInstance("SHA-256");
        byte[] bytes = secretKey.getBytes("UTF-8");
        digest.update(bytes, 0, bytes.length);
        byte[] key = digest.digest();
        SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");
        return secretKeySpec;
    }

    /**
     * Opens the error screen with the given reason as status and the current flag, so errorPage
     * can tell whether the flow began from home or from a scan.
     */
    public void goError(String reason) {
        finish();
        Intent intent = new Intent(this, errorPage.class);
        intent.putExtra("status", reason);
        intent.putExtra("flag", flag);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    /**
     * The "fromhome" flag tells enterAmount that no scanned phone, date or time comes with it,
     * unlike the "fromscan" path in onActivityResult.
     */
    public void goQRPayment(View view) {
        flag = "fromhome";
        finish();
        Intent intent = new Intent(this, enterAmount.class);
        intent.putExtra("flag", flag);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    /**
     * myPromono is set only by an earlier kumpul scan; before that the extra is null.
     */
    public void goDealsCoupon(View view) {

        finish();
        Intent intent = new Intent(this, stockRecordNavAct.class);
        intent.putExtra("promono", myPromono);
        System.out.println("=== promo home " + myPromono);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    public void goCouponID(View view) {
        finish();
        startActivity(new Intent(this, couponIDAct.class));
        overridePendingTransition(0, 0);
    }

    public void goTapauService(View view) {
        finish();
        startActivity(new Intent(this, pendingAct.class));
        overridePendingTransition(0, 0);
    }

    public void goScanQR(View view) {
        myScan.startQR(this);
    }

    /**
     * parseActivityResult returns null for results that are not a scan, which then go only to the
     * superclass. For a scan the sound plays first, then the text is matched. The kumpul and
     * tapauscan commands are matched on the raw scanned text, and myqr only on the decrypted text.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);

        if (result != null) {

            // A new MediaPlayer is created for each scan result, including a cancelled one, so the
            // sound plays whether or not contents came back.
            final MediaPlayer mp = MediaPlayer.create(this, R.raw.scan);
            mp.start();

            if (result.getContents() == null) {
                Toast.makeText(this, "You cancel the scanning", Toast.LENGTH_LONG).show();

            } else {

                //Get Encrypt String
                decryptStr = result.getContents();

                try {
                    // If decryption fails, getDecryptStr becomes the literal text "null", so the
                    // contains checks below still run and the myqr branch cannot match.
                    getDecryptStr = decrypttt(decryptStr, "YOUR_32_BYTE_AES_KEY_PLACEHOLDER");

                } catch (Exception e) {
                    System.out.println("=== error: " + e);
                    e.printStackTrace();
                    getDecryptStr = "null";
                }

                System.out.println("==== fullstr yg sudah : "+getDecryptStr);

                // Checked before the myqr test, so a string matching both is treated as a coupon
                // collection.
                if (decryptStr.contains("<and>command<eq>kumpul")){

                    setInputQR(decryptStr);

                    finish();
                    Intent intent = new Intent(this, couponconfirmationAct.class);
                    intent.putExtra("couponid", myCoupon);
                    intent.putExtra("refno", myRef);
                    intent.putExtra("promono", myPromono);
                    intent.putExtra("productname", myProductName);
                    intent.putExtra("barcode", myBarcode);
                    startActivity(intent);
                    overridePendingTransition(0, 0);

                } else if (getDecryptStr.contains("<and>command<eq>myqr")) {
                    setinputmyqr(getDecryptStr);

                    // "fromscan" together with the parsed command, phone, date and time lets
                    // enterAmount fill in the payer from the QR code.
                    flag = "fromscan";
                    finish();
                    Intent intent = new Intent(this, enterAmount.class);
                    intent.putExtra("flag", flag);
                    intent.putExtra("command", myCommand);
                    intent.putExtra("phone", myPhone);
                    intent.putExtra("date", myDate);
                    intent.putExtra("time", myTime);
                    startActivity(intent);
                    overridePendingTransition(0, 0);

                } else if (decryptStr.contains("<and>command<eq>tapauscan")){
                    setinputtapau(decryptStr);
                    flag = "fromscan";
                    // Only shows the confirmation dialog; the redeem request is sent when the user
                    // presses OK, which calls clickOKtapau with the parsed myRef and myOrderid.
                    mytapaupopup(myOrderid, myPickuptime);
                }

                else {
                    mypopup.alertqrscanfailed();
                    mypopup.myalertqrscanfailed.show();
                }

            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Parses a coupon QR string of key<eq>value pairs joined by <and>. For example,
     * "command<eq>kumpul<and>coupon<eq>C1<and>ref<eq>R9" sets myCommand to kumpul, myCoupon to C1
     * and myRef to R9. Unknown keys are ignored and a repeated key keeps its last value.
     */
    public void setInputQR(String p_fullStr) {
        fullStr = p_fullStr;

        System.out.println("=== fullStr: "+fullStr);

        String myStr[] = fullStr.split("<and>");
        for (String myTemp : myStr) {
            // A limit of -1 keeps empty trailing parts, so "coupon<eq>" gives an empty coupon
            // rather than a one-element array; a segment with no <eq> at all is skipped by the
            // length check. Only the part right after the first <eq> is used.
            String myTemp2[] = myTemp.split("<eq>", -1);
            if (myTemp2.length < 2) {
                continue;
            }

            if (myTemp2[0].equals("command")) {
                myCommand = myTemp2[1];
                System.out.println("=== myCommand: "+myCommand);

            } else if (myTemp2[0].equals("phone")) {
                myPhone = myTemp2[1];
                System.out.println("=== myPhone: "+myPhone);

            } else if (myTemp2[0].equals("coupon")) {
                myCoupon = myTemp2[1];
                System.out.println("=== myCoupon: "+myCoupon);

            } else if (myTemp2[0].equals("ref")) {
                myRef = myTemp2[1];
                System.out.println("=== myRef: "+myRef);

            } else if (myTemp2[0].equals("promono")) {
                myPromono = myTemp2[1];
                System.out.println("=== myPromono: "+myPromono);

            } else if (myTemp2[0].equals("productname")) {
                myProductName = myTemp2[1];
                System.out.println("=== myProductName: "+myProductName);

            } else if (myTemp2[0].equals("barcode")) {
                myBarcode = myTemp2[1];
                System.out.println("=== myBarcode: "+myBarcode);
            }
        }
    }

    /**
     * Same key<eq>value format as setInputQR, but reads command, phone, date and time from the
     * decrypted myqr text into the fields that onActivityResult passes to enterAmount.
     */
    public void setinputmyqr(String p_fullStr) {

        fullStr = p_fullStr;
        System.out.println("=== fullStr: "+fullStr);

        String myStr[] = fullStr.split("<and>");
        for (String myTemp : myStr) {
            String myTemp2[] = myTemp.split("<eq>", -1);
            if (myTemp2.length < 2) {
                continue;
            }

            if (myTemp2[0].equals("command")) {
                myCommand = myTemp2[1];
                System.out.println("=== command (setinputmyqr): "+myCommand);

            } else if (myTemp2[0].equals("phone")) {
                myPhone = myTemp2[1];
                System.out.println("=== phone setinputmyqr: "+myPhone);

            } else if (myTemp2[0].equals("date")) {
                myDate = myTemp2[1];
                System.out.println("=== date (setinputmyqr): "+myDate);

            } else if (myTemp2[0].equals("time")) {
                myTime = myTemp2[1];
                System.out.println("=== time (setinputmyqr): "+myTime);
            }
        }
    }

    /**
     * Same parsing as setInputQR for takeaway scans. It fills myOrderid, myRef and myPickuptime,
     * which mytapaupopup shows and clickOKtapau later sends.
     */
    public void setinputtapau(String p_fullStr){
        fullStr = p_fullStr;
        System.out.println("=== fullStr: "+fullStr);

        String myStr[] = fullStr.split("<and>");
        for (String myTemp : myStr) {
            String myTemp2[] = myTemp.split("<eq>", -1);
            if (myTemp2.length < 2) {
                continue;
            }

            if (myTemp2[0].equals("command")) {
                myCommand = myTemp2[1];
                System.out.println("=== command (setinputtapau): "+myCommand);

            } else if (myTemp2[0].equals("orderid")) {
                myOrderid = myTemp2[1];
                System.out.println("=== orderid (setinputtapau) : "+myOrderid);

            } else if (myTemp2[0].equals("ref")) {
                myRef = myTemp2[1];
                System.out.println("=== ref (setinputtapau): "+myRef);

            } else if (myTemp2[0].equals("pickuptime")) {
                myPickuptime = myTemp2[1];
                System.out.println("=== myPickuptime (setinputtapau): "+myPickuptime);
            }
        }
    }

    /**
     * Marks a scanned coupon as collected using the parsed coupon and ref plus this terminal's mid
     * and number. The reply goes to pakaiCouponFinisher; a network failure closes pdialog and
     * shows the internet error.
     */
    public void pakaiCouponCall() {

        String pakai_coupon_url = "https://merchant-api.example/deals/pakaicoupon.php?command=kumpul&coupon="+myCoupon
                +"&ref="+myRef+"&mid="+tMid+"&terminal="+tNumber;

        OkHttpClient client = new OkHttpClient();

        System.out.println("=== pakaiCouponCall = " + pakai_coupon_url);
        Request request = new Request.Builder()
                .url(pakai_coupon_url)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pdialog.dismiss();
                        myerroralert(R.string.errortittle_prob, R.string.error_internet, R.drawable.errorplaceholderinternet);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response)
                    throws IOException {

                String myServerReturn = responseText(response);
                pakaiCouponFinisher(myServerReturn);
            }


        });
    }

    /**
     * <valid> shows "Successful" and, after 2 seconds, returns to homePage. <invalid> shows the
     * invalid coupon dialog. Any other reply only closes pdialog and leaves the screen as it is.
     */
    public void pakaiCouponFinisher(String p_myServerReturn) {
        System.out.println("=== pakaicoupon return: " + p_myServerReturn);
        pdialog.dismiss();

        if (p_myServerReturn.contains("<valid>")) {
            showstatus("Successful");

        } else if (p_myServerReturn.contains("<invalid>")) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mypopup.alertinvalidcoupon();
                    mypopup.myalertinvalidcoupon.show();
                }
            });
        }
    }

    /**
     * Requests today's total from the wallet host. The whole flattened reply is shown as the
     * balance text, and a failure only prints "0", so the old value stays on screen.
     */
    public void readTotalBalance(){
        OkHttpClient client = new OkHttpClient();

        // authenticationStr1 reads the ticket and auth set by checkSUV, so this call depends on
        // checkSUV having run.
        String todaylastUrl = getWalletLink + "todaylast.php?" + authenticationStr1();
        System.out.println("===readTotalBalance: "+todaylastUrl);

        Request request = new Request.Builder()
                .url(todaylastUrl)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println("0");
            }

            @Override
            public void onResponse(Call call, Response response)
                    throws IOException {

                readTotalBalanceFinisher(responsePaymentRecord(response));
            }
        });
    }

    //transaction
    public String responsePaymentRecord(Response response) throws IOException {
        StringBuilder sBuilder = new StringBuilder();
        okTpDone = true;

        System.out.println("Response Report = " + response.toString());
        Reader responseIn = response.body().charStream();
        BufferedReader bfReader = new BufferedReader(responseIn);
        System.out.println("debug007 onResponse");

        String line = bfReader.readLine();
        while(line != null)
        {
            sBuilder.append(line);
            line = bfReader.readLine();
        }

        System.out.println("responseText = " + sBuilder.toString());
        return sBuilder.toString();

    }

    /**
     * Stores the reply in totalBalance and posts the TextView update to the UI thread, since this
     * runs on the OkHttp callback thread.
     */
    public void readTotalBalanceFinisher(String p_totalBalance){

        totalBalance = p_totalBalance;

        System.out.println("=== totalBalance: " + totalBalance);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvTotalBalance.setText(totalBalance);
            }
        });
    }

    /**
     * Closes the invalid coupon dialog and starts homePage, a different activity from this one,
     * after finishing this screen.
     */
    public void clickOK(View view) {
        mypopup.myalertinvalidcoupon.dismiss();

        finish();
        startActivity(new Intent(getApplicationContext(), homePage.class));
        overridePendingTransition(0, 0);
    }

    /**
     * Query parameters are filled from the profile, the terminal fields and the token; the amount
     * parameter carries the token and the command parameter carries the phone. The ticket and auth
     * are the ones made by checkSUV.
     */
    public void scanqrWebcall() {

        String scanqrUrl = getWalletLink+"x.php?command="+myProfile.myPhone+"&payphone="+myProfile.myPin
                +"&merchant="+tBrand+"&mid="+tMid+"&terminal="+tNumber+"&amount="+token+"&phone="+myProfile.myPhone
                +"&ticket="+tiketNo+"&auth="+auth;

        OkHttpClient client = new OkHttpClient();

        Request request = new Request.Builder()
                .url(scanqrUrl)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        myerroralert(R.string.errortittle_prob, R.string.error_internet, R.drawable.errorplaceholderinternet);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response)
                    throws IOException {
                scanqrFinisher(responseText(response));
            }
        });
    }

    /**
     * Only a reply containing <ok> leads anywhere: this screen closes and paymentRecordNav opens.
     * Any other reply is logged and nothing else happens.
     */
    public void scanqrFinisher(String p_serverreturn){
        System.out.println("=== server return at scanqrFinisher: "+p_serverreturn);
        if (p_serverreturn.contains("<ok>")){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    finish();
                    Intent intent = new Intent(homePage2.this, paymentRecordNav.class);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                }
            });
        }
    }

    /**
     * AES/CBC/NoPadding needs the Base64-decoded input to be a whole number of 16-byte blocks,
     * otherwise doFinal throws. No padding is removed, so any filler bytes in the last block stay
     * in the returned string. The string uses the platform default charset.
     */
    private String decrypttt(String text, String secret) throws Exception {
        SecretKeySpec secretKey = generateKey2(secret);

        Cipher myCipher = Cipher.getInstance("AES/CBC/NoPadding");

        byte[] iv = new byte[myCipher.getBlockSize()];
        IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);

        myCipher.init(Cipher.DECRYPT_MODE, secretKey, ivParameterSpec);

        byte[] data = android.util.Base64.decode(text, android.util.Base64.DEFAULT);
        byte[] decrypted = myCipher.doFinal(data);


        String decryptedString = new String(decrypted);

        if (data == null) {
            return "0";
        } else {
            return decryptedString;
        }
    }

    /**
     * The UTF-8 bytes of secretKey are used directly as the AES key, so the text must encode to
     * 16, 24 or 32 bytes, or cipher init fails with an invalid key error.
     */
    private SecretKeySpec generateKey2(String secretKey) throws Exception {
        final MessageDigest digest = MessageDigest.getInstance("SHA-256");
        byte[] bytes = secretKey.getBytes("UTF-8");
        SecretKeySpec secretKeySpec = new SecretKeySpec(bytes, "AES");
        return secretKeySpec;
    }

    /**
     * Asks the server how many takeaway orders for this mid and terminal are still unconfirmed;
     * the count is read by tapaucountFinisher.
     */
    public void tapaucountWebcall() { //check any unconfirm tapau

        String tapaucountUrl = "https://merchant-api.example/dapau/tapaucount.php?mid="+tMid+"&terminal="+tNumber;

        OkHttpClient client = new OkHttpClient();

        System.out.println("=== tapaucountWebcall (homePageNav) = " + tapaucountUrl);
        Request request = new Request.Builder()
                .url(tapaucountUrl)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        myerroralert(R.string.errortittle_prob, R.string.error_internet, R.drawable.errorplaceholderinternet);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response)
                    throws IOException {
                tapaucountFinisher(responseText(response));
            }
        });
    }

    /**
     * tapausplitclass parses the reply and provides mycount. A count of "1" opens pendingAct. "0"
     * posts an empty runnable, and any other value leads nowhere.
     */
    public void tapaucountFinisher(String p_serverreturn){
        System.out.println("=== server return at tapaucountFinisher: "+p_serverreturn);
        tsplit.setinputtapaucount(p_serverreturn);
        myCount = tsplit.mycount;

        if (myCount.equals("1")){
            //goto pendingAct
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    finish();
                    Intent intent = new Intent(homePage2.this, pendingAct.class);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                }
            });
        }

        if (myCount.equals("0")){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }

    /**
     * Sends the takeaway redeem for the order parsed from the scan. The reply goes to
     * merchredeemFinisher, and a network failure shows the internet error dialog.
     */
    public void merchredeemWebcall(String p_ref, String p_orderid, String p_mid, String p_terminal) {
        String merchredeemUrl = "https://merchant-api.example/dapau/merchantredeem.php?command=tapauscan&ref=" + p_ref +
                "&orderid=" + p_orderid + "&mid=" + p_mid + "&terminal=" + p_terminal;

        OkHttpClient client = new OkHttpClient();

        System.out.println("=== merchredeemWebcall (homePage) = " + merchredeemUrl);
        Request request = new Request.Builder()
                .url(merchredeemUrl)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        myerroralert(R.string.errortittle_prob, R.string.error_internet, R.drawable.errorplaceholderinternet);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response)
                    throws IOException {
                merchredeemFinisher(responseText(response));
            }
        });
    }

    /**
     * Uses exact equals, unlike the other finishers, so the joined reply must be exactly <valid>
     * or <invalid>. <valid> shows "Order Collected" for 5000 ms and then opens homePage. <invalid>
     * opens preparingreadyNav. Any other reply only closes the confirm dialog.
     */
    public void merchredeemFinisher(String p_serverreturn) {
        System.out.println("=== serverreturn at merchredeemFinisher: "+p_serverreturn);
        mypopup.myalerttapauconfirm.dismiss();
        if(p_serverreturn.equals("<valid>")) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mypopup.alertstatus();
                    mypopup.myalertstatus.show();
                    mypopup.tvTittle.setText("Order Collected");
                    mypopup.imStatus.setImageResource(R.drawable.okhand);

                    // This method will be executed once the timer is over
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            mypopup.myalertstatus.dismiss();

                            finish();
                            startActivity(new Intent(homePage2.this, homePage.class));
                            overridePendingTransition(0, 0);

                        }
                    }, 5000);
                }
            });
        } else if (p_serverreturn.equals("<invalid>")) {
            finish();
            startActivity(new Intent(this, preparingreadyNav.class));
            overridePendingTransition(0, 0);
        }
    }

    /**
     * The second argument receives the pickup time from onActivityResult and is shown in the
     * dialog's payment method text view.
     */
    public void mytapaupopup(String p_myorderid, String p_mypmethod) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mypopup.alerttapauconfirm();
                mypopup.myalerttapauconfirm.show();
                mypopup.tvqrtype.setText("Eats Service");
                mypopup.tvrefno.setText(p_myorderid);
                mypopup.tvpaymentmethod.setText(p_mypmethod);
            }
        });
    }

    /**
     * Takes resource ids for the title, message and image, and posts the dialog to the UI thread,
     * so OkHttp callbacks can call it directly.
     */
    public void myerroralert(int p_mytittle, int p_mymessage, int p_myimage) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mypopup.alerterrorplaceholder();
                mypopup.myalerterrorplaceholder.show();
                mypopup.tveptittle.setText(p_mytittle);
                mypopup.tvepmessage.setText(p_mymessage);
                mypopup.imepimage.setImageResource(p_myimage);
            }
        });
    }

    /**
     * Shows the success dialog with the given title, then after 2000 ms closes it and replaces
     * this screen with homePage.
     */
    public void showstatus(String p_mystatus) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mypopup.alertstatus();
                mypopup.myalertstatus.show();
                mypopup.tvTittle.setText(p_mystatus);
                mypopup.imStatus.setImageResource(R.drawable.successdark);

                // This method will be executed once the timer is over
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        mypopup.myalertstatus.dismiss();

                        finish();
                        startActivity(new Intent(homePage2.this, homePage.class));
                        overridePendingTransition(0, 0);

                    }
                }, 2000);
            }
        });
    }

    public void clickOk(View view) {
        mypopup.myalerterrorplaceholder.dismiss();
    }

    /**
     * Depends on the fields set by the last tapauscan scan; if no such scan has happened, myRef
     * and myOrderid are null and go into the URL as the text null.
     */
    public void clickOKtapau(View view) {
        merchredeemWebcall(myRef, myOrderid, tMid, tNumber);
    }

    public void clickCancel(View view) {
        mypopup.myalertqrscanfailed.dismiss();
    }

    /**
     * Closes the failed scan dialog and starts the scanner again; its result comes back through
     * onActivityResult.
     */
    public void clickRescan(View view) {
        mypopup.myalertqrscanfailed.dismiss();
        myScan.startQR(this);
    }

    /**
     * Shows "0.00" first so the old total is not left on screen while the new request is pending.
     */
    public void btnRefresh(View view) {
        tvTotalBalance.setText("0.00");
        readTotalBalance();
    }

    public void gototerminal(View view) {
        finish();
        startActivity(new Intent(this, changeTerminal.class));
        overridePendingTransition(0, 0);
    }

    /**
     * Reads mid and terminal again from FileSystem on each call instead of using tMid and tNumber,
     * then adds the ticket and auth from checkSUV.
     */
    public String authenticationStr1(){
        return "phone="+myProfile.myPhone+"&mid="+myFileSystem.getMid()+"&terminal="+myFileSystem.getTerminalNo()
                +"&ticket="+tiketNo+"&auth="+auth;
    }

    /**
     * Fetches the instalment products for this phone and terminal. A reply containing <blank>
     * sends the user to the no-instalment advert. Any other successful reply is parsed into result
     * on the UI thread. Unsuccessful HTTP responses and failures change nothing on screen.
     */
    public void productListWebcall() {

        OkHttpClient client = new OkHttpClient();

        String productListUrl = "https://merchant-api.example/instalment/productlist.php?phone="+myProfile.myPhone+"&mid="+myFileSystem.getMid()+"&terminal="+myFileSystem.getTerminalNo();

        System.out.println("=== url productListWebcall: "+productListUrl);

        Request request = new Request.Builder().url(productListUrl).build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });

                System.out.println("call error = " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });

                    // The body can be read only once, so it is kept in a final local that the UI
                    // runnable below reads.
                    final String myRespone = response.body().string();
                    System.out.println("=== MyResponse "+myRespone);

                    if (myRespone.contains("<blank>")){
                        System.out.println("=== my response advert "+myRespone);
                        // This runs on the OkHttp callback thread, not inside runOnUiThread like
                        // the parsing branch.
                        mypopup. myinstalmentPopup.dismiss();
                        finish();
                        Intent intent = new Intent(homePage2.this, noinstalmentAdvert.class);
                        overridePendingTransition(0, 0);
                        startActivity(intent);


                    }else {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //rows of id, product and url
                                String myString[] = myRespone.split("<br>", -1);
                                // Sized to the full split length, so the row for the trailing
                                // element is left with three nulls.
                                result = new String[myString.length - 0][3];

                                for (int m = 0; m < myString.length - 1; m++) {
                                    String resultTemp[] = myString[m].split("<and>", -1);

                                    if (resultTemp.length > 0) {
                                        System.out.println("=== paris length : "+resultTemp.length);
                                        for (String array : resultTemp) {
                                            String TempArry[] = array.split("<eq>", -1);

                                            // Column 0 is id, column 1 is product and column 2 is
                                            // url; keys not listed leave their column null.
                                            if (TempArry[0].equals("id")) {
                                                result[m][0] = TempArry[1];

                                            } else if (TempArry[0].equals("product")) {
                                                result[m][1]  = TempArry[1];
                                                System.out.println("=== product sini "+result[m][1]);

                                            } else if (TempArry[0].equals("url")) {
                                                result[m][2]  = TempArry[1];
                                                System.out.println("=== url sini "+result[m][2]);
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

    //on click listener
    @Override
    public void onClick(View v) {

    }
}
