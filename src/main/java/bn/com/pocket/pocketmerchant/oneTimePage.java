/*
 * Runs the one-time-code activation screen. onCreate asks the server to issue a code for the saved
 * profile, the pin view copies each entry into codeSMS, and verifyPin sends that code to be
 * checked. Both requests run on OkHttp worker threads: responseText joins the body lines, and the
 * matching finisher looks for markers in the text. A verify reply that carries a secret field has
 * that value AES-encrypted and saved to the "suv" file, shows an Activated popup and, one second
 * later, hands off to changeTerminal. An issue reply without "<ok>" closes the screen.
 */
package bn.com.pocket.pocketmerchant;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Base64;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import bn.com.pocket.pocketmerchant.generalclass.custompopup;
import bn.com.pocket.pocketmerchant.generalclass.pinview;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * digitsReturn, secretDigit, encryptSecret and okTpDone are written from OkHttp callback threads,
 * and UI work started from those threads is posted through runOnUiThread.
 */
public class oneTimePage extends AppCompatActivity {

    profileClass myProfile;
    androidFile myAndroidFile;
    globalVariable myGlobal;
    FileSystem myFileSystem;
    custompopup mypopup;

    String myName;
    String myPhone;
    String getWalletLink;
    String fromServer;
    String myEmail;
    /**
     * Holds the latest full value of the pin view. The constructor starts it empty, so a verify
     * sent before any entry carries an empty onetime parameter.
     */
    String codeSMS;
    String codeSMS1;
    String codeSMS2;
    String codeSMS3;
    String codeSMS4;
    String codeSMS5;
    /**
     * Set by setInput from the secret pair of the verify reply. It stays null if no reply has held
     * that pair.
     */
    String secretDigit;
    /**
     * This is the transformation name given to Cipher.getInstance. Because only the algorithm is
     * named, the provider's default mode and padding apply, and paymentReceipt must use the same
     * name to decrypt.
     */
    String AES = "AES";
    /**
     * Base64 ciphertext of secretDigit, written to the "suv" file in oneTimeFinisher.
     */
    String encryptSecret;

    TextView btnVerify;
    pinview mypinview;

    String pinNo = "";
    boolean okTpDone = false;
    public String hostUrl = "https://merchant.example/pocket/";
    /**
     * Last reply passed to oneTimeFinisher. setInput assigns the same value again.
     */
    String digitsReturn = "";

    public String publishedDate = "";
    SimpleDateFormat publishedFormat;

