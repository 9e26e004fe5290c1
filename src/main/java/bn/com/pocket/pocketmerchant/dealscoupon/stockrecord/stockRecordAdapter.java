/*
 * Binds stock records to list rows from seven parallel string arrays that all share one index, the
 * row position. setData replaces every array at once and calls notifyDataSetChanged, and getCount
 * takes the row count from the availability array alone. getView reuses a row through its
 * ViewHolder tag or inflates a new one. It hides the row when its availability entry is null, and
 * otherwise fills the texts, strikes through the original price, loads the promo image and wires
 * the duplicate icon to the registered customButtonListener.
 */
package bn.com.pocket.pocketmerchant.dealscoupon.stockrecord;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bn.com.pocket.pocketmerchant.R;

import com.squareup.picasso.Picasso;

public class stockRecordAdapter extends BaseAdapter{
    LayoutInflater layInf;
    View viewArray[] = new View[10000];
    /**
     * Shared by every getView call and overwritten on each one, so it only refers to the row
     * currently being bound.
     */
    ViewHolder holder;
    Context cont;
    String productPromoNoSet[];
    String productAvailSet[];
    String productDescriptionsSet[];
    String productBeforeDateSet[];
    String productPriceSet[];
    String productDiscountPriceSet[];
    String RedeemedSet[];
    customButtonListener customListner;
    /**
     * Gets the tapped row's position and that row's promo number when its duplicate icon is
     * tapped.
     */
    public interface customButtonListener {
        public void onButtonClickListner(int position, String value);
    }

    public void setCustomButtonListner(customButtonListener listener) {
        this.customListner = listener;
    }
    /**
     * Starts with one-element arrays holding null, so before setData the list has a single row,
     * which getView hides.
     */
    public stockRecordAdapter(Context c){
        cont = c;
        productAvailSet = new String[1];
        productPromoNoSet = new String[1];
        productDescriptionsSet = new String[1];
        productBeforeDateSet = new String[1];
        productPriceSet = new String[1];
        productDiscountPriceSet = new String[1];
        RedeemedSet = new String[1];
        layInf = LayoutInflater.from(c);
    }
    /**
     * The other arrays are read at the same positions, so each must be at least as long as
     * productAvailSet; with 3 availability entries and 2 prices, binding position 2 throws
     * ArrayIndexOutOfBoundsException.
     */
    public int getCount() {
        System.out.println("=== getCount:"+productAvailSet.length);
        return productAvailSet.length;
    }

    public Object getItem(int position) {
        return productAvailSet[position];
    }

    public long getItemId(int position) {
        return position;
    }

    private double total=0.0;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi=convertView;
        if(vi==null) {
            //没有可复用的View时新建一个
            holder = new ViewHolder();
            vi = layInf.inflate(R.layout.activity_stock_record_adapter, null);

            holder.tvAvailable=(TextView) vi.findViewById(R.id.tvAvailable);
            holder.tvDescriptions=(TextView) vi.findViewById(R.id.tvDescriptions);
            holder.tvBeforeDate=(TextView) vi.findViewById(R.id.tvBeforeDate);
            holder.tvPrice=(TextView) vi.findViewById(R.id.tvPrice);
            holder.tvDiscountPrice=(TextView) vi.findViewById(R.id.tvDiscountPrice);
            holder.imProductImage=(ImageView)vi.findViewById(R.id.imProductImage);
            holder.rlStockRecord=(RelativeLayout) vi.findViewById(R.id.rlStockRecord);
            holder.tvRedeemed= (TextView)vi.findViewById(R.id.tvRedeemed);
            holder.imgDuplicate=(ImageView)vi.findViewById(R.id.imgDuplicate);
            viewArray[position] = vi;
            vi.setTag(holder);
        }else{
            //否則從儲存的View中提取出ViewHolder
            holder = (ViewHolder) vi.getTag();
        }

        // A null availability entry marks an empty slot: its container is hidden but the view is
        // still returned, so the positions stay aligned.
        if (productAvailSet[position] == null) {
            System.out.println("=== productitem " + productAvailSet[position]);
            holder.rlStockRecord.setVisibility(View.GONE);
        } else {
            holder.rlStockRecord.setVisibility(View.VISIBLE);
            holder.tvAvailable.setText(productAvailSet[position]);
            holder.tvDescriptions.setText(productDescriptionsSet[position]);
            holder.tvBeforeDate.setText("Expiry Date: " + productBeforeDateSet[position]);
            holder.tvPrice.setText(productPriceSet[position]);
            // The strike-through flag is OR'ed onto the current flags, so applying it again on a
            // recycled row changes nothing.
            holder.tvPrice.setPaintFlags(holder.tvPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.tvDiscountPrice.setText(productDiscountPriceSet[position]);

            holder.tvRedeemed.setText("Redeemed: " + RedeemedSet[position]);
            final String item = (String) getItem(position);
            // A new listener replaces the one from the row's previous position; position is
            // captured as final so the tap reports this row, and a tap before
            // setCustomButtonListner does nothing.
            holder.imgDuplicate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (customListner != null) {
                        customListner.onButtonClickListner(position, productPromoNoSet[position]);
                    }
                }
            });

            System.out.println("=== cart image: " + productPromoNoSet[position]);
            // The image file is named from the promo number plus "_0.png", so promo number P12
            // loads P12_0.png from the deals_image folder.
            String imageurl = "https://merchant-deals.example/deals/deals_image/"+productPromoNoSet[position]+"_0.png";
            System.out.println("=== imageurl: " + imageurl);
            Picasso.with(cont).load(imageurl).into(holder.imProductImage);

        }

        return vi;
    }

    public class ViewHolder{
        TextView  tvAvailable, tvDescriptions, tvBeforeDate, tvPrice, tvDiscountPrice, tvRedeemed;
        ImageView imProductImage, imgDuplicate;
        RelativeLayout rlStockRecord;
    }
    /**
     * Stores the caller's arrays themselves, without copying, so later changes to them show up on
     * the next redraw; notifyDataSetChanged makes the list ask getCount and getView again.
     */
    public void setData(String productAvail[] ,String productPromoNo[], String productDescriptions[], String productBeforeDate[], String productPrice[], String productDiscountPrice[],String redeemed[]){
        productAvailSet = productAvail;
        productPromoNoSet = productPromoNo;
        productDescriptionsSet = productDescriptions;
        productBeforeDateSet = productBeforeDate;
        productPriceSet = productPrice;
        productDiscountPriceSet = productDiscountPrice;
        RedeemedSet = redeemed;
        this.notifyDataSetChanged();
    }

}
