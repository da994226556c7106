/*
 * Builds the ongoing notification shown while the app runs, with the app name as title, a running
 * text, and a tap that opens an activity found by class name. It also lets that text be changed
 * later. One shared instance comes from getInstance. buildForegroundNotification keeps the builder
 * and NotificationManager it used in fields, and updateNotificationText reuses both to post again
 * with new text. On API 26 and up a high-importance channel is registered before the notification
 * is built.
 */
package com.zalvoto.f_tvt_base.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.zalvoto.f_tvt_base.R;

public class AlarmNotification {

    /**
     * Used both as the builder's channel and as the id of the channel registered on API 26 and up,
     * so the two always match.
     */
    private static String channelId = "AlarmService";
    private static AlarmNotification instance;
    /**
     * Left set by the last buildForegroundNotification call; updateNotificationText edits this
     * same builder, so icon, title and tap intent carry over.
     */
    NotificationCompat.Builder builder;
    NotificationManager notificationManager;

    private AlarmNotification() {

    }

    /**
     * Creates the instance on first use; the second null check inside the class lock stops a
     * thread that waited on the lock from making another one.
     */
    public static AlarmNotification getInstance() {
        if (instance == null) {
            synchronized (AlarmNotification.class) {
                if (instance == null) {
                    instance = new AlarmNotification();
                }
            }
        }
        return instance;
    }

    /**
     * The activity class is looked up by name at run time. Request code 1 with FLAG_UPDATE_CURRENT
     * makes every call yield the same PendingIntent, updated with the latest intent.
     */
    private PendingIntent createPendingIntent(Context context){
        Class<?> cls = null;
        try {
            cls = Class.forName("com.zalvoto.portal.splash.view.SplashActivity");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        Intent notificationIntent = new Intent(context, cls);
        //设置PendingIntent
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 1,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        return pendingIntent;
    }

    public Notification buildForegroundNotification(Context context) {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(
                    context.NOTIFICATION_SERVICE);
        }
        // The channel is created before building because on API 26 and up a notification posted to
        // a channel that does not exist is not shown; creating an existing id again does not add a
        // second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new NotificationCompat.Builder(context, channelId);
            NotificationChannel channel =
                    new NotificationChannel(channelId, context.getResources().getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.setShowBadge(true);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
            builder.setSmallIcon(R.mipmap.icon);
            builder.setChannelId(channelId);
            builder.setContentIntent(createPendingIntent(context));
            builder.setAutoCancel(false);
            builder.setOngoing(true);
            builder.setContentTitle(context.getResources().getString(R.string.app_name));
            builder.setContentText((CharSequence) context.getResources().getString(R.string.str_running));
            builder.setWhen(System.currentTimeMillis());

            return builder.build();
        } else {
            builder = new NotificationCompat.Builder(context, channelId);
            builder.setSmallIcon(R.mipmap.icon);
            builder.setContentTitle(context.getResources().getString(R.string.app_name));
            builder.setContentText((CharSequence) context.getResources().getString(R.string.str_running));
            builder.setWhen(System.currentTimeMillis());
            builder.setContentIntent(createPendingIntent(context));
            builder.setAutoCancel(true);
            builder.setOngoing(true);
            return builder.build();
        }
    }
    /**
     * If nothing was built yet, building first also fetches the NotificationManager that notify
     * needs. Posting under id 2 replaces any notification already shown with that id.
     */
    public void updateNotificationText(Context context, String text) {
        if (builder == null) {
            buildForegroundNotification(context);
        }
        builder.setContentText((CharSequence) text);
        notificationManager.notify(2, builder.build());
    }
}
