package bn.com.pocket.pocketmerchant.Biller;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import bn.com.pocket.pocketmerchant.FileSystem;
import bn.com.pocket.pocketmerchant.R;
import bn.com.pocket.pocketmerchant.androidFile;
import bn.com.pocket.pocketmerchant.enterAmount;
import bn.com.pocket.pocketmerchant.generalclass.EditTextAlwaysLast;
import bn.com.pocket.pocketmerchant.generalclass.custompopup;
import bn.com.pocket.pocketmerchant.homePage;
import bn.com.pocket.pocketmerchant.profileClass;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.text.DecimalFormatSymbols;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class billerService extends AppCompatActivity {

    /**
     * Ptransfer and etTransfer are found by the same id, so they are one field: the contact picker
     * and bookAdd write through etTransfer, while the requests and the confirm pop-up read
     * Ptransfer.
     */
    EditText etTransfer,etRemark,Ptransfer;
    ImageView imStatus,bookAdd;


    custompopup myCustompopup;

    profileClass myProfile;
    TextView tvmsgerror,tvTittle,tvPhone;
    FileSystem myFileSystem;
    TextView cancel,nextBiller;
    Button nextBiller1;

    EditTextAlwaysLast inputAmount;
    Pattern regex, regexPaste;
    /**
     * Set true by responseText once any reply body has been read.
     */
    boolean okTpDone = false;
    Dialog myDialog;


    /**
     * Request code passed to startActivityForResult for the contact picker and matched in
     * onActivityResult.
     */
    static final int PICK_CONTACT_REQUEST = 1;
    androidFile myAndroidFile;
    ProgressDialog pdialog;
    /**
     * Static, so one value is shared by every instance of this screen and read through getAmount1.
     */
    private static String amount1 = "";
    String flag, phoneTransfer;

    public static String getAmount1() {
        return amount1;
    }




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_biller_service);

        Ptransfer = (EditText) findViewById(R.id.etTransfer);
        inputAmount = (EditTextAlwaysLast) findViewById(R.id.etAmount);
        etRemark = (EditText) findViewById(R.id.etRemark);
        nextBiller = (TextView) findViewById(R.id.nBiller);
        bookAdd = (ImageView) findViewById(R.id.bookAdd);
        etTransfer = (EditText) findViewById(R.id.etTransfer);
        etRemark = (EditText) findViewById(R.id.etRemark);
        // phoneTransfer captures the field text once, as the layout left it; later typing is not
        // reflected there, and the requests read Ptransfer directly.
        Ptransfer.requestFocus();
        phoneTransfer = Ptransfer.getText().toString();


        // Seeds the amount and attaches its formatter before watch3a is added, so the seeding
        // setText triggers neither watcher.
        moveedittext();
        myCustompopup = new custompopup(this);

        pdialog = new ProgressDialog(this);
        pdialog.setTitle("Loading");
        pdialog.setMessage("Processing...");
        pdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pdialog.setCancelable(false);

        // profileClass's constructor declares IOException; it is only logged here, in which case
        // myProfile stays null.
        try {
            this.myProfile = new profileClass();
        } catch (IOException e) {
            e.printStackTrace();
        }

        myFileSystem = new FileSystem();
        myAndroidFile = new androidFile();

