/*
 * Posts a notification for each broadcast it receives, titled by the intent's "title" extra with
 * fixed body text, on the "Default" channel it shares with MyFirebaseMessagingService.
 */
package bn.com.pocket.pocketmerchant.firebase;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.legacy.content.WakefulBroadcastReceiver;

import bn.com.pocket.pocketmerchant.R;

public class FirebaseDataReceiver extends WakefulBroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Log.d("BroadcastReceiver::","BroadcastReceiver");
        // getExtras() is null for an intent with no extras, which throws here; a missing "title"
        // only leaves the title empty.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context, "Default")
                        .setSmallIcon(R.drawable.pocketmerchant)
                        .setContentTitle(intent.getExtras().getString("title"))
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setAutoCancel(true)
                        .setSound(alarmSound)
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setContentText("Pocket Merchant Notification");



        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // the "Default" channel of MyFirebaseMessagingService: from API 26 a notification needs one
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating an existing channel again keeps its user settings, and on API 26+ this
            // channel's default importance, not PRIORITY_HIGH above, decides how the notification
            // is shown.
            notificationManager.createNotificationChannel(new NotificationChannel("Default", "Default channel", NotificationManager.IMPORTANCE_DEFAULT));
        }



        // Id 0 is also used by MyFirebaseMessagingService, so each post replaces the last
        // notification either of them posted at id 0.
        notificationManager.notify(0, mBuilder.build());

    }
}
