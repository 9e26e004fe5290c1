/*
 * Activity that only inflates the accepted-popup layout, with no state or input handling of its
 * own.
 */
package bn.com.pocket.pocketmerchant;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class custompopup_accepted extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custompopup_accepted);
    }
}