    /**
     * Builds the dd/MM/yyyy formatter once per activity instance so that todayDateEnglish can
     * reuse it.
     */
    public oneTimePage() {

        publishedFormat = new SimpleDateFormat("dd/MM/yyyy");
        codeSMS="";
    }




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_one_time_page);

        mypinview = findViewById(R.id.pv);
        btnVerify = findViewById(R.id.btnVerify);

        // Opens the keyboard on the pin view right away, so the code can be typed without a tap
        // first.
        InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mypinview, InputMethodManager.SHOW_FORCED);

        // Each callback overwrites codeSMS with the whole current content of the pin view, so only
        // the latest complete value is kept.
        mypinview.setPinViewEventListener(new pinview.PinViewEventListener() {
            @Override
            public void onDataEntered(pinview pinview, boolean fromUser) {
                codeSMS = pinview.getValue();
                System.out.println("=== codesms: " + codeSMS);
            }
        });

        // The launching intent must carry extras with a phone entry. The value is passed on to
        // changeTerminal in confirmTerminal.
        myPhone = getIntent().getExtras().getString("phone");
        myAndroidFile = new androidFile();

        // A failed profile read is only logged and leaves myProfile null, while both request URLs
        // are built from it.
        try {
            myProfile = new profileClass();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            myGlobal = new globalVariable();
        } catch (IOException e) {
            e.printStackTrace();
        }
        myFileSystem = new FileSystem();
        // Base URL for the verify request only. getOneTimeWebCall uses its own fixed host instead.
        getWalletLink = myFileSystem.getWalletLink();
        mypopup = new custompopup(oneTimePage.this);

        // Requests a code as soon as the screen opens. The reply arrives later on a background
        // thread.
        getOneTimeWebCall();

        // Looks up the same view as btnVerify and styles it as a centred yellow Verify button.
        TextView s = findViewById(R.id.btnVerify);
        s.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        s.setBackgroundResource(R.drawable.yellowbtn);
        s.setText("Verify");


    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Copies the incoming configuration and pins fontScale to 1.0, so the layout ignores the
        // system font-size setting. applyOverrideConfiguration has to run here, before the
        // activity's resources are created.
        super.attachBaseContext(newBase);
        Configuration config = new Configuration(newBase.getResources().getConfiguration());
        config.fontScale = 1.0f;
        applyOverrideConfiguration(config);
    }

    /**
     * The URL is the wallet link, then "emailverify2.php?", then the profile fragment, which
     * itself starts with '&', then "&onetime=" and the code. For codeSMS "123456" the query reads
     * "?&phone=...&name=...&email=...&onetime=123456".
     */
    public void oneTimeWebCall() {

        System.out.println("=== codeSMS: " + codeSMS);

        String emailVerifyUrl = getWalletLink+"emailverify2.php?"+myProfile.sendOneTime()+"&onetime="+codeSMS;

        OkHttpClient client = new OkHttpClient();
        System.out.println("=== emailverify url = " + emailVerifyUrl);
        Request request = new Request.Builder()
                .url(emailVerifyUrl)
                .build();

        // The call runs asynchronously. A failure is only logged, so the screen stays as it is and
        // the user can verify again once the button re-enables.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println("call error = " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Runs on OkHttp's worker thread, which is why oneTimeFinisher posts its UI
                // changes through runOnUiThread.
                oneTimeFinisher(responseText(response));
            }
        });
    }

    /**
     * Branches on plain substring tests. A reply containing "secret" anywhere takes the first
     * branch even if it also contains "<error>". A reply with neither marker does nothing and
     * leaves the user on the screen.
     */
    public void oneTimeFinisher(String returnValue) {

        digitsReturn = returnValue;
        System.out.println("=== digitreturn received");
        if (digitsReturn.contains("secret")) {
            System.out.println("=== server return 7 digits");
            setInput(returnValue);
            System.out.println("=== secret 7 digits outside set");

            //encrypt the 7 digits
            try {
                // If encryption throws, the exception is only logged and encryptSecret keeps its
                // previous value, null on first use, which is then what gets saved.
                encryptSecret = encrypt(secretDigit, "ENCRYPTION_PASSWORD_PLACEHOLDER");
                System.out.println("=== encrypt 7 digits done");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // paymentReceipt reads this same "suv" file and decrypts it with the same password to
            // recover the secret as its HMAC input.
            myAndroidFile.setPath("suv");
            myAndroidFile.save(encryptSecret);


            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mypopup.alertstatus();
                    mypopup.myalertstatus.show();
                    mypopup.tvTittle.setText("Activated");
                    mypopup.imStatus.setImageResource(R.drawable.thumbsuphand);
                    mypopup.btnOkay.setVisibility(View.GONE);
                }
            });
            // The TimerTask runs on the Timer's own thread one second later. From there it
            // dismisses the popup and calls confirmTerminal.
            Timer t = new Timer();
            t.schedule(new TimerTask() {
                public void run() {
                    mypopup.myalertstatus.dismiss();
                    mypopup.cancel();
                    confirmTerminal();
                }
            }, 1000);
        }else if (digitsReturn.contains("<error>")){

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(oneTimePage.this, "Please enter a valid verification code", Toast.LENGTH_LONG).show();
                }
            });
        }

    }

    /**
     * Reads the body line by line and appends the lines with no separator, so "a\nb" becomes "ab"
     * and line breaks never reach the marker checks. It also sets okTpDone before reading.
     */
    public String responseText(Response response) throws IOException {
        StringBuilder value = new StringBuilder();

        okTpDone = true;
        System.out.println("Response Report = " + response.toString());
        Reader r = response.body().charStream();
        BufferedReader br = new BufferedReader(r);
        String line;
        System.out.println("debug007 onResponse");
        line = br.readLine();
        while (line != null) {
            //parsing each line until it's null or the end
            value.append(line);
            //appending it to StringBuilder

            line = br.readLine();
        }

        System.out.println("responseText length = " + value.length());

        return value.toString();

    }


    /**
     * Parses pairs of the form key<eq>value joined by <and>. For example,
     * "status<eq>ok<and>secret<eq>1234567" yields two pairs and sets secretDigit to "1234567". If
     * several secret pairs appear, the last one wins.
     */
    public void setInput(String returnValue) {
        digitsReturn = returnValue;
        System.out.println("=== digitsReturn received");

        String[] returnArray = digitsReturn.split("<and>");


            String[] eqArray;
            for (String ra : returnArray) {
                eqArray = ra.split("<eq>");
                if (eqArray[0].equals("secret")) {
                    secretDigit = eqArray[1];
                    System.out.println("=== mySecretDigit set");

                }

            }
    }

    /**
     * Asks the server to issue a code for the saved phone, name and email. Both onCreate and
     * verificationResend call it, and the reply goes to getOneTimeFinisher.
     */
    public void getOneTimeWebCall() {

        String oneTime2Url = "https://payments.example/wallet/getonetime2.php?"+myProfile.getOneTimeProfile();

        OkHttpClient client = new OkHttpClient();
        System.out.println("=== oneTime2Url = " + oneTime2Url);
        Request request = new Request.Builder()
                .url(oneTime2Url)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println("call error = " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                getOneTimeFinisher(responseText(response));
            }
        });

    }

    /**
     * Any reply without "<ok>" closes the activity. A network failure goes to onFailure instead
     * and leaves the screen open.
     */
    public void getOneTimeFinisher(String returnOneTimeEmail) {

        fromServer = returnOneTimeEmail;
        if (fromServer.contains("<ok>")) {


            System.out.println("=== get one time ok");

        } else {
            finish();
        }

    }

    /**
     * Encrypts the default-charset bytes of Data with the key from generateKey, then returns
     * Base64.DEFAULT text, which includes line breaks. paymentReceipt.decrypt reverses each step.
     */
    private String encrypt(String Data, String Password) throws Exception {
        SecretKeySpec key = generateKey(Password);
        Cipher c = Cipher.getInstance(AES);
        c.init(Cipher.ENCRYPT_MODE, key);
        byte[] encVal = c.doFinal(Data.getBytes());
        String encryptedValue = android.util.Base64.encodeToString(encVal, Base64.DEFAULT);
        return encryptedValue;
    }

    /**
     * SHA-256 of the UTF-8 password gives 32 bytes, so the key is AES-256. The same password
     * always yields the same key, which is what lets paymentReceipt rebuild it.
     */
    private SecretKeySpec generateKey(String password) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        byte[] bytes = password.getBytes("UTF-8");
        digest.update(bytes, 0, bytes.length);
        byte[] key = digest.digest();
        SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");
        return secretKeySpec;
    }

    /**
     * Formats the current device date with the dd/MM/yyyy pattern, stores the text in
     * publishedDate and returns it.
     */
    public String todayDateEnglish(){
        Calendar cal = Calendar.getInstance();
        publishedDate=publishedFormat.format(cal.getTime());

        System.out.println("todayeng = " + publishedDate.toString());
        return publishedDate.toString();
    }

    /**
     * Finishes this screen and opens changeTerminal with name, phone and email extras. Only
     * myPhone is assigned in this class, so myName and myEmail are passed as they stand, null
     * here.
     */
    public void confirmTerminal(){

        finish();
        Intent int1 = new Intent(this, changeTerminal.class);
        int1.putExtra("name", myName);
        int1.putExtra("phone", myPhone);
        int1.putExtra("email", myEmail);
        startActivity(int1);
        // Zero resource ids switch off the transition animation between the two screens.
        overridePendingTransition(0, 0);
    }



      /**
       * Hides the keyboard for whichever view has focus in the given activity. Unlike
       * dispatchTouchEvent, it does not check that a focused view exists.
       */
      public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);

    }

    /**
     * Every touch first closes the keyboard when a view holds focus, then passes the event on
     * unchanged, so normal touch handling still happens.
     */
    public boolean dispatchTouchEvent( MotionEvent ev ) {

        if( getCurrentFocus() != null )
        {
            InputMethodManager imm = (InputMethodManager) getSystemService( Context.INPUT_METHOD_SERVICE );
            imm.hideSoftInputFromWindow( getCurrentFocus().getWindowToken(), 0 );
        } return super.dispatchTouchEvent( ev );
    }

    /**
     * Click handler from the layout. It requests a new code with the same profile fragment as on
     * open.
     */
    public void verificationResend(View view) {

        System.out.println("=== click here verifyresend");
        getOneTimeWebCall();
    }

    /**
     * Click handler. It disables the verify button for 10 seconds: onTick fires about once a
     * second and keeps it disabled, and onFinish re-enables it. It then sends the code and saves
     * today's date.
     */
    public void verifyPin(View view) {

        System.out.println("=== click here verifypin");

        new CountDownTimer(10000, 1000){

            @Override
            public void onTick(long millisUntilFinished) {
                btnVerify.setEnabled(false);
            }

            @Override
            public void onFinish() {
                btnVerify.setEnabled(true);
            }
        }.start();

        oneTimeWebCall();

        // The save does not wait for the verify reply. It runs as soon as the request is queued.
        myGlobal.getActiveFile().save(todayDateEnglish());
        // Calls todayDateEnglish a second time only to build the log line.
        System.out.println("=== activatedate: " + todayDateEnglish());
    }
}
