/*
 * Settings screen with a shared top bar and the app's version name, whose handlers close settings
 * and open the profile or support screen.
 */
package bn.com.pocket.pocketmerchant;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import bn.com.pocket.pocketmerchant.generalclass.topbar;
import bn.com.pocket.pocketmerchant.profile.profileAct;

public class settingsAct extends AppCompatActivity {

    topbar mytop;
    String flag;
    TextView tvversionname;
    LinearLayout rootContainer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        rootContainer = (LinearLayout) findViewById(R.id.rootContainer);
        tvversionname = (TextView) findViewById(R.id.tvversionname);

        mytop = new topbar();
        mytop.insertTopBar(settingsAct.this, rootContainer, "1");

        // Shows the build's version name with a prefix, e.g. "Ver 1.2".
        tvversionname.setText("Ver " + BuildConfig.VERSION_NAME);

    }

    /**
     * Finishes settings before starting profileAct, so back from the profile does not return here.
     */
    public void clickProfile(View view){

        finish();
        Intent i = new Intent(settingsAct.this , profileAct.class);
        overridePendingTransition(0, 0);
        startActivity(i);

    }

    public void clickSupport(View view){

        flag = "fromsettings";

        finish();
        Intent i = new Intent(settingsAct.this , contactUsNav.class);
        // contactUsNav receives "fromsettings" under the "flag" key.
        i.putExtra("flag", flag);
        overridePendingTransition(0, 0);
        startActivity(i);

    }

    @Override
    public void onBackPressed() {
        // back button is disabled on this screen

    }
}
