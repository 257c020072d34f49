/*
 * Gson model for one train chat channel: its id, its name (read from channel_name into
 * channelDisplayName) and a muted flag. muted is a primitive, so a missing key reads as false.
 */
package com.fenneria.pusherchatsdk.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TrainChannelDTO {

    @Expose
    @SerializedName("channel_id")
    private String channelId;

    @Expose
    @SerializedName("channel_name")
    private String channelDisplayName;

    @Expose
    @SerializedName("muted")
    private boolean muted;

    public String getChannelDisplayName() {
        return channelDisplayName;
    }

    public String getChannelId() {
        return channelId;
    }

    public boolean isMuted() {
        return muted;
    }
}
