/*
 * Lets a merchant pick which terminal the app uses. It fetches the terminal list from the wallet
 * server, shows it in a spinner, saves the choice to local files and returns to the home page.
 * onCreate first runs checkSUV, which decrypts the stored suv secret and builds the ticket and
 * auth values that authenticationStr and authenticationStr1 append to every request, so it must
 * run before terminalListWebCall. The list response flows from the OkHttp callback through
 * terminalListFinisher onto the UI thread and into terminalList, which fills five parallel arrays
 * indexed by spinner position. A user selection, or a list with a single entry, is saved and
 * reported back through setTermWebCall.
 */
package bn.com.pocket.pocketmerchant;

import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Also acts as the spinner's item listener once the spinner is first touched, replacing the
 * listener set in onCreate.
 */
public class changeTerminal extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

    Random random;
    hashClass myHashClass;
    androidFile myAndroidFile;
    FileSystem myFileSystem;
    terminalNo my;
    terminalListSplitClass myterminalSplit;
    profileClass myProfile;

    String myServerReturn,savemName,saveTerminalNo,saveMID,saveBrand,saveMerchantName,getWalletLink,tiketNo,auth,flag;
    LinearLayout layoutSpinner,layoutTerminal,lyshowterminal,lyloading;
    Spinner terminalSpinner;
    TextView tvshowterminal;
    Button btnconfirm,btnconfirmyellow,btncontactus;
    /**
     * Parallel arrays rebuilt by terminalList with one slot per record, so index i in each array
     * describes the same terminal and matches spinner position i.
     */
    String[] midArray,brandArray,nameArray,terminalNameArray,terminalArray;
    /**
     * Terminal names in spinner order; onItemSelected reads the selected name back from here.
     */
    ArrayList<String> list;
    List<String> spinnerArray;
    ArrayAdapter<String> spinnerAdapter;

    String AES = "AES",sevenDigits,mySecretEncrypt;
    String getAllTerminal ;
    String defaultTerminal , defaultMID ,defaultTerminalName,defaultBrand;
    /**
     * Set to true by responseText whenever any response body is read.
     */
    boolean okTpDone = false;
    /**
     * Becomes true on the first touch of the spinner; the listener set in onCreate checks it but
     * takes no action either way.
     */
    Boolean controlTouched = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_terminal);
        layoutSpinner = (LinearLayout) findViewById(R.id.layoutSpinner);
        layoutTerminal = (LinearLayout) findViewById(R.id.layoutTerminal);
        lyshowterminal = (LinearLayout) findViewById(R.id.lyshowterminal);
        lyloading = (LinearLayout) findViewById(R.id.lyloading);
        tvshowterminal = (TextView) findViewById(R.id.tvshowterminal);
        btnconfirm = (Button) findViewById(R.id.btnconfirm);
        btnconfirmyellow = (Button) findViewById(R.id.btnconfirmylw);
        btncontactus = (Button) findViewById(R.id.btncontactus);
        terminalSpinner = (Spinner) findViewById(R.id.spinner);
        Toolbar templateToolbar = (Toolbar) findViewById(R.id.toolbar);
        templateToolbar.setTitle("");
        templateToolbar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        setSupportActionBar(templateToolbar);
        lyloading.setVisibility(View.VISIBLE);
        myAndroidFile = new androidFile();
        myFileSystem = new FileSystem();
        my = new terminalNo() ;
        try {
            // If the record parser cannot be built, the failure is only logged and myterminalSplit
            // stays null for terminalList.
            myterminalSplit = new terminalListSplitClass();
        } catch (IOException e) {
            e.printStackTrace();
        }
        //android local file system
        myFileSystem =new FileSystem();
        getWalletLink = myFileSystem.getWalletLink();
        try {
            // Without a profile there is no phone number for any request, so the activity closes
            // instead of continuing.
            myProfile =new profileClass();
        } catch (IOException e) {
            e.printStackTrace();
            finish();
            return;
        }
        // checkSUV may call goToEmailVerification, which finishes this activity; the isFinishing
        // check then stops the terminal request from being sent.
        checkSUV();
        if (isFinishing()) return;
        terminalListWebCall();
        btnconfirm.setEnabled(false);

        terminalSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                if (!controlTouched) {
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Requests terminallist.php asynchronously. OkHttp calls back on a background thread, so every
     * UI change is posted with runOnUiThread.
     */
    public void terminalListWebCall() {
        String myUrl = getWalletLink + "terminallist.php?" + authenticationStr();
        OkHttpClient client = new OkHttpClient();


        System.out.println("=== terminalListWebCall on changeterminal = " + myUrl);

        Request request = new Request.Builder()
                .url(myUrl)
                .build();

        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                System.out.println("call error = " + e.getMessage());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        lyloading.setVisibility(View.GONE);
                        Toast.makeText(changeTerminal.this, R.string.error_servercommunication, Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx response reuses the failure path, so the loader hides and the
                // server-communication toast shows instead of an error body being parsed.
                if (!response.isSuccessful()) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                terminalListFinisher(responseText(response));
            }
        });
    }

    public String authenticationStr() {
        // ticket and auth stay null until checkSUV sets them, and would then be sent as the text
        // null.
        String myData =  "phone=" + myProfile.myPhone +  "&ticket=" +tiketNo +"&auth=" + auth;
        return myData;
    }

    public void terminalListFinisher(String sReturn) {
        myServerReturn = sReturn;
        System.out.println("=== terminallist: " + myServerReturn);
        // The server marks an empty list with the literal <empty>; that case hides the spinner and
        // offers only the contact button.
        if (myServerReturn.contains("<empty>")) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    layoutSpinner.setVisibility(View.GONE);
                    layoutTerminal.setVisibility(View.VISIBLE);
                    btnconfirm.setVisibility(View.GONE);
                    btnconfirmyellow.setVisibility(View.GONE);
                    btncontactus.setVisibility(View.VISIBLE);
                    lyloading.setVisibility(View.GONE);
                }
            });
        } else {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    layoutSpinner.setVisibility(View.VISIBLE);
                    layoutTerminal.setVisibility(View.GONE);
                    btnconfirm.setVisibility(View.VISIBLE);
                    btncontactus.setVisibility(View.GONE);
                    // terminalList touches views, so it is called inside the UI-thread runnable.
                    terminalList(myServerReturn);
                }
            });

        }
    }

    public void terminalList(String myReturn) {
        lyloading.setVisibility(View.GONE);
        Integer MyCount;
        System.out.println("=== Preparing list from: " + myReturn);
        Integer myCounter = 0;
        // Records are split on the literal <br>. responseText has already joined all lines, so
        // newlines play no part, and a body with no <br> yields one record.
        String[] myAllString = myReturn.split("<br>");
        MyCount = myAllString.length;
        System.out.println("=== myLength: " + MyCount);

        brandArray = new String[MyCount];
        midArray = new String[MyCount];
        terminalArray = new String[MyCount];
        terminalNameArray = new String[MyCount];
        nameArray = new String[MyCount];


        for (String myString : myAllString) {
            // setInput parses one record and exposes its fields, which are copied into slot
            // myCounter of each array.
            myterminalSplit.setInput(myString);
            brandArray[myCounter] = myterminalSplit.myBrand;
            midArray[myCounter] = myterminalSplit.myMID;
            terminalArray[myCounter] = myterminalSplit.myTerminal;
            terminalNameArray[myCounter] = myterminalSplit.myTerminalName;
            nameArray[myCounter] = myterminalSplit.myName;
            System.out.println("=== nameArray[myCounter] " + nameArray[myCounter]);

            // Spinner Drop down elements
            spinnerArray = new ArrayList<>();
            spinnerArray.add(terminalArray[myCounter]);

            //-----terminal selection dont repeat -------
            Integer getSelectPosition = terminalSpinner.getSelectedItemPosition();
            getSelectPosition++;
            if (MyCount.equals(1) && getSelectPosition == 0) {
                //----------------auto append to file------------start
                //mname

                myAndroidFile.setPath("mname");
                myAndroidFile.save(nameArray[myCounter]);
                System.out.println("=== save name " + savemName);

                //terminal
                myAndroidFile.setPath("terminal");
                myAndroidFile.save(terminalArray[myCounter]);
                //midArray
                myAndroidFile.setPath("mid");
                myAndroidFile.save(midArray[myCounter]);
                //terminalname
                myAndroidFile.setPath("terminalname");
                myAndroidFile.save(terminalNameArray[myCounter]);
                //brand
                myAndroidFile.setPath("brand");
                myAndroidFile.save(brandArray[myCounter]);


                setTermWebCall();

                lyloading.setVisibility(View.GONE);
                //go to Homepage
                Intent toNewPage = new Intent(changeTerminal.this, homePage.class);
                startActivity(toNewPage);
                finish();
                overridePendingTransition(0, 0);
            }

            //---------------- auto append to file --------------end

            System.out.println("=== daa: " + terminalArray[myCounter]);

            // The list is rebuilt from the whole terminalNameArray on every iteration; slots not
            // yet filled are added as null until the last iteration fills them.
            list = new ArrayList<String>();
            for (int i = 0; i < terminalArray.length; i++) {
                list.add(terminalNameArray[i]);
                System.out.println("=== list apa " + list);
            }
            spinnerAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
            spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);


            // The adapter is attached only on the first touch, so the spinner has no items to
            // select, and fills no save fields, before the user interacts. Returning false lets
            // the spinner still handle the touch and open its list.
            terminalSpinner.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    controlTouched = true;
                    tvshowterminal.setVisibility(View.GONE);
                    terminalSpinner.setAdapter(spinnerAdapter);
                    SpinnerHeight(terminalSpinner);
                    terminalSpinner.setOnItemSelectedListener(changeTerminal.this);
                    btnconfirmyellow.setEnabled(true);
                    btnconfirmyellow.setVisibility(View.VISIBLE);
                    btnconfirm.setVisibility(View.GONE);
                    return false;
                }
            });

            myCounter++;
        }
    }

    /**
     * Reads Spinner's private mPopup field by reflection to cap the drop-down height at
     * R.dimen.my_dimen. If the field is missing or the popup is not a ListPopupWindow, as in
     * dialog mode, the error is swallowed and the default height stays.
     */
    private void SpinnerHeight(Spinner spinner) {
        try {
            Field popup = Spinner.class.getDeclaredField("mPopup");
            popup.setAccessible(true);
            ListPopupWindow window = (ListPopupWindow) popup.get(spinner);
            // Set popupWindow height from the my_dimen resource
            window.setHeight((int) getResources().getDimension(R.dimen.my_dimen));
        } catch (NoClassDefFoundError | ClassCastException | NoSuchFieldException | IllegalAccessException e) {
        }


    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // position indexes list and the parallel arrays alike, because all of them were filled in
        // the same loop order.
        savemName = list.get(position);
        System.out.println("=== spinner select terminal mname: " + savemName);

        System.out.println("=== select position: " + position);
        // Restyles the spinner's displayed item, which is its first child; the child is null when
        // no view exists yet.
        TextView tv = (TextView) parent.getChildAt(0);
        if (tv != null) {
            tv.setTextColor(getResources().getColor(R.color.blue));
            tv.setTextSize(17);
        }
        tvshowterminal.setText(savemName);

        //terminal select
        saveTerminalNo = terminalArray[position];
        System.out.println("=== spinner select terminal no: " + saveTerminalNo);
        //mid select
        saveMID = midArray[position];
        System.out.println("=== spinner select mid: " + saveMID);
        //merchant name
        saveMerchantName = nameArray[position];
        System.out.println("=== spinner select merchant name: " + saveMerchantName);
        //brand select
        saveBrand = brandArray[position];
        System.out.println("=== spinner select brand: " + saveBrand);


    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Writes the five fields last set by onItemSelected; if no item was ever selected, they are
     * null and are passed to save as such. The files are written before setTermWebCall builds its
     * URL.
     */
    public void toChange(View view) {


        //merchant name
        myAndroidFile.setPath("mname");
        myAndroidFile.save(saveMerchantName);
        //terminal
        myAndroidFile.setPath("terminal");
        myAndroidFile.save(saveTerminalNo);
        //midArray
        myAndroidFile.setPath("mid");
        myAndroidFile.save(saveMID);
        //terminalname
        myAndroidFile.setPath("terminalname");
        // savemName holds the terminal name taken from list, so it goes to terminalname, while
        // saveMerchantName goes to mname.
        myAndroidFile.save(savemName);
        //brand
        myAndroidFile.setPath("brand");
        myAndroidFile.save(saveBrand);

        //----------------auto append to file------------end
        System.out.println("=== switch terminal proceed btn: " + saveTerminalNo);
        //api setterm
        setTermWebCall();

        lyloading.setVisibility(View.GONE);
        //go to Homepage
        Intent toNewPage = new Intent(changeTerminal.this, homePage.class);
        startActivity(toNewPage);
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Reports the chosen terminal to setterm.php. Failures are only logged, and the response is
     * stored in myServerReturn without a success check.
     */
    public void setTermWebCall() {
        String myUrl = getWalletLink + "setterm.php?" + authenticationStr1();
        OkHttpClient client = new OkHttpClient();


        System.out.println("=== setTermWebCallUrl= " + myUrl);
        Request request = new Request.Builder()
                .url(myUrl)
                .build();

        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                System.out.println("call error = " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                oneTimeFinisher(responseText(response));
            }
        });
    }

    public void oneTimeFinisher(String sReturn) {
        myServerReturn = sReturn;
    }

    /**
     * Reads the whole body line by line and concatenates the lines with no separator, so line
     * breaks in the reply are dropped. Runs on the OkHttp callback thread.
     */
    public String responseText(Response response) throws IOException {
        StringBuilder sb = new StringBuilder();
        okTpDone = true;
        System.out.println("Response Report = " + response.toString());
        Reader myReader = response.body().charStream();
        BufferedReader reader = new BufferedReader(myReader);
        System.out.println("debug007 onResponse");
        String line = reader.readLine();

        while (line != null) {
            sb.append(line);
            line = reader.readLine();
        }
        System.out.println("responseText = " + sb.toString());
        return sb.toString();
    }


    public String authenticationStr1() {
        // Unlike authenticationStr, adds mid and terminal, both read from FileSystem at call time.
        String myData = "phone=" + myProfile.myPhone + "&mid=" + myFileSystem.getMid() +
                "&terminal=" + myFileSystem.getTerminalNo() + "&ticket=" + tiketNo + "&auth=" + auth;
        return myData;
    }

    /**
     * Builds the per-launch credentials: a random ticket, and an auth value derived from today's
     * date, that ticket and the secret decrypted from the suv file.
     */
    public void checkSUV() {
        Calendar c = Calendar.getInstance();

        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
        String mydate = f.format(c.getTime());
        System.out.println("=== mydate today: " + mydate);
        myHashClass = new hashClass();

        myAndroidFile = new androidFile();
        myAndroidFile.setPath("suv");
        // A missing suv file sends the user to activation; the activity is then finishing, but
        // this method still returns normally.
        if (!myAndroidFile.exists()) {
            goToEmailVerification();
        }
        if (myAndroidFile.exists()) {
            System.out.println("=== file : " + myAndroidFile.toString());

            try {
                // A failed read or decrypt is only logged, leaving mySecretEncrypt or sevenDigits
                // null for the later steps.
                mySecretEncrypt = myAndroidFile.read();
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                sevenDigits = decrypt(mySecretEncrypt, "ENCRYPTION_PASSWORD_PLACEHOLDER");
            } catch (Exception e) {
                System.out.println("=== decrypt fail: " + e);
                e.printStackTrace();
            }

            //randomize ticket number
            random = new SecureRandom();
            // nextInt(1000000000) gives 0 to 999,999,999, and %09d pads the result to nine digits,
            // so 42 becomes 000000042.
            int textNumber = random.nextInt(1000000000);
            tiketNo = String.format("%09d", textNumber);
            System.out.println("=== tiketNo: " + tiketNo);

            // An eight-digit yyyyMMdd date followed by the nine-digit ticket, 17 characters in
            // all.
            String dTicket = mydate + tiketNo;
            System.out.println("=== dTicket: " + dTicket);
            try {
                // hmacSha1 is called statically with dTicket first and the decrypted secret
                // second; any of the caught exceptions leaves auth null.
                auth = hashClass.hmacSha1(dTicket, sevenDigits);
                System.out.println("=== myAuth: " + auth);
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            } catch (NoSuchAlgorithmException e1) {
                e1.printStackTrace();
            } catch (InvalidKeyException e1) {
                e1.printStackTrace();
            }

        }
    }


    /**
     * Finishes this page and opens contactUsNav with fromchangeterminal in the flag extra.
     */
    public void toContactus(View view) {

        flag = "fromchangeterminal";

        changeTerminal.this.finish();
        Intent intent = new Intent(changeTerminal.this, contactUsNav.class);
        intent.putExtra("flag", flag);
        overridePendingTransition(0, 0);
        startActivity(intent);
    }

    /**
     * The body is empty and does not call super, so the back button does nothing here; the page is
     * left through home, contact or activation.
     */
    @Override
    public void onBackPressed() {
    }

    public void goToEmailVerification() {
        finish();
        Intent emailval = new Intent(changeTerminal.this, activationPage.class);
        startActivity(emailval);
        overridePendingTransition(0, 0);
    }

    //decrypt
    private String decrypt(String outputString, String password) throws Exception {
        // Takes Base64 text and uses the key from generateKey with the platform default
        // transformation for AES. The decrypted bytes become a String in the default charset.
        SecretKeySpec key = generateKey(password);
        Cipher c = Cipher.getInstance(AES);
        c.init(Cipher.DECRYPT_MODE, key);

        byte[] decodedValue = Base64.decode(outputString, Base64.DEFAULT);
        byte[] decryptedVal = c.doFinal(decodedValue);
        String decryptedValue = new String(decryptedVal);
        if (decodedValue == null) {
            decryptedValue = "0";
        }

        return decryptedValue;
    }

    /**
     * Hashes the password's UTF-8 bytes with SHA-256 and uses the 32-byte digest directly as a
     * 256-bit AES key, so the same password always yields the same key.
     */
    private SecretKeySpec generateKey(String password) throws Exception {
        final MessageDigest digest = MessageDigest.getInstance("SHA-256");
        byte[] bytes = password.getBytes("UTF-8");
        digest.update(bytes, 0, bytes.length);
        byte[] key = digest.digest();

        SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");
        return secretKeySpec;
    }

}
