/*
 * Shows the receipt for one transaction passed in through intent extras and offers to void it.
 * onCreate fills the text views, draws the reference as a CODE_128 barcode, decrypts the secret
 * saved in the "suv" file and signs a fresh random nine-digit ticket with it through
 * hashClass.hmacSha1. refundnow opens the refund popup. clickConfirm sends a voidpay request, and
 * checkswitchFinisher shows "Refund Done" only when the reply reports both connected and accepted.
 * The back key is ignored; the toolbar home button and goOkay both lead to the transactions list.
 */
package bn.com.pocket.pocketmerchant;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import bn.com.pocket.pocketmerchant.generalclass.custompopup;
import bn.com.pocket.pocketmerchant.transactions.transactionsAct;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeEncoder;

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
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class paymentReceipt extends AppCompatActivity {

    Toolbar toolbar;
    custompopup mypopup;
    androidFile myAndroidFile;
    Random random;

    TextView tvRstatus;
    TextView tvRdate;
    TextView tvRtime;
    TextView tvRpaymentType;
    TextView tvRpaymentMethod;
    TextView tvRphone;
    TextView tvRamount;
    TextView tvRref;
    TextView tvRemarks;

    String ref;
    String date;
    String time;
    String phone;
    String amount;
    String type;
    /**
     * sevenDigits is the decrypted secret. tiketNo and auth are created once per onCreate, so
     * every void attempt from one screen instance sends the same ticket and signature.
     */
    String remark,mySecretEncrypt,sevenDigits,tiketNo,auth,myServerReturn,reftrace,switchcheck;
    Button btnrefund;
    String AES = "AES";
    ImageView imbarcode;
    profileClass myProfile;
    FileSystem myFileSystem;
    hashClass myHashClass;

    /**
     * Set true whenever a response body starts being read.
     */
    boolean okTpDone = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_receipt_new);

        // Extras are required. type and amount are cut with substring below, so both must be
        // non-null with at least one character.
        Bundle extras = getIntent().getExtras();
        type = extras.getString("type");
        ref = extras.getString("ref");
        date = extras.getString("date");
        time = extras.getString("time");
        phone = extras.getString("phone");
        amount = extras.getString("amount");
        remark = extras.getString("remark");


        tvRstatus = findViewById(R.id.tvRstatus);
        tvRdate = findViewById(R.id.tvRdate);
        tvRtime = findViewById(R.id.tvRtime);
        tvRpaymentType = findViewById(R.id.tvRpaymentType);
        tvRpaymentMethod  = findViewById(R.id.tvRpaymentMethod);
        tvRphone = findViewById(R.id.tvRphone);
        tvRamount = findViewById(R.id.tvRamount);

        tvRref = findViewById(R.id.tvRref);
        imbarcode = findViewById(R.id.imbarcode);
        tvRemarks = findViewById(R.id.tvRemarks);

        System.out.println("=== refTV: " + ref);
        System.out.println("=== dateTV: " + date);

        System.out.println("=== remark transaction: "+ remark );

        // The sign of the amount picks the label: "-12.50" shows as Payment and "+12.50" as
        // Others.
        if(amount.contains("-")){

            tvRpaymentType.setText("Payment");
        }
        else{

            tvRpaymentType.setText("Others");
        }



        myFileSystem = new FileSystem();
        try {
            myProfile = new profileClass();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Holds the same ref extra and is used as traceref in the void request.
        reftrace = getIntent().getStringExtra("ref");

        // Upper-cases only the first letter, so "voucher" becomes "Voucher".
        String firstLetter = type.substring(0, 1);
        String translated = firstLetter.toUpperCase() + type.substring(1);

        tvRref.setVisibility(View.VISIBLE);
        tvRstatus.setVisibility(View.VISIBLE);
        tvRemarks.setVisibility(View.VISIBLE);

        if(type.equals("voucher")){
            tvRpaymentMethod.setText("Coupon");

        }else{
            tvRpaymentMethod.setText(translated);
        }
        tvRpaymentMethod.setText(translated);
        tvRref.setText(ref);
        tvRdate.setText(getIntent().getStringExtra("date") + ",");
        tvRtime.setText(getIntent().getStringExtra("time"));
        // Drops the first character, the sign, so "-12.50" shows as "12.50".
        tvRamount.setText(amount.substring(1, amount.length()));

        // A null or empty remark shows "-". Otherwise the first letter is upper-cased, so "refund"
        // shows as "Refund".
        if(remark == null || remark.isEmpty()){

            tvRemarks.setText("-");
        }
        else{
            tvRemarks.setText(remark);

            String remarkName = remark.substring(0,1).toUpperCase()+ remark.substring(1);
            tvRemarks.setText(remarkName);
        }

        myHashClass = new hashClass();
        myAndroidFile = new androidFile();
        // Reads the Base64 ciphertext that oneTimePage saved after activation. If the file is
        // missing, mySecretEncrypt stays null, decryption fails, the exception is only logged and
        // sevenDigits stays null.
        myAndroidFile.setPath("suv");
        if(myAndroidFile.exists()){
            try {
                mySecretEncrypt = myAndroidFile.read();
                System.out.println("=== mySecretEncrypt: " + mySecretEncrypt);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        try {
            sevenDigits = decrypt(mySecretEncrypt,"ENCRYPTION_PASSWORD_PLACEHOLDER");
            System.out.println("=== mySevenDigits decrypted");
        } catch (Exception e) {
            e.printStackTrace();
        }

        //need to generate tiketNo

        random = new SecureRandom();
        // nextInt(1000000000) gives 0 to 999999999, and %09d left-pads the result to nine digits,
        // so 42 becomes "000000042".
        tiketNo = String.format("%09d", random.nextInt(1000000000));

        System.out.println("=== tiketNo: " + tiketNo);

        //need to generate auth
        try {
            // Signs the ticket with the activation secret, which ties each void request to this
            // device's stored secret. Any of the three checked exceptions leaves auth null.
            auth = hashClass.hmacSha1(sevenDigits,tiketNo);
            System.out.println("=== myAuth: " + auth);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }

        mypopup = new custompopup(paymentReceipt.this);

        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
        try {
            // Renders ref as a 900 by 150 CODE_128 bitmap. If encoding fails, the exception is
            // only logged and the image view stays empty.
            BitMatrix bitMatrix = multiFormatWriter.encode(ref, BarcodeFormat.CODE_128, 900,150);
            BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
            Bitmap bitmap = barcodeEncoder.createBitmap(bitMatrix);
            imbarcode.setImageBitmap(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        toolbar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Tints the back arrow with textColor. getSupportActionBar() is non-null once
        // setSupportActionBar has run above.
        Drawable upArrow = getResources().getDrawable(R.drawable.ic_arrow_backp);
        upArrow.setColorFilter(getResources().getColor(R.color.textColor), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

    }
    /**
     * The empty override swallows the system back key, so the only ways out are the toolbar home
     * button, goOkay and toClose.
     */
    @Override
    public void onBackPressed() {
    }
    /**
     * Must match oneTimePage.generateKey exactly, or decrypt can no longer open the saved secret.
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
     * Reverses oneTimePage.encrypt: it Base64-decodes the text, AES-decrypts it with the same
     * default transformation, then builds a String with the platform charset.
     */
    private String decrypt(String strToDecrypt, String secret) throws Exception {
        SecretKeySpec key = generateKey(secret);
        Cipher cipher = Cipher.getInstance(AES);
        cipher.init(Cipher.DECRYPT_MODE, key);
        byte[] decryptedVal = Base64.decode(strToDecrypt, Base64.DEFAULT);
        byte[] valueByte = cipher.doFinal(decryptedVal);
        String decryptedValue = new String(valueByte);
        return decryptedValue;
    }

    public void myalertrefund() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mypopup.alertrefund();
                mypopup.myalertrefund.show();

            }
        });

    }

    /**
     * Called from checkswitchFinisher on the OkHttp thread, so the popup is built on the UI
     * thread.
     */
    public void myalertstatus(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mypopup.alertstatus();
                mypopup.myalertstatus.show();
                mypopup.tvTittle.setText("Refund Done");
                mypopup.imStatus.setImageResource(R.drawable.okhand);

            }
        });

    }

    /**
     * Button handler in the status popup. It closes the popup and this screen, then opens the
     * transactions list without animation.
     */
    public void goOkay(View view) {
        mypopup.myalertstatus.dismiss();
        finish();
        startActivity(new Intent(paymentReceipt.this, transactionsAct.class));
        overridePendingTransition(0, 0);
    }

    public void refundnow(View view) {
        myalertrefund();
    }


    /**
     * Reads the "switch" file into switchcheck, then sends the void request. A read failure is
     * only logged.
     */
    public void clickConfirm(View view) {

        myAndroidFile.setPath("switch");

        try {
            switchcheck = myAndroidFile.read();
        } catch (IOException e) {
            e.printStackTrace();
        }

        System.out.println("=== bagi something");

        OkHttpClient client = new OkHttpClient();
        // Query order is command=voidpay, traceref, mid, terminal, phone, ticket, auth. phone is
        // profileClass's Integer, so it is 0 when no phone file could be parsed.
        String checkSwitchUrls = myFileSystem.getWalletLink()+"x.php?command=voidpay&traceref="+reftrace+"&mid="+myFileSystem.getMid()+"&terminal="+myFileSystem.getTerminalNo()+"&phone="+myProfile.myPhone+"&ticket=" +
                ""+tiketNo+"&auth="+auth;
        System.out.println("=== bagi something1 : " + checkSwitchUrls);

        Request request = new Request.Builder()
                .url(checkSwitchUrls)
                .build();


        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println("=== 0");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                System.out.println("=== enter here " + response);
                // Runs on OkHttp's worker thread; checkswitchFinisher leaves all UI work to
                // myalertstatus.
                checkswitchFinisher(responseText(response));

            }
        });
    }

    /**
     * Matches one exact substring, so the connected and accepted pairs must sit next to each other
     * in that order, each after an <and>. For example,
     * "status<eq>x<and>connected<eq>1<and>accepted<eq>1" shows the popup. An accepted value of 0,
     * or any other reply, is only logged.
     */
    public void checkswitchFinisher(String returnValue) {

        myServerReturn = returnValue;
        System.out.println("=== server return payment " + myServerReturn);
        if (myServerReturn.contains("<and>connected<eq>1<and>accepted<eq>1")) {

            myalertstatus();


        }else if (myServerReturn.contains("<and>connected<eq>1<and>accepted<eq>0"))
        {
            System.out.println("=== not success");

        }else{
            System.out.println("=== nothing here");
        }

    }

    /**
     * Same line-joining reader as in oneTimePage, but it logs the whole joined body.
     */
    public String responseText(Response response) throws IOException {

        StringBuilder value = new StringBuilder();

        okTpDone = true;
        Reader r = response.body().charStream();
        BufferedReader br = new BufferedReader(r);
        String line;
        line = br.readLine();
        while (line != null) {
            //parsing each line until it's null or the end
            value.append(line);
            //appending it to StringBuilder

            line = br.readLine();
        }
        System.out.println("responseText = " + value.toString());

        return value.toString();

    }


    /**
     * Opens another paymentReceipt with the same extras, which creates a new ticket and auth in
     * its onCreate. This instance is not finished.
     */
    public void clickCancel(View view) {


        Intent int1 =new Intent(this, paymentReceipt.class).putExtras(getIntent());
        startActivity(int1);


    }

    public void toClose(View view) {
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_toolbar2, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            // The toolbar up button finishes this screen and opens the transactions list without
            // animation.
            case android.R.id.home:
                finish();
                startActivity(new Intent(paymentReceipt.this, transactionsAct.class));
                overridePendingTransition(0, 0);

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
