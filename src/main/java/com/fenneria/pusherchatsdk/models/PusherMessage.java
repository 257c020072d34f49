package com.fenneria.pusherchatsdk.models;

import com.fenneria.pusherchatsdk.util.PusherConst;
import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One chat message, as delivered by the "new_message" event, in the history and in chat pushes.
 */
public class PusherMessage {

    @SerializedName(PusherConst.MESG_ID)
    @Expose
    private String msgID;

    @SerializedName(PusherConst.MESG_TYPE)
    @Expose
    private String msgType;

    @SerializedName(PusherConst.MESG_SENDER)
    @Expose
    private String sender;

    @SerializedName(PusherConst.MESG_USER_NAME)
    @Expose
    private String senderName;

    @SerializedName(PusherConst.MESG_CHANNEL)
    @Expose
    private String channelId;

    @SerializedName(PusherConst.MESG_MESG)
    @Expose
    private String message;

    /**
     * Milliseconds since the epoch.
     */
    @SerializedName(PusherConst.MESG_TS)
    @Expose
    private long timestamp;

    /**
     * Returns null when the text is not a message.
     */
    public static PusherMessage getPusherMessageFromJSON(String json) {
        // Malformed JSON gives null, and so does an empty string. JSON with none of the fields
        // gives a message whose strings are null and whose timestamp is 0.
        try {
            return new Gson().fromJson(json, PusherMessage.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getSender() {
        return sender;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getMessage() {
        return message;
    }

    /**
     * The channel id without the "presence-" prefix.
     */
    public String getChannelId() {
        // Removes every occurrence, not only a leading one. For example, "presence-42" gives "42".
        return channelId == null ? null : channelId.replace(PusherConst.CC_CHANNEL_PREFIX, "");
    }

    public long getTimestamp() {
        return timestamp;
    }
}
