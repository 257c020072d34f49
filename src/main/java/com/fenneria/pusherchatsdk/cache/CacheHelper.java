/*
 * Per-channel message store in a private preferences file. Each channel name is a key holding that
 * channel's whole list as Gson JSON. init must run first, since every read and write uses the
 * preferences it opens. A single-message save reads, appends to and rewrites the whole list, so
 * its cost grows with the history.
 */
package com.fenneria.pusherchatsdk.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.fenneria.pusherchatsdk.PusherChatHelper;
import com.fenneria.pusherchatsdk.models.PusherMessage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps each channel's messages on the device, so a chat screen can show them before the network answers.
 */
public class CacheHelper {
    private static final String CACHE_PREF = "pusher_chat_cache";
    private static SharedPreferences preferences;

    public static synchronized void init(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(CACHE_PREF, Context.MODE_PRIVATE);
    }

    /**
     * Appends one message; a null message is skipped. Safe to call from any thread.
     */
    public static synchronized void save(String channelName, PusherMessage message) {
        // Read, append and write all happen under the one class lock, so two appends from
        // different threads cannot drop each other.
        if (message != null) {
            List<PusherMessage> list = read(channelName);
            list.add(message);
            save(channelName, list);
        }
    }

    /**
     * Replaces the channel's messages.
     */
    public static synchronized void save(String channelName, List<PusherMessage> messages) {
        // A null list is stored as an empty JSON array. apply commits in memory at once and writes
        // to disk in the background.
        preferences.edit().putString(channelName, new Gson().toJson(messages == null ? new ArrayList<PusherMessage>() : messages)).apply();
    }

    /**
     * Answers on the main thread.
     */
    public static void load(String channelName, final PusherChatHelper.ChatHistoryListener listener) {
        // The read happens on the calling thread; only the listener call moves to the main thread.
        final List<PusherMessage> list = read(channelName);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.success(list);
            }
        });
    }

    private static synchronized List<PusherMessage> read(String channelName) {
        List<PusherMessage> list = null;
        try {
            // Any parse failure is caught and logged. A null result becomes a new empty list, so
            // callers can always add to what they get.
            list = new Gson().fromJson(preferences.getString(channelName, ""), new TypeToken<List<PusherMessage>>(){}.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list == null ? new ArrayList<PusherMessage>() : list;
    }
}
