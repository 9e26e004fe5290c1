/*
 * Binds parallel string arrays of biller payment records to list rows. setData replaces all eight
 * arrays and triggers a redraw. getCount takes the row count from the order array, so every array
 * passed in must be at least that long, and getView reads the same index from each array to fill a
 * row. Rows are inflated once and then recycled through a ViewHolder kept in the view tag. The
 * amount's colour follows the status text.
 */
package bn.com.pocket.pocketmerchant.Biller;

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

public class billerAdapter extends BaseAdapter {
    LayoutInflater layInf;
    Context cont;
    View[] viewArray = new View[10000];

    /**
     * These are parallel arrays: index i of each one describes row i. Only order, time, amount,
     * phone and status are read when drawing rows, while date, ref and remark are held but not
     * shown.
     */
    String[] dateSet, timeSet, orderSet, refSet, amountSet, statusSet, phoneSet, remarkSet;

    public billerAdapter(Context cont) {
        System.out.println("== i exist");
        this.cont = cont;
        // Each array starts with one null entry, so before setData the list reports one row. That
        // row has empty text views and a hidden dollar sign, phone label and record layout.
        dateSet = new String[1];
        timeSet = new String[1];
        orderSet = new String[1];
        refSet = new String[1];
        amountSet = new String[1];
        statusSet = new String[1];
        phoneSet = new String[1];
        remarkSet = new String[1];


        layInf = LayoutInflater.from(cont);

    }

    @Override
    public int getCount() {
        // The count comes from orderSet alone, and getView indexes every other array with the same
        // position.
        return orderSet.length;
    }

    @Override
    public Object getItem(int arg0) {
        return orderSet[arg0];
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;


        // A new row inflates the layout and looks up its views once. A recycled row reuses the
        // holder stored in its tag and skips the lookups.
        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = layInf.inflate(R.layout.activity_biller_adapter, null);

            viewHolder.tvTime = convertView.findViewById(R.id.tvTime);
            viewHolder.tvOrder = convertView.findViewById(R.id.tvOrder);
            viewHolder.tvAmount = convertView.findViewById(R.id.tvAmount);
            viewHolder.tvDollarSign = convertView.findViewById(R.id.tvDollarSign);
            viewHolder.tvPhone = convertView.findViewById(R.id.tvPhone);
            viewHolder.tvPhone1 = convertView.findViewById(R.id.tvPhone1);
            viewHolder.tvStatus = convertView.findViewById(R.id.tvStatus);
            viewHolder.imCardIcon = convertView.findViewById(R.id.imCardIcon);
            viewHolder.tvRemarktrans = convertView.findViewById(R.id.tvRemarktrans);
            viewHolder.lyPaymentRecordTitle = convertView.findViewById(R.id.lyPaymentRecordTitle);
            viewHolder.lyRecord = convertView.findViewById(R.id.lyRecord);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tvOrder.setText(orderSet[position]);
        viewHolder.tvAmount.setText(amountSet[position]);
        viewHolder.tvTime.setText(timeSet[position]);
        viewHolder.tvTime.setTextColor(Color.parseColor("#c1c1c1"));


        // A null amount hides the dollar sign, so a row without an amount shows no currency mark.
        if (amountSet[position] == null) {
            viewHolder.tvDollarSign.setVisibility(View.GONE);
        } else {
            viewHolder.tvDollarSign.setVisibility(View.VISIBLE);
        }

        // Without a phone, the phone label and the record layout are hidden. With one, the number
        // is shown followed by a comma and a space, so "123" appears as "123, ".
        if (phoneSet[position] == null) {
            viewHolder.tvPhone1.setVisibility(View.GONE);
            viewHolder.lyRecord.setVisibility(View.GONE);
        } else {
            viewHolder.tvPhone1.setVisibility(View.VISIBLE);
            viewHolder.lyRecord.setVisibility(View.VISIBLE);
            viewHolder.tvPhone.setText(phoneSet[position] + ", ");
        }


        // The status picks the colour of the amount and the dollar sign. Paid and Pending each get
        // their own colour, while Expired, Cancelled and Declined share the grey used for the
        // time. Matching is exact and case-sensitive, and a null or any other status leaves the
        // colours as they were.
        if (statusSet[position] != null && statusSet[position].equals("Paid")) {
            viewHolder.tvAmount.setTextColor(Color.parseColor("#2fc477"));
            viewHolder.tvDollarSign.setTextColor(Color.parseColor("#2fc477"));

        } else {
            if (statusSet[position] != null && statusSet[position].equals("Pending")) {
                viewHolder.tvAmount.setTextColor(Color.parseColor("#FF8340"));
                viewHolder.tvDollarSign.setTextColor(Color.parseColor("#FF8340"));
            } else {
                if (statusSet[position] != null && statusSet[position].equals("Expired")) {
                    viewHolder.tvAmount.setTextColor(Color.parseColor("#c1c1c1"));
                    viewHolder.tvDollarSign.setTextColor(Color.parseColor("#c1c1c1"));
                } else {
                    if (statusSet[position] != null && statusSet[position].equals("Cancelled")) {
                        viewHolder.tvAmount.setTextColor(Color.parseColor("#c1c1c1"));
                        viewHolder.tvDollarSign.setTextColor(Color.parseColor("#c1c1c1"));
                    } else {
                        if (statusSet[position] != null && statusSet[position].equals("Declined")) {
                            viewHolder.tvAmount.setTextColor(Color.parseColor("#c1c1c1"));
                            viewHolder.tvDollarSign.setTextColor(Color.parseColor("#c1c1c1"));
                        }
                    }
                }
            }
        }

        return convertView;
    }


    /**
     * The parameter order puts phoneSet before statusSet, unlike the order of the fields, so
     * callers must pass them in this order. The arrays are stored by reference, and
     * notifyDataSetChanged makes the list redraw from them.
     */
    public void setData(String[] dateSet, String[] timeSet, String[] orderSet, String[] refSet, String[] amountSet,
                        String[] phoneSet, String[] statusSet, String[] remarkSet) {
        this.dateSet = dateSet;
        this.timeSet = timeSet;
        this.orderSet = orderSet;
        this.refSet = refSet;
        this.amountSet = amountSet;
        this.statusSet = statusSet;
        this.phoneSet = phoneSet;
        this.remarkSet = remarkSet;
        super.notifyDataSetChanged();
        System.out.println("===this is myCount biller" + cont);
    }

    /**
     * Caches a row's views after the first findViewById, so getView can refill recycled rows
     * directly.
     */
    public class ViewHolder {
        TextView tvTime;
        TextView tvOrder;
        TextView tvAmount;
        TextView tvSDate;
        TextView tvDollarSign;
        TextView tvPhone, tvPhone1;
        TextView tvStatus;
        TextView tvRemarktrans;
        ImageView imCardIcon;

        LinearLayout lyPaymentRecordTitle, lyRecord;

    }
}
