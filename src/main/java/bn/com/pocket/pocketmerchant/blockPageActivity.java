/*
 * Block screen whose exitApp handler closes the activity and then ends the whole process with
 * System.exit(0).
 */
package bn.com.pocket.pocketmerchant;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public class blockPageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_block_page);
    }

    public void exitApp(View view){
        finish();
        System.exit(0);
    }
}
