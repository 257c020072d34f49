/*
 * Handles the mute button on train chat notifications. On the mute action it asks PusherChatHelper
 * to mute the channel named in the intent and cancels the notification whose id the intent
 * carries. The helper sets both extras when it builds the button.
 */
package com.fenneria.pusherchatsdk.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import com.fenneria.pusherchatsdk.PusherChatHelper;

public class TrainNotificationReceiver extends BroadcastReceiver {

    public static final String EXTRA_CHANNEL_ID = "extra_channel_id";
    public static final String EXTRA_NOTIF_ID = "extra_notif_id";

    public static final String ACTION_MUTE = "action_mute";
    /**
     * Declared alongside the mute action, but onReceive acts only on the mute action.
     */
    public static final String ACTION_REPLY = "action_reply";

    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast without an action is ignored.
        if (intent.getAction() != null) {
            if (intent.getAction().equals(ACTION_MUTE)) {
                String channelId = intent.getStringExtra(EXTRA_CHANNEL_ID);
                // An empty or missing channel id skips the mute call, but the notification is
                // still cancelled below.
                if (!TextUtils.isEmpty(channelId)) {
                    PusherChatHelper.getInstance().muteTrainChannel(channelId, null);
                }
                // Because the cancel below is guarded by hasExtra, the -1 default is never passed
                // to cancel.
                int notifId = intent.getIntExtra(EXTRA_NOTIF_ID, -1);
                // Notification ids are channel hashes and may be negative
                if (intent.hasExtra(EXTRA_NOTIF_ID)) {
                    NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
                    notificationManager.cancel(notifId);
                }
            }
        }
    }
}
