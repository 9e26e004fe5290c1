/*
 * Feeds the payment-record ListView from ten parallel String arrays, one entry per row. Each row's
 * rec value picks its look: 1 shows a date header with the day's total, 2 shows time, reference,
 * amount and card icon, and null hides both parts. getView reuses rows through a ViewHolder kept
 * in the view tag, so a setting made for one kind of row must be undone for another. setData swaps
 * in new arrays and refreshes the list.
 */
package bn.com.pocket.pocketmerchant.paymentRecord;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bn.com.pocket.pocketmerchant.R;

public class paymentRecordAdapter extends BaseAdapter {

    Context cont;
    LayoutInflater layInf;
    /**
     * Holds each newly inflated row under its position; a row is stored only when it is first
     * inflated.
     */
    View[] viewArray;
    String rectoSet[],paytoSet[],phoneSet[],dateSet[],timeSet[]
            ,typeSet[],refSet[],amountSet[],daysumSet[],remarkSet[];

    /**
     * Each array starts with one null slot, so before setData the list shows one row with both
     * layouts hidden.
     */
    public paymentRecordAdapter(Context c) {

        viewArray = new View[10000];
        this.cont = c;
        rectoSet = new String[1];
        paytoSet = new String[1];
        phoneSet = new String[1];
        dateSet = new String[1];
        timeSet = new String[1];
        typeSet = new String[1];
        refSet = new String[1];
        amountSet = new String[1];
        daysumSet = new String[1];
        remarkSet = new String[1];
        layInf = LayoutInflater.from(c);
    }

    /**
     * The row count comes from the payTo array alone, so the other arrays passed to setData must
     * be at least that long.
     */
    @Override
    public int getCount() {

        System.out.println("=== getCount:"+paytoSet.length);
        return paytoSet.length;
    }

    @Override
    public Object getItem(int position) {
        return paytoSet[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder vH;

        if (convertView == null) {

            vH = new ViewHolder();
            // Inflated with a null parent, so the view is not attached here; the ListView adds the
            // returned view itself.
            convertView = layInf.inflate(R.layout.paymentrecordtestadapter, null);

            vH.tvSDate = (TextView) convertView.findViewById(R.id.tvSDate);
            vH.tvSTime = (TextView) convertView.findViewById(R.id.tvSTime);
            vH.tvSRef = (TextView) convertView.findViewById(R.id.tvSRef);
            vH.tvSAmount = (TextView) convertView.findViewById(R.id.tvSAmount);
            vH.tvSDaySum = (TextView)convertView.findViewById(R.id.tvSDaySum);
            vH.imCardIcon = (ImageView)convertView.findViewById(R.id.imCardIcon);

            vH.lyPaymentRecordTitle = (LinearLayout)convertView.findViewById(R.id.lyPaymentRecordTitle);
            vH.lyPaymentContent = (LinearLayout)convertView.findViewById(R.id.lyPaymentContent);

            viewArray[position] = convertView;
            convertView.setTag(vH);

        } else {

            vH = (ViewHolder) convertView.getTag();

        }

        System.out.println("=== myrectoset (payment record: "+rectoSet[position]);
        System.out.println("=== myphone (payment record: "+phoneSet[position]);

        // A null rec, as in the initial placeholder row, hides both header and content.
        if(rectoSet[position] == null){

            vH.lyPaymentRecordTitle.setVisibility(View.GONE);
            vH.lyPaymentContent.setVisibility(View.GONE);

        } else {

            if (rectoSet[position].equals("1")) {

                vH.lyPaymentRecordTitle.setVisibility(View.VISIBLE);
                vH.lyPaymentContent.setVisibility(View.GONE);
                vH.tvSDate.setText(dateSet[position]);
                vH.tvSDaySum.setText("BND "+ daysumSet[position]);

            }

            if (rectoSet[position].equals("2")) {

                vH.lyPaymentRecordTitle.setVisibility(View.GONE);
                vH.lyPaymentContent.setVisibility(View.VISIBLE);

                vH.tvSTime.setText(timeSet[position]);
                vH.tvSRef.setText(refSet[position]);
                System.out.println("=== typeset: "+typeSet[position]);
                System.out.println("=== refSet: "+refSet[position]);

                // An amount containing a minus sign is shown in green as an incoming sum. Dropping
                // the first character turns -5.00 into + 5.00, which relies on the sign coming
                // first.
                if (amountSet[position].contains("-")) {

                    int colorHijau = Color.parseColor("#2fc477");
                    vH.tvSAmount.setTextColor(colorHijau);
                    vH.tvSAmount.setText("+ " + amountSet[position].substring(1,amountSet[position].length()));

                } else {

                    // Restores the default colour, taken from tvSTime. Without it, a recycled row
                    // that was green would keep that colour.
                    vH.tvSAmount.setTextColor(vH.tvSTime.getTextColors());
                    vH.tvSAmount.setText(amountSet[position]);

                }

                if(typeSet[position].equals("card")){

                    vH.imCardIcon.setBackgroundResource(R.drawable.cardicon);

                } else {

                    // Resource 0 clears the background, so a recycled row does not keep the card
                    // icon.
                    vH.imCardIcon.setBackgroundResource(0);

                }

            }

        }

        System.out.println("==== adapter payto (payment record) : "+paytoSet[position]);
        return convertView;

    }

    /**
     * Keeps the caller's arrays by reference, not as copies, and then refreshes the list.
     */
    public void setData(String[] rec,String[] payTo,String[] phone,
                        String[] date,String[] time,String[] type,
                        String[] ref,String[] amount,String[] daysum,
                        String[] remark){

        this.rectoSet = rec;
        this.paytoSet = payTo;
        this.phoneSet = phone;
        this.dateSet = date;
        this.timeSet = time;
        this.typeSet = type;
        this.refSet = ref;
        this.amountSet = amount;
        this.daysumSet = daysum;
        this.remarkSet = remark;
        notifyDataSetChanged();

    }

    /**
     * Caches child views found once per inflated row; only the fields assigned in getView are
     * filled.
     */
    public class ViewHolder {

        TextView tvSPayto;
        TextView tvSphone;
        TextView tvSDate;
        TextView tvSTime;
        TextView tvSType;
        TextView tvSRef;
        TextView tvSAmount;
        TextView tvSDaySum;
        TextView tvTransType;
        ImageView imCardIcon;
        LinearLayout lyPaymentRecordTitle,lyPaymentContent;

    }

}
