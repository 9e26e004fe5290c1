/*
 * Shows a list of collected orders, one row per index across parallel string arrays handed in
 * through setData. Each row shows order number, pickup time, location, customer name and phone, an
 * order type label, and one of seven status images chosen by the status string. Rows are inflated
 * once and then reused through a ViewHolder kept as the view's tag, so getView must reset every
 * widget it touches. setData swaps in new arrays and asks the list to redraw. Until then the
 * constructor's one-element arrays hold a null, so the single row is hidden.
 */
package bn.com.pocket.pocketmerchant.tapau.service.collected;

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

public class collectedAdapter  extends BaseAdapter {

    Context cont;
    LayoutInflater layInf;
    /**
     * Parallel arrays: entry i of each one describes row i.
     */
    String[] ordernoSet;
    String[] locationSet;
    String[] pickuptimeSet;
    String[] custphoneSet;
    String[] custnameSet;
    String[] statusSet;
    String[] typeSet;
    /**
     * Records each newly inflated row view under the position it was first created for; recycled
     * views are not recorded again.
     */
    View[] viewArray= new View[10000];

    /**
     * Starts with one-element arrays of nulls, so getCount reports one row and getView hides it
     * because its order number is null. statusSet is first assigned in setData and is only read
     * for rows that have an order number.
     */
    public collectedAdapter(Context aContext) {
        cont = aContext;
        ordernoSet = new String[1];
        locationSet = new String[1];
        pickuptimeSet = new String[1];
        custphoneSet = new String[1];
        custnameSet = new String[1];
        typeSet = new String[1];

        layInf = LayoutInflater.from(aContext);
    }

    /**
     * The row count comes from the location array, so every other array passed to setData must be
     * at least that long.
     */
    @Override
    public int getCount() {
        System.out.println("=== getCount:"+ordernoSet.length);
        return locationSet.length;
    }

