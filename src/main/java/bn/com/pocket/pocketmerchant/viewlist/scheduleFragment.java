/*
 * Loads the instalment schedule for one plan reference and shows it in a RecyclerView through
 * scheduleAdapter. onCreate builds the profile and starts the request, and onCreateView inflates
 * the layout and finds the list that the reply later fills. The reply is text with records
 * separated by <br>, fields by <and>, and key from value by <eq>. It is parsed on the UI thread
 * into a String[rows][4] table of ref, amount, charge date and status.
 */
package bn.com.pocket.pocketmerchant.viewlist;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bn.com.pocket.pocketmerchant.FileSystem;
import bn.com.pocket.pocketmerchant.R;
import bn.com.pocket.pocketmerchant.profileClass;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class scheduleFragment extends Fragment{
    View v;
    profileClass myProfile;
    FileSystem myFileSystem;
    RecyclerView instalmentplanschedule;
    private static String ref1 ="";
    String status,amount,ref;
    String chargedate;
    String[][] result;


    @Override
    public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState){

        v = inflator.inflate(R.layout.activity_plan_fragment, container, false);
        instalmentplanschedule = (RecyclerView) v.findViewById(R.id.contact_recyclerview);


        return v;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            myProfile = new profileClass();
        } catch (IOException e) {
            e.printStackTrace();
        }
        myFileSystem = new FileSystem();
        // Without a profile the schedule stays empty, as when the request fails.
        if (myProfile != null) {
            myscheduleWebcall();
        }

    }
    private void myscheduleWebcall(){
        ref = instDetail.getRef1();
        // Kept here: getActivity() is null once the user has left before the reply.
        final Activity activity = getActivity();
        OkHttpClient client = new OkHttpClient();
        String mURL = "https://merchant-api.example/instalment/myschedule.php?phone="+ myProfile.myPhone +"&pin="+ myProfile.myPin+"&ref="+ref;
        System.out.println("=== url mySchedule Webcall ref: "+ ref);

        Request request = new Request.Builder()
                .url(mURL)
                .build();


        // A non-2xx reply is dropped just like a failure: nothing is posted and no adapter is set.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()){

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                        }
                    });

                    // The body is read on OkHttp's background thread before posting, which keeps
                    // the blocking read off the UI thread. The posted runnable only parses.
                    final String myRespone=response.body().string();

                    System.out.println("=== myrespone "+ myRespone);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // split array with <br>
                            String[] finalRespon = myRespone.split("<br>", -1); // -1 keeps trailing empty entries
                            // The table gets one row per <br> piece. For example,
                            // ref<eq>A1<and>status<eq>Paid<br> splits into that record and an
                            // empty trailing piece, which gives two rows.
                            result = new String[finalRespon.length-0][4];


                            // The loop stops before the last piece, so that final row keeps all
                            // null columns and the adapter hides it. A reply with no <br> at all
                            // gives one row, parses no record and never sets an adapter.
                            for (int z=0; z<finalRespon.length-1; z++) {
                                String pairs[] = finalRespon[z].split("<and>", -1); // on every result

                                if (pairs.length > 0) {
                                    System.out.println("=== pairs length : " + pairs.length);
                                    for (String pair : pairs) {

                                        // each pair is key<eq>value
                                        String[] keyValue = pair.split("<eq>", -1);
                                        // Keys other than ref, amount, chargedate and status are
                                        // skipped. A repeated key overwrites the earlier value in
                                        // the same row.
                                        if (keyValue[0].equals("ref")) {

                                            result[z][0] = keyValue[1];
                                            System.out.println("=== schedule ref " + result[z][0]);

                                        }
                                        else if (keyValue[0].equals("amount")) {
                                            result[z][1] = keyValue[1];
                                            System.out.println("=== schedule amount " + result[z][1]);
                                        }
                                        else if (keyValue[0].equals("chargedate")) {
                                            result[z][2] = keyValue[1];
                                            System.out.println("=== schedule chargedate " + result[z][2]);
                                        }
                                        else if (keyValue[0].equals("status")) {
                                            result[z][3] = keyValue[1];
                                            System.out.println("=== schedule status " + result[z][3]);
                                        }


                                        // The layout manager and a fresh adapter are set after
                                        // every pair, each over the same result array, so the
                                        // adapter left at the end sees every parsed row.
                                        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
                                        instalmentplanschedule.setLayoutManager(layoutManager);

                                        instalmentplanschedule.setAdapter(new scheduleAdapter(activity, result));

                                    }
                                }
                            }



                        }
                    });
                }
            }
        });
    }


}
