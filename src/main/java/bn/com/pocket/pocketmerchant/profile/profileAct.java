/*
 * Shows the stored merchant profile read-only. Brand, terminal number, name, phone and email come
 * from a new profileClass. Picasso loads the merchant image from a URL built from the brand name.
 * The toolbar up arrow returns to settingsAct, the edit button replaces this screen with
 * editprofileAct, and the system back button is ignored.
 */
package bn.com.pocket.pocketmerchant.profile;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import bn.com.pocket.pocketmerchant.R;
import bn.com.pocket.pocketmerchant.profileClass;
import bn.com.pocket.pocketmerchant.settingsAct;

import com.squareup.picasso.Picasso;

import java.io.IOException;

public class profileAct extends AppCompatActivity {

    profileClass myprofile;
    TextView tvPbrand,tvPterminalno,tvPname,tvPmobile,tvPemail;
    ImageView imPmerchantimage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        toolbar();
        holderdeclaration();
        try {
            myprofile = new profileClass();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The brand goes into the path unchanged; for example, brand Cafe gives
        // .../merchant_image/Cafe.png, which Picasso loads asynchronously into the image view.
        String imgLink = "https://payments.example/app/merchant_image/" + myprofile.myBrand + ".png";
        Picasso.with(this).load(imgLink).into(imPmerchantimage);

        tvPbrand.setText(myprofile.myBrand);
        tvPterminalno.setText("Terminal No: "+ myprofile.myTerminalno);
        tvPname.setText(myprofile.myName);
        // myPhone is an int, so it must be converted first; setText with a bare int would treat it
        // as a string resource id.
        tvPmobile.setText(Integer.toString(myprofile.myPhone));
        tvPemail.setText(myprofile.myEmail);
    }

    public void toolbar(){
        Toolbar toolbar=findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        setSupportActionBar(toolbar);
        if(getSupportActionBar()!=null){
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        Drawable drawable = getResources().getDrawable(R.drawable.back);
        drawable.setColorFilter(getResources().getColor(R.color.textColor), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(drawable);
    }

    public void holderdeclaration(){
        tvPbrand = findViewById(R.id.tvPbrand);
        tvPterminalno = findViewById(R.id.tvPterminalno);
        tvPname = findViewById(R.id.tvPname);
        tvPmobile = findViewById(R.id.tvPmobile);
        tvPemail = findViewById(R.id.tvPemail);

        imPmerchantimage = findViewById(R.id.imPmerchantimage);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id)
        {
            case android.R.id.home:
                finish();
                // Up navigation opens settingsAct as the next screen after this one is finished.
                Intent myintent = new Intent(profileAct.this,settingsAct.class);
                myintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                myintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(myintent);
                overridePendingTransition(0, 0);
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Finishes first so this screen does not stay under editprofileAct; editprofileAct opens a new
     * profileAct when it is done.
     */
    public void clickEditprofile(View view) {
        finish();
        Intent intent = new Intent(getApplicationContext(), editprofileAct.class);
        startActivity(intent);
        overridePendingTransition(0,0);
    }

    /**
     * Empty, so the system back button has no effect on this screen.
     */
    @Override
    public void onBackPressed() {

    }
}
