/*
 * An activity that, on creation, only inflates the activity_request_instalment layout; it binds no
 * views and registers no listeners.
 */
package bn.com.pocket.pocketmerchant.installment;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import bn.com.pocket.pocketmerchant.R;

public class requestInstalment extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_instalment);

    }
}
