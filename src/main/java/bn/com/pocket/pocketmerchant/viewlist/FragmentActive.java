/*
 * Lists a merchant's active instalment plans and lets the user filter them by typed text. When the
 * view is created it loads the profile and the stored merchant and terminal identifiers, then
 * sends an asynchronous GET. The reply is read on a worker thread and posted back to the main
 * looper. The finisher splits the reply into records and copies each record's fields into parallel
 * arrays. It then wraps them in listModel objects and hands two lists to a RecyclerViewAdapter,
 * whose filter the search box drives.
 */
package bn.com.pocket.pocketmerchant.viewlist;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bn.com.pocket.pocketmerchant.FileSystem;
import bn.com.pocket.pocketmerchant.R;
import bn.com.pocket.pocketmerchant.generalclass.generalFunction;
import bn.com.pocket.pocketmerchant.profileClass;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FragmentActive extends Fragment {


    View v;
    //Recycler View
    RecyclerView settlerecyclerview;
    RecyclerViewAdapter myRecyclerviewAdapter;
    merchantlistSplitClass myMerchantlistsplit;
    ArrayList<listModel> listModelArray;
    /**
     * Built from the same arrays as listModelArray, so both lists hold the same records; the
     * adapter receives both.
     */
    ArrayList<listModel> listModelArraySecond;
    EditText mysearch;
    LinearLayout lynoinstalment;
    String[][] result;

    //Declare generalfunction
    generalFunction myGeneralfunction;

    //Profile class
    profileClass myProfile;

    //Declare filesystem
    FileSystem myFileSystem;

    //Response array
    String phoneArray[];
    /**
     * These are parallel arrays: index i of every array belongs to the i-th record of the reply.
     * All of them are reallocated at the reply's record count on each response.
     */
    String monthlyArray[];
    String durationArray[];
    String startdateArray[];
    String statusArray[];
    String amountArray[];
    String balanceArray[];
    String refArray[];
    String datetimeArray[];
    String feeArray[];
    String depositArray[];
    String descArray[];
    String idArray[];

    /**
     * Written on the OkHttp worker thread and read by the runnable posted to the main looper,
     * which passes it to the finisher.
     */
    String myResponse;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        //Initialize view by layout
        v = inflater.inflate(R.layout.call_fragment, container, false);

        //Recyclerview id
        settlerecyclerview =  v.findViewById(R.id.contact_recyclerview);

        //LinearLayout
        lynoinstalment = v.findViewById(R.id.lynoinstalment);

        //Edittext search
        mysearch = v.findViewById(R.id.search_bar);

        //Initialize generalfuction
        myGeneralfunction = new generalFunction();

        //Initiaze profileclass
        try {
            // If this throws, myProfile stays null and the check below skips the request.
            myProfile = new profileClass();
        } catch (IOException e) {
            e.printStackTrace();
        }

        //Initialize merchantlistSplitclass
        myMerchantlistsplit = new merchantlistSplitClass();

        //Initialize filesystem
        myFileSystem = new FileSystem();

        // The request is sent on every onCreateView, so recreating the view fetches the list
        // again. Without a profile the list stays empty, as when the request fails.
        if (myProfile != null) {
            instalmentmerchantlistWebcall();
        }

        return v;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void instalmentmerchantlistWebcall(){

        //Initialize okhttpclient
        OkHttpClient client = new OkHttpClient();

        //Url
        String url = "https://instalment-api.example/instalment/merchantlist2.php?phone=" + myProfile.myPhone +"&mid=" + myFileSystem.getMid() + "&terminal=" +myFileSystem.getTerminalNo() +"&command=active";

        // The URL carries the profile phone, the stored merchant id and the terminal number
        // without encoding. The settled-history screen sends the same request with
        // command=history.
        System.out.println("=== url status " + url);
        final Request request = new Request.Builder().url(url).build();

        // enqueue runs the call on OkHttp's threads, so this method returns at once and both
        // callbacks run off the main thread.
        client.newCall(request).enqueue(new Callback() {
            // Network failures are dropped, as are non-2xx replies below, so the list stays empty.
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {

                    // The body is read here on the worker thread, and only the posted runnable
                    // touches views, since views belong to the main thread.
                    myResponse = myGeneralfunction.responseText(response);


                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {

                            // getActivity() is null once the user has left before the reply.
                            if (getActivity() != null) {
                                instalmentmerchantlistFinisher(myResponse);
                            }
                        }
                    });

                }

            }
        });


    }

    /**
     * Must run on the main thread because it sets the recycler view's layout manager and adapter
     * and adds the search listener.
     */
    public void instalmentmerchantlistFinisher(String thisstr){
        System.out.println("=== thisstr instalmentmerchantlistfinisher " + thisstr);
        Integer count = 0;
        // split without a limit drops trailing empty pieces, so "A<br>B<br>" gives two records. An
        // empty reply still gives one empty record.
        String[] records = thisstr.split("<br>");
        Integer length = records.length;
        phoneArray = new String[length];
        monthlyArray = new String[length];
        durationArray = new String[length];
        startdateArray = new String[length];
        statusArray = new String[length];
        amountArray = new String[length];
        balanceArray = new String[length];
        refArray = new String[length];
        datetimeArray = new String[length];
        feeArray = new String[length];
        depositArray = new String[length];
        descArray = new String[length];
        idArray = new String[length];


        // count is the index of the current record and advances at the end of each pass.
        for (String value : records) {


            // The one splitter is refilled for each record, so its fields are copied out before
            // the next setInput call.
            myMerchantlistsplit.setInput(value);

            phoneArray[count] = myMerchantlistsplit.phone;
            monthlyArray[count] = myMerchantlistsplit.monthly;
            durationArray[count] = myMerchantlistsplit.duration;
            startdateArray[count] = myMerchantlistsplit.startdate;
            statusArray[count] = myMerchantlistsplit.status;
            amountArray[count] = myMerchantlistsplit.amount;
            balanceArray[count] = myMerchantlistsplit.balance;
            refArray[count] = myMerchantlistsplit.ref;
            datetimeArray[count] = myMerchantlistsplit.datetime;
            feeArray[count] = myMerchantlistsplit.fee;
            depositArray[count] = myMerchantlistsplit.deposit;
            descArray[count] = myMerchantlistsplit.desc;
            idArray[count] = myMerchantlistsplit.id;

            // Each pass rebuilds both lists over the whole array length, so indexes not reached
            // yet give models with null fields. For a two-record reply, pass 0 builds one filled
            // model and one empty model, and pass 1 builds both filled.
            listModelArray = new ArrayList<listModel>();
            for (int i = 0; i < refArray.length; ++i) {
                listModelArray.add(new listModel(phoneArray[i], monthlyArray[i], durationArray[i], startdateArray[i], statusArray[i], amountArray[i],
                        balanceArray[i], refArray[i], datetimeArray[i], feeArray[i], depositArray[i], descArray[i], idArray[i]));
            }

            System.out.println("=== listModelArray " + listModelArray);

            listModelArraySecond = new ArrayList<listModel>();
            for (int i = 0; i < refArray.length; ++i) {
                listModelArraySecond.add(new listModel(phoneArray[i], monthlyArray[i], durationArray[i], startdateArray[i], statusArray[i], amountArray[i],
                        balanceArray[i], refArray[i], datetimeArray[i], feeArray[i], depositArray[i], descArray[i], idArray[i]));
            }
            System.out.println("=== listmodelsecond " + listModelArraySecond);

           LinearLayoutManager mylayoutmanager = new LinearLayoutManager(getActivity());
           mylayoutmanager.setOrientation(RecyclerView.VERTICAL);
           settlerecyclerview.setLayoutManager(mylayoutmanager);
           myRecyclerviewAdapter = new RecyclerViewAdapter(getActivity(), listModelArray);
           // The three-argument adapter is the one attached, and it is replaced on every pass, so
           // the adapter from the last pass stays.
           myRecyclerviewAdapter = new RecyclerViewAdapter(getActivity(), listModelArray, listModelArraySecond);
           settlerecyclerview.setAdapter(myRecyclerviewAdapter);

            // A watcher is added on each pass, so n records leave n watchers. They all filter
            // whatever adapter the field holds at the time.
            mysearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    String text;
                    // An empty box passes the empty string. Otherwise the text is lowercased with
                    // the default locale, so "Abc" filters as "abc".
                    if(mysearch.getText().toString().length()==0){
                        if(myRecyclerviewAdapter!=null) {
                            text="";
                            myRecyclerviewAdapter.filter(text);}
                    }else{
                        text=mysearch.getText().toString().toLowerCase(Locale.getDefault());
                        if(myRecyclerviewAdapter!=null) {
                            myRecyclerviewAdapter.filter(text);
                            System.out.println("=== text " +text);}
                    }
                }
            });
            count ++;
        }

    }
}
