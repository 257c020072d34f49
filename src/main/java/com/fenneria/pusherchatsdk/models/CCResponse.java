/*
 * Gson model for a response that holds a channel id and an agent id. Reflection fills the fields,
 * and they are only read through the getters.
 */
package com.fenneria.pusherchatsdk.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CCResponse {

    @SerializedName("channel_id")
    @Expose
    private String channelId;

    @SerializedName("agentRandId")
    @Expose
    private String agentRandId;

    public String getChannelId() {
        return channelId;
    }

    public String getAgentRandId() {
        return agentRandId;
    }
}
