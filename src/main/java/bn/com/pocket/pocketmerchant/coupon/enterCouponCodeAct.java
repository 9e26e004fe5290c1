/*
 * Collects a code for a coupon already identified on an earlier screen and submits it to the deals
 * server. onCreate takes the coupon ID and reference number from the starting Intent. goRedeem
 * calls promocodeCall, which queues an OkHttp request and passes the reply text to
 * pakaiCouponFinisher. A reply containing "<collected>" shows a success popup that returns to
 * homePage after two seconds, and "<invalid>" shows the invalid-coupon popup. A network failure
 * dismisses the spinner and shows a toast on the UI thread.
 */
package bn.com.pocket.pocketmerchant.coupon;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import bn.com.pocket.pocketmerchant.R;
import bn.com.pocket.pocketmerchant.generalclass.custompopup;
import bn.com.pocket.pocketmerchant.homePage;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class enterCouponCodeAct extends AppCompatActivity {

    String couponCode,refNo,flag,couponID;

    EditText etCode;

    custompopup mypopup;
    ProgressDialog pdialog;
    boolean okTpDone = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_coupon_code);

        etCode=(EditText)findViewById(R.id.etCode);
        // The Intent must carry extras, since getExtras() returns null when it has none. The
        // "coupon" and "ref" values are read once here and reused for every later request.
        Bundle extras = getIntent().getExtras();
        couponID = extras.getString("coupon");
        refNo = extras.getString("ref");

        mypopup = new custompopup(this);

    }

    public void promocodeCall(){
        // The code is read as typed, without trimming, each time the request is sent.
        couponCode = etCode.getText().toString();
        pdialog = new ProgressDialog(this);
        pdialog.setTitle("Loading");
        pdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pdialog.setCancelable(false);
        pdialog.show();

        String url = "https://merchant-portal.example/deals/promocode.php?" +
                "coupon="+couponID+
                "&ref="+refNo+
                "&code="+couponCode;

        OkHttpClient client = new OkHttpClient();

        System.out.println("=== promocodeCall = "+url);

        Request request = new Request.Builder()
                .url(url)
                .build();

        client.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, final IOException e) {
                System.out.println("call error = " + e.getMessage());
                // OkHttp invokes callbacks on its own thread, so dismissing the spinner and
                // showing the toast are posted to the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pdialog.dismiss();
                        Toast.makeText(enterCouponCodeAct.this, R.string.error_internet, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                String stringResponse = responseText(response);
                pakaiCouponFinisher(stringResponse);

            }
        });
    }

    /**
     * Runs on the OkHttp thread. A reply containing neither "<collected>" nor "<invalid>" only
     * dismisses the spinner and leaves the screen open.
     */
    public void pakaiCouponFinisher(final String serverReturn){

        pdialog.dismiss();

        if(serverReturn.contains("<collected>")){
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

    /**
     * Joins body lines without separators, so "a\nb" becomes "ab". okTpDone is set before the body
     * is read.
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
    public void showstatus(final String mystatus){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mypopup.alertstatus();
                mypopup.myalertstatus.show();
                mypopup.tvTittle.setText(mystatus);
                mypopup.imStatus.setImageResource(R.drawable.successdark);

                // Created inside the UI-thread runnable, so the delayed step runs on the main
                // looper 2000 ms after the popup appears.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mypopup.myalertstatus.dismiss();
                        finish();
                        Intent intent = new Intent(enterCouponCodeAct.this, homePage.class);
                        startActivity(intent);
                        overridePendingTransition(0,0);
                    }
                }, 2000L);
            }
        });
    }

    public void goRedeem(View v){
        promocodeCall();
    }
    /**
     * Popup button handler: dismisses the invalid-coupon popup, closes this screen and returns to
     * homePage.
     */
    public void clickOK(View v){

        mypopup.myalertinvalidcoupon.dismiss();
        finish();
        startActivity(new Intent(getApplicationContext(),homePage.class));
        overridePendingTransition(0,0);
    }

}
