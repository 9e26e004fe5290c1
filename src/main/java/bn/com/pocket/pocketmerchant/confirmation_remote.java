/*
 * Activity that only inflates the remote-confirmation layout; it has no fields and handles no
 * input of its own.
 */
package bn.com.pocket.pocketmerchant;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class confirmation_remote extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirmation_remote);
    }
}
