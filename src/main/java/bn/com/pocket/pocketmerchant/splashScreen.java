/*
 * Runs the launch checks for the app. Once permissions are granted, it turns the stored encrypted
 * secret into a one-time ticket and an HMAC, asks one endpoint which wallet base URL to use, and
 * asks a second endpoint whether to continue to changeTerminal, return to activationPage or show
 * an error popup. onCreate builds the helpers and reads the wallet link, and permissionPrompt
 * waits for the grants. checkWebCall then runs checkSUV before it fires two asynchronous OkHttp
 * calls, whose callbacks run off the UI thread. checkSUV must run first because it sets the shared
 * myAndroidFile, tiketNo and auth that the later calls read.
 */
package bn.com.pocket.pocketmerchant;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import bn.com.pocket.pocketmerchant.generalclass.custompopup;
import bn.com.pocket.pocketmerchant.generalclass.generalFunction;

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
import java.util.TimerTask;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class splashScreen extends AppCompatActivity {

    AnimationDrawable animationBackground;
    ImageView whitebackground;
    TextView tvversion;
    /**
     * auth and tiketNo are filled by checkSUV and sent with every request through
     * authenticationStr.
     */
    public String auth;
    public String hint;
    public String tiketNo;
    String myTerminalNo;
    String status;
    Context context;
    private RequestPermissionHandler mRequestPermissionHandler;
    ImageView bluelogo;
    /**
     * responseText sets this to true once any response body has been read.
     */
    boolean okTpDone = false;
    generalFunction myGeneralFunction;
    /**
     * Holds the last raw reply from either server check; each finisher overwrites it.
     */
    String myServerReturn;
    String flag;
    String[] terminalArray,brandArray,midArray,terminalNameArray;
    String[][] benda;
    String walletLocation;
    String osName;
    custompopup mypopup;
    terminalNo terminalNoPassClass;
    //variable below is profile stuff
    String myPhoneString;
    String myNameString;
    String mybrand,myterminal,mymid,myterminalname;
    String terminalno;
    /**
     * Base64 ciphertext read from the "suv" file; decrypt turns it into sevenDigits, which is the
     * HMAC key for auth.
     */
    String mySecretEncrypt;
    String sevenDigits;
    String requestId;
    String versionName;
    private static int SPLASH_TIME_OUT = 4000;
    String AES = "AES";
    hashClass myHashClass;
    String checkAdaURL;
    /**
     * Base URL prefix read once in onCreate; checkVitara2Webcall and defaultTermWebCall append
     * their endpoint names to it.
     */
    String getWalletLink;
    String defaultBrand,defaultMID,defaultTerminal,defaultTerminalName,checker;
    profileClass myProfile;
    globalVariable myGlobalVariable;
    terminalListSplitClass myterminalSplit;
    FileSystem myFileSystem;
    /**
     * Created in checkSUV and reused by checkFinisher and checkVitara2Webcall. Each of those
     * resets the path before use, and checkSUV must run before them.
     */
    androidFile myAndroidFile;
    Random random;


    /**
     * Sets up the views and helper objects, then hands off to permissionPrompt; no network work
     * starts until the permissions are granted.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);

        whitebackground = (ImageView)findViewById(R.id.whitebackground);
        tvversion = (TextView)findViewById(R.id.tvversion);
        terminalNoPassClass = new terminalNo();
        mypopup = new custompopup(splashScreen.this);
        mypopup.alertstatus();


        // Constructor failures are only logged and leave the field null; checkWebCall builds these
        // objects again and stops if the profile still fails.
        try {
            myProfile = new profileClass();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            myGlobalVariable = new globalVariable();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            myterminalSplit = new terminalListSplitClass();
        } catch (IOException e) {
            e.printStackTrace();
        }
        myGeneralFunction = new generalFunction();
        myFileSystem = new FileSystem();
        // Read once here; every URL built later in this class uses this captured value.
        getWalletLink = myFileSystem.getWalletLink();


        tvversion.setText("Ver " + BuildConfig.VERSION_NAME);

        osName = android.os.Build.VERSION.RELEASE;
        System.out.println("=== osname: " + osName);

        permissionPrompt();
    }

    /**
     * Requests the six permissions with request code 123. onSuccess starts the web checks, while
     * onFailed shows a dialog whose OK button calls this method again, so the request repeats
     * until the user grants.
     */
    private void permissionPrompt() {


        mRequestPermissionHandler = new RequestPermissionHandler();
        mRequestPermissionHandler.requestPermission(this, new String[]{
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.ACCESS_NETWORK_STATE,
                android.Manifest.permission.RECEIVE_BOOT_COMPLETED,
                android.Manifest.permission.WAKE_LOCK,
                android.Manifest.permission.INTERNET
        }, 123, new RequestPermissionHandler.RequestPermissionListener() {
            @Override
            public void onSuccess() {

                // The web calls start before the connectivity check, so with no network both the
                // internet popup below and the failure popup from checkVitara2Webcall can appear.
                checkWebCall();

                if (isNetworkConnected()) {

                    System.out.println("=== masuk success splash screenbbb");

                } else {
                    myerroralert2(R.string.errortittle_prob, R.string.error_internet, R.drawable.errorplaceholderinternet);


                }

            }

            @Override
            public void onFailed() {
                AlertDialog.Builder builder = new AlertDialog.Builder(splashScreen.this);
                builder.setTitle("Allow Permission");
                builder.setMessage("Please allow permission to use app");
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        permissionPrompt();
                    }
                });

                AlertDialog alertDialog = builder.create();
                alertDialog.show();

            }
        });


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the grant results on to mRequestPermissionHandler, which drives the onSuccess and
        // onFailed listener set up in permissionPrompt.
        mRequestPermissionHandler.onRequestPermissionsResult(requestCode, permissions, grantResults);


    }


    /**
     * Returns true only when an active network exists and reports itself connected; null active
     * network info gives false.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }

    /**
     * Reloads profile and global state and computes the ticket and auth through checkSUV. It then
     * fires the switch check and, unless checkSUV has already finished the activity, the second
     * check. The two requests run in parallel, and their callbacks can arrive in either order.
     */
    public void checkWebCall() {

        try {
            myGlobalVariable = new globalVariable();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            myProfile = new profileClass();
        } catch (IOException e) {
            e.printStackTrace();
            // Without a profile there is no phone number for authenticationStr, so the screen
            // closes instead of sending requests.
            finish();
            return;
        }

        // Must come before the URL is built below, because it sets tiketNo, auth and
        // myAndroidFile, which authenticationStr and the callbacks use.
        checkSUV();

        String checkSwitchUrl = "https://www.wallet-main.example/wallet/checkswitch.php?"+authenticationStr();
        OkHttpClient client = new OkHttpClient();

        System.out.println("=== checkSwitchUrl1 = "+checkSwitchUrl);

        Request request = new Request.Builder()
                .url(checkSwitchUrl)
                .build();
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed switch check is only logged, and the flow continues with the other
                // request.
                System.out.println("call error = " + e.getMessage());


            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // the response body can only be read once
                String body = responseText(response);
                System.out.println("=== server return at splash screen1: " + body);
                checkFinisher(body);

            }

        });


        // When no "suv" file exists, checkSUV calls finish() through goToEmailVerification, and
        // this line stops the second request; the switch request above has already been sent by
        // then.
        if (isFinishing()) return;
        checkVitara2Webcall();



    }

    /**
     * Runs on the OkHttp callback thread and records in the "switch" file which wallet base URL to
     * use. Only a body containing "<test>" selects the test base URL; "<go>" and any other body,
     * including an empty one, select the main base URL.
     */
    public void checkFinisher(String ss) {

        myServerReturn = ss;
        System.out.println("=== server return at splash screen1: " + myServerReturn);

        // The androidFile object is shared with checkVitara2Webcall, so the path is set right
        // before saving.
        myAndroidFile.setPath("switch");


        if (ss.contains("<test>")) {

            myAndroidFile.save("https://wallet-test.example/wallet/");

        } else if (ss.contains("<go>")) {

            myAndroidFile.save("https://www.wallet-main.example/wallet/");


        }  else {

            myAndroidFile.save("https://www.wallet-main.example/wallet/");

        }

    }

    /**
     * Reads the body through a BufferedReader and joins the lines with no separator, so "a\nb"
     * comes back as "ab". The body stream is consumed, so this can be called only once for each
     * response.
     */
    public String responseText(Response response) throws IOException  {
        final StringBuilder x = new StringBuilder();
        okTpDone = true;
        Reader r = response.body().charStream();
        String line;
        BufferedReader reader = new BufferedReader(r);
        line = reader.readLine();

        while(line != null) {
            x.append(line);
            line = reader.readLine();
        }

        System.out.println("responseText = "+x.toString());
        return x.toString();
    }

    /**
     * When the "suv" file exists, decrypts it into the HMAC key, draws a fresh ticket and sets
     * auth to HMAC-SHA1 of the date plus the ticket under that key. Otherwise it sends the user to
     * activationPage and finishes this screen.
     */
    public void checkSUV() {

        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        String mydate = dateFormat.format(calendar.getTime());
        System.out.println("=== mydate today: " + mydate);

        myHashClass = new hashClass();
        myAndroidFile = new androidFile();

        myAndroidFile.setPath("suv");

        if (myAndroidFile.exists()){

            System.out.println("=== android is exist");
            System.out.println("=== file : "+myAndroidFile.toString());

            try {
                mySecretEncrypt = myAndroidFile.read();


            } catch (IOException e) {
                e.printStackTrace();
            }


            // Read and decrypt failures are only logged; the steps below then run with whatever
            // value sevenDigits already holds.
            try {
                sevenDigits = decrypt(mySecretEncrypt, "ENCRYPTION_PASSWORD_PLACEHOLDER");


            } catch (Exception ex) {
                System.out.println("=== decrypt fail: " + ex);
                ex.printStackTrace();
            }


            random = new SecureRandom();
            // nextInt(1000000000) gives a number from 0 to 999999999, zero-padded to nine digits;
            // for example, 42 becomes "000000042".
            tiketNo = String.format("%09d", random.nextInt(1000000000)); //create and assign ticketno
            System.out.println("=== tiketNo: " + tiketNo);
            // The eight-digit yyyyMMdd date plus the nine-digit ticket makes a 17-character
            // message.
            String dTicket = mydate+tiketNo;//mydate + ticketno
            System.out.println("=== dTicket: " + dTicket);


            try {
                // hmacSha1 is called on the class itself; any of its three checked exceptions is
                // only logged and leaves auth unchanged.
                auth = hashClass.hmacSha1(dTicket,sevenDigits); //hash dTicket with decypted suv
                System.out.println("=== myAuth: "+auth);

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (InvalidKeyException e) {
                e.printStackTrace();
            }


        }else{

            System.out.println("=== android not exist");
            //go to email verification page
            goToEmailVerification();
        }



    }


    /**
     * Base64-decodes the input and decrypts it with the plain "AES" transformation, which uses the
     * provider's default mode and padding, under the key from generateKey. The result is turned
     * into a String with the platform default charset.
     */
    private String decrypt(String outputString, String key) throws Exception {
        SecretKeySpec skey = generateKey(key);
        Cipher cipher = Cipher.getInstance(AES);
        cipher.init(Cipher.DECRYPT_MODE, skey);
        byte[] decodedValue = Base64.decode(outputString,Base64.DEFAULT);
        byte[] decryptedVal = cipher.doFinal(decodedValue);
        String decryptedValue = new String(decryptedVal);
        if(decodedValue == null) {
            return "0";
        }else{
            return decryptedValue;
        }
    }

    /**
     * SHA-256 always yields 32 bytes, so a password of any length gives a 256-bit AES key. The
     * same password always yields the same key, which decrypt relies on to read the stored value.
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
     * Closes this screen and opens activationPage with no transition animation; calling finish()
     * keeps the splash screen out of the back stack.
     */
    public void goToEmailVerification(){

        finish();

            Intent myIntent1 = new Intent(splashScreen.this, activationPage.class);
            splashScreen.this.startActivity(myIntent1);
            overridePendingTransition(0, 0);

    }

    /**
     * Builds the query string shared by all three requests, for example
     * phone=P&ticket=000000042&auth=H. It needs myProfile loaded and checkSUV already run.
     */
    public String authenticationStr(){
        String url = "phone="+myProfile.myPhone+"&ticket="+tiketNo+"&auth="+auth;
        return url;
    }

    /**
     * Opens errorPage with the given status text and the current flag field as extras; this
     * activity stays open underneath.
     */
    public void goError(String ee) {
        Intent myIntent1 = new Intent(splashScreen.this, errorPage.class);
        myIntent1.putExtra("status", ee);
        myIntent1.putExtra("flag", flag);
        splashScreen.this.startActivity(myIntent1);
        overridePendingTransition(0, 0);
    }

    /**
     * Asks defaultterm.php for the default terminal using the same auth query. A reply is stored
     * raw in myTerminalNo by defaultTermFinisher, and a failure is only logged.
     */
    public void defaultTermWebCall () {

        String getWallet = getWalletLink+"defaultterm.php?";
        String defaultTermURL = getWallet+authenticationStr();
        OkHttpClient client = new OkHttpClient();

        System.out.println("=== defaulyTermWebCall = "+defaultTermURL);

        Request request = new Request.Builder()
                .url(defaultTermURL)
                .build();
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println("call error = " + e.getMessage());

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                defaultTermFinisher(responseText(response));
            }

        });
    }

    /**
     * Posts its work to the UI thread, so it can be called from any thread. The popup is built and
     * shown first, and then its title, message and image are filled from the given resource ids.
     */
    public void myerroralert2(final int mytittle, final int mymessage, final int myimage){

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

    public void defaultTermFinisher (String myShit) {

        myTerminalNo = myShit;
        System.out.println("=== defaultTerm server return: "+myTerminalNo);
    }

    protected void onStart(){


        super.onStart();
    }

    /**
     * Second server check, built from the wallet link read in onCreate rather than from the URL
     * saved by checkFinisher. A network failure shows the internet error popup, and any reply goes
     * to checkVitara2Finisher on the callback thread.
     */
    public void checkVitara2Webcall () {

        String getWallet = getWalletLink+"checkvitara2.php?";
        String checkVitara2URL = getWallet+authenticationStr();
        OkHttpClient client = new OkHttpClient();

        myAndroidFile.setPath("switch");

        System.out.println("=== checkVitara2webcall = "+checkVitara2URL);

        Request request = new Request.Builder()
                .url(checkVitara2URL)
                .build();
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                myerroralert(R.string.errortittle_prob, R.string.error_internet, R.drawable.errorplaceholderinternet);

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                checkVitara2Finisher(responseText(response));
            }

        });
    }

    /**
     * Branches on server tags in a fixed order: "<valid>" continues to mySplash, "<error>" sends
     * the user to activationPage, "<closed>" shows the maintenance popup, and anything else,
     * including an empty body, shows the server communication popup. A body holding both "<valid>"
     * and "<error>" counts as valid because that tag is checked first.
     */
    public void checkVitara2Finisher (String ss) {

        myServerReturn = ss;
        System.out.println("=== checkVitara2 return ss: "+myServerReturn);

        if (ss.contains("<valid>")){

            mySplash();
        }
        else if (ss.contains("<error>")){

                finish();
            Intent myIntent = new Intent(splashScreen.this, activationPage.class);
            myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            splashScreen.this.startActivity(myIntent);

        }
        else if (ss.contains("<closed>")){

            myerroralert(R.string.errortittle_serviceunavailable, R.string.error_serviceunavailable, R.drawable.errorplaceholderservermaintenance);

        }
        else {

                myerroralert(R.string.errortittle_servercommunication, R.string.error_servercommunication, R.drawable.errorplaceholderservercommunication);


        }

    }

    public void myerroralert(final int mytittle, final int mymessage, final int myimage){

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
     * Continuation point after a valid check; it only starts the delayed move to the next screen.
     */
    public void mySplash() {
        startTia();
    }

    /**
     * Left empty, so the back button does nothing on the splash screen.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Schedules a one-shot java.util.Timer for 1500 ms, then opens changeTerminal from the timer's
     * thread. This activity is not finished and stays in the back stack.
     */
    public void startTia(){
        // timer before shown
        System.out.println("--- start apa ni ");
        TimerTask task = new TimerTask() {
            public void run() {
                Intent myIntent1 = new Intent(splashScreen.this, changeTerminal.class);
                splashScreen.this.startActivity(myIntent1);
                overridePendingTransition(0, 0);


            }
        };
        java.util.Timer aNewTimer = new java.util.Timer();
        aNewTimer.schedule(task, 1500);

    }


    /**
     * Dismisses the error popup shown by myerroralert or myerroralert2; the View parameter matches
     * the signature used by layout click handlers.
     */
    public void clickOk(View v){
        mypopup.myalerterrorplaceholder.dismiss();
    }


}
