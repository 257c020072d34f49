/*
 * Turns incoming push data maps into chat notifications. isPusherNotification routes on the "type"
 * entry to one of two builders. Each builder parses the "body" JSON into a PusherMessage and
 * appends it to the channel's pending lines through PusherChatHelper.addChat. It then posts a
 * notification whose id is the hash of the channel id and finally calls addNewChat. Train
 * notifications also carry a mute action broadcast to TrainNotificationReceiver, which cancels the
 * notification using that same hash.
 */
package com.fenneria.pusherchatsdk.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.fenneria.pusherchatsdk.PusherChatHelper;
import com.fenneria.pusherchatsdk.R;
import com.fenneria.pusherchatsdk.activity.PusherChatActivity;
import com.fenneria.pusherchatsdk.activity.TrainChatActivity;
import com.fenneria.pusherchatsdk.models.PusherMessage;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

public class PusherNotificationHelper {

    /**
     * Data map key for the chat display name; the "type" and "body" keys are the other entries
     * read from the map.
     */
    private static final String NOTIF_DISP_NAME = "channel_display_name";
    private static final String USERNAME = "username";

    /**
     * Single notification channel id that registerChannel creates and every builder posts to.
     */
    private static final String CHANNEL_ID = "chat_notif";

    private static final String TYPE_CC_CHAT = "chat_message_cc";
    private static final String TYPE_AGENT_CHAT = "chat_message_user";
    private static final String TYPE_TRAIN_CHAT = "chat_message_train";

    private static final String PUSHER_BODY = "body";

