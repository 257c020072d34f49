/*
 * Receives Firebase messages for the agent app and turns the app's own payloads into system
 * notifications. onNewToken schedules a token upload through RegistrationIntentService.
 * onMessageReceived first offers each message to PusherChatHelper. Otherwise it makes sure the
 * notification channel exists before sendNotification builds and posts the notification.
 * sendNotification also reports the raw payload through AgentApi.confirmNotification.
 */
package com.dornedor.tatkalnowagents.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.fenneria.pusherchatsdk.PusherChatHelper;
import com.dornedor.tatkalnowagents.R;
import com.dornedor.tatkalnowagents.activity.LoginActivity;
import com.dornedor.tatkalnowagents.network.AgentApi;

import java.util.Map;

public class MyFcmListenerService extends FirebaseMessagingService {
  private static final String TAG = "MyFCM";
  /**
   * Shared by registerChannel and the notification builder; on API level O and above they must
   * match for the notification to appear.
   */
  public static final String CHANNEL_ID = "tatkalnow_agent_notif";

  @Override
  public void onNewToken(String token) {
    super.onNewToken(token);
    // Passing true marks the job as a token refresh, which makes RegistrationIntentService
    // register again even when email registration already succeeded.
    RegistrationIntentService.enqueueWork(this, true);
  }

  @Override
  public void onMessageReceived(RemoteMessage message) {
    message.getFrom();
    Map<String, String> data = message.getData();
    Log.d(TAG, "onMessageReceived: " + data.toString());

    // A true result ends handling here, so no app notification is built for that message.
    if (PusherChatHelper.isPusherNotification(this, message.getData(), R.mipmap.ic_launcher, false)) {
      return;
    }

    // Creating a channel whose id already exists is allowed, so calling this on every message
    // ensures the channel is there before notify.
    MyFcmListenerService.registerChannel(this);

    sendNotification(data);
  }

  private void sendNotification(Map<String, String> data) {
    String title = "", text = "", requestIdStr = "";
    // title and text are read only when a non-null type is present; otherwise they stay empty.
    if (data.containsKey("type")) {
      String notifType = data.get("type");
      if (notifType != null) {
        title = data.get("title");
        text = data.get("text");
        try {
          requestIdStr = data.get("requestID");
        } catch (Exception ignore) {
          requestIdStr = "0";
        }
      }
    }

    // A missing or empty requestID becomes "0". All such notifications then share id hash("0") =
    // 48, and each replaces the previous one.
    if (TextUtils.isEmpty(requestIdStr)) {
      requestIdStr = "0";
    }

    // Equal requestIDs give equal ids, so a newer notification for the same request replaces the
    // older one in the tray.
    int notifId = hash(requestIdStr);
    // Tapping opens LoginActivity in a new task, clearing the existing task's activities.
    Intent intent = new Intent(this, LoginActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    // The notification id as request code gives each notification its own one-shot PendingIntent.
    PendingIntent pendingIntent = PendingIntent.getActivity(this, notifId, intent, PendingIntent.FLAG_ONE_SHOT);

    Bitmap icon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);

    NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, MyFcmListenerService.CHANNEL_ID)
        .setDefaults(Notification.DEFAULT_ALL)
        .setSmallIcon(R.mipmap.ic_launcher)
        .setLargeIcon(icon)
        .setContentTitle(title)
        .setContentText(text)
        .setAutoCancel(true)
        .setContentIntent(pendingIntent);

    NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
    bigTextStyle.bigText(text);
    bigTextStyle.setBigContentTitle(title);
    bigTextStyle.setSummaryText(getString(R.string.notif_summary));
    notificationBuilder.setStyle(bigTextStyle);

    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    notificationManager.notify(notifId, notificationBuilder.build());

    // Logging notification
    try {
      // Failures while serializing or reporting are logged to Crashlytics and do not affect the
      // notification, which has already been posted.
      String json = new Gson().toJson(data);
      AgentApi.confirmNotification(this, json);
    } catch (Exception e) {
      Crashlytics.log("Log notification crash");
      Crashlytics.logException(e);
    }
  }

  public static void registerChannel(Context context) {
    // Below API level O channels do not exist, so this does nothing there.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      String channelId = CHANNEL_ID;
      CharSequence channelName = context.getString(R.string.channel_name);
      String channelDescription = context.getString(R.string.channel_description);
      int importance = NotificationManager.IMPORTANCE_DEFAULT;

      NotificationChannel mChannel = new NotificationChannel(channelId, channelName, importance);
      mChannel.setDescription(channelDescription);

      NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
      notificationManager.createNotificationChannel(mChannel);
    }
  }

  /**
   * Polynomial hash with multiplier 31 over the characters, wrapping on int overflow. For "12" it
   * gives 49, then 49*31+50 = 1569. An empty or null string yields 0.
   */
  private static int hash(String s) {
    int h = 0;
    if (!TextUtils.isEmpty(s)) {
      for (int i = 0; i < s.length(); i++)
        h = h * 31 + s.charAt(i);

      return h;
    }
    return h;
  }
}
