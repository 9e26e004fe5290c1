/*
 * Shows a receipt for one transaction passed in through the launching Intent's extras. It fills
 * the text views, labels the payment type from the sign in the amount, and draws the reference as
 * a CODE_128 barcode. onCreate also reads an encrypted value from the androidFile at path "suv"
 * and decrypts it with an AES key hashed from a password string. It then passes the result, with a
 * new nine-digit ticket number, to hashClass.hmacSha1 and stores the output in auth. Meanwhile an
 * asynchronous OkHttp GET asks for the terminal's last transaction, using the merchant and
 * terminal numbers from FileSystem. The response body is read on the OkHttp thread and handed to
 * readTotalBalanceFinisher, which posts to the UI thread.
 */
package bn.com.pocket.pocketmerchant;

import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import bn.com.pocket.pocketmerchant.generalclass.custompopup;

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
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class instantReceipt extends AppCompatActivity {

    /**
     * amount is expected to begin with a sign character, because the first character is checked
     * for "-" and then cut off before display.
     */
    String type, ref, date, time, phone, remark, tMid, tNumber, amount, myServerReturn;
    TextView tvRstatus, tvRdate, tvRtime, tvRpaymentType, tvRpaymentMethod, tvRphone, tvRamount, tvRref;
    /**
     * Set to true as soon as a response body starts being read, by either response reader.
     */
    boolean okTpDone = false;
    TextView tvTotalBalance, tvRemarks;
    hashClass myHashClass;
    androidFile myAndroidFile;
    ImageView imbarcode;
    FileSystem myFileSystem;
    profileClass myProfile;
    String reftrace, switchcheck, totalBalance;
    Button btnrefund;
    custompopup mypopup;
    Toolbar toolbar;
    /**
     * mySecretEncrypt holds the Base64 ciphertext read from file, tiketNo the random ticket
     * number, and auth the HMAC result over them.
     */
    String mySecretEncrypt, tiketNo, auth;
    Random random;
    /**
     * Holds the decrypted text used as the HMAC key; it stays null if the file is missing or
     * decryption fails.
     */
    String sevenDigits;
    /**
     * Cipher.getInstance with only "AES" leaves the mode and padding to the security provider's
     * default.
     */
    String AES = "AES";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instant_receipt);


        // type and amount must be present in the extras, since both are dereferenced below without
        // a null check.
        Bundle extras = getIntent().getExtras();
        type = extras.getString("type");
        ref = extras.getString("ref");
        date = extras.getString("date");
        time = extras.getString("time");
        phone = extras.getString("phone");
        amount = extras.getString("amount");
        remark = extras.getString("remark");


        tvRstatus = (TextView) findViewById(R.id.tvRstatus);
        tvRdate = (TextView) findViewById(R.id.tvRdate);
        tvRtime = (TextView) findViewById(R.id.tvRtime);
        tvRpaymentType = (TextView) findViewById(R.id.tvRpaymentType);
        tvRpaymentMethod = (TextView) findViewById(R.id.tvRpaymentMethod);
        tvRphone = (TextView) findViewById(R.id.tvRphone);
        tvRamount = (TextView) findViewById(R.id.tvRamount);
        tvRref = (TextView) findViewById(R.id.tvRref);
        imbarcode = (ImageView) findViewById(R.id.imbarcode);
        tvRemarks = (TextView) findViewById(R.id.tvRemarks);

        System.out.println("=== refTV: " + ref);
        System.out.println("=== dateTV: " + date);

        // tMid and tNumber must be set before instantReceipt() runs, because that call builds its
        // request URL from them.
        myFileSystem = new FileSystem();
        tMid = myFileSystem.getMid();
        tNumber = myFileSystem.getTerminalNo();
        instantReceipt();

        // Any "-" in the amount marks a payment: "-12.50" shows "Payment", while "+12.50" shows
        // "Others".
        if (amount.contains("-")) {
            tvRpaymentType.setText("Payment");
        } else {
            tvRpaymentType.setText("Others");
        }

        try {
            myProfile = new profileClass();
        } catch (IOException e) {
            e.printStackTrace();
        }

        reftrace = getIntent().getStringExtra("ref");


        // Capitalises only the first letter, so "card" becomes "Card"; type must be non-empty or
        // substring throws.
        String output = type.substring(0, 1).toUpperCase() + type.substring(1);

        tvRref.setVisibility(View.VISIBLE);
        tvRstatus.setVisibility(View.VISIBLE);

        tvRemarks.setVisibility(View.VISIBLE);

        if (type.equals("voucher")){
            tvRpaymentMethod.setText("Coupon");
        }else {
            tvRpaymentMethod.setText(output);
        }

        tvRpaymentMethod.setText(output);


        tvRref.setText(ref);
        tvRdate.setText(getIntent().getStringExtra("date") + ",");
        tvRtime.setText(getIntent().getStringExtra("time"));
        // Drops the leading sign character, so "-12.50" is shown as "12.50".
        tvRamount.setText(amount.substring(1,amount.length()));
        tvRemarks.setText(remark);


        myHashClass = new hashClass();
        myAndroidFile = new androidFile();
        myAndroidFile.setPath("suv");

        // If the file is absent, mySecretEncrypt stays null, decrypt throws inside the try below,
        // and sevenDigits remains null.
        if (myAndroidFile.exists()) {
            try {
                mySecretEncrypt = myAndroidFile.read();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        try {
            sevenDigits = decrypt(mySecretEncrypt, "ENCRYPTION_PASSWORD_PLACEHOLDER");
        } catch ( Exception e) {
            e.printStackTrace();
        }

        random = new SecureRandom();
        // nextInt(1000000000) gives 0 to 999,999,999, and %09d zero-pads it to nine digits, so 42
        // becomes "000000042".
        tiketNo = String.format("%09d", random.nextInt(1000000000));

        System.out.println("=== tiketNo: " + tiketNo);

        try {
            // Whatever hashClass.hmacSha1 returns for sevenDigits and tiketNo is kept in auth; any
            // of the three checked exceptions leaves auth null.
            auth = hashClass.hmacSha1(sevenDigits, tiketNo);
        }catch ( UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }

        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();

        try {
            // The 900 by 150 size is the requested matrix size for the barcode; on WriterException
            // the image view is left empty.
            BitMatrix bitMatrix = multiFormatWriter.encode(ref, BarcodeFormat.CODE_128, 900, 150);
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
        // The back arrow is tinted with textColor using SRC_ATOP, and this must run after
        // setSupportActionBar so getSupportActionBar returns the toolbar's bar.
        final Drawable upArrow = getResources().getDrawable(R.drawable.ic_arrow_backp);
        upArrow.setColorFilter(getResources().getColor(R.color.textColor), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

    }
    /**
     * Hashes the UTF-8 bytes of the password with SHA-256, and the 32-byte digest becomes an
     * AES-256 key, so the same password always yields the same key.
     */
    private SecretKeySpec generateKey(String password) throws Exception{
        final  MessageDigest digest = MessageDigest.getInstance("SHA-256");
        byte[] bytes = password.getBytes("UTF-8");
        digest.update(bytes, 0, bytes.length);
        byte[] key = digest.digest();
        SecretKeySpec secretKey = new SecretKeySpec(key,"AES");

        return secretKey;
    }

    /**
     * Base64-decodes with DEFAULT flags, decrypts with the derived key, and builds the string with
     * the platform default charset; any failure propagates to the caller.
     */
    private String decrypt(String encryptedData, String password) throws Exception{
        SecretKeySpec key = generateKey(password);
        Cipher cipher = Cipher.getInstance(AES);
        cipher.init(Cipher.DECRYPT_MODE, key);
        byte[] decodeValue = Base64.decode(encryptedData, Base64.DEFAULT);
        byte[] decValue = cipher.doFinal(decodeValue);
        String decrytedValue = new String(decValue);
        return decrytedValue;
    }

    /**
     * enqueue returns at once, and both callbacks run on an OkHttp worker thread, so views must
     * not be touched in them directly.
     */
    public void instantReceipt() {
        OkHttpClient client = new OkHttpClient();
        String myURL = "https://merchant.example/kedai/lasttrans.php?mid="+tMid+"&terminal="+tNumber;
        System.out.println("===instantReceipt: "+myURL);
        Request request = new Request.Builder()
                .url(myURL)
                .build();

        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure only prints "0"; the receipt stays filled from the Intent
                // extras.
                System.out.println("0");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String myResponseText = responsePaymentRecord(response);
                readTotalBalanceFinisher(myResponseText);
            }
        });

    }

    /**
     * Posts to the UI thread because it is called from the OkHttp callback thread.
     */
    public void readTotalBalanceFinisher(String Text){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {


            }
        });
    }

    /**
     * Joins the lines with no separator, so a body of "a\nb" comes back as "ab".
     */
    public String responseText(Response response) throws IOException {
        StringBuilder responseText = new StringBuilder();
        okTpDone = true;
        Reader responseReader = response.body().charStream();
        BufferedReader responseBuffer = new BufferedReader(responseReader);
        String line;
        line = responseBuffer.readLine();
        while (line != null) {
            responseText.append(line);
            line = responseBuffer.readLine();
        }

        System.out.println("responseText = " + responseText.toString());
        return responseText.toString();
    }

    /**
     * Reads the body the same way as responseText, joining lines with no separator, and also logs
     * the Response and a debug marker.
     */
    public String responsePaymentRecord(Response response) throws IOException{
        StringBuilder responseText = new StringBuilder();
        okTpDone = true;
        System.out.println("Response Report = " +response.toString());
        Reader responseReader = response.body().charStream();
        BufferedReader responseBuffer = new BufferedReader(responseReader);
        String line;
        System.out.println("debug007 onResponse");
        line = responseBuffer.readLine();
        while (line != null) {
            responseText.append(line);
            line = responseBuffer.readLine();
        }

        System.out.println("responseText = " + responseText.toString());

        return responseText.toString();

    }

    /**
     * Takes a View so it can serve as a layout click handler; it closes only this screen.
     */
    public void toClose(View view) {
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back navigation is disabled on this screen
    }
}
