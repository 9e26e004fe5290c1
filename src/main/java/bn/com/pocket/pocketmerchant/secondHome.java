/*
 * Home screen that sends the user to activation when no "suv" file exists and reads the Firebase
 * token in onCreate. On each onStart it sends that token with the profile's phone and pin to the
 * wallet server. The payment record button opens the records list.
 */
package bn.com.pocket.pocketmerchant;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import bn.com.pocket.pocketmerchant.paymentRecord.paymentRecord;

import com.google.firebase.iid.FirebaseInstanceId;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class secondHome extends AppCompatActivity {

    private static final String TAG = "homePage";

    private static int PAYEMENTRECORD_TIME_OUT = 2000;

    globalVariable myGlobal;
    profileClass myProfie;

    Toolbar toolbar;
    String token = "", refNo = "";
    androidFile mySuvFile;

    Handler myHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second_home);

        //top bar stuff
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(null);
        }

        // sendToken needs this profile; if construction throws, the field stays null and onStart
        // skips sending.
        try {
            myProfie = new profileClass();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            myGlobal = new globalVariable();
        } catch (IOException e) {
            e.printStackTrace();
        }

        myHandler = new Handler();

        //check for suvfile
        mySuvFile = new androidFile();
        mySuvFile.setPath("suv");
        // Activation is started on top without finishing this activity, so this screen stays
        // beneath it.
        if(!mySuvFile.exists()){
            System.out.println("=== suvFile exists: "+ mySuvFile.exists());
            startActivity(new Intent(secondHome.this, activationPage.class));
        } else {
            System.out.println("=== suv file exists: "+ mySuvFile.exists());
        }

        //  get token2 from firebase server
        token = FirebaseInstanceId.getInstance().getToken();
        Log.d(TAG, "Token2: " + token);

        System.out.println("=== token2 is= "+token);
    }


    /**
     * Public with a View parameter so it can serve as a layout onClick handler; this screen stays
     * open below the records list.
     */
    public void goPaymentRecord(View v) throws IOException {
        Intent i = new Intent(secondHome.this, paymentRecord.class);
        startActivity(i);
        overridePendingTransition(0, 0);

    }

    /**
     * Fire-and-forget GET: the response body is ignored and a failure only prints "0". Phone, pin
     * and token travel in the query string.
     */
    public void sendToken() {
        OkHttpClient client = new OkHttpClient();
        String fullurl = "https://api.example/wallet/setfiretoken2.php?phone=" + myProfie.myPhone + "&pin=" + myProfie.myPin + "&token2=" + token  ;
        // pin is masked in the log output
        System.out.println("===sendToken full url  = " + "https://api.example/wallet/setfiretoken2.php?phone=" + myProfie.myPhone + "&pin=****&token2=" + token);
        Request request = new Request.Builder().url(fullurl).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println("0");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
            }

        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every onStart, after onCreate has read the token, so the token is sent again
        // each time the screen returns to the foreground.
        if (myProfie != null) sendToken();
    }
}
