/*
 * Passes the received context to NotificationEventReceiver.setupAlarm on every broadcast it gets,
 * and does nothing else.
 */
package bn.com.pocket.pocketmerchant.firebase;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class NotificationServiceStarterReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationEventReceiver.setupAlarm(context);
    }
}
