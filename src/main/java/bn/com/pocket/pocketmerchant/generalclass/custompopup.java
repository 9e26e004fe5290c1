/*
 * Builds the app's pop-up dialogs on demand: each builder method creates a fresh Dialog from the
 * stored context, removes its title bar, inflates one layout and stores the dialog plus the views
 * callers need in public fields. Every builder except alertnewversionfull also makes the window
 * background transparent. No builder calls show(), so callers run a builder, fill or wire the
 * exposed views, then show the matching dialog field themselves. Title and icon are stored first
 * through setTitle and setIcon and copied into the heading and status image by the builders that
 * read them. Several view fields are shared between builders, so they point into whichever of
 * those dialogs was built last.
 */
package bn.com.pocket.pocketmerchant.generalclass;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bn.com.pocket.pocketmerchant.R;

/**
 * Extends Dialog, but the builders create separate Dialog objects from mycontext and never display
 * this instance.
 */
public class custompopup extends Dialog {
    /**
     * One field per builder, each holding the dialog that builder created most recently. It is
     * null until that builder runs and is replaced on every call, so an earlier copy that is still
     * open can no longer be reached through the field.
     */
    public Dialog myalertGodialer;
    public Dialog myalertstatus;
    public Dialog myalertTerima;
    public Dialog myalertDuplicate;
    public Dialog myalertAddedDeal;
    public Dialog myalertUnsuccessful;
    public Dialog myalertnewversion;
    public Dialog myalertnewversionfull;
    public Dialog myalertdeclinetapau;
    public Dialog myrequestSuccess;
    public Dialog myalertBillerRemote;
    public Dialog mypaymentReceived;
    public Dialog myalertconfirm;
    public Dialog myalertconfirm2;
    public Dialog myalerttapauconfirm;
    public Dialog myalertaccepted;
    public Dialog myalertinvalidcoupon;
    public Dialog myalertqrscanfailed;
    public Dialog myalerterrorplaceholder;
    public Dialog myalertrefund;
    public Dialog myinstalmentConfirm;
    public Dialog myinstalmentPopup;
/**
 * Set by alertstatus and requestSuccess, both from the view id btnOKay; paymentReceived stores its
 * view with that id in goOk instead.
 */
public Button btnOkay;
    /**
     * Shared by alertGodialer, alertstatus, paymentReceived, alertAccepted, alertTerima,
     * requestSuccess and instalmentconfirm; after any of them runs it refers to the image in that
     * builder's dialog.
     */
    public ImageView imStatus;
    public ImageView imQR;
    public ImageView imepimage;
    public TextView tvqrtype;
    public TextView tvrefno;
    public TextView tvpaymentmethod;
    public TextView tvmessage;
    public TextView tveptittle;
    public TextView tvclickback;
    public TextView tvepmessage;
    public LinearLayout lyepok;
    public TextView tvcouponmessage;
    public LinearLayout lyviewlist;
    public LinearLayout lynoinstalment;
    public LinearLayout lyboth;
    public LinearLayout lypopup;
    public LinearLayout lyaddinstalment;
    public TextView tvtittle;
    public TextView tvnewinstallment;
    /**
     * Shared by the same seven builders as imStatus, so reading it after building a second dialog
     * changes the heading of the second one, not the first.
     */
    public TextView tvTittle;
    public TextView tvTittle1;
    public TextView tvUpdateTitle;
    public TextView proDepo;
    public TextView tvDuplicate;
    public LinearLayout lyAll;
    public LinearLayout lyDuplicate;
    public TextView tvAmount;
    public TextView pM;
    public TextView proName;
    public TextView proDesc;
    public TextView proFee;
    public TextView remark;
    public TextView amount;
    public TextView pTransfer;
    public TextView aTransfer;
    public TextView tvDate1;
    public TextView tvRemark;
    /**
     * Both messageupdate and tvUpdateTitle are filled by alertnewversion and by
     * alertnewversionfull, from the same ids in their two layouts.
     */
    public TextView messageupdate;
    /**
     * Reassigned by alertdeclinetapau, alertBillerRemote, alertrefund, alertconfirm and
     * alertconfirm2; alertBillerRemote reads it from the id ncancel, the others from btnCancel.
     */
    public TextView cancel;
    public EditText etEnterAmount;
    public Button goOk;
    public Button goOkay;
    public TextView confirm;
    public TextView goDecline;
    public EditText Ptransfer;
    public TextView nextBiller;
    public ImageView bookAdd;
    public EditText etRemark;
    public LinearLayout lyPhoneGreen;
    public LinearLayout lyPhoneGreen1;