//shows the next button whenever either field changes
        TextWatcher watch3a = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (Ptransfer.getText().length() >= 7 && inputAmount.getText().length() > 0) {
                    nextBiller.setVisibility(View.VISIBLE);
                } else {
                    nextBiller.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        // One watcher instance listens on both the phone and the amount field, so an edit in
        // either one runs the same check.
        Ptransfer.addTextChangedListener(watch3a);
        inputAmount.addTextChangedListener(watch3a);

        mylistener();//for book icon
    }//end on create






    //contact book listener
    public void mylistener(){

        // Opens the system picker limited to phone entries; the chosen row's URI comes back to
        // onActivityResult under PICK_CONTACT_REQUEST.
        bookAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_PICK,
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                startActivityForResult(i, PICK_CONTACT_REQUEST);
            }
        });
    }//close my listener


    @Override
    protected   void onActivityResult(int reqCode, int resultCode, Intent data) {

        // Results for other request codes or a cancelled pick are ignored. The returned URI names
        // the one picked phone row, so only the cursor's first row is read.
        if (reqCode == PICK_CONTACT_REQUEST) {
            if (resultCode == RESULT_OK) {
                Uri contactUri = data.getData();
                Cursor cursor = getContentResolver().query(contactUri, null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    String contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                    String contactNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    System.out.println("=== select phone name from sim: " + contactName);
                    System.out.println("=== select phone number from sim: " + contactNumber);

                    // A number containing +673 has that text and all spaces removed, e.g. "+673
                    // 123 4567" becomes "1234567"; any other number is copied unchanged, spaces
                    // included.
                    if (contactNumber.contains("+673")) {
                        String phoneSubs = contactNumber.replace("+673", "");
                        String phoneSubs2 = phoneSubs.replace(" ", "");
                        etTransfer.setText(phoneSubs2);//convert +673 to not have +673

                        System.out.println("=== phoneSubs: " + phoneSubs2);
                    } else {
                        etTransfer.setText(contactNumber);

                    }
                    cursor.close();
                }
            }
        }
    }

    //end listener
    public void moveedittext() // auto move DP in AMOUNT field
    {
        // The decimal separator follows the device locale, e.g. '.' or ','; it goes into both
        // patterns and the seeded text, and so into the amount later sent to the server.
        DecimalFormatSymbols dfs = new DecimalFormatSymbols(getResources().getConfiguration().locale);
        char separator = dfs.getDecimalSeparator();
        // regex accepts one to seven integer digits, the separator and exactly two decimals, e.g.
        // "1234567.89". regexPaste singles out such text that starts with zeros, e.g. a pasted
        // "0012.50", so it is still rebuilt, here to "12.50"; "0.05" does not match it because at
        // least one digit must follow the zeros.
        regex = Pattern.compile("^(\\d{1,7}[" + separator + "]\\d{2}){1}$");
        regexPaste = Pattern.compile("^([0]+\\d{1,6}[" + separator + "]\\d{2})$");
        final char finalSeparator = separator; // workaround so can access variable from inside TextWatcher


        // Seeds the zero amount before the formatter is attached, so the field starts in the
        // two-decimal form without running the watcher.
        if (inputAmount.getText().toString().equals("")) {
            inputAmount.setText("0" + finalSeparator + "00");
        }
        inputAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Text that matches regex and not regexPaste is left alone, and so is text that
                // the rebuild leaves unchanged (more than seven integer digits). That is what stops
                // the nested afterTextChanged fired by setText below. Example: typing 5 after "0.00"
                // gives "0.005", whose digits "0005" shrink to "005" and become "0.05". Deleting
                // from "0.05" gives "0.0", which is padded to "000" and becomes "0.00".
                if (!s.toString().matches(regex.toString()) || s.toString().matches(regexPaste.toString())) {
                    String userInput = "";
                    userInput += s.toString().replaceAll("[^\\d]", "");
                    StringBuilder cashAmountBuilder = new StringBuilder(userInput);

                    // Leading zeros are dropped only while more than three digits remain, and
                    // short input is padded to three, so there is always at least one integer
                    // digit and two decimals; the separator then goes before the last two, e.g.
                    // "12345" becomes "123.45".
                    while (cashAmountBuilder.length() > 3 && cashAmountBuilder.charAt(0) == '0') {
                        cashAmountBuilder.deleteCharAt(0);
                    }
                    while (cashAmountBuilder.length() < 3) {
                        cashAmountBuilder.insert(0, '0');
                    }
                    cashAmountBuilder.insert(cashAmountBuilder.length() - 2, finalSeparator);
                    if (!cashAmountBuilder.toString().equals(s.toString())) {
                        inputAmount.setText(cashAmountBuilder.toString());
                    }
                }
                // keeps the cursor always to the right
                inputAmount.setSelection(inputAmount.getText().length());
            }
        });
    }



    /////////////////////////////////////////////////

    public void showdialog(String myDiaTittle, int myDiaRep)
    {
        // Builds a borderless, non-cancelable dialog from the payment layout and fills its title
        // and image; it is not shown here, so a caller must call myDialog.show().
        myDialog = new Dialog(billerService.this);
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.setCancelable(false);
        myDialog.setContentView(R.layout.custompopup_payment);

        tvTittle     = (TextView) myDialog.findViewById(R.id.tvTittle);
        imStatus     = (ImageView) myDialog.findViewById(R.id.imStatus);
        tvTittle.setText(myDiaTittle);
        imStatus.setImageResource(myDiaRep);

    }
    //////////////////////////////////

    public void nextBiller(View view) {

        // Each request gets a new spinner that cannot be cancelled; the finishers dismiss the one
        // stored in the field.
        pdialog = new ProgressDialog(this);
        pdialog.setTitle("Loading");
        pdialog.setMessage("Processing...");
        pdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pdialog.setCancelable(false);
        pdialog.show();

        OkHttpClient client = new OkHttpClient();
        // Only the phone is checked at this step; it is URL-encoded so spaces or a plus sign reach
        // the server intact.
        String myUrl = "https://merchant.example/biller/checkphone.php?billphone=" + Uri.encode(Ptransfer.getText().toString());
        System.out.println("=== full url newbill  = " + myUrl);
        Request request = new Request.Builder().url(myUrl).build();
        // The callback runs on an OkHttp worker thread, so billerFinisher and failed post their
        // view work to the UI thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                failed(R.string.errortittle_prob, R.string.error_internet, R.drawable.errorplaceholderinternet);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                billerFinisher(responseText(response));//next process has to pass the server's reply
            }
        });
    }


    /**
     * Reads the whole body and joins its lines with nothing between them, e.g. "A\n<OK>" gives
     * "A<OK>", so each finisher tests one string.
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

    public void billerFinisher(String ServerResponse)
    {
        System.out.println("=== server return at scanqrFinisher: " + ServerResponse);
        if (ServerResponse.contains("<OK>")) {
            runOnUiThread(new Runnable() {
                public void run() {
                    pdialog.dismiss();
                    // This already runs on the UI thread, so runOnUiThread inside myalertconfirm
                    // runs alertconfirm at once; the pop-up's pTransfer, aTransfer and tvRemark
                    // therefore exist before the next lines copy the form values into them.
                    myalertconfirm();//continue to enter other field
                    myCustompopup.pTransfer.setText(Ptransfer.getText().toString());
                    myCustompopup.aTransfer.setText(inputAmount.getText().toString());
                    myCustompopup.tvRemark.setText(etRemark.getText().toString());

                }
            });
        }else if (ServerResponse.contains("<none>")) {

            runOnUiThread(new Runnable() {
                public void run() {
                    pdialog.dismiss();
                    myerroralert(R.string.errortitle_opps, R.string.errortitle_notpocket, R.drawable.notpocketuser);
                }
            });

        }
        else {
            System.out.println("=== error here");
            failed(R.string.errortittle_servercommunication, R.string.error_servercommunication, R.drawable.errorplaceholderservercommunication);
        }
    }

    public void myerroralert(final int mytitle, final int mymessage, final int myimage)
    {
        runOnUiThread(new Runnable()
        {
            public void run()
            {
                // The pop-up's views are created by alerterrorplaceholder, so they are filled only
                // after it and show; title and message are string resources and the image is a
                // drawable resource.
                myCustompopup.alerterrorplaceholder();
                myCustompopup.myalerterrorplaceholder.show();
                myCustompopup.tveptittle.setText(mytitle);
                myCustompopup.tvepmessage.setText(mymessage);
                myCustompopup.imepimage.setImageResource(myimage);
            }

        });

    }//end error alert

    /** A failed request or an unexpected reply: the spinner closes and the error pop-up shows. */
    public void failed(final int mytitle, final int mymessage, final int myimage)
    {
        // The dismiss and the pop-up both go through runOnUiThread in this order, so whether
        // called from a worker or the UI thread, the spinner closes before the error shows.
        runOnUiThread(new Runnable()
        {
            public void run()
            {
                pdialog.dismiss();
            }
        });
        myerroralert(mytitle, mymessage, myimage);
    }


    public void clickOk(View view)
    {
        // Starts a fresh copy of this screen on top; the current one is not finished.
        startActivity(new Intent(this, billerService.class));
    }

    //////////////////////////////////////////New CONFIRMATION pop up after Biller number ///////////////////////////////////////////////////////////////////



    public void myalertconfirm(){
        // Builds the confirm pop-up and shows it; billerFinisher fills its fields right after.
        runOnUiThread(new Runnable()
        {
            public void run()
            {
                myCustompopup.alertconfirm();
                myCustompopup.myalertconfirm.show();

            }
        });

    }





    public void confirmBiller(View view) {

        pdialog = new ProgressDialog(this);
        pdialog.setTitle("Loading");
        pdialog.setMessage("Processing...");
        pdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pdialog.setCancelable(false);
        pdialog.show();

        OkHttpClient client = new OkHttpClient();
        // Phone, amount and remark come straight from the form and are URL-encoded; mid and
        // terminal from FileSystem are appended as they are. The amount is the formatted text, so
        // it carries the locale separator, e.g. "12.50" or "12,50".
        String myUrl = "https://merchant.example/biller/newbill.php?billphone=" + Uri.encode(Ptransfer.getText().toString()) + "&mid=" + myFileSystem.getMid() + "&terminal=" + myFileSystem.getTerminalNo() + "&amount=" + Uri.encode(inputAmount.getText().toString()) + "&remark="+Uri.encode(etRemark.getText().toString());
        System.out.println("=== full url confirmbill  = " + myUrl);
        Request request = new Request.Builder().url(myUrl).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                failed(R.string.errortittle_prob, R.string.error_internet, R.drawable.errorplaceholderinternet);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ConfirmFinisher(responseText(response));//next process has to pass the server's reply
            }
        });
    }

    public void ConfirmFinisher(String ServerResponse)
    {
        System.out.println("=== server return at scanqrFinisher: " + ServerResponse);
        // Only a reply containing "<OK>" counts as a sent bill; any other reply shows the
        // server-communication error and leaves the form as it was.
        if (ServerResponse.contains("<OK>")) {
            runOnUiThread(new Runnable() {
                public void run() {

                    //turn off dialog
                    pdialog.dismiss();
                    myCustompopup.alertstatus();
                    myCustompopup.myalertstatus.show();
                    myCustompopup.tvTittle.setText("Payment Requested");
                    myCustompopup.imStatus.setImageResource(R.drawable.okhand);

                    // After 3000 ms the status pop-up closes, this screen finishes and the home
                    // page opens without a transition.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            myCustompopup.myalertstatus.dismiss();
                            finish();
                            startActivity(new Intent(billerService.this, homePage.class));
                            overridePendingTransition(0, 0);
                        }
                    }, 3000);

                }
            });
        } else {
            System.out.println("=== error here");
            failed(R.string.errortittle_servercommunication, R.string.error_servercommunication, R.drawable.errorplaceholderservercommunication);
        }
    }



    ////////////////////////////menu starts////////////////////////////////////
    public void toolbar(){
        // Sets the layout's Toolbar as the action bar with its title hidden and a back arrow
        // tinted by SRC_ATOP, which recolours only the drawable's opaque pixels;
        // onOptionsItemSelected handles the resulting home item.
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
            // The two flags start the home page in a new task that replaces the current one, so
            // back from there cannot return to this form.
            case android.R.id.home:

                finish();
                Intent intent = new Intent(billerService.this, homePage.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);

                overridePendingTransition(0, 0);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Any touch first hides the soft keyboard when a view has focus and is then dispatched as
        // usual, so taps still reach their views.
        if (getCurrentFocus() != null)
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(getCurrentFocus()
                            .getWindowToken(), 0);


        return super.dispatchTouchEvent(ev);
    }

    /**
     * Not calling super keeps the system back key from closing the form; it is left through
     * clickCancel, bgClick, the toolbar's home item or a sent bill.
     */
    @Override
    public void onBackPressed() {
        // back press is ignored
    }

    public void bookAdd(View view) {

        // Clears the phone field; etTransfer is the same view as Ptransfer.
        etTransfer.setText("");

    }

    public void clickCancel(View view) {

        // Leaves the form for the amount entry screen without a transition.
        finish();
        Intent intent = new Intent(billerService.this, enterAmount.class);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }
    public void bgClick(View view) {
        // Closes the form without opening another screen.
        finish();
    }
}
