/*
 * Android chat screen for one channel, driven through the shared PusherChatHelper singleton. The
 * static starters register a message click listener on the helper and pass user id, channel id and
 * agent/admin flags as Intent extras. onCreate reads those extras, builds the list and input,
 * shows cached history and requests channel info for the mini ticket panel. After that, onResume
 * joins the channel and reloads history from the server, and onPause leaves it. Only the screen
 * recorded in the static joined field leaves and disconnects in onDestroy. Incoming messages are
 * appended on the UI thread, and sending disables the input until the helper reports back.
 */
package com.fenneria.pusherchatsdk.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.gson.Gson;
import com.fenneria.pusherchatsdk.PusherChatHelper;
import com.fenneria.pusherchatsdk.R;
import com.fenneria.pusherchatsdk.adapter.PusherChatAdapter;
import com.fenneria.pusherchatsdk.adapter.SuggestionAdapter;
import com.fenneria.pusherchatsdk.listener.Callback;
import com.fenneria.pusherchatsdk.models.ChannelInfo;
import com.fenneria.pusherchatsdk.models.PusherMessage;
import com.fenneria.pusherchatsdk.models.TicketMini;
import com.fenneria.pusherchatsdk.util.Helper;

import java.util.List;

public class PusherChatActivity extends AppCompatActivity {
    /**
     * Extra keys read back in onCreate; a missing user id falls back to the helper's current user,
     * a missing agent flag to true and a missing admin flag to false.
     */
    private static final String EXTRA_USER_ID = "extra_user_id";
    private static final String EXTRA_CHANNEL_ID = "extra_channel_id";
    private static final String EXTRA_AGENT_CHAT = "extra_is_agent_chat";
    private static final String EXTRA_ADMIN_CHAT = "extra_admin_chat";

    private ListView mListView;
    private AppCompatEditText mEtxtMessage;
    private ImageButton mBtnSend, mBtnSendDisabled;
    private RecyclerView mSuggestionList;
    private PusherChatAdapter adapter;

    private String userId;
    private String channelId;
    private boolean isAgentChat;
    private RelativeLayout mBtnShowTicket;
    private TextView mTxtShowTicket;
    private ImageView mImgShowTicket;
    private View mTicketMini;
    private boolean admin;
    // The screen that joined last. A screen replaced through FLAG_ACTIVITY_CLEAR_TOP is destroyed after its
    // replacement has joined, so only the last one may leave and disconnect.
    private static PusherChatActivity joined;

    /**
     * The listener is set on the singleton before the launch, so it is already held by the helper
     * when the new screen starts. No FLAG_ACTIVITY_NEW_TASK is added, so mContext is expected to
     * be an Activity.
     */
    public static void startChat(Context mContext, String userId, String channelId, boolean isAgentChat, PusherChatAdapter.MessageClickListener messageClickListener) {
        PusherChatHelper.getInstance().setListener(messageClickListener);
        Intent intent = new Intent(mContext, PusherChatActivity.class);
        intent.putExtra(EXTRA_USER_ID, userId);
        intent.putExtra(EXTRA_CHANNEL_ID, channelId);
        intent.putExtra(EXTRA_AGENT_CHAT, isAgentChat);
        mContext.startActivity(intent);
    }

    /**
     * Admin chats always set the agent flag to true, so the title reads "Agent Chat" and the mini
     * ticket is built from the channel data.
     */
    public static void startAdminChat(Context mContext, String userId, String channelId, PusherChatAdapter.MessageClickListener messageClickListener) {
        PusherChatHelper.getInstance().setListener(messageClickListener);
        Intent intent = new Intent(mContext, PusherChatActivity.class);
        intent.putExtra(EXTRA_USER_ID, userId);
        intent.putExtra(EXTRA_CHANNEL_ID, channelId);
        intent.putExtra(EXTRA_AGENT_CHAT, true);
        intent.putExtra(EXTRA_ADMIN_CHAT, true);
        mContext.startActivity(intent);
    }

