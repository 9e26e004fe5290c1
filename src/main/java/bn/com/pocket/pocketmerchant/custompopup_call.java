/*
 * Call popup that looks up its two text views; goCall places a phone call to whatever number nCall
 * displays.
 */
package bn.com.pocket.pocketmerchant;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class custompopup_call extends AppCompatActivity {

    TextView nCall, nWhatsapp;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custompopup_call);
        nCall = findViewById(R.id.nCall);
        nWhatsapp = findViewById(R.id.nWhatsapp);
    }

    public void goCall(){
        String toDialNumber = nCall.getText().toString();
        // ACTION_CALL dials at once rather than opening the dialer and needs the CALL_PHONE
        // permission; the text is used as-is after "tel:".
        Intent dialIntent = new Intent(Intent.ACTION_CALL);
        dialIntent.setData(Uri.parse("tel:" + toDialNumber));
        startActivity(dialIntent);
    }
    public void goWhatsapp(){
    }
}
