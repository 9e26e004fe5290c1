/*
 * Shows a receipt for one finished transaction, filled from the launching intent's extras
 * (merchant, ref, date, time, amount and a flag), with a side drawer whose header shows the stored
 * profile name. onCreate runs all setup in order: toolbar and drawer, then the profile header,
 * then extras and views, then a timer that hides the completion image. The flag picks a payment or
 * a deposit look. The drawer items, the header name and toViewTrans finish this screen when they
 * open another, so the receipt does not stay on the back stack.
 */
package bn.com.pocket.pocketmerchant;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import bn.com.pocket.pocketmerchant.paymentRecord.paymentRecordNav;

import com.google.android.material.navigation.NavigationView;

import java.io.IOException;

public class receiptActivityNav extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    Toolbar toolbar;
    ImageView imCompleted;
    TextView tvHreceivedBy, tvHref,   tvHDate, tvHtime, tvHamount, tvHpaymentType, tvStatus;
    LinearLayout lyPaymentMethod;

    /**
     * Built in onCreate; if its constructor throws IOException the field stays null and only the
     * stack trace is printed.
     */
    profileClass myProfile;
    TextView   nav_name;

    String myMerchant, myRef, myDate, myAmount, myTime;

    String flag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receipt_nav);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        imCompleted = findViewById(R.id.imCompleted);
        lyPaymentMethod = findViewById(R.id.lyPaymentMethod);

        try {
            myProfile = new profileClass();
        } catch (IOException e) {
            e.printStackTrace();
        }



        final DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The drawer indicator is turned off so the toolbar shows the custom profile icon set
        // below instead of the default drawer icon.
        ActionBarDrawerToggle menutogle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        menutogle.setDrawerIndicatorEnabled(false);
        drawer.setDrawerListener(menutogle);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.getNavigationIcon();
        toolbar.setNavigationIcon(R.drawable.nav_profile);
        setSupportActionBar(toolbar);
        final NavigationView navigationViewdrawer = findViewById(R.id.nav_view);
        navigationViewdrawer.setNavigationItemSelectedListener(this);


        View header = navigationViewdrawer.getHeaderView(0);
        nav_name = header.findViewById(R.id.nav_name);

        nav_name.setText(myProfile.myName);

        nav_name.setOnClickListener
                (new View.OnClickListener() {
                     @Override
                     public void onClick(View view) {
                         finish();
                         Intent i = new Intent(receiptActivityNav.this, merchantProfile.class);
                         startActivity(i);
                         overridePendingTransition(0, 0);
                     }
                 }
                );

            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                    this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);

            // This second toggle replaces menutogle as the drawer listener, while syncState is
            // still called on menutogle.
            drawer.setDrawerListener(toggle);
            menutogle.syncState();


        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(null);
        }



        // The intent must carry extras; each value is read by key here, and the same keys are read
        // again through getStringExtra for the text views.
        Bundle b = getIntent().getExtras();
        myMerchant = b.getString("merchant");
        myRef = b.getString("ref");
        myDate = b.getString("date");
        myAmount = b.getString("amount");
        myTime = b.getString("time");

        flag = b.getString("flag");
        System.out.println("=== flag: " + flag);



        tvHreceivedBy = findViewById(R.id.tvHreceivedBy);
        tvHref = findViewById(R.id.tvHref);
        tvHDate = findViewById(R.id.tvHDate);
        tvHtime = findViewById(R.id.tvHTime);
        tvHamount = findViewById(R.id.tvHamount);
        tvHpaymentType = findViewById(R.id.tvHpaymentType);
        tvStatus = findViewById(R.id.tvStatus);



        tvHref.setVisibility(View.VISIBLE);
        tvHDate.setText(getIntent().getStringExtra("date"));
        // The time is wrapped in brackets, e.g. "10:30" becomes "(10:30)".
        tvHtime.setText("(" + myTime + ")");
        tvHref.setText(getIntent().getStringExtra("ref"));
        tvHreceivedBy.setText(getIntent().getStringExtra("merchant"));
        tvHamount.setText("$  " + getIntent().getStringExtra("amount"));

        // PAYMENT shows the payment-method row with a blue reference badge; DEPOSIT hides that row
        // and uses a green badge; any other flag leaves both at their layout defaults.
        if (flag.equals("PAYMENT")) {
            lyPaymentMethod.setVisibility(View.VISIBLE);
            tvHpaymentType.setText("E-Wallet Payment");
            tvHref.setBackgroundResource(R.drawable.rounded_edittext_blue);
        }

        if (flag.equals("DEPOSIT")) {
            lyPaymentMethod.setVisibility(View.GONE);
            tvHpaymentType.setText("E-Wallet Deposit");
            tvHref.setBackgroundResource(R.drawable.rounded_edittext_green);
        }

        tvStatus.setVisibility(View.VISIBLE);


        // hide the completed image after 2 sec
        new CountDownTimer(2000, 1000) {
            // Ticks every 1000 ms are ignored; only the end of the 2000 ms countdown acts.
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                // INVISIBLE keeps the image's space in the layout, so the rows below do not shift
                // when it disappears.
                imCompleted.setVisibility(View.INVISIBLE);


            }
        }.start();


    }


    @Override
    public void onBackPressed() {

        // Back only closes an open drawer; because super.onBackPressed is not called, back does
        // nothing while the drawer is closed.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        }
    }




    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Each matched item starts its screen and then finishes this one, with no transition
        // animation; any other item only closes the drawer.
        if (id == R.id.nav_qrcode) {

            Intent i = new Intent(receiptActivityNav.this, enterAmount.class);
            startActivity(i);
            finish();
            overridePendingTransition(0, 0);

        } else if (id == R.id.nav_contactus) {

            Intent i = new Intent(receiptActivityNav.this, contactUsNav.class);
            startActivity(i);
            finish();
            overridePendingTransition(0, 0);
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }


    /**
     * Public with a single View parameter, the form a layout onClick handler needs; closes the
     * receipt and shows whatever is below it.
     */
    public void goBack(View v) {
        finish();
    }

    /**
     * Finishes before starting the payment records list, so back from there does not return to
     * this receipt.
     */
    public void toViewTrans(View v) {
        finish();
        Intent i = new Intent(this, paymentRecordNav.class);
        startActivity(i);
        overridePendingTransition(0, 0);
    }

}
