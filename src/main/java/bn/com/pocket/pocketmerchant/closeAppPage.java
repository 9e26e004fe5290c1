/*
 * Shows a close screen whose button handler finishes the activity and then ends the whole process.
 */
package bn.com.pocket.pocketmerchant;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public class closeAppPage extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_close_app_page);
    }

    public void toClose(View view) {
        finish();
        // Stops the entire process, not only this activity.
        System.exit(0);
    }
}