    /**
     * Builds the Intent without launching it and without a user id, so onCreate uses the helper's
     * current user. Under FLAG_ACTIVITY_CLEAR_TOP an existing chat screen in the task is cleared,
     * which is why onDestroy checks joined. The "from" extra is not read in this class.
     */
    public static Intent getChatIntent(Context context, String channelId, boolean isAgentChat, PusherChatAdapter.MessageClickListener messageClickListener) {
        PusherChatHelper.getInstance().setListener(messageClickListener);
        Intent intent = new Intent(context, PusherChatActivity.class);
        intent.putExtra(EXTRA_CHANNEL_ID, channelId);
        intent.putExtra(EXTRA_AGENT_CHAT, isAgentChat);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("from", "notif");
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pusher_chat);
        setSupportActionBar(findViewById(R.id.toolbar));
        // The getString default applies only when the user id key is absent, as in intents from
        // getChatIntent.
        userId = getIntent().getExtras().getString(EXTRA_USER_ID, PusherChatHelper.getInstance().getCurrentUser());
        channelId = getIntent().getStringExtra(EXTRA_CHANNEL_ID);
        isAgentChat = getIntent().getBooleanExtra(EXTRA_AGENT_CHAT, true);
        admin = getIntent().getBooleanExtra(EXTRA_ADMIN_CHAT, false);
        initUIComponents();
        adapter = new PusherChatAdapter(this, userId);
        mListView.setAdapter(adapter);
        // Cached history is shown at once; onResume then loads the server copy, and each success
        // replaces the list.
        loadChatHistory(true);

        PusherChatHelper.getInstance().getChannelInfo(channelId, new Callback<ChannelInfo>() {
            String TAG = "ChannelInfo";

            @Override
            public void success(ChannelInfo result) {
                if (result.getSuccess()) {
                    // Only agent chats pass the channel data; other chats pass "", which
                    // loadMiniTicket treats as no ticket and hides the button.
                    loadMiniTicket(isAgentChat ? result.getData() : "");
                }
            }

            @Override
            public void failure(String reason, Throwable e) {
                Log.d(TAG, "failure: " + reason);
                e.printStackTrace();
            }
        });

