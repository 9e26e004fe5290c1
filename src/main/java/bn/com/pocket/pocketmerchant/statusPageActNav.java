/*
 * Shows the result of a coupon check on a screen with a navigation drawer. onCreate reads the
 * "flag" extra: "invalid" shows the invalid-coupon image and message, "success" shows the OK
 * image, and any other value leaves the layout defaults. Tapping the header name opens
 * merchantProfile, the contact item opens contactUsNav, and toClose returns to homePage; each of
 * these finishes this screen.
 */
package bn.com.pocket.pocketmerchant;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import java.io.IOException;

public class statusPageActNav extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener{

    Toolbar toolbar;

    String flag;

    profileClass myProfile;

    ImageView imStatus;
    TextView nav_name,tvStatus;





    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_status_page_act_nav);

        imStatus = (ImageView)findViewById(R.id.imStatus);
        tvStatus = (TextView)findViewById(R.id.tvStatus);

        try {
            myProfile = new profileClass();
        } catch (IOException e) {
            e.printStackTrace();
        }


        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        toggle.setDrawerIndicatorEnabled(false);
        drawer.setDrawerListener(toggle);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.getNavigationIcon();

        toolbar.setNavigationIcon(R.drawable.nav_profile);
        setSupportActionBar(toolbar);


        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        View headerView = navigationView.getHeaderView(0);
        nav_name = (TextView) headerView.findViewById(R.id.nav_name);

        // The name is set only when the profile loaded, but the click handler below is attached
        // either way.
        if (myProfile != null) nav_name.setText(myProfile.myName);
        nav_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                Intent myIntent1 = new Intent(statusPageActNav.this, merchantProfile.class);
                statusPageActNav.this.startActivity(myIntent1);
                overridePendingTransition(0, 0);
            }
        });

        drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle1 = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle1);
        toggle.syncState();



        if (getSupportActionBar() != null){
            getSupportActionBar().setTitle(null);
        }

        Bundle extras = getIntent().getExtras();
        // The launching intent must carry extras with a non-null "flag", because both are used
        // directly without a check.
        flag = extras.getString("flag");

        if(flag.equals("invalid")) {

            imStatus.setImageResource(R.drawable.invalidcoupon);
            tvStatus.setText("This coupon is invalid or already being used. \n please try again");

        }
        else if (flag.equals("success")) {

            imStatus.setImageResource(R.drawable.okhand);

        }
    }

    /**
     * Back only closes an open drawer; when the drawer is closed it does nothing, because the
     * super call is left out.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        }
    }



    /**
     * Only the contact item navigates. Every selection closes the drawer and returns true, so the
     * item is shown as selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem){

        if(menuItem.getItemId() == R.id.nav_contactus){

            Intent intent = new Intent(statusPageActNav.this, contactUsNav.class);
            startActivity(intent);
            finish();
            overridePendingTransition(0, 0);

        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
    /**
     * Finishes this screen and opens homePage with no transition animation.
     */
    public void toClose(View v){
        finish();
        Intent myIntent1 = new Intent(statusPageActNav.this, homePage.class);
        statusPageActNav.this.startActivity(myIntent1);
        overridePendingTransition(0, 0);
    }
}
