/*
 * Shows the user's customer-care chat channels in a list and opens a chat when a row is tapped.
 * The list is fetched through PusherChatHelper using the app user id each time the screen resumes.
 * A tap passes the chat user id and the tapped row's channel id to PusherChatActivity.startChat.
 */
package com.dornedor.tatkalnowagents.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.crashlytics.android.Crashlytics;
import com.fenneria.pusherchatsdk.PusherChatHelper;
import com.fenneria.pusherchatsdk.activity.PusherChatActivity;
import com.fenneria.pusherchatsdk.listener.Callback;
import com.fenneria.pusherchatsdk.models.ChannelsResponse;
import com.dornedor.tatkalnowagents.R;
import com.dornedor.tatkalnowagents.adapter.CustomerCareChannelAdapter;
import com.dornedor.tatkalnowagents.utils.HelperClass;

public class CustomerHelpActivity extends BaseActivity {
    private static final String identifier = "CCGroupChannelList";
    private ListView mListView;
    private CustomerCareChannelAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_help);

        Crashlytics.log(getClass().getSimpleName());

        initUIComponents();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {

        super.onPostCreate(savedInstanceState);
    }

    private void initUIComponents() {

        mListView = findViewById(R.id.list);
        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The channel comes from the adapter at the tapped position, so it matches the row
                // the user sees.
                PusherChatActivity.startChat(CustomerHelpActivity.this, HelperClass.getChatUserId(CustomerHelpActivity.this), mAdapter.getItem(position).getChannelId(), false, null);
            }
        });
        mAdapter = new CustomerCareChannelAdapter(this);
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void onResume() {

        super.onResume();
        // Runs on each return to the screen, so the list is refetched after leaving a chat.
        refreshChannelData();
    }


    private void refreshChannelData() {

        PusherChatHelper.getInstance().getChannels(HelperClass.getUserId(this), new Callback<ChannelsResponse>() {
            @Override
            public void success(ChannelsResponse response) {
                // Clearing first stops each resume from appending a second copy of the channels.
                mAdapter.clear();
                mAdapter.addAll(response.getChannels());
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void failure(String message, Throwable error) {

            }
        });
    }

}
