/*
 * Shows one chat channel for one user: a message list anchored to the bottom, a text box with send
 * and disabled-send buttons, and optional quick-response suggestions. newInstance puts the ids
 * into the arguments, and onCreate reads them back. onViewCreated wires the views, builds the
 * adapter and the ChannelListener, and onResume then joins the channel with that listener and
 * reloads history through the PusherChatHelper singleton. Input stays disabled until the
 * listener's success fires, and send disables it again until the helper replies. The channel is
 * left on pause, and left again with a disconnect on detach.
 */
package com.fenneria.pusherchatsdk.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.Fragment;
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
import com.fenneria.pusherchatsdk.util.Helper;

import java.util.List;

/**
 * Create it through newInstance: that is the only shown place where the user id, channel id and
 * click listener are supplied.
 */
public class PusherChatFragment extends Fragment {

    private static final String CHANNEL_ID = "channel_id";
    private static final String USER_ID = "user_id";

    private ListView mListView;
    private ImageButton mBtnSend, mBtnSendDisabled;
    private AppCompatEditText mEtxtMessage;
    private RecyclerView mSuggestionList;

    private String mChannelId;
    private String mUserId;

    private PusherChatAdapter adapter;
    private PusherChatHelper.ChannelListener listener;


    /**
     * The click listener is stored on the shared helper singleton, not on this fragment. The ids
     * go into the argument Bundle, which the framework keeps and hands back when it recreates the
     * fragment.
     */
    public static PusherChatFragment newInstance(String user_id, String channelId, PusherChatAdapter.MessageClickListener listener) {
        PusherChatHelper.getInstance().setListener(listener);
        PusherChatFragment fragment = new PusherChatFragment();

        Bundle args = new Bundle();
        args.putString(USER_ID, user_id);
        args.putString(CHANNEL_ID, channelId);

        fragment.setArguments(args);
        return fragment;
    }

