/*
 * Collects an instalment request for one product and sends it to the server. onCreate reads the
 * product from the intent extras and wires the screen. proplanWebcall then fetches the plan list
 * in the background, and proplanList fills the plan spinner from it. Every input handler writes
 * shared fields (employment type, payment option, amount, images, date or phase and month) and
 * then calls validation, which shows the yellow or grey Next button. nextConfirm fills the
 * confirmation popup, and confirminstalment posts the request through requestInstalmentPost, whose
 * reply decides whether the success popup or an error toast appears.
 */
package bn.com.pocket.pocketmerchant.installment;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import bn.com.pocket.pocketmerchant.FileSystem;
import bn.com.pocket.pocketmerchant.R;
import bn.com.pocket.pocketmerchant.RequestPermissionHandler;
import bn.com.pocket.pocketmerchant.ResponseListener;
import bn.com.pocket.pocketmerchant.androidFile;
import bn.com.pocket.pocketmerchant.generalclass.EditTextAlwaysLast;
import bn.com.pocket.pocketmerchant.generalclass.custompopup;
import bn.com.pocket.pocketmerchant.generalclass.dataClass;
import bn.com.pocket.pocketmerchant.generalclass.generalFunction;
import bn.com.pocket.pocketmerchant.homePage2;
import bn.com.pocket.pocketmerchant.httpResponse;
import bn.com.pocket.pocketmerchant.profileClass;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Serves as the OnItemSelectedListener of the plan spinner, registered in proplanList; its
 * onItemClick does nothing.
 */
public class newinstallmentDetail extends AppCompatActivity implements AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener {

    androidFile myAndroidFile;
    Spinner spinner1;
    RadioButton rbfirstPayday, rbsecondPayday, rbdeposit, rbfees;
    Spinner instalmentSpinner, spinnerEmployement, spinnerMonth;
    String prodetail;
    /**
     * Both patterns are built in moveedittext from the locale's decimal separator. regex accepts
     * one to seven integer digits and exactly two decimals; regexPaste accepts the same shape when
     * it starts with zeros.
     */
    Pattern regex, regexPaste;

    TextView tvEmploymentType, tvDeposit3, tvDeposit2, tvDesDetail, tvProductID, tvProductName, tvFIC, tvBIC, tvDate, tvDate1, tvmsgerror, tvshowterminal;
    /**
     * Stays "" until a payday radio in rg1 is checked, and is then "1" or "2"; nextConfirm copies
     * it into phase.
     */
    String govType = "";
    RadioGroup rg, rg1;
    DatePickerDialog dpd;
    LinearLayout layoutTerminal, lyloading, lyshowterminal, layoutSpinner, layoutSpinner1, onEditText, layoutSpinner2, lyRbGov, lyGov, lyNonGov, lymsgerror;
    private String getImageUrl1;
    private Uri fileUri = null;
    final int GALLERY_REQUEST = 1;
    ImageView imImage1, imImage2, imSelectImage1, imSelectImage2;
    EditText etphoneNo, etcustaname;
    EditTextAlwaysLast etDeposit;
    /**
     * govPhaseStr is what confirminstalment sends for Government requests. paymentStr mirrors
     * paymentType and turns on the deposit limit in validation and in the amount watcher. type is
     * the parameter key under which the amount is posted.
     */
    String govPhaseStr = "1", paymentStr = "fee", type = "fee", phase = "1";
    /**
     * The Government and Non-government branches in validation, clickEmploymentType, nextConfirm
     * and confirminstalment compare against these exact strings, so renaming an entry changes that
     * behaviour.
     */
    String[] employmentType = new String[]{"Non-government", "Government"};
    ArrayAdapter<String> spinnerAdapter;

    boolean okTpDone = false;
    /**
     * strDate is "" until a date is picked, and validation keeps a Non-government request grey
     * while it is empty.
     */
    String phoneuser, strDate = "";
    profileClass myProfile;
    generalFunction mygeneralfunction;
    productplanSplitClass myproplanSplit;
    FileSystem myFileSystem;
    dataClass myDataClass;
    custompopup myCustompopup;
    Calendar c;
    /**
     * The seven arrays run in parallel: index i in each holds a field of plan line i. proplanList
     * fills them and onItemSelected reads them at the spinner position.
     */
    String[] descArray;
    String[] durationArray;
    String[] monthlyArray;
    String[] upfrontArray;
    String[] planidArray;
    String[] firstgovArray;
    String[] secondgovArray;
    /**
     * firstgov and secondgov hold the flags of the plan line parsed last. pilihMonth holds the
     * chosen month label with its last four characters removed.
     */
    String proUrl, firstgov, secondgov, pilihMonth = "";
    String myServerReturn;
    Button btnCalendar, btnNextYellow, btnNextGrey;
    /**
     * Fields of the currently selected plan, copied from the parallel arrays by onItemSelected.
     */
    String myDuration, myMonhtly, myPlanid, myUpfront, proName, proid, flag, myFirstgov, mySecondgov;
    /**
     * Stays "" until the employment spinner reports a selection; until then validation matches
     * neither branch and leaves the buttons as they are.
     */
    String proDesc, employmentTypeList = "";
    /**
     * The amount starts at 0, as the field does; the others stay null until comparisonAmt parses
     * the monthly value.
     */
    Float myamountfloat = 0f, pMaxFloat, pMinFloat;
    String[] depositArray;
    /**
     * Options for spinner1; a selection there is only printed and does not feed validation or the
     * request.
     */
    String[] instalmentSalary = new String[]{"0 - 1,000", "1,000 - 2,000", "2,000 - 5,000", "5,000 - 10,000", "More than 10,000"};
    /**
     * Raw amount text captured by comparisonAmt; validation treats "0.00" as an incomplete form.
     */
    String proDepo = "";
    /**
     * Stays "" until a payment radio is checked; nextConfirm then leaves type at its default
     * "fee".
     */
    String paymentType = "";

    /**
     * onActivityResult only processes results that carry this code.
     */
    private static final int CAMERA_REQUEST_CODE = 133;
    public static final int PERMISSION_REQUEST_CODE = 114;
    /**
     * Set by createImageFile before the camera starts, and read by previewCapturedImage when the
     * camera returns.
     */
    private String currentimagepath;
    /**
     * Base64 JPEG data of the front and back photos. Both are null until captured, validation
     * requires both, and they are posted as icfront and icback.
     */
    String secimageString, secimageString2;
    File imageFile;
    String imageString;
    String imageString2;
    Bitmap bitmap1, bitmap2;
    ProgressDialog pdialog;
    ArrayList<String> list;