    /**
     * Returns the order number string at that position.
     */
    @Override
    public Object getItem(int i) {
        return ordernoSet[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Builds or refreshes one row. When Android passes back a recycled view, the holder is reused;
     * otherwise the row is inflated and every widget is looked up once.
     */
    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        final ViewHolder holder;

        if(view==null){
            holder = new ViewHolder();
            // Inflated with a null parent, so the layout_* attributes on the row's root in XML are
            // not applied against the list.
            view = layInf.inflate(R.layout.activity_collected_adapter, null);

            holder.tvorderno = (TextView)view.findViewById(R.id.tvorderno);
            holder.tvstatus = (ImageView)view.findViewById(R.id.tvstatus);
            holder.tvstatus1 = (ImageView)view.findViewById(R.id.tvstatus1);
            holder.tvstatus3 = (ImageView)view.findViewById(R.id.tvstatus3);
            holder.tvstatus2 = (ImageView)view.findViewById(R.id.tvstatus2);
            holder.tvstatus4 = (ImageView)view.findViewById(R.id.tvstatus4);
            holder.tvstatus5 = (ImageView)view.findViewById(R.id.tvstatus5);
            holder.tvstatus6 = (ImageView)view.findViewById(R.id.tvstatus6);

            holder.tvlocation= (TextView)view.findViewById(R.id.tvlocation);
            holder.tvpickup= (TextView)view.findViewById(R.id.tvpickup);
            holder.tvname= (TextView)view.findViewById(R.id.tvname);
            holder.tvcustphone= (TextView)view.findViewById(R.id.tvcustphone);
            holder.lystatus = (LinearLayout)view.findViewById(R.id.lystatus);
            holder.lyStatus = (LinearLayout)view.findViewById(R.id.lyStatus);
            holder.rlContent = (RelativeLayout)view.findViewById(R.id.rlContent);
            holder.tvOrdertype = (TextView)view.findViewById(R.id.tvOrdertype);


            viewArray[i]=view;
            // The holder is kept as the view's tag so the recycled branch below can skip the
            // findViewById lookups.
            view.setTag(holder);
        }else {

            holder = (ViewHolder) view.getTag();
        }

        // A null order number marks an empty slot: the whole content block is hidden and nothing
        // else in the row is updated.
        if (ordernoSet[i]==null){
            holder.rlContent.setVisibility(View.GONE);
        }else{
            holder.rlContent.setVisibility(View.VISIBLE);
            holder.tvorderno.setText("Order No."+ordernoSet[i]);
            holder.tvpickup.setText(pickuptimeSet[i]);
            holder.tvlocation.setText(locationSet[i]);
            holder.tvcustphone.setText(custphoneSet[i]);
            holder.tvname.setText(custnameSet[i]);
            // Replaces the plain phone text set two lines up, so the shown number always carries
            // the +673 prefix; for example "1234567" is shown as "+673 1234567".
            holder.tvcustphone.setText("+673 "+custphoneSet[i]);

            //set order type
            System.out.println("=== type set collected "+typeSet[i]);
            // The checks run in order. An empty type shows "-". Any value containing "1" shows
            // Pickup before "2" is tested, so "12" shows Pickup. A value containing neither leaves
            // the label as the recycled row had it.
            if (typeSet[i].equals("")){
                holder.tvOrdertype.setText("-");
            }
            else if (typeSet[i].contains("1")){
                holder.tvOrdertype.setText("Pickup");
            } else if (typeSet[i].contains("2")){
                holder.tvOrdertype.setText("Dine-in");
            }


            // Each status from "0" to "6" shows its own image and hides the other six, and only
            // "0" also hides the order number. The blocks are separate ifs, but the values are
            // distinct, so at most one runs. Any other status changes no visibility and leaves
            // what a recycled row last had.
            if (statusSet[i].equals("0")){
                holder.tvorderno.setVisibility(View.GONE);
                holder.tvstatus4.setVisibility(View.GONE);
                holder.tvstatus1.setVisibility(View.GONE);
                holder.tvstatus2.setVisibility(View.GONE);
                holder.tvstatus3.setVisibility(View.GONE);
                holder.tvstatus.setVisibility(View.VISIBLE);
                holder.tvstatus5.setVisibility(View.GONE);
                holder.tvstatus6.setVisibility(View.GONE);
            } if (statusSet[i].equals("1")){
                holder.tvorderno.setVisibility(View.VISIBLE);
                holder.tvstatus4.setVisibility(View.GONE);
                holder.tvstatus1.setVisibility(View.VISIBLE);
                holder.tvstatus2.setVisibility(View.GONE);
                holder.tvstatus3.setVisibility(View.GONE);
                holder.tvstatus.setVisibility(View.GONE);
                holder.tvstatus5.setVisibility(View.GONE);
                holder.tvstatus6.setVisibility(View.GONE);
            } if (statusSet[i].equals("2")){
                holder.tvorderno.setVisibility(View.VISIBLE);
                holder.tvstatus4.setVisibility(View.GONE);
                holder.tvstatus1.setVisibility(View.GONE);
                holder.tvstatus2.setVisibility(View.VISIBLE);
                holder.tvstatus3.setVisibility(View.GONE);
                holder.tvstatus.setVisibility(View.GONE);
                holder.tvstatus5.setVisibility(View.GONE);
                holder.tvstatus6.setVisibility(View.GONE);
            } if (statusSet[i].equals("3")){
                holder.tvorderno.setVisibility(View.VISIBLE);
                holder.tvstatus4.setVisibility(View.GONE);
                holder.tvstatus1.setVisibility(View.GONE);
                holder.tvstatus2.setVisibility(View.GONE);
                holder.tvstatus3.setVisibility(View.VISIBLE);
                holder.tvstatus.setVisibility(View.GONE);
                holder.tvstatus5.setVisibility(View.GONE);
                holder.tvstatus6.setVisibility(View.GONE);
            } if (statusSet[i].equals("4")){
                holder.tvorderno.setVisibility(View.VISIBLE);
                holder.tvstatus4.setVisibility(View.VISIBLE);
                holder.tvstatus1.setVisibility(View.GONE);
                holder.tvstatus2.setVisibility(View.GONE);
                holder.tvstatus3.setVisibility(View.GONE);
                holder.tvstatus.setVisibility(View.GONE);
                holder.tvstatus5.setVisibility(View.GONE);
                holder.tvstatus6.setVisibility(View.GONE);
            } if (statusSet[i].equals("5")){
                holder.tvorderno.setVisibility(View.VISIBLE);
                holder.tvstatus4.setVisibility(View.GONE);
                holder.tvstatus1.setVisibility(View.GONE);
                holder.tvstatus2.setVisibility(View.GONE);
                holder.tvstatus3.setVisibility(View.GONE);
                holder.tvstatus.setVisibility(View.GONE);
                holder.tvstatus5.setVisibility(View.VISIBLE);
                holder.tvstatus6.setVisibility(View.GONE);
            } if (statusSet[i].equals("6")){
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
     * Keeps the arrays by reference, all indexed by the same row position, so later changes to
     * them appear on the next redraw. notifyDataSetChanged makes the list call getCount and
     * getView again.
     */
    public void setData(String[] orderno,String[] location,String[] pickuptime,String[] custphone,String[] status,String[] name,String[] type) {
        // Method to set/pass the data
        ordernoSet = orderno;
        locationSet = location;
        pickuptimeSet = pickuptime;
        custphoneSet = custphone;
        statusSet = status;
        custnameSet = name;
        typeSet = type;
        notifyDataSetChanged();
    }


    /**
     * Holds the widget references found once per inflated row; they are filled only in getView's
     * inflate branch.
     */
    public class ViewHolder{
        TextView tvorderno;
        ImageView tvstatus;
        ImageView tvstatus1;
        ImageView tvstatus2;
        ImageView tvstatus3;
        ImageView tvstatus4;
        ImageView tvstatus5;
        ImageView tvstatus6;
        TextView tvlocation;
        LinearLayout lylocation;
        LinearLayout lystatus;
        TextView tvpickup;
        TextView tvname;
        TextView tvcustphone;
        LinearLayout lyStatus;
        RelativeLayout rlContent;
        TextView tvOrdertype;
    }
}
