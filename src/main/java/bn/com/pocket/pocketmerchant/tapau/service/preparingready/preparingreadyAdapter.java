/*
 * Shows one list row per order from seven parallel string arrays that the owning screen passes in
 * through setData. getView inflates the row layout only when no recycled view is given, and caches
 * the row's child views in a ViewHolder stored as the view's tag. It then fills the texts and
 * picks which status image to show from the status code at that position. The row count comes from
 * the location array, so every array is read at the same position and must be at least that long.
 * setData swaps in new arrays and asks the list to redraw.
 */
package bn.com.pocket.pocketmerchant.tapau.service.preparingready;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bn.com.pocket.pocketmerchant.R;

public class preparingreadyAdapter extends BaseAdapter {

    Context cont;
    /**
     * Stores the row view under the position it was first inflated for, and recycled views are not
     * stored again; positions must stay below 10000 or the store throws
     * ArrayIndexOutOfBoundsException.
     */
    View[] viewArray = new View[10000];
    /**
     * Each array starts with one null entry, so before setData the list has one row, and getView
     * hides that row's content because its order number is null.
     */
    String[] ordernoSet = new String[1];
    String[] locationSet = new String[1];
    String[] pickuptimeSet = new String[1];
    String[] custnameSet = new String[1];
    String[] custphoneSet = new String[1];
    String[] statusSet = new String[1];
    String[] typeSet = new String[1];


    LayoutInflater layInf;

    public preparingreadyAdapter(Context cont) {
        this.cont = cont;
        layInf = LayoutInflater.from(cont);
    }

    /**
     * Holds the row's child views so findViewById runs only when a row is first inflated, not each
     * time a recycled row is refilled.
     */
    public class ViewHolder {

        TextView tvorderno;
        TextView tvlocation;
        TextView tvpickup;
        TextView tvcustphone;
        TextView tvname;
        ImageView tvstatus;
        ImageView tvstatus1;
        ImageView tvstatus2;
        ImageView tvstatus3;
        ImageView tvstatus4;
        ImageView tvstatus5;
        ImageView tvstatus6;
        LinearLayout lystatus;
        LinearLayout lylocation;
        LinearLayout lyStatus;
        RelativeLayout rlContent;
        TextView tvOrdertype;

    }

    @Override
    public int getCount() {
        // The log prints the order-number array's length while the count uses the location array;
        // the arrays passed to setData share one length, so both values agree.
        System.out.println("=== getCount:"+ordernoSet.length);
        return locationSet.length;
    }

