/*
 * Logs the Firebase registration token each time it is refreshed; in this code the token is only
 * logged, not stored or sent.
 */
package bn.com.pocket.pocketmerchant.firebase;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
    private static final String TAG = "MyFirebaseInsIDService";


    @Override
    public void onTokenRefresh() {

        String recent_token = FirebaseInstanceId.getInstance().getToken();
        Log.d(TAG, "New Token : " + recent_token);
    }

}
