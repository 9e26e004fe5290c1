/*
 * Shows instalment rows (listModel) in a RecyclerView, each inflated from item_contact, and on tap
 * opens instDetail with that row's fields as intent extras. Binding, item count and clicks all
 * read myListArray. filter rewrites myListArray in place from a snapshot of myList taken on its
 * first call, then calls notifyDataSetChanged so the list redraws. With the one-list constructor
 * both fields point to the same list object, so filtering also changes the list the caller passed
 * in.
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

import java.util.ArrayList;
import java.util.Locale;

/**
 * Adapter over listModel rows. Binding and clicks always read myListArray (the one-list
 * constructor uses its list for both); myList is the source of the filter snapshot.
 */
public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.MyViewHolder>{
    /**
     * myListArrayCopy stays null until the first filter call; after that it holds a shallow copy
     * of myList, and every later filter reads rows from it.
     */
    private ArrayList<listModel> myList,myListArrayCopy;
    /**
     * The list actually displayed; filter clears and refills it, so it must be a mutable list.
     */
    private ArrayList<listModel> myListArray;
    private Context mContext;
    private LayoutInflater  inflater;


    /**
     * Looks up each row's views once per inflated item_contact view, so binding does not repeat
     * findViewById.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tvBillnumber,tvupfrontPrice,tvPriceBalance,tvPhoneInstallment,tvProductID;
        private ImageView  imActive,imSettle;
        private LinearLayout lyAvailable;
        private RelativeLayout active_item;

       public MyViewHolder(View itemView){
            super(itemView);
            active_item=(RelativeLayout)itemView.findViewById(R.id.active_item_id);
            lyAvailable=(LinearLayout)itemView.findViewById(R.id.lyAvailable);
            tvBillnumber=(TextView)itemView.findViewById(R.id.tvBillnumber);
            tvupfrontPrice=(TextView)itemView.findViewById(R.id.tvupfrontPrice);
            tvPriceBalance=(TextView)itemView.findViewById(R.id.tvPriceBalance);
            tvProductID=(TextView)itemView.findViewById(R.id.tvProductID);
            imActive=(ImageView)itemView.findViewById(R.id.imActive);
            imSettle=(ImageView)itemView.findViewById(R.id.imSettle);
            tvPhoneInstallment=(TextView)itemView.findViewById(R.id.tvPhoneInstallment);
        }
    }

    /**
     * Both fields share the one list, so filter's clear() empties that list, but only after the
     * snapshot has been cloned from it.
     */
    public RecyclerViewAdapter(Context c, ArrayList<listModel> list){
        this.mContext=c;
        this.inflater=LayoutInflater.from(mContext);
        this.myList=list;
        this.myListArray=list;
    }
    /**
     * Here myList only feeds the filter snapshot, while arrayList is the list that is shown and
     * rewritten by filter.
     */
    public RecyclerViewAdapter(Context c, ArrayList<listModel> list, ArrayList<listModel> arrayList){
        this.mContext=c;
        this.inflater=LayoutInflater.from(mContext);
        this.myList=list;
        this.myListArray=arrayList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i){
        LayoutInflater inflater=LayoutInflater.from(mContext);
        View view= inflater.inflate(R.layout.item_contact, viewGroup,false);
        MyViewHolder myViewHolder=new MyViewHolder(view);
      return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder myViewHolder, final int i) {
        // A row with a null ref collapses its details block, but the click listener below is still
        // attached. Views are recycled, so the else branch must set VISIBLE again after an earlier
        // GONE bind.
        if(myListArray.get(i).getRef()==null)
        {
            myViewHolder.lyAvailable.setVisibility(View.GONE);
        }
        else {
            myViewHolder.lyAvailable.setVisibility(View.VISIBLE);
            myViewHolder.tvProductID.setText(myListArray.get(i).getId());
            // For example, amount "500" and duration "12" show as "500 / 12 months", and balance
            // "40" shows as "BND 40".
            myViewHolder.tvupfrontPrice.setText(myListArray.get(i).getAmount()+" / "+myListArray.get(i).getDuration()+" months");
            myViewHolder.tvPriceBalance.setText("BND "+myListArray.get(i).getBalance());
            myViewHolder.tvBillnumber.setText(myListArray.get(i).getRef());
            myViewHolder.tvPhoneInstallment.setText(myListArray.get(i).getPhone());
        }


        // The extras keys here are the ones instDetail reads in onCreate. Phone gets a "+673 "
        // prefix, so "1234" arrives as "+673 1234". The index i is the position at bind time.
        myViewHolder.active_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(view.getContext(), instDetail.class);
                intent.putExtra("phone","+673 "+myListArray.get(i).getPhone());
                intent.putExtra("monthly",myListArray.get(i).getMonthly());
                intent.putExtra("duration",myListArray.get(i).getDuration());
                intent.putExtra("startdate",myListArray.get(i).getStartdate());
                intent.putExtra("status", myListArray.get(i).getStatus());
                intent.putExtra("amount",myListArray.get(i).getAmount());
                intent.putExtra("balance",myListArray.get(i).getBalance());
                intent.putExtra("ref",myListArray.get(i).getRef());
                intent.putExtra("datetime",myListArray.get(i).getDatetime());
                intent.putExtra("fee",myListArray.get(i).getFee());
                intent.putExtra("deposit",myListArray.get(i).getDeposit());
                intent.putExtra("desc",myListArray.get(i).getDesc());
                intent.putExtra("id",myListArray.get(i).getId());
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Falls back to myList only if a null third argument was passed to the two-list
        // constructor.
        if(myListArray!=null){
            System.out.println("=== here myListArray "+myListArray.size());
            return myListArray.size();
        }else {
            System.out.println("=== here mylist "+myList.size());
            return myList.size();
        }
    }


public void filter(final String text) {
    // keep an unfiltered copy of the original list on first use
    if(myListArrayCopy == null)
    {
        // Taken only once, so the snapshot reflects myList as it was at the first filter call;
        // later changes to myList are not seen by filtering.
        myListArrayCopy = (ArrayList) myList.clone();
    }

    ArrayList<listModel> target = myListArray;
    if(target == null)
    {
        target = myList;
        System.out.println("=== filtered first "+target);
    }else {
        System.out.println("=== filtered secobd "+target);
    }

    // The query and the ref and phone fields are all lowercased with the default locale, so the
    // substring match ignores case.
    String chartext = text.toLowerCase(Locale.getDefault());
    System.out.println("=== chartext "+chartext);
    // Clearing before the loop works even when target and myList are the same list, because the
    // rows are read back from the snapshot.
    target.clear();

    // An empty query restores every snapshot row, including rows with a null ref.
    if (chartext.isEmpty()) {
        target.addAll(myListArrayCopy);
        System.out.println("=== myListarray "+myListArrayCopy);
        System.out.println("=== length char "+chartext.length());
    } else {
        // For example, query "AB" becomes "ab"; a row whose ref is "inv-ab1" or whose phone
        // contains "ab" is kept. Rows keep their snapshot order.
        for (listModel listModels : myListArrayCopy) {
            // A row with no ref is hidden by binding, so no search finds it.
            if (listModels.getRef() != null && (listModels.getRef().toLowerCase(Locale.getDefault()).contains(chartext) ||
                    listModels.getPhone().toLowerCase(Locale.getDefault()).contains(chartext))) {
                target.add(listModels);
                System.out.println("=== listmodels "+listModels);
                System.out.println("=== listModels.getRef() "+listModels.getRef());
            }
        }
    }

    // Uses a full refresh, since target's contents may have changed at any position.
    notifyDataSetChanged();
}

}
