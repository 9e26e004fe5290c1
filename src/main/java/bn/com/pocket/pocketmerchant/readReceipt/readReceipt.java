/*
 * Shows one payment receipt and keeps a socket open to wait for the next one. onCreate takes a
 * reference from the launching intent and asks the host's readreceipt.php for that receipt through
 * OkHttp. When the reply arrives, setInput parses its key/value pairs into fields, and a delayed
 * Runnable writes them to the views and dismisses the loading dialog. onCreate also decrypts a
 * stored secret, signs a random nine-digit ticket with it, and opens socketPaymentRecord with the
 * phone and that signature. A one-second polling loop then reads the socket: text containing ']'
 * restarts this activity with that text as refNo, and meDone makes the loop close the socket and
 * finish.
 */
package bn.com.pocket.pocketmerchant.readReceipt;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import bn.com.pocket.pocketmerchant.R;
import bn.com.pocket.pocketmerchant.androidFile;
import bn.com.pocket.pocketmerchant.globalVariable;
import bn.com.pocket.pocketmerchant.hashClass;
import bn.com.pocket.pocketmerchant.paymentRecord.paymentRecord;
import bn.com.pocket.pocketmerchant.paymentRecord.socketPaymentRecord;
import bn.com.pocket.pocketmerchant.profileClass;
import bn.com.pocket.pocketmerchant.secondHome;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class readReceipt extends AppCompatActivity {
    TextView tvHpayto,tvHDate,tvHTime,tvHamount,tvHref,tvHPhone,tvDollarSign;
    String refNo;
    String newText;
    boolean okTpDone = false;
    globalVariable myGlobalVariable;
    Handler handler;
    String myDate,myPayTo, myAmount, myPhone,  myTime, myType, myRef;
    receiptSplitClass receiptSplitClass;

    Handler myHandler;
    Runnable publictask;
    ProgressDialog pdialog;
    profileClass myProfile;
    hashClass myHashClass;
    androidFile myAndroidFile;
    String refDetails,auth,sevenDigits;
    Random random;
    String mySecretEncrypt,tiketNo;
    /**
     * Set by toClose or by a failed connection; the next poll then closes the socket and finishes
     * the activity.
     */
    Boolean meDone = false;

    socketPaymentRecord socketPaymentRecord;
    Runnable publicTask;

    String AES = "AES";
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_receipt);
        tvHpayto = findViewById(R.id.tvHpayto);
        tvHDate = findViewById(R.id.tvHDate);
        tvHTime = findViewById(R.id.tvHTime);
        tvHamount = findViewById(R.id.tvHamount);
        tvHref = findViewById(R.id.tvHref);
        tvHPhone = findViewById(R.id.tvHPhone);
        tvDollarSign = findViewById(R.id.tvDollarSign);

        pdialog = new ProgressDialog(this);
        pdialog.setTitle("Loading");
        pdialog.setMessage("Loading new receipt...");
        pdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // The dialog cannot be cancelled. publictask dismisses it, or onFailure when the request
        // fails.
        pdialog.setCancelable(false);
        pdialog.show();

        try {
            myProfile = new profileClass();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            receiptSplitClass = new receiptSplitClass();
        } catch (IOException e) {
            e.printStackTrace();
        }
        myHashClass = new hashClass();
        myAndroidFile = new androidFile();
        myHandler = new Handler();

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        if(getSupportActionBar()!=null){
           getSupportActionBar().setTitle(null); // for null title
        }

        // getExtras() is dereferenced directly, so the launching intent must carry extras; refNo
        // is either a receipt reference or raw text received on the socket.
        refNo = getIntent().getExtras().getString("refNo");
        System.out.println("=== refNo (readreceipt): " + refNo);

        try {
            myGlobalVariable = new globalVariable();
        } catch (IOException e) {
            e.printStackTrace();
        }

        handler = new Handler();
        try {
            // Only enqueues the HTTP request and returns; the views are filled later from the
            // OkHttp callback.
            readRefDetails();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // permitAll lets the main thread do network I/O; the polling Runnable below calls connect
        // and reads the socket on it, which would otherwise throw NetworkOnMainThreadException.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // auth signs a fresh ticket with the stored secret, for sendStr().
        myAndroidFile.setPath("suv");
        try {
            sevenDigits = decrypt(myAndroidFile.read(), "ENCRYPTION_PASSWORD_PLACEHOLDER");
            random = new SecureRandom();
            // nextInt(1000000000) yields 0 to 999999999, padded to nine digits; for example, 4821
            // becomes 000004821.
            tiketNo = String.format("%09d", random.nextInt(1000000000));
            // If any step above throws, auth stays null and sendStr appends the text "null" in its
            // place.
            auth = hashClass.hmacSha1(sevenDigits, tiketNo);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The constructor starts the background connect immediately, so auth must already be set
        // before this line.
        socketPaymentRecord = new socketPaymentRecord(sendStr());
        handler = new Handler();
        // Runs on the main thread once a second; every pass reposts itself at the end.
        publicTask = new Runnable() {
            @Override
            public void run() {

                // The close happens at the start of the pass after meDone is set, so up to a
                // second can pass between the request and the close.
                if (meDone){
                    System.out.println("=== i am in the closing loop");
                    System.out.println("=== shutting down the socket");
                    socketPaymentRecord.close();
                    finish();
                }
                // While the socket is not yet connected, the connect is retried here with the same
                // 500 ms timeout; a failure is only printed.
                if (!socketPaymentRecord.s.isConnected()){
                    try {
                        socketPaymentRecord.s.connect(socketPaymentRecord.myServer,500);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // tidakJadi is set by the background task when its connect or write fails; meDone
                // then closes the socket on the next pass.
                if (socketPaymentRecord.tidakJadi){//if status is tidak jadi aka fail to connect then abort the loop
                    System.out.println("=== tidak jadi 9");
                    meDone = true;
                }
                if (socketPaymentRecord.s.isConnected()){
                    // getByte returns "" when nothing is buffered, so an idle pass does no
                    // blocking read.
                    newText = socketPaymentRecord.getByte();
                    System.out.println("=== newText accept wallet: " + newText );
                    if (newText.length()>0){
                        if (newText.contains("(")){
                            System.out.println("=== new text contains round bracket: " + newText);
                        }
                        System.out.println("=== newtext: " + newText );

                        // A ']' in the received text marks a new reference: this activity is
                        // replaced by a fresh one that loads that text as refNo.
                        if (newText.contains("]")){

                            System.out.println("=== contain bracket squre " + newText );
                            finish();
                            Intent intent = new Intent(readReceipt.this,readReceipt.class);
                            intent.putExtra("refNo",newText);
                            System.out.println("=== ref no (payment record socket): "+ newText );
                            startActivity(intent);
                            overridePendingTransition(0,0);

                        }

                    }

                }
                // Reposted every pass, even after finish(); onDestroy removes the pending
                // callback.
                handler.postDelayed(publicTask,1000);
            }
        };
        handler.postDelayed(publicTask,1000);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the polling loop before the socket it uses is closed.
        handler.removeCallbacks(publicTask);
        socketPaymentRecord.close();
    }

    /**
     * Opens secondHome without finishing, so this receipt stays in the back stack, unlike goBack.
     */
    public void goHome(View v){
        Intent intent = new Intent(readReceipt.this,secondHome.class);
        startActivity(intent);
        overridePendingTransition(0,0);
    }

    public void goBack(View v){
        finish();
        Intent intent = new Intent(readReceipt.this,secondHome.class);
        startActivity(intent);
        overridePendingTransition(0,0);
    }

    /**
     * Only finishes, which returns to whatever activity started this one.
     */
    public void homePageBottom(View v){
        finish();
        overridePendingTransition(0,0);
    }


    public void readRefDetails() throws IOException {
        // refNo is appended as is; for example, ref 123 gives hostUrl + "readreceipt.php?ref=123".
        String mainStr = myGlobalVariable.hostUrl+"readreceipt.php?ref="+refNo;
        OkHttpClient client = new OkHttpClient();
        System.out.println("=== readreceipt url = "+mainStr);
        Request request = new Request.Builder()
                .url(mainStr)
                .build();
        // enqueue runs the call on OkHttp's threads, so both callbacks hand view work back to the
        // main thread.
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(final Call call, IOException e) {
                System.out.println("call error = "+e.getMessage());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pdialog.dismiss();
                        Toast.makeText(readReceipt.this, R.string.error_internet, Toast.LENGTH_LONG).show();
                    }
                });
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Parsing happens on the OkHttp thread; only the view updates are posted to the
                // main-thread handler.
                String responseTExt = responseText(response);
                waitingFinisher(responseTExt);
                publictask = new Runnable() {
                    @Override
                    public void run() {
                        pdialog.dismiss();
                        tvHpayto.setText(myPayTo);
                        tvHDate.setText(myDate);
                        tvHTime.setText(myTime);
                        tvHamount.setText(myAmount);
                        tvHref.setVisibility(View.VISIBLE);
                        tvHref.setText(myRef);
                        tvHPhone.setText(myPhone);
                        tvDollarSign.setVisibility(View.VISIBLE);
                    }
                };
                // myHandler was created in onCreate, so it belongs to the main thread; the views
                // are filled one second after the reply arrives.
                myHandler.postDelayed(publictask,1000);
            }
        });

    }

    public void waitingFinisher(String responseText){
        refDetails = responseText;
        setInput(refDetails);
    }

    /**
     * Joins the body's lines without newlines; for example, "payto<eq>A" and "<and>amount<eq>5"
     * become one string.
     */
    public String responseText(Response response) throws IOException {
        StringBuilder builder = new StringBuilder();
        okTpDone = true;
        System.out.println("Response Report = "+response.toString());
        Reader reader = response.body().charStream();
        BufferedReader bufferedReader = new BufferedReader(reader);
        System.out.println("debug007 onResponse");
        for (String line = bufferedReader.readLine(); line != null; line = bufferedReader.readLine()) {
            builder.append(line);
        }

        String returnstr = builder.toString();
        System.out.println("responseText = "+returnstr);
        return returnstr;
    }

    public void setInput(String returnstr){// read data from receipt
        System.out.println("statement return str =" + returnstr);
        // Pairs have the form key<eq>value and are joined by <and>; for example,
        // "payto<eq>Shop<and>amount<eq>5.00" sets myPayTo to Shop and myAmount to 5.00.
        String[] splitReturn = returnstr.split("<and>");
        for (String mysplit : splitReturn) {
            // Limit -1 keeps an empty value, so "phone<eq>" sets myPhone to ""; unknown keys are
            // ignored, and a repeated key keeps its last value.
            String[] secondSplit = mysplit.split("<eq>",-1);
            if (secondSplit[0].equals("payto")) {
                myPayTo = secondSplit[1];
                System.out.println("=== payto: " + myPayTo );

            } else if (secondSplit[0].equals("amount")) {
                myAmount = secondSplit[1];
                System.out.println("=== amount " + myAmount );

            } else if (secondSplit[0].equals("phone")) {
                myPhone = secondSplit[1];
                System.out.println("=== phone: " + myPhone );

            } else if (secondSplit[0].equals("date")) {
                myDate  = secondSplit[1];
                System.out.println("=== date: " + myDate );

            } else if (secondSplit[0].equals("time")){
                myTime = secondSplit[1];
                System.out.println("=== time: " + myTime );

            } else if (secondSplit[0].equals("type")){
                myType = secondSplit[1];
                System.out.println("=== type: " + myType );

            } else if (secondSplit[0].equals("ref")){
                myRef = secondSplit[1];
                System.out.println("=== ref: " + myRef );

            }

        }
    }

    /**
     * meDone makes the polling loop close the socket if it runs again before onDestroy;
     * paymentRecord is started before this screen finishes.
     */
    public void toClose(View v){
        meDone = true;
        System.out.println("=== aku kna takan");

        Intent intent = new Intent(readReceipt.this, paymentRecord.class);
        startActivity(intent);
        overridePendingTransition(0,0);

        finish();
    }

    public String sendStr(){
        // The parts are joined with no separator; for example, phone 7123456 and auth X give
        // "phone=7123456auth=X".
        String requestStr = "phone="+ myProfile.myPhone + "auth=" + auth;
        return requestStr;
    }



    public void toRefund(View view) {

    }

    /**
     * SHA-256 of the UTF-8 password always gives 32 bytes, so the result is a 256-bit AES key
     * whatever the password length.
     */
    private SecretKeySpec generateKey(String password) throws Exception{
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        byte[] bytes = password.getBytes("UTF-8");
        digest.update(bytes, 0, bytes.length);
        byte[] key = digest.digest();
        SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");
        return secretKeySpec;
    }

    private String decrypt(String data, String password) throws Exception{
        SecretKeySpec key = generateKey(password);
        // The bare "AES" name leaves mode and padding to the provider's defaults, so the stored
        // data must have been encrypted the same way.
        Cipher c = Cipher.getInstance(AES);
        c.init(Cipher.DECRYPT_MODE, key);
        byte[] decodedValue = Base64.decode(data, Base64.DEFAULT);
        byte[] decryptedVal = c.doFinal(decodedValue);
        // The decrypted bytes are decoded with the platform default charset.
        String decryptedValue = new String(decryptedVal);
        return decryptedValue;
    }
}
