/*
 * Starts a portrait QR scan through the ZXing IntentIntegrator, splits the scanned text into
 * "name<eq>value" pairs joined by "<and>", and sends the scanned coupon and ref to a coupon web
 * endpoint with OkHttp. The reply text decides the outcome: "<valid>" opens enterCouponCodeAct
 * with coupon and ref extras, and "<invalid>" shows a popup whose OK button returns to homePage. A
 * scan without "command" sets flag to "invalid" and opens the status page. The parsed values and
 * the progress dialog are static and shared by every instance; setInputQR must run before
 * pakaiCouponCall, because the URL reads myCoupon and myRef.
 */
package bn.com.pocket.pocketmerchant.scan;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import bn.com.pocket.pocketmerchant.R;
import bn.com.pocket.pocketmerchant.coupon.enterCouponCodeAct;
import bn.com.pocket.pocketmerchant.generalclass.custompopup;
import bn.com.pocket.pocketmerchant.homePage;
import bn.com.pocket.pocketmerchant.statusPageActNav;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class scanQR extends Activity {
    /**
     * Raw contents of the latest scan, before setInputQR copies it into fullStr.
     */
    public static String decryptStr;

    public static String fullStr;               // the scanned QR string

    public static String myCommand;             // QR scan components prod cmd
    public static String myPhone;               //QR scan components prod cust's phone no
    public static String myCoupon;              //QR scan components prod coupon code
    public static String myRef;                 //QR scan components prod ref no
    public static String myBarcode;             //QR scan components prod barcode

    /**
     * Static, so the failure callback and pakaiCouponFinisher dismiss the same dialog that
     * onActivityResult showed.
     */
    static ProgressDialog pdialog;
    /**
     * Set to true each time responseText starts reading a body.
     */
    static boolean okTpDone;
    /**
     * Set only by the constructor; pakaiCouponFinisher launches the coupon entry screen through
     * it.
     */
    static Context myCont;

    custompopup mypopup;                    // the popup message display class
    /**
     * Set to "invalid" just before the status page opens for a scan without "command"; it is
     * static, so the value stays after this activity finishes.
     */
    static String flag = "";

    //generic scan QR module for scanning QR codes
    public scanQR(Context passedContext) {
        myCont = passedContext;
    }

    /**
     * The integrator is bound to calledForm, so the scan result is delivered to that activity's
     * onActivityResult. The scan is limited to QR codes, beeps and image saving are off, and
     * CaptureActivityPortrait holds the locked orientation.
     */
    public void startQR(Activity calledForm)  {
        IntentIntegrator myIntent = new IntentIntegrator(calledForm);
        myIntent.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE);

        myIntent.setPrompt("Scan");

        myIntent.setCameraId(0);
        myIntent.setBeepEnabled(false);
        myIntent.setBarcodeImageEnabled(false);
        myIntent.setOrientationLocked(true);
        myIntent.setCaptureActivity(CaptureActivityPortrait.class);
        myIntent.initiateScan();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // parseActivityResult returns null for request codes that do not belong to the integrator,
        // and those results go to super.
        IntentResult myIntentResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);

        if(myIntentResult !=null) {
            // Null contents means the scan screen closed without a code.
            if(myIntentResult.getContents() == null) {
                Toast.makeText(this,"You cancel the scanning",Toast.LENGTH_LONG).show();
            } else {
                decryptStr = myIntentResult.getContents();

                System.out.println("==== fullstr yg sudah : "+decryptStr);
                // This is a plain substring check on the whole text, so "command" anywhere in it,
                // even inside a value, takes this branch.
                if(decryptStr.contains("command")) {
                    pdialog = new ProgressDialog(this);
                    pdialog.setTitle("Loading");
                    pdialog.setMessage("Processing...");
                    pdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    // The dialog cannot be cancelled; it stays up until the request's failure
                    // callback or pakaiCouponFinisher dismisses it.
                    pdialog.setCancelable(false);
                    pdialog.show();
                    setInputQR(decryptStr);
                    pakaiCouponCall();
                } else {
                  flag = "invalid";
                    finish();
                    startActivity(new Intent(this, statusPageActNav.class));
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    public static void setInputQR(String passedStr)
    {
        fullStr = passedStr;
        System.out.println("=== fullStr: "+fullStr);
        // Trace: "command<eq>use<and>coupon<eq>C1<and>ref<eq>R7" sets myCommand "use", myCoupon
        // "C1" and myRef "R7". A piece without "<eq>" is skipped, a repeated key keeps its last
        // value, and a key missing from this scan keeps whatever value a previous scan stored,
        // because the fields are static and never reset.
        String[] arrStr = fullStr.split("<and>");

        for (String str : arrStr)
        {
            // The -1 limit keeps an empty value, so "coupon<eq>" stores "".
            String[] item = str.split("<eq>",-1);                // prod, the component name and value, eg: price <eq> 100.00
            if (item.length < 2) {
                continue;
            }

            if (!item[0].equals("command")) {
                if (!item[0].equals("coupon")) {
                    if (!item[0].equals("phone")) {
                        if (!item[0].equals("ref")) {
                            if (!item[0].equals("barcode")) {
                                // do nothing
                            } else {
                                myBarcode = item[1];
                                System.out.println("=== myBarcode: "+myBarcode);
                            }
                        } else {
                            myRef = item[1];
                            System.out.println("=== myRef: "+myRef);
                        }
                    } else {
                        myPhone = item[1];
                        System.out.println("=== myPhone: "+myPhone);
                    }
                } else {
                    myCoupon = item[1];
                    System.out.println("=== myCoupon: "+myCoupon);
                }
            } else {
                myCommand = item[1];
                System.out.println("=== myCommand: "+myCommand);
            }
        }
    }

    // pakaicouponcall ===================================================================
    public void pakaiCouponCall() {
        // Coupon and ref go into the query as stored, with no encoding; a field that no scan has
        // set is appended as the text "null".
        String pakaiCouponURL = "https://merchant-api.example/deals/pakaicoupon.php?command=kumpul"+
                "&coupon="+myCoupon+
                "&ref="+myRef;

        OkHttpClient client = new OkHttpClient();
        System.out.println("=== pakaiCouponCall = "+pakaiCouponURL);

        Request request = new Request.Builder().url(pakaiCouponURL).build();
        Call call = client.newCall(request);

        // OkHttp runs both callbacks on a background thread, so the failure toast is posted
        // through runOnUiThread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println("call error = "+e.getMessage());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pdialog.dismiss();
                        Toast.makeText(scanQR.this, R.string.error_internet, Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseReturn = responseText(response);
                // Runs on OkHttp's callback thread once the whole body has been read.
                pakaiCouponFinisher(responseReturn);
            }
        });
    }

    public void pakaiCouponFinisher(String responseReturn) {
        System.out.println("=== pakaicoupon return: "+responseReturn);
        pdialog.dismiss();
        // "<invalid>" does not contain the substring "<valid>", so the two tags are distinct; a
        // reply with neither tag only dismisses the dialog.
        if (responseReturn.contains("<valid>")) {
            myCont.startActivity(new Intent(myCont, enterCouponCodeAct.class)
                .putExtra("coupon", myCoupon)
                .putExtra("ref", myRef));
        } else if (responseReturn.contains("<invalid>")){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mypopup = new custompopup(scanQR.this);
                    mypopup.alertinvalidcoupon();
                    mypopup.myalertinvalidcoupon.show();
                }
            });
        }
    }

    /**
     * Lines are appended with no separator, so a body of "a", newline, "b" becomes "ab".
     */
    public static String responseText(Response response) throws IOException {
        StringBuilder myResponseText = new StringBuilder();

        okTpDone = true;
        System.out.println("Response Report = " + response.toString() );
        Reader streamReader = response.body().charStream();
        BufferedReader bufferedReader = new BufferedReader(streamReader);
        System.out.println("debug007 onResponse");

        String inputLine;
        inputLine = bufferedReader.readLine();
        while (inputLine != null) {
            myResponseText.append(inputLine);
            inputLine = bufferedReader.readLine();
        }

        System.out.println("responseText = " + myResponseText.toString());
        return myResponseText.toString();
    }

    /**
     * Handler for the invalid-coupon popup's button; it runs only after pakaiCouponFinisher has
     * created mypopup. The 0,0 transition opens homePage without animation.
     */
    public void clickOK(View view){
        mypopup.myalertinvalidcoupon.dismiss();
        finish();
        startActivity(new Intent(getApplicationContext(), homePage.class));
        overridePendingTransition(0,0);
    }
}
