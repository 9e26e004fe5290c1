/*
 * Shows the instalment option menu and routes taps to two other screens. Tapping the
 * add-instalment layout closes this screen and opens the instalment product list. viewList opens
 * the list screen from the viewlist package. onCreate binds the views, builds the file-system and
 * profile helpers, then registers the add-instalment handler through goNewInstalment.
 */
package bn.com.pocket.pocketmerchant.installment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import bn.com.pocket.pocketmerchant.FileSystem;
import bn.com.pocket.pocketmerchant.R;
import bn.com.pocket.pocketmerchant.profileClass;
import bn.com.pocket.pocketmerchant.viewlist.MainActivity;

import java.io.IOException;

public class activity_installment_option extends AppCompatActivity {

    LinearLayout lypopup, lynoinstalment, lyaddinstalment, lyviewlist, lyloading, lynewinstallment;
    TextView tvnewinstallment;
    FileSystem myFileSystem;
    profileClass myProfile;
    String[][] result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_installment_option);

        lypopup = findViewById(R.id.lypopup);
        lynoinstalment = findViewById(R.id.lynoinstalment);
        tvnewinstallment = findViewById(R.id.tvnewinstallment);
        lyaddinstalment = findViewById(R.id.lyaddinstalment);
        lyviewlist = findViewById(R.id.lyviewlist);
        myFileSystem = new FileSystem();
        // If profileClass throws, myProfile stays null; nothing else in this class reads it.
        try {
            myProfile = new profileClass();
        }catch(IOException e) {
            e.printStackTrace();
        }

        goNewInstalment();



    }

    public void goNewInstalment() {
        lyaddinstalment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish comes first so this menu does not stay on the back stack beneath the
                // product list; overridePendingTransition(0, 0) suppresses the switch animation.
                finish();
                startActivity(new Intent(activity_installment_option.this, instalmentproductList.class));
                overridePendingTransition(0, 0);
            }
        });
    }

    /**
     * Takes a View to match the signature Android uses for onClick handlers declared in a layout;
     * unlike the add-instalment path, it keeps this screen open.
     */
    public void viewList(View v) {
        startActivity(new Intent(this, MainActivity.class));
        overridePendingTransition(0, 0);

    }


}