    public PusherChatFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the fragment was built directly instead of through newInstance, both ids stay null
        // and are passed on as null to the adapter and the helper.
        if (getArguments() != null) {
            mChannelId = getArguments().getString(CHANNEL_ID);
            mUserId = getArguments().getString(USER_ID);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_pusher_chat, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mListView = view.findViewById(R.id.list);
        turnOffListViewDecoration(mListView);
        mBtnSend = view.findViewById(R.id.btnSend);
        mBtnSendDisabled = view.findViewById(R.id.btnSendDisabled);

        mEtxtMessage = view.findViewById(R.id.etMessage);
        // Lets text that overflows the box be scrolled inside it.
        mEtxtMessage.setMovementMethod(new ScrollingMovementMethod());

        // for enable and disable send button
        mBtnSend.setVisibility(View.INVISIBLE);
        mBtnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                send();
            }
        });


        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence text, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence text, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable text) {

                // The two buttons are swapped rather than one being disabled. Typing "hi" gives
                // length 2 and shows the active button; deleting back to length 0 shows the inert
                // one. Whitespace-only text still counts as non-empty.
                mBtnSend.setVisibility(text.length() > 0 ? View.VISIBLE : View.INVISIBLE);
                mBtnSendDisabled.setVisibility(text.length() == 0 ? View.VISIBLE : View.INVISIBLE);

            }
        };

        // The watcher is attached before input is disabled, so the initial empty state leaves only
        // the inert button visible.
        mEtxtMessage.addTextChangedListener(textWatcher);


        // disabled until pusher is connected
        mEtxtMessage.setEnabled(false);

        // on touch listener for list view to close the keyboard
        mListView.setOnTouchListener(new View.OnTouchListener() {
            // Returning false leaves the touch unconsumed, so the list still scrolls and receives
            // item taps while any touch also hides the keyboard.
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                // getActivity is null once the fragment is detached, so the keyboard is left alone
                // then.
                if (getActivity() != null)
                    Helper.hideKeyboard(getActivity());

                return false;
            }
        });

        // initialise message list adapter
        adapter = new PusherChatAdapter(getContext(), mUserId);
        // set the adapter to list view
        mListView.setAdapter(adapter);

        // get channel info
        PusherChatHelper.getInstance().getChannelInfo(mChannelId, new Callback<ChannelInfo>() {
            private static final String TAG = "PusherChannelInfo";

            @Override
            public void success(ChannelInfo channelInfo) {

            }

            @Override
            public void failure(String error, Throwable throwable) {

                Log.d(TAG, "failure: " + error);
                throwable.printStackTrace();

            }
        });


        // initialise quick suggestion
        initSuggestion(view);

        // define the listener events here
        listener = new PusherChatHelper.ChannelListener() {
            static final String TAG = "pusherConnect";

            // Called when the helper reports the channel joined. It calls resetNewChat for this
            // channel id, then enables input on the UI thread, and only that lets the user type
            // and therefore send.
            @Override
            public void success(String channelName) {
                Log.d(TAG, "success: " + channelName);

                PusherChatHelper.getInstance().resetNewChat(mChannelId);

                // With no activity attached, the input simply stays disabled.
                if (getActivity() != null)
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // enable message input
                            mEtxtMessage.setEnabled(true);

                        }
                    });
            }


            @Override
            public void addNewMessage(PusherMessage message) {
                Log.d(TAG, "addNewMessage: message " + getJsonString(message));

                // Adapter changes run on the UI thread because the adapter backs the ListView.
                if (getActivity() != null)
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            // A null message is treated as a parse failure: it raises a toast and
                            // never reaches the adapter.
                            if (message != null) {
                                if (adapter != null)
                                    adapter.appendMessage(message);
                            } else {
                                safeToast("Error occurred while parsing data");
                            }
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
            public void failure(String error, Exception e) {
                Log.d(TAG, "failure: " + error);
                // The exception argument may be null, so it is printed only when present.
                if (e != null)
                    e.printStackTrace();
            }
        };

    }

    /**
     * Does nothing unless the helper's isShowSuggestion flag is set; otherwise the label and
     * suggestion list are left as the layout defines them.
     */
    private void initSuggestion(View view) {

        // check whether to show suggestions
        if (PusherChatHelper.getInstance().isShowSuggestion()) {

            final View lblQuickResponse = view.findViewById(R.id.lblQuickResponse);
            mSuggestionList = view.findViewById(R.id.suggestionList);
            // Span count 2 with horizontal orientation gives two rows that scroll sideways.
            mSuggestionList.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.HORIZONTAL));

            // load the quick responses
            PusherChatHelper.getInstance().getQuickResponses(new Callback<List<String>>() {
                @Override
                public void success(final List<String> suggestions) {

                    if (getActivity() != null)
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A null or empty list leaves both views untouched, so the section
                                // appears only when there is at least one suggestion.
                                if (suggestions != null && !suggestions.isEmpty()) {
                                    mSuggestionList.setVisibility(View.VISIBLE);
                                    lblQuickResponse.setVisibility(View.VISIBLE);

                                    SuggestionAdapter.SuggestionListener suggestionListener = new SuggestionAdapter.SuggestionListener() {
                                        @Override
                                        public void onClick(String message) {
                                            // Tapping a suggestion only fills the text box. The
                                            // text watcher then shows the send button, and the
                                            // user still has to press it.
                                            mEtxtMessage.setText(message);

                                        }
                                    };
                                    // This local shadows the message-list adapter field and
                                    // belongs only to the suggestion list.
                                    SuggestionAdapter adapter = new SuggestionAdapter(suggestions, suggestionListener);
                                    mSuggestionList.setAdapter(adapter);
                                }
                            }
                        });
                }

                @Override
                public void failure(String error, Throwable throwable) {
                    // The helper delivers failures on the main thread.
                    safeToast(error);
                }
            });


        }


    }

    // send message
    private void send() {
        // Input is disabled both while a send is in flight and before the channel has connected,
        // so a tap in either state is ignored and double sends are avoided.
        if (!mEtxtMessage.isEnabled()) return;
        mEtxtMessage.setEnabled(false);
        // The text is read now and cleared only on success, so after a failure the user keeps the
        // draft and can retry.
        PusherChatHelper.getInstance().sendMeg(mEtxtMessage.getText().toString(), new Callback() {
            @Override
            public void success(Object o) {
                if (getActivity() != null)
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            mEtxtMessage.setEnabled(true);
                            // Clearing fires the text watcher, which swaps back to the
                            // disabled-send button.
                            mEtxtMessage.getText().clear();
                        }
                    });
            }

            @Override
            public void failure(final String message, Throwable throwable) {
                if (getActivity() != null)
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Input is re-enabled on failure as well, so the user is never left
                            // locked out of typing.
                            mEtxtMessage.setEnabled(true);

                            if (message != null && !message.isEmpty())
                                safeToast(message);

                            if (throwable != null)
                                throwable.printStackTrace();
                        }
                    });
            }
        });
    }

    /**
     * Makes the list behave like a chat transcript. Stacking from the bottom anchors a short
     * history to the bottom edge, and ALWAYS_SCROLL jumps to the newest row whenever the data
     * changes. The transparent selector hides tap highlighting, and dividers and fading edges are
     * removed.
     */
    private void turnOffListViewDecoration(ListView mList) {
        mList.setDivider(null);
        mList.setDividerHeight(0);
        mList.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        mList.setStackFromBottom(true);
        mList.setHorizontalFadingEdgeEnabled(false);
        mList.setVerticalFadingEdgeEnabled(false);
        mList.setHorizontalScrollBarEnabled(false);
        mList.setVerticalScrollBarEnabled(true);
        mList.setSelector(new ColorDrawable(0x00FFFFFF));
        mList.setCacheColorHint(0x00000000);

    }

    /**
     * onViewCreated always runs before onResume, so the listener passed to joinChannel already
     * exists. Joining comes first, and the history load then replaces whatever the adapter holds.
     */
    @Override
    public void onResume() {
        super.onResume();
        joinChannel();
        loadChatHistory(false);
    }

    /**
     * Leaving on every pause means each resume rejoins the channel and reloads its history from
     * scratch.
     */
    @Override
    public void onPause() {
        super.onPause();
        PusherChatHelper.getInstance().leaveChannel(mChannelId);
    }

    /**
     * Leaves the channel again, even though onPause already did, and then disconnects the helper
     * singleton itself.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        PusherChatHelper.getInstance().leaveChannel(mChannelId);
        PusherChatHelper.getInstance().disconnect();
    }

    /**
     * isLocal true reads through loadChatHistoryFromCache, false through loadChatHistory; onResume
     * always passes false.
     */
    private void loadChatHistory(boolean isLocal) {

        PusherChatHelper.ChatHistoryListener listener = new PusherChatHelper.ChatHistoryListener() {
            private static final String TAG = "PusherChatHistory";

            @Override
            public void success(List<PusherMessage> messageList) {
                // Clearing before addAll keeps repeated resumes from duplicating rows: 20 messages
                // loaded twice still show 20, not 40.
                adapter.clear();
                adapter.addAllMessage(messageList);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void failure(String error) {
                Log.d(TAG, "failure: " + error);
            }
        };

        if (isLocal)
            PusherChatHelper.getInstance().loadChatHistoryFromCache(mChannelId, listener);
        else
            PusherChatHelper.getInstance().loadChatHistory(mChannelId, listener);

    }

    private void joinChannel() {
        PusherChatHelper.getInstance().joinChannel(mChannelId, listener);

    }

    /**
     * getContext is null once detached, so late callbacks silently drop their toast.
     */
    private void safeToast(String message) {
        if (getContext() != null)
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds a new Gson on each call; it is used only to log incoming messages.
     */
    private String getJsonString(Object o) {
        return new Gson().toJson(o);
    }
}
