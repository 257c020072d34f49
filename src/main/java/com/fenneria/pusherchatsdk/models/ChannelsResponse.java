/*
 * Gson model for a channel listing: a list of ChannelDetails, a service_agent flag and a cursor
 * string, each returned exactly as deserialized.
 */
package com.fenneria.pusherchatsdk.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ChannelsResponse {

    @SerializedName("channels")
    @Expose
    private List<ChannelDetails> channels = null;
    @SerializedName("service_agent")
    @Expose
    private Boolean serviceAgent;
    @SerializedName("cursor")
    @Expose
    private String cursor;

    /**
     * Returns the boxed flag, which is null when service_agent is absent.
     */
    public Boolean isServiceAgent() {
        return serviceAgent;
    }

    public String getCursor() {
        return cursor;
    }

    public List<ChannelDetails> getChannels() {
        return channels;
    }
}
