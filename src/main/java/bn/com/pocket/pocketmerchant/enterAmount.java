package bn.com.pocket.pocketmerchant;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import bn.com.pocket.pocketmerchant.Biller.billerHistory;
import bn.com.pocket.pocketmerchant.generalclass.EditTextAlwaysLast;
import bn.com.pocket.pocketmerchant.generalclass.custompopup;
import bn.com.pocket.pocketmerchant.generalclass.dataClass;
import bn.com.pocket.pocketmerchant.generalclass.generalFunction;
import bn.com.pocket.pocketmerchant.paymentRecord.paymentRecordNav;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class enterAmount extends AppCompatActivity {
    /**
     * Command, phone, date and time from the starting intent; filled only when flag is "fromscan".
     */
    String mycommand;
    String myphone;
    String mydate;
    String mytime;

    /**
     * The amount and limits as floats, parsed just before each range check in btnCreateQr and
     * goBillerService.
     */
    Float myamountfloat,pMinFloat,pMaxFloat;

    /**
     * Dialog that shows the generated QR code and amount; it is given the custompopup_createqr
     * layout in onCreate.
     */
    Dialog qrDialog;

    String status;

    /**
     * The scanned phone without its first four characters, shown behind four asterisks.
     */
    String subsPhone;
    EditTextAlwaysLast etEnterAmount;
    EditText etRemark;
    String amount;
    LinearLayout rootView,lyphone,lyPhoneGreen,lyPhoneGreen1;
    String remark;
    Button btnCreateQr,goBillerService,btnRemote,ncancel;
    String flag;
    /**
     * Limits as strings from the global.php reply; they stay null until that reply is parsed, and
     * both amount buttons return early while they are null.
     */
    String pmin,pmax;
    TextView tvPhone, nextBiller,clickCancel,tvmsgerror,tvTittle;
    /**
     * tiketNo is drawn in checkSUV and sent, together with auth, in the scan payment URL.
     */
    String tNumber,tiketNo,tMerchantname,tMid,tBrand,getWalletLink,currentdate;

    ImageView imStatus,bookAdd;

    // for qrcontent
    String qr_contents;
    /**
     * Image view inside qrDialog, looked up in btnCreateQr before merchantQr draws the code into
     * it.
     */
    ImageView imQR;

    // for hashing
    String auth,ref;
    /**
     * Parses the global.php reply for pmin and pmax; it must exist before that reply arrives,
     * which is why onCreate creates it before paymentMaxMinWebCall.
     */
    dataClass myDataClass;
    String merchantName, terminalNo,mid;

    // class
    androidFile myAndroidFile;
    profileClass myProfile;
    hashClass myHashClass;
    /**
     * Source of the wallet link, merchant name, terminal number, mid and brand used in the URLs
     * and the QR payload.
     */
    FileSystem myFileSystem;
    ProgressDialog pdialog;

    // for suv & auth
    public String mySecret;
    /**
     * mySecretEncrypt is the content of the "suv" file, and sevenDigits is its decrypted form,
     * used as the HMAC key for auth.
     */
    String mySecretEncrypt,sevenDigits;
    /**
     * The last amount put into a QR code, static so other classes can read it through getAmount1
     * without holding this activity.
     */
    private static String amount1 = "";
    generalFunction myGeneralFunction;
    String moreDigits;
    /**
     * Set to a SecureRandom in checkSUV and used to draw the ticket number.
     */
    Random random;

    /**
     * Returns "" until a QR code has been created in this process.
     */
    public static String getAmount1() {
        return amount1;
    }

    /**
     * Request code that onActivityResult matches to recognise the contact picker's result.
     */
    static final int PICK_CONTACT_REQUEST = 1;



    /**
     * Attaches the contact picker to the popup's bookAdd image; mypopup must already exist, so
     * this works only after onCreate.
     */
    public void mylistener() {
        mypopup.bookAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_PICK on the phone content URI returns the URI of a single phone row,
                // which onActivityResult then queries.
                Intent addCont = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                startActivityForResult(addCont, PICK_CONTACT_REQUEST);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // check that it is the contact picker with an OK result
        if (requestCode == PICK_CONTACT_REQUEST) {
            if (resultCode == RESULT_OK) {

                //  get the picked contact and put its number in the transfer field
                Uri contactData = data.getData();
                // A null projection returns every column of the picked row; the name and number
                // columns are read below.
                Cursor c = getContentResolver().query(contactData, null, null, null, null);
                if (c != null && c.moveToFirst()) {
                    // Despite its name, this variable holds the contact's display name and is only
                    // logged.
                    String number = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                    String contactNumber = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    System.out.println("=== select phone name from sim: " + number);
                    System.out.println("=== select phone number from sim: " + contactNumber);

                    // strip the country code and spaces from the selected number
                    if (contactNumber.contains("+673")) {
                        // Example: "+673 123 4567" becomes " 123 4567" once the code is removed,
                        // and then "1234567" once the spaces are removed.
                        String fremovebrunei = contactNumber.replace("+673","");
                        String zremovespace = fremovebrunei.replace(" ","");
                        mypopup.Ptransfer.setText(zremovespace);
                        System.out.println("=== phoneSubs: " + zremovespace);

                        TextWatcher watcher = new TextWatcher() {
                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                mypopup.Ptransfer.getText().length();
                            }

                            @Override
                            public void afterTextChanged(Editable editable) {

                            }

                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count,
                                                          int after) {
                            }

                        };
                        mypopup.Ptransfer.addTextChangedListener(watcher);

                    } else {
                        // Numbers without the +673 code are placed in the field unchanged, spaces
                        // included.
                        mypopup.Ptransfer.setText(contactNumber);
                    }
                    c.close();
                }
            }
        }
    }

    /**
     * Clears the transfer field and wires the picker onto the popup's bookAdd image; the picker
     * itself opens only when that image is clicked.
     */
    public void bookAdd(View view){

        mylistener();
        mypopup.Ptransfer.setText("");
    }

    /**
     * Holds the status, payment received, error, biller remote and confirm popups and their views;
     * it is built once in onCreate.
     */
    custompopup mypopup;

    String encryptqrstr;
    /**
     * Its UTF-8 bytes are used directly as the AES key in merchantQr, so the byte length must be
     * 16, 24 or 32.
     */
    String encryptSeed = "QR_ENCRYPTION_KEY_PLACEHOLDER_32";
    SecretKeySpec mySecretKeySpec;
    boolean adaKey = false;
    /**
     * Transformation name used by decrypt; with no mode or padding given, the provider applies its
     * defaults.
     */
    String AES = "AES";
    Dialog myDialog;
    /**
     * Set to true whenever the local responseText reads a reply.
     */
    boolean okTpDone  = false;
    /**
     * Both patterns are built in moveedittext around the locale's decimal separator.
     */
    Pattern regex;
    Pattern regexPaste;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //Inflate the menu;adds items to the menu bar
        getMenuInflater().inflate(R.menu.menu_toolbar2, menu);
        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the Up/home item is handled: it finishes this screen and opens homePage with no
        // transition animation.
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                Intent i = new Intent(this,homePage.class);
                startActivity(i);
                overridePendingTransition(0, 0);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_amount);

        // ui
        etEnterAmount = findViewById(R.id.etEnterAmount);
        etRemark = findViewById(R.id.etRemark);
        rootView = findViewById(R.id.rootView);
        tvPhone = findViewById(R.id.tvPhone);
        tvmsgerror = findViewById(R.id.tvmsgerror);
        btnCreateQr = findViewById(R.id.btnCreateQr);
        // goBillerService and btnRemote are bound to the same view, R.id.btnRemote.
        goBillerService =findViewById(R.id.btnRemote);
        lyphone = findViewById(R.id.lyphone);
        btnRemote = findViewById(R.id.btnRemote);
        nextBiller = findViewById(R.id.nBiller);
        bookAdd=findViewById(R.id.bookAdd);
        clickCancel = findViewById(R.id.ncancel);

        // layout
        lyPhoneGreen=findViewById(R.id.lyPhoneGreen);
        lyPhoneGreen1=findViewById(R.id.lyPhoneGreen1);

        // toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        toolbar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // The back arrow is tinted with textColor through SRC_ATOP, so the arrow keeps its shape
        // and takes the colour.
        Drawable upArrow = getResources().getDrawable(R.drawable.ic_arrow_backp);
        upArrow.setColorFilter(getResources().getColor(R.color.textColor), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

        // auto display keyboard when load
        etEnterAmount.requestFocus();
        // Forces the soft keyboard up so the amount can be typed as soon as the screen opens.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                InputMethodManager.HIDE_NOT_ALWAYS);
        imm.toggleSoftInputFromWindow(rootView.getWindowToken(),
                0,0);

        // cust popup
        qrDialog = new Dialog(enterAmount.this);

        // convert date & time for reference when proceed to QR
        Calendar c = Calendar.getInstance();
        // Date in yyyyMMdd form, the same format checkSUV signs.
        SimpleDateFormat df12 = new SimpleDateFormat("yyyyMMdd");
        currentdate = df12.format(c.getTime());
        System.out.println("=== mydate today: " + currentdate);

        // The popups are built now so that later handlers and callbacks can show them without
        // building them first.
        mypopup = new custompopup(enterAmount.this);
        mypopup.alertstatus();
        mypopup.paymentReceived();

        // ui
        try {
            // profileClass supplies myPhone for the scan payment URL; its constructor declares
            // IOException, which is logged here.
            myProfile = new profileClass();
        } catch (IOException e) {
            e.printStackTrace();
        }
        myHashClass = new hashClass();
        myAndroidFile = new androidFile();
        myFileSystem = new FileSystem();
        // Terminal details are read once here; btnCreateQr rereads name, terminal and mid into
        // separate fields.
        getWalletLink = myFileSystem.getWalletLink();
        tMerchantname = myFileSystem.getname();
        tNumber = myFileSystem.getTerminalNo();
        tMid = myFileSystem.getMid();
        tBrand = myFileSystem.getBrand();


        // get data from qr scan card; a start without a flag is a start from home
        if (!getIntent().hasExtra("flag")) {
            // The extra is written into the activity's own intent, so later
            // getIntent().getExtras() calls in btnCreateQr and goBillerService also see
            // "fromhome".
            getIntent().putExtra("flag", "fromhome");
        }
        Bundle phone = getIntent().getExtras();
        // Flag values handled in this file are "fromscan", "fromhome" and "frompayment".
        flag = phone.getString("flag");

        if (flag != null){
            if (flag.equals("fromscan")) {

                mycommand = phone.getString("command");
                myphone = phone.getString("phone");
                mydate =phone.getString("date");
                mytime=phone.getString("time");

                lyphone.setVisibility(View.VISIBLE);

                System.out.println("=== myphone (enteramount): " + myphone);
                // substring(4) drops the first four characters; for example "+6731234567" gives
                // "1234567", shown as "****1234567". A string shorter than four characters throws.
                subsPhone = myphone.substring(4);
                tvPhone.setText("****"+subsPhone);
            }
        }

        // For "frompayment" the dialog is dismissed even though nothing has shown it yet in this
        // call.
        if (flag != null && flag.equals("frompayment")) {
            qrDialog.dismiss();
        } else {
            System.out.println("=== hello");
        }

        // cust alert popup
        qrDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        qrDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // A touch outside does not close the QR dialog, but the back key does, because it stays
        // cancelable.
        qrDialog.setCanceledOnTouchOutside(false);
        qrDialog.setContentView(R.layout.custompopup_createqr);
        qrDialog.setCancelable(true);

        //generate auth
        checkSUV();

        // regext
        moveedittext();

        myGeneralFunction = new generalFunction();
        myDataClass =  new dataClass();

        // Runs last and asynchronously; until the reply sets pmin and pmax, the amount buttons
        // return without doing anything.
        paymentMaxMinWebCall();
    }

    // generate ticket number and auth
    public void checkSUV() {

        Calendar c = Calendar.getInstance();
        SimpleDateFormat df12 = new SimpleDateFormat("yyyyMMdd");
        // The date forms the first part of the signed message.
        String mydate_here = df12.format(c.getTime());
        System.out.println("=== mydate today: " + mydate_here);

        myHashClass = new hashClass();

        myAndroidFile = new androidFile();
        myAndroidFile.setPath("suv");
        if (myAndroidFile.exists()) {
            System.out.println("=== file : " + myAndroidFile.toString());

            try {
                mySecretEncrypt = myAndroidFile.read();
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                // A read or decrypt failure is logged and the flow continues with whatever
                // sevenDigits already held.
                sevenDigits = decrypt(mySecretEncrypt,"ENCRYPTION_PASSWORD_PLACEHOLDER");
            } catch (Exception e) {
                System.out.println("=== decrypt fail: " + e);
                e.printStackTrace();
            }

            // random number
            //Random number between 0 ~ 999999999, zero-padded to 9 digits
            random = new SecureRandom();
            // nextInt(1000000000) gives 0 to 999999999, and %09d left-pads with zeros; for example
            // 4567 becomes "000004567".
            tiketNo = String.format("%09d", random.nextInt(1000000000));

            System.out.println("=== tiketNo: " + tiketNo);

            // auth
            String dTicket = mydate_here + tiketNo;
            System.out.println("=== dTicket: " + dTicket);

            try {
                // Each of the three exceptions is only logged, so auth keeps its previous value
                // when signing fails.
                auth = hashClass.hmacSha1(dTicket,sevenDigits);
                System.out.println("=== myAuth: " + auth);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (InvalidKeyException e) {
                e.printStackTrace();
            }
        }
    }

    // decryption with a SHA-256 derived key
    private String decrypt(String outputString,String key) throws Exception {
        // The key is the SHA-256 of the password, through generateKey; the input is Base64 text,
        // and the plaintext bytes are turned into a String with the platform's default charset.
        SecretKeySpec secretKey = generateKey(key);
        Cipher cipher = Cipher.getInstance(AES);
        cipher.init(Cipher.DECRYPT_MODE, secretKey);
        byte[] decryptedBytes = cipher.doFinal(Base64.decode(outputString, Base64.DEFAULT));
        return new String(decryptedBytes);
    }

    /**
     * A SHA-256 digest is always 32 bytes, so this yields an AES-256 key whatever the length of
     * the password.
     */
    private SecretKeySpec generateKey(String key) throws Exception {
        final MessageDigest digest = MessageDigest.getInstance("SHA-256");
        byte[] bytes = key.getBytes("UTF-8");
        digest.update(bytes, 0, bytes.length);
        byte[] key1 = digest.digest();
        SecretKeySpec secretKeySpec = new SecretKeySpec(key1, "AES");
        return secretKeySpec;
    }

    /**
     * Rereads the flag from the intent on every click: "fromscan" sends the scan payment request,
     * "fromhome" checks the amount and shows the QR code, and any other value does nothing.
     */
    public void btnCreateQr(View view) {

        Bundle enteramount_create_qr = getIntent().getExtras();
        flag = enteramount_create_qr.getString("flag");

        if (flag != null){
            if (flag.equals("fromscan")) {
                scanqrWebcall();
            }
        }

        if (flag != null){
            if (flag.equals("fromhome")) {

                amount = etEnterAmount.getText().toString();
                // Until the limits have arrived, a press is silently ignored.
                if (pmin == null || pmax == null) {
                    return; // the limits are not read yet
                }
                // The watcher keeps the text as digits with two decimals; for example "12.50"
                // parses to 12.5.
                myamountfloat = Float.parseFloat(etEnterAmount.getText().toString());
                pMinFloat = Float.parseFloat(pmin);
                pMaxFloat = Float.parseFloat(pmax);


                // Both bounds are inclusive: with pmin "1" and pmax "1000", 0.50 is rejected while
                // 1.00 and 1000.00 pass. A rejection disables both buttons until the next text
                // change re-enables them in the watcher's else branch.
                if (myamountfloat <pMinFloat || myamountfloat>pMaxFloat) {
                    btnCreateQr.setBackgroundResource(R.drawable.generateqrgrey);
                    goBillerService.setBackgroundResource(R.drawable.remotegrey);
                    tvmsgerror.setText("(Amount BND "+ pMinFloat + " and " + pMaxFloat+")");
                    tvmsgerror.setVisibility(View.VISIBLE);
                    tvmsgerror.setTextColor(Color.parseColor("#808080"));
                    btnCreateQr.setEnabled(false);
                    goBillerService.setEnabled(false);
                }else {
                    // The dialog's views are looked up on every click; imQR must be set before
                    // merchantQr runs.
                    TextView merchantAmount = qrDialog.findViewById(R.id.tvAmount);
                    imQR = qrDialog.findViewById(R.id.imQR);
                    merchantAmount.setText(amount);
                    // Published for getAmount1.
                    amount1 = amount;

                    // convert date & time for reference when proceed to QR
                    Calendar c = Calendar.getInstance();
                    SimpleDateFormat df12 = new SimpleDateFormat("yyyyMMdd");
                    currentdate = df12.format(c.getTime());

                    // time now - dialog
                    SimpleDateFormat df13 = new SimpleDateFormat("hhmmss");
                    Date currentLocalTime = new Date();
                    String time = df13.format(currentLocalTime);


                    myFileSystem = new FileSystem();
                    merchantName = myFileSystem.getname();
                    terminalNo = myFileSystem.getTerminalNo();
                    mid = myFileSystem.getMid();

                    System.out.println("=== switch url (enteramount): "+ getWalletLink);
                    hideSoftKeyboard(enterAmount.this);
                    // merchantQr relies on amount and imQR, both set above, so it has to run after
                    // them.
                    merchantQr();
                    //Keep screen on
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                    //Set screen brightness
                    WindowManager.LayoutParams layoutpars = getWindow().getAttributes();
                    // screenBrightness ranges from 0 to 1, so 0.2f sets this window to 20%
                    // brightness while the QR code is shown.
                    layoutpars.screenBrightness = 0.2f;
                    getWindow().setAttributes(layoutpars);
                    qrDialog.show();
                }
            }
        }



    }

    /**
     * Fetches global.php and passes the reply to paymentMaxMinFinisher on an OkHttp thread; on
     * failure it shows the network error popup.
     */
    public void paymentMaxMinWebCall(){

        OkHttpClient client = new OkHttpClient();

        String url1 = "https://payments.example/wallet/global.php";

        System.out.println("=== global.php (enterpayamount): "+ url1);

        Request verify = new Request.Builder()
                .url(url1)
                .build();

        client.newCall(verify).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // myerroralert posts its work to the UI thread, so it can be called from this
                // background callback.
                myerroralert(R.string.errortittle_prob,R.string.error_internet,R.drawable.errorplaceholderinternet);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // This uses generalFunction's responseText, not this class's own;
                // myGeneralFunction is set in onCreate before the call is made.
                String serverreturn = myGeneralFunction.responseText(response);
                paymentMaxMinFinisher(serverreturn);

            }
        });
    }

    public void paymentMaxMinFinisher(String serverreturn){
        System.out.println("=== serverreturn global.php: " + serverreturn);

        // set input
        setInputLimit(serverreturn);
    }

    /**
     * Runs on the OkHttp thread and writes the pmin and pmax that the click handlers read on the
     * UI thread.
     */
    public void setInputLimit(String serverReturn) {

        myDataClass.setInput(serverReturn);

        pmin = myDataClass.findKey("pmin");
        pmax = myDataClass.findKey("pmax");

        System.out.println("=== pmin: " + pmin);
        System.out.println("=== pmax: " + pmax);

    }

    /**
     * Requires a focused view, because it takes the window token from getCurrentFocus().
     */
    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
    }

    /**
     * Disables both buttons for ten seconds and sends the payer phone, brand, mid, terminal,
     * amount, merchant phone, ticket and auth as one GET request; only a reply containing "<ok>"
     * leads anywhere.
     */
    public void scanqrWebcall(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // disable for 10s
                new CountDownTimer(10000, 1000) {

                    public void onTick(long millisUntilFinished) {
                        btnCreateQr.setEnabled(false);
                        goBillerService.setEnabled(false);

                    }

                    public void onFinish() {
                        btnCreateQr.setEnabled(true);
                        goBillerService.setEnabled(true);

                    }
                }.start();
            }
        });

        amount = etEnterAmount.getText().toString();
        String url1 = "https://payments.example/kedai/merchantscanpay.php?payphone=";
        // The amount is sent exactly as formatted in the field, for example "12.50".
        String url2=url1+ myphone +"&merchant="+tBrand+"&mid="+tMid+"&terminal="+tNumber+"&amount="+amount+"&phone="+myProfile.myPhone +"&ticket="+tiketNo+"&auth="+auth;

        // switch to callback
        OkHttpClient myclient = new OkHttpClient();
        System.out.println("=== scanqrUrl (homePageNav) = " + url2);

        Request getpayment = new Request.Builder()
                .url(url2)
                .build();

        myclient.newCall(getpayment).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        myerroralert(R.string.errortittle_prob,R.string.error_internet,R.drawable.errorplaceholderinternet);
                    }
                });

            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String serverReturn = responseText(response);
                scanqrFinisher(serverReturn);
            }
        });
    }

    /**
     * Reads the whole body line by line and joins the lines with no separator, so "a\nb" becomes
     * "ab"; it also marks okTpDone.
     */
    public String responseText(Response response)throws IOException{

        StringBuilder sb = new StringBuilder();
        okTpDone = true;
        Reader responseCharStream = response.body().charStream();

        BufferedReader bufReader = new BufferedReader(responseCharStream);
        String line = bufReader.readLine();

        while (line != null) {

            sb.append(line);
            line = bufReader.readLine();
        }
        String pagereturn = sb.toString();
        System.out.println("responseText = " + pagereturn);
        return pagereturn;
    }

    /**
     * Only a reply containing lowercase "<ok>" is acted on; any other reply is only logged.
     */
    public void scanqrFinisher(String serverReturn){

        System.out.println("=== server return at scanqrFinisher: "+ serverReturn);

        if(serverReturn.contains("<ok>")){
             runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showdialog("Transaction Successful",R.drawable.okhand);

                    // Created inside the runOnUiThread runnable, so it posts to the main looper.
                    Handler handler = new Handler();
                    // After 2000 ms it shows the payment received popup, closes the success dialog
                    // opened by showdialog, and replaces this screen with paymentRecordNav.
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            mypopup.paymentReceived();
                            mypopup.mypaymentReceived.show();
                            myDialog.dismiss();
                           finish();
                            Intent i = new Intent(enterAmount.this, paymentRecordNav.class);
                            startActivity(i);
                            overridePendingTransition(0,0);

                        }
                    }, 2000);
                }
            });

        }
    }

    /**
     * Builds a "<and>key<eq>value" payload, encrypts it with the key made from encryptSeed, and
     * draws the Base64 ciphertext as a QR code into imQR; the method returns null.
     */
    public SecretKeySpec merchantQr() {

        // With an empty amount, qr_contents keeps whatever it already held.
        if (!amount.isEmpty()) {
            // Example: brand B, terminal T, mid M and amount 12.50 give
            // "<and>command<eq>payfix<and>brand<eq>B<and>terminal<eq>T<and>mid<eq>M<and>amount<eq>12.50<and>".
            qr_contents = "<and>command<eq>payfix<and>brand<eq>"+tBrand+"<and>terminal<eq>"+tNumber+"<and>mid<eq>"+tMid+"<and>amount<eq>" + etEnterAmount.getText().toString() + "<and>";
            System.out.println("=== qrcontent " + qr_contents);
        }

        try {
            // Unlike generateKey, the seed's bytes are used as the key with no hashing.
            mySecretKeySpec = new SecretKeySpec(encryptSeed.getBytes("UTF-8"), "AES");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        try {
            mySecret = encrypt(qr_contents);
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.out.println("=== ini " + mySecret);

        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
        try {
            // The Base64 text is encoded into a square QR code 1400 pixels on a side.
            BitMatrix bitMatrix = multiFormatWriter.encode(mySecret, BarcodeFormat.QR_CODE, 1400, 1400);
            BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
            Bitmap bitmap = barcodeEncoder.createBitmap(bitMatrix);
            imQR.setImageBitmap(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }

    // encryption key
    public String encrypt(String string) throws Exception {
        // Needs mySecretKeySpec to be set, which merchantQr does first. PKCS5 padding rounds the
        // output up to a multiple of 16 bytes: a 100-byte payload gives 112 bytes, which is 152
        // Base64 characters.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, mySecretKeySpec, new IvParameterSpec(new byte[16]));
        byte[] encryptionBytes = cipher.doFinal(string.getBytes("UTF-8"));
        // NO_WRAP keeps the Base64 on one line, with no newline inside the QR content.
        String base64 = Base64.encodeToString(encryptionBytes, Base64.NO_WRAP);

        return base64;
    }

    private SecretKeySpec generateKey2(String key2) throws Exception {
        final MessageDigest digest = MessageDigest.getInstance("SHA-256");
        byte[] bytes = key2.getBytes("UTF-8");
        SecretKeySpec secretKeySpec = new SecretKeySpec(bytes, "AES");
        return secretKeySpec;
    }

    /**
     * Builds a new non-cancelable dialog on each call and stores it in myDialog, so the delayed
     * task in scanqrFinisher can dismiss it.
     */
    public void showdialog(String s, int icon){
        myDialog = new Dialog(enterAmount.this);
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.setCancelable(false);
        myDialog.setContentView(R.layout.activity_custompopup_payment_received);

        tvTittle = (TextView) myDialog.findViewById(R.id.tvTittle);
        imStatus = (ImageView) myDialog.findViewById(R.id.imStatus);

        tvTittle.setText(s);
        imStatus.setImageResource(icon);
        myDialog.show();
    }

    /**
     * Takes string and drawable resource IDs; its body runs through runOnUiThread, so OkHttp
     * callbacks can call it directly.
     */
    public void myerroralert(int tittle, int message, int icon) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mypopup.alerterrorplaceholder();
                mypopup.myalerterrorplaceholder.show();
                mypopup.tveptittle.setText(tittle);
                mypopup.tvepmessage.setText(message);
                mypopup.imepimage.setImageResource(icon);
            }
        });
    }

    /**
     * Makes the field behave like a cash register: digits shift in from the right and exactly two
     * decimals are always shown.
     */
    public void moveedittext() {

        // regex for input
        DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(getResources().getConfiguration().locale);
        final char decimalSeparator = otherSymbols.getDecimalSeparator();

        // regex accepts 1 to 7 digits, the separator and 2 digits, such as "1234.56" but not
        // "12345678.00". regexPaste matches text with leading zeros, such as "0012.34", which must
        // also be reformatted.
        regex = Pattern.compile("^(\\d{1,7}[" + decimalSeparator + "]\\d{2}){1}$");
        regexPaste = Pattern.compile("^([0]+\\d{1,6}[" + decimalSeparator + "]\\d{2})$");
        // An empty field starts as "0.00", using the locale's separator.
        if (etEnterAmount.getText().toString().equals("")) {
            etEnterAmount.setText("0" + decimalSeparator + "00");
        }

        // Raw input type only, so the keyboard shows a numeric pad while the field still accepts
        // text set by code.
        etEnterAmount.setRawInputType(Configuration.KEYBOARD_12KEY);
        etEnterAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                // Compares against a literal "0.00" to disable both buttons; any other text
                // re-enables them, which also lifts a disabling made by the range check.
                if (cs.toString().equals("0.00")){
                    tvmsgerror.setVisibility(View.VISIBLE);
                    btnCreateQr.setBackgroundResource(R.drawable.generateqrgrey);
                    goBillerService.setBackgroundResource(R.drawable.remotegrey);
                    flag.equals("cancelRemote");
                    btnCreateQr.setEnabled(false);
                    goBillerService.setEnabled(false);
                }else {
                    btnCreateQr.setBackgroundResource(R.drawable.generateqrbtn);
                    goBillerService.setBackgroundResource(R.drawable.remotebtn);
                    btnCreateQr.setEnabled(true);
                    goBillerService.setEnabled(true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable str) {
                // String.matches takes the pattern text from regex.toString(); reformatting
                // happens when the text is not in canonical form or has leading zeros.
                if(!str.toString().matches(regex.toString()) || str.toString().matches(regexPaste.toString())){
                    // Trace: typing 5 after "0.00" gives "0.005", then the digits "0005", then
                    // "005" after stripping zeros down to three, then "0.05". Next, "0.055" gives
                    // "0.55", and "0.555" gives "5.55". Deleting from "5.55" gives "5.5", then
                    // "055", then "0.55".
                    String userInput = str.toString().replaceAll("[^\\d]", "");
                    StringBuilder cashAmountBuilder = new StringBuilder(userInput);

                    while ((cashAmountBuilder.length() > 3) && (cashAmountBuilder.charAt(0) == '0')) {
                        cashAmountBuilder.deleteCharAt(0);
                    }
                    while (cashAmountBuilder.length() < 3) {
                        cashAmountBuilder.insert(0, '0');
                    }

                    cashAmountBuilder.insert(cashAmountBuilder.length() - 2, decimalSeparator);
                    // setText fires this watcher again; the second pass finds canonical text and
                    // changes nothing, which ends the recursion.
                    if (!cashAmountBuilder.toString().equals(str.toString())) {
                        etEnterAmount.setText(cashAmountBuilder.toString());
                    }

                }
                // The cursor stays at the end so that new digits always enter on the right.
                etEnterAmount.setSelection(etEnterAmount.getText().length());

            }

        });

    }

    public void BillerHistory(View view) {
        // File.separator makes the text "0/00"; the watcher strips non-digits and turns it into
        // "0.00".
        etEnterAmount.setText("0" + File.separator + "00");
        Intent payRecord = new Intent(enterAmount.this, billerHistory.class);
        payRecord.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        payRecord.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        overridePendingTransition(0,0);
        startActivity(payRecord);

    }

    // amount validation before the remote biller request
    public void goBillerService(View view) {
        // Uses the same inclusive range check as btnCreateQr; a valid amount opens the remote
        // biller popup, where the payer's phone and a remark are entered. This path applies only
        // to "fromhome".
        Bundle phone = getIntent().getExtras();
        flag = phone.getString("flag");

        if (flag != null){
            if (flag.equals("fromhome")) {

                amount = etEnterAmount.getText().toString();
                if (pmin == null || pmax == null) {
                    return; // the limits are not read yet
                }
                myamountfloat = Float.parseFloat(etEnterAmount.getText().toString());
                pMinFloat = Float.parseFloat(pmin);
                pMaxFloat = Float.parseFloat(pmax);

                if (myamountfloat <pMinFloat || myamountfloat>pMaxFloat) {
                    btnCreateQr.setBackgroundResource(R.drawable.generateqrgrey);
                    goBillerService.setBackgroundResource(R.drawable.remotegrey);
                    tvmsgerror.setText("(Amount BND "+ pMinFloat + " and " + pMaxFloat+")");
                    tvmsgerror.setVisibility(View.VISIBLE);
                    tvmsgerror.setTextColor(Color.parseColor("#808080"));
                    btnCreateQr.setEnabled(false);
                    goBillerService.setEnabled(false);
                }else {
                    mypopup.alertBillerRemote();
                    mypopup.myalertBillerRemote.show();
                }
            }
        }

    }

    /**
     * Shows a spinner and asks checkphone.php whether the phone typed in the popup belongs to a
     * user; the reply goes to billerFinisher.
     */
    public void nextBiller(View view) {

        pdialog = new ProgressDialog(this);
        pdialog.setTitle("Loading");
        pdialog.setMessage("Processing...");
        pdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pdialog.setCancelable(false);
        pdialog.show();

        // switch to callback
        OkHttpClient myclient = new OkHttpClient();

        // Uri.encode percent-encodes the phone, so "+" becomes "%2B" and a space becomes "%20".
        String fullurl2 = "https://payments.example/biller/checkphone.php?billphone="+Uri.encode(mypopup.Ptransfer.getText().toString());
        System.out.println("=== full url newbill  = " + fullurl2);

        Request phoneNumber = new Request.Builder()
                .url(fullurl2)
                .build();

        myclient.newCall(phoneNumber).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                pdialog.dismiss();
                myerroralert(R.string.errortittle_prob,R.string.error_internet,R.drawable.errorplaceholderinternet);
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String serverReturn = responseText(response);
                billerFinisher(serverReturn);
            }
        });
    }

    public void billerFinisher(String serverReturn){

        System.out.println("=== server return at scanqrFinisher: "+ serverReturn);

        if(serverReturn.contains("<OK>")){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    myalertconfirm();
                    mypopup.pTransfer.setText(mypopup.Ptransfer.getText().toString());
                    mypopup.aTransfer.setText(etEnterAmount.getText().toString());
                    mypopup.tvRemark.setText(mypopup.etRemark.getText().toString());

                    System.out.println("=== Amount confirmation"+etEnterAmount.getText().toString());
                    System.out.println("=== Remark confirmation"+mypopup.etRemark.getText().toString());
                }
            });
        }else if (serverReturn.contains("<none>")) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    pdialog.dismiss();

                    myerroralert(R.string.errortitle_opps,R.string.errortitle_notpocket,R.drawable.notpocketuser);

                }
            });

        } else {
            System.out.println("=== error here");
            pdialog.dismiss();
            myerroralert(R.string.errortittle_prob,R.string.error_internet,R.drawable.errorplaceholderinternet);
        }
    }

    // click ok and back to home
    public void clickOk(View view) {
        // Closes the error popup opened through myerroralert, then replaces this screen with
        // homePage.
        mypopup.myalerterrorplaceholder.dismiss();
        finish();
        Intent i = new Intent(this,homePage.class);
        startActivity(i);
        overridePendingTransition(0, 0);
    }

    // close qr button
    public void closeQr(View view) {
        qrDialog.dismiss();
    }

    public void closeQr1(View view) {
        qrDialog.dismiss();
    }

    /**
     * Builds and shows the confirm popup and ends the spinner started by nextBiller, all on the UI
     * thread.
     */
    public void myalertconfirm(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                mypopup.alertconfirm();
                mypopup.myalertconfirm.show();
                pdialog.dismiss();
            }
        });
    }

    /**
     * Shows a spinner and sends the bill request with phone, mid, terminal, amount and remark;
     * phone and remark are percent-encoded, while the amount goes as shown, such as "12.50". The
     * reply goes to ConfirmFinisher.
     */
    public void confirmBiller(View view) {

        pdialog = new ProgressDialog(this);
        pdialog.setTitle("Loading");
        pdialog.setMessage("Processing...");
        pdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pdialog.setCancelable(false);
        pdialog.show();

        // switch to callback
        OkHttpClient myclient = new OkHttpClient();

        String fullurl2 = "https://payments.example/biller/newbill.php?billphone="+Uri.encode(mypopup.Ptransfer.getText().toString())+"&mid="+myFileSystem.getMid()+"&terminal="+myFileSystem.getTerminalNo()+"&amount="+etEnterAmount.getText().toString()+"&remark="+Uri.encode(mypopup.etRemark.getText().toString());
        System.out.println("=== full url confirmbill  = " + fullurl2);

        Request phoneNumber = new Request.Builder()
                .url(fullurl2)
                .build();

        myclient.newCall(phoneNumber).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                pdialog.dismiss();
                myerroralert(R.string.errortittle_prob,R.string.error_internet,R.drawable.errorplaceholderinternet);
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String serverReturn = responseText(response);
                ConfirmFinisher(serverReturn);
            }
        });
    }

    /**
     * On "<OK>" it closes the remote and confirm popups and shows the status popup titled "Payment
     * Requested"; any other reply only ends the spinner.
     */
    public void ConfirmFinisher(String serverReturn) {
        System.out.println("=== server return at scanqrFinisher: "+ serverReturn);
        if(serverReturn.contains("<OK>")){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    pdialog.dismiss();
                    mypopup.myalertBillerRemote.dismiss();
                    mypopup.alertstatus();
                    mypopup.myalertstatus.show();
                    mypopup.myalertconfirm.dismiss();
                    mypopup.tvTittle.setText("Payment Requested");
                    mypopup.imStatus.setImageResource(R.drawable.okhand);

                    Handler handler = new Handler();
                    // Dismisses the spinner again after 3000 ms; it has already been dismissed
                    // above.
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            pdialog.dismiss();
                        }
                    }, 3000);


                }
            });
        } else {
            pdialog.dismiss();
            System.out.println("=== error here");
        }
    }

    /**
     * Closes the status and confirm popups and the spinner, then opens a fresh enterAmount with
     * flag "fromhome".
     */
    public void goOkay(View view) {
        mypopup.myalertstatus.dismiss();
        mypopup.myalertconfirm.dismiss();
        pdialog.dismiss();
        Intent enter_amount = new Intent(this,enterAmount.class);
        enter_amount.putExtra("flag", "fromhome");
        startActivity(enter_amount);
        overridePendingTransition(0, 0);
    }


    /**
     * Closes only the confirm popup, leaving the remote biller popup open for edits.
     */
    public void clickCancel1(View view) {
        mypopup.myalertconfirm.dismiss();
    }

    /**
     * Closes the remote popup, resets the amount to "0.00" through the watcher, and opens a fresh
     * enterAmount with flag "fromhome".
     */
    public void clickCancel(View view) {
        mypopup.myalertBillerRemote.dismiss();
        etEnterAmount.setText("0" + File.separator + "00");
        Intent enter_amount = new Intent(this,enterAmount.class);
        enter_amount.putExtra("flag", "fromhome");
        startActivity(enter_amount);
        overridePendingTransition(0, 0);
    }

    /**
     * Back is disabled; this screen is left through Up, clickOk, bgClick or the flows that open
     * another activity.
     */
    @Override
    public void onBackPressed() {
        // On Back button pressed do nothing in this activity.
    }

    /**
     * Finishes this activity without starting another one.
     */
    public void bgClick(View view) {
        finish();
    }

}
