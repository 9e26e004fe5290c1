/*
 * Activation screen that asks for a phone number and a name, stores both in profileClass, saves
 * it, and then replaces itself with oneTimePage, passing the phone along. It pins the font scale
 * so that the layout ignores the system text-size setting. It also hides the soft keyboard on
 * touches.
 */
package bn.com.pocket.pocketmerchant;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import java.io.IOException;

public class activationPage extends AppCompatActivity {

    globalVariable myGlobal;
    profileClass myProfile;

    FileSystem myFileSystem;
    String getWalletLink;

    String thisPhone, thisEmail, thisName, thisPin;
    EditText etphoneNo, etName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activation_page);

        Toolbar toolbar =(Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null){
            getSupportActionBar().setTitle("");
        }

        // activateNow writes into myProfile. If construction fails, the screen closes and returns
        // before any view is wired, so that method can never run with a null profile.
        try {
            myProfile = new profileClass();
        } catch (IOException e) {
            e.printStackTrace();
            finish();
            return;
        }

        // Unlike the profile, a failure here is only logged, and myGlobal stays null.
        try {
            myGlobal = new globalVariable();
        } catch (IOException e) {
            e.printStackTrace();
        }

        myFileSystem = new FileSystem();
        getWalletLink = myFileSystem.getWalletLink();

        etphoneNo           = (EditText) findViewById(R.id.etphoneNo);
        etName              = (EditText) findViewById(R.id.etName);

        RelativeLayout layout = (RelativeLayout) findViewById(R.id.activationLayout);
        // Returning false lets the touch continue to other handlers after the keyboard is hidden.
        layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard(v);
                return false;
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {

        super.attachBaseContext(newBase);
        // The current configuration is copied so that only this activity's override changes, not
        // the shared resources.
        Configuration configuration = new Configuration(newBase.getResources().getConfiguration());

        configuration.fontScale = (float) 1; // 1 = normal font size
        applyOverrideConfiguration(configuration);
    }

    public void activateNow(View v){

        thisPhone   = etphoneNo.getText().toString();
        // the profile keeps the phone as an int: digits only, no leading zero, at most nine
        if (!thisPhone.matches("[1-9][0-9]{0,8}")) {
            Toast.makeText(this, "Please enter your phone number", Toast.LENGTH_SHORT).show();
            return;
        }
        // The regex above caps the input at 999999999, which is below Integer.MAX_VALUE, so
        // parseInt cannot throw here. For example, "0123" and "1234567890" are rejected before
        // this line.
        int thisPhone2 = Integer.parseInt(thisPhone);
        // The name is not validated and may be empty.
        thisName    = etName.getText().toString();

        System.out.println("===thisPhone: " + thisPhone);
        System.out.println("===thisName: " + thisName);

        myProfile.myPhone    = thisPhone2;
        myProfile.myName     = thisName;
        // The profile is saved before navigating, so the next screen can rely on the stored phone
        // and name.
        myProfile.save();
        goToOnetime();
    }

    public void goToOnetime(){
        // Finishing first keeps this screen out of the back stack, and the new activity is still
        // started below.
        finish();
        Intent intent = new Intent(this, oneTimePage.class);
        // The raw text is passed on. Because leading zeros were rejected, it has the same digits
        // as the int stored in the profile.
        intent.putExtra("phone", thisPhone);
        startActivity(intent);
        // Zero resource ids turn off the enter and exit animations.
        overridePendingTransition(0,0);
    }

    protected void hideKeyboard(View view)
    {
        InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        in.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Every touch on any part of the screen hides the keyboard whenever some view has focus,
     * before the normal dispatch.
     */
    @Override public boolean dispatchTouchEvent(MotionEvent ev) {

        if (getCurrentFocus() != null) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }

        return super.dispatchTouchEvent( ev );
    }
}
