/*
 * Activity that only sets the app_bar_newrequest_nav layout as its screen and adds no behaviour of
 * its own.
 */
package bn.com.pocket.pocketmerchant.tapau.service;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import bn.com.pocket.pocketmerchant.R;

public class appbarnewrequest extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_bar_newrequest_nav);
    }
}
