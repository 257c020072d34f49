/*
 * Opens the chat screen for a train group and sets its title to the name carried in the intent.
 */
package com.fenneria.pusherchatsdk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * The chat screen of a train group, titled with the group's name.
 */
public class TrainChatActivity extends PusherChatActivity {
    private static final String EXTRA_DISPLAY_NAME = "extra_display_name";

    public static Intent getChatIntent(Context context, String channelId, String chatDisplayName) {
        // Reuses the parent's intent with all its extras, then points it at this class so the
        // subclass opens instead.
        Intent intent = PusherChatActivity.getChatIntent(context, channelId, false, null);
        intent.setClass(context, TrainChatActivity.class);
        intent.putExtra(EXTRA_DISPLAY_NAME, chatDisplayName);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title is set after super.onCreate so it replaces any title the parent sets. Without
        // the extra, the title is left as it is.
        super.onCreate(savedInstanceState);
        String displayName = getIntent().getStringExtra(EXTRA_DISPLAY_NAME);
        if (displayName != null) {
            getSupportActionBar().setTitle(displayName);
        }
    }
}
