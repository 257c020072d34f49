/*
 * Checks that one customer-care chat push shows on the customer help screen as a single row with
 * its unread count, and that tapping the row starts the chat screen for that channel. The test
 * signs in as the support agent of the stub backend and starts chat. It then hands a push map to
 * PusherChatHelper and only afterwards builds the activity, so the list must come from the push
 * recorded beforehand.
 */
package com.dornedor.tatkalnowagents.activity;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import com.dornedor.tatkalnowagents.BackendRule;
import com.dornedor.tatkalnowagents.R;
import com.dornedor.tatkalnowagents.utils.HelperClass;
import com.fenneria.pusherchatsdk.PusherChatHelper;
import com.fenneria.pusherchatsdk.activity.PusherChatActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CustomerHelpActivityTest {
    @ClassRule
    public static BackendRule backend = new BackendRule();

    @Test
    public void listsCustomerCareChannelsWithUnreadCountsAndTapOpensTheChat() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String userRandID = backend.server().state().agent("support@example.com", false).userRandID;
        // commit() writes synchronously, so the stored user_id is in place before the next line
        // reads the chat user id and starts chat.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("user_id", userRandID).commit();
        HelperClass.initializePusher(HelperClass.getChatUserId(app), app);
        Map<String, String> push = new HashMap<>();
        push.put("type", "chat_message_cc");
        push.put("channel_display_name", "CC-Meera (refund)");
        push.put("body", "{\"msgID\":\"m2\",\"msg_type\":\"user_text\",\"sender\":\"u1001\",\"channel_id\":\"cc-u1001\",\"message\":\"Any news?\"}");
        // The helper must recognise the map as its own push; if it did not, no unread message
        // would exist and the list below would stay empty.
        assertTrue(PusherChatHelper.isPusherNotification(app, push, R.mipmap.ic_launcher, false));

        CustomerHelpActivity activity = Robolectric.buildActivity(CustomerHelpActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.list);
        // The list fills after the activity is set up, so the test polls until exactly one row is
        // there.
        BackendRule.waitFor(() -> list.getCount() == 1);
        // The test expects the row to show the channel display name without its "CC-" prefix,
        // followed by the unread count in parentheses, here 1 for the single pushed message.
        assertEquals("Meera (refund) (1)", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());

        shadowOf(list).performItemClick(0);
        // getNextStartedActivity returns the intent the item click started, which names the chat
        // screen and carries the channel id.
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(PusherChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("cc-u1001", chat.getStringExtra("extra_channel_id"));
    }
}
