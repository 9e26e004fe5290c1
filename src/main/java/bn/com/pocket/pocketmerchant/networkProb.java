/*
 * Error screen opened with "status" and "flag" extras, using the same toolbar and drawer setup as
 * the other merchant screens. When flag contains "maintenanced", the image and both texts switch
 * to a server-down message; otherwise the layout's default content stays. The back button only
 * closes an open drawer and never leaves the screen. The close action returns to homePage.
 */
package bn.com.pocket.pocketmerchant;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import java.io.IOException;

public class networkProb extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    String status,flag;
    Toolbar toolbar;
    profileClass myProfile;
    TextView nav_name;
    TextView tvError1,tvError2;
    ImageView imError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network_prob);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        tvError1 = (TextView) findViewById(R.id.tvError1);
        tvError2 = (TextView) findViewById(R.id.tvError2);

        imError = (ImageView) findViewById(R.id.imError);

        try {
            myProfile = new profileClass();
        } catch (IOException e) {
            e.printStackTrace();
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // Turning off the hamburger indicator lets the nav_profile icon set below appear as the
        // toolbar's navigation icon.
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
        // Needs profileClass to have loaded; if its constructor threw, myProfile is null here.
        nav_name.setText(myProfile.myName);

        // ===== onClickListener on drawer header name ====
        nav_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Finishes before opening merchantProfile so this error screen is not left on the
                // back stack.
                finish();
                Intent intent = new Intent(networkProb.this, merchantProfile.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
            }
        });

        drawer.setDrawerListener(new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close));
        toggle.syncState();

        if (getSupportActionBar() != null)
        {
            getSupportActionBar().setTitle(null);
        }


        // The extras and the "flag" value must be present, since flag is dereferenced without a
        // check.
        Bundle extra = getIntent().getExtras();

        status = extra.getString("status");
        flag = extra.getString("flag");

        // contains matches any flag that includes "maintenanced", not just an exact match.
        if(flag.contains("maintenanced")){
            imError.setImageResource(R.drawable.servermaintenanced);
            tvError1.setText("Server Down");
            // The message splits onto two lines at the embedded newline.
            tvError2.setText("Lumen app server is currently down, please try\nagain in few minutes" );
        }

    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = this.findViewById(R.id.drawer_layout);
        // Back closes an open drawer; when the drawer is shut, the press is swallowed and the
        // activity stays.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.network_prob, menu);
        // Returning true shows the inflated network_prob menu.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // The item id is read but not branched on, so every drawer item just closes the drawer.
        item.getItemId();

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);
        return true;
    }

    /**
     * Returns to homePage after finishing this screen, with no transition animation.
     */
    public void toClose(View view) {
        finish();
        startActivity(new Intent(networkProb.this, homePage.class));
        overridePendingTransition(0, 0);
    }
}
