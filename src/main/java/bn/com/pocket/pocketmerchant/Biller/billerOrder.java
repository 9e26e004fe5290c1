/*
 * Shows one biller order from the Intent extras and lets the merchant send the same bill again.
 * onCreate copies the extras into fields, fills the views and colours the status; the stored
 * phone, amount and remark are reused later by the confirm pop-up and by confirmBiller.
 * confirmBiller sends an OkHttp request in the background, responseText flattens the reply, and
 * ConfirmFinisher or failed then switch to the UI thread to close the spinner and show the
 * outcome. alertconfirm2 has to run before ConfirmFinisher, clickCancel1 or goOKNI, since they
 * dismiss the pop-up it builds.
 */
package bn.com.pocket.pocketmerchant.Biller;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import bn.com.pocket.pocketmerchant.FileSystem;
import bn.com.pocket.pocketmerchant.R;
import bn.com.pocket.pocketmerchant.generalclass.custompopup;
import bn.com.pocket.pocketmerchant.homePage;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class billerOrder extends AppCompatActivity  {
    TextView orderNo,date,time,amount,transMethod,phoneCustomer,refNo,status,remark,tvRemarktrans,transType;
    Button rePrint;
    LinearLayout lyBtnReprint;
    String getAmount,getDate,getTime,getOrder,getRef,getPhone,getStatus,getRemarks,flag;
    custompopup mypopup;
    /**
     * Set true by responseText once any reply body has been read.
     */
    boolean okTpDone = false;
    FileSystem myFileSystem;
    /**
     * The spinner for the current request; confirmBiller replaces it with a fresh one, and failed,
     * ConfirmFinisher and goOKNI dismiss whichever one is stored here.
     */
    ProgressDialog pdialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_biller_order);

        orderNo=(TextView)findViewById(R.id.tvOrder);
        date=(TextView)findViewById(R.id.tvDate);
        time=(TextView)findViewById(R.id.tvTime);
        transMethod=(TextView)findViewById(R.id.tvTransMethod);
        amount=(TextView)findViewById(R.id.tvAmount);
        refNo=(TextView)findViewById(R.id.tvref);

        phoneCustomer =(TextView)findViewById(R.id.tvPhoneNumber);
        status=(TextView)findViewById(R.id.tvStatus);
        remark=(TextView)findViewById(R.id.tvRemarktrans);
        rePrint=(Button)findViewById(R.id.btnrePrint);
        lyBtnReprint = (LinearLayout) findViewById(R.id.lyBtnReprint);
        // All values arrive as strings. The status, remark and ref extras must be present, because
        // contains and isEmpty are called on them without a null check.
        Bundle bundle = getIntent().getExtras();
        flag    = bundle.getString("flag");
        getAmount=   bundle.getString("amount");
        getDate= bundle.getString("date");
        getTime= bundle.getString("time");
        getOrder= bundle.getString("order");
        getRef=bundle.getString("ref");
        getPhone= bundle.getString("phone");
        getStatus = bundle.getString("status");
        getRemarks = bundle.getString("remark");


        orderNo.setText(getOrder);
        date.setText(getDate);
        time.setText(getTime);
        amount.setText(getAmount);
        transMethod.setText("Pocket Biller");

        status.setText(getStatus);


        // Only a status containing "Expired" makes the reprint row visible; for any other status
        // the row keeps the visibility set in the layout.
        if(getStatus.contains("Expired")){

            lyBtnReprint.setVisibility(View.VISIBLE);
        }


        // The checks run in this order and the first substring match wins, so a status such as
        // "Paid (Expired)" is coloured as paid; a status matching none keeps the layout's text
        // colour.
        if(getStatus.contains("Pending"))
        {
            status.setTextColor(Color.parseColor("#FFC312"));//orange
        }else if(getStatus.contains("Paid"))//is a success
        {
            status.setTextColor(Color.parseColor("#2fc477")); //green
        }else if(getStatus.contains("Expired")) {
            status.setTextColor(Color.parseColor("#c1c1c1")); //grey
        }else if(getStatus.contains("Cancelled"))//cancelled
        {
            status.setTextColor(Color.parseColor("#c1c1c1"));//grey
        }

        // An empty remark shows a dash. Otherwise the first character is upper-cased, e.g.
        // "monthly fee" shows as "Monthly fee"; a one-character remark also works because
        // substring(1) is then empty.
        if(getRemarks.isEmpty())
        {

            remark.setText(" -");
        }else
        {
            remark.setText(getRemarks);
            remark.setText(getRemarks.substring(0,1).toUpperCase()+getRemarks.substring(1));
        }

        if(getRef.isEmpty())
        {

            refNo.setText(" -");
        }else
        {
            refNo.setText(getRef);
        }
        System.out.println("=== refnya "+ getRef);
        // Only the screen gets the +673 prefix; the confirm pop-up and the resend request use the
        // bare number.
        phoneCustomer.setText("+673 "+getPhone);


        phoneCustomer.setText("+673 "+getPhone);
        System.out.println("=== refnya "+ getRef);
        System.out.println("=== remarks "+ getRemarks);

        // adding menu
        toolbar();


        // Built here so alertconfirm2, ConfirmFinisher and the click handlers can reach its
        // dialogs; myFileSystem supplies the mid and terminal that confirmBiller appends.
        mypopup = new custompopup(this);
        pdialog = new ProgressDialog(this);

        myFileSystem=new FileSystem();

    }//close onCreate







    ////////////////////////////menu starts////////////////////////////////////
    public void toolbar(){
        // Uses the layout's Toolbar as the action bar with its title hidden and a tinted back
        // arrow; the home item this produces is handled in onOptionsItemSelected.
        Toolbar mytoolbar = (Toolbar) findViewById(R.id.toolbar);
        mytoolbar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        // Sets the Toolbar to act as the ActionBar for this Activity window.
        // Make sure the toolbar exists in the activity and is not null
        setSupportActionBar(mytoolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        //add back button
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // SRC_ATOP paints the colour over the drawable's opaque pixels only, so the arrow keeps
        // its shape while taking R.color.textColor.
        Drawable drawable=getResources().getDrawable(R.drawable.back);
        drawable.setColorFilter(getResources().getColor(R.color.textColor), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(drawable);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Do something with the menu item
        int id = item.getItemId();
        switch (id)
        {
            // The back arrow finishes this screen before opening the history list, so this order
            // is not kept on the back stack, and no transition is played.
            case android.R.id.home:
                flag=" ";
                finish();
                startActivity(new Intent(billerOrder.this, billerHistory.class));
                overridePendingTransition(0, 0);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /////////////////////////////////////
    public void alertconfirm2(View view){
        // Builds the confirm pop-up on every call and fills it from the values saved in onCreate,
        // so the resend uses exactly what the order showed; here the phone appears without the
        // screen's prefix.
        runOnUiThread(new Runnable()
        {
            public void run()
            {
                mypopup.alertconfirm2();
                mypopup.myalertconfirm2.show();
                //now display it in the dialog popup from the field from previous page
                mypopup.phoneCustomer.setText(getPhone);
                mypopup.amount.setText(getAmount);
                if(getRemarks.isEmpty())
                {

                    mypopup.remark.setText(" -");
                }else
                {
                    mypopup.remark.setText(getRemarks);
                }

            }
        });
    }//close alert confirm alert

    /**
     * Reads the whole body on the OkHttp callback thread and joins its lines with nothing between
     * them, e.g. a body "A\n<OK>" becomes "A<OK>", so ConfirmFinisher tests one string.
     */
    public String responseText(Response response) throws IOException {
        StringBuilder sb = new StringBuilder();
        okTpDone = true;
        Reader r = response.body().charStream();
        BufferedReader in = new BufferedReader(r);
        String line = in.readLine();
        while (line != null) {
            sb.append(line);
            line = in.readLine();
        }
        System.out.println("responseText = "+ sb.toString());
        return sb.toString();
    }


    /**
     * Sends the bill again from the stored phone, amount and remark, plus the merchant id and
     * terminal from FileSystem. Phone, amount and remark are URL-encoded; mid and terminal are
     * appended as they are. The spinner cannot be cancelled; any reply or a failed request closes
     * it, and a failure is told in a Toast.
     */
    public void confirmBiller(View view) {

        // A new spinner replaces the field on each call, so the callbacks dismiss the one shown
        // for this request.
        pdialog = new ProgressDialog(this);
        pdialog.setTitle("Loading");
        pdialog.setMessage("Processing...");
        pdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pdialog.setCancelable(false);
        pdialog.show();

        OkHttpClient client = new OkHttpClient();
        String myUrl = "https://merchant.example/biller/newbill.php?billphone=" + Uri.encode(getPhone) + "&mid=" + myFileSystem.getMid() + "&terminal=" + myFileSystem.getTerminalNo() + "&amount=" + Uri.encode(getAmount) + "&remark="+Uri.encode(getRemarks);
        System.out.println("=== full url confirmbill  = " + myUrl);
        Request request = new Request.Builder().url(myUrl).build();
        // enqueue returns at once and calls back on an OkHttp worker thread; that is why
        // ConfirmFinisher and failed move their view work to the UI thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                failed(R.string.error_internet);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ConfirmFinisher(responseText(response));//next process has to pass the server's reply
            }
        });
    }

    public void ConfirmFinisher(String ServerResponse)
    {
        System.out.println("=== server return at ConfirmFinisher: " + ServerResponse);
        // Any reply containing "<OK>" counts as success. Every other reply is told as a server error.
        if (ServerResponse.contains("<OK>")) {
            runOnUiThread(new Runnable() {
                public void run() {

                    //turn off dialog
                    pdialog.dismiss();
                    // The success pop-up is shown before the confirm pop-up is dismissed;
                    // myalertconfirm2 must already exist, which holds when alertconfirm2 opened
                    // the pop-up that led here.
                    mypopup.requestSuccess();
                    mypopup.myrequestSuccess.show();
                    mypopup.myalertconfirm2.dismiss();
                    mypopup.tvTittle.setText("Payment Requested");
                    mypopup.imStatus.setImageResource(R.drawable.okhand);

                    // The delay is 190 * 100 = 19000 ms.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                        }
                    }, 190 * 100);

                }
            });
        } else {
            System.out.println("=== error here");
            failed(R.string.error_servercommunication);
        }
    }

    /** Closes the spinner and tells why the bill was not sent; the confirm pop-up stays for a retry. */
    public void failed(final int message)
    {
        runOnUiThread(new Runnable() {
            public void run() {
                pdialog.dismiss();
                Toast.makeText(billerOrder.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }




    /**
     * Closes only the confirm pop-up; the order screen stays as it was, so the merchant can open
     * it again.
     */
    public void clickCancel1(View view){
        mypopup.myalertconfirm2.dismiss();

    }
    /**
     * Opens the home page, then closes the confirm pop-up and the spinner; this screen is not
     * finished, so it stays beneath the home page.
     */
    public  void goOKNI(View view){
        startActivity(new Intent(this, homePage.class));
        overridePendingTransition(0, 0);
        mypopup.myalertconfirm2.dismiss();
        pdialog.dismiss();


    }


}
