/*
 * Lets a merchant enter a coupon ID in three parts plus a reference number, check it against the
 * deals server and move to the confirmation screen. Text watchers on the four fields grey out or
 * enable the redeem image and advance focus. goRedeem validates the input, fills couponID and
 * refNo, then calls showpromowebcall, which sends them with the merchant ID, terminal number and
 * the profile's phone and PIN. The reply arrives on an OkHttp background thread, so
 * showpromofinisher posts UI work with runOnUiThread and either forwards parsed fields to
 * couponconfirmationAct or shows the invalid-coupon popup. pakaiCouponCall follows a similar
 * request-then-finisher path, with a blocking progress dialog and a success popup.
 */
package bn.com.pocket.pocketmerchant.coupon;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import bn.com.pocket.pocketmerchant.FileSystem;
import bn.com.pocket.pocketmerchant.R;
import bn.com.pocket.pocketmerchant.dealscoupon.couponconfirmationAct;
import bn.com.pocket.pocketmerchant.generalclass.custompopup;
import bn.com.pocket.pocketmerchant.homePage;
import bn.com.pocket.pocketmerchant.profileClass;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class couponIDAct extends AppCompatActivity {

    ImageView btnredeem;
    EditText etCouponID1,etCouponID2,etCouponID3, etRefNo;
    /**
     * couponID and refNo are set by goRedeem (or pakaiCouponCall) and read later by
     * showpromowebcall when it builds its URL.
     */
    String couponCode,refNo,flag,couponID1,couponID2,couponID3,couponID;

    profileClass myProfile;
    /**
     * Merchant details loaded once in onCreate from FileSystem; tMid and tNumber go into both
     * request URLs.
     */
    String tBrand, tMid, tNumber, tMerchantname;
    FileSystem myFileSystem;

    /**
     * Filled by setinputshowpromo from the showpromo reply. They are not reset between calls, so a
     * key absent from a reply keeps its previous value.
     */
    String myCommand,myPhone,myCoupon,myRef,myPromono,myProductName;

    /**
     * Overlay shown during the showpromo request while window touches are blocked.
     */
    LinearLayout lyloading;
    custompopup mypopup;
    ProgressDialog pdialog;
    /**
     * Set to true by responseText as soon as a response body starts being read.
     */
    boolean okTpDone = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_id);

        etCouponID1 = (EditText) findViewById(R.id.etCouponID1);
        etCouponID2 = (EditText) findViewById(R.id.etCouponID2);
        etCouponID3 = (EditText) findViewById(R.id.etCouponID3);
        etRefNo = (EditText) findViewById(R.id.etRefNo);
        btnredeem = (ImageView) findViewById(R.id.btnredeem);
        lyloading=(LinearLayout)findViewById(R.id.lyloading);

        etCouponID1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The enabled state here reflects only this field's trimmed length, so another
                // field's watcher can overwrite it. goRedeem re-checks all four fields before any
                // request.
                if (s.toString().trim().length()<3) {
                    btnredeem.setEnabled(false);
                    btnredeem.setBackgroundResource(R.drawable.btnnextgrey);
                } else {
                    btnredeem.setEnabled(true);
                    btnredeem.setBackgroundResource(R.drawable.btnnext);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Once three non-space characters are present, focus jumps onward, chaining part 1
                // to part 2 to part 3 to the reference number.
                if(etCouponID1.getText().toString().trim().length() >= 3){
                    etCouponID2.requestFocus();
                }
            }
        });

        etCouponID2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().trim().length()<3) {
                    btnredeem.setEnabled(false);
                    btnredeem.setBackgroundResource(R.drawable.btnnextgrey);
                } else {
                    btnredeem.setEnabled(true);
                    btnredeem.setBackgroundResource(R.drawable.btnnext);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(etCouponID2.getText().toString().trim().length() >= 3){
                    etCouponID3.requestFocus();
                }
            }

        });

        etCouponID3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().trim().length()<3) {
                    btnredeem.setEnabled(false);
                    btnredeem.setBackgroundResource(R.drawable.btnnextgrey);
                } else {
                    btnredeem.setEnabled(true);
                    btnredeem.setBackgroundResource(R.drawable.btnnext);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(etCouponID3.getText().toString().trim().length() >= 3){
                    etRefNo.requestFocus();
                }
            }

        });

        etRefNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The reference number needs only one non-space character, unlike the three
                // required for each coupon part.
                if (s.toString().trim().length()<1) {
                    btnredeem.setEnabled(false);
                    btnredeem.setBackgroundResource(R.drawable.btnnextgrey);
                } else {
                    btnredeem.setEnabled(true);
                    btnredeem.setBackgroundResource(R.drawable.btnnext);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        setSupportActionBar(toolbar);
        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Tints the back drawable with the text colour before it is installed as the up indicator.
        Drawable upArrow = getResources().getDrawable(R.drawable.back);
        upArrow.setColorFilter(getResources().getColor(R.color.textColor), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

        mypopup = new custompopup(this);

        myFileSystem = new FileSystem();
        tMerchantname = myFileSystem.getname();
        tNumber = myFileSystem.getTerminalNo();
        tMid = myFileSystem.getMid();
        tBrand = myFileSystem.getBrand();

        // myProfile supplies the phone and PIN that showpromowebcall sends. If the constructor
        // throws, the stack trace is printed and the field is left null.
        try {
            myProfile = new profileClass();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow finishes this screen and opens homePage with no transition
        // animation.
        switch(item.getItemId()) {
            case android.R.id.home:
                finish();
                Intent output = new Intent(this, homePage.class);
                startActivity(output);
                overridePendingTransition(0,0);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Overrides without calling super, so the system back button does nothing here. The screen is
     * left only through the up arrow or the popups.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Shows a non-cancellable spinner, rebuilds couponID from the three fields and sends it with
     * refNo, merchant ID and terminal number under command "kumpul". The call is queued on
     * OkHttp's threads. The reply is read into a string and handed to pakaiCouponFinisher, while a
     * failure is only logged.
     */
    public void pakaiCouponCall(){

        pdialog = new ProgressDialog(this);
        pdialog.setTitle("Loading");
        pdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pdialog.setCancelable(false);
        pdialog.show();

        couponID1 = etCouponID1.getText().toString();
        couponID2 = etCouponID2.getText().toString();
        couponID3 = etCouponID3.getText().toString();

        // Parts are joined in order with no separator; e.g. "AB1", "C23", "XYZ" become
        // "AB1C23XYZ".
        couponID = couponID1+couponID2+couponID3;
        refNo = etRefNo.getText().toString();

        String url = "https://merchant-portal.example/deals/pakaicoupon.php?" +
                "command=kumpul" +
                "&coupon="+couponID+
                "&ref="+refNo+
                "&mid="+tMid+
                "&terminal="+tNumber;
        OkHttpClient client = new OkHttpClient();

        System.out.println("=== pakaiCouponCall = "+url);

        Request request = new Request.Builder()
                .url(url)
                .build();

        client.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, final IOException e) {
                System.out.println("call error = " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                String stringResponse = responseText(response);
                pakaiCouponFinisher(stringResponse);
            }
        });
    }

    /**
     * Runs on the OkHttp callback thread. "<valid>" is not a substring of "<invalid>", so the two
     * checks cannot both match. A reply containing neither marker only dismisses the dialog.
     */
    public void pakaiCouponFinisher(final String serverReturn){

        System.out.println("=== pakaicoupon return: "+serverReturn);
        pdialog.dismiss();

        if(serverReturn.contains("<valid>")){
            showstatus("Successful");

        }else if(serverReturn.contains("<invalid>")){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mypopup.alertinvalidcoupon();
                    mypopup.myalertinvalidcoupon.show();
                }
            });

        }
    }

    public void showpromowebcall(){

        // Blocks touches on the whole window until the reply or the failure handler clears the
        // flag, so redeem cannot be pressed again while lyloading is visible.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        lyloading.setVisibility(View.VISIBLE);

        // Reads couponID and refNo as left by goRedeem, plus the profile phone and PIN.
        String url = "https://merchant-portal.example/deals/showpromo.php?" +
                "coupon="+couponID+
                "&ref="+refNo+
                "&mid="+tMid+
                "&terminal="+tNumber+
                "&phone="+myProfile.myPhone+
                "&pin="+myProfile.myPin;

        OkHttpClient client = new OkHttpClient();

        // log the url without the pin
        System.out.println("=== showpromourl = "+url.substring(0, url.indexOf("&pin=")));

        Request request = new Request.Builder()
                .url(url)
                .build();

        client.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // Window flags and view visibility must change on the UI thread, so the failure
                // path posts the unblocking there; no message is shown.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        lyloading.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                String serverReturn = responseText(response);
                showpromofinisher(serverReturn);

            }
        });
    }

    /**
     * Called on the OkHttp thread: unblocking is posted to the UI thread first, then the reply is
     * classified. Any reply containing "command" counts as accepted and is parsed into fields.
     */
    public void showpromofinisher(final String serverReturn){

        System.out.println("=== showpromofinisher: "+serverReturn);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                lyloading.setVisibility(View.GONE);
            }
        });

        if(serverReturn.contains("command")){
            setinputshowpromo(serverReturn);
            // After setinputshowpromo fills the fields, this screen closes and
            // couponconfirmationAct receives couponid, refno, promono and productname. command and
            // phone are parsed but not forwarded.
            finish();
            Intent couponconfirmation = new Intent(this, couponconfirmationAct.class);

            couponconfirmation.putExtra("couponid", myCoupon);
            couponconfirmation.putExtra("refno", myRef);
            couponconfirmation.putExtra("promono", myPromono);
            couponconfirmation.putExtra("productname", myProductName);

            startActivity(couponconfirmation);
            overridePendingTransition(0,0);

        }else if(serverReturn.contains("<invalid>")){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mypopup.alertinvalidcoupon();
                    mypopup.myalertinvalidcoupon.show();
                    // The popup text is the reply with its first "<invalid>" marker removed; e.g.
                    // "<invalid>Coupon expired" shows "Coupon expired".
                    mypopup.tvcouponmessage.setText(serverReturn.replaceFirst("<invalid>", ""));
                }
            });

        }
    }

    /**
     * Splits the reply on "<and>" into pairs and each pair on "<eq>", keeping empty values through
     * the -1 limit. Keys other than the six listed are ignored, and a repeated key keeps its last
     * value.
     */
    public void setinputshowpromo(String input){

        String[] split = input.split("<and>");
        for(String s : split){
            String[] s2 = s.split("<eq>", -1);

            if(s2[0].equals("command")){
                myCommand = s2[1];
                System.out.println("=== myCommand: "+myCommand);
            }else if(s2[0].equals("phone")){
                myPhone = s2[1];
                System.out.println("=== myPhone: "+myPhone);
            }else if(s2[0].equals("coupon")){
                myCoupon = s2[1];
                System.out.println("=== myCoupon: "+myCoupon);
            }else if(s2[0].equals("ref")){
                myRef = s2[1];
                System.out.println("=== myRef: "+myRef);
            }else if(s2[0].equals("promono")){
                myPromono = s2[1];
                System.out.println("=== myPromono: "+myPromono);
            }else if(s2[0].equals("productname")){
                myProductName = s2[1];
                System.out.println("=== myProductName: "+myProductName);
            }
        }
    }

    /**
     * Button handler on the invalid-coupon popup: dismisses it, closes this screen and returns to
     * homePage.
     */
    public void clickOK(View v){

        mypopup.myalertinvalidcoupon.dismiss();
        finish();
        startActivity(new Intent(getApplicationContext(),homePage.class));
        overridePendingTransition(0,0);
    }

    /**
     * Reads the body line by line and concatenates the lines without separators, so "a\nb" becomes
     * "ab". Callers only test for markers and split on "<and>", so they do not rely on line
     * breaks.
     */
    public String responseText(Response response) throws IOException {

        StringBuilder builder = new StringBuilder();
        String st;

        okTpDone = true;

        Reader stream = response.body().charStream();
        BufferedReader reader = new BufferedReader(stream);

        st = reader.readLine();
        while (st != null) {
            builder.append(st);
            st = reader.readLine();
        }

        System.out.println("responseText = "+builder.toString());

        return builder.toString();

    }
    /**
     * On the UI thread, shows the success popup with the given title and icon. After 2000 ms it
     * dismisses the popup, closes this screen and opens homePage.
     */
    public void showstatus(final String mystatus){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mypopup.alertstatus();
                mypopup.myalertstatus.show();
                mypopup.tvTittle.setText(mystatus);
                mypopup.imStatus.setImageResource(R.drawable.successdark);

                // The Handler is created inside the UI-thread runnable, so it binds to the main
                // looper and the delayed runnable may touch the popup and start activities.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mypopup.myalertstatus.dismiss();
                        finish();
                        Intent intent = new Intent(couponIDAct.this, homePage.class);
                        startActivity(intent);
                        overridePendingTransition(0,0);
                    }
                }, 2000L);
            }
        });
    }

    /**
     * Popup handler with the same effect as clickOK, using this activity rather than the
     * application context for the Intent.
     */
    public void clickOKcoupon(View v){

        mypopup.myalertinvalidcoupon.dismiss();
        finish();
        startActivity(new Intent(this,homePage.class));
        overridePendingTransition(0,0);
    }

    /**
     * Checks that each coupon part has at least three non-space characters and the reference
     * number at least one, showing a toast for the first failure. Only then does it store couponID
     * and refNo and start showpromowebcall, which reads them.
     */
    public void goRedeem(View v){

        couponID1 = etCouponID1.getText().toString();
        couponID2 = etCouponID2.getText().toString();
        couponID3 = etCouponID3.getText().toString();

        if(etCouponID1.getText().toString().trim().length() < 3) {
            Toast.makeText(this,"Please enter your Coupon ID",Toast.LENGTH_SHORT).show();
        }else if(etCouponID2.getText().toString().trim().length() < 3) {
            Toast.makeText(this,"Please enter your Coupon ID",Toast.LENGTH_SHORT).show();
        }else if(etCouponID3.getText().toString().trim().length() < 3) {
            Toast.makeText(this,"Please enter your Coupon ID",Toast.LENGTH_SHORT).show();
        }else {
            // couponID joins the untrimmed texts, so spaces typed inside a part are kept in the
            // request.
            couponID = couponID1+couponID2+couponID3;
            refNo = etRefNo.getText().toString();
            if(etRefNo.getText().toString().trim().length() < 1) {
                Toast.makeText(this,"Please enter your Reference No",Toast.LENGTH_SHORT).show();
            }else {
                showpromowebcall();
            }

        }

    }

}
