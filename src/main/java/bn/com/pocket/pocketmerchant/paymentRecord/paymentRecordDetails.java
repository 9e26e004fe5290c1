/*
 * Shows one payment record. onCreate reads the type, reference, date, time, phone and amount
 * extras from the launching intent into fields, fills six text views from the same extras, and
 * sets up a white-titled toolbar with no title. The back key does nothing, so in this class the
 * screen is left through its three click handlers, which all finish it; toClose also reopens the
 * payment record list.
 */
package bn.com.pocket.pocketmerchant.paymentRecord;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import bn.com.pocket.pocketmerchant.R;

public class paymentRecordDetails extends AppCompatActivity {

    Toolbar toolbar;

    String type, ref, date, time, phone, amount;
    TextView tvPRtype, tvPRref, tvPRDate, tvPRTime, tvPRPhone, tvPRamount;

    // ============== DISABLE BACK BUTTON ========
    @Override
    public void onBackPressed() {}
    // ============== END OF DISABLE BUTTON ==========

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_record_details);

//        =========== TO GET THE INTENT EXTRAS ========
        Bundle extras = getIntent().getExtras();

//        =========== GETTING THE STATEMENT INTENT FROM PRE INTENT ========
        type = extras.getString("type");
        // Each key is read as a String, and a missing key gives null. getExtras returns null when
        // the caller sent no extras at all, so callers must always pass a bundle or these lines
        // throw.
        ref = extras.getString("ref");
        date = extras.getString("date");
        time = extras.getString("time");
        phone = extras.getString("phone");
        amount = extras.getString("amount");

//        ===================== CALLING TVs =======================
        tvPRtype = findViewById(R.id.tvPRtype);
        tvPRref = findViewById(R.id.tvPRref);
        tvPRDate = findViewById(R.id.tvPRDate);
        tvPRTime = findViewById(R.id.tvPRTime);
        tvPRPhone = findViewById(R.id.tvPRPhone);
        tvPRamount = findViewById(R.id.tvPRamount);

        System.out.println("=== refTV: "+ref);
        System.out.println("=== dateTV: "+date);

//        ================ PASSING INTENT TO STATEMENT ===============
        tvPRref.setVisibility(View.VISIBLE);
        // The views are filled from the intent again rather than from the fields above; both come
        // from the same extras, so they hold the same values.
        tvPRtype.setText(getIntent().getStringExtra("type"));
        tvPRref.setText(getIntent().getStringExtra("ref"));
        tvPRDate.setText(getIntent().getStringExtra("date")); // PASSING INTENT TO DATE
        tvPRTime.setText(getIntent().getStringExtra("time"));
        tvPRPhone.setText(getIntent().getStringExtra("phone"));
        tvPRamount.setText(getIntent().getStringExtra("amount"));

//        ================ TOOLBAR =====================
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);

        // getSupportActionBar is non-null only after setSupportActionBar has run; clearing the
        // title stops the activity label from being drawn on the toolbar.
        if(getSupportActionBar() != null) {
            getSupportActionBar().setTitle(null);
        }
    }

    public void toClose(View view) {
        // finish runs first so this screen leaves the back stack, then a fresh list screen opens;
        // the zero animations make the switch instant.
        finish();
        startActivity(new Intent(paymentRecordDetails.this, paymentRecord.class));
        overridePendingTransition(0,0);
    }

    //    ============ HOME PAGE (BOTTOM) ===============
    public void homePageBottom(View view) {
        // Only finishes, returning to the activity beneath in the task, with no exit animation.
        finish();
        overridePendingTransition(0, 0);
    }

    //    =================== BACK BUTTON ===========
    public void goBack(View view) {
        // Unlike homePageBottom, this keeps the default exit animation.
        finish();
    }
}
