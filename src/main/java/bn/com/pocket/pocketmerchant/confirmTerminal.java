/*
 * Confirms which merchant terminal this device will use. onCreate loads the profile and wallet
 * link, then checkSUV decrypts the stored "suv" secret and uses it as the HMAC-SHA1 key to sign
 * today's date plus a random nine-digit ticket. The ticket and auth live in fields that both query
 * builders reuse, so checkSUV must run before any web call. terminalListWebCall fetches the list
 * asynchronously. terminalListFinisher either leaves for closeAppPage or hands the text to
 * terminalList, which saves the first entry to local files. toProceed later sends the chosen
 * terminal with setTermWebCall and opens homePage.
 */
package bn.com.pocket.pocketmerchant;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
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
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class confirmTerminal extends AppCompatActivity {
    String getWalletLink;
    TextView tvTerminalNo, tvChangeTerminal;
    profileClass myProfile;
    Button btnterminal;
    FileSystem myFileSystem;
    terminalListSplitClass myterminalSplit;
    /**
     * Holds the last raw server text; both terminalListFinisher and oneTimeFinisher overwrite it
     * from OkHttp background threads.
     */
    String myServerReturn;
    ArrayList<String> list;
    ListView lv;
    Spinner terminalSpinner;
    /**
     * terminalArray and terminalNameArray are filled only for multi-entry lists, index-aligned
     * with brandArray, midArray and nameArray so that index i describes one entry.
     */
    String[] terminalArray, terminalNameArray;
    /**
     * flag becomes "defaultterminal" only when the list has exactly one entry; goToChangeTerminal
     * reads it and goError forwards it.
     */
    String flag, getAllTerminal;
    ProgressDialog pdialog;

    hashClass myHashClass;
    androidFile myAndroidFile;
    Random random;
    terminalNo terminalNoPassClass, my;
    String AES = "AES", saveMerchantName;
    String status;
    String[][] benda;

    String mySecretEncrypt;
    /**
     * Set by checkSUV: sevenDigits is the decrypted secret used as the HMAC key, and tiketNo and
     * auth go into every request query.
     */
    String auth, sevenDigits, tiketNo;
    String[] brandArray, midArray, nameArray;
    String defaultTerminal, defaultMID, defaultBrand, defaultTerminalName, defaultName;
    String savemName, myterminal;
    List<String> spinnerArray;
    ArrayAdapter<String> spinnerAdapter;

    /**
     * Set true by responseText whenever a response body is read.
     */
    boolean okTpDone = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_terminal);
        Toolbar myToolBar = findViewById(R.id.toolbar);
        myToolBar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        setSupportActionBar(myToolBar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        tvTerminalNo = findViewById(R.id.tvTerminalNo);
        tvChangeTerminal = findViewById(R.id.tvChangeTerminal);
        myAndroidFile = new androidFile();
        myFileSystem = new FileSystem();
        getWalletLink = myFileSystem.getWalletLink();
        // The query builders read myProfile.myPhone, so without a profile the activity finishes
        // here.
        try {
            myProfile = new profileClass();
        } catch (IOException e) {
            e.printStackTrace();
            finish();
            return;
        }
        my = new terminalNo();
        // Unlike the profile, a failure here is only logged and the activity continues.
        try {
            myterminalSplit = new terminalListSplitClass();
        } catch (IOException e) {
            e.printStackTrace();
        }
        myHashClass = new hashClass();
        myAndroidFile = new androidFile();
        // checkSUV may finish the activity through goToEmailVerification; the isFinishing check
        // then stops onCreate before a request goes out without a ticket.
        checkSUV();
        if (isFinishing()) return;

        System.out.println("=== sendStr auth: " + auth);

        pdialog = new ProgressDialog(confirmTerminal.this);
        pdialog.setTitle("Loading");
        pdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pdialog.setCancelable(false); // disable backbutton

        // The request carries the tiketNo and auth that checkSUV just produced.
        terminalListWebCall();
    }

    /**
     * Builds the per-session credentials: it decrypts the secret, draws a ticket and signs date
     * plus ticket; any failure is only logged and leaves the affected field null.
     */
    public void checkSUV() {
        Calendar myCal = Calendar.getInstance();
        // Eight digits, year then month then day, forming the first part of the signed ticket.
        String mydate = new SimpleDateFormat("yyyyMMdd").format(myCal.getTime());
        System.out.println("=== mydate today: " + mydate);

        myHashClass = new hashClass();
        myAndroidFile = new androidFile();
        myAndroidFile.setPath("suv");
        // Without the "suv" file there is no secret to sign with, so the user is sent to
        // activation instead.
        if (!myAndroidFile.exists()) {
            goToEmailVerification();
        } else if (myAndroidFile.exists()) {
            System.out.println("=== file : " + myAndroidFile.toString());
            try {
                // A read failure is only logged, and decryption is still attempted on whatever
                // value is left.
                mySecretEncrypt = myAndroidFile.read();
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                // The decrypted plaintext becomes the HMAC key; if decryption throws, sevenDigits
                // stays null.
                sevenDigits = decrypt(mySecretEncrypt, "ENCRYPTION_PASSWORD_PLACEHOLDER");
            } catch (Exception e) {
                System.out.println("=== decrypt fail: " + e);
                e.printStackTrace();
            }

            random = new SecureRandom();
            // nextInt(1000000000) yields 0 to 999,999,999, and %09d zero-pads it to exactly nine
            // digits, e.g. 4217 becomes "000004217".
            tiketNo = String.format("%09d", random.nextInt(1000000000));
            System.out.println("=== tiketNo: " + tiketNo);

            // ticket is today's date plus the random number, signed with the decrypted secret
            String dTicket = mydate + tiketNo;
            System.out.println("=== dTicket: " + dTicket);
            try {
                // Signs the 17-character ticket (8 date digits + 9 random digits); on an exception
                // auth stays null and string concatenation later sends "auth=null".
                auth = hashClass.hmacSha1(dTicket, sevenDigits);
                System.out.println("=== myAuth: " + auth);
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
     * Finishes this activity, then opens activationPage without a transition animation.
     */
    public void goToEmailVerification() {
        confirmTerminal.this.finish();
        Intent mIntent = new Intent(this, activationPage.class);
        startActivity(mIntent);
        overridePendingTransition(0, 0);
    }

    /**
     * Click handler: copies the merchant name into the "mname" file, starts the setterm request,
     * then leaves for homePage without waiting for the reply.
     */
    public void toProceed(View view) {
        savemName = myFileSystem.getMname();
        myAndroidFile.setPath("mname");
        myAndroidFile.save(savemName);
        //go to homepage
        setTermWebCall();
        finish();
        Intent myIntent = new Intent(this, homePage.class);
        startActivity(myIntent);
        overridePendingTransition(0, 0);
    }

    /**
     * With one terminal there is nothing to choose, so the user goes to homePage; otherwise to
     * changeTerminal. Both paths finish this activity.
     */
    public void goToChangeTerminal(View v) {
        // go back if only 1 terminal
        if (flag == "defaultterminal") {
            Intent jumpChange = new Intent(this, homePage.class);
            startActivity(jumpChange);
            finish();
            overridePendingTransition(0, 0);
        } else {
            // go to change terminal
            Intent jumpChange = new Intent(this, changeTerminal.class);
            startActivity(jumpChange);
            finish();
            overridePendingTransition(0, 0);
        }
    }

    public void setTermWebCall() {
        // The query adds mid and terminal from FileSystem to the ticket credentials; values are
        // concatenated unencoded.
        String setTermUrl = getWalletLink + "setterm.php?";
        setTermUrl += authenticationStr1();
        OkHttpClient client = new OkHttpClient();
        System.out.println("=== setTermWebCallUrl= " + setTermUrl);
        Request request = new Request.Builder().url(setTermUrl).build();
        // Runs on an OkHttp thread; unlike the terminal-list call, any response, whatever its
        // status, is read and stored.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                System.out.println("call error = " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                confirmTerminal.this.oneTimeFinisher(confirmTerminal.this.responseText(response));
            }
        });

    }

    public void oneTimeFinisher(String serverReturn) {
        myServerReturn = serverReturn;
    }

    /**
     * Reads the body line by line and joins the lines with no separator, so "a\nb" becomes "ab";
     * reader IOExceptions propagate to the calling callback.
     */
    public String responseText(final Response response) throws IOException {
        String server_reponse = null;
        StringBuffer responseStr = new StringBuffer();
        okTpDone = true;
        System.out.println("Response Report = " + response.toString());

        Reader reader = response.body().charStream();
        BufferedReader bufReader = new BufferedReader(reader);
        String line;

        System.out.println("debug007 onResponse");

        while ((line = bufReader.readLine()) != null) {
            responseStr.append(line);
        }
        server_reponse = responseStr.toString();
        System.out.println("responseText = " + server_reponse);
        return server_reponse;
    }

    public String authenticationStr1() {
        return "phone=" + myProfile.myPhone + "&mid=" + myFileSystem.getMid() + "&terminal=" + myFileSystem.getTerminalNo() + "&ticket=" + tiketNo + "&auth=" + auth;
    }

    /**
     * Cipher.getInstance("AES") leaves mode and padding to the
     * provider, so the stored text must match that default.
     */
    private String decrypt(String secureEncrypt, String seed) throws Exception {
        // SHA-256 always yields 32 bytes, so the key is AES-256 whatever the seed length.
        SecretKeySpec key = generateKey(seed);
        Cipher cipher = Cipher.getInstance(AES);
        cipher.init(Cipher.DECRYPT_MODE, key);
        // The stored text is Base64 (DEFAULT flags) of the ciphertext.
        byte b[] = cipher.doFinal(Base64.decode(secureEncrypt, Base64.DEFAULT));

        // Bytes are turned into text with the platform default charset.
        return new String(b);
    }

    /**
     * Deterministic: the same seed always yields the same 32-byte key.
     */
    private SecretKeySpec generateKey(String seed) throws Exception {
        MessageDigest sha = MessageDigest.getInstance("SHA-256");
        byte[] bytes = seed.getBytes("UTF-8");
        sha.update(bytes, 0, bytes.length);
        byte[] key = sha.digest();

        return new SecretKeySpec(key, "AES");
    }

    public void terminalListWebCall() {
        String myList = getWalletLink + "terminallist.php?";
        myList += authenticationStr();
        OkHttpClient client = new OkHttpClient();
        System.out.println("=== terminalListWebCall on confirm terminal = " + myList);
        Request request = new Request.Builder().url(myList).build();
        // Callbacks run on an OkHttp thread; non-2xx replies go to onFailure, which only logs, so
        // the screen is left unchanged.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                System.out.println("call error = " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                if (!response.isSuccessful()) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                confirmTerminal.this.terminalListFinisher(confirmTerminal.this.responseText(response));
            }
        });

    }

    /**
     * Runs on the OkHttp thread. An "<empty>" marker anywhere in the body means there are no
     * terminals, and the app moves to closeAppPage.
     */
    public void terminalListFinisher(String serverReturn) {
        myServerReturn = serverReturn;
        System.out.println("=== terminallist: " + myServerReturn);
        if (serverReturn.contains("<empty>")) {
            confirmTerminal.this.finish();
            Intent mIntent = new Intent(this, closeAppPage.class);
            startActivity(mIntent);
            overridePendingTransition(0, 0);
        } else {
            // terminalList saves the first entry to files before the label update; the raw list is
            // also shared through the static terminalNoPass.
            terminalList(myServerReturn);
            terminalNo.terminalNoPass = myServerReturn;
            // Views may only be touched on the main thread, so the label update is posted there.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tvTerminalNo.setText(myFileSystem.getMname());
                    System.out.println("=== terminalNo set text: " + myFileSystem.getTerminalNo());
                }
            });
        }
    }

    public void terminalList(String serverReturn) {
        System.out.println("=== Preparing list from: " + serverReturn);
        Integer myCounter = 0;
        // Entries are separated by "<br>"; "A<br>B" gives two entries, while "A<br>" gives one
        // because split drops trailing empty strings, and text without "<br>" is a single entry.
        String[] myWaletArray = serverReturn.split("<br>");
        Integer myLength = myWaletArray.length;
        // Single entry: the change-terminal link is hidden and that entry is saved as the current
        // terminal.
        if (myLength == 1) {
            flag = "defaultterminal";
            //hide change terminal option

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tvChangeTerminal.setVisibility(View.INVISIBLE);
                }
            });

            // setInput overwrites myBrand, myMID and the other fields on the shared parser, so
            // they must be read before the next setInput.
            myterminalSplit.setInput(myWaletArray[myCounter]);
            defaultBrand = myterminalSplit.myBrand;
            defaultMID = myterminalSplit.myMID;
            defaultTerminal = myterminalSplit.myTerminal;
            defaultTerminalName = myterminalSplit.myTerminalName;
            defaultName = myterminalSplit.myName;
            System.out.println("=== myterminal: " + defaultTerminal);
            System.out.println("=== myterminalname: " + defaultTerminalName);
            System.out.println("=== mybrand: " + defaultBrand);
            System.out.println("=== mymid: " + defaultMID);
            // Saves the entry under the file keys mname, terminal, mid, brand and terminalname.
            myAndroidFile.setPath("mname");
            myAndroidFile.save(defaultTerminalName);
            myAndroidFile.setPath("terminal");
            myAndroidFile.save(defaultTerminal);
            myAndroidFile.setPath("mid");
            myAndroidFile.save(myterminalSplit.myMID);
            myAndroidFile.setPath("brand");
            myAndroidFile.save(defaultBrand);
            myAndroidFile.setPath("brand");
            myAndroidFile.save(defaultBrand);
            myAndroidFile.setPath("terminalname");
            myAndroidFile.save(defaultName);
        } else {
            System.out.println("=== myLength: " + myLength);
            // Arrays are sized to the entry count and filled in split order by myCounter.
            brandArray = new String[myLength];
            midArray = new String[myLength];
            terminalArray = new String[myLength];
            terminalNameArray = new String[myLength];
            nameArray = new String[myLength];
            for (String string : myWaletArray) {
                myterminalSplit.setInput(string);
                System.out.println("=== mycounter: " + myCounter);
                brandArray[myCounter] = myterminalSplit.myBrand;
                midArray[myCounter] = myterminalSplit.myMID;
                terminalArray[myCounter] = myterminalSplit.myTerminal;
                System.out.println("=== nth: " + terminalArray[myCounter]);
                terminalNameArray[myCounter] = myterminalSplit.myTerminalName;
                nameArray[myCounter] = myterminalSplit.myName;
                // The first listed entry is also saved to the same file keys, making it the
                // default terminal.
                if (myCounter == 0) {
                    System.out.println("=== position: " + myCounter);
                    brandArray[myCounter] = myterminalSplit.myBrand;
                    midArray[myCounter] = myterminalSplit.myMID;
                    terminalArray[myCounter] = myterminalSplit.myTerminal;
                    terminalNameArray[myCounter] = myterminalSplit.myTerminalName;
                    nameArray[myCounter] = myterminalSplit.myName;
                    System.out.println("=== terminal array 2: " + terminalArray[myCounter]);
                    System.out.println("=== terminalname array : " + myterminalSplit.myTerminalName);
                    myAndroidFile.setPath("mname");
                    myAndroidFile.save(myterminalSplit.myTerminalName);
                    myAndroidFile.setPath("terminal");
                    myAndroidFile.save(myterminalSplit.myTerminal);
                    myAndroidFile.setPath("mid");
                    myAndroidFile.save(myterminalSplit.myMID);
                    myAndroidFile.setPath("terminalname");
                    myAndroidFile.save(myterminalSplit.myName);
                    myAndroidFile.setPath("brand");
                    myAndroidFile.save(myterminalSplit.myBrand);
                }
                myCounter++;
            }
        }
    }

    /**
     * The terminal-list query carries only phone, ticket and auth.
     */
    public String authenticationStr() {
        return "phone=" + myProfile.myPhone + "&ticket=" + tiketNo + "&auth=" + auth;
    }

    /**
     * Opens errorPage with the message and the current flag, which is null unless a one-entry list
     * was parsed.
     */
    public void goError(String myErrorMessage) {
        confirmTerminal.this.finish();
        Intent mIntent = new Intent(this, errorPage.class);
        mIntent.putExtra("status", myErrorMessage);
        mIntent.putExtra("flag", flag);
        startActivity(mIntent);
        overridePendingTransition(0, 0);
    }
}
