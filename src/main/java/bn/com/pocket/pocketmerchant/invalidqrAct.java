/*
 * Screen shown after a QR scan that cannot be used. It has a toolbar with a profile icon, a
 * navigation drawer whose header shows the merchant name from profileClass, and a rescan action
 * that returns to homePage. Tapping the header name opens merchantProfile, and the contact-us
 * drawer item opens contactUsNav; both finish this activity. The back button does nothing.
 */
package bn.com.pocket.pocketmerchant;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import java.io.IOException;

public class invalidqrAct extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    profileClass myProfile;
    Toolbar toolbar;
    TextView nav_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invalidqr);

        try {
            myProfile = new profileClass();
        } catch (IOException e) {
            e.printStackTrace();
        }


        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // With the hamburger indicator turned off, the toolbar shows the nav_profile icon set
        // below.
        toggle.setDrawerIndicatorEnabled(false);
        drawer.setDrawerListener(toggle);

        // == Create toolbar ===
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.getNavigationIcon();
        toolbar.setNavigationIcon(R.drawable.nav_profile);
        setSupportActionBar(toolbar);

        // ===== NavigationView : merchant name =======
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        View headerView = navigationView.getHeaderView(0);
        nav_name = headerView.findViewById(R.id.nav_name);
        // myProfile is null here if the profileClass constructor threw.
        nav_name.setText(myProfile.myName);

        // ===== onClickListener on drawer header name ====
        nav_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Finishing first keeps this screen off the back stack, and
                // overridePendingTransition(0, 0) removes the switch animation.
                finish();
                Intent intent = new Intent(invalidqrAct.this, merchantProfile.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
            }
        });

        drawer.setDrawerListener(new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close));
        toggle.syncState();

        if (getSupportActionBar() != null)
        {
            // Clears the action bar title so that only the toolbar icon shows.
            getSupportActionBar().setTitle(null);
        }
    }

    @Override
    public void onBackPressed() {
        // Back navigation is disabled on this screen

    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {

        // Only contact-us starts another screen; for every item the drawer is closed and true is
        // returned, which marks the item as selected.
        if( item.getItemId() == R.id.nav_contactus){
            Intent a = new Intent(invalidqrAct.this, contactUsNav.class);
            startActivity(a);
            finish();
            overridePendingTransition(0,0);
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);
        return true;
    }

    /**
     * Rescanning starts homePage after finishing this screen, with no transition animation.
     */
    public void toRescan(View view) {
        finish();
        startActivity(new Intent(invalidqrAct.this, homePage.class));
        overridePendingTransition(0, 0);
    }
}
