/*
 * Gson model for one channel entry, as read from the channels list of ChannelsResponse. Each field
 * stays null when its key is absent from the JSON.
 */
package com.fenneria.pusherchatsdk.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ChannelDetails {

    @SerializedName("channel_id")
    @Expose
    private String channelId;

    @SerializedName("channel_display_name")
    @Expose
    private String channelDisplayName;

    public String getChannelDisplayName() {
        return channelDisplayName;
    }

    public String getChannelId() {
        return channelId;
    }
}
