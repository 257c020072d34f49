/*
 * Gson request body that sends a single user id under the JSON key user_randid.
 */
package com.fenneria.pusherchatsdk.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ChannelBody {

    @SerializedName("user_randid")
    @Expose
    private String userId;

    public ChannelBody(String userId) {
        this.userId = userId;
    }
}
