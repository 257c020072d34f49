/*
 * Gson request body for sending a chat text message. The constructor fills every field and works
 * out the message type and sender name itself rather than taking them as arguments.
 */
package com.fenneria.pusherchatsdk.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.fenneria.pusherchatsdk.PusherChatHelper;

public class MessageBody {

    @SerializedName("channel_id")
    @Expose
    private String channelId;

    @SerializedName("senderID")
    @Expose
    private String senderID;

    @SerializedName("msg_type")
    @Expose
    private String type;

    @SerializedName("msg")
    @Expose
    private String msg;

    @SerializedName("senderName")
    @Expose
    private String senderName;

    public MessageBody(String channelId, String senderId, String msg, boolean isAdmin) {
        this.channelId = channelId;
        this.senderID = senderId;
        this.msg = msg;
        // isAdmin picks one of the two text message types, and the enum's string value is what
        // gets serialized as msg_type.
        type = isAdmin ? MessageType.ADMIN_TEXT.getValue() : MessageType.USER_TEXT.getValue();
        // Read from the shared helper at construction time, so the body carries whatever name the
        // helper holds when it is built.
        senderName = PusherChatHelper.getInstance().getUserName();
    }
}
