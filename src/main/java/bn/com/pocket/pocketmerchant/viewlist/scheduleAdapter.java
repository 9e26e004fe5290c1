/*
 * Shows instalment schedule rows in a RecyclerView and lets the user retry a failed charge on one
 * row. Each row is a String array whose columns 0 to 3 hold ref, amount, charge date and status,
 * in the order scheduleFragment fills them. onBindViewHolder passes the position to the holder.
 * The holder's bindView sets the texts and a status icon and wires the retry button. A tap hides
 * the icons, shows the loading layout and calls retryWebcall, which sends the row's ref with the
 * profile's phone and pin and then switches the icons on the main thread when the reply arrives.
 */
package bn.com.pocket.pocketmerchant.viewlist;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import bn.com.pocket.pocketmerchant.R;
import bn.com.pocket.pocketmerchant.generalclass.dataClass;
import bn.com.pocket.pocketmerchant.profileClass;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class scheduleAdapter extends RecyclerView.Adapter {

    /**
     * Static, so every adapter and holder reads the array passed to the most recent constructor.
     * getItemCount uses its length, and a row with a ref must have at least four columns because
     * bindView reads indexes 0 to 3.
     */
    private static String[][] result;
    private Context mContext;
    private LayoutInflater inflater;
    dataClass myDataClass;
    /**
     * Each new holder's constructor replaces this, so all rows share the profile built last.
     * retryWebcall reads its phone and pin.
     */
    profileClass myProfile;

    public scheduleAdapter(Context ctx, String[][] result) {
        this.mContext = ctx;
        this.result = result;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent's context and attachToRoot false, because RecyclerView adds the
        // item view itself.
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View listItem= layoutInflater.inflate(R.layout.schedule_item, parent, false);
        ListViewHolder viewHolder = new ListViewHolder(listItem);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates only ListViewHolder instances.
        ListViewHolder viewHolder = (ListViewHolder) holder;
        viewHolder.bindView(position);
    }
    @Override
    public int getItemCount() {
        return result.length;
    }

    /**
     * Holds one row's views and is recycled across positions. For that reason, every bindView
     * branch for a row with a ref sets all three status views, which clears what an earlier row
     * left.
     */
    private class ListViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout ins_item;
        private ImageView statusgreen;
        private LinearLayout lyAvailable;
        private TextView tvRefschedule;
        private TextView tvAmtSchedule;
        private TextView tvDateSchedule;
        private LinearLayout	lyloading;
        private LinearLayout	lyStatus;
        private ImageView statusred, statusgrey;
        private ImageView retryBtn;

        public ListViewHolder(View convertView) {
            super(convertView);

            ins_item			= (LinearLayout) convertView.findViewById(R.id.ins_item);
            statusgreen		= (ImageView) convertView.findViewById(R.id.statusgreen);
            statusred		= (ImageView) convertView.findViewById(R.id.statusred);
            statusgrey		= (ImageView) convertView.findViewById(R.id.statusgrey);
            lyAvailable	= (LinearLayout) convertView.findViewById(R.id.lyAvailable);
            tvRefschedule		= (TextView) convertView.findViewById(R.id.tvRefschedule);
            tvDateSchedule		= (TextView) convertView.findViewById(R.id.tvDateSchedule);
            tvAmtSchedule		= (TextView) convertView.findViewById(R.id.tvAmtSchedule);
            retryBtn			= (ImageView) convertView.findViewById(R.id.retryBtn);
            lyloading			= (LinearLayout) convertView.findViewById(R.id.lyloading);

            // If profileClass throws, myProfile keeps whatever an earlier holder set, or stays
            // null if none succeeded.
            try {
                myProfile = new profileClass();
            } catch (IOException e) {
                e.printStackTrace();
            }

            myDataClass = new dataClass();

        }
        public void bindView(int position) {
            // A null ref marks a row that was never filled, such as the last slot created for the
            // piece after the reply's trailing <br>. GONE collapses the row so it takes no space.
            if (result[position][0] == null) {

                ins_item.setVisibility(View.GONE);
            }
            else {
                ins_item.setVisibility(View.VISIBLE);
                tvRefschedule.setText(result[position][0]);
                System.out.println("=== refSchedule apa " + result[position][0]);
                tvAmtSchedule.setText(result[position][1]);
                tvDateSchedule.setText(result[position][2]);

                // Status matching is exact and case sensitive. A null status, or any other text
                // such as paid, leaves all three icons hidden.
                if (result[position][3] != null && result[position][3].equals("Pending")) {
                    System.out.println("=== Pending Here " + result[position][3]);
                    statusgrey.setVisibility(View.VISIBLE);
                    statusgreen.setVisibility(View.GONE);
                    retryBtn.setVisibility(View.GONE);


                } else if (result[position][3] != null && result[position][3].equals("Failed")) {
                    System.out.println("=== Failed Here " + result[position][3]);
                    retryBtn.setVisibility(View.VISIBLE);
                    retryBtn.setEnabled(true);
                    statusgreen.setVisibility(View.GONE);
                    statusgrey.setVisibility(View.GONE);

                } else if (result[position][3] != null && result[position][3].equals("Paid")) {
                    System.out.println("=== Paid Here " + result[position][3]);
                    statusgreen.setVisibility(View.VISIBLE);
                    retryBtn.setVisibility(View.GONE);
                    statusgrey.setVisibility(View.GONE);

                } else {
                    statusgreen.setVisibility(View.GONE);
                    retryBtn.setVisibility(View.GONE);
                    statusgrey.setVisibility(View.GONE);


                }
            }
            // A new listener is set on every bind, replacing the old one, so the captured position
            // always matches the row this holder shows now.
            retryBtn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    System.out.println("=== click retry");
                    // Showing the loader and hiding the button before the call leaves the row with
                    // one request in flight until a reply or a failure brings the button back.
                    lyloading.setVisibility(View.VISIBLE);
                    statusgreen.setVisibility(View.GONE);
                    retryBtn.setVisibility(View.GONE);
                    statusgrey.setVisibility(View.GONE);
                    retryBtn.setEnabled(false); // prevent repeated taps
                    retryWebcall(position);
                }

            });
        }
        /**
         * Builds a GET to retrypay.php with phone, pin and the row's ref as query values, then
         * enqueues it so the network call runs off the main thread.
         */
        public void retryWebcall(final int position){
            OkHttpClient client = new OkHttpClient();
            String recordUrl="https://merchant-api.example/instalment/retrypay.php?phone="+ myProfile.myPhone+"&pin="+ myProfile.myPin+"&ref="+result[position][0];



            System.out.println("=== retryWebcall ref "+result[position][0]);

            Request request = new Request.Builder()
                    .url(recordUrl)
                    .build();

            // OkHttp runs these callbacks on a background thread, so each view change is posted to
            // the main looper.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    System.out.println("=== failed");
                    // As a <failed> reply: the row shows its retry button again.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            lyloading.setVisibility(View.GONE);
                            retryBtn.setVisibility(View.VISIBLE);
                            retryBtn.setEnabled(true);
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()){
                        // The body is read once, and the reply is matched by substring. <paid> is
                        // checked first, so a body that contains both tags counts as paid.
                        final String myRespone=response.body().string();
                        System.out.println("=== myrespone "+myRespone);
                        if (myRespone.contains("<paid>")){
                            System.out.println("=== paid retry");
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    statusgreen.setVisibility(View.VISIBLE);
                                    lyloading.setVisibility(View.GONE);
                                    retryBtn.setVisibility(View.GONE);
                                    statusgrey.setVisibility(View.GONE);
                                }
                            });
                        }
                        else if (myRespone.contains("<failed>")){
                            System.out.println("=== cancelled retry");
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    retryBtn.setVisibility(View.VISIBLE);
                                    retryBtn.setEnabled(true);
                                    lyloading.setVisibility(View.GONE);
                                    statusgreen.setVisibility(View.GONE);
                                    statusgrey.setVisibility(View.GONE);
                                }
                            });
                        }
                        else {
                            // Any other successful body, an empty one for example, goes through
                            // onFailure so the loader hides and the retry button returns.
                            onFailure(call, new IOException("unexpected reply " + myRespone));
                        }

                    }
                    else {
                        // Closing the unread body releases the connection before the HTTP code is
                        // passed to onFailure.
                        response.close();
                        onFailure(call, new IOException("HTTP " + response.code()));
                    }
                }
            });

        }
    }
}
