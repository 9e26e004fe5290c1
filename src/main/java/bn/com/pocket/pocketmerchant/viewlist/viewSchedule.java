/*
 * Shows one instalment plan's details from the launching Intent's extras and keeps its reference
 * in a static field that getRef1 returns. onCreate must call holderdeclaration after
 * setContentView and before any setText, because the views are looked up there.
 */
package bn.com.pocket.pocketmerchant.viewlist;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import bn.com.pocket.pocketmerchant.R;

public class viewSchedule extends AppCompatActivity {
TextView tvPayerNumber, tvBillNumber,tvdesc, tvDate ,tvTime;
ImageView tvStatus1;
ImageView tvStatus2;

    private static String ref1 = "";
    String phone,monthly,duration,startdate,status,amount,balance,deposit,fee,ref,flag,datetime, prodesc,upfront;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inst_detail);
        holderdeclaration();

        //--- Retrieving intent data
        Bundle extras = getIntent().getExtras();
        // All values are read as Strings. Only phone, ref, datetime, desc and status reach the
        // screen, and the other extras just stay in fields.
        flag		=extras.getString("flag");
        phone	=extras.getString("phone");
        monthly	=extras.getString("monthly");
        duration	=extras.getString("duration");
        startdate	=extras.getString("startdate");
        status    =extras.getString("status");
        amount		=extras.getString("amount");
        balance	=extras.getString("balance");
        ref = extras.getString("ref");
        datetime = extras.getString("datetime");
        fee = extras.getString("fee");
        deposit = extras.getString("deposit");
        prodesc = extras.getString("desc");

        tvPayerNumber.setText(phone);
        tvBillNumber.setText(ref);
        tvDate.setText(datetime);
        tvTime.setText(datetime);
        tvdesc.setText(prodesc);


        // Static, so it outlives this activity and holds the ref of the most recently opened plan
        // until another onCreate replaces it.
        ref1 = ref;

        // Active shows tvStatus1 and Paid shows tvStatus2. Any other status, or a missing one,
        // leaves both icons as the layout defines them.
        if (status != null && status.equals("Active")) {
            System.out.println("=== Active Here " + status);
            tvStatus1.setVisibility(View.VISIBLE);
            tvStatus2.setVisibility(View.GONE);

        }
        if (status != null && status.equals("Paid")) {
            System.out.println("=== Paid Here " + status);
            tvStatus1.setVisibility(View.GONE);
            tvStatus2.setVisibility(View.VISIBLE);

        }
    }
    public void holderdeclaration(){
        tvPayerNumber = findViewById(R.id.tvPayerNumber);
        tvBillNumber = findViewById(R.id.tvBillNumber);
        tvDate = findViewById(R.id.tvDate);
        tvTime = findViewById(R.id.tvtime);
        tvdesc = findViewById(R.id.tvdesc);
        tvStatus1 = findViewById(R.id.tvStatus1);
        tvStatus2 = findViewById(R.id.tvStatus2);

    }

    /**
     * Returns an empty string until a viewSchedule has run onCreate.
     */
    public static String getRef1() {

        return ref1;
    }

}
