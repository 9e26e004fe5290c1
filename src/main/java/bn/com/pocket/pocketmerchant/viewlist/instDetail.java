/*
 * Shows one instalment's detail screen from the string extras put by the list adapters, under a
 * toolbar and two tabs served by a ViewPagerAdapter. onCreate binds the views and fills the pager.
 * It then reads the extras into fields and writes the phone, ref, date, description and a status
 * icon. The ref is also copied into a static field that getRef1 returns, so other code can read
 * the ref of the most recently created detail screen. The toolbar's up button returns to
 * MainActivity with flag set to a single space.
 */
package bn.com.pocket.pocketmerchant.viewlist;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import bn.com.pocket.pocketmerchant.R;

import com.google.android.material.tabs.TabLayout;

public class instDetail extends AppCompatActivity {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ViewPagerAdapter adapter;
    TextView tvPayerNumber,tvBillNumber,tvDate,tvTime,tvdesc;
    String phone,duration,startdate,status,amount,balance,ref,datetime,monthly,fee,deposit,prodesc,proid;
    ImageView tvStatus1,tvStatus2;
    /**
     * Static, so it is overwritten by each onCreate and keeps its value after the activity
     * finishes.
     */
    private static String ref1="";
    String flag,upfront;
    LinearLayout lyStatus,contact_recyclerview, instsadvert;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inst_detail);

        contact_recyclerview=(LinearLayout)findViewById(R.id.contact_recyclerview);
        tvPayerNumber=(TextView)findViewById(R.id.tvPayerNumber);
        instsadvert=(LinearLayout)findViewById(R.id.lynoinstalment);
        tvBillNumber=(TextView)findViewById(R.id.tvBillNumber);
        tvDate=(TextView)findViewById(R.id.tvDate);
        tvTime=(TextView)findViewById(R.id.tvTime);
        tvdesc=(TextView)findViewById(R.id.tvdesc);
        lyStatus=(LinearLayout)findViewById(R.id.lyStatus);
        tvStatus1=(ImageView)findViewById(R.id.tvStatus1);
        tvStatus2=(ImageView)findViewById(R.id.tvStatus2);

        //---setting tab & viewpager
        tabLayout=(TabLayout)findViewById(R.id.tab_layout);
        viewPager=(ViewPager)findViewById(R.id.view_pager);
        adapter= new ViewPagerAdapter(getSupportFragmentManager());

        //*****setup toolbar
        toolbar();
        //***** add fragment
        adapter.AddFragment(new DetailsFragment(),"Details");
        // Tabs appear in the order the fragments are added.
        adapter.AddFragment(new scheduleFragment(),"Rent to own Plan");

        //set adapter
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        //----end tab & viewPager---

        Bundle passFromMainAct=getIntent().getExtras();
        // getString returns null for any absent key. Neither adapter in this package puts "flag",
        // so for them flag is null here.
        flag=passFromMainAct.getString("flag");
        phone=passFromMainAct.getString("phone");
        duration=passFromMainAct.getString("duration");
        ref=passFromMainAct.getString("ref");
        datetime=passFromMainAct.getString("datetime");
        monthly=passFromMainAct.getString("monthly");
        startdate=passFromMainAct.getString("startdate");
        status=passFromMainAct.getString("status");
        amount=passFromMainAct.getString("amount");
        balance=passFromMainAct.getString("balance");
        fee=passFromMainAct.getString("fee");
        deposit=passFromMainAct.getString("deposit");
        prodesc=passFromMainAct.getString("desc");
        proid=passFromMainAct.getString("id");

        // Copied on every creation, so getRef1 returns the latest screen's ref. It is "" if no
        // screen has been created in this process, or null if that screen's intent had no ref.
        ref1=ref;
        // description with its first letter capitalised ("" when there is none)
        String capitalisedDesc=prodesc==null||prodesc.isEmpty()?"":prodesc.substring(0,1).toUpperCase()+prodesc.substring(1);
        tvPayerNumber.setText(phone);
        System.out.println("=== payer phone "+phone);
        tvBillNumber.setText(ref);
        System.out.println("=== payer ref "+ref);
        tvDate.setText(datetime);
        tvdesc.setText(capitalisedDesc);
        System.out.println("=== tvpayer desc "+prodesc);
        // The match is exact and case-sensitive. "Active" shows tvStatus1 and hides tvStatus2,
        // "Paid" does the reverse, and any other value or null leaves both as the layout sets
        // them.
        if(status!=null&&status.equals("Active")){
            System.out.println("=== status ACtive "+status);
            tvStatus1.setVisibility(View.VISIBLE);
            tvStatus2.setVisibility(View.GONE);
        }
        if(status!=null&&status.equals("Paid")){
            System.out.println("=== status Paid "+status);
            tvStatus1.setVisibility(View.GONE);
            tvStatus2.setVisibility(View.VISIBLE);
        }

    }

    public static String getRef1() {
        return ref1;
    }

    /**
     * Hides the title text and shows a back arrow tinted with textColor as the up indicator. It
     * must run after setContentView, because it looks up the toolbar view.
     */
    public void toolbar(){
        Toolbar toolbar =(Toolbar)findViewById(R.id.toolbar);
        toolbar.setTitleTextColor( ContextCompat.getColor(getApplicationContext(), R.color.white));
        setSupportActionBar(toolbar);
        //Add back button
        if(getSupportActionBar()!=null){
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        Drawable drawable = getResources().getDrawable(R.drawable.back);
        drawable.setColorFilter(getResources().getColor(R.color.textColor), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(drawable);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()){
            case android.R.id.home:
                // On up, flag becomes a single space and is passed to a new MainActivity;
                // overridePendingTransition(0,0) turns off the transition animation.
                flag=" ";
                onBackPressed();
                finish();
                Intent i=new Intent(instDetail.this,MainActivity.class);
                i.putExtra("flag",flag);
                overridePendingTransition(0,0);
                startActivity(i);
                return true;
        }
        // Any other menu item goes to the default handling.
        return super.onOptionsItemSelected(item);
    }

}
