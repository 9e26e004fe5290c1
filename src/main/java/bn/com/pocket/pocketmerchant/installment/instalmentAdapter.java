/*
 * Feeds a ListView from a table of product rows, where column 0 is the id, column 1 the product
 * name and column 2 an image URL. getView reuses recycled row views through a viewHolder stored as
 * the view's tag. It fills the two text fields, loads the image with Picasso, and hides the row
 * body when the id is null.
 */
package bn.com.pocket.pocketmerchant.installment;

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

import com.squareup.picasso.Picasso;

public class instalmentAdapter extends BaseAdapter {

    /**
     * Static, so the table is shared by every adapter instance and each new adapter replaces it
     * for all of them.
     */
    private static String[][] result;
    private LayoutInflater inflater;
    private Context context;

    public instalmentAdapter(Context c, String[][] rs) {
        context = c;
        result = rs;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Counts every row, including null-id rows that getView hides.
     */
    public int getCount() {
        return result.length;
    }

    public Object getItem(int position) {
        return result[position];
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        viewHolder holder;
        // A new view is inflated and its children looked up once; recycled views get the same
        // holder back from their tag, which avoids repeated findViewById calls.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_instalment_adapter, null);

            holder = new viewHolder();
            holder.tvProductName = (TextView) convertView.findViewById(R.id.tvProductName);
            holder.tvProductID = (TextView) convertView.findViewById(R.id.tvProductID);
            holder.imPro = (ImageView) convertView.findViewById(R.id.imPro);
            holder.rlStatuslist = (RelativeLayout) convertView.findViewById(R.id.rlStatuslist);
            holder.lyCollBanner = (LinearLayout) convertView.findViewById(R.id.lyCollBanner);
            holder.lyAvailable = (LinearLayout) convertView.findViewById(R.id.lyAvailable);
            convertView.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
        }

        // Rows without an id are unused slots and stay hidden
        if (result[position][0] == null) {
            holder.lyAvailable.setVisibility(View.GONE);
        } else {
            holder.lyAvailable.setVisibility(View.VISIBLE);
            holder.tvProductName.setText(result[position][1]);
            holder.tvProductID.setText(result[position][0]);

            String url = result[position][2];
            // Picasso fetches the image asynchronously and sets it on the ImageView when it
            // arrives.
            Picasso.with(context).load(url).into(holder.imPro);
        }

        return convertView;
    }

    public class viewHolder {
        TextView tvProductName, tvProductID;
        ImageView imnextBtn, imPro;
        RelativeLayout rlStatuslist;
        LinearLayout lyCollBanner, lyAvailable;
    }
}
