/*
 * Loads the terminal's biller payment history from the server, lists it, and opens a detail screen
 * for a tapped row. onCreate builds the adapter and the parser, registers a broadcast receiver,
 * and then starts the request. The OkHttp callback reads the body and rebroadcasts it, and the
 * receiver, on the main thread, parses it twice: statementList fills result for item clicks, and
 * prepareList fills parallel arrays for the adapter. Rows in result and in the adapter share
 * indices, which listClick relies on. Pull-to-refresh and the back arrow each finish this screen
 * and start an activity.
 */
package bn.com.pocket.pocketmerchant.Biller;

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

import bn.com.pocket.pocketmerchant.FileSystem;
import bn.com.pocket.pocketmerchant.R;
import bn.com.pocket.pocketmerchant.enterAmount;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Shows the biller payment history loaded from the server.
 *
 */
public class billerHistory extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Per-row arrays filled by prepareList and handed to the adapter in setData's parameter order.
     */
    String[] dateArray, timeArray, orderArray, refArray,
            amountArray, statusArray, phoneArray,remarkArray ;
    FileSystem myFileSystem;

    /**
     * Holds one row per "<br>" piece, with the field values at fixed columns: 0 order, 1 phone, 2
     * amount, 3 ref, 4 status, 5 date, 6 time, 7 remark.
     */
    String[][] result;
    String flag, flag1;

    SwipeRefreshLayout mSwipeRefreshLayout;
    ListView myListview;
    LinearLayout loadMore, lyEmpty, lyContent, lyloading;

    billerAdapter myBillerAdapter;
    billerSplitClass myBillerSplitClass;


    BroadcastReceiver myOldRadio;
    boolean okTpDone = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_biller_history);

        loadMore = (LinearLayout) findViewById(R.id.loadMore);
        myListview = (ListView) findViewById(R.id.myListview);
        lyContent = (LinearLayout) findViewById(R.id.lyContent);
        lyEmpty = (LinearLayout) findViewById(R.id.lyEmpty);
        lyloading = (LinearLayout) findViewById(R.id.lyloading);

        mSwipeRefreshLayout = findViewById(R.id.swipeToRefresh);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.darkGrey);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        myBillerAdapter = new billerAdapter(getApplicationContext());
        myListview.setAdapter(myBillerAdapter);
        myListview.setEnabled(true);
        lyloading.setVisibility(View.VISIBLE);
        myFileSystem = new FileSystem();

        // If the billerSplitClass constructor throws, the stack trace is printed and
        // myBillerSplitClass stays null.
        try {
            myBillerSplitClass = new billerSplitClass();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The receiver is registered before recordList starts the request, so the rebroadcast body
        // already has a listener when it arrives.
        buatRadio();
        recordList();
        listClick();
        toolbar();

    }

    @Override
    public void onRefresh() {
        // After half a second the spinner stops and the activity restarts itself without
        // animation, which reloads the list through onCreate.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(false);
                finish();
                startActivity(new Intent(billerHistory.this, billerHistory.class));
                overridePendingTransition(0, 0);
            }
        }, 500);
    }

    /**
     * Fetches the list asynchronously. The callbacks run on an OkHttp worker thread, so the body
     * reaches the main thread by broadcast instead of touching views here. A failure hides the
     * loading view and is told in a Toast.
     */
    public void recordList() {
        OkHttpClient client = new OkHttpClient();

        String url = "https://merchant-api.example/biller/billlist2.php?mid=";
        // The request is a GET whose query carries the merchant id and terminal number taken from
        // FileSystem.
        String fullUrl = url + myFileSystem.getMid() + "&terminal=" + myFileSystem.getTerminalNo();

        System.out.println("=== fullUrl: " + fullUrl);

        Request request = new Request.Builder()
                .url(fullUrl)
                .build();


        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println("=== 0");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        lyloading.setVisibility(View.GONE);
                        Toast.makeText(billerHistory.this, R.string.error_internet, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                System.out.println("=== enter here biller " + response);
                // The body is read here on the OkHttp thread, and only the resulting string is
                // passed on toward the main thread.
                panggilRadio(responseText(response));
            }

        });
    }


    public String responseText(Response response) throws IOException {
        StringBuilder sb = new StringBuilder();
        // This flag is set to true as soon as a body starts being read.
        okTpDone = true;

        Reader r = response.body().charStream();
        BufferedReader buf = new BufferedReader(r);

        // Lines are joined with no separator, so line breaks in the body vanish: "a" and "b" on
        // two lines become "ab".
        String line = buf.readLine();

        while (line != null) {
            sb.append(line);
            line = buf.readLine();
        }

        System.out.println("responseText = " + sb.toString());
        return sb.toString();
    }

    public void panggilRadio(String output) {

        System.out.println("=== calling radio: "+output);
        // The broadcast is limited to this app's package and carries the body under the extra "z",
        // which the receiver in buatRadio reads back.
        sendBroadcast(new Intent(Intent.ACTION_MAIN).setPackage(getPackageName()).putExtra("z", output));
    }


    public void buatRadio() {
        myOldRadio = new BroadcastReceiver() {

            @Override
            public void onReceive(Context myContext, Intent myIntent) {
                System.out.println("=== radio wakeup ");

                Bundle i = new Bundle();
                // Reads the body that panggilRadio placed under the extra "z".
                String read = myIntent.getExtras().getString("z").toString();

                System.out.println("=== beread history " + read);

                // The list is built only when the body holds at least one "<br>"; "<blank>" (no
                // bills) shows the empty view, and any other reply leaves the loading view visible.
                // statementList runs first so result matches the rows the adapter receives.
                if (read.contains("<br>")) {
                    statementList(read);
                    prepareList(read);
                    lyloading.setVisibility(View.GONE);
                } else if (read.contains("<blank>")) {
                    lyloading.setVisibility(View.GONE);
                    lyEmpty.setVisibility(View.VISIBLE);
                } else {
                }
            }
        };
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app, and the filter
        // matches the ACTION_MAIN intent that panggilRadio sends.
        ContextCompat.registerReceiver(this, myOldRadio, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }




    /**
     * Splitting without a limit drops trailing empty pieces, so "a<br>b<br>" gives two rows.
     * result in statementList has a row for each of them, in the same order.
     */
    public void prepareList(String input) {
        System.out.println("=== Preparing list from history: " + input);
        String[] beeArr = input.split("<br>");
        int temp = 0;
        Integer size = beeArr.length;
        dateArray = new String[size];
        timeArray = new String[size];
        orderArray = new String[size];
        refArray = new String[size];
        amountArray = new String[size];
        phoneArray = new String[size];
        statusArray = new String[size];
        remarkArray = new String[size];
        System.out.println("=== dateArray "+dateArray);
        System.out.println("=== remarkArray "+remarkArray);

        for (String s : beeArr) {
            // Each piece is handed to billerSplitClass, and its fields are read right after
            // setInput for that piece and stored at the same index in every array.
            myBillerSplitClass.setInput(s);

            dateArray[temp] = myBillerSplitClass.myDate;
            timeArray[temp] = myBillerSplitClass.myTime;
            orderArray[temp] = myBillerSplitClass.myOrder;
            refArray[temp] = myBillerSplitClass.myRef;
            amountArray[temp] = myBillerSplitClass.myAmount;
            phoneArray[temp] = myBillerSplitClass.myPhone;
            statusArray[temp] = myBillerSplitClass.myStatus;
            remarkArray[temp] = myBillerSplitClass.myRemark;
            temp++;
        }

        // The argument order matches setData, with phone before status.
        myBillerAdapter.setData(dateArray, timeArray, orderArray, refArray, amountArray, phoneArray,
                statusArray, remarkArray);

        System.out.println("=== adapternya" + myBillerAdapter);
        myBillerAdapter.notifyDataSetChanged();
    }

    private void statementList(String json){
        String[] beeArr = json.split("<br>", -1);
        // With limit -1 a trailing "<br>" leaves an empty last piece. result has a row for each
        // piece, so "order<eq>1<br>order<eq>2", without the closing "<br>", fits too. Columns 8
        // and 9 stay null.
        result = new String[beeArr.length][10];
        System.out.println("=== beeArr "+beeArr);
        System.out.println("=== dariserver "+json);


        for (int j = 0; j < beeArr.length; j++) {

            // Each piece is split on "<and>" into key-value pairs, and each pair is split on
            // "<eq>". With limit -1, empty values are kept, so "remark<eq>" stores an empty
            // remark.
            String[] lineArr = beeArr[j].split("<and>", -1);

            if (lineArr.length > 0) {

                for (String s : lineArr) {
                    String[] eqArr = s.split("<eq>", -1);

                    int p = 0;

                        // Only the first token is tested as the key, and the second token is taken
                        // as the value. Unknown keys are ignored, and a repeated key keeps its
                        // last value. Example: "order<eq>7<and>amount<eq>5.00" sets result[j][0]
                        // to "7" and result[j][2] to "5.00".
                        if (eqArr[p].equals("order")) {
                            result[j][0] = eqArr[p + 1];
                            System.out.println("=== order "+result[j][0]);
                        }else if (eqArr[p].equals("phone")) {
                            result[j][1] = eqArr[p + 1];
                            System.out.println("=== phone "+result[j][1]);
                        }else if (eqArr[p].equals("amount")) {
                            result[j][2] = eqArr[p + 1];
                            System.out.println("=== amount "+result[j][2]);
                        }else if (eqArr[p].equals("ref")) {
                            result[j][3] = eqArr[p + 1];
                            System.out.println("=== ref "+result[j][3]);
                        }else if (eqArr[p].equals("status")) {
                            result[j][4] = eqArr[p + 1];
                            System.out.println("=== status "+result[j][4]);
                        }else if (eqArr[p].equals("date")) {
                            result[j][5] = eqArr[p + 1];
                            System.out.println("=== date "+result[j][5]);
                        }else if (eqArr[p].equals("time")) {
                            result[j][6] = eqArr[p + 1];
                            System.out.println("=== time "+result[j][6]);
                        }else if (eqArr[p].equals("remark")) {
                            result[j][7] = eqArr[p + 1];
                            System.out.println("=== remark biller history "+result[j][7]);
                        }

                    }
            }
        }

    }


    private void listClick() {
        myListview.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // The position arg2 indexes result directly, which works because result's rows
                // follow the same "<br>" order as the adapter's rows. The tapped row's eight
                // fields go as extras to billerOrder with an empty flag, and this screen finishes.
                flag = "";
                finish();
                startActivity(new Intent(billerHistory.this, billerOrder.class)
                        .putExtra("flag", flag)
                        .putExtra("order", result[arg2][0])
                        .putExtra("phone", result[arg2][1])
                        .putExtra("amount", result[arg2][2])
                        .putExtra("ref", result[arg2][3])
                        .putExtra("status", result[arg2][4])
                        .putExtra("date", result[arg2][5])
                        .putExtra("time", result[arg2][6])
                        .putExtra("remark", result[arg2][7])
                );

                System.out.println("=== ref: "+result[arg2][3]);
                System.out.println("=== remark biller history: "+result[arg2][7]);

                overridePendingTransition(0, 0);

            }
        });
    }


    public void toolbar() {

        // The title text is hidden, and the up arrow is tinted with the text colour before being
        // set as the home indicator.
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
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
            // Home goes back, finishes this screen and starts enterAmount with flag set to a
            // single space, whereas a row tap passes an empty flag to billerOrder.
            case android.R.id.home:
                flag = " ";
                onBackPressed();
                finish();

                Intent i = new Intent(billerHistory.this, enterAmount.class);
                i.putExtra("flag", flag);
                overridePendingTransition(0, 0);
                startActivity(i);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Pointer capture changes are ignored.
     */
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

}
