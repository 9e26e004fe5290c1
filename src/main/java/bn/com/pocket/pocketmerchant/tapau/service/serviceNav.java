/*
 * Runs a screen with a toolbar and a navigation drawer whose item clicks this activity handles
 * itself. onCreate sets the layout first and then calls holderdeclaration, classdeclaration and
 * toolbar in that order before registering as the drawer's listener, so every findViewById call
 * comes after setContentView. Choosing the contact-us item opens the contact screen and finishes
 * this one, and every selection closes the drawer. The back button is overridden with an empty
 * body, so pressing it does nothing on this screen.
 */
package bn.com.pocket.pocketmerchant.tapau.service;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import bn.com.pocket.pocketmerchant.R;
import bn.com.pocket.pocketmerchant.contactUsNav;
import bn.com.pocket.pocketmerchant.profileClass;

import com.google.android.material.navigation.NavigationView;

import java.io.IOException;

public class serviceNav extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener  {

    //creating variables
    Toolbar toolbar;
    profileClass myProfile;

    //navigation hearder
    TextView nav_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_nav);

        //call class
        holderdeclaration();
        classdeclaration();
        toolbar();
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

    }
    //toolbar layout
    public void toolbar(){
        Toolbar toolbar =  findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
        // The toolbar must be installed as the support action bar before the getSupportActionBar
        // calls below, which return null until an action bar exists.
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Replaces the default up indicator with the back drawable tinted to textColor; SRC_ATOP
        // keeps the drawable's shape and paints its opaque pixels in that colour.
        Drawable arrow = getResources().getDrawable(R.drawable.back);
        arrow.setColorFilter(getResources().getColor(R.color.textColor), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(arrow);
    }
    public void holderdeclaration(){

    }
    //creating the value for each variable
    public void classdeclaration(){
        // The profileClass constructor can throw IOException. In that case the trace is printed
        // and myProfile stays null.
        try {
            myProfile=new profileClass();
        }catch (IOException e){
            e.printStackTrace();
        }
    }

    //handle menu item
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Any other item skips this block and only closes the drawer.
        if (id == R.id.nav_contactus) {
            //change to new page
            Intent contact_usNav = new Intent(serviceNav.this, contactUsNav.class);
            startActivity(contact_usNav);
            // Finishing removes this activity from the back stack, so leaving the contact screen
            // does not come back here.
            finish();
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        // Returning true shows the tapped item as the selected one in the drawer.
        return true;
    }

    //cancel on backpressed
    @Override
    public void onBackPressed() {

    }
}
