/*
 * Handles incoming Firebase Cloud Messaging messages. Every message first saves the marker "123"
 * to fire.txt through androidFile and is logged. A message with a notification payload then plays
 * the bundled notification sound, opens custompopup_payment_received in a new task, calls
 * sendNotification, and posts its own notification at id 0 carrying the payload's body. A
 * data-only message gets no sound, popup or notification. The last body is kept in commandstr, and
 * in amountStr when a data payload came too.
 */
package bn.com.pocket.pocketmerchant.firebase;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import bn.com.pocket.pocketmerchant.R;
import bn.com.pocket.pocketmerchant.androidFile;
import bn.com.pocket.pocketmerchant.custompopup_payment_received;
import bn.com.pocket.pocketmerchant.paymentRecord.paymentRecordNav;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    /**
     * Used only by sendNotification, separate from the id 0 that onMessageReceived posts with, so
     * the two notifications do not replace each other.
     */
    private static final int NOTIF_ID = 1;

    String commandstr;
    String amountStr;



    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.d(TAG, "FROM" + remoteMessage.getFrom());

        // Runs before any payload check, so even a data-only message writes the file.
        androidFile af = new androidFile();
        af.setPath("fire.txt");
        af.save("123");


        if (remoteMessage.getData().size() > 0) {

            Log.d(TAG, "Message data: " + remoteMessage.getData());
            System.out.println("=== message data:"+remoteMessage.getData());
            if (remoteMessage.getNotification() != null) {
                amountStr=remoteMessage.getNotification().getBody();
            }

        }


        // FCM calls onMessageReceived for notification messages only while the app is in the
        // foreground; in the background the system shows them itself.
        if (remoteMessage.getNotification() != null) {

            Log.d(TAG, "Message body: " + remoteMessage.getNotification().getBody());
            System.out.println("=== message body:"+remoteMessage.getNotification().getBody());
            commandstr = remoteMessage.getNotification().getBody();

            // The check is case-sensitive, and both branches play the same sound and open the same
            // popup, only in a different order.
            if (commandstr.contains("Terminal")) {
                Intent newIntent = new Intent(this, custompopup_payment_received.class);
                // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a service
                // rather than an activity context.
                newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                AudioManager audioManager = (AudioManager)getApplicationContext().getSystemService(MyFirebaseMessagingService.AUDIO_SERVICE);
                // ADJUST_SAME leaves the music stream volume as it is.
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_SAME, AudioManager.FLAG_ALLOW_RINGER_MODES);
                // MediaPlayer.create returns an already prepared player, or null if the resource
                // cannot be loaded, in which case start throws.
                MediaPlayer mp = MediaPlayer.create(MyFirebaseMessagingService.this, R.raw.notification);
                mp.start();

                startActivity(newIntent);


            } else {
                AudioManager audioManager = (AudioManager)getApplicationContext().getSystemService(MyFirebaseMessagingService.AUDIO_SERVICE);
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_SAME, AudioManager.FLAG_ALLOW_RINGER_MODES);
                MediaPlayer mp = MediaPlayer.create(MyFirebaseMessagingService.this, R.raw.notification);
                mp.start();
                Intent newIntent = new Intent(this, custompopup_payment_received.class);
                newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                startActivity(newIntent);


            }


            sendNotification("Notification");

            super.onMessageReceived(remoteMessage);


            // get returns null when the data payload has no "message" key.
            Log.d("msg", "onMessageReceived: " + remoteMessage.getData().get("message"));


            Intent notificationIntent = new Intent(this, MyFirebaseMessagingService.class);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // FLAG_ONE_SHOT lets this PendingIntent be sent only once.
            PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_ONE_SHOT);

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "Default")
                    .setSmallIcon(R.drawable.pocketmerchant)
                    .setStyle(new NotificationCompat.BigTextStyle())
                    .setContentTitle("Pocket Merchant Notification")
                    .setContentText(remoteMessage.getNotification().getBody())
                    .setAutoCancel(true)
                    .setContentIntent(contentIntent);


            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // On API 26+ a notification posted to a channel that does not exist is not shown, so
            // the channel is created first.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel("Default", "Default channel",
                        NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(channel);
            }

            notificationManager.notify(0, notificationBuilder.build());

        }


    }

    /**
     * Builds a tap action that opens paymentRecordNav in a cleared task; the request code is a
     * random 0 to 99, since (int) truncates Math.random() * 100, so equal codes reuse the existing
     * PendingIntent while different codes keep separate ones.
     */
    private void sendNotification(String messageBody) {
        Intent intent = new Intent(getApplicationContext(), paymentRecordNav.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, (int)( Math.random() * 100 ), intent, 0);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.pocketmerchant)
                        .setContentTitle("Pocket Merchant Notification")
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setContentIntent(pendingIntent);
        // VISIBILITY_PUBLIC shows the full content on a secure lock screen.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) notificationBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        // On API 26+ a notification with the fixed text "Pocket Notification" is posted at
        // NOTIF_ID; below it, startForeground is called with an empty Notification at NOTIF_ID
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationCompat.Builder notification = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.pocketmerchant)
                    .setContentTitle("Pocket Merchant Notification")
                    .setPriority(Notification.PRIORITY_LOW)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setContentText("Pocket Notification")
                    .setContentIntent(pendingIntent);
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
            notificationManager.notify(NOTIF_ID, notification.build());
            System.out.println("=== here notification apa 1 ");
        } else {
            startForeground(NOTIF_ID, new Notification());
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    private void runOnUiThread(Runnable runnable) {
    }

}
