/*
 * Posts a daily reminder notification. schedule sets a repeating wake-up alarm near 9:00 that
 * broadcasts back to this receiver. On each broadcast, onReceive stores the Context, registers the
 * notification channel and then posts a notification that opens LoginActivity. The channel is
 * registered first because on Android O and later a notification on an unregistered channel is not
 * shown. Both helpers read the stored context, so they only work after onReceive has set it.
 */
package com.dornedor.tatkalnowagents.utils;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.dornedor.tatkalnowagents.R;
import com.dornedor.tatkalnowagents.activity.LoginActivity;

import java.util.Calendar;

public class AlarmReceiver extends BroadcastReceiver {

    private static final String DEBUG_TAG = "AlarmReceiver";
    /**
     * Set at the start of each onReceive and read by both helpers; it is null before the first
     * broadcast.
     */
    private Context context;

    /**
     * Schedules the reminder for 9:00 every day; scheduling it again replaces the earlier alarm.
     */
    public static void schedule(Context context) {
        Calendar firstTime = Calendar.getInstance();
        firstTime.set(Calendar.HOUR_OF_DAY, 9);
        firstTime.set(Calendar.MINUTE, 0);
        // If 9:00 today has passed, the first trigger moves to tomorrow: called at 14:30 it fires
        // tomorrow at 9:00, called at 7:00 it fires today. Seconds and milliseconds keep their
        // current values.
        if (firstTime.getTimeInMillis() < System.currentTimeMillis()) firstTime.add(Calendar.DAY_OF_MONTH, 1);
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, AlarmReceiver.class), 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Inexact repeating lets the system batch alarms, so delivery can drift from 9:00.
        // RTC_WAKEUP wakes the device to deliver the broadcast.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, firstTime.getTimeInMillis(), AlarmManager.INTERVAL_DAY, alarmIntent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The helpers have no Context parameter, so this must be assigned before they run.
        this.context = context;
        Log.d(DEBUG_TAG, "Recurring alarm showing notification.");

        registerChannel();

        // Send the notification
        sendNotification();
    }

    /**
     * Send a notification to the device.
     */
    private void sendNotification() {

        Intent notificationIntent = new Intent(context, LoginActivity.class);

        // Set the Activity to start in a new, empty task
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // Create the PendingIntent
        PendingIntent notificationPendingIntent = PendingIntent.
                getActivity(
                        context,
                        0,
                        notificationIntent,
                        PendingIntent.FLAG_ONE_SHOT
                );

        // This channel id must match the one registered in registerChannel, or the notification is
        // dropped on Android O and later.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "tatkalnow_agent_notif")
                .setDefaults(Notification.DEFAULT_ALL)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                .setContentTitle("Daily Update")
                .setContentText("Have you updated your availability status today?")
                .setAutoCancel(true)
                .setContentIntent(notificationPendingIntent);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Because the id is fixed, a new reminder replaces an earlier one that is still showing
        // instead of stacking beside it.
        notificationManager.notify(1001, builder.build());
    }

    private void registerChannel() {
        // Notification channels exist only from API 26; older devices use the builder's defaults
        // and skip registration.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = context.getString(R.string.channel_name);
            String description = context.getString(R.string.channel_description);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel("tatkalnow_agent_notif", name, importance);
            channel.setDescription(description);
            // Register the channel with the system. You can't change the importance
            // or other notification behaviors after this.
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Creating a channel with an id that already exists is allowed, so running this on
            // every alarm is harmless.
            notificationManager.createNotificationChannel(channel);
        }
    }
}
