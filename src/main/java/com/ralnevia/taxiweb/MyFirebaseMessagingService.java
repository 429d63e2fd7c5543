/*
 * Turns each incoming Firebase data message into a system notification whose tap opens Mail_s with
 * the message's title and message fields as extras. onMessageReceived sends API 26 and up to
 * createNotification3, which makes a fresh channel and keeps its builder and manager in fields.
 * Older versions go to createNotification, which posts without a channel. createID turns the
 * current time into ids used for channels, notification ids and request codes, and notification is
 * a further variant with a fixed channel, vibration and lights.
 */
package com.ralnevia.taxiweb;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    public static final int MESSAGE_NOTIFICATION_ID = 435345;
    /**
     * Static and overwritten by every createNotification3 call, so it holds the id of the last
     * channel made, shared by all instances.
     */
    public static String NOTIFICATION_CHANNEL_ID = "10001";
    public String title;
    private NotificationCompat.Builder mBuilder;
    private NotificationManager mNotificationManager;

    @SuppressLint("NewApi")
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        remoteMessage.getFrom();
        // Notification channels exist only from API 26 (O).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotification3(data);
        } else {
            createNotification(data);
        }
    }

    /**
     * nextInt(16) + 65 gives ids from 65 to 80 (a draw of 0 gives 65), so a new notification that
     * repeats an id still shown replaces it.
     */
    private void createNotification(Map<String, String> map) {
        Uri defaultUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Intent intent = new Intent(getApplicationContext(), Mail_s.class);
        intent.putExtra("title", map.get("title"));
        intent.putExtra("message", map.get("message"));
        // Needed to start an activity from a service context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The notification id is also the request code, so a later message does not cancel an
        // earlier notification's intent.
        int id = new Random().nextInt(16) + 65;
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(id, new NotificationCompat.Builder(this).setContentIntent(PendingIntent.getActivity(getApplicationContext(), id, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE)).setContentTitle(map.get("title")).setContentText(map.get("message")).setSound(defaultUri).setSmallIcon(R.drawable.prem).setAutoCancel(true).build());
    }

    // Time-based id in the form ddHHmmss
    public int createID() {
        // Example: the 5th at 14:03:09 formats to "05140309", which parses to 5140309; the largest
        // value, 31235959, fits in an int. Calls within one second return the same value.
        return Integer.parseInt(new SimpleDateFormat("ddHHmmss", Locale.FRENCH).format(new Date()));
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void notification(Map<String, String> map) {
        NotificationManager notificationManager;
        Uri defaultUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Intent intent = new Intent(getApplicationContext(), Mail_s.class);
        intent.putExtra("title", map.get("title"));
        intent.putExtra("message", map.get("message"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The time-based id is both the notification id and the request code, so two messages in
        // the same second replace one another.
        int id = createID();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel with an existing id leaves it unchanged.
            notificationManager.createNotificationChannel(new NotificationChannel("10009", "Channel Name", NotificationManager.IMPORTANCE_HIGH));
        }
        // NotificationCompat ignores the channel id below API 26, where the sound, vibration and
        // lights set here apply to the notification itself.
        notificationManager.notify(id, new NotificationCompat.Builder(this, "10009").setSmallIcon(R.drawable.prem).setContentTitle(map.get("title")).setContentText(map.get("message")).setSound(defaultUri).setVibrate(new long[]{100, 250}).setLights(Color.YELLOW, 500, 5000).setContentIntent(PendingIntent.getActivity(getApplicationContext(), id, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE)).setAutoCancel(true).setColor(Color.RED).build());
    }

    public void createNotification3(Map<String, String> map) {
        Intent intent = new Intent(getApplicationContext(), Mail_s.class);
        intent.putExtra("title", map.get("title"));
        intent.putExtra("message", map.get("message"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Each call makes a channel id from the time, so messages in different seconds get
        // separate channels and messages in the same second share one.
        NOTIFICATION_CHANNEL_ID = String.valueOf(createID());
        this.mBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
        this.mBuilder.setSmallIcon(R.drawable.prem);
        this.mBuilder.setContentTitle(map.get("title")).setContentText(map.get("message")).setAutoCancel(true).setContentIntent(PendingIntent.getActivity(getApplicationContext(), createID(), intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        // notify sits inside this check, so this method posts nothing below API 26;
        // onMessageReceived only calls it on 26 and up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "NOTIFICATION_CHANNEL_NAME", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);
            notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            this.mBuilder.setChannelId(NOTIFICATION_CHANNEL_ID);
            // The channel is created before notify so the notification's channel id refers to a
            // registered channel.
            this.mNotificationManager.createNotificationChannel(notificationChannel);
            this.mNotificationManager.notify(createID(), this.mBuilder.build());
        }
    }
}
