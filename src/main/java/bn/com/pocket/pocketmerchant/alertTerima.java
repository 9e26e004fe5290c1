/*
 * Screen that only shows the activity_alert_terima layout; it has no behaviour of its own.
 */
package bn.com.pocket.pocketmerchant;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class alertTerima extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alert_terima);
    }
}