    /**
     * Filled by alertconfirm and alertconfirm2; alertBillerRemote stores its view with the same id
     * in nextBiller instead.
     */
    public TextView nBiller;

    public TextView phoneCustomer;

    public TextView userphone;
    public TextView startdate;
    public TextView custname;
    public TextView nInstalment;

    Context mycontext;
    /**
     * Drawable resource id handed to setImageResource by the builders that show a status image; it
     * stays 0 until setIcon is called.
     */
    int icon =0;
    /**
     * Heading text copied into tvTittle by the title-filling builders; null until setTitle runs.
     */
    String title;
    String getPhone;
    String getAmount;
    String getRemarks;

    /**
     * Each constructor sets mycontext, which every builder passes to new Dialog.
     */
    public custompopup(Context context){
        super(context);
        mycontext=context;
    }

    public custompopup( Context context, int themeResId) {
        super(context, themeResId);
        mycontext=context;
    }

    protected custompopup( Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mycontext=context;
    }


    /**
     * Runs only when this custompopup object itself is shown; the dialogs made by the builders use
     * their own layouts.
     */
    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custompopup);
    }

    /**
     * setTitle and setIcon must be called first, because the title and icon are copied into the
     * views once at build time and later setter calls do not update an already built dialog.
     */
    public void alertGodialer(){
        myalertGodialer = new Dialog(mycontext);
        // requestWindowFeature has to come before setContentView, which Android enforces with an
        // exception; every builder keeps this order.
        myalertGodialer.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the layout's own shape and corners show instead of
        // the default dialog frame.
        myalertGodialer.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myalertGodialer.setCancelable(false);
        myalertGodialer.setContentView(R.layout.activity_custompopup_dialeroption);

        tvTittle= myalertGodialer.findViewById(R.id.tvTittle);
        imStatus= myalertGodialer.findViewById(R.id.imStatus);

        tvTittle.setText(getTitle());
        imStatus.setImageResource(getIcon());
    }

    public void alertDuplicate(){
        myalertDuplicate = new Dialog(mycontext);
        myalertDuplicate.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myalertDuplicate.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myalertDuplicate.setCancelable(false);
        // In Dialog, setCanceledOnTouchOutside(true) turns the cancelable flag back on, so after
        // this line a tap outside or the back key dismisses the dialog; alertAddedDeal and
        // alertnewversion use the same order with the same result.
        myalertDuplicate.setCanceledOnTouchOutside(true);
        myalertDuplicate.setContentView(R.layout.activity_popup_duplicate);
        lyAll=myalertDuplicate.findViewById(R.id.lyAll);
        lyDuplicate=myalertDuplicate.findViewById(R.id.lyDuplicate);
        tvDuplicate=myalertDuplicate.findViewById(R.id.tvDuplicate);
    }


    /**
     * Looks up no views; callers work with myalertAddedDeal directly.
     */
    public void alertAddedDeal(){
        myalertAddedDeal = new Dialog(mycontext);
        myalertAddedDeal.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myalertAddedDeal.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myalertAddedDeal.setCancelable(false);
        myalertAddedDeal.setCanceledOnTouchOutside(true);
        myalertAddedDeal.setContentView(R.layout.activity_popup_added_deal);

    }

    /**
     * tvTittle1 and btnOkay are only looked up here; just the main heading and the icon are filled
     * from the stored values.
     */
    public void alertstatus(){
        myalertstatus = new Dialog(mycontext);
        myalertstatus.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myalertstatus.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myalertstatus.setCancelable(false);
        myalertstatus.setContentView(R.layout.custompopup_payment);

        tvTittle= myalertstatus.findViewById(R.id.tvTittle);
        tvTittle1= myalertstatus.findViewById(R.id.tvTittle1);
        imStatus= myalertstatus.findViewById(R.id.imStatus);
        btnOkay= myalertstatus.findViewById(R.id.btnOKay);

        tvTittle.setText(getTitle());
        imStatus.setImageResource(getIcon());
    }

    /**
     * Same title and icon flow as alertstatus, but its OK button is stored in goOk rather than
     * btnOkay.
     */
    public void paymentReceived(){
        mypaymentReceived = new Dialog(mycontext);
        mypaymentReceived.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mypaymentReceived.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mypaymentReceived.setCancelable(false);
        mypaymentReceived.setContentView(R.layout.activity_custompopup_payment_received);

        tvTittle= mypaymentReceived.findViewById(R.id.tvTittle);
        imStatus= mypaymentReceived.findViewById(R.id.imStatus);
        goOk= mypaymentReceived.findViewById(R.id.btnOKay);

        tvTittle.setText(getTitle());
        imStatus.setImageResource(getIcon());
    }
    public void alertnewversion(){

        myalertnewversion = new Dialog(mycontext);
        myalertnewversion.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myalertnewversion.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myalertnewversion.setCancelable(false);
        myalertnewversion.setCanceledOnTouchOutside(true);
        myalertnewversion.setContentView(R.layout.activity_custompopup_newversion);
        messageupdate = (TextView)myalertnewversion.findViewById(R.id.messageupdate);
        tvUpdateTitle = (TextView)myalertnewversion.findViewById(R.id.tvUpdateTitle);
    }

    public void alertnewversionfull(){

        // Uses the DialogTheme style and sets neither a transparent background nor outside-touch
        // cancelling, so it stays non-cancelable and takes its look from that theme; it shares
        // messageupdate and tvUpdateTitle with alertnewversion.
        myalertnewversionfull = new Dialog(mycontext,R.style.DialogTheme);
        myalertnewversionfull.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myalertnewversionfull.setContentView(R.layout.activity_custompopup_newversionfull);
        myalertnewversionfull.setCancelable(false);
        messageupdate = (TextView)myalertnewversionfull.findViewById(R.id.messageupdate);
        tvUpdateTitle = (TextView)myalertnewversionfull.findViewById(R.id.tvUpdateTitle);
    }
    /**
     * Only inflates the layout; no views are stored.
     */
    public void alertUnsuccessful(){
        myalertUnsuccessful = new Dialog(mycontext);
        myalertUnsuccessful.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myalertUnsuccessful.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myalertUnsuccessful.setCancelable(false);
        myalertUnsuccessful.setContentView(R.layout.activity_alert_unsuccessful);
    }
    /**
     * Looks up tvTittle and imStatus but, unlike alertstatus, does not fill them from getTitle or
     * getIcon, so the caller sets them.
     */
    public void alertAccepted(){
        myalertaccepted = new Dialog(mycontext);
        myalertaccepted.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myalertaccepted.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myalertaccepted.setCancelable(false);
        myalertaccepted.setContentView(R.layout.activity_custompopup_accepted);
        tvTittle= myalertaccepted.findViewById(R.id.tvTittle);
        imStatus= myalertaccepted.findViewById(R.id.imStatus);
    }
    /**
     * Same lookup as alertAccepted on a different layout; heading and image are left for the
     * caller to fill.
     */
    public void alertTerima(){
        myalertTerima= new Dialog(mycontext);
        myalertTerima.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myalertTerima.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myalertTerima.setCancelable(false);
        myalertTerima.setContentView(R.layout.activity_alert_terima);
        tvTittle= myalertTerima.findViewById(R.id.tvTittle);
        imStatus= myalertTerima.findViewById(R.id.imStatus);

    }
    /**
     * Exposes cancel and goDecline as TextViews, which the caller wires up as buttons.
     */
    public void alertdeclinetapau(){
        myalertdeclinetapau = new Dialog(mycontext);
        myalertdeclinetapau.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myalertdeclinetapau.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myalertdeclinetapau.setCancelable(false);
        myalertdeclinetapau.setContentView(R.layout.activity_declinerequest);

        cancel = myalertdeclinetapau.findViewById(R.id.btnCancel);
        goDecline= myalertdeclinetapau.findViewById(R.id.btndecline);
    }
    /**
     * Besides storing the views, this builder attaches two text watchers that change field
     * outlines while the user types; both are created anew on every call and are bound to this
     * dialog's views.
     */
    public void alertBillerRemote(){
        myalertBillerRemote= new Dialog(mycontext);
        myalertBillerRemote.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myalertBillerRemote.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myalertBillerRemote.setCancelable(false);
        myalertBillerRemote.setContentView(R.layout.activity_biller_service);

        cancel= myalertBillerRemote.findViewById(R.id.ncancel);
        nextBiller= myalertBillerRemote.findViewById(R.id.nBiller);
        bookAdd=myalertBillerRemote.findViewById(R.id.bookAdd);
        Ptransfer=myalertBillerRemote.findViewById(R.id.etTransfer);
        lyPhoneGreen=myalertBillerRemote.findViewById(R.id.lyPhoneGreen);
        lyPhoneGreen1=myalertBillerRemote.findViewById(R.id.lyPhoneGreen1);
        etRemark=myalertBillerRemote.findViewById(R.id.etRemark);

        // Highlights the phone field once at least 7 characters are entered
        TextWatcher ptransferWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Reads the field's current text instead of the charSequence argument: typing a
                // 7th character makes the length 7 and sets the green outline, and deleting back
                // to 6 restores rectangle_box.
                if (Ptransfer.getText().length() >= 7) {
                    lyPhoneGreen.setBackgroundResource(R.drawable.rounded_edittext_linegreen_spinner);
                } else {
                    lyPhoneGreen.setBackgroundResource(R.drawable.rectangle_box);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
        // The watcher is added after Ptransfer and lyPhoneGreen are looked up, since its callback
        // reads both fields.
        Ptransfer.addTextChangedListener(ptransferWatcher);

        // Switches the background of lyPhoneGreen1, the container around the remark field, on each
        // edit of etRemark.
        TextWatcher remarkWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (etRemark != null) {
                    lyPhoneGreen1.setBackgroundResource(R.drawable.rounded_edittext_linegreen_spinner);
                } else {
                    lyPhoneGreen1.setBackgroundResource(R.drawable.rectangle_box);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
        etRemark.addTextChangedListener(remarkWatcher);
    }
    /**
     * Exposes only the three text views for the caller to fill; no button is stored in a field.
     */
    public void alerttapauconfirm(){
        myalerttapauconfirm= new Dialog(mycontext);
        myalerttapauconfirm.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myalerttapauconfirm.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myalerttapauconfirm.setCancelable(false);
        myalerttapauconfirm.setContentView(R.layout.custompopup_tapauconfirm);

        tvqrtype = myalerttapauconfirm.findViewById(R.id.tvqrtype);
        tvrefno= myalerttapauconfirm.findViewById(R.id.tvrefno);
        tvpaymentmethod = myalerttapauconfirm.findViewById(R.id.tvpaymentmethod);

    }
    /**
     * Exposes only the message view, which the caller fills with the reason the coupon was
     * rejected.
     */
    public void alertinvalidcoupon(){
        myalertinvalidcoupon= new Dialog(mycontext);
        myalertinvalidcoupon.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myalertinvalidcoupon.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myalertinvalidcoupon.setCancelable(false);
        myalertinvalidcoupon.setContentView(R.layout.custompopup_invalidcoupon);

        tvcouponmessage = myalertinvalidcoupon.findViewById(R.id.tvcouponmessage);
    }

    /**
     * Only inflates the layout; no views are stored.
     */
    public void alertqrscanfailed(){
        myalertqrscanfailed= new Dialog(mycontext);
        myalertqrscanfailed.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myalertqrscanfailed.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myalertqrscanfailed.setCancelable(false);
        myalertqrscanfailed.setContentView(R.layout.custompopup_errorqrscanfailed);

    }

    /**
     * Exposes the title, message, back link, image and OK container, so the caller sets the text,
     * image and click handling for each error case.
     */
    public void alerterrorplaceholder(){
        myalerterrorplaceholder= new Dialog(mycontext);
        myalerterrorplaceholder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myalerterrorplaceholder.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myalerterrorplaceholder.setCancelable(false);
        myalerterrorplaceholder.setContentView(R.layout.custompopup_errorplaceholder);

        tveptittle = myalerterrorplaceholder.findViewById(R.id.tveptittle);
        tvepmessage = myalerterrorplaceholder.findViewById(R.id.tvepmessage);
        tvclickback = myalerterrorplaceholder.findViewById(R.id.tvclickback);
        imepimage = myalerterrorplaceholder.findViewById(R.id.imepimage);

        lyepok= myalerterrorplaceholder.findViewById(R.id.lyepok);

    }


    /**
     * Writes into tvtittle and tvmessage (lowercase), which are separate fields from tvTittle;
     * cancel and confirm are TextViews the caller wires as buttons.
     */
    public void alertrefund(){
        myalertrefund = new Dialog(mycontext);
        myalertrefund.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myalertrefund.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myalertrefund.setCancelable(false);
        myalertrefund.setContentView(R.layout.custompopup_refund);

        tvtittle = myalertrefund.findViewById(R.id.tvrefundtitle);
        tvmessage = myalertrefund.findViewById(R.id.tvrefundmessage);

        cancel = myalertrefund.findViewById(R.id.btnCancel);
        confirm = myalertrefund.findViewById(R.id.btnconfirm);
    }

    /**
     * alertconfirm and alertconfirm2 read the same view ids from different layouts into different
     * fields (pTransfer, tvRemark, aTransfer here; phoneCustomer, remark, amount there), while
     * both overwrite cancel and nBiller.
     */
    public void alertconfirm(){
        myalertconfirm = new Dialog(mycontext);
        myalertconfirm.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myalertconfirm.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myalertconfirm.setCancelable(false);
        myalertconfirm.setContentView(R.layout.custompopup_alert_confirm);

        pTransfer =myalertconfirm.findViewById(R.id.tvPhoneTransfer);
        tvRemark =myalertconfirm.findViewById(R.id.tvRemark);
        aTransfer=myalertconfirm.findViewById(R.id.tvAmountTransfer);
        cancel= myalertconfirm.findViewById(R.id.btnCancel);
        nBiller= myalertconfirm.findViewById(R.id.nBiller);
    }

    public void alertconfirm2(){
        myalertconfirm2 = new Dialog(mycontext);
        myalertconfirm2.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myalertconfirm2.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myalertconfirm2.setCancelable(false);
        myalertconfirm2.setContentView(R.layout.activity_confirmation);

        phoneCustomer =myalertconfirm2.findViewById(R.id.tvPhoneTransfer);
        remark=myalertconfirm2.findViewById(R.id.tvRemark);
        amount=myalertconfirm2.findViewById(R.id.tvAmountTransfer);
        cancel= myalertconfirm2.findViewById(R.id.btnCancel);
        nBiller= myalertconfirm2.findViewById(R.id.nBiller);
    }

    /**
     * Fills the heading and icon from the stored values like alertstatus, and stores the OK button
     * in btnOkay, replacing any one set by alertstatus.
     */
    public void requestSuccess(){
        myrequestSuccess = new Dialog(mycontext);
        myrequestSuccess.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myrequestSuccess.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myrequestSuccess.setCancelable(false);
        myrequestSuccess.setContentView(R.layout.activity_request_success);

        tvTittle= myrequestSuccess.findViewById(R.id.tvTittle);
        imStatus= myrequestSuccess.findViewById(R.id.imStatus);
        btnOkay= myrequestSuccess.findViewById(R.id.btnOKay);

        tvTittle.setText(getTitle());
        imStatus.setImageResource(getIcon());
    }

    /**
     * Looks up tvTittle and imStatus without filling them, plus the customer, product, plan, date,
     * deposit, monthly payment and instalment views for the caller to fill.
     */
    public void instalmentconfirm(){
        myinstalmentConfirm= new Dialog(mycontext);
        myinstalmentConfirm.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myinstalmentConfirm.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myinstalmentConfirm.setCancelable(false);
        myinstalmentConfirm.setContentView(R.layout.activity_request_instalment);

        tvTittle= myinstalmentConfirm.findViewById(R.id.tvTittle);
        imStatus= myinstalmentConfirm.findViewById(R.id.imStatus);


        nInstalment= myinstalmentConfirm.findViewById(R.id.nInstalment);
        custname= myinstalmentConfirm.findViewById(R.id.tvCustname);
        proName= myinstalmentConfirm.findViewById(R.id.tvProdcutName);
        proDesc= myinstalmentConfirm.findViewById(R.id.tvInstalmentPlan);
        userphone=myinstalmentConfirm.findViewById(R.id.tvCustPhone);
        startdate=myinstalmentConfirm.findViewById(R.id.tvDate);
        proDepo=myinstalmentConfirm.findViewById(R.id.tvDeposit);
        pM=myinstalmentConfirm.findViewById(R.id.tvPaymentMonth);

    }

    public void instalmentPopup(){
        myinstalmentPopup= new Dialog(mycontext);
        myinstalmentPopup.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myinstalmentPopup.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The one builder that sets cancelable to true, so the back key closes this option pop-up.
        myinstalmentPopup.setCancelable(true);
        myinstalmentPopup.setContentView(R.layout.activity_installment_option);

        lyboth=myinstalmentPopup.findViewById(R.id.lyboth);
        lyaddinstalment=myinstalmentPopup.findViewById(R.id.lyaddinstalment);
        lyviewlist=myinstalmentPopup.findViewById(R.id.lyviewlist);
        lynoinstalment=myinstalmentPopup.findViewById(R.id.lynoinstalment);
        tvnewinstallment = myinstalmentPopup.findViewById(R.id.tvnewinstallment);

        lypopup=myinstalmentPopup.findViewById(R.id.lypopup);
    }

    /**
     * Returns null until setTitle has been called.
     */
    public String getTitle() {
        return title;
    }

    /**
     * An overload next to Dialog's setTitle(CharSequence); a String argument picks this one, which
     * only stores the text for the builders and leaves this dialog's own window title unchanged.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Takes a drawable resource id; it is read only when a builder runs, so set it before
     * building.
     */
    public void setIcon(int icon) {
        this.icon = icon;
    }

    public int getIcon() {
        return icon;
    }
}
