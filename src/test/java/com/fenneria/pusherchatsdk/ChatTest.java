package com.fenneria.pusherchatsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornedor.tatkalnowagents.BackendRule;
import com.dornedor.tatkalnowagents.utils.HelperClass;
import com.fenneria.pusherchatsdk.activity.PusherChatActivity;
import com.fenneria.pusherchatsdk.retrofit.NetworkHelper;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import java.util.logging.StreamHandler;

import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    @ClassRule
    public static BackendRule backend = new BackendRule();

    @Test
    public void ticketChatShowsHistoryTicketQuickResponsesAndLiveMessages() throws Exception {
        PusherChatActivity activity = openTicketChat("R1002", "Is my ticket booked?").get();
        ListView list = activity.findViewById(R.id.list);
        EditText field = activity.findViewById(R.id.etMessage);
        // The history loads after the screen is set up, so the test waits for the customer's first
        // message to be the only row.
        BackendRule.waitFor(() -> list.getCount() == 1);
        assertEquals("Is my ticket booked?", rowText(list, 0));

        View showTicket = activity.findViewById(R.id.btnShowTicket);
        TextView label = activity.findViewById(R.id.txtShowTicket);
        // The show-ticket button only becomes visible once the ticket details have loaded.
        BackendRule.waitFor(() -> showTicket.getVisibility() == View.VISIBLE);
        showTicket.performClick();
        // Each click toggles the mini ticket: the first shows it and sets the label to "Hide
        // Ticket", the second hides it and restores "Show Ticket".
        assertEquals("Hide Ticket", label.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.miniTicket).getVisibility());
        assertEquals("DELHI - JAIPUR", ((TextView) activity.findViewById(R.id.txtSourceDestination)).getText().toString());
        showTicket.performClick();
        assertEquals("Show Ticket", label.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.miniTicket).getVisibility());

        RecyclerView suggestions = activity.findViewById(R.id.suggestionList);
        // Quick responses load after the screen opens. Tapping the first suggestion copies its
        // text into the message field.
        BackendRule.waitFor(() -> suggestions.getChildCount() > 0);
        suggestions.getChildAt(0).performClick();
        assertEquals("Hello! How can I help you?", field.getText().toString());

        // OkHttp's log output is captured while the message is sent, to check afterwards that the
        // message text is never written to that log.
        ByteArrayOutputStream okHttpLog = new ByteArrayOutputStream();
        StreamHandler logHandler = new StreamHandler(okHttpLog, new SimpleFormatter());
        Logger.getLogger("okhttp3.OkHttpClient").addHandler(logHandler);
        field.setText("Yes, PNR 4521");
        // a second tap while the first send is pending sends nothing more
        activity.findViewById(R.id.btnSend).performClick();
        activity.findViewById(R.id.btnSend).performClick();
        // The send has finished when the new row is shown, the field is enabled again and its text
        // has been cleared; the list then holds 2 rows, not 3.
        BackendRule.waitFor(() -> list.getCount() == 2 && field.isEnabled() && field.getText().length() == 0);
        assertEquals("Yes, PNR 4521", rowText(list, 1));
        // StreamHandler buffers its output, so it is flushed before the captured log is read.
        logHandler.flush();
        Logger.getLogger("okhttp3.OkHttpClient").removeHandler(logHandler);
        assertFalse(okHttpLog.toString().contains("Yes, PNR 4521"));

        // A message the customer posts after the screen is open must reach the list live, as a
        // third row, without reopening the screen.
        customerSays("R1002", "Thank you!");
        BackendRule.waitFor(() -> list.getCount() == 3);
        assertEquals("Thank you!", rowText(list, 2));
    }

    @Test
    public void chatOpenedFromANotificationStaysLiveWhenTheScreenItReplacedCloses() throws Exception {
        // The first chat screen is kept as a controller so its lifecycle can be driven by hand
        // below.
        ActivityController<PusherChatActivity> open = openTicketChat("R1003", "Hello?");
        // Ticket R1001 gets one customer message before its chat is opened, so the new screen
        // starts with exactly one row.
        accept("R1001");
        customerSays("R1001", "Any seats left?");
        // FLAG_ACTIVITY_CLEAR_TOP: the tapped chat resumes before the screen it replaces is destroyed
        open.pause();
        PusherChatActivity fromNotification = Robolectric.buildActivity(PusherChatActivity.class,
                PusherChatActivity.getChatIntent(RuntimeEnvironment.getApplication(), "ticket-R1001", true, null)).setup().get();
        ListView list = fromNotification.findViewById(R.id.list);
        BackendRule.waitFor(() -> list.getCount() == 1 && fromNotification.findViewById(R.id.etMessage).isEnabled());
        // The replaced screen is stopped and destroyed only after the new one is live. The next
        // message must still arrive on the new screen, making 2 rows.
        open.stop().destroy();
        customerSays("R1001", "Hello?");
        BackendRule.waitFor(() -> list.getCount() == 2);
    }

    @Test
    public void refusedSendKeepsTheTextAndEnablesTheField() throws Exception {
        PusherChatActivity activity = openTicketChat("R1004", "Hello?").get();
        State state = backend.server().state();
        synchronized (state) {
            // the agent is taken off the ticket's chat while the screen is open
            for (JsonElement channel : state.data.getAsJsonObject("chat").getAsJsonArray("channels")) {
                if (channel.getAsJsonObject().get("channel_id").getAsString().equals("ticket-R1004")) {
                    // Removing the current chat user from the channel's members makes the server
                    // refuse the send that follows.
                    channel.getAsJsonObject().getAsJsonArray("members").remove(new JsonPrimitive(PusherChatHelper.getInstance().getCurrentUser()));
                }
            }
        }
        EditText field = activity.findViewById(R.id.etMessage);
        field.setText("Your ticket is confirmed.");
        activity.findViewById(R.id.btnSend).performClick();
        // The field is disabled while the send is pending, so becoming enabled again marks the end
        // of the refused send.
        BackendRule.waitFor(field::isEnabled);
        assertEquals("Your ticket is confirmed.", field.getText().toString());
        assertEquals("Failed to send message. Try again later", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedBackgroundTaskDoesNotEndTheProcess() throws Exception {
        List<Throwable> uncaught = new ArrayList<>();
        AtomicReference<Thread> worker = new AtomicReference<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // The default handler is replaced because the task runs on a worker thread, where an
        // uncaught exception goes to that handler.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
        try {
            // e.g. a DNS warm-up that the system refuses
            NetworkHelper.performAsync(() -> {
                // The worker thread is captured so the test can join it before checking for
                // exceptions.
                worker.set(Thread.currentThread());
                throw new SecurityException("Permission denied (missing INTERNET permission?)");
            });
            BackendRule.waitFor(() -> worker.get() != null);
            // Joining for up to 5 seconds lets any uncaught exception be handled before the
            // assertion runs; the previous default handler is then restored in finally.
            worker.get().join(5000);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertEquals(new ArrayList<>(), uncaught);
    }

    /** The agent accepts the ticket, its customer writes first, then the agent opens the chat from the ticket card. */
    private static ActivityController<PusherChatActivity> openTicketChat(String requestID, String customerMessage) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        accept(requestID);
        customerSays(requestID, customerMessage);
        String userRandID = backend.server().state().agent("agent@example.com", false).userRandID;
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("user_id", userRandID).commit();
        HelperClass.initializePusher(HelperClass.getChatUserId(app), app);
        // A plain Activity is the caller that startChat launches from. The intent it records is
        // used to build the chat screen, as the system would.
        Activity dashboard = Robolectric.buildActivity(Activity.class).setup().get();
        PusherChatActivity.startChat(dashboard, HelperClass.getChatUserId(app), "ticket-" + requestID, true, null);
        Intent intent = shadowOf(dashboard).getNextStartedActivity();
        ActivityController<PusherChatActivity> chat = Robolectric.buildActivity(PusherChatActivity.class, intent).setup();
        // Returns only once the message field is enabled, so callers can type and send at once;
        // the controller is returned so callers can pause or destroy the screen.
        BackendRule.waitFor(chat.get().findViewById(R.id.etMessage)::isEnabled);
        return chat;
    }

    /** What the back end records when agent@example.com accepts the ticket. */
    private static void accept(String requestID) {
        State state = backend.server().state();
        synchronized (state) {
            // The ticket must already exist in the stub state, or get returns null and this line
            // throws. Its chat channel id is "ticket-" plus the requestID.
            state.tickets.get(requestID).addProperty("assignedAgent", "agent@example.com");
            state.tickets.get(requestID).addProperty("channel_id", "ticket-" + requestID);
        }
    }

    /** The ticket's customer (chat user "u" + requestID) posts to the chat service, as the customer's app does. */
    private static void customerSays(String requestID, String text) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("channel_id", "ticket-" + requestID);
        // The sender id is "u" plus the requestID, so each ticket has its own customer chat user.
        body.addProperty("senderID", "u" + requestID);
        body.addProperty("msg_type", "user_text");
        body.addProperty("msg", text);
        // Posts the message to the stub server's messages endpoint; setDoOutput on an
        // HttpURLConnection makes the request a POST.
        HttpURLConnection connection = (HttpURLConnection) new URL(backend.server().baseUrl() + "messages").openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        connection.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        // getResponseCode sends the request and waits for the reply; any status other than 200
        // fails the test.
        assertEquals(200, connection.getResponseCode());
    }

    private static String rowText(ListView list, int position) {
        // getView is called with a null convertView, so a fresh row is built for the position and
        // its txtMessage text is read.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.txtMessage)).getText().toString();
    }
}