    /**
     * Set to true by the plan spinner's touch listener in proplanList.
     */
    Boolean controlTouched = false;

    /**
     * Twelve month labels filled by selectMonthMethod. A flag combination that method does not
     * handle leaves the slots as they were, null on first use.
     */
    String[] selectMonth = new String[12];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The steps below depend on their order: views are looked up first, helpers are created
        // next, then the extras are read, and only after that are the listeners attached.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newinstallment_detail);

        toolbar();
        // requestInstalmentPost replaces this dialog with a new one each time it runs.
        pdialog = new ProgressDialog(this);
        pdialog.setTitle("Loading");
        pdialog.setMessage("Processing...");
        pdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pdialog.setCancelable(false);

        spinner1 = (Spinner) findViewById(R.id.spinner1);

        imImage1 = (ImageView) findViewById(R.id.imImage1);
        imImage2 = (ImageView) findViewById(R.id.imImage2);

        tvFIC = (TextView) findViewById(R.id.tvFIC);
        tvBIC = (TextView) findViewById(R.id.tvBIC);

        rbfirstPayday = (RadioButton) findViewById(R.id.rbfirstPayday);
        rbsecondPayday = (RadioButton) findViewById(R.id.rbsecondPayday);


        rg = (RadioGroup) findViewById(R.id.rgroup);
        rg1 = (RadioGroup) findViewById(R.id.rgroup1);
        onEditText = (LinearLayout) findViewById(R.id.onEditText);


        tvEmploymentType = (TextView) findViewById(R.id.tvEmploymentType);

        imSelectImage1 = (ImageView) findViewById(R.id.imSelectImage1);
        imSelectImage2 = (ImageView) findViewById(R.id.imSelectImage2);


        tvDate = (TextView) findViewById(R.id.tvDate);

        btnCalendar = (Button) findViewById(R.id.btnCalendar);

        lyloading = (LinearLayout) findViewById(R.id.lyloading);

        tvProductName = (TextView) findViewById(R.id.tvProductName);
        tvProductID = (TextView) findViewById(R.id.tvProductID);
        etphoneNo = (EditText) findViewById(R.id.etphoneNo);


        tvDesDetail = (TextView) findViewById(R.id.tvDesDetail);

        etDeposit = (EditTextAlwaysLast) findViewById(R.id.etDeposit);

        tvDeposit2 = (TextView) findViewById(R.id.tvDeposit2);
        tvDeposit3 = (TextView) findViewById(R.id.tvDeposit3);


        tvmsgerror = (TextView) findViewById(R.id.tvmsgerror);
        lymsgerror = (LinearLayout) findViewById(R.id.lymsgerror);


        etcustaname = (EditText) findViewById(R.id.etcustaname);


        layoutSpinner = (LinearLayout) findViewById(R.id.layoutSpinner);
        layoutSpinner1 = (LinearLayout) findViewById(R.id.layoutSpinner1);

        layoutTerminal = (LinearLayout) findViewById(R.id.layoutTerminal);
        lyshowterminal = (LinearLayout) findViewById(R.id.lyshowterminal);
        tvshowterminal = (TextView) findViewById(R.id.tvshowterminal);
        instalmentSpinner = (Spinner) findViewById(R.id.spinner);

        layoutSpinner2 = (LinearLayout) findViewById(R.id.layoutSpinner2);
        spinnerEmployement = (Spinner) findViewById(R.id.spinnerEmployement);
        lyRbGov = (LinearLayout) findViewById(R.id.lyRbGov);
        lyGov = (LinearLayout) findViewById(R.id.lyGov);
        lyNonGov = (LinearLayout) findViewById(R.id.lyNonGov);
        spinnerMonth = (Spinner) findViewById(R.id.spinnerMonth);


        btnNextYellow = (Button) findViewById(R.id.btnNextYellow);
        btnNextGrey = (Button) findViewById(R.id.btnNextGrey);

        rbfees = (RadioButton) findViewById(R.id.rbfees);
        rbdeposit = (RadioButton) findViewById(R.id.rbdeposit);

