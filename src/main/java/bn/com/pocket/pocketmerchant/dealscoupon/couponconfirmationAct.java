/*
 * Shows one coupon's details and redeems it on the server when the merchant confirms. The coupon
 * id, reference number, product name, promo number and optional barcode arrive as Intent extras.
 * The merchant id and terminal number come from FileSystem. clickconfirm sends an asynchronous GET
 * through pakaicouponwebcall. The body is read by responseText and sorted by pakaiCouponFinisher
 * into a success, invalid-coupon or server-error popup, while a network failure gets its own error
 * popup. Each popup's button handler dismisses the popup and opens homePage, and all dialog work
 * is posted to the UI thread because the network callbacks run on a background thread.
 */
package bn.com.pocket.pocketmerchant.dealscoupon;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import bn.com.pocket.pocketmerchant.FileSystem;
import bn.com.pocket.pocketmerchant.R;
import bn.com.pocket.pocketmerchant.generalclass.custompopup;
import bn.com.pocket.pocketmerchant.homePage;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class couponconfirmationAct extends AppCompatActivity {

    String mycouponid, myrefno, myproductname, imageurlStr, mypromono, mybarcode;
    TextView tvcouponid, tvrefno, tvproductname;
    ImageView improduct, imbarcode;
    String tBrand, tMerchantname, tNumber, tMid;
    FileSystem myFileSystem;
    String myflag;
    custompopup mypopup;
    boolean okTpDone=false;
    Button btnconfirm;
    LinearLayout lyloading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_couponconfirmation);
        // setContentView must run before toolbar() and holderdeclaration(), since both look up
        // views by id; holderdeclaration must also precede the setText calls below.
        toolbar();
        holderdeclaration();
        classdeclaration();

        // classdeclaration has to run first because it creates myFileSystem; these four values are
        // later put into the redeem request URL.
        tMerchantname = myFileSystem.getname();
        tNumber = myFileSystem.getTerminalNo();
        tMid = myFileSystem.getMid();
        tBrand=myFileSystem.getBrand();

        // The extras come from the starting Intent; "barcode" may be absent, and that null decides
        // whether the barcode image is drawn or hidden below.
        Bundle extras = getIntent().getExtras();
        mycouponid = extras.getString("couponid");
        myrefno = extras.getString("refno");
        myproductname = extras.getString("productname");
        mypromono = extras.getString("promono");
        mybarcode = extras.getString("barcode");
        System.out.println("=== mybarcode "+mybarcode);
        // The product image is found by promo number plus the fixed "_0.png" suffix, the same
        // pattern purchasedUsedAdapter uses for list rows.
        imageurlStr = "https://deals.example/deals/deals_image/" + mypromono + "_0.png";
        Picasso.with(this).load(imageurlStr).into(improduct);
        tvcouponid.setText(mycouponid);
        tvrefno.setText(myrefno);
        tvproductname.setText(myproductname);

        // A present barcode string is encoded as CODE_128 into a 900 by 150 bit matrix and turned
        // into a bitmap. If encoding throws WriterException, the view stays visible with no bitmap
        // and only the stack trace is printed.
        if(mybarcode!=null){
            imbarcode.setVisibility(View.VISIBLE);
            MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
            try {
                BitMatrix bitMatrix = multiFormatWriter.encode(mybarcode, BarcodeFormat.CODE_128,900,150);
                BarcodeEncoder encoder = new BarcodeEncoder();
                Bitmap bitmap = encoder.createBitmap(bitMatrix);
                imbarcode.setImageBitmap(bitmap);
            } catch (WriterException e) {
                e.printStackTrace();
            }
        }else{
            imbarcode.setVisibility(View.GONE);
        }
    }

    public void toolbar() {
        // Hides the title text, shows the up arrow, and swaps in the back drawable tinted with
        // textColor using SRC_ATOP; the up press is handled in onOptionsItemSelected.
        Toolbar toolbar = findViewById(R.id.toolbar);
        // Sets the Toolbar to act as the ActionBar for this Activity window.
        toolbar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        Drawable upArrow = getResources().getDrawable(R.drawable.back);
        upArrow.setColorFilter(this.getResources().getColor(R.color.textColor), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
    }

    public void holderdeclaration() {
        improduct = findViewById(R.id.improduct);
        btnconfirm = findViewById(R.id.btnconfirm);
        tvcouponid = findViewById(R.id.tvcouponid);
        tvrefno = findViewById(R.id.tvrefno);
        tvproductname = findViewById(R.id.tvproductname);
        lyloading = findViewById(R.id.lyloading);
        imbarcode = findViewById(R.id.imbarcode);
    }

    public void classdeclaration() {
        // alertstatus is called once here so the status dialog exists; showstatus calls it again
        // before every show.
        myFileSystem = new FileSystem();
        mypopup = new custompopup(this);
        mypopup.alertstatus();
    }

    public void pakaicouponwebcall() {
        // Shows the loading layout before the request starts; both network callbacks hide it
        // again.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        lyloading.setVisibility(View.VISIBLE);

        // Coupon, reference, merchant id and terminal number are concatenated into the query
        // string as they stand.
        String url = "https://deals.example/deals/pakaicoupon.php?command=kumpul&coupon="+mycouponid+"&ref="+myrefno+"&mid="+ tMid + "&terminal=" + tNumber;
        OkHttpClient client = new OkHttpClient();
        System.out.println("=== pakaiCouponCall = " + url);
        Request request = new Request.Builder()
                .url(url)
                .build();

        // enqueue returns at once and runs the callbacks on an OkHttp worker thread, so every view
        // change inside them is posted with runOnUiThread.
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        lyloading.setVisibility(View.GONE);
                        myerroralert(R.string.errortittle_prob, R.string.error_internet, R.drawable.errorplaceholderinternet);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // onResponse is reached for any HTTP status, so the outcome is judged only by
                // markers in the body text, not by the status code.
                String responseStr = responseText(response);
                pakaiCouponFinisher(responseStr);
            }
        });
    }

    /**
     * Joins the body's lines with no separator, so "<valid>\nOK" becomes "<valid>OK". The marker
     * checks in pakaiCouponFinisher only need substring matches, so dropping line breaks does not
     * affect them.
     */
    public String responseText(Response response) throws IOException {
        StringBuilder stringBuilder = new StringBuilder();
        okTpDone = true;
        String line = "";
        BufferedReader bufferedReader = new BufferedReader(response.body().charStream());
        line = bufferedReader.readLine();
        while (line != null) {
            stringBuilder.append(line);
            line = bufferedReader.readLine();
        }
        System.out.println("responseText = " + stringBuilder.toString());

        return stringBuilder.toString();
    }

    public void pakaiCouponFinisher(String serverReturn) {
        // This method is called on the network thread, so hiding the loader is posted to the UI
        // thread, while the marker checks run directly.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                lyloading.setVisibility(View.GONE);
            }
        });
        // "<valid>" is checked first, so a body holding both markers counts as redeemed.
        // "<invalid>" itself never matches here because its "<" is followed by "in", not "v".
        if (serverReturn.contains("<valid>")) {
            showstatus("Redeemed");
            System.out.println("=== Redeemed ");
        } else if(serverReturn.contains("<invalid>")){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mypopup.alertinvalidcoupon();
                    mypopup.myalertinvalidcoupon.show();
                    // replaceFirst treats its argument as a regex, but "<invalid>" has no special
                    // characters, so only the first literal marker is removed: "<invalid>Coupon
                    // expired" shows "Coupon expired".
                    mypopup.tvcouponmessage.setText(serverReturn.replaceFirst("<invalid>", ""));
                }
            });
        }else{
            // Any other body, including an empty one, is reported as a server communication error.
            myerroralert(R.string.errortittle_servercommunication, R.string.error_servercommunication, R.drawable.errorplaceholderservercommunication);
        }
    }

    /**
     * Returns the text from the first occurrence of word onward, keeping word: ("ab<valid>x",
     * "<valid>") gives "<valid>x". If word is missing, indexOf gives -1 and substring throws
     * StringIndexOutOfBoundsException.
     */
    public static String removeTillWord(String string, String word) {
        int index = string.indexOf(word);
        return string.substring(index);
    }

    public void showstatus(final String mystatus) {
        // Rebuilds the status dialog before showing it, then sets the title, a transparent window
        // background and the ok-hand image.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mypopup.alertstatus();
                mypopup.myalertstatus.show();
                mypopup.tvTittle.setText(mystatus);
                mypopup.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                mypopup.imStatus.setImageResource(R.drawable.okhand);
            }
        });

    }

    // Click action for the error popup
    public void clickOk(View v) {
        // Handles the error popup's button: it dismisses that dialog, finishes this screen and
        // opens homePage without a transition animation.
        mypopup.myalerterrorplaceholder.dismiss();
        finish();
        startActivity(new Intent(this, homePage.class));
        overridePendingTransition(0, 0);
    }

    // Click action for the invalid coupon popup
    public void clickOK(View v) {
        // Differs from clickOk only by letter case and by dismissing the invalid-coupon dialog
        // instead of the error dialog.
        mypopup.myalertinvalidcoupon.dismiss();
        finish();
        startActivity(new Intent(this, homePage.class));
        overridePendingTransition(0, 0);
    }

    public void myerroralert(final int mytittle, final int mymessage, final int myimage) {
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

    public void goOkay(View v) {
        // Unlike the other exits, this does not call finish(), so this screen stays on the back
        // stack beneath homePage.
        mypopup.myalertstatus.dismiss();
        startActivity(new Intent(this, homePage.class));
        overridePendingTransition(0, 0);
    }

    /**
     * Left empty so the back key does nothing; the screen is left only through the toolbar up
     * arrow or a popup button.
     */
    @Override
    public void onBackPressed() {
        //Nothing
    }

    // Toolbar action
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar up arrow finishes this screen and opens homePage with no animation;
            // other items go to the default handling.
            case android.R.id.home:
                finish();
                Intent myintent = new Intent(this, homePage.class);
                startActivity(myintent);
                overridePendingTransition(0, 0);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void clickconfirm(View v){
        // The timer disables the button on its ticks and re-enables it when the 10000 ms countdown
        // ends, which limits repeat taps to one per ten seconds.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CountDownTimer myCountdown = new CountDownTimer(10000, 1000) {
                    public void onTick(long millisUntilFinished) {
                        btnconfirm.setEnabled(false);
                    }

                    public void onFinish() {
                        btnconfirm.setEnabled(true);
                    }
                }.start();
            }
        });
        // The request is sent at once and does not wait for the timer.
        pakaicouponwebcall();

    }
}
