/*
 * Shows the details of one instalment plan, taking every value from the hosting activity's intent
 * extras instead of fetching anything. When the view is created it inflates the schedule layout
 * and copies the extras into fields. It then writes the period, the amount, the balance, and
 * either the deposit or the fee into text views, so the activity must be started with those
 * extras.
 */
package bn.com.pocket.pocketmerchant.viewlist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import bn.com.pocket.pocketmerchant.R;

public class DetailsFragment extends Fragment {

    String monthly, duration, startdate, status, amount, balance, ref, datetime, fee, deposit, prodesc;
    String phone;
    String upfront;
    LinearLayout detailSchedule;
    View v;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.scheduledetailfragment, container, false);
        detailSchedule = v.findViewById(R.id.contact_recyclerview);

        // getExtras() returns null when the intent has no bundle, so each read below needs one. A
        // missing key gives null, which string concatenation shows as the text null.
        phone = getActivity().getIntent().getExtras().getString("phone");

        monthly = getActivity().getIntent().getExtras().getString("monthly");
        duration = getActivity().getIntent().getExtras().getString("duration");
        startdate = getActivity().getIntent().getExtras().getString("startdate");
        status = getActivity().getIntent().getExtras().getString("status");
        amount = getActivity().getIntent().getExtras().getString("amount");
        balance = getActivity().getIntent().getExtras().getString("balance");
        ref = getActivity().getIntent().getExtras().getString("ref");
        datetime = getActivity().getIntent().getExtras().getString("datetime");
        deposit = getActivity().getIntent().getExtras().getString("deposit");
        fee = getActivity().getIntent().getExtras().getString("fee");
        prodesc = getActivity().getIntent().getExtras().getString("desc");

        TextView tvCardnum = (TextView) v.findViewById(R.id.tvCardnumber);
        TextView tvDuration = (TextView) v.findViewById(R.id.tvPeriod);
        TextView tvRTO = (TextView) v.findViewById(R.id.tvDeposit);
        TextView tvamount = (TextView) v.findViewById(R.id.tvamountcharge);
        TextView tvbalance = (TextView) v.findViewById(R.id.tvBalance);
        TextView tvTitleRTO = (TextView) v.findViewById(R.id.tvTitleRTO);

        // The card number is always shown as a dash.
        tvCardnum.setText("-");
        // With duration 6, this shows "6 months (" followed by startdate and ")".
        tvDuration.setText(duration + " months" + " (" + startdate + ")");
        System.out.println("=== tvduration " + duration);
        System.out.println("=== tvduration " + startdate);

        System.out.println("=== fee fee apa here " + fee);
        System.out.println("=== fee deposit apa here " + deposit);

        // The fee is compared as exact text, so only "0.00" picks the deposit branch, and "0" or
        // "0.0" would show Fee BND 0. A null fee throws NullPointerException here.
        if(fee.equals("0.00")){
            tvTitleRTO.setText("Deposit");
            tvRTO.setText("BND " + deposit);
        }else{
            tvTitleRTO.setText("Fee");//tvRTO should be fee
            tvRTO.setText("BND " + fee);
        }

        // BND is prefixed to the raw string with no formatting, so an amount of 150.00 shows as
        // BND 150.00.
        tvamount.setText("BND " + amount);
        System.out.println("=== tvamount " + amount);
        tvbalance.setText("BND " + balance);
        System.out.println("=== tvbalance " + balance);

        return v;
    }
}
