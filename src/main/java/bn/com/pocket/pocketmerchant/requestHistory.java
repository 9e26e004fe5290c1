/*
 * Loads the terminal's bill request list from a server, shows it in a list, and opens the order
 * screen for a tapped row. onCreate registers a broadcast receiver first and then starts the HTTP
 * request. The OkHttp response arrives on a background thread, is read into one string and
 * broadcast within the app. The receiver runs on the main thread and parses that string twice:
 * statementList fills the result table used on taps, and prepareList fills the adapter's parallel
 * arrays. Records are separated by "<br>", fields by "<and>", and each field is a key, "<eq>",
 * then a value. A "<blank>" reply shows the empty view, and pull to refresh restarts the whole
 * activity.
 */
package bn.com.pocket.pocketmerchant;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import bn.com.pocket.pocketmerchant.Biller.billerAdapter;
import bn.com.pocket.pocketmerchant.Biller.billerOrder;
import bn.com.pocket.pocketmerchant.Biller.billerSplitClass;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class requestHistory extends AppCompatActivity
        implements SwipeRefreshLayout.OnRefreshListener{

    /**
     * Supplies the merchant id and terminal number used in the request URL.
     */
    FileSystem myFileSystem;
    billerAdapter myBillerAdapter;
    billerSplitClass myBillerSplitClass;
    ListView myListview;
    LinearLayout lyContent, lyloading, lyEmpty, loadMore;
    SwipeRefreshLayout mSwipeRefreshLayout;

    boolean okTpDone = false;

    /**
     * Parallel arrays with one slot per "<br>" record, filled by prepareList and handed to the
     * adapter together.
     */
    String[]  orderArray, refArray, amountArray, phoneArray, statusArray, remarkArray;
    String dateArray[];
    String timeArray[];
    String flag;

    /**
     * One row per record index, with columns 0 to 7 holding order, phone, amount, ref, status,
     * date, time and remark; columns 8 and 9 are never set.
     */
    String result[][];

    BroadcastReceiver myOldRadio;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_history);

        loadMore = findViewById(R.id.loadMore);
        myListview = findViewById(R.id.myListview);
        lyContent = findViewById(R.id.lyContent);
        lyEmpty = findViewById(R.id.lyEmpty);
        lyloading = findViewById(R.id.lyloading);

        mSwipeRefreshLayout = findViewById(R.id.swipeToRefresh);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.darkGrey);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        myBillerAdapter = new billerAdapter(getApplicationContext());
        myListview.setAdapter(myBillerAdapter);
        myListview.setEnabled(true);

        lyloading.setVisibility(View.VISIBLE);

        myFileSystem = new FileSystem();

        try {
            myBillerSplitClass = new billerSplitClass();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The receiver is registered before recordList sends the request, so the reply broadcast
        // always has a listener.
        buatRadio();
        recordList();
        listClick();
        toolbar();
    }

    @Override
    public void onRefresh() {
        Handler handler = new Handler();
        // After 500 ms the spinner stops and the activity finishes and restarts itself without
        // animation, so a refresh is a fresh onCreate with a new request rather than an in-place
        // reload.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(false);

                finish();
                Intent intent = new Intent(requestHistory.this, requestHistory.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
            }
        }, 500);
    }

    public void recordList() {
        OkHttpClient client = new OkHttpClient();
        String fullUrl = "https://api.example/biller/billlist2.php?mid=" + myFileSystem.getMid() + "&terminal=" + myFileSystem.getTerminalNo();
        System.out.println("=== fullUrl: "+fullUrl);
        Request request = new Request.Builder().url(fullUrl).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println("=== 0");
                // OkHttp callbacks run off the main thread, so the view change and toast are
                // posted with runOnUiThread; the list is left as it was.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        lyloading.setVisibility(View.GONE);
                        Toast.makeText(requestHistory.this, R.string.error_internet, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                System.out.println("=== enter here biller " + response);
                // Passes the body to the receiver through a broadcast instead of touching views
                // here, because this callback runs on a background thread.
                panggilRadio(responseText(response));
            }

        });
    }

    /**
     * Reads the body line by line and joins the lines with no separator, e.g. lines "a<br>" and
     * "b" give "a<br>b".
     */
    public String responseText(Response response) throws IOException {
        StringBuilder result = new StringBuilder();
        okTpDone = true;

        Reader is = response.body().charStream();
        BufferedReader br = new BufferedReader(is);
        String oneline = br.readLine();

        while (oneline != null) {

            result.append(oneline);
            oneline = br.readLine();
        }
        System.out.println("responseText = " + result.toString());

        return result.toString();

    }

    public void panggilRadio(String dariserver) {
        System.out.println("=== calling radio: " + dariserver);
        // The MAIN action is limited to this package with setPackage and carries the body in extra
        // "z", which the receiver from buatRadio reads.
        sendBroadcast(new Intent("android.intent.action.MAIN").setPackage(getPackageName()).putExtra("z",dariserver));
    }

    public void buatRadio() {
        myOldRadio = new BroadcastReceiver() {

            @Override
            public void onReceive(final Context context, Intent intent) {
                System.out.println("=== radio wakeup ");

                Bundle newz = new Bundle();
                String read = intent.getExtras().getString("z").toString();
                System.out.println("=== beread history "+read);

                // A reply containing "<br>" is parsed into the list; one with "<blank>" and no
                // "<br>" shows the empty view; anything else leaves the loading view showing.
                if(read.contains("<br>")) {
                    statementList(read);
                    prepareList(read);
                    lyloading.setVisibility(View.GONE);

                } else if(read.contains("<blank>")){
                    lyloading.setVisibility(View.GONE);
                    lyEmpty.setVisibility(View.VISIBLE);
                }

            }
        };

        IntentFilter f = new IntentFilter("android.intent.action.MAIN");
        // Registered as not exported, so only broadcasts from this app reach it.
        ContextCompat.registerReceiver(this, myOldRadio, f, ContextCompat.RECEIVER_NOT_EXPORTED);
    }



    /**
     * Splits on "<br>" with the default limit, which drops trailing empty records, then has
     * billerSplitClass parse each record and copies its fields into slot i of every array before
     * refreshing the adapter.
     */
    public void prepareList(String data) {

        System.out.println("=== Preparing list from history: "+data);
        Integer i = 0;
        String[] arrRecord;

        String delims = "<br>";
        arrRecord = data.split(delims);
        dateArray = new String[arrRecord.length];
        timeArray = new String[arrRecord.length];
        orderArray = new String[arrRecord.length];
        refArray = new String[arrRecord.length];
        amountArray = new String[arrRecord.length];
        phoneArray = new String[arrRecord.length];
        statusArray = new String[arrRecord.length];
        remarkArray = new String[arrRecord.length];

        System.out.println("=== dateArray "+dateArray);

        for (String zz : arrRecord) {
            myBillerSplitClass.setInput(zz);
            dateArray[i] = myBillerSplitClass.myDate;
            timeArray[i] = myBillerSplitClass.myTime;
            orderArray[i] = myBillerSplitClass.myOrder;
            refArray[i] = myBillerSplitClass.myRef;
            amountArray[i] = myBillerSplitClass.myAmount;
            phoneArray[i] = myBillerSplitClass.myPhone;
            statusArray[i] = myBillerSplitClass.myStatus;
            remarkArray[i] = myBillerSplitClass.myRemark;
            i++;
        }

        myBillerAdapter.setData(dateArray, timeArray, orderArray, refArray, amountArray, phoneArray, statusArray, remarkArray);
        System.out.println("=== adapternya" + myBillerAdapter);
        myBillerAdapter.notifyDataSetChanged();
    }

    private void statementList(String dataserver){

        Integer i;
        int supersize = 10;

        String delims = "<br>";
        // A limit of -1 keeps trailing empty segments, so "r1<br>r2<br>" gives three entries here
        // but two in prepareList; both keep record order, so the first rows line up by position.
        String[] tok = dataserver.split(delims, -1);
        System.out.println("=== beeArr "+tok);

        result = new String[tok.length][supersize];
        System.out.println("=== dariserver "+dataserver);

        for (i = 0; i < tok.length; i++) {


            String delims2 = "<and>";
            // E.g. "order<eq>A1<and>amount<eq>5.00" yields two pairs, setting result[i][0] to "A1"
            // and result[i][2] to "5.00"; unlisted keys are ignored and a repeated key keeps its
            // last value.
            String[] tokk = tok[i].split(delims2, -1);

            if (tokk.length > 0) {

                for (String aTokk : tokk) {

                    String[] tokkk = aTokk.split("<eq>", -1);

                    if (tokkk[0].equals("order")) {
                        result[i][0] = tokkk[1];
                        System.out.println("=== order " + result[i][0]);
                    } else if (tokkk[0].equals("phone")) {
                        result[i][1] = tokkk[1];
                        System.out.println("=== phone " + result[i][1]);
                    } else if (tokkk[0].equals("amount")) {
                        result[i][2] = tokkk[1];
                        System.out.println("=== amount " + result[i][2]);
                    } else if (tokkk[0].equals("ref")) {
                        result[i][3] = tokkk[1];
                        System.out.println("=== ref " + result[i][3]);
                    } else if (tokkk[0].equals("status")) {
                        result[i][4] = tokkk[1];
                        System.out.println("=== status " + result[i][4]);
                    } else if (tokkk[0].equals("date")) {
                        result[i][5] = tokkk[1];
                        System.out.println("=== date " + result[i][5]);
                    } else if (tokkk[0].equals("time")) {
                        result[i][6] = tokkk[1];
                        System.out.println("=== time " + result[i][6]);
                    } else if (tokkk[0].equals("remark")) {
                        result[i][7] = tokkk[1];
                        System.out.println("=== Remark " + result[i][7]);
                    }

                }
            }
        }
    }

    private void listClick() {
        // The tapped position indexes result directly, so the adapter's row order must match the
        // record order in result. Finishes this screen, then starts billerOrder with an empty flag
        // and the row's eight fields as extras.
        myListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                flag = "";
                finish();
                startActivity(new Intent(requestHistory.this, billerOrder.class)
                        .putExtra("flag", flag)
                        .putExtra("order", result[position][0])
                        .putExtra("phone", result[position][1])
                        .putExtra("amount", result[position][2])
                        .putExtra("ref", result[position][3])
                        .putExtra("status", result[position][4])
                        .putExtra("date", result[position][5])
                        .putExtra("time", result[position][6])
                        .putExtra("remark", result[position][7]));

                System.out.println("=== ref: "+ result[position][3]);
                overridePendingTransition(0, 0);

            }


        });
    }

    /**
     * Hides the title, turns on the up button and tints the back drawable with textColor using
     * SRC_ATOP before setting it as the up indicator.
     */
    public void toolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        final Drawable upArrow = getResources().getDrawable(R.drawable.back);
        upArrow.setColorFilter(getResources().getColor(R.color.textColor), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Up does not return to the previous screen; it finishes this one and opens enterAmount.
        // Other items go to the default handling.
        if (id == android.R.id.home) {
            finish();
            Intent i = new Intent(requestHistory.this, enterAmount.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
            overridePendingTransition(0, 0);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

}
