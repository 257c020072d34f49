/*
 * Gson model for a channel lookup response: a success flag and comment, the channel's name,
 * display name and id, its member list and a free-form data string. Only deserialization sets
 * these fields, so any of them may be null when the JSON leaves its key out.
 */
package com.fenneria.pusherchatsdk.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ChannelInfo {

    @SerializedName("isSuccess")
    @Expose
    private Boolean isSuccess;

    @SerializedName("comment")
    @Expose
    private String comment;

    @SerializedName("channel_name")
    @Expose
    private String channelName;

    @SerializedName("channel_display_name")
    @Expose
    private String channelDisplayName;

    @SerializedName("channel_id")
    @Expose
    private String channelId;

    @SerializedName("members")
    @Expose
    private List<String> members = null;

    @SerializedName("data")
    @Expose
    private String data;

    public String getComment() {
        return comment;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getChannelDisplayName() {
        return channelDisplayName;
    }

    /**
     * Returns the boxed flag, which is null rather than false when isSuccess is missing, so
     * unboxing the result directly would throw.
     */
    public Boolean getSuccess() {
        return isSuccess;
    }

    public String getChannelId() {
        return channelId;
    }

    public List<String> getMembers() {
        return members;
    }

    public String getData() {
        return data;
    }
}
