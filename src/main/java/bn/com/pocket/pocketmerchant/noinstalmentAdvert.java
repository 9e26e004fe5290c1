/*
 * A screen with one layout and no state, whose button and the back key both lead to homePage.
 */
package bn.com.pocket.pocketmerchant;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shown when the merchant has no instalment products; its button goes back home.
 */
public class noinstalmentAdvert extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_noinstalment_advert);
    }

    public void goBack(View view) {
        // Finishing first takes this screen off the stack, so back on homePage does not return
        // here; the zero transitions skip the animation.
        finish();
        startActivity(new Intent(this, homePage.class));
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        goBack(null);
    }
}
