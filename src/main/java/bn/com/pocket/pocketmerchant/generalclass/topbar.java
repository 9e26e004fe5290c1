/*
 * Builds two equal-width tappable columns, Home and Settings, each an icon above a label, and
 * appends them to a caller-supplied LinearLayout. insertTopBar stores the context in a field that
 * dpToPx reads, so dpToPx works only after insertTopBar has set it. The selected code picks each
 * column's icon variant. Tapping a column finishes the current activity and opens the target
 * screen with no transition animation.
 */
package bn.com.pocket.pocketmerchant.generalclass;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bn.com.pocket.pocketmerchant.R;
import bn.com.pocket.pocketmerchant.homePage;
import bn.com.pocket.pocketmerchant.settingsAct;

public class topbar {

    /**
     * Set by insertTopBar and reused by the click handlers and dpToPx.
     */
    Context myContext;
    LinearLayout myLinearLayout, myHomeLy, myPocketLy, mySettingLy, myNotifyLy;

    TextView txtHome, txtNotification, txtSetting;
    ImageView imgPocket, imgHome, imgSetting, imgNotify;

    /**
     * Only "1" (Home) and "4" (Settings) change an icon, and any other code such as "2" leaves
     * both on their default drawables. A null selected throws at the first equals call.
     * thisContext must be an Activity, or the click handlers fail on the cast.
     */
    public void insertTopBar(Context thisContext, LinearLayout linear, String selected) {
        System.out.println("=== topbarclass");
        myContext = thisContext;
        myLinearLayout = linear;

        /** Setting home 1 */
        myHomeLy = new LinearLayout(myContext);
        // Zero width with weight 1 lets the columns split the parent's leftover width evenly when
        // the parent is horizontal.
        myHomeLy.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        myHomeLy.setGravity(Gravity.CENTER | Gravity.BOTTOM);
        myHomeLy.setOrientation(LinearLayout.VERTICAL);

        /** Setting home 2 */
        imgHome = new ImageView(myContext);
        if (selected.equals("1")) { // home glow
            imgHome.setImageResource(R.drawable.homeglowblack);
        } else {
            imgHome.setImageResource(R.drawable.homeglow);
        }
        imgHome.setLayoutParams(new LinearLayout.LayoutParams(dpToPx(25), dpToPx(25)));

        /** Setting home 3 */
        txtHome = new TextView(myContext);
        txtHome.setText("Home");
        txtHome.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        txtHome.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        /** Set click home*/
        myHomeLy.setOnClickListener(new View.OnClickListener() {
            // Finishing first keeps the current screen off the back stack, so tapping back and
            // forth does not pile up activities. overridePendingTransition(0, 0) makes the swap
            // look like an in-place tab change.
            public void onClick(View v) {
                ((Activity) thisContext).finish();
                Intent intent = new Intent(myContext, homePage.class);
                myContext.startActivity(intent);
                ((Activity) thisContext).overridePendingTransition(0, 0);
            }
        });

        /** Add the home layout to myLinearLayout */
        myHomeLy.addView(imgHome);
        myHomeLy.addView(txtHome);
        myLinearLayout.addView(myHomeLy);

        /** Setting Setting 1 */
        mySettingLy = new LinearLayout(myContext);
        mySettingLy.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        mySettingLy.setGravity(Gravity.CENTER | Gravity.BOTTOM);
        mySettingLy.setOrientation(LinearLayout.VERTICAL);

        /** Setting Setting 2 */
        imgSetting = new ImageView(myContext);
        if (selected.equals("4")) { //setting glow
            imgSetting.setImageResource(R.drawable.setting);
        } else {
            imgSetting.setImageResource(R.drawable.mysettingglow);

        }
        imgSetting.setLayoutParams(new LinearLayout.LayoutParams(dpToPx(25), dpToPx(25)));

        /** Setting Setting 3 */
        txtSetting = new TextView(myContext);
        txtSetting.setText("Settings");
        txtSetting.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // Unlike the Home label, this label has weight 1 inside the vertical column.
        txtSetting.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

        /** Set click settings*/
        mySettingLy.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ((Activity) thisContext).finish();
                Intent intent = new Intent(myContext, settingsAct.class);
                myContext.startActivity(intent);
                ((Activity) thisContext).overridePendingTransition(0, 0);
            }
        });

        mySettingLy.addView(imgSetting);
        mySettingLy.addView(txtSetting);
        myLinearLayout.addView(mySettingLy);

    }

    public int dpToPx(int i) {
        DisplayMetrics displayMetrics = myContext.getResources().getDisplayMetrics();
        // Scales by the screen's physical horizontal dpi rather than the logical density. For
        // example, with xdpi 320, 25 becomes round(25 * 320 / 160) = 50 pixels.
        int intDp2Px = Math.round(i * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
        return intDp2Px;
    }
}
