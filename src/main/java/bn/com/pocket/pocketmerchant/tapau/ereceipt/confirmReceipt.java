/*
 * Shows the receipt for the order id passed in the "orderid" extra. onCreate binds the views,
 * registers a receiver, and then sends an OkHttp request for the receipt. The response text is
 * broadcast back to this app's own package on the MAIN action, so the receiver handles it on the
 * main thread. The reply holds records split by "<br>", each made of "<and>"-joined
 * "name<eq>value" pairs. confirmorder fills parallel per-field arrays through confirmreceiptSplit
 * and shows the phone, while confirmorderlist fills the benda table. The receiver is registered
 * before the request is sent and unregistered in onDestroy.
 */
package bn.com.pocket.pocketmerchant.tapau.ereceipt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import bn.com.pocket.pocketmerchant.R;
import bn.com.pocket.pocketmerchant.generalclass.generalFunction;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class confirmReceipt extends AppCompatActivity {

    String orderid;
    Button btnconfirm;
    TextView tvorderno,tvstatus,tvphone,tvPickuptime,tvtotal,tvCountitem;
    generalFunction myGeneralfunction;
    BroadcastReceiver myOldRadio;
    confirmreceiptSplit confirmreceiptSplit;
    /**
     * The per-field arrays are parallel: index i in each one holds the values of the i-th "<br>"
     * record.
     */
    String[] orderArray,recArray,refArray,pickuptimeArray;
    /**
     * One row per record; columns 0 to 8 hold orderno, location, pickuptime, ordertime, custphone,
     * total, paytype, status and name. Each row has 100 slots, but only these nine are filled.
     */
    String[][] benda;
    String[] phoneArray,priceArray, itemArray, actionArray,countArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_receipt);

        Bundle bundle = getIntent().getExtras();
        // The launching intent must carry extras, because getExtras is called on it directly.
        orderid = bundle.getString("orderid");

        tvorderno = findViewById(R.id.tvOrder);
        tvstatus = findViewById(R.id.tvstatus);
        tvphone = findViewById(R.id.tvphone);
        tvPickuptime = findViewById(R.id.tvpickuptime);
        tvCountitem = findViewById(R.id.countitem);
        tvtotal = findViewById(R.id.tvtotal);
        btnconfirm = findViewById(R.id.btnconfirm);

        myGeneralfunction = new generalFunction();
        confirmreceiptSplit = new confirmreceiptSplit();

        // The receiver is registered before the request starts, so a fast reply is not broadcast
        // before anything is listening.
        buatRadio();
        confirmReceiptWebcall();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in buatRadio.
        unregisterReceiver(myOldRadio);
    }
    public void confirmReceiptWebcall() {
        String cashierURL = "https://merchant-api.example/dapau/merchantreceipt.php?command=viewreceipt"+
                "&orderno="+orderid;

        OkHttpClient client = new OkHttpClient();
        System.out.println("=== confirmReceiptWebcall preparing (confirmReceiptWebcall) = "+cashierURL);

        Request request = new Request.Builder().url(cashierURL).build();
        Call call = client.newCall(request);

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println("call error = "+e.getMessage());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
               // Runs on OkHttp's background thread; the text is handed to the main thread through
               // a broadcast rather than written to the views here.
               String responseStr = myGeneralfunction.responseText(response);
               panggilRadio(responseStr);

            }
        });
    }
    public void panggilRadio(String passStr) {
        System.out.println("=== calling radio: "+passStr);
        // setPackage limits delivery to this app's receivers, and the body travels in the "z"
        // extra.
        sendBroadcast(new Intent("android.intent.action.MAIN").setPackage(getPackageName()).putExtra("z", passStr));
    }
    public void buatRadio() {
        myOldRadio = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                System.out.println("=== radio wakeup ");
                Bundle myBundle = new Bundle();
                myBundle = intent.getExtras();
                // Runs on the main thread, which is why confirmorder can set tvphone directly.
                String responseStr = myBundle.getString("z").toString();

                // A reply without "<br>" is ignored, including a reply that holds only one record
                // and no separator.
                if (responseStr.contains("<br>")) {

                    confirmorder(responseStr);
                    confirmorderlist(responseStr);
                }

            }
        };
        IntentFilter filter = new IntentFilter("android.intent.action.MAIN");
        ContextCompat.registerReceiver(this, myOldRadio, filter, ContextCompat.RECEIVER_NOT_EXPORTED);


    }
    public void confirmorder(String inputStrr) {
        System.out.println("=== confirmorder from: "+inputStrr);
        Integer i = 0;

        // Trace: "orderno<eq>5<and>custphone<eq>X<br>orderno<eq>6<and>custphone<eq>Y" gives two
        // records, so every array has length 2, and tvphone ends showing "Y". Without the -1 limit
        // a trailing "<br>" adds no record.
        String[] itemsArr = inputStrr.split("<br>");
        Integer arrayLength = itemsArr.length;
        orderArray = new String[arrayLength];
        pickuptimeArray = new String[arrayLength];

        phoneArray = new String[arrayLength];
        recArray =  new String[arrayLength];
        priceArray = new String[arrayLength];
        itemArray = new String[arrayLength];
        actionArray = new String[arrayLength];
        countArray = new String[arrayLength];
        refArray = new String[arrayLength];



        for (String str : itemsArr) {
            // The splitter resets all its fields on each call, so a key missing from a record is
            // read as "" instead of the previous record's value.
            confirmreceiptSplit.setinputconfirmlist(str);


            orderArray[i] = confirmreceiptSplit.myOrderno;

            pickuptimeArray[i] = confirmreceiptSplit.myPickuptime;

            phoneArray[i] = confirmreceiptSplit.myPhone;

            recArray[i] = confirmreceiptSplit.myrec;

            priceArray[i] = confirmreceiptSplit.myprice;

            itemArray[i] = confirmreceiptSplit.myitem;

            actionArray[i] = confirmreceiptSplit.myaction;

            countArray[i] = confirmreceiptSplit.mycount;

            refArray[i] = confirmreceiptSplit.myRef;



            // i is incremented before setText, so i - 1 indexes the record just stored.
            i++;
            tvphone.setText(phoneArray[i - 1]);
            System.out.println("=== phone array " + phoneArray[i - 1]);
        }
    }
    private void  confirmorderlist(String whatToSplit) {

        // Unlike confirmorder, this split keeps trailing empties, so a trailing "<br>" adds an
        // empty row here.
        String[] orderArrays = whatToSplit.split("<br>", -1);
        benda = new String[orderArrays.length][100];

        for(int i = 0; i < orderArrays.length; ++i) {


            String[] str = orderArrays[i].split("<and>", -1);           // prod array
            if (str.length > 0) {
                for (String str2 : str) {
                    // Unknown keys leave the row untouched, and a repeated key overwrites the
                    // earlier value in the same column.
                    String[] item = str2.split("<eq>", -1);              // prod item, the item name and value, for example: price <eq> 100.00
                    if (item[0].equals("orderno")) {
                        benda[i][0] = item[1];
                    } else if (item[0].equals("location")) {
                        benda[i][1] = item[1];
                    }else if (item[0].equals("pickuptime")) {
                        benda[i][2] = item[1];
                    }else if (item[0].equals("ordertime")) {
                        benda[i][3] = item[1];
                    }else if (item[0].equals("custphone")) {
                        benda[i][4] = item[1];
                    }else if (item[0].equals("total")) {
                        benda[i][5] = item[1];
                    }else if (item[0].equals("paytype")) {
                        benda[i][6] = item[1];
                    }else if (item[0].equals("status")) {
                        benda[i][7] = item[1];
                    }else if (item[0].equals("name")) {
                        benda[i][8] = item[1];
                    }
                }
            }
        }
    }
}
