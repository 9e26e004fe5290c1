/*
 * Lists instalment products fetched from the merchant server and opens a product's detail screen
 * when a row is tapped. onCreate shows a loading layout and, when a profile could be built,
 * productListWebcall sends a GET with the phone, merchant id and terminal number. OkHttp calls
 * back on a background thread, so every UI change is posted with runOnUiThread. The reply is
 * parsed into the six-column result array, which the adapter displays and the item-click listener
 * reads to build the detail intent. A swipe refresh restarts this activity, which repeats the
 * request.
 */
package bn.com.pocket.pocketmerchant.installment;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import bn.com.pocket.pocketmerchant.FileSystem;
import bn.com.pocket.pocketmerchant.R;
import bn.com.pocket.pocketmerchant.androidFile;
import bn.com.pocket.pocketmerchant.generalclass.dataClass;
import bn.com.pocket.pocketmerchant.homePage;
import bn.com.pocket.pocketmerchant.profileClass;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class instalmentproductList extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener{

    RelativeLayout rlNewInstallmentAdapter;
    ListView myListview;
    androidFile myAndroidfile;
    dataClass myDataClass;
    profileClass myProfile;
    FileSystem myFileSystem;
    LinearLayout lyContent, lyEmpty, instsadvert, lyloading;
    String flag;
    TextView tvProductName, tvProductID;
    /**
     * One row per product, with columns id, product, url, desc, deposit and fee in that order;
     * written on the UI thread after the reply and read by the click listener.
     */
    String result[][];
    SwipeRefreshLayout mSwipeRefreshLayout;
    ImageView imProductImage, imNextButton;
    Toolbar toolbar;
    security mySecurity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instalmentproduct_list);

        myListview = findViewById(R.id.myListview);
        lyContent = findViewById(R.id.lyContent);
        tvProductName = findViewById(R.id.tvProductName);
        tvProductID = findViewById(R.id.tvProductID);
        mSwipeRefreshLayout = findViewById(R.id.swipeToRefresh);
        imProductImage = findViewById(R.id.imProductImage);
        imNextButton = findViewById(R.id.imNextButton);
        lyloading = findViewById(R.id.lyloading);
        toolbar = findViewById(R.id.toolbar);
        lyloading.setVisibility(View.VISIBLE);

        mSwipeRefreshLayout.setColorSchemeResources(R.color.darkGrey);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        myAndroidfile = new androidFile();
        myDataClass = new dataClass();
        myFileSystem = new FileSystem();
        try {
            myProfile = new profileClass();
        }catch(IOException e) {
            e.printStackTrace();
            // No profile, no request: the list stays empty, as when the request fails.
            lyloading.setVisibility(View.GONE);
        }
        mySecurity = new security(this);

        toolbar();
        // Without a profile there is no phone number for the query, so no request is made.
        if (myProfile != null) {
            productListWebcall();
        }
    }

    /**
     * Puts the toolbar in place of the action bar with its title hidden and an up arrow that uses
     * the back drawable tinted with textColor.
     */
    public void toolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(ContextCompat.getColor(this.getApplicationContext(), R.color.white));
        setSupportActionBar(toolbar);
        if(getSupportActionBar() != null){
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        Drawable upArrow = getResources().getDrawable(R.drawable.back);
        upArrow.setColorFilter(getResources().getColor(R.color.textColor), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // Up navigation goes to homePage with a blank flag extra. onBackPressed is empty here,
            // so the call inside has no effect, and finish closes this screen.
            case android.R.id.home:
                flag = " ";
                onBackPressed();
                finish();
                Intent a = new Intent(instalmentproductList.this, homePage.class);
                a.putExtra("flag", flag);
                overridePendingTransition(0, 0);
                startActivity(a);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Left empty, so the system back button does nothing on this screen; only the toolbar's up
     * arrow leaves it.
     */
    @Override
    public void onBackPressed() {

    }

    public void productListWebcall() {
        OkHttpClient client = new OkHttpClient();
        String url;
        url = "https://merchant.example/instalment/productlist.php?phone=" + myProfile.myPhone + "&mid=" + myFileSystem.getMid() + "&terminal=" + myFileSystem.getTerminalNo();
        System.out.println("=== url instalmentproductlist: "+url);
        Request request = new Request.Builder().url(url).build();

        // enqueue returns at once and runs the callbacks on an OkHttp worker thread, hence the
        // runOnUiThread wrappers around view changes.
        client.newCall(request).enqueue(new Callback() {
            // On failure the loading layout is hidden and the list stays empty.
            @Override public void onFailure(Call call, IOException e){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // You can update the UI here
                        lyloading.setVisibility(View.GONE);
                    }
                });
                System.out.println("call error = " + e.getMessage());
            }
            @Override public void onResponse(Call call, Response response) throws IOException {

                // Only a 2xx response is parsed; any other status leaves the screen as it is.
                if (response.isSuccessful()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // You can update the UI here
                            lyloading.setVisibility(View.GONE);
                        }

                    });

                    // body().string() does blocking I/O and can be read only once, so it is read
                    // here on the worker thread and captured for the UI runnable.
                    final String myRespone = response.body().string(); //to store the response
                    System.out.println("=== MyResponse " +myRespone);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {


                            // Products are separated by <br>, fields by <and>, key and value by <eq>
                            String spl[] = myRespone.split("<br>", -1);
                            // The loop stops before the last piece of spl, so the last row of
                            // result is always all null and hidden by the adapter. For
                            // "id<eq>7<and>product<eq>Fan<br>", the -1 split gives spl length 2,
                            // result gets 2 rows, row 0 is filled and row 1 stays null.
                            result = new String[spl.length - 0][6];
                            for (int i = 0; i < spl.length - 1; i++) {

                                String pairs[] = spl[i].split("<and>", -1);
                                if (pairs.length > 0) {
                                    System.out.println("=== paris length : " + pairs.length);
                                    for (String pair : pairs) {
                                        // Keys other than the six listed are ignored, and a
                                        // repeated key keeps its last value.
                                        String returnValue[] = pair.split("<eq>", -1);
                                        if (returnValue[0].equals("id")) {
                                            result[i][0] = returnValue[1];
                                        }else if (returnValue[0].equals("product")) {
                                            result[i][1] = returnValue[1];
                                            System.out.println("=== product sini " + result[i][1]);
                                        }else if (returnValue[0].equals("url")) {
                                            result[i][2] = returnValue[1];
                                            System.out.println("=== url sini " + result[i][2]);
                                        }else if (returnValue[0].equals("desc")) {
                                            result[i][3] = returnValue[1];
                                            System.out.println("=== desc sini " + result[i][3]);
                                        }else if (returnValue[0].equals("deposit")) {
                                            result[i][4] = returnValue[1];
                                            System.out.println("=== deposit sini " + result[i][4]);
                                        }else if (returnValue[0].equals("fee")) {
                                            result[i][5] = returnValue[1];
                                            System.out.println("=== fee sini " + result[i][5]);
                                        }

                                        // These run once for every pair parsed, each time setting
                                        // the click listener and a new adapter over the same
                                        // array. The final call comes after the last field is
                                        // stored, so the displayed list is complete.
                                        list();
                                        myListview.setAdapter(new instalmentAdapter(instalmentproductList.this, result));
                                    }
                                }

                            }


                        }
                    });
                }

            }
        });
    }

    /**
     * Tapping a row closes this screen and opens newinstallmentDetail with that row's six columns
     * as string extras, under the same names as the reply keys.
     */
    public void list() {
        myListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                finish();
                startActivity(new Intent(instalmentproductList.this, newinstallmentDetail.class)
                        .putExtra("id", result[position][0])
                        .putExtra("product", result[position][1])
                        .putExtra("url", result[position][2])
                        .putExtra("desc", result[position][3])
                        .putExtra("deposit", result[position][4])
                        .putExtra("fee", result[position][5])
                );

            }
        });
    }

    @Override
    public void onRefresh() {
        // After 500 ms the spinner is stopped and the activity restarts itself without animation,
        // so onCreate issues a fresh request rather than this method refetching.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(false);
                finish();
                startActivity(new Intent(instalmentproductList.this, instalmentproductList.class));
                overridePendingTransition(0, 0);
            }

        }, 500);
    }


}
