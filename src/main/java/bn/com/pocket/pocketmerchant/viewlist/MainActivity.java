/*
 * Builds a two-tab pager in onCreate. The adapter is filled with both fragments before it is
 * attached, and setupWithViewPager then makes one tab per page from the adapter's titles. The
 * toolbar's up arrow replaces this screen with homePage.
 */
package bn.com.pocket.pocketmerchant.viewlist;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import bn.com.pocket.pocketmerchant.R;
import bn.com.pocket.pocketmerchant.homePage;

/**
 * The merchant's instalments, in an Active tab and a History tab.
 */
public class MainActivity extends AppCompatActivity {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ViewPagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        adapter = new ViewPagerAdapter(getSupportFragmentManager());

        // This must follow setContentView, because toolbar() looks up its view by id.
        toolbar();
        adapter.AddFragment(new FragmentActive(), "Active");
        adapter.AddFragment(new FragmentSettle(), "History");

        // The adapter is set only after both AddFragment calls, so the pager reads a count of two;
        // the tabs take their labels from getPageTitle.
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    public void toolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // The back drawable is tinted with textColor, and SRC_ATOP keeps its shape while replacing
        // its colour.
        Drawable drawable = getResources().getDrawable(R.drawable.back);
        drawable.setColorFilter(getResources().getColor(R.color.textColor), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(drawable);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow takes the same exit as noinstalmentAdvert.goBack; any other item goes
            // to the superclass.
            case android.R.id.home:
                finish();
                startActivity(new Intent(this, homePage.class));
                overridePendingTransition(0, 0);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
