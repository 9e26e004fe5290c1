/*
 * Shows settled instalment rows from a two-dimensional String array in a RecyclerView using
 * item_settle, and on tap opens instDetail with that row's columns as extras. Each row is read by
 * fixed column index: 0 phone, 1 monthly, 2 duration, 3 startdate, 4 status, 5 amount, 6 balance,
 * 7 ref, 8 datetime, 9 fee, 10 deposit, 11 desc, 12 id. Every row therefore needs at least 13
 * entries.
 */
package bn.com.pocket.pocketmerchant.viewlist;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import bn.com.pocket.pocketmerchant.R;

public class RecyclerViewSettleAdapter extends RecyclerView.Adapter<RecyclerViewSettleAdapter.MyViewHolder>{
    /**
     * Static, so the array is shared by all instances, and the latest constructor call replaces it
     * for every adapter of this class.
     */
    private static String[][] result;
    private Context mSettle;
    private LayoutInflater  inflater;
    String flag;
    LinearLayout lyAvailable;

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tvBillnumber,tvupfrontPrice,tvProductID;
        private ImageView imStatusvl,imStatusvl2;
        private LinearLayout lyAvailable;
        private RelativeLayout item_settle_id;

        public MyViewHolder(View itemView) {
            super(itemView);
            item_settle_id =(RelativeLayout)itemView.findViewById(R.id.item_settle_id);
            lyAvailable=(LinearLayout)itemView.findViewById(R.id.lyAvailable);
            tvBillnumber=(TextView)itemView.findViewById(R.id.tvBillnumber);
            tvupfrontPrice=(TextView)itemView.findViewById(R.id.tvupfrontPrice);
            imStatusvl=(ImageView)itemView.findViewById(R.id.imStatusvl);
            imStatusvl2=(ImageView)itemView.findViewById(R.id.imStatusvl2);
            tvProductID=(TextView)itemView.findViewById(R.id.tvProductID);
        }
    }

public RecyclerViewSettleAdapter(Context c, String[][] array){
    this.mSettle=c;
    RecyclerViewSettleAdapter.result=array;
    this.inflater=LayoutInflater.from(mSettle);
}

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater inflater=LayoutInflater.from(mSettle);
        View view= inflater.inflate(R.layout.item_settle, viewGroup,false);
        MyViewHolder myViewHolder=new MyViewHolder(view);
      return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder myViewHolder, final int i) {
        // A null in column 7 (ref) collapses the details block; recycled views are set back to
        // VISIBLE in the other branch.
        if(result[i][7]==null)
        {
            myViewHolder.lyAvailable.setVisibility(View.GONE);
        }
        else {
            myViewHolder.lyAvailable.setVisibility(View.VISIBLE);
            myViewHolder.tvProductID.setText(result[i][12]);
            // Shows column 5, then column 2; for example, "300" and "6" give "300 / 6 months".
            myViewHolder.tvupfrontPrice.setText(result[i][5]+" / "+result[i][2]+" months");
            myViewHolder.tvBillnumber.setText(result[i][7]);
        }

        myViewHolder.item_settle_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent j=new Intent(view.getContext(),instDetail.class);
                // The keys match those used by the listModel adapter, so instDetail reads either
                // source the same way. Phone gets the "+673 " prefix.
                j.putExtra("phone","+673 "+result[i][0]);
                j.putExtra("monthly",result[i][1]);
                j.putExtra("duration",result[i][2]);
                j.putExtra("startdate",result[i][3]);
                j.putExtra("status",result[i][4]);
                j.putExtra("amount",result[i][5]);
                j.putExtra("balance",result[i][6]);
                j.putExtra("ref",result[i][7]);
                j.putExtra("datetime",result[i][8]);
                j.putExtra("fee",result[i][9]);
                j.putExtra("deposit",result[i][10]);
                j.putExtra("desc",result[i][11]);
                j.putExtra("id",result[i][12]);
                mSettle.startActivity(j);
            }
        });

    }

    @Override
    public int getItemCount() {
        // result must be non-null by the time the RecyclerView asks for a count.
        return result.length;
    }

}
