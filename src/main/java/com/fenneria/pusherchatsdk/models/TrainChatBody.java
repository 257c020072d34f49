/*
 * Gson request body for train chat calls, built through static factories. Each factory sets only
 * the fields its request needs and leaves the rest null. The mute and unmute factories differ only
 * in the muted value they set.
 */
package com.fenneria.pusherchatsdk.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TrainChatBody {

    @SerializedName("user_id")
    @Expose
    private String userId;

    @SerializedName("train_number")
    @Expose
    private String trainNumber;

    @SerializedName("channel_id")
    @Expose
    private String channelId;

    /**
     * Boxed so that the channel and list bodies can leave it null instead of carrying a fixed
     * false.
     */
    @SerializedName("muted")
    @Expose
    private Boolean muted;

    public TrainChatBody(String userId, String trainNumber, String channelId, Boolean muted) {
        this.userId = userId;
        this.trainNumber = trainNumber;
        this.channelId = channelId;
        this.muted = muted;
    }

    public static TrainChatBody getChannelBody(String userId, String trainNumber) {
        return new TrainChatBody(userId, trainNumber, null, null);
    }

    public static TrainChatBody getChannelListBody(String userId) {
        return new TrainChatBody(userId, null, null, null);
    }

    public static TrainChatBody muteChannelBody(String userId, String channelId) {
        return new TrainChatBody(userId, null, channelId, true);
    }

    public static TrainChatBody unmuteChannelBody(String userId, String channelId) {
        return new TrainChatBody(userId, null, channelId, false);
    }
}
