/*
 * Activity that only sets the content_new_nav layout as its screen, with no logic beyond the
 * standard onCreate setup.
 */
package bn.com.pocket.pocketmerchant.tapau.service;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import bn.com.pocket.pocketmerchant.R;

public class contentnewnav extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_new_nav);
    }
}
