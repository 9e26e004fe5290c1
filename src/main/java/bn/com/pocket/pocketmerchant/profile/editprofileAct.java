/*
 * Lets the merchant edit the name, phone number and email held by profileClass, save them, and
 * return to profileAct. onCreate sets up the toolbar, finds the three input fields, loads the
 * profile and fills the fields from it. A watcher moves focus to the email box once the phone
 * field reaches seven characters. clickSaveprofile checks the phone length and the email pattern
 * before writing to the profile and calling save. It then shows a status popup, and a Timer closes
 * it two seconds later and reopens profileAct.
 */
package bn.com.pocket.pocketmerchant.profile;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import bn.com.pocket.pocketmerchant.R;
import bn.com.pocket.pocketmerchant.generalclass.custompopup;
import bn.com.pocket.pocketmerchant.profileClass;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class editprofileAct extends AppCompatActivity {

    EditText etEPname,etEPphoneno,etEPemail;
    profileClass myprofile;
    custompopup mypopup;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editprofile);
        toolbar();
        holderdeclaration();
        classdeclaration();
        try {
            myprofile = new profileClass();
        } catch (IOException e) {
            e.printStackTrace();
        }
        etEPname.setText(myprofile.myName);
        // myPhone is an int, so it is converted to text here; any leading zero typed in earlier
        // was lost when parseInt stored the number.
        etEPphoneno.setText(Integer.toString(myprofile.myPhone));
        etEPemail.setText(myprofile.myEmail);

        etEPphoneno.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs after every edit; at exactly seven characters focus jumps to the email
                // field, which is also the minimum length clickSaveprofile accepts.
                if (etEPphoneno.getText().toString().length()==7){
                    etEPemail.requestFocus();

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public void toolbar(){
        Toolbar toolbar=findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        setSupportActionBar(toolbar);
        if(getSupportActionBar()!=null){
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // The back arrow is tinted with textColor before it becomes the up indicator.
        Drawable drawable = getResources().getDrawable(R.drawable.back);
        drawable.setColorFilter(getResources().getColor(R.color.textColor), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(drawable);
    }

    public void holderdeclaration(){
        etEPname = findViewById(R.id.etEPname);
        etEPphoneno = findViewById(R.id.etEPphoneno);
        etEPemail = findViewById(R.id.etEmail);

    }

    public void classdeclaration(){
        try {
            myprofile = new profileClass();
        } catch (IOException e) {
            e.printStackTrace();
        }
        mypopup = new custompopup(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id)
        {
            // The toolbar up arrow closes this screen and opens a fresh profileAct instead of
            // returning through the back stack.
            case android.R.id.home:
                finish();
                Intent myintent = new Intent(editprofileAct.this,profileAct.class);
                myintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                myintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(myintent);
                overridePendingTransition(0, 0);
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    public void clickSaveprofile(View view){
        // The name is copied before any check, but save() is only called once both the phone and
        // email checks pass.
        myprofile.myName = etEPname.getText().toString();
        int phoneLength = etEPphoneno.getText().length();
        // Rejects a blank entry or one shorter than seven characters; for example "12345" (length
        // 5) shows the phone prompt, and neither save() nor the popup is reached.
        if (etEPphoneno.getText().toString().trim().matches("")||phoneLength<7){
            Toast.makeText(editprofileAct.this,"Please enter your phone number",Toast.LENGTH_SHORT).show();
        }else{
            myprofile.myPhone = Integer.parseInt(etEPphoneno.getText().toString());
            if (isValidEmail(etEPemail.getText().toString())==false){
                Toast.makeText(editprofileAct.this,"Please enter a valid email address",Toast.LENGTH_SHORT).show();
            }else{
                myprofile.myEmail = etEPemail.getText().toString();
                myprofile.save();

                // Builds and shows the popup on the UI thread; the title, icon and hidden OK
                // button make it a short confirmation with nothing to tap.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mypopup.alertstatus();
                        mypopup.myalertstatus.show();

                        mypopup.tvTittle.setText("Saved");
                        mypopup.imStatus.setImageResource(R.drawable.thumbsuphand);
                        mypopup.btnOkay.setVisibility(View.GONE);
                    }
                });
                // After 2000 ms the timer closes the popup, finishes this activity and opens
                // profileAct, so the confirmation stays visible before the screen changes.
                Timer timerObj = new Timer();
                TimerTask timerTaskObj = new TimerTask() {
                    public void run() {

                        mypopup.myalertstatus.dismiss();
                        mypopup.cancel();
                        finish();
                        Intent intent2 = new Intent(getApplicationContext(),profileAct.class);
                        startActivity(intent2);
                        overridePendingTransition(0, 0);

                    }
                };
                timerObj.schedule(timerTaskObj, 2000);

            }

        }

    }

    /**
     * True only for a non-empty string that matches Android's EMAIL_ADDRESS pattern; null and ""
     * both give false.
     */
    private static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Empty, so the system back button does nothing; the screen is left through the toolbar up
     * arrow or after a successful save.
     */
    @Override
    public void onBackPressed() {

    }
}
