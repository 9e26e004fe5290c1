/*
 * Feeds the receipt ListView from parallel string arrays set through setData, where index i in
 * every array describes row i and itemSet's length gives the row count. getView picks each row's
 * layout from the data: a null rec hides the row, and a non-empty item shows a numbered title with
 * quantity and price. An empty item shows an add-on content line. A rec of "1" or "2" then
 * overrides that layout choice.
 */
package bn.com.pocket.pocketmerchant.tapau.ereceipt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import bn.com.pocket.pocketmerchant.R;

import java.util.ArrayList;
import java.util.List;

public class ereceiptAdapter extends BaseAdapter {
    Context cont;
    int countmenu;
    LayoutInflater layInf;
    /**
     * Each newly inflated row is stored at its position, so a position of 10000 or more would
     * throw ArrayIndexOutOfBoundsException.
     */
    View[] viewArray = new View[10000];
    String rectoSet[], itemSet[], priceSet[], actionSet[], qtySet[], timeleftSet[], typeSet[],headernumSet[];


    /**
     * One-slot arrays holding null make getCount return 1 before data arrives, and getView hides
     * that null row. typeSet and timeleftSet stay null until setData.
     */
    public ereceiptAdapter(Context context) {
        cont = context;
        rectoSet = new String[1];
        itemSet = new String[1];
        priceSet = new String[1];
        actionSet = new String[1];
        qtySet = new String[1];
        headernumSet = new String[1];
        layInf = LayoutInflater.from(cont);
    }

    @Override
    public int getCount() {
        System.out.println("=== getCount:" + itemSet.length);
        // Every other array must be at least as long as itemSet, or getView indexes past its end.
        return itemSet.length;

    }

    @Override
    public Object getItem(int i) {
        return itemSet[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;

        // Recycled rows reuse the ViewHolder stored in the tag, so findViewById runs only when a
        // row is first inflated.
        if (view == null) {
            holder = new ViewHolder();
            view = layInf.inflate(R.layout.activity_ereceipt_adapter, null);
            holder.tvitem = view.findViewById(R.id.tvitem);
            holder.tvprice = view.findViewById(R.id.tvprice);
            holder.tvaction= view.findViewById(R.id.tvaction);
            holder.tvcountitem = view.findViewById(R.id.tvcountitem);
            holder.tvqty= view.findViewById(R.id.tvqty);
            holder.lyrTittle = view.findViewById(R.id.lyrTittle);
            holder.lyrContent = view.findViewById(R.id.lyrContent);
            holder.lyStatus = view.findViewById(R.id.lyStatus);

            viewArray[i] = view;
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        if (rectoSet[i] == null){
            holder.lyrTittle.setVisibility(View.GONE);
            holder.lyrContent.setVisibility(View.GONE);
        }
        else {
            // The list holds only itemSet[i], so the loop body runs once; a null item would throw
            // at isEmpty.
            List<String> MeenuItem = new ArrayList<>();
            MeenuItem.add(itemSet[i]);

            System.out.println("=== one meenuitem 1 " + MeenuItem);

            for (int c = 0; c < MeenuItem.size(); c++){
                String meenu1 = MeenuItem.get(c);
                System.out.println("=== sini apa " + meenu1);
                if (!meenu1.isEmpty()) {
                    holder.lyrTittle.setVisibility(View.VISIBLE);
                    holder.lyrContent.setVisibility(View.GONE);
                    // Number every non-empty item in order to build the header numbers.
                    Integer z = 0;
                    ArrayList<String> headernum = new ArrayList<>();
                    // For items "Rice", "" and "Noodle", headernumSet becomes "1", "" and "2", so
                    // the third row shows "2. ". This writes into the array given to setData,
                    // which is the activity's headerNumArray.
                    for (int j = 0; j < itemSet.length; j++) {
                        String headnumitem = "";
                        if (!itemSet[j].isEmpty()) {
                            z = z + 1;
                            headnumitem = String.valueOf(z);
                            System.out.println("=== head item" + headnumitem);
                        }
                        headernum.add(headnumitem);
                        headernumSet[j] = headernum.get(j);
                        System.out.println ("== testing headernum"+headernumSet[j]);
                    }
                    holder.tvitem.setText(itemSet[i]);
                    System.out.println("=== tvitem " + itemSet[i]);
                    holder.tvcountitem.setText(headernumSet[i] + ". ");
                    holder.tvitem.setText("  " + itemSet[i]+ "  ");
                    holder.tvqty.setText("-" + qtySet[i] + "x");
                    // Title rows turn "$" into a space, while the add-on text further down removes
                    // it.
                    holder.tvprice.setText(priceSet[i].replace("$", " "));
                    System.out.println ("=== quantity nya " + qtySet[i]);
                }
                else {
                    holder.lyrTittle.setVisibility(View.GONE);
                    holder.lyrContent.setVisibility(View.VISIBLE);

                    // With an empty item, both price and action empty shows only the price;
                    // otherwise the action text is "+ " plus the empty item, which a rec of "2"
                    // later replaces.
                    if (priceSet[i].isEmpty() && actionSet[i].isEmpty()) {
                        holder.tvprice.setVisibility(View.VISIBLE);
                        holder.tvaction.setVisibility(View.GONE);
                    } else {

                        holder.tvprice.setVisibility(View.VISIBLE);
                        holder.tvaction.setVisibility(View.VISIBLE);
                        System.out.println("=== famout action " + actionSet);
                        holder.tvaction.setText("+ " + itemSet[i]);
                    }
                }
            }

            System.out.println("=== price (ereceiptadapter)= "+priceSet[i].replace("$", " "));
            // For example, action "Egg" with price "$1.00" and rec "2" gives "+ Add Egg (1.00)";
            // rec values other than "1" or "2" keep the layout chosen above.
            if (rectoSet[i].equals("1")) {
                holder.lyrTittle.setVisibility(View.VISIBLE);
                holder.lyrContent.setVisibility(View.GONE);

            }

            else if (rectoSet[i].equals("2")) {
                holder.lyrTittle.setVisibility(View.GONE);
                holder.lyrContent.setVisibility(View.VISIBLE);
                holder.tvaction.setText("+ Add " + actionSet[i] +" ("+ priceSet[i].replace("$", "") +")");
            }
        }

        return view;
    }

    /**
     * Stores the given arrays by reference, with no copying. The activity's later
     * notifyDataSetChanged call repeats the one made here.
     */
    public void setData(String[] rectoSet, String[] itemSet,String[] priceSet,String[] qtySet,String[] actionSet,String[] timeleftSet,String[] typeSet, String[] headernumSet) {
        this.rectoSet = rectoSet;
        this.itemSet = itemSet;
        this.priceSet = priceSet;
        this.qtySet = qtySet;
        this.actionSet = actionSet;
        this.timeleftSet = timeleftSet;
        this.typeSet = typeSet;
        this.headernumSet = headernumSet;
        notifyDataSetChanged();
    }
    public class ViewHolder {
        TextView tvprice,tvitem, tvcountitem, tvaction, tvqty;
        LinearLayout lyrTittle,lyrContent, lyStatus;
    }

}
