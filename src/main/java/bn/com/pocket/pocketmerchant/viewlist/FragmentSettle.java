/*
 * Shows the merchant's settled instalment history, fetched from the same endpoint as the active
 * list but with command=history. The request is sent from onCreateView once a profile loads, and
 * the OkHttp worker reads the body. The worker then posts a parser to the activity's UI thread. It
 * splits the reply into records and each record into key/value pairs, then fills a 13-column
 * string table that RecyclerViewSettleAdapter shows. A reply containing the blank marker also
 * switches the screen to the no-instalment layout.
 */
package bn.com.pocket.pocketmerchant.viewlist;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bn.com.pocket.pocketmerchant.FileSystem;
import bn.com.pocket.pocketmerchant.R;
import bn.com.pocket.pocketmerchant.profileClass;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FragmentSettle extends Fragment {

    FileSystem myFileSystem;
    profileClass myProfile;
    LinearLayout lyloading, lynoinstalment;
    private RecyclerView historyrecyclerview;
    /**
     * Rows are records, and the column is fixed by key: 0 phone, 1 monthly, 2 duration, 3
     * startdate, 4 status, 5 amount, 6 balance, 7 ref, 8 datetime, 9 fee, 10 deposit, 11 desc, 12
     * id. Keys a record lacks stay null.
     */
    String [][] result;
    private List<Active> lstActive;
    View v;
    String flag;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.contact_fragment, container, false);


        historyrecyclerview = (RecyclerView) v.findViewById(R.id.contact_recyclerview);
        lynoinstalment = v.findViewById(R.id.lynoinstalment);

        try {
            // If this throws, myProfile stays null and no request is sent.
            myProfile = new profileClass();
        } catch (IOException e) {
            e.printStackTrace();
        }

        //Initialize filesystem
        myFileSystem = new FileSystem();



        // The request is sent on every onCreateView, so recreating the view fetches the history
        // again. Without a profile the list stays empty, as when the request fails.
        if (myProfile != null) {
            instalmentHistorylistWebcall();
        }

        return v;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void instalmentHistorylistWebcall(){
        // Kept here: getActivity() is null once the user has left before the reply.
        final Activity activity = getActivity();
        OkHttpClient client = new OkHttpClient();

        String url = "https://instalment-api.example/instalment/merchantlist2.php?phone=" + myProfile.myPhone +"&mid=" + myFileSystem.getMid() + "&terminal=" +myFileSystem.getTerminalNo() +"&command=history";


        System.out.println("=== url status instalmentHistorylistWebcall" + url);
        final Request request = new Request.Builder().url(url).build();

        // Failures and non-2xx replies are ignored, which leaves the history list empty.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {


            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                System.out.println("=== response settlefrag " + response);

                if (response.isSuccessful()) {

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });

                    // string() consumes the OkHttp body, so it is read once here on the worker
                    // thread and captured as final for the UI runnables.
                    final String myRespone = response.body().string();
                    System.out.println("=== response settlefrag " + myRespone);

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {


                            //First split the <br>
                            String [] getforeach = myRespone.split("<br>", -1);
                            //Create the array dependsssss
                            result = new String[getforeach.length - 0][13];

                            // split with -1 keeps trailing empty pieces, so "r1<br>r2<br>" gives
                            // three pieces and three rows. The loop stops one short, parsing r1
                            // and r2 and leaving row 2 all null.
                            for (int i = 0; i < getforeach.length - 1 ; i++) {
                                //-1 means to retrive all information , without -1 its missinformation by right.

                                //This for split the <and>
                                String [] getsub = getforeach[i].split("<and>", -1);

                                if(getsub.length > 0) {
                                    //This is to split the <eq>
                                    for (String s : getsub) {

                                        // Each pair has the form key<eq>value. A piece without
                                        // <eq>, such as an empty one, yields a single element
                                        // whose key matches no branch. A known key written without
                                        // <eq> would throw ArrayIndexOutOfBoundsException at
                                        // getname[1].
                                        String[] getname = s.split("<eq>", -1);
                                        // Unknown keys are skipped, and a repeated key in one
                                        // record overwrites the earlier value in that row.
                                        if (getname[0].equals("phone")) {

                                            result[i][0] = getname[1];
                                            System.out.println("=== phone sini " + result[i][0]);
                                        } else if (getname[0].equals("monthly")) {
                                            result[i][1] = getname[1];
                                            System.out.println("=== monthly sini " + result[i][1]);
                                        } else if (getname[0].equals("duration")) {
                                            result[i][2] = getname[1];
                                            System.out.println("=== duration sini " + result[i][2]);
                                        } else if (getname[0].equals("startdate")) {
                                            result[i][3] = getname[1];
                                            System.out.println("=== startdate sini " + result[i][3]);
                                        } else if (getname[0].equals("status")) {
                                            result[i][4] = getname[1];
                                            System.out.println("=== status sini " + result[i][4]);
                                        } else if (getname[0].equals("amount")) {
                                            result[i][5] = getname[1];
                                            System.out.println("=== amount sini " + result[i][5]);
                                        } else if (getname[0].equals("balance")) {
                                            result[i][6] = getname[1];
                                            System.out.println("=== balance sini " + result[i][6]);
                                        } else if (getname[0].equals("ref")) {
                                            result[i][7] = getname[1];
                                            System.out.println("=== ref sini " + result[i][7]);
                                        } else if (getname[0].equals("datetime")) {
                                            result[i][8] = getname[1];
                                            System.out.println("=== datetime sini " + result[i][8]);
                                        } else if (getname[0].equals("fee")) {
                                            result[i][9] = getname[1];
                                            System.out.println("=== fee sini " + result[i][9]);
                                        } else if (getname[0].equals("deposit")) {
                                            result[i][10] = getname[1];
                                            System.out.println("=== deposit sini " + result[i][10]);
                                        } else if (getname[0].equals("desc")) {
                                            result[i][11] = getname[1];
                                            System.out.println("=== desc sini " + result[i][11]);
                                        } else if (getname[0].equals("id")) {
                                            result[i][12] = getname[1];
                                            System.out.println("=== id sini " + result[i][12]);
                                        }


                                        // The adapter and layout manager are rebuilt after every
                                        // pair over the same result table, so the adapter set
                                        // after the final pair covers every parsed row.
                                        historyrecyclerview.setAdapter(new RecyclerViewSettleAdapter(activity, result));
                                        LinearLayoutManager mylayoutmanager = new LinearLayoutManager(activity);
                                        historyrecyclerview.setLayoutManager(mylayoutmanager);
                                    }
                                }
                            }
                        }
                    });
                    // The marker is checked after the parse runnable is posted, so the UI thread
                    // parses first and then hides the list. Finding the marker does not stop the
                    // parsing.
                    if (myRespone.contains("<blank>")) {
                        System.out.println("=== my response advert history " + myRespone);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                lynoinstalment.setVisibility(View.VISIBLE);
                                historyrecyclerview.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            }
        });
    }
}
