package com.zennenor.nimble_app.GCMClasses;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.zennenor.nimble_app.Activities.NavigationHome_Activity;
import com.zennenor.nimble_app.Extra.LogPrint;
import com.zennenor.nimble_app.R;
import com.google.android.gms.gcm.GcmListenerService;

import java.util.Random;

/**
 * Receives push messages through the Google Play services GCM listener; each message payload
 * arrives as a Bundle.
 */
public class GCMPushReceiverService extends GcmListenerService {


    /**
     * Reads the "Description" and "Title" keys, logs them and shows them in a notification; a key
     * absent from the payload yields null here.
     */
    @Override
    public void onMessageReceived(String from, Bundle data) {
        String message = data.getString("Description");
        String Title = data.getString("Title");
        LogPrint.e("message", message);
        LogPrint.e("Title", Title);
        sendNotification(message, Title);
    }

    // Create a pending intent to open the application
    // when a notification is clicked
    private void sendNotification(String message,String Title) {
        // Create an intent to open this application
        Intent appIntent = new Intent(GCMPushReceiverService.this,NavigationHome_Activity.class);

        // indicate application is launched by clicking notification
        appIntent.putExtra("IsAppCall",true);

        // CLEAR_TOP brings an existing NavigationHome_Activity to the front and finishes the
        // activities above it in the task.
        appIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets this PendingIntent fire only once, so a second tap on the same
        // notification does nothing.
        PendingIntent contentIntent = PendingIntent.getActivity(GCMPushReceiverService.this, (int) System.currentTimeMillis(),
                appIntent, PendingIntent.FLAG_ONE_SHOT);
        // Use NotificationCompat.Builder to set up our notification.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(GCMPushReceiverService.this);

        // Set the icon
        builder.setSmallIcon(R.drawable.lupin_logo);

        RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Set the title, text, and content intent
        builder.setContentTitle(Title)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setDefaults(NotificationCompat.DEFAULT_SOUND).setAutoCancel(true)
                .setContentIntent(contentIntent);

        // Get the NotificationManager
        NotificationManager manager = (NotificationManager) GCMPushReceiverService.this
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Pass the notification to the NotificationManager:
        int randomInt = new Random().nextInt(8999) + 1000;

        // The id is drawn from 1000 to 9998 (nextInt(8999) gives 0..8998, plus 1000), so
        // notifications rarely share an id and replace each other.
        manager.notify(randomInt, builder.build());
    }



}