    @Override
    public Object getItem(int position) {
        return  ordernoSet[position];
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it names a different order after setData replaces the
        // arrays.
        return  position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = convertView;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating with a null parent means layout parameters on the row's root element are
            // not applied from the ListView.
            view = layInf.inflate(R.layout.activity_preparingready_adapter, null);

            holder.tvorderno = (TextView) view.findViewById(R.id.tvorderno);
            holder.tvstatus =  (ImageView) view.findViewById(R.id.tvstatus);
            holder.tvstatus1 =  (ImageView) view.findViewById(R.id.tvstatus1);
            holder.tvstatus3 =  (ImageView) view.findViewById(R.id.tvstatus3);
            holder.tvstatus2 =  (ImageView) view.findViewById(R.id.tvstatus2);
            holder.tvstatus4 =  (ImageView) view.findViewById(R.id.tvstatus4);
            holder.tvstatus5 =  (ImageView) view.findViewById(R.id.tvstatus5);
            holder.tvstatus6 =  (ImageView) view.findViewById(R.id.tvstatus6);
            holder.tvlocation = (TextView) view.findViewById(R.id.tvlocation);
            holder.tvpickup = (TextView)view.findViewById(R.id.tvpickup);
            holder.tvname = (TextView)view.findViewById(R.id.tvname);
            holder.tvcustphone = (TextView)view.findViewById(R.id.tvcustphone);
            holder.lystatus = (LinearLayout)view.findViewById(R.id.lystatus);
            holder.lyStatus = (LinearLayout)view.findViewById(R.id.lyStatus);
            holder.rlContent = (RelativeLayout)view.findViewById(R.id.rlContent) ;
            holder.tvOrdertype = view.findViewById(R.id.tvOrdertype);

            // Only runs on a fresh inflate, so a position reached through a recycled view keeps
            // whatever view, if any, was stored for it earlier.
            viewArray[position] = view;
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        System.out.println("=== orderno (preparingreadyadapter) "+ordernoSet[position]);
        System.out.println("=== orderno (preparingreadyadapter) "+typeSet[position]);

        // A null order number hides the whole row content; this is the state of the single
        // placeholder row before any data arrives.
        if (ordernoSet[position]==null) {
            holder.rlContent.setVisibility(View.GONE);
        }
        else
        {
            holder.rlContent.setVisibility(View.VISIBLE);
            holder.tvorderno.setText("Order No."+ ordernoSet[position]);
            holder.tvpickup.setText(pickuptimeSet[position]);
            holder.tvlocation.setText(locationSet[position]);
            holder.tvcustphone.setText(custphoneSet[position]);
            holder.tvname.setText(custnameSet[position]);
            // Overwrites the phone text set two lines above, so the shown number always carries
            // the prefix; for example, 8123456 is shown as +673 8123456.
            holder.tvcustphone.setText("+673 "+custphoneSet[position]);
            holder.tvOrdertype.setText(typeSet[position]);

            System.out.println("=== phone cust collected "+statusSet[position]);
            System.out.println("=== typeset collected "+typeSet[position]);
            // An empty type shows a dash; otherwise a value containing 1 reads Pickup, else one
            // containing 2 reads Dine-in, and any other value keeps the raw text set above; the 1
            // check comes first, so 12 shows Pickup.
            if (typeSet[position].isEmpty()) {
                holder.tvOrdertype.setText("-");
            }
            else
            {
                if (typeSet[position].contains("1")) {
                    holder.tvOrdertype.setText("Pickup");
                }
                else if (typeSet[position].contains("2")) {
                    holder.tvOrdertype.setText("Dine-in");
                }
            }

            // Each status code from 0 to 6 shows exactly one of the seven status images and hides
            // the other six, and code 0 also hides the order number; any other code changes no
            // visibility, so a recycled row keeps what the previous row left.
            if(statusSet[position].equals("0")) {
                holder.tvorderno.setVisibility(View.GONE);
                holder.tvstatus4.setVisibility(View.GONE);
                holder.tvstatus1.setVisibility(View.GONE);
                holder.tvstatus2.setVisibility(View.GONE);
                holder.tvstatus3.setVisibility(View.GONE);
                holder.tvstatus.setVisibility(View.VISIBLE);
                holder.tvstatus5.setVisibility(View.GONE);
                holder.tvstatus6.setVisibility(View.GONE);
            }

            if(statusSet[position].equals("1")) {
                holder.tvorderno.setVisibility(View.VISIBLE);
                holder.tvstatus4.setVisibility(View.GONE);
                holder.tvstatus1.setVisibility(View.VISIBLE);
                holder.tvstatus2.setVisibility(View.GONE);
                holder.tvstatus3.setVisibility(View.GONE);
                holder.tvstatus.setVisibility(View.GONE);
                holder.tvstatus5.setVisibility(View.GONE);
                holder.tvstatus6.setVisibility(View.GONE);
            }

            if(statusSet[position].equals("2")) {
                holder.tvorderno.setVisibility(View.VISIBLE);
                holder.tvstatus4.setVisibility(View.GONE);
                holder.tvstatus1.setVisibility(View.GONE);
                holder.tvstatus2.setVisibility(View.VISIBLE);
                holder.tvstatus3.setVisibility(View.GONE);
                holder.tvstatus.setVisibility(View.GONE);
                holder.tvstatus5.setVisibility(View.GONE);
                holder.tvstatus6.setVisibility(View.GONE);
            }

            if(statusSet[position].equals("3")) {
                holder.tvorderno.setVisibility(View.VISIBLE);
                holder.tvstatus4.setVisibility(View.GONE);
                holder.tvstatus1.setVisibility(View.GONE);
                holder.tvstatus2.setVisibility(View.GONE);
                holder.tvstatus3.setVisibility(View.VISIBLE);
                holder.tvstatus.setVisibility(View.GONE);
                holder.tvstatus5.setVisibility(View.GONE);
                holder.tvstatus6.setVisibility(View.GONE);
            }

            if(statusSet[position].equals("4")) {
                holder.tvorderno.setVisibility(View.VISIBLE);
                holder.tvstatus4.setVisibility(View.VISIBLE);
                holder.tvstatus1.setVisibility(View.GONE);
                holder.tvstatus2.setVisibility(View.GONE);
                holder.tvstatus3.setVisibility(View.GONE);
                holder.tvstatus.setVisibility(View.GONE);
                holder.tvstatus5.setVisibility(View.GONE);
                holder.tvstatus6.setVisibility(View.GONE);
            }

            if(statusSet[position].equals("5")) {
                holder.tvorderno.setVisibility(View.VISIBLE);
                holder.tvstatus4.setVisibility(View.GONE);
                holder.tvstatus1.setVisibility(View.GONE);
                holder.tvstatus2.setVisibility(View.GONE);
                holder.tvstatus3.setVisibility(View.GONE);
                holder.tvstatus.setVisibility(View.GONE);
                holder.tvstatus5.setVisibility(View.VISIBLE);
                holder.tvstatus6.setVisibility(View.GONE);
            }

            if(statusSet[position].equals("6")) {
                holder.tvorderno.setVisibility(View.VISIBLE);
                holder.tvstatus4.setVisibility(View.GONE);
                holder.tvstatus1.setVisibility(View.GONE);
                holder.tvstatus2.setVisibility(View.GONE);
                holder.tvstatus3.setVisibility(View.GONE);
                holder.tvstatus.setVisibility(View.GONE);
                holder.tvstatus5.setVisibility(View.GONE);
                holder.tvstatus6.setVisibility(View.VISIBLE);
            }
        }
        return view;
    }

    /**
     * Keeps the given arrays themselves, not copies; the parameters come in the order orderno,
     * location, pickup time, phone, status, name, type, which differs from the field order, so
     * callers must match it. notifyDataSetChanged makes the ListView call getCount and getView
     * again.
     */
    public void setData(String[] orderno,String[] location,String[] pickuptime,String[] custphone,String[] status,String[] name,String[] type) {

        this.ordernoSet = orderno;
        this.locationSet = location;
        this.pickuptimeSet = pickuptime;
        this.custphoneSet = custphone;
        this.statusSet = status;
        this.custnameSet =name;
        this.typeSet = type;
        this.notifyDataSetChanged();

    }


}
