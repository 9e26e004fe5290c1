/*
 * Update-notice activity that inflates its layout and keeps references to the title and message
 * text views; nothing here sets their text.
 */
package bn.com.pocket.pocketmerchant;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class custompopup_newversionfull extends AppCompatActivity {

    TextView messageupdate, tvUpdateTitle;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custompopup_newversionfull);

        messageupdate = findViewById(R.id.messageupdate);
        tvUpdateTitle = findViewById(R.id.tvUpdateTitle);

    }
}
