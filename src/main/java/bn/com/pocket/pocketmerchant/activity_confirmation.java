/*
 * Screen that only shows the activity_confirmation layout; it has no behaviour of its own.
 */
package bn.com.pocket.pocketmerchant;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class activity_confirmation extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirmation);
    }
}
