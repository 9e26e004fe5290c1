/*
 * Shows the merchant's name, phone, email and activation date from profileClass under a toolbar
 * with an empty title. Website and location are set to empty text. The bottom-bar handler returns
 * to homePage.
 */
package bn.com.pocket.pocketmerchant;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import java.io.IOException;

public class merchantProfile extends AppCompatActivity {

    profileClass myProfile;
    FileSystem myFileSystem;

    TextView infoMerchantName,infoMerchantPhone,infoMerchantWebsite;
    TextView infoMerchantEmail,infoMerchantLocation,infoMerchantDateActivate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant_profile);
        try {
            myProfile = new profileClass();
        } catch (IOException e) {
            e.printStackTrace();
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null){
            getSupportActionBar().setTitle("");
        }

        infoMerchantName = (TextView) findViewById(R.id.infoMerchantName);
        infoMerchantPhone = (TextView) findViewById(R.id.infoMerchantPhone);
        infoMerchantWebsite = (TextView) findViewById(R.id.infoMerchantWebsite);
        infoMerchantEmail = (TextView) findViewById(R.id.infoMerchantEmail);
        infoMerchantLocation = (TextView) findViewById(R.id.infoMerchantLocation);
        infoMerchantDateActivate = (TextView) findViewById(R.id.infoMerchantDateActivate);

        infoMerchantName.setText(myProfile.myName);
        // myPhone is converted with toString, so it must be non-null once profileClass has loaded.
        infoMerchantPhone.setText(myProfile.myPhone.toString());
        infoMerchantEmail.setText(myProfile.myEmail);
        infoMerchantDateActivate.setText(myProfile.myActDate);
        infoMerchantWebsite.setText("");
        infoMerchantLocation.setText("");

    }

    /**
     * Finishes this screen before opening homePage, so going back from home does not return here;
     * the transition animation is suppressed.
     */
    public void homePageBottom(View view) {
        finish();
        startActivity(new Intent(merchantProfile.this, homePage.class));
        overridePendingTransition(0, 0);
    }
}
