/*
 * Handles push messaging: each new token is saved in the MatkaUser.xml preferences under fcmToken,
 * and each incoming message's data fields title and body are shown as an auto-cancelling
 * notification on the matka channel.
 */
package com.mirator.firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.mirator.jdmatkagames.R;

/**
 * Keeps the push token for the dashboard to send, and shows each push message as a notification.
 */
public class MessagingService extends FirebaseMessagingService {
    private static final String CHANNEL = "matka";

    @Override
    public void onNewToken(String token) {
        // apply writes in the background; the new token replaces any earlier one.
        getSharedPreferences("MatkaUser.xml", Context.MODE_PRIVATE).edit().putString("fcmToken", token).apply();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from Android O; creating one whose id already exists
        // does not add a second, so it is done on every message.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(remoteMessage.getData().get("title"))
                .setContentText(remoteMessage.getData().get("body"))
                .setAutoCancel(true);
        // The current time cast to int serves as the notification id, so messages arriving at
        // different milliseconds each get their own notification instead of replacing the last.
        manager.notify((int) System.currentTimeMillis(), builder.build());
    }
}