        PusherChatHelper.getInstance().reset();
    }

    /**
     * Parses only text that is non-null, non-empty and not the word null. For example, " NULL " is
     * rejected because of trim and equalsIgnoreCase. Any rejected input, and any ticket with an
     * empty location, falls through to hiding the show-ticket button.
     */
    private void loadMiniTicket(String jsonData) {
        if (jsonData != null && !jsonData.isEmpty() && !jsonData.trim().equalsIgnoreCase("null")) {
            TicketMini ticketMini = new Gson().fromJson(jsonData, TicketMini.class);
            if (ticketMini != null && !ticketMini.getLocation().isEmpty()) {
                mBtnShowTicket.setVisibility(View.VISIBLE);
                TextView txtSourceDestination = findViewById(R.id.txtSourceDestination);
                TextView txtClass = findViewById(R.id.txtClass);
                View imageView = findViewById(R.id.imageView);
                TextView txtPassengerCount = findViewById(R.id.txtPassengerCount);
                TextView txtType = findViewById(R.id.txtType);
                TextView txtDate = findViewById(R.id.txtDate);
                txtSourceDestination.setText(ticketMini.getLocation());
                txtClass.setText(ticketMini.getTravelClass());
                // The separator view is hidden when there is no travel class, so no divider stands
                // next to an empty field.
                imageView.setVisibility(TextUtils.isEmpty(ticketMini.getTravelClass()) ? View.GONE : View.VISIBLE);
                // The count is turned into a string so that setText receives text rather than a
                // number.
                txtPassengerCount.setText(ticketMini.getPassengersCount().toString());
                txtType.setText(ticketMini.getType());
                txtDate.setText(ticketMini.getTravelDate());
                return;
            }
        }
        mBtnShowTicket.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Claims ownership before joining, so a screen created to replace this one takes over
        // before the old one's onDestroy runs.
        joined = this;
        joinChannel();
        loadChatHistory(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaves the channel on every pause and rejoins in onResume; the full disconnect happens
        // only in onDestroy.
        PusherChatHelper.getInstance().leaveChannel(channelId);
    }

    /**
     * fromCache picks the cache or the server, and both paths share one listener. Because that
     * listener clears and refills the adapter, whichever response arrives last decides what the
     * list shows.
     */
    private void loadChatHistory(boolean fromCache) {
        PusherChatHelper.ChatHistoryListener listener = new PusherChatHelper.ChatHistoryListener() {
            private static final String TAG = "PusherChatHistory";

            @Override
            public void success(List<PusherMessage> pusherMessages) {
                adapter.clear();
                adapter.addAllMessage(pusherMessages);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void failure(String reason) {
                Log.d(TAG, "failure: " + reason);
            }
        };
        if (fromCache) {
            PusherChatHelper.getInstance().loadChatHistoryFromCache(channelId, listener);
        } else {
            PusherChatHelper.getInstance().loadChatHistory(channelId, listener);
        }
    }

    private void joinChannel() {
        PusherChatHelper.getInstance().joinChannel(channelId, new PusherChatHelper.ChannelListener() {
            public static final String TAG = "pusherConnect";

            @Override
            public void addNewMessage(final PusherMessage message) {
                Log.d(TAG, "addNewMessage: message " + getJsonString(message));
                // Views and the adapter are changed only on the UI thread, so the message is
                // posted there. A null message shows a parse-error toast instead of being
                // appended.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (message != null) {
                            if (adapter != null) {
                                adapter.appendMessage(message);
                            }
                        } else {
                            Toast.makeText(PusherChatActivity.this, "Error occurred while parsing data", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }

            @Override
            public void success(String channelName) {
                Log.d(TAG, "success: " + channelName);

                // The input stays disabled from initUIComponents until this join succeeds, so
                // nothing can be sent before the channel is joined.
                PusherChatHelper.getInstance().resetNewChat(channelId);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mEtxtMessage.setEnabled(true);
                    }
                });
            }

            @Override
            public void disconnected() {
                Log.d(TAG, "disconnected: ");
            }

            @Override
            public void reconnecting() {
                Log.d(TAG, "reconnecting: ");
            }


            @Override
            public void failure(String reason, Exception e) {
                Log.d(TAG, "failure: " + reason);
                if (e != null) e.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        });
    }

    private void initUIComponents() {
        // The title depends only on the agent flag: true gives "Agent Chat" and false gives
        // "Customer Care".
        if (isAgentChat) {
            getSupportActionBar().setTitle("Agent Chat");
        } else {
            getSupportActionBar().setTitle("Customer Care");
        }
        mListView = findViewById(R.id.list);
        turnOffListViewDecoration(mListView);

        mBtnSend = findViewById(R.id.btnSend);
        mBtnSendDisabled = findViewById(R.id.btnSendDisabled);
        mEtxtMessage = findViewById(R.id.etMessage);
        mEtxtMessage.setMovementMethod(new ScrollingMovementMethod());

        // The send button starts hidden; the text watcher below swaps it with the disabled button
        // as text appears and disappears.
        mBtnSend.setVisibility(View.INVISIBLE);
        mBtnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });

        mBtnShowTicket = findViewById(R.id.btnShowTicket);
        mTxtShowTicket = findViewById(R.id.txtShowTicket);
        mImgShowTicket = findViewById(R.id.imgShowTicket);
        mTicketMini = findViewById(R.id.miniTicket);
        mBtnShowTicket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label text serves as the toggle state. It is compared without case to "show
                // ticket", so changing that wording would stop the panel from opening.
                if (mTxtShowTicket.getText().toString().equalsIgnoreCase("show ticket")) {
                    mTxtShowTicket.setText("Hide Ticket");
                    mImgShowTicket.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_up_white));
                    mTicketMini.setVisibility(View.VISIBLE);
                } else {
                    mTxtShowTicket.setText("Show Ticket");
                    mImgShowTicket.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_down_white));
                    mTicketMini.setVisibility(View.GONE);
                }
            }
        });

        mEtxtMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The two buttons are kept mutually exclusive. For example, length 3 shows send
                // and hides the disabled button, while length 0 does the reverse.
                mBtnSend.setVisibility(editable.length() > 0 ? View.VISIBLE : View.INVISIBLE);
                mBtnSendDisabled.setVisibility(editable.length() == 0 ? View.VISIBLE : View.INVISIBLE);
            }
        });

        // Re-enabled by the join success callback and by both outcomes of send.
        mEtxtMessage.setEnabled(false);

        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // hide soft keypad when user touch on the list view
                Helper.hideKeyboard(PusherChatActivity.this);
                // Returning false leaves the touch unconsumed, so the list still scrolls and
                // receives clicks after the keyboard is hidden.
                return false;
            }
        });
        PusherChatHelper.getInstance().getChannelInfo(channelId, new Callback<ChannelInfo>() {
            private static final String TAG = "PusherChannelInfo";

            @Override
            public void success(ChannelInfo result) {
            }

            @Override
            public void failure(String reason, Throwable e) {
                Log.d(TAG, "failure: " + reason);
                e.printStackTrace();
            }
        });
        initSuggestion();
    }

    private void initSuggestion() {
        // Suggestions are set up only when the helper enables them; otherwise the list and its
        // label keep their layout defaults.
        if (PusherChatHelper.getInstance().isShowSuggestion()) {
            final View lblQuickResponse = findViewById(R.id.lblQuickResponse);
            mSuggestionList = findViewById(R.id.suggestionList);
            // Two rows of suggestions scroll sideways; item widths follow their text.
            mSuggestionList.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.HORIZONTAL));
            PusherChatHelper.getInstance().getQuickResponses(new Callback<List<String>>() {
                @Override
                public void success(final List<String> quickResponses) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A null or empty response leaves the suggestion list and its label
                            // untouched.
                            if (quickResponses != null && !quickResponses.isEmpty()) {
                                mSuggestionList.setVisibility(View.VISIBLE);
                                lblQuickResponse.setVisibility(View.VISIBLE);
                                SuggestionAdapter.SuggestionListener suggestionListener = new SuggestionAdapter.SuggestionListener() {
                                    @Override
                                    public void onClick(String suggestion) {
                                        // A tap only fills the input and does not send; the text
                                        // watcher then reveals the send button.
                                        mEtxtMessage.setText(suggestion);
                                    }
                                };
                                SuggestionAdapter suggestionAdapter = new SuggestionAdapter(quickResponses, suggestionListener);
                                mSuggestionList.setAdapter(suggestionAdapter);
                            }
                        }
                    });
                }

                @Override
                public void failure(String reason, Throwable e) {
                    Toast.makeText(PusherChatActivity.this, reason, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * The enabled state of the input doubles as an in-flight flag. It is cleared before the
     * request and restored in both callbacks, which blocks double taps and sending before the
     * join. The text is cleared only on success, so a failed message stays in the box to retry.
     */
    private void send() {
        if (!mEtxtMessage.isEnabled()) return;
        mEtxtMessage.setEnabled(false);
        // The admin flag from the intent is passed with every message.
        PusherChatHelper.getInstance().sendMeg(mEtxtMessage.getText().toString(), admin, new Callback() {
            @Override
            public void success(Object result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mEtxtMessage.setEnabled(true);
                        mEtxtMessage.getText().clear();
                    }
                });
            }

            @Override
            public void failure(String reason, Throwable e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mEtxtMessage.setEnabled(true);
                        if (reason != null && !reason.isEmpty())
                            Toast.makeText(getApplicationContext(), reason, Toast.LENGTH_LONG).show();
                        if (e != null) e.printStackTrace();
                    }
                });
            }
        });

    }

    /**
     * TRANSCRIPT_MODE_ALWAYS_SCROLL moves the list to its end whenever the data changes, so
     * appended messages come into view. The selector colour has alpha 0, which makes the press
     * highlight invisible.
     */
    private void turnOffListViewDecoration(ListView listView) {
        listView.setDivider(null);
        listView.setDividerHeight(0);
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        listView.setHorizontalFadingEdgeEnabled(false);
        listView.setVerticalFadingEdgeEnabled(false);
        listView.setHorizontalScrollBarEnabled(false);
        listView.setVerticalScrollBarEnabled(true);
        listView.setSelector(new ColorDrawable(0x00ffffff));
        listView.setCacheColorHint(0);
    }

    /**
     * Used only to log incoming messages as JSON.
     */
    private String getJsonString(Object obj) {
        return new Gson().toJson(obj);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A screen that is no longer the one in joined returns here, so it does not leave the
        // channel or disconnect the connection its replacement now uses.
        if (joined != this) {
            return;
        }
        // joined is cleared before teardown so that no later destroy sees a stale reference to
        // this screen. The screen leaves the channel before the helper disconnects.
        joined = null;
        PusherChatHelper.getInstance().leaveChannel(channelId);
        PusherChatHelper.getInstance().disconnect();
    }
}
