/*
 * Feeds a list of purchased or used deals from seven parallel String arrays that share one
 * position index. The row count is the length of the promo-number array, and setData replaces all
 * seven arrays together and tells the list to redraw. getView either inflates a row or reuses one
 * through its ViewHolder tag. It hides rows whose availability entry is null and otherwise fills
 * the texts, strikes through the original price and loads the image by promo number. A tap on the
 * duplicate icon passes the row's position and promo number to the listener set through
 * setCustomButtonListner.
 */
package bn.com.pocket.pocketmerchant.dealscoupon.purchasedused;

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

public class purchasedUsedAdapter extends BaseAdapter {
    // Declare Variables
    Context cont;
    /**
     * getView indexes every array by the same position, so each array must be at least as long as
     * productPromoNoSet.
     */
    String[] productAvailSet, productPromoNoSet, productDescriptionsSet, productBeforeDateSet, productPriceSet, productDiscountPriceSet,  RedeemedSet;
    View[] viewArray = new View[10000];
    LayoutInflater layInf;
    ViewHolder holder;

    private double total = 0;
    customButtonListener customListner;

    public interface customButtonListener {
        public void onButtonClickListner(int position, String promono);
    }

    public purchasedUsedAdapter(Context context) {
        this.cont = context;
        // Each one-element array holds a single null. getCount is therefore 1 before setData, and
        // that row is hidden by the null check in getView.
        productAvailSet = new String[1];
        productPromoNoSet= new String[1];
        productDescriptionsSet= new String[1];
        productBeforeDateSet= new String[1];
        productPriceSet= new String[1];
        productDiscountPriceSet= new String[1];
        RedeemedSet= new String[1];

        layInf = LayoutInflater.from(context);
    }

    /**
     * The parameter must be a purchasedUsedNavAct, which compiles only because that class
     * implements customButtonListener.
     */
    public void setCustomButtonListner(purchasedUsedNavAct listener) {
        this.customListner = listener;
    }

    @Override
    public int getCount() {
        System.out.println("=== getCount:" + productPromoNoSet.length);
        // The count comes from productPromoNoSet alone; the other arrays are not checked against
        // it.
        return productPromoNoSet.length;
    }

    @Override
    public Object getItem(int pos) {
        return productPromoNoSet[pos];
    }

    @Override
    public long getItemId(int i) {

        return i;
    }

    public void setData(String[] productAvailSet, String[] productPromoNoSet, String[] productDescriptionsSet, String[] productBeforeDateSet, String[] productPriceSet, String[] productDiscountPriceSet, String[] RedeemedSet) {
        this.productAvailSet = productAvailSet;
        this.productPromoNoSet = productPromoNoSet;
        this.productDescriptionsSet = productDescriptionsSet;
        this.productBeforeDateSet = productBeforeDateSet;
        this.productPriceSet = productPriceSet;
        this.productDiscountPriceSet = productDiscountPriceSet;
        this.RedeemedSet = RedeemedSet;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // A new row is inflated only when the list has no recycled view. Its ViewHolder is stored
        // as the view's tag so later calls skip the findViewById lookups. holder is a shared field
        // that is overwritten on every call.
        if (view == null) {
            holder = new ViewHolder();
            view = layInf.inflate(R.layout.activity_purchased_used_adapter, null);

            holder.tvAvailable = (TextView) view.findViewById(R.id.tvAvailable);
            holder.tvDescriptions = (TextView) view.findViewById(R.id.tvDescriptions);
            holder.tvBeforeDate = (TextView) view.findViewById(R.id.tvBeforeDate);
            holder.tvPrice = (TextView) view.findViewById(R.id.tvPrice);
            holder.tvDiscountPrice = (TextView) view.findViewById(R.id.tvDiscountPrice);
            holder.imProductImage = (ImageView) view.findViewById(R.id.imProductImage);
            holder.tvRedeemed = (TextView)view.findViewById(R.id.tvRedeemed);
            holder.imgDuplicate = (ImageView)view.findViewById(R.id.imgDuplicate);
            holder.imProductImage = (ImageView)view.findViewById(R.id.imProductImage);

            holder.rlPurchasedUsed = (RelativeLayout)view.findViewById(R.id.rlPurchasedUsed);

            viewArray[position] = view;
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // A null availability entry hides the row's layout, but the view is still returned, so the
        // row keeps its slot in the list.
        if (productAvailSet[position] == null) {
            holder.rlPurchasedUsed.setVisibility(View.GONE);
        } else {

            holder.rlPurchasedUsed.setVisibility(View.VISIBLE);
            holder.tvAvailable.setText(productAvailSet[position]);
            holder.tvDescriptions.setText(productDescriptionsSet[position]);
            holder.tvBeforeDate.setText("Expiry Date: "+ productBeforeDateSet[position]);
            holder.tvPrice.setText(productPriceSet[position]);
            // OR-ing in the strike-through flag keeps the view's other paint flags, and repeating
            // it on a recycled row changes nothing.
            holder.tvPrice.setPaintFlags(holder.tvPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.tvDiscountPrice.setText(productDiscountPriceSet[position]);
            holder.tvRedeemed.setText("Redeemed: "+RedeemedSet[position]);

            String item = (String) getItem(position);
            // The click listener is set again on every bind, so a recycled view reports its
            // current position and promo number rather than those of an earlier row.
            holder.imgDuplicate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (customListner != null) {
                        customListner.onButtonClickListner(position, productPromoNoSet[position]);
                    }
                }
            });

            //Image
            String imageurlStr = "https://deals.example/deals/deals_image/"+productPromoNoSet[position]+"_0.png";
            System.out.println("=== imageurl: "+imageurlStr);
            Picasso.with(cont).load(imageurlStr).into(holder.imProductImage);
        }

        //Send back
        return view;
    }

    public class ViewHolder {
        TextView tvAvailable, tvDescriptions, tvBeforeDate, tvPrice, tvDiscountPrice, tvRedeemed;
        ImageView imProductImage, imgDuplicate;
        RelativeLayout rlPurchasedUsed;
    }
}
