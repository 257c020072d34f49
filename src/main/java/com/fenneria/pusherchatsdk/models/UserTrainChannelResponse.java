/*
 * Gson model for one page of a user's train channels: success and comment, the channel list, and a
 * more flag together with the next cursor. The primitive flags read as false when absent, while
 * the list and cursor stay null.
 */
package com.fenneria.pusherchatsdk.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserTrainChannelResponse {

    @Expose
    @SerializedName("isSuccess")
    private boolean success;

    @Expose
    @SerializedName("comment")
    private String comment;

    @Expose
    @SerializedName("more")
    private boolean more;

    @Expose
    @SerializedName("next_cursor")
    private String nextCursor;

    @Expose
    @SerializedName("channels")
    private List<TrainChannelDTO> channels;

    public boolean isSuccess() {
        return success;
    }

    public String getComment() {
        return comment;
    }

    public boolean isMore() {
        return more;
    }

    public String getNextCursor() {
        return nextCursor;
    }

    public List<TrainChannelDTO> getChannels() {
        return channels;
    }
}
