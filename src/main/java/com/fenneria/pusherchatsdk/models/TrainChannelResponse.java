/*
 * Gson model that adds a success flag and a comment to the inherited train channel fields, so one
 * response carries both the status and the channel.
 */
package com.fenneria.pusherchatsdk.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TrainChannelResponse extends TrainChannelDTO {

    @Expose
    @SerializedName("isSuccess")
    private boolean success;

    @Expose
    @SerializedName("comment")
    private String comment;

    public boolean isSuccess() {
        return success;
    }

    public String getComment() {
        return comment;
    }
}
