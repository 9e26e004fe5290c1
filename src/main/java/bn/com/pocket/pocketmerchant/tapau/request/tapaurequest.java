/*
 * Shows a new-order prompt with three exits: view opens pendingAct, cancel opens homePage, and
 * tapping the background just closes it.
 */
package bn.com.pocket.pocketmerchant.tapau.request;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import bn.com.pocket.pocketmerchant.R;
import bn.com.pocket.pocketmerchant.homePage;
import bn.com.pocket.pocketmerchant.tapau.pending.pendingAct;

public class tapaurequest extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custompopup_tapau_request);
    }

    public void clickView(View view) {
        finish();
        startActivity(new Intent(this, pendingAct.class));
        overridePendingTransition(0, 0);
    }

    public void clickCancel(View view) {
        finish();
        startActivity(new Intent(this, homePage.class));
        overridePendingTransition(0, 0);

    }

    public void bgClick(View view) {
        finish();
    }

    /**
     * Left empty, so the back button does nothing and only those three handlers close the screen.
     */
    @Override
    public void onBackPressed() {
    }
}