    /**
     * Builds a train chat notification titled "Train - " plus the display name. Tapping it opens
     * TrainChatActivity, and it carries a mute button. Any exception is caught and printed, so a
     * bad payload posts nothing.
     */
    private static void showTrainNotification(Context context, Map<String, String> data, int smallIcon) {
        try {
            registerChannel(context);

            PusherMessage message = PusherMessage.getPusherMessageFromJSON(data.get(PUSHER_BODY));
            // A body that does not parse into a message ends the method before anything is posted
            // or recorded.
            if (message == null) return;

            String userDisplayName = null;
            String chatDisplayName = null;
            if (data.containsKey(NOTIF_DISP_NAME)) {
                chatDisplayName = data.get(NOTIF_DISP_NAME);
                // When the display name key is absent, both names stay null, so the title is null
                // and the activity gets a null name.
                userDisplayName = "Train - " + chatDisplayName;
            }

            String notifMsgBody = message.getMessage();
            String channelId = message.getChannelId();
            // The hash serves as notification id and as tap and mute request code, so a new message
            // replaces the channel's earlier notification rather than stacking.
            int channelHash = hash(message.getChannelId());

            // One request code per channel, so FLAG_UPDATE_CURRENT replaces only this channel's
            // extras and each notification opens its own channel.
            PendingIntent notifPendingIntent = PendingIntent.getActivity(context, channelHash,
                    TrainChatActivity.getChatIntent(context, channelId, chatDisplayName), PendingIntent.FLAG_UPDATE_CURRENT);

            // Explicit intent to the receiver, carrying the channel to mute and the notification
            // id to cancel once it is muted.
            Intent buttonIntent = new Intent(context, TrainNotificationReceiver.class);
            buttonIntent.setAction(TrainNotificationReceiver.ACTION_MUTE);
            buttonIntent.putExtra(TrainNotificationReceiver.EXTRA_CHANNEL_ID, channelId);
            buttonIntent.putExtra(TrainNotificationReceiver.EXTRA_NOTIF_ID, channelHash);
            // One request code per channel so each mute action keeps its own extras
            PendingIntent muteIntent = PendingIntent.getBroadcast(context, channelHash, buttonIntent, 0);

            // Returns all the lines held so far for this channel, including the one just added;
            // the size decides between single and inbox layout.
            ArrayList<String> chatMessages = PusherChatHelper.getInstance()
                    .addChat(message.getChannelId(), message.getMessage());
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                    .setSmallIcon(smallIcon)
                    .setDefaults(NotificationCompat.DEFAULT_ALL)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), smallIcon))
                    .setContentTitle(userDisplayName)
                    .setContentText(notifMsgBody)
                    .setAutoCancel(true)
                    .setGroup(channelId)
                    .setContentIntent(notifPendingIntent)
                    .addAction(R.drawable.ic_notifications_off, "Mute Notification", muteIntent);
            // With several pending lines, each goes into an inbox style and the collapsed text
            // becomes a count, for example "3 new messages".
            if (chatMessages.size() > 1) {
                NotificationCompat.InboxStyle style = new NotificationCompat.InboxStyle();
                style.setSummaryText("Click to go to chat");
                style.setBigContentTitle(userDisplayName);
                for (String msg : chatMessages) style.addLine(msg);
                builder.setContentText(String.format(Locale.ENGLISH, "%d new messages", chatMessages.size()));
                builder.setStyle(style);
            }

            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
            notificationManager.notify(channelHash, builder.build());

            // Recorded only after notify succeeds; an exception earlier skips it.
            PusherChatHelper.getInstance().addNewChat(message.getChannelId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a notification for the customer care and agent chat types. The title is chosen from
     * the display name, then the username, then "New Message". isCC overrides that choice, and
     * customPendingIntent, when given, replaces the default tap action.
     */
    private static void showNotification(Context context, Map<String, String> data, int smallIcon,
                                         boolean isCC, PendingIntent customPendingIntent) {
        try {
            registerChannel(context);

            PusherMessage message = PusherMessage.getPusherMessageFromJSON(data.get(PUSHER_BODY));
            if (message == null) return;

            // Agent chats open the chat activity in agent mode; this flag is passed into its
            // intent.
            boolean isAgentChat = data.get("type").equalsIgnoreCase(TYPE_AGENT_CHAT);

            String userDisplayName = null;
            if (data.containsKey(NOTIF_DISP_NAME)) userDisplayName = data.get(NOTIF_DISP_NAME);

            if (TextUtils.isEmpty(userDisplayName)) {
                if (data.containsKey(USERNAME)) userDisplayName = data.get(USERNAME);
                if (TextUtils.isEmpty(userDisplayName)) userDisplayName = "New Message";
            }

            // With isCC set, a name such as "CC-Support" becomes "Customer Care" and any other
            // name becomes "Agent Chat".
            if (isCC) {
                if (userDisplayName.contains("CC-")) userDisplayName = "Customer Care";
                else userDisplayName = "Agent Chat";
            }

            String notifMsgBody = message.getMessage();
            String channelId = message.getChannelId();

            // The request code is the channel hash, so FLAG_UPDATE_CURRENT refreshes only this
            // channel's extras.
            PendingIntent notifPendingIntent = PendingIntent.getActivity(context, hash(channelId),
                    PusherChatActivity.getChatIntent(context, channelId, isAgentChat, null), PendingIntent.FLAG_UPDATE_CURRENT);

            ArrayList<String> chatMessages = PusherChatHelper.getInstance()
                    .addChat(message.getChannelId(), message.getMessage());
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                    .setSmallIcon(smallIcon)
                    .setDefaults(NotificationCompat.DEFAULT_ALL)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), smallIcon))
                    .setContentTitle(userDisplayName)
                    .setContentText(notifMsgBody)
                    .setAutoCancel(true)
                    .setGroup(channelId)
                    .setContentIntent(customPendingIntent == null ? notifPendingIntent : customPendingIntent);
            // Same inbox layout as the train path: each pending line is listed and the text shows
            // the count.
            if (chatMessages.size() > 1) {
                NotificationCompat.InboxStyle style = new NotificationCompat.InboxStyle();
                style.setSummaryText("Click to go to chat");
                style.setBigContentTitle(userDisplayName);
                for (String msg : chatMessages) style.addLine(msg);
                builder.setContentText(String.format(Locale.ENGLISH, "%d new messages", chatMessages.size()));
                builder.setStyle(style);
            }

            new NotificationCompat.Builder(context, CHANNEL_ID)
                    .setContentTitle(userDisplayName)
                    .setContentText("New messages")
                    .setSmallIcon(smallIcon)
                    .setStyle(new NotificationCompat.InboxStyle()
                            .addLine(String.format("%s %s", message.getChannelId().substring(0, 5), message.getMessage()))
                            .setBigContentTitle("2 new messages")
                            .setSummaryText("Click to go to chat"))
                    .setGroup(channelId)
                    .setGroupSummary(true).build();
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
            // Using the channel hash as the id makes a later message for the same channel replace
            // this notification instead of adding another.
            notificationManager.notify(hash(message.getChannelId()), builder.build());

            PusherChatHelper.getInstance().addNewChat(message.getChannelId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same polynomial as String.hashCode, wrapping on int overflow, so ids can be negative.
     * Example: "ab" gives 97 * 31 + 98 = 3105.
     */
    private static int hash(String text) {
        int result = 0;
        for (int i = 0; i < text.length(); i++) result = 31 * result + text.charAt(i);
        return result;
    }

    /**
     * Called before every notification. Creating a channel whose id already exists only updates
     * its name and description, so repeated calls do not duplicate it.
     */
    private static void registerChannel(Context context) {
        // Notification channels exist only on API 26+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = context.getString(R.string.pusher_channel_name);
            String description = context.getString(R.string.pusher_channel_description);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
            channel.setDescription(description);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Returns true when the type is one of the chat types and a notification was attempted. A
     * missing "type" returns false.
     */
    public static boolean isPusherNotification(Context context,
                                               Map<String, String> data,
                                               int smallIcon,
                                               boolean isCC,
                                               PendingIntent customPendingIntent) {
        // Remains false for any other type, so the caller can pass the message on to its own
        // handling.
        boolean handled = false;
        // The constants are the receivers of equalsIgnoreCase, so a null type simply compares
        // false; case is ignored.
        if (TYPE_CC_CHAT.equalsIgnoreCase(data.get("type"))
                || TYPE_AGENT_CHAT.equalsIgnoreCase(data.get("type"))) {
            showNotification(context, data, smallIcon, isCC, customPendingIntent);
            handled = true;
        } else if (TYPE_TRAIN_CHAT.equalsIgnoreCase(data.get("type"))) {
            showTrainNotification(context, data, smallIcon);
            handled = true;
        }
        return handled;
    }

    /**
     * Uses isCC false and no custom intent, so tapping opens the default chat activity intent.
     */
    public static boolean isPusherNotification(Context context, Map<String, String> data, int smallIcon) {
        return isPusherNotification(context, data, smallIcon, false, null);
    }
}
