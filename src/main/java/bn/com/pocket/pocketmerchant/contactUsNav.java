/*
 * Contact-us screen with a navigation drawer. onCreate loads the profile so the drawer header can
 * show the merchant name, wires the toolbar and drawer toggle, and makes that name open
 * merchantProfile. Choosing nav_contactus in the drawer restarts this same activity, and
 * homePageBottom returns to homePage. Back only closes an open drawer.
 */
package bn.com.pocket.pocketmerchant;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import java.io.IOException;

public class contactUsNav extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    Toolbar toolbar;
    profileClass myProfile;
    TextView nav_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us_nav);
        try {
            myProfile = new profileClass();
        } catch (IOException e) {
            e.printStackTrace();
        }
        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        toggle.setDrawerIndicatorEnabled(false);
        drawerLayout.setDrawerListener(toggle);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.getNavigationIcon();
        toolbar.setNavigationIcon(R.drawable.nav_profile);
        setSupportActionBar(toolbar);
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        View hView = navigationView.getHeaderView(0);
        nav_name = (TextView) hView.findViewById(R.id.nav_name);
        // myProfile stays null if profileClass threw above: the header then shows no name.
        if (myProfile != null) nav_name.setText(myProfile.myName);
        nav_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contactUsNav.this.finish();
                Intent mintent = new Intent(contactUsNav.this, merchantProfile.class);
                startActivity(mintent);
                overridePendingTransition(0, 0);
            }
        });
        // This second toggle, built once toolbar is assigned, replaces the listener registered
        // earlier; syncState below is called on the first toggle.
        drawerLayout.setDrawerListener(new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close));
        toggle.syncState();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(null);
        }
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
        int id = menuItem.getItemId();
        if (id == R.id.nav_contactus) {
            startActivity(new Intent(this, contactUsNav.class));
            finish();
            overridePendingTransition(0,0);
        }
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Layout click handler: finishes this screen and opens homePage with no animation.
     */
    public void homePageBottom(View v) {
        finish();
        Intent mIntent = new Intent(this, homePage.class);
        startActivity(mIntent);
        overridePendingTransition(0, 0);
    }
}
