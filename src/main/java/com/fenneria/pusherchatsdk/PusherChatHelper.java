/*
 * Provides a single shared entry point through which an Android app uses a Pusher-based chat
 * backend. It subscribes to presence channels and passes their "new_message" events and connection
 * changes to a ChannelListener, saving each message through CacheHelper. initializeUser or
 * initializeAgent must run before getInstance, which throws until then. REST calls for sending
 * messages, history, train channels, customer-chat channels and quick responses run on a new
 * thread with RxJava and report back on the main thread through Callback or listener objects. A
 * private SharedPreferences file stores per-user state: the train channel, customer-chat channel
 * ids, unread counts, a short list of recent messages and cached quick responses.
 */
package com.fenneria.pusherchatsdk;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenneria.pusherchatsdk.activity.PusherChatActivity;
import com.fenneria.pusherchatsdk.adapter.PusherChatAdapter;
import com.fenneria.pusherchatsdk.cache.CacheHelper;
import com.fenneria.pusherchatsdk.listener.Callback;
import com.fenneria.pusherchatsdk.models.CCResponse;
import com.fenneria.pusherchatsdk.models.ChannelBody;
import com.fenneria.pusherchatsdk.models.ChannelInfo;
import com.fenneria.pusherchatsdk.models.ChannelsResponse;
import com.fenneria.pusherchatsdk.models.MessageBody;
import com.fenneria.pusherchatsdk.models.MessageHistory;
import com.fenneria.pusherchatsdk.models.MessageResponse;
import com.fenneria.pusherchatsdk.models.PusherMessage;
import com.fenneria.pusherchatsdk.models.TrainChannelResponse;
import com.fenneria.pusherchatsdk.models.TrainChatBody;
import com.fenneria.pusherchatsdk.models.UserTrainChannelResponse;
import com.fenneria.pusherchatsdk.notification.PusherNotificationHelper;
import com.fenneria.pusherchatsdk.retrofit.NetworkService;
import com.fenneria.pusherchatsdk.util.PusherService;
import com.pusher.client.Pusher;
import com.pusher.client.channel.PresenceChannel;
import com.pusher.client.channel.PresenceChannelEventListener;
import com.pusher.client.channel.User;
import com.pusher.client.connection.ConnectionEventListener;
import com.pusher.client.connection.ConnectionState;
import com.pusher.client.connection.ConnectionStateChange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PusherChatHelper {
    public static final int CHAT_HISTORY_ITEMS_PER_PAGE = 50;
    public static final int DIALOG_ITEMS_PER_PAGE = 100;
    /**
     * These are keys into the private SharedPreferences file named by PUSHER_SHARED_PREF. Renaming
     * any of them leaves values stored under the old key unreachable.
     */
    private static final String AGENT_CC_CHANNEL_ID = "pusher_agent_cc_channel_id";
    private static final String CC_CHANNEL_ID = "pusher_cc_channel_id";
    private static final String PUSHER_SHARED_PREF = "pusher_shared_pref";
    private static final String TRAIN_CHAT_USERNAME = "train_chat_username";
    private static final String TRAIN_LAST_CHANNEL = "train_last_channel";
    private static final String TRAIN_LAST_CHANNEL_NAME = "train_last_channel_name";
    private static final String PUSHER_QUICK_RESPONSE_DATA = "pusher_quick_response_data";
    private static final String CHAT_HISTORY_ITEMS_SORT_FIELD = "date_sent";
    /**
     * getChannelName adds this prefix before any Pusher subscription or cache access, and sendMeg
     * strips it again before calling the REST API. Pusher requires presence channel names to start
     * with it.
     */
    private static final String CHANNEL_PREFIX = "presence-";
    private static final String TAG = PusherChatHelper.class.getSimpleName();
    /**
     * Set once by initialize and never cleared in this class, so a later initialize call with
     * another user id has no effect.
     */
    private static PusherChatHelper instance;
    private final String userId;
    private boolean showSuggestion;
    private PusherChatAdapter.MessageClickListener mListener;
    /**
     * Created lazily by joinChannel and reused for later connects while it is non-null. disconnect
     * nulls it, so the next joinChannel builds a new one.
     */
    private ConnectionEventListener connectionEventListener;
    /**
     * Holds the channel returned by the most recent subscribePresence call in join. It is null
     * until the first joinChannel, and sendMeg does nothing while it is null.
     */
    private PresenceChannel channel;
    private Pusher pusher;
    /**
     * Holds the listener from the latest joinChannel. The shared connection listener reads this
     * field when an event arrives, so connection events always go to the most recent listener.
     * disconnect clears it.
     */
    private ChannelListener listener;
    private SharedPreferences preferences;
    /**
     * fetchNetworkResponse uses these flags to pick the role string. admin only matters when agent
     * is true.
     */
    private boolean agent, admin;

    /**
     * Sets up a plain user with suggestions, agent and admin all off. The call is ignored if an
     * instance already exists.
     */
    public static synchronized void initializeUser(String userId, Context context) throws IOException, JSONException {
        initialize(userId, context, false, false, false);

    }

    /**
     * Sets up an agent session. isAdmin chooses between the "admin" and "agent" quick-response
     * roles.
     */
    public static synchronized void initializeAgent(String userId, Context context, boolean showSuggestion, boolean isAdmin) throws IOException, JSONException {
        initialize(userId, context, showSuggestion, true, isAdmin);
    }

    /**
     * Builds the Pusher client, CacheHelper and NetworkService before creating the instance,
     * because later methods call CacheHelper and NetworkService.getPusherApi directly. instance is
     * assigned only after every step succeeds, so if a step throws it stays null and the next call
     * tries again. Being static synchronized, two first calls at once still build only one
     * instance.
     */
    private static synchronized void initialize(String userId, Context context, boolean showSuggestion, boolean agent, boolean isAdmin) throws
                                                                                                                                                   IOException,
                                                                                                                                                   JSONException {
        if (instance == null) {
            Pusher pusher = PusherService.getPusherService(userId, context.getApplicationContext());
            CacheHelper.init(context);
            NetworkService.initialize();
            SharedPreferences preferences = context.getApplicationContext().getSharedPreferences(PUSHER_SHARED_PREF, Context.MODE_PRIVATE);
            instance = new PusherChatHelper(pusher, userId, preferences, showSuggestion, agent, isAdmin);
        }
    }

    /**
     * Throws until initializeUser or initializeAgent has run. The static isPusherNotification
     * methods go through this, so they throw before initialization too.
     */
    public static synchronized PusherChatHelper getInstance() {
        if (instance != null) {
            return instance;
        } else {
            throw new RuntimeException("Pusher not initialized!!");
        }
    }

    private PusherChatHelper(Pusher pusher, String userId, SharedPreferences preferences, boolean showSuggestion, boolean agent, boolean isAdmin) {
        this.pusher = pusher;
        this.userId = userId;
        this.preferences = preferences;
        this.showSuggestion = showSuggestion;
        this.agent = agent;
        this.admin = isAdmin;
    }

    public PusherChatAdapter.MessageClickListener getListener() {
        return mListener;
    }

    public void setListener(PusherChatAdapter.MessageClickListener listener) {
        mListener = listener;
    }

    /**
     * Returns null if no name has ever been stored.
     */
    public String getUserName() {
        return preferences.getString(TRAIN_CHAT_USERNAME, null);
    }

    public void setUserName(String user) {
        preferences.edit().putString(TRAIN_CHAT_USERNAME, user).apply();
    }

    /* To get the most recent active train channel id */
    public String getLastTrainChannel() {
        // Returns an empty string rather than null when nothing has been stored.
        return preferences.getString(TRAIN_LAST_CHANNEL, "");
    }

    /* To set the most recent active train channel id */
    public void setActiveTrainChannel(String trainChannel) {
        preferences.edit().putString(TRAIN_LAST_CHANNEL, trainChannel).apply();
    }

    /* To get the most recent active train channel name */
    public String getLastTrainChannelName() {
        return preferences.getString(TRAIN_LAST_CHANNEL_NAME, "");
    }

    /* To set the most recent active train channel name */
    public void setActiveTrainChannelName(String trainChannel) {
        preferences.edit().putString(TRAIN_LAST_CHANNEL_NAME, trainChannel).apply();
    }

    /**
     * The flag only ever changes from false to true. Nothing in this class resets it.
     */
    public boolean switchWalkthroughShown() {
        return preferences.getBoolean("switch_wt_shown", false);
    }

    public void setSwitchWalkthroughShown() {
        preferences.edit().putBoolean("switch_wt_shown", true).apply();
    }

    public boolean isShowSuggestion() {
        return showSuggestion;
    }

    public boolean isAgent() {
        return agent;
    }

    /**
     * Affects only later fetchNetworkResponse calls. Quick responses already cached under the
     * previous role stay in use until they are fetched again.
     */
    public void setAdmin(boolean admin) {
        this.admin = admin;
    }

    /**
     * Sends the message as a non-automatic one.
     */
    public void sendMeg(String meg, Callback callback) {
        sendMeg(meg, false, callback);
    }

    /**
     * Does nothing, and never calls callback, when no channel has been joined yet. The stored
     * channel name loses its prefix, so "presence-abc" is sent as "abc". The text is trimmed, and
     * callback is called without a null check.
     */
    public void sendMeg(String meg, boolean isAutoMessage, Callback callback) {
        if (channel != null) {
            String channelName = channel.getName().replace(CHANNEL_PREFIX, "");
            MessageBody messageBody = new MessageBody(channelName, userId, meg.trim(), isAutoMessage);
            NetworkService.getPusherApi()
                    .sendMessage(messageBody)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<MessageResponse>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            callback.failure(e.getMessage(), e);
                        }

                        @Override
                        public void onNext(MessageResponse messageResponse) {
                            // A reply with success false becomes a fixed failure message with no
                            // exception. Success carries no payload.
                            if (messageResponse.getSuccess()) {
                                callback.success(null);
                            } else {
                                callback.failure("Failed to send message. Try again later", null);
                            }
                        }
                    });
        }
    }

    /**
     * pusherChannelId goes to the API exactly as given, with no presence prefix added. A null
     * callback is allowed and silently drops the result.
     */
    public void getChannelInfo(String pusherChannelId, final Callback<ChannelInfo> callback) {
        NetworkService.getPusherApi()
                .getChannelInfo(pusherChannelId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ChannelInfo>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.failure(e.getMessage(), e);
                        }
                    }

                    @Override
                    public void onNext(ChannelInfo channelInfo) {
                        if (callback != null) {
                            callback.success(channelInfo);
                        }
                    }
                });
    }

    public String getCurrentUser() {
        return userId;
    }

    /**
     * Only the CONNECTED state counts. Connecting, reconnecting and disconnecting all return
     * false.
     */
    public boolean isConnected() {
        return pusher.getConnection().getState() == ConnectionState.CONNECTED;
    }

    public void connect(ConnectionEventListener eventListener) {
        pusher.connect(eventListener);
    }

    /**
     * Unsubscribes the current channel only if the client still knows it, then disconnects and
     * drops both listeners. After that, state changes reach no one, and the next joinChannel
     * builds a fresh connection listener. The channel field is kept, so sendMeg still addresses
     * the last joined channel.
     */
    public void disconnect() {
        if (channel != null && pusher.getPresenceChannel(channel.getName()) != null) {
            pusher.unsubscribe(channel.getName());
        }
        pusher.disconnect();
        connectionEventListener = null;
        listener = null;
    }

    /**
     * Leaves only the current channel. The connection and both listeners stay in place.
     */
    public void reset() {
        if (channel != null && pusher.getPresenceChannel(channel.getName()) != null) {
            pusher.unsubscribe(channel.getName());
        }
    }

    /**
     * Subscribes first and calls connect only when not already connected. Success is reported
     * through the presence channel's onSubscriptionSucceeded, not through the connection listener.
     */
    public void joinChannel(String channelId, ChannelListener listener) {
        this.listener = listener;
        join(channelId, this.listener);
        if (!isConnected()) {
            if (connectionEventListener == null) {
                connectionEventListener = new ConnectionEventListener() {
                    @Override
                    public void onConnectionStateChange(ConnectionStateChange connectionStateChange) {
                        // Forwards only DISCONNECTED and RECONNECTING. CONNECTED, CONNECTING and
                        // DISCONNECTING produce no listener call.
                        if (connectionStateChange.getCurrentState() != ConnectionState.CONNECTED) {
                            if (connectionStateChange.getCurrentState() == ConnectionState.DISCONNECTED) {
                                if (PusherChatHelper.this.listener != null) {
                                    PusherChatHelper.this.listener.disconnected();
                                }
                            } else if (connectionStateChange.getCurrentState() == ConnectionState.RECONNECTING) {
                                if (PusherChatHelper.this.listener != null) {
                                    PusherChatHelper.this.listener.reconnecting();
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(String message, String code, Exception e) {
                        // Connection errors go to the current listener as failures and are also
                        // logged, with the stack trace printed when an exception is given.
                        if (PusherChatHelper.this.listener != null) {
                            PusherChatHelper.this.listener.failure(message, e);
                        }
                        Log.d(TAG, "onError: " + message);
                        if (e != null) {
                            e.printStackTrace();
                        }
                    }
                };
            }
            connect(connectionEventListener);
        }
    }

    /**
     * Drops an existing subscription with the same prefixed name first, so rejoining a channel
     * replaces its old subscription and listener. The listener parameter is captured by this
     * subscription, so a later joinChannel does not redirect events from an earlier one. Only the
     * "new_message" event is bound.
     */
    private void join(final String channelId, final ChannelListener listener) {
        if (pusher.getPresenceChannel(getChannelName(channelId)) != null) {
            pusher.unsubscribe(getChannelName(channelId));
        }
        channel = pusher.subscribePresence(getChannelName(channelId), new PresenceChannelEventListener() {
            @Override
            public void onAuthenticationFailure(String message, Exception e) {
                // Authentication failures for the presence channel reach the listener as failures
                // with the library's message.
                if (listener != null) {
                    listener.failure(message, e);
                }
            }

            @Override
            public void onUsersInformationReceived(String channel, Set<User> users) {
            }

            @Override
            public void userSubscribed(String channel, User user) {
            }

            @Override
            public void userUnsubscribed(String channel, User user) {
            }

            @Override
            public void onSubscriptionSucceeded(String channel) {
                // Passes the channel name as the library reports it, prefix included.
                if (listener != null) {
                    listener.success(channel);
                }
            }

            @Override
            public void onEvent(String channelName, String eventName, String data) {
                // The event data is parsed twice, once for the listener and once for the cache.
                // Messages are saved to the cache even when no listener is set.
                if (listener != null) {
                    listener.addNewMessage(PusherMessage.getPusherMessageFromJSON(data));
                }
                // The cache key is the prefixed name, the same key that loadChatHistory and
                // loadChatHistoryFromCache use.
                CacheHelper.save(getChannelName(channelId), PusherMessage.getPusherMessageFromJSON(data));
            }
        }, "new_message");
    }

    /**
     * Returns without doing anything for null or empty ids. The channel field is not cleared, so
     * sendMeg keeps using it.
     */
    public void leaveChannel(String channelId) {
        if (TextUtils.isEmpty(channelId)) {
            return;
        }
        pusher.unsubscribe(getChannelName(channelId));
    }

    /**
     * Adds the prefix unless it already appears anywhere in the id. For example, "abc" becomes
     * "presence-abc", while "presence-abc" and "x-presence-y" are returned unchanged.
     */
    private String getChannelName(String channelId) {
        return (channelId.contains(CHANNEL_PREFIX)) ? channelId : CHANNEL_PREFIX + channelId;
    }

    /**
     * Reads the messages that join and loadChatHistory saved under the prefixed key.
     */
    public void loadChatHistoryFromCache(String channelId, ChatHistoryListener listener) {
        CacheHelper.load(getChannelName(channelId), listener);
    }

    /**
     * The API receives channelId as given, while the cache key gets the prefix added. On error,
     * the listener is told only when both it and the throwable are non-null.
     */
    public void loadChatHistory(final String channelId, final ChatHistoryListener listener) {
        NetworkService.getPusherApi()
                .getHistory(channelId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<MessageHistory>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (listener != null) {
                            if (e != null) {
                                listener.failure(e.getMessage());
                                e.printStackTrace();
                            }
                        }


                    }

                    @Override
                    public void onNext(MessageHistory messageHistory) {
                        // Saves the fetched messages before handing them to the listener, so a
                        // later loadChatHistoryFromCache returns them. A reply with success false
                        // passes its comment as the failure text.
                        if (messageHistory.getSuccess()) {
                            CacheHelper.save(getChannelName(channelId), messageHistory.getMessages());
                            listener.success(messageHistory.getMessages());
                        } else {
                            listener.failure(messageHistory.getComment());
                        }
                    }
                });
    }

    /**
     * The request body is built from the current user id and the train number. A reply with
     * success false becomes a failure carrying its comment and a null exception. A null callback
     * is allowed.
     */
    public void getTrainChannel(String trainNumber, final Callback<TrainChannelResponse> callback) {
        NetworkService.getPusherApi()
                .getTrainChannel(TrainChatBody.getChannelBody(userId, trainNumber))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<TrainChannelResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e != null) {
                            e.printStackTrace();
                            if (callback != null) {
                                callback.failure(e.getMessage(), e);
                            }
                        }
                    }

                    @Override
                    public void onNext(TrainChannelResponse trainChannelResponse) {
                        if (trainChannelResponse.isSuccess()) {
                            if (callback != null) {
                                callback.success(trainChannelResponse);
                            }
                        } else {
                            if (callback != null) {
                                callback.failure(trainChannelResponse.getComment(), null);
                            }
                        }
                    }
                });
    }

    /**
     * Requests the current user's train channels, with the same success, failure and null-callback
     * handling as getTrainChannel.
     */
    public void getUserTrainChannel(final Callback<UserTrainChannelResponse> callback) {
        NetworkService.getPusherApi()
                .getUserTrainChannel(TrainChatBody.getChannelListBody(userId))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UserTrainChannelResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e != null) {
                            e.printStackTrace();
                            if (callback != null) {
                                callback.failure(e.getMessage(), e);
                            }
                        }
                    }

                    @Override
                    public void onNext(UserTrainChannelResponse trainChannelResponse) {
                        if (trainChannelResponse.isSuccess()) {
                            if (callback != null) {
                                callback.success(trainChannelResponse);
                            }
                        } else {
                            if (callback != null) {
                                callback.failure(trainChannelResponse.getComment(), null);
                            }
                        }
                    }
                });
    }

    /**
     * Sends a mute body for this user and channel. A reply with success false reaches callback as
     * its comment with no exception.
     */
    public void muteTrainChannel(String channelId, final Callback<TrainChannelResponse> callback) {
        NetworkService.getPusherApi()
                .muteTrainChannel(TrainChatBody.muteChannelBody(userId, channelId))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<TrainChannelResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e != null) {
                            e.printStackTrace();
                            if (callback != null) {
                                callback.failure(e.getMessage(), e);
                            }
                        }
                    }

                    @Override
                    public void onNext(TrainChannelResponse trainChannelResponse) {
                        if (trainChannelResponse.isSuccess()) {
                            if (callback != null) {
                                callback.success(trainChannelResponse);
                            }
                        } else {
                            if (callback != null) {
                                callback.failure(trainChannelResponse.getComment(), null);
                            }
                        }
                    }
                });
    }

    /**
     * Uses the same muteTrainChannel endpoint as muteTrainChannel, differing only in the body
     * built by unmuteChannelBody.
     */
    public void unmuteTrainChannel(String channelId, final Callback<TrainChannelResponse> callback) {
        NetworkService.getPusherApi()
                .muteTrainChannel(TrainChatBody.unmuteChannelBody(userId, channelId))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<TrainChannelResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e != null) {
                            e.printStackTrace();
                            if (callback != null) {
                                callback.failure(e.getMessage(), e);
                            }
                        }
                    }

                    @Override
                    public void onNext(TrainChannelResponse trainChannelResponse) {
                        if (trainChannelResponse.isSuccess()) {
                            if (callback != null) {
                                callback.success(trainChannelResponse);
                            }
                        } else {
                            if (callback != null) {
                                callback.failure(trainChannelResponse.getComment(), null);
                            }
                        }
                    }
                });
    }

    /**
     * After the first successful fetch the channel id is stored, so later calls open the chat
     * right away with no network request. A failed fetch is only logged, and the caller is not
     * told.
     */
    public void startCustomerChat(final Activity activity) {
        if (preferences.contains(CC_CHANNEL_ID)) {
            startCC(activity, preferences.getString(CC_CHANNEL_ID, ""));
        } else {
            NetworkService.getPusherApi()
                    .getCCChannel(userId)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<CCResponse>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            if (e != null) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onNext(CCResponse ccResponse) {
                            preferences.edit().putString(CC_CHANNEL_ID, ccResponse.getChannelId()).apply();
                            startCC(activity, ccResponse.getChannelId());
                        }
                    });
        }
    }

    /**
     * Stored under its own key, so agent and customer channel ids never mix. The first character
     * of userId is dropped for the request; for example, "a123" is sent as "123". An empty userId
     * throws.
     */
    public void startAgentCustomerChat(final Activity activity) {
        if (preferences.contains(AGENT_CC_CHANNEL_ID)) {
            startCC(activity, preferences.getString(AGENT_CC_CHANNEL_ID, ""));
        } else {
            NetworkService.getPusherApi()
                    .getAgentCCChannel(userId.substring(1))
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<CCResponse>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            if (e != null) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onNext(CCResponse ccResponse) {
                            preferences.edit().putString(AGENT_CC_CHANNEL_ID, ccResponse.getChannelId()).apply();
                            startCC(activity, ccResponse.getChannelId());
                        }
                    });
        }
    }

    /**
     * Opens the chat screen for the current user on the given channel.
     */
    private void startCC(Activity activity, String customerChatChannel) {
        PusherChatActivity.startChat(activity, userId, customerChatChannel, false, null);
    }

    /**
     * Passes every reply to callback without checking a success flag, unlike the train-channel
     * calls.
     */
    public void getChannels(String id, final Callback<ChannelsResponse> callback) {
        ChannelBody channelBody = new ChannelBody(id);
        NetworkService.getPusherApi()
                .getChannels(channelBody)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ChannelsResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e != null) {
                            if (callback != null) {
                                callback.failure(e.getMessage(), e);
                            }
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onNext(ChannelsResponse response) {
                        if (callback != null) {
                            callback.success(response);
                        }
                    }
                });
    }

    /**
     * The key uses the raw channelId, with no presence prefix. If the stored value cannot be read
     * as an int, for example because another type sits under the key, the method returns 0 instead
     * of throwing.
     */
    public int getNewChatCount(String channelId) {
        try {
            return preferences.getInt(channelId + "-new_chat", 0);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Both a null result from Gson and a parse failure give a new empty list, so callers never
     * receive null. That covers the empty string left by resetNewChat.
     */
    private ArrayList<String> getLatestChat(String channelId) {
        ArrayList<String> list;
        try {
            list = new Gson().fromJson(preferences.getString(channelId + "-chat_hist", ""), new
                    TypeToken<ArrayList<String>>(){}.getType());
        } catch (Exception e) {
            e.printStackTrace();
            list = null;
        }
        return (list == null) ? new ArrayList<String>() : list;
    }

    /**
     * Keeps at most five entries by trimming to four before appending. For example, a stored
     * [a,b,c,d,e] plus f becomes [b,c,d,e,f]. The list is written back and returned.
     */
    public ArrayList<String> addChat(String channelId, String msg) {
        ArrayList<String> list = getLatestChat(channelId);
        while (list.size() > 4) {
            list.remove(0);
        }
        list.add(msg);
        preferences.edit().putString(channelId + "-chat_hist", new Gson().toJson(list)).apply();
        return list;
    }

    /**
     * Reads the current count, which is 0 when unset or unreadable, adds one and stores it.
     */
    public void addNewChat(String channelId) {
        int count = getNewChatCount(channelId);
        ++count;
        preferences.edit().putInt(channelId + "-new_chat", count).apply();
    }

    /**
     * Resets the unread count to zero and the recent-message history to an empty string in a
     * single edit.
     */
    public void resetNewChat(String channelId) {
        preferences.edit().putInt(channelId + "-new_chat", 0).putString(channelId + "-chat_hist", "").apply();
    }

    /**
     * Same as the five-argument version with a null PendingIntent.
     */
    public static boolean isPusherNotification(Context context, Map<String, String> data, int resId,
                                               boolean isCC) {
        return isPusherNotification(context, data, resId, isCC, null);

    }

    /**
     * An "update_response" push is handled here by refreshing quick responses and counts as a
     * Pusher notification. Every other payload goes to PusherNotificationHelper. Throws before
     * initialization because it calls getInstance.
     */
    public static boolean isPusherNotification(Context context, Map<String, String> data, int resId,
                                               boolean isCC, PendingIntent mainActivityIntent) {
        if (getInstance().updateResponse(data)) {
            return true;
        } else {
            return PusherNotificationHelper.isPusherNotification(context, data, resId, isCC, mainActivityIntent);
        }
    }

    /**
     * Uses the cached JSON list whenever it is non-empty, with no expiry. It is refetched only
     * when the cache is empty or after an "update_response" push.
     */
    public void getQuickResponses(final Callback<List<String>> callback) {
        String data = preferences.getString(PUSHER_QUICK_RESPONSE_DATA, null);
        if (TextUtils.isEmpty(data)) {
            fetchNetworkResponse(callback);
        } else {
            List<String> list = new Gson().fromJson(data, new TypeToken<List<String>>(){}.getType());
            if (callback != null) {
                callback.success(list);
            }
        }
    }

    /**
     * The type check ignores case. A missing "type" entry yields null, which equalsIgnoreCase
     * treats as no match, so the method returns false.
     */
    private boolean updateResponse(Map<String, String> data) {
        if ("update_response".equalsIgnoreCase(data.get("type"))) {
            fetchNetworkResponse(null);
            return true;
        }
        return false;
    }

    private void fetchNetworkResponse(final Callback<List<String>> callback) {
        // agent true and admin true gives "admin", agent true and admin false gives "agent", and
        // agent false gives "user" whatever admin holds.
        String role = (agent) ? ( (admin) ? "admin" : "agent" ) : "user";
        NetworkService.getPusherApi().getResponses(role)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<String>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e != null) {
                            if (callback != null) {
                                callback.failure(e.getMessage(), e);
                            }
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onNext(List<String> responses) {
                        // The reply is stored whether or not a callback exists, so the background
                        // refresh started by updateResponse with a null callback still updates the
                        // cache.
                        if (callback != null) {
                            callback.success(responses);
                        }
                        preferences.edit().putString(PUSHER_QUICK_RESPONSE_DATA, new Gson().toJson(responses)).apply();
                    }
                });
    }

    /**
     * Receives the prefixed name on subscription success, failures from authentication or the
     * connection, one addNewMessage per "new_message" event, and disconnected or reconnecting for
     * those connection states.
     */
    public interface ChannelListener {
        void success(String channelName);

        void failure(String message, Exception e);

        void addNewMessage(PusherMessage message);

        void disconnected();

        void reconnecting();
    }

    /**
     * Used by both the cache load and the network history load. Failures pass only a message
     * string.
     */
    public interface ChatHistoryListener {
        void success(List<PusherMessage> messageList);

        void failure(String message);
    }
}
