/*
 * Shows a fixed-amount payment QR code. onCreate takes the amount from the intent extras, reads
 * the merchant name, terminal and MID from FileSystem, and builds a "<and>key<eq>value" payload
 * with command payfix plus today's date and time. It encodes the payload with ZXing into a 300x300
 * bitmap shown in imQR. closeQr simply finishes the screen.
 */
package bn.com.pocket.pocketmerchant;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

public class createQRactivity extends AppCompatActivity {

    ImageView imQR;
    String qr_contents;
    Runnable publictask;
    ProgressDialog pd;
    FileSystem myFileSystem;
    profileClass myProfile;
    String returnStr, myServerReturn, merchantName, auth, sevenDigits, decryptStr, tiketNo;
    String myServerReturnFinisher;
    String amount, remarks, ref, requestId, status, myAmount;
    String refNoRet, connectRet, acceptedRet;
    hashClass myHashClass;
    String phone, mid, terminalNo, getWalletLink;
    androidFile myAndroidFile;
    String AES = "AES", mySecretEncrypt;
    Random random;
    String fullStr, elevenD, currentdate;
    TextView tvAmount, nav_name;
    globalVariable myGlobal;
    Float amountFloat;
    Handler myHandler;
    Boolean okTpDone = false;
    String flag = "", myTerminal, myMID, myBrand, myTime, myDate, myRef;
    String pmin, pmax, maxMinReturn, minMaxReturn;
    ProgressDialog pdialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_qractivity);

        imQR = findViewById(R.id.imQR);
        try {
            myProfile = new profileClass();
        } catch (IOException e) {
            e.printStackTrace();
        }
        myHashClass = new hashClass();
        myAndroidFile = new androidFile();
        tvAmount = findViewById(R.id.tvAmount);
        Calendar myCal = Calendar.getInstance();
        currentdate = new SimpleDateFormat("yyyyMMdd").format(myCal.getTime());
        Intent myIntent = getIntent();
        Bundle myBundle = myIntent.getExtras();
        // The caller must pass "amount" as a String extra; it is shown as typed after "BND".
        amount = myBundle.getString("amount");
        tvAmount.setText("BND" + amount);
        myFileSystem = new FileSystem();
        merchantName = myFileSystem.getname();
        terminalNo = myFileSystem.getTerminalNo();
        mid = myFileSystem.getMid();
        getWalletLink = myFileSystem.getWalletLink();
        /*progress dialog shown while the QR code is generated*/
        pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setTitle("Generating QR");
        pd.setMessage("Please wait...");
        pd.show();
        // This local shadows the myTime field. "hh" is the 12-hour clock, so 14:05:09 gives
        // "020509".
        String myTime = new SimpleDateFormat("hhmmss").format(new Date());
        // An empty amount skips encoding, and no QR is drawn.
        if (!amount.isEmpty()) {
            // E.g. amount "5.00" yields "...<and>mid<eq>(mid)<and>amount<eq>5.00<and>date<eq>..."
            // with pairs in this fixed order.
            qr_contents = "<and>command<eq>payfix<and>brand<eq>" + merchantName + "<and>terminal<eq>" + terminalNo + "<and>mid<eq>" + mid + "<and>amount<eq>" + amount + "<and>date<eq>" + currentdate + "<and>time<eq>" + myTime;
            System.out.println("=== qr_contents: " + qr_contents);
            MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
            try {
                BitMatrix bitMatrix = multiFormatWriter.encode(qr_contents, BarcodeFormat.QR_CODE, 300, 300);
                BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
                Bitmap bitmap = barcodeEncoder.createBitmap(bitMatrix);
                imQR.setImageBitmap(bitmap);
                // The progress dialog is dismissed only after a successful encode.
                pd.dismiss();
            } catch (WriterException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Layout click handler that closes the QR screen.
     */
    public void closeQr(View v) {
        finish();
    }

}
