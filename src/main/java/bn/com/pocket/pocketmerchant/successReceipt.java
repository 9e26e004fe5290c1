/*
 * Shows a success receipt with a button that leads back to the home page.
 */
package bn.com.pocket.pocketmerchant;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public class successReceipt extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_success_receipt);
    }
    /**
     * Starts homePage without finishing, so the receipt stays in the back stack.
     */
    public void backtoHome (View v){
        //back to homePage page
        Intent myIntent1 = new Intent(successReceipt.this, homePage.class);
        successReceipt.this.startActivity(myIntent1);
        overridePendingTransition(0, 0);
    }
}
