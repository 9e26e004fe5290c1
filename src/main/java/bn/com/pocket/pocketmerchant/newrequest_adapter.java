/*
 * Activity that only inflates the activity_newrequest_adapter layout and has no other behaviour.
 */
package bn.com.pocket.pocketmerchant;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class newrequest_adapter extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newrequest_adapter);
    }
}
