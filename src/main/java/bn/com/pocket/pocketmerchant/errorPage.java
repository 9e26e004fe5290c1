/*
 * Shows a status message passed in by the launching screen, with a network-error picture when the
 * flag asks for it, and ends the whole app when the user confirms. onCreate sets up a toolbar with
 * an up arrow, reads the "status" and "flag" extras and puts the status text on screen.
 */
package bn.com.pocket.pocketmerchant;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import java.io.IOException;

public class errorPage extends AppCompatActivity {

    profileClass myProfile;
    Toolbar toolbar;
    TextView tvPaymentStatus,nav_name;
    ImageView statusImage;
    String status,flag="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error_page);

        tvPaymentStatus = findViewById(R.id.tvStatus);
        statusImage = findViewById(R.id.statusImage);
        // toolbar with back arrow
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() == null) {
        }else {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // If profileClass throws IOException, the trace is printed and myProfile stays null.
        try {
            myProfile = new profileClass();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The launching intent must carry extras holding both "status" and "flag"; a missing flag
        // makes the contains call below fail.
        Bundle extras = getIntent().getExtras();
        status = extras.getString("status");
        flag = extras.getString("flag");

        tvPaymentStatus.setText(status);
        // The match is by substring, so a flag such as "networkerror" also switches the image.
        if(flag.contains("error")){statusImage.setImageResource(R.drawable.networkerror);}

    }

    public void clickOK(View v){
        flag = "";
        finish();
        // System.exit(0) ends the app process after finish, so confirming leaves the app entirely
        // instead of returning to the previous screen.
        System.exit(0);
    }

    @Override
    public void onBackPressed() {
        // back button is disabled
    }


}
