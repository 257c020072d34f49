/*
 * Drives the push listener service, the registration job and the dashboard's daily alarm against
 * the stub backend, all as one signed-in agent. Each test first calls signIn, which writes the
 * login preferences and starts chat. It then feeds RemoteMessage objects built by message or chat
 * and inspects Robolectric's shadow notification, job and alarm managers. Notifications are found
 * by id, which is the hashCode of the push's requestID or channel id. tap fires a notification's
 * content intent and reads which activity it started. Every helper that reads or changes the
 * server state does so inside a synchronized block on that state object.
 */
package com.dornedor.tatkalnowagents.fcm;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.dornedor.tatkalnowagents.BackendRule;
import com.dornedor.tatkalnowagents.activity.AgentDashBoardActivity;
import com.dornedor.tatkalnowagents.activity.LoginActivity;
import com.dornedor.tatkalnowagents.network.NetworkService;
import com.dornedor.tatkalnowagents.utils.AlarmReceiver;
import com.dornedor.tatkalnowagents.utils.HelperClass;
import com.dornedor.tatkalnowagents.utils.SecurePreferences;
import com.fenneria.pusherchatsdk.PusherChatHelper;
import com.fenneria.pusherchatsdk.activity.PusherChatActivity;
import com.fenneria.pusherchatsdk.activity.TrainChatActivity;
import com.fenneria.pusherchatsdk.listener.Callback;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push messages, token refresh and the daily reminder (jobs 23-25) for the signed-in agent@example.com. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    @ClassRule
    public static BackendRule backend = new BackendRule();

    /**
     * The agent address every test signs in as and looks up in the stub state.
     */
    private static final String EMAIL = "agent@example.com";

    @Test
    public void pushMessagesPostNotificationsThatOpenTheirScreens() throws Exception {
        Application app = signIn();
        State.Agent agent = backend.server().state().agent(EMAIL, false);
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // setupService creates the service and runs its onCreate, so onMessageReceived can be
        // called directly as the messaging library would call it.
        MyFcmListenerService service = Robolectric.setupService(MyFcmListenerService.class);

        service.onMessageReceived(message("type", "news", "title", "Holiday", "text", "Bookings close at 9", "requestID", "N77"));
        // A news notification is posted under the hashCode of its requestID, so "N77".hashCode()
        // finds it.
        Notification news = notifications.getNotification("N77".hashCode());
        assertEquals("Holiday", news.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(MyFcmListenerService.CHANNEL_ID, news.getChannelId());
        assertEquals(LoginActivity.class.getName(), tap(app, news).getComponent().getClassName());
        // The backend records this notification in the agent's log after the push is handled, not
        // during it, so the test polls until an entry mentioning N77 appears.
        BackendRule.waitFor(() -> logged(agent, "N77"));
        // A push without a type, e.g. from another sender, gets the app's own notification too.
        service.onMessageReceived(message("title", "Welcome", "text", "Hello"));
        // With no requestID in the push, the test expects the id to be the hashCode of "0".
        assertNotNull(notifications.getNotification("0".hashCode()));

        // Two chats: the older notification still opens its own channel.
        service.onMessageReceived(chat("chat_message_cc", "cc-u1001", "CC-Meera", "Refund please"));
        service.onMessageReceived(chat("chat_message_user", "ticket-R1002", "Ticket R1002", "Any news?"));
        // Each chat notification uses its channel id's hashCode as its id, so the second chat does
        // not replace the first, and the older one still opens cc-u1001.
        Intent opened = tap(app, notifications.getNotification("cc-u1001".hashCode()));
        assertEquals(PusherChatActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("cc-u1001", opened.getStringExtra("extra_channel_id"));
        assertEquals("ticket-R1002", tap(app, notifications.getNotification("ticket-R1002".hashCode())).getStringExtra("extra_channel_id"));
        // The ticket channel has had one pushed message, so its unread count is 1.
        assertEquals(1, PusherChatHelper.getInstance().getNewChatCount("ticket-R1002"));

        // A train chat: its "Mute Notification" action mutes the channel on the server and removes the notification.
        synchronized (backend.server().state()) {
            // The train channel has to exist in server state so the mute request has a channel
            // whose muted list it can update.
            backend.server().state().data.getAsJsonObject("chat").getAsJsonArray("channels")
                    .add(JsonParser.parseString("{\"channel_id\":\"train-12951\",\"channel_display_name\":\"Rajdhani\",\"type\":\"train\"}"));
        }
        service.onMessageReceived(chat("chat_message_train", "train-12951", "Rajdhani", "Running late"));
        Notification train = notifications.getNotification("train-12951".hashCode());
        // A train chat's title is "Train - " followed by the channel display name.
        assertEquals("Train - Rajdhani", train.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(TrainChatActivity.class.getName(), tap(app, train).getComponent().getClassName());
        assertEquals("Mute Notification", train.actions[0].title);
        train.actions[0].actionIntent.send();
        // The mute reaches the server later, so the test polls until the channel's muted list
        // holds "a" followed by the agent's userRandID.
        BackendRule.waitFor(() -> muted("train-12951").contains("a" + agent.userRandID));
        assertNull(notifications.getNotification("train-12951".hashCode()));

        // update_response refreshes the cached quick responses and shows nothing.
        synchronized (backend.server().state()) {
            backend.server().state().data.getAsJsonObject("chat").getAsJsonObject("quickresponses")
                    .getAsJsonArray("agent").add("Your PNR is on its way.");
        }
        // The notification count is taken before the update_response push, so the assertion below
        // can show that the push added none.
        int shown = notifications.size();
        service.onMessageReceived(message("type", "update_response"));
        // The refresh of cached quick responses happens after the push is handled, so the test
        // polls until the newly added server entry is returned.
        BackendRule.waitFor(() -> quickResponses().contains("Your PNR is on its way."));
        assertEquals(shown, notifications.size());
    }

    @Test
    public void aNotificationLogThatCannotConnectIsDropped() throws Exception {
        signIn();
        // What Android does with an exception that reaches the main thread: it ends the app.
        Thread main = Thread.currentThread();
        Thread.UncaughtExceptionHandler before = main.getUncaughtExceptionHandler();
        List<Throwable> crashes = new ArrayList<>();
        // Exceptions reaching the main thread are collected here instead of ending the test run,
        // and are checked at the end.
        main.setUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        // Binding to port 0 and closing the socket at once yields a local port with nothing
        // listening, so connections to it are refused.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        // The property is set before init so the client it builds targets the dead port. It is
        // restored on the next line so code run later sees the stub server again.
        System.setProperty("tatkalnow.server", "http://127.0.0.1:" + closed.getLocalPort() + "/");
        NetworkService.init();
        System.setProperty("tatkalnow.server", backend.server().baseUrl());
        Robolectric.setupService(MyFcmListenerService.class).onMessageReceived(message("type", "news", "title", "Fares", "requestID", "N78"));
        // waitFor here only ends after about one second, which gives the failing log request time
        // to fail and any exception time to reach the main thread.
        long until = System.currentTimeMillis() + 1000;
        BackendRule.waitFor(() -> System.currentTimeMillis() > until);
        // The previous handler is restored before the assertion, so a failure does not leave the
        // collecting handler in place.
        main.setUncaughtExceptionHandler(before);
        // Comparing with an empty list makes a failure print the collected exceptions.
        assertEquals(new ArrayList<Throwable>(), crashes);
    }

    @Test
    public void newTokenIsRegisteredForTheAgent() {
        Application app = signIn();
        // Registration is marked as done under an old token, so the token passed below is a change
        // that has to be sent again.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("email_registered", true)
                .putBoolean("chat_registered", true).putString("gcm_id", "old-token").apply();
        String token = FirebaseInstanceId.getInstance().getToken();

        Robolectric.setupService(MyFcmListenerService.class).onNewToken(token);
        // The test expects the new token to enqueue registration work as job 1000, handled by
        // RegistrationIntentService.
        JobInfo job = shadowOf((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(1000);
        assertEquals(RegistrationIntentService.class.getName(), job.getService().getClassName());
        // What the job scheduler then does: run the enqueued work in the service.
        Robolectric.setupService(RegistrationIntentService.class).onHandleWork(new Intent().putExtra("refresh_token", true));

        // Passes once the backend has stored the new token as the agent's gcmId; the stored value
        // is updated after the work runs, so it is polled.
        BackendRule.waitFor(() -> token.equals(backend.server().state().agent(EMAIL, false).gcmId));
    }

    @Test
    public void dashboardSchedulesTheDailyReminder() throws Exception {
        Application app = signIn();
        // setup() runs the dashboard through create, start and resume; the reminder alarm must
        // already be scheduled when setup returns.
        Robolectric.buildActivity(AgentDashBoardActivity.class).setup();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        // The first trigger lies in the future, with a repeat interval of one day.
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());
        assertEquals(AlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // Firing the alarm delivers its saved intent to AlarmReceiver, which is expected to post
        // the reminder notification under id 1001.
        alarms.fireAlarm(alarm);
        BackendRule.waitFor(() -> true);
        Notification reminder = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1001);
        assertEquals("Daily Update", reminder.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(LoginActivity.class.getName(), tap(app, reminder).getComponent().getClassName());
    }

    /** The state LoginActivity and the registration leave for a signed-in agent; chat starts as GlobalApplication starts it. */
    private static Application signIn() {
        Application app = RuntimeEnvironment.getApplication();
        // The stored Google token and login flag are the values the app reads to treat the agent
        // as logged in.
        SecurePreferences.getInstance().put("google_token_id", "idtoken:" + EMAIL);
        SecurePreferences.getInstance().put("agent_login_success", "true");
        HelperClass.putEmailId(app, EMAIL);
        // user_id is the agent's userRandID from the stub state, so the chat user started below
        // matches the server's record for this agent.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("user_id", backend.server().state().agent(EMAIL, false).userRandID).apply();
        try {
            // The checked exception from starting chat is wrapped in an AssertionError, so callers
            // need no throws clause and a failure still fails the test.
            HelperClass.initializePusher(HelperClass.getChatUserId(app), app);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return app;
    }

    /**
     * Reads the arguments as key, value pairs; for example, message("type", "news", "title",
     * "Holiday") gives {type=news, title=Holiday}. An odd count throws
     * ArrayIndexOutOfBoundsException when keyValues[i + 1] is read.
     */
    private static RemoteMessage message(String... keyValues) {
        Map<String, String> data = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            data.put(keyValues[i], keyValues[i + 1]);
        }
        return new RemoteMessage.Builder("agent").setData(data).build();
    }

    /**
     * Builds a chat push whose body is a JSON message for the channel. msgID is "m-" plus the
     * channel id, so pushes to different channels carry distinct ids, and timestamp is the current
     * time.
     */
    private static RemoteMessage chat(String type, String channelId, String displayName, String text) {
        JsonObject body = new JsonObject();
        body.addProperty("msgID", "m-" + channelId);
        body.addProperty("msg_type", "user_text");
        body.addProperty("sender", "u1");
        body.addProperty("channel_id", channelId);
        body.addProperty("message", text);
        body.addProperty("timestamp", System.currentTimeMillis());
        return message("type", type, "body", body.toString(), "channel_display_name", displayName);
    }

    /** Taps the notification and returns the activity it started. */
    private static Intent tap(Application app, Notification notification) throws Exception {
        // Sending the content PendingIntent makes Robolectric record the activity it starts, which
        // getNextStartedActivity then returns.
        notification.contentIntent.send();
        return shadowOf(app).getNextStartedActivity();
    }

    private static boolean logged(State.Agent agent, String text) {
        synchronized (backend.server().state()) {
            return agent.log.stream().anyMatch(entry -> entry.contains(text));
        }
    }

    /**
     * Collects the muted user ids of each channel whose channel_id matches, reading under the
     * state lock.
     */
    private static List<String> muted(String channelId) {
        List<String> muted = new ArrayList<>();
        synchronized (backend.server().state()) {
            for (JsonElement channel : backend.server().state().data.getAsJsonObject("chat").getAsJsonArray("channels")) {
                if (channel.getAsJsonObject().get("channel_id").getAsString().equals(channelId)) {
                    for (JsonElement user : State.array(channel.getAsJsonObject(), "muted")) muted.add(user.getAsString());
                }
            }
        }
        return muted;
    }

    /** The quick responses the chat screen would get now. */
    private static List<String> quickResponses() {
        List<String> result = new ArrayList<>();
        // The responses arrive through the callback. failure is ignored, so the waitFor below
        // keeps polling until a success call fills the list.
        PusherChatHelper.getInstance().getQuickResponses(new Callback<List<String>>() {
            @Override
            public void success(List<String> responses) {
                result.addAll(responses);
            }

            @Override
            public void failure(String message, Throwable t) {
            }
        });
        BackendRule.waitFor(() -> !result.isEmpty());
        return result;
    }
}