        ArrayAdapter maAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, instalmentSalary);
        maAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner1.setAdapter(maAdapter);
        spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                String mySelectedState = instalmentSalary[position];
                System.out.println("=== instalmentSalary pos" + mySelectedState);
            }
            public void onNothingSelected(AdapterView<?> parent)
            {}
        });


        myCustompopup = new custompopup(this);
        myproplanSplit = new productplanSplitClass();
        myAndroidFile = new androidFile();
        mygeneralfunction = new generalFunction();


        etDeposit.requestFocus();


        // Installs a VM policy built with no detections, replacing whatever VM policy was active
        // for the process.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        myDataClass = new dataClass();
        myFileSystem = new FileSystem();
        try {
            // If profileClass throws, myProfile stays null, and the check before proplanWebcall
            // below skips the plan request.
            myProfile = new profileClass();
        } catch (IOException e) {
            e.printStackTrace();
            // No profile, no plans: shown as when the plan request fails.
            lyloading.setVisibility(View.GONE);
            Toast.makeText(this, "Failed to load plans", Toast.LENGTH_LONG).show();
        }

        System.out.println("=== here date " + strDate);
        System.out.println("=== here phone " + etphoneNo.getText().toString());
        System.out.println("=== here deposit " + etDeposit.getText().toString());
        System.out.println("=== here image1 " + secimageString);
        System.out.println("=== here image2 " + secimageString2);
        System.out.println("=== here paytype " + paymentType);
        System.out.println("=== here custName " + etcustaname.getText().toString());


        // The launching intent must carry extras, and "desc" must be present, because
        // prodetail.equals is called on it. "flag" seeds the field that previewCapturedImage later
        // reads.
        Bundle bundle = getIntent().getExtras();
        flag = bundle.getString("flag");
        proid = bundle.getString("id");
        myPlanid = bundle.getString("planid");
        prodetail = bundle.getString("desc");
        proName = bundle.getString("product");
        proUrl = bundle.getString("url");

        tvProductID.setText(proid);
        tvProductName.setText(proName);

        // An empty description is shown as "-".
        if (prodetail.equals("")) {
            tvDesDetail.setText("-");
        } else {
            tvDesDetail.setText(prodetail);
        }

        // employmentTypeList is still "" at this point, so this call changes nothing; the real
        // checks start once the employment spinner reports a selection.
        validation();

        if (myProfile != null) {
            proplanWebcall();
        }

        // moveedittext must run before any handler calls comparisonAmt, because it puts the field
        // into the "0.00" form that Float.parseFloat can read.
        moveedittext();

        employmentTypeMethod();



        // Fee mode clears the error text. Deposit mode runs comparisonAmt at once so that the
        // current amount is checked against the plan's monthly value.
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rbfees) {
                    paymentType = "fee";
                    System.out.println("=== click fee here " + paymentType);
                    paymentStr = paymentType;
                    validation();
                    System.out.println("=== oncreate paymntstr " + paymentStr);
                    System.out.println("=== oncreate paymentType " + paymentType);
                    tvmsgerror.setText("");
                } else if (checkedId == R.id.rbdeposit) {
                    paymentType = "deposit";
                    System.out.println("=== click deposit here " + paymentType);
                    paymentStr = paymentType;
                    validation();

                    System.out.println("=== oncreate depo paymntstr " + paymentStr);
                    System.out.println("=== oncreate depo  paymentType " + paymentType);

                    comparisonAmt();
                    System.out.println("=== oncreate proDepo " + proDepo);
                }
            }
        });//end of payment group

    }//end of onCreate


    /**
     * Turns the deposit field into a fixed two-decimal entry that shifts digits in from the right.
     * It also attaches watchers so that changes to the amount, name and phone rerun validation.
     */
    public void moveedittext()
    {
        // The separator follows the device locale, for example '.' or ',', so the patterns and the
        // rebuilt text use the same character.
        final DecimalFormatSymbols symbols = new DecimalFormatSymbols(getResources().getConfiguration().locale);
        final char decimalSeparator = symbols.getDecimalSeparator();
        // With '.' as separator, "12.50" matches, while "12.5" and "12345678.00" (eight integer
        // digits) do not.
        regex = Pattern.compile("^(\\d{1,7}[" + decimalSeparator + "]\\d{2}){1}$");
        // With '.' as separator, "012.50" matches, so afterTextChanged also rebuilds text carrying
        // a superfluous leading zero.
        regexPaste = Pattern.compile("^([0]+\\d{1,6}[" + decimalSeparator + "]\\d{2})$");

        if ((etDeposit.getText().toString().isEmpty()))
        {
            validation();
        }else
        {
            comparisonAmt();
            validation();
        }

        // This text is set before the watcher below is attached, so it does not trigger the
        // reformatting pass.
        etDeposit.setText("0" + decimalSeparator + "00");
        validation();

        etDeposit.setRawInputType(Configuration.KEYBOARD_12KEY);
        etDeposit.addTextChangedListener(new TextWatcher() {


            @Override
            public void afterTextChanged(Editable s)
            {
                // Reformat the input as a fixed two-decimal amount
                if (!s.toString().matches(regex.toString()) || s.toString().matches(regexPaste.toString()))
                {
                    String userInput = "";
                    // Keeps digits only. Typing "5" into "0.00" gives "0.005", which becomes
                    // "0005" here.
                    userInput = s.toString().replaceAll("[^\\d]", "");
                    StringBuilder cashAmountBuilder = new StringBuilder(userInput);

                    // Drops leading zeros but keeps at least three digits: "0005" becomes "005".
                    while (cashAmountBuilder.length() > 3 && cashAmountBuilder.charAt(0) == '0') {
                        cashAmountBuilder.deleteCharAt(0);
                    }
                    // Pads short input back to three digits, so deleting from "0.05" ("0.0" gives
                    // "00") ends as "000".
                    while (cashAmountBuilder.length() < 3) {
                        cashAmountBuilder.insert(0, '0');
                    }
                    // Puts the separator before the last two digits: "005" becomes "0.05" and
                    // "000" becomes "0.00".
                    cashAmountBuilder.insert(cashAmountBuilder.length() - 2, decimalSeparator);

                    // setText fires this watcher again. The rebuilt text is in the pattern form
                    // and has no extra leading zero, so that second pass skips this block; text
                    // that the rebuild leaves unchanged (more than seven integer digits) is not set.
                    if (!cashAmountBuilder.toString().equals(s.toString())) {
                        etDeposit.setText(cashAmountBuilder.toString());
                    }
                    validation();

                }
                // Moves the cursor to the end so that the next keystroke appends at the right,
                // which the shifting format relies on.
                etDeposit.setSelection(etDeposit.getText().length());
                validation();
                System.out.println("=== oncreate paymntstr again " + paymentStr);
                System.out.println("=== oncreate paymentType again " + paymentType);

            // In deposit mode the monthly limit is checked again on each change.
            if(paymentStr.equals("deposit")) {
                validation();

                comparisonAmt();
            }

            }


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text not in the amount form (empty, or just typed and not yet rebuilt by
                // afterTextChanged, such as "0.00+") is skipped, because comparisonAmt parses the
                // field with Float.parseFloat, which throws on it.
                if (!s.toString().matches(regex.toString())) {
                    System.out.println("=== s " +s);
                }else{
                    String value = etDeposit.getText().toString();

                    System.out.println("=== value " +value);
                    comparisonAmt();
                    validation();
                }
            }


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

        });


        // Any change to the customer name reruns the button check.
        etcustaname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                validation();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Any change to the phone number reruns the button check; validation needs more than six
        // characters.
        etphoneNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                validation();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }


    /**
     * Registers the payday listener on rg1. It is called on each Government selection in the
     * employment spinner, and each call replaces the previous listener.
     */
    public void phaseType()
    {

        rg1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rbfirstPayday) {
                    govType = "1";
                    System.out.println("=== click rbfirstPayday here " + govType);
                    govPhaseStr = govType;
                    rbfirstPayday.setChecked(true);
                    validation();


                } else if (checkedId == R.id.rbsecondPayday) {
                    govType = "2";
                    System.out.println("=== click rbsecondPayday here " + govType);
                    govPhaseStr = govType;
                    validation();
                }
            }
        });


    }

    /**
     * Shows the yellow Next button only when the current employment type has all its inputs;
     * otherwise it shows the grey one. Both types need both photos, a phone longer than six
     * characters and a name. Non-government also needs a picked date. In deposit mode the amount
     * must be below pMaxFloat: with a monthly value of 50, an amount of 50.00 stays grey and 49.99
     * can turn yellow. When employmentTypeList is "", neither branch runs.
     */
    public void validation() {



        if (employmentTypeList.equals("Non-government")) {
        System.out.println("=== here non gov " + employmentTypeList);
            if ((imImage1 == null) || (imImage2 == null) || (secimageString == null) || (secimageString2 == null) || (etphoneNo.getText().length() <= 6) || (strDate.equals("")) || (etDeposit.equals("")) || (etcustaname == null) || (etcustaname.equals("")) || (etcustaname.length() == 0) || ((paymentStr.equals("deposit")) && (myamountfloat >= pMaxFloat)) || (myamountfloat.equals(0.0)) || (proDepo.equals("0.00")) || (tvDate.equals(""))) {
                System.out.println("=== here grey button");
                System.out.println("=== myAmountfloat " + myamountfloat);
                System.out.println("=== pMaxFloat " + pMaxFloat);
                btnNextGrey.setVisibility(View.VISIBLE);
                btnNextYellow.setVisibility(View.GONE);
                System.out.println("=== here image1 again 2: " + secimageString);
                System.out.println("=== here image2 again 2: " + secimageString2);
                System.out.println("=== here strDate again 2: " + strDate);
                System.out.println("=== here imImage1 again 2: " + imImage1);
                System.out.println("=== here imImage2 again 2: " + imImage2);
                System.out.println("=== here imSelectImage1 again 2: " + imSelectImage1);
                System.out.println("=== here imSelectImage2 again 2: " + imSelectImage2);
                System.out.println("=== here etDeposit again 2: " + etDeposit);
                System.out.println("=== here myamountfloat again 2: " + myamountfloat);
                System.out.println("=== here proDepo again 2: " + proDepo);
                System.out.println("=== here custName again 2: " + etcustaname);
                System.out.println("=== here phone again 2: " + etphoneNo);
                System.out.println("====================================");


            } else {
                System.out.println("=== here yellow button");
                btnNextGrey.setVisibility(View.GONE);
                btnNextYellow.setVisibility(View.VISIBLE);
            }
            System.out.println("=== here secimageString again:  " + secimageString);
            System.out.println("=== here image2 again:  " + secimageString2);
            System.out.println("=== here strDate again:  " + strDate);

        }

        // The Government check repeats the Non-government one without the date; the payday phase
        // and month are not checked here.
        if (employmentTypeList.equals("Government")) {
            System.out.println("=== here gov " + employmentTypeList);
            if ((imImage1 == null) || (imImage2 == null) || (secimageString == null) || (secimageString2 == null) || (etphoneNo.getText().length() <= 6) || (etDeposit.equals("")) || (etcustaname == null) || (etcustaname.equals("")) || (etcustaname.length() == 0) || ((paymentStr.equals("deposit")) && (myamountfloat >= pMaxFloat)) || (myamountfloat.equals(0.0)) || (proDepo.equals("0.00"))) {
                System.out.println("=== here grey button");
                System.out.println("=== myAmountfloat " + myamountfloat);
                System.out.println("=== pMaxFloat " + pMaxFloat);
                btnNextGrey.setVisibility(View.VISIBLE);
                btnNextYellow.setVisibility(View.GONE);
                System.out.println("=== here image1 again 2: " + secimageString);
                System.out.println("=== here image2 again 2: " + secimageString2);
                System.out.println("=== here strDate again 2: " + strDate);
                System.out.println("=== here imImage1 again 2: " + imImage1);
                System.out.println("=== here imImage2 again 2: " + imImage2);
                System.out.println("=== here imSelectImage1 again 2: " + imSelectImage1);
                System.out.println("=== here imSelectImage2 again 2: " + imSelectImage2);
                System.out.println("=== here etDeposit again 2: " + etDeposit);
                System.out.println("=== here myamountfloat again 2: " + myamountfloat);
                System.out.println("=== here proDepo again 2: " + proDepo);
                System.out.println("=== here custName again 2: " + etcustaname);
                System.out.println("=== here phone again 2: " + etphoneNo);
                System.out.println("====================================");


            } else {
                System.out.println("=== here yellow button");
                btnNextGrey.setVisibility(View.GONE);
                btnNextYellow.setVisibility(View.VISIBLE);
            }
            System.out.println("=== here image1 again:  " + secimageString);
            System.out.println("=== here image2 again:  " + secimageString2);
            System.out.println("=== here strDate again:  " + strDate);
            System.out.println("=== here govPhaseStr again:  " + govPhaseStr);
        }


    }

    /**
     * Offers Take Photo or Cancel. Take Photo goes through permissionPrompt, which opens the
     * camera only after the permissions are granted.
     */
    private void selectImage() {
        final CharSequence[] options = {"Take Photo", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add Photo!");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (options[item].equals("Take Photo")) {
                    permissionPrompt();
                } else if (options[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    private RequestPermissionHandler mRequestPermissionHandler;

    /**
     * Asks for the listed permissions under request code 101. If they are refused, the dialog's OK
     * button asks again, so the prompt returns until the user grants them.
     */
    private void permissionPrompt() {
        mRequestPermissionHandler = new RequestPermissionHandler();
        mRequestPermissionHandler.requestPermission(this, new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.CAMERA,
                Manifest.permission.WAKE_LOCK,
                Manifest.permission.INTERNET}, 101, new RequestPermissionHandler.RequestPermissionListener() {
            @Override
            public void onSuccess() {
                captureImage();
            }

            @Override
            public void onFailed() {
                final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(newinstallmentDetail.this);
                builder.setTitle("Allow Permission");
                builder.setMessage("Please allow permission to use app");
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        permissionPrompt();
                    }
                });
                final androidx.appcompat.app.AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        });
    }

    /**
     * Hands the result to the handler created in permissionPrompt, which calls onSuccess or
     * onFailed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mRequestPermissionHandler.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Runs only when an app can handle the capture intent. The photo goes to a file exposed
     * through FileProvider, and the authority string must match the provider declared for the app;
     * the result comes back to onActivityResult under CAMERA_REQUEST_CODE.
     */
    private void captureImage() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(getPackageManager()) != null) {
            imageFile = null;
            try {
                imageFile = createImageFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (imageFile != null) {
                fileUri = FileProvider.getUriForFile(this, "bn.com.pocket.pocketmerchant.fileProvider", imageFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                startActivityForResult(intent, CAMERA_REQUEST_CODE);
            }
        }
    }

    /**
     * Creates the photo file in the app's external Pictures directory, with createTempFile
     * appending a unique part to the timestamped prefix, and records its path for
     * previewCapturedImage.
     */
    public File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "IMAGE_" + timeStamp;
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (!storageDir.exists()) {
            if (storageDir.mkdir()) {
                Log.e("Create Directory", "Main Directory Created : " + storageDir);
            }
        }
        File image = File.createTempFile(imageFileName, "jpg", storageDir);
        currentimagepath = image.getAbsolutePath();
        return image;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only successful camera results are handled; an exception while decoding or encoding is
        // printed and the slot stays as it was.
        if (resultCode == RESULT_OK && requestCode == CAMERA_REQUEST_CODE) {
            try {

                previewCapturedImage();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);

    }

    private Bitmap getScaledBitmap(ImageView imageView) {
        Bitmap bm;
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        bmOptions.inJustDecodeBounds = true;

        int photoW = bmOptions.outWidth;
        int photoH = bmOptions.outHeight;

        int scaleFactor = Math.min(photoW / imageView.getWidth(), photoH / imageView.getHeight());

        bmOptions.inJustDecodeBounds = false;
        bmOptions.inSampleSize = scaleFactor;
        bmOptions.inPurgeable = true;

        bm = BitmapFactory.decodeFile(currentimagepath, bmOptions);

        return bm;
    }


    /**
     * flag picks the slot: "1" fills the front image and "2" fills the back image. The file is
     * decoded, shown, compressed as JPEG at quality 5 and encoded with Base64.DEFAULT, which
     * inserts line breaks. The placeholder icon and its label are then hidden and validation is
     * rerun.
     */
    private void previewCapturedImage() {

        System.out.println("=== im click flag (kyc verification): " + flag);
        if (flag.equals("1")) {
            bitmap1 = BitmapFactory.decodeFile(currentimagepath);
            imImage1.setImageBitmap(bitmap1);
            System.out.println("=== ini apa " + BitmapFactory.decodeFile(currentimagepath));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap1.compress(Bitmap.CompressFormat.JPEG, 5, out);
            imageString = Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
            System.out.println("=== im imagestring " + imageString);
            imSelectImage1.setVisibility(View.GONE);
            tvFIC.setVisibility(View.GONE);
            secimageString = imageString;
            validation();


        } else if (flag.equals("2")) {
            bitmap2 = BitmapFactory.decodeFile(currentimagepath);
            imImage2.setImageBitmap(bitmap2);
            System.out.println("=== ini apa flag2 " + BitmapFactory.decodeFile(currentimagepath));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap2.compress(Bitmap.CompressFormat.JPEG, 5, out);
            imageString2 = Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
            System.out.println("=== im imagestring2 " + imageString2);
            imSelectImage2.setVisibility(View.GONE);
            tvBIC.setVisibility(View.GONE);
            secimageString2 = imageString2;
            validation();
        }

    }


    /**
     * Layout click handler. It sets flag before opening the dialog so that the camera result lands
     * in the front slot.
     */
    public void selectImage1(View view)
    {
        flag = "1";
        selectImage();
    }

    /**
     * Same as selectImage1, but routes the result to the back slot.
     */
    public void selectImage2(View view)
    {
        flag = "2";
        selectImage();
    }



    /**
     * This is an asynchronous GET. proplanList hides the loading view; on failure onFailure does.
     */
    private void proplanWebcall()
    {

        OkHttpClient myCall = new OkHttpClient();
        // The query carries the profile phone, the merchant id from FileSystem and the product id
        // taken from the extras.
        String theUrl = "https://merchant-api.example/instalment/productplan.php?phone=" + myProfile.myPhone + "&mid=" + myFileSystem.getMid() + "&id=" + proid;
        System.out.println("=== url status " + theUrl);
        final Request request = new Request.Builder()
                .url(theUrl)
                .build();
        // enqueue runs the call on an OkHttp thread, so the callbacks go through runOnUiThread
        // before they touch any view.
        myCall.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        lyloading.setVisibility(View.GONE);
                        Toast.makeText(newinstallmentDetail.this, "Failed to load plans", Toast.LENGTH_LONG).show();
                    }
                });
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException
            {
                proplanWebcallFinisher(mygeneralfunction.responseText(response));
            }
        });
    }

    public void proplanWebcallFinisher(String myReturn)
    {
        // The reply is stored in a field and the UI runnable reads that field when it runs; a
        // later reply arriving first would replace it.
        myServerReturn = myReturn;
        System.out.println("=== proplan " + myServerReturn);
        {
            runOnUiThread(new Runnable() {
                public void run() {
                    proplanList(myServerReturn);
                }
            });
        }
    }
    /**
     * Builds the plan spinner from the reply. The text is split on "<br>" and each piece goes
     * through productplanSplitClass.setInput into the parallel arrays. String.split drops trailing
     * empty pieces, so "a<br>b<br>" yields two plans.
     */
    public void proplanList(String proplan)
    {

        lyloading.setVisibility(View.GONE);
        System.out.println("=== proPlan list from " + proplan);
        Integer integer = 0;
        String[] darLines = proplan.split("<br>");
        Integer darLength = darLines.length;
        System.out.println("=== mmy darLength: " + darLength);
        descArray = new String[darLength];
        durationArray = new String[darLength];
        monthlyArray = new String[darLength];
        upfrontArray = new String[darLength];
        planidArray = new String[darLength];
        firstgovArray = new String[darLength];
        secondgovArray = new String[darLength];


        for (String dar : darLines) {
            myproplanSplit.setInput(dar);
            descArray[integer] = myproplanSplit.myDesc;
            durationArray[integer] = myproplanSplit.myDuration;
            monthlyArray[integer] = myproplanSplit.myMonhtly;
            upfrontArray[integer] = myproplanSplit.myUpfront;
            planidArray[integer] = myproplanSplit.myPlanid;
            firstgovArray[integer] = myproplanSplit.myFirstgov;
            secondgovArray[integer] = myproplanSplit.mySecondgov;



            // These are overwritten on each pass, so the government-phase layout and the month
            // list end up reflecting the last plan line.
            firstgov = myproplanSplit.myFirstgov;
           secondgov = myproplanSplit.mySecondgov;

            selectMonthMethod();

            // Flags 0/0 or 1/1 show the whole payday row. Flags 0/1 show only the second payday,
            // preselect it and set govPhaseStr to "2". Flags 1/0 change nothing.
            if ((firstgov.equals("0") && secondgov.equals("0")) || (firstgov.equals("1") && secondgov.equals("1"))) {
                lyRbGov.setVisibility(View.VISIBLE);
                System.out.println("=== both 0");
                System.out.println("=== both different 1 0 ");


            } else if (firstgov.equals("0") && secondgov.equals("1")) {
                rbsecondPayday.setVisibility(View.VISIBLE);
                rbfirstPayday.setVisibility(View.GONE);
                govPhaseStr = "2";
                rbsecondPayday.setChecked(true);
                System.out.println("=== both different 0 1 ");
            }



            // The list and adapter are rebuilt on every pass from the whole descArray; the last
            // pass leaves every plan's description in the spinner.
            list = new ArrayList<String>();
            for (int i = 0; i < descArray.length; i++) {
                list.add(descArray[i]);
                System.out.println("=== list apa " + list);
            }
            spinnerAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
            spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            instalmentSpinner.setAdapter(spinnerAdapter);
            SpinnerHeight(instalmentSpinner);
            instalmentSpinner.setOnItemSelectedListener(this);
            instalmentSpinner.getSelectedItem().toString();
            // Returning false lets the spinner still handle the touch and open normally.
            instalmentSpinner.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    controlTouched = true;
                    return false;
                }
            });

            integer = integer + 1;
        }
    }

    /**
     * Reaches the Spinner's private mPopup field by reflection to set the dropdown height from
     * R.dimen.my_dimen. If the field is missing or is not a ListPopupWindow, the error is
     * swallowed and the default height stays.
     */
    private void SpinnerHeight(Spinner spinner)
    {
        try {
            Field popup = Spinner.class.getDeclaredField("mPopup");
            popup.setAccessible(true);
            android.widget.ListPopupWindow popupWindow = (android.widget.ListPopupWindow) popup.get(spinner);
            popupWindow.setHeight((int) getResources().getDimension(R.dimen.my_dimen));
        }catch (NoClassDefFoundError | ClassCastException | NoSuchFieldException | IllegalAccessException e) {}
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View arg1, int position, long id)
    {

        // position indexes list and every parallel array, which proplanList built in the same
        // order.
        proDesc = String.valueOf(list.get(position));
        myPlanid = planidArray[position];
        myDuration = durationArray[position];
        myMonhtly = monthlyArray[position];
        myUpfront = upfrontArray[position];
        myFirstgov = firstgovArray[position];
        mySecondgov = secondgovArray[position];

        System.out.println("=== prodesc " + proDesc);
        System.out.println("=== myPlanid " + myPlanid);
        System.out.println("=== myDuration " + myDuration);
        System.out.println("=== myMonhtly " + myMonhtly);
        System.out.println("=== myUpfront " + myUpfront);

        // Checks the amount again because the new plan may have a different monthly value.
        comparisonAmt();
        validation();

        // Child 0 is the view showing the selected item; it is restyled when present.
        TextView tv2 = (TextView) parent.getChildAt(0);

        if (tv2 != null)
        {
            tv2.setTextColor(getResources().getColor(R.color.colorTextDefault));
            tv2.setTextSize(17);
        }
    }
    public void toolbar()
    {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // The back arrow is tinted with textColor before it is set as the Up indicator.
        Drawable drawable = getResources().getDrawable(R.drawable.back);
        drawable.setColorFilter(getResources().getColor(R.color.textColor), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(drawable);
    }

    /**
     * Left empty, so the system back button does nothing; only the toolbar's home button leaves
     * this screen.
     */
    @Override
    public void onBackPressed()
    {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        if (id == android.R.id.home)
        {
            // The product list is started with flag " " and without a transition animation, after
            // this activity finishes.
            flag =" ";
            onBackPressed();
            finish();
            Intent goHome = new Intent(newinstallmentDetail.this, instalmentproductList.class);
            goHome.putExtra("flag", flag);
            newinstallmentDetail.this.overridePendingTransition(0, 0);
            startActivity(goHome);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }



    /**
     * Until onItemSelected sets myMonhtly from a plan (or when the plan has none), the monthly
     * limit is 0. The deposit text is read with a dot in place of a decimal comma.
     */
    public void comparisonAmt()
    {


        // Float.parseFloat throws on text outside the amount form. onTextChanged calls this only
        // once the text matches regex, and moveedittext sets "0.00" before any other caller runs.
        // "12,50" is read as 12.5.
        proDepo = etDeposit.getText().toString();
        myamountfloat = Float.parseFloat(proDepo.replace(',', '.'));
        // A monthly value of "50" gives 50.0; a missing or empty value gives 0.
        pMaxFloat = myMonhtly == null || myMonhtly.isEmpty() ? 0f : Float.parseFloat(myMonhtly);
        System.out.println("=== compare proDepo: " + proDepo);
        System.out.println("=== compare myamountfloat: " + myamountfloat);
        System.out.println("=== pmaxfloat comp " + pMaxFloat);
        validation();
        System.out.println("=== payment " + paymentStr);
        System.out.println("=== phase " + govPhaseStr);




        // paymentType is checked here and paymentStr in validation; the payment listener sets both
        // together. With an amount of 60 and a monthly value of 50, the message "(Please enter
        // valid amount BND 1 - 50)" is shown in grey.
        if (paymentType.equals("deposit")) {
            if ((myamountfloat != null) && (myamountfloat >= pMaxFloat)) {
                tvmsgerror.setText("(Please enter valid amount BND 1 - " + myMonhtly +")");
                System.out.println("=== pmax comparison " + pMaxFloat);
                System.out.println("=== amt pmaxfloat " + pMaxFloat);
                tvmsgerror.setVisibility(View.VISIBLE);
                tvmsgerror.setTextColor(Color.parseColor("#808080"));
                validation();
            } else {
                tvmsgerror.setVisibility(View.GONE);
            }


        }
    }

    /**
     * Registers the calendar button listener; it is called on each Non-government selection,
     * replacing the previous listener.
     */
    public void selectCalendar()
    {
        btnCalendar.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                final Calendar c = Calendar.getInstance();
                int mDay = c.get(Calendar.DAY_OF_MONTH);
                int mMonth = c.get(Calendar.MONTH);
                int mYear = c.get(Calendar.YEAR);

                // The picker opens on today, and setMinDate below blocks past days.
                dpd = new DatePickerDialog(newinstallmentDetail.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // Month and day are zero-padded: month index 2 with day 5 gives "05/03/"
                        // followed by the year, stored both on screen and in strDate.
                        String mnt = "" + (monthOfYear + 1);
                        String dt = "" + dayOfMonth;
                        if ((monthOfYear + 1) < 10) {
                            mnt = "0" + (monthOfYear + 1);
                        }
                        if (dayOfMonth < 10) {
                            dt = "0" + dayOfMonth;
                        }
                        tvDate.setText(dt + "/" + mnt + "/" + year);
                        strDate = String.format(dt + "/" + mnt + "/" + year);
                        System.out.println("=== tvdate " + tvDate);
                        System.out.println("=== strdate " + strDate);
                        validation();
                    }
                }, mYear, mMonth, mDay);

                dpd.getDatePicker().setMinDate(System.currentTimeMillis());
                dpd.show();


            }
        });
    }

    /**
     * Layout click handler for Next. It maps paymentType to type and govType to phase; an empty
     * value leaves the previous one in place. It then fills the confirmation popup.
     */
    public void nextConfirm(View view)
    {
        System.out.println("=== nextConfirm ");

        if (paymentType.equals("fee")) {
            type = "fee";
        }
        if (paymentType.equals("deposit")) {
            type = "deposit";
        }
        System.out.println("=== print type " + type);

        if (govType.equals("1")) {
            phase = "1";
        }
        if (govType.equals("2")) {
            phase = "2";
        }
        System.out.println("=== print phase " + phase);


        {
            runOnUiThread(new Runnable() {
                public void run() {
                    myCustompopup.instalmentconfirm();
                    myCustompopup.myinstalmentConfirm.show();

                    // Non-government shows the picked date; Government shows an empty date and the
                    // chosen month instead.
                    if(employmentTypeList.equals("Non-government")) {
                        myCustompopup.startdate.setText(tvDate.getText().toString());
                        myCustompopup.proName.setText(proid + " : " + proName);
                        myCustompopup.proDesc.setText(proDesc);
                        myCustompopup.proDepo.setText("(-" + etDeposit.getText().toString() + ")");
                        myCustompopup.userphone.setText("+673 " + etphoneNo.getText().toString());
                        // phoneuser holds the bare number, without the prefix shown in the popup,
                        // and requestInstalmentPost posts it as userphone.
                        phoneuser = etphoneNo.getText().toString();
                        myCustompopup.custname.setText(etcustaname.getText().toString());

                    }else {
                        myCustompopup.proName.setText(proid + " : " + proName);
                        myCustompopup.proDesc.setText(proDesc);
                        myCustompopup.proDepo.setText("(-" + etDeposit.getText().toString() + ")");
                        myCustompopup.userphone.setText("+673 " + etphoneNo.getText().toString());
                        phoneuser = etphoneNo.getText().toString();
                        myCustompopup.startdate.setText("");
                        myCustompopup.custname.setText(etcustaname.getText().toString());
                        myCustompopup.pM.setText(pilihMonth);



                    }


                    System.out.println("=== here phoneuser " + phoneuser);
                    System.out.println("=== here strdate " + tvDate);
                    System.out.println("=== here pilihmonth " + pilihMonth);

                    System.out.println("=== here etphoneNo " + etphoneNo.getText().toString());
                    System.out.println("=== here etcustaname " + etcustaname.getText().toString());

                }
            });


        }

    }

    /**
     * Posts the request from a fresh progress dialog. The amount goes under the key named by type,
     * "fee" or "deposit". A reply containing "<ok>" swaps the confirmation popup for the success
     * popup. A reply containing "<error>" only closes the progress dialog. Any other reply goes to
     * onError, which shows a toast.
     */
    public void requestInstalmentPost(String type, final String strdate, String phase, String pmonth) {


        pdialog = new ProgressDialog(this);
        pdialog.setTitle("Loading");
        pdialog.setMessage("Processing...");
        pdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pdialog.setCancelable(false);
        pdialog.show();

        System.out.println("=== request instal ");
        // The amount text, with a dot in place of a decimal comma. paymentStr keeps the payment
        // option, which the deposit check reads when the user stays to edit and resubmit.
        String amountStr = String.format(etDeposit.getText().toString()).replace(',', '.');
        HashMap params = new HashMap<>();
        params.put("mid", myFileSystem.getMid());
        params.put("terminal", myFileSystem.getTerminalNo());
        params.put("id", proid);
        params.put("userphone", phoneuser);
        params.put("startdate", strdate);
        params.put("planid", myPlanid);
        params.put(type, amountStr);
        params.put("cname", etcustaname.getText().toString());
        params.put("govphase", phase);
        params.put("govmonth", pmonth);
        params.put("icfront", (secimageString));
        // Both photos are sent as the Base64 text built in previewCapturedImage.
        params.put("icback", (secimageString2));


        System.out.println("=== hashmap instalmentreq " + params);
        System.out.println("=== govmonth instalmentreq " + pmonth);
        System.out.println("=== govphase instalmentreq " + phase);
        WebAsyncTaskRequestInstalment exchange = new WebAsyncTaskRequestInstalment("https://merchant-api.example/instalment", params, new ResponseListener() {

            @Override
            public void onResponse(httpResponse serverResponse) {

                String myReturn = serverResponse.getResult();
                System.out.println("=== here response instalment confirm" +myReturn);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                /*
                 * This callback runs on another thread; UI work is moved back to the UI thread.
                 */
                if(myReturn.contains("<ok>")) {
                    pdialog.dismiss();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            myCustompopup.instalmentconfirm();
                            myCustompopup.myinstalmentConfirm.dismiss();

                            myCustompopup.alertstatus();
                            myCustompopup.myalertstatus.show();
                            myCustompopup.tvTittle.setText("Requested");
                            myCustompopup.tvTittle1.setText("Please assist customer to accept \n rent to own request");
                            myCustompopup.imStatus.setImageResource(R.drawable.okhand);
                        }
                    });
                } else if(myReturn.contains("<error>")){
                    System.out.println("=== here error kah instalment confirm " +myReturn);
                    pdialog.dismiss();

                } else {
                    System.out.println("=== error here");
                    onError(myReturn);
                }
            }

            @Override
            public void onError(String errorMessage) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        lyloading.setVisibility(View.GONE);
                        pdialog.dismiss();
                        Toast.makeText(newinstallmentDetail.this, "Failed to send the request", Toast.LENGTH_LONG).show();
                    }
                });
                System.out.println("=== myReturn for orderrequest php post error: " + errorMessage);
            }
        });
        exchange.execute();

    }

    /**
     * Layout click handler for the popup's confirm button. Non-government sends strDate with an
     * empty phase and month; Government sends an empty date with govPhaseStr and pilihMonth.
     */
    public void confirminstalment(View view)
    {
        System.out.println("=== click confirminstalment");
        myCustompopup.myinstalmentConfirm.dismiss();

        if(employmentTypeList.equals("Non-government")) {
            requestInstalmentPost(type, strDate, "", "");
            System.out.println("=== employmentlist view view " +employmentTypeList );
        }else {
            requestInstalmentPost(type, "", govPhaseStr, pilihMonth);
        }

    }



    /**
     * A selection stores the type, registers either the calendar or the payday listener, switches
     * the visible section and reruns validation. This order matters: validation reads
     * employmentTypeList.
     */
    public void employmentTypeMethod() {

        ArrayAdapter myadapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, employmentType);
        myadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerEmployement.setAdapter(myadapter);
        spinnerheightEmploymentType(spinnerEmployement);
        spinnerEmployement.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                employmentTypeList = employmentType[position];

                if(employmentTypeList.equals("Non-government")) {
                    selectCalendar();
                    System.out.println("=== panggil sini NONGOV " + employmentType);
                }
                else {
                    phaseType();
                }

                System.out.println("=== employmentTypeList pos " +employmentTypeList);
                clickEmploymentType();
                validation();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Shows the section for the chosen type: lyNonGov for Non-government and lyGov for Government.
     * The prompt label appears only for "Select Employement Type", and any other value hides all
     * three.
     */
    public void clickEmploymentType() {

        System.out.println("=== clickEmploymentType instalment " +employmentTypeList);
        if (employmentTypeList.equals("Select Employement Type")) {
            tvEmploymentType.setVisibility(View.VISIBLE);
            lyNonGov.setVisibility(View.GONE);
            lyGov.setVisibility(View.GONE);

        }else if (employmentTypeList.equals("Non-government")) {
            tvEmploymentType.setVisibility(View.GONE);
            lyNonGov.setVisibility(View.VISIBLE);
            lyGov.setVisibility(View.GONE);

        }  else if (employmentTypeList.equals("Government")) {
            tvEmploymentType.setVisibility(View.GONE);
            lyNonGov.setVisibility(View.GONE);
            lyGov.setVisibility(View.VISIBLE);
        }  else {
            tvEmploymentType.setVisibility(View.GONE);
            lyNonGov.setVisibility(View.GONE);
            lyGov.setVisibility(View.GONE);
        }
    }

    /**
     * The same reflection as SpinnerHeight, but with R.dimen.my_dimen_employment; it is used for
     * both the employment and month spinners.
     */
    private void spinnerheightEmploymentType(Spinner spinner) {
        try {
            Field popup = Spinner.class.getDeclaredField("mPopup");
            popup.setAccessible(true);

            // Get private mPopup member variable and try cast to ListPopupWindow
            android.widget.ListPopupWindow popupWindow = (android.widget.ListPopupWindow) popup.get(spinner);

            popupWindow.setHeight((int)getResources().getDimension(R.dimen.my_dimen_employment));
        }
        catch (NoClassDefFoundError | ClassCastException | NoSuchFieldException | IllegalAccessException e) {
            // silently fail...
        }
    }


    /**
     * Fills selectMonth with twelve labels in the default locale and attaches them to the month
     * spinner. Flags 1/1 or 0/1 start at the current month, because each label is formatted before
     * the month is advanced. Flags 0/0 advance first, so they start at the next month.
     */
    public void selectMonthMethod()
    {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat month_date = new SimpleDateFormat("MMMM yyyy");


        System.out.println("=== firstgov onitem " +firstgov + secondgov);

        if ((firstgov.equals("1") && secondgov.equals("1")) || (firstgov.equals("0") && secondgov.equals("1"))) {
            System.out.println("=== sini satu satu");


            for (int i = 0; i < 12; i++) {
                String month_name = month_date.format(calendar.getTime());
                calendar.add(Calendar.MONTH, 1);
                System.out.println("=== month apa " + calendar.getTime());
                System.out.println("=== Calendar.MONTH " + calendar.get(Calendar.MONTH));
                selectMonth[i] = month_name;
                System.out.println("=== month name atas " + month_name);
            }
        } else if (firstgov.equals("0") && secondgov.equals("0")) {
            System.out.println("=== sini kosong ");

            for (int i = 0; i < 12; i++) {
                calendar.add(Calendar.MONTH, 1);
                String month_name = month_date.format(calendar.getTime());
                System.out.println("=== month apa " + calendar.getTime());
                System.out.println("=== Calendar.MONTH " + calendar.get(Calendar.MONTH));
                selectMonth[i] = month_name;
            }

        }

        ArrayAdapter monthAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, selectMonth);
        monthAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerMonth.setAdapter(monthAdapter);
        spinnerheightEmploymentType(spinnerMonth);

        spinnerMonth.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                pilihMonth = parent.getItemAtPosition(position).toString();
                System.out.println("=== pilih month [position] " + pilihMonth);

                // Drops the last four characters, which are the year in the "MMMM yyyy" label, and
                // keeps the trailing space after the month name.
                pilihMonth = pilihMonth.substring(0, pilihMonth.length() - 4);
                System.out.println("=== str " + pilihMonth);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Layout click handler that closes the confirmation popup and leaves the form as it is.
     */
    public void clickCancel1(View view) {
        myCustompopup.myinstalmentConfirm.dismiss();
    }

    /**
     * Layout click handler on the success popup. It closes both dialogs and opens homePage2
     * without a transition animation.
     */
    public void goOkay(View view)
    {
        myCustompopup.myalertstatus.dismiss();
        pdialog.dismiss();
        startActivity(new Intent(newinstallmentDetail.this, homePage2.class));
        newinstallmentDetail.this.overridePendingTransition(0, 0);
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }




}
