/*
 * String constants for the chat SDK: channel name prefixes, the chat event name and the keys of a
 * message's JSON fields.
 */
package com.fenneria.pusherchatsdk.util;

public class PusherConst {

    //Prefix for the  channel name
    public static final String CC_CHANNEL_PREFIX = "presence-";
    /**
     * Same value as CC_CHANNEL_PREFIX; Pusher treats "presence-" channels as ones that need
     * authorization through the client's authorizer.
     */
    public static final String AGENT_CHANNEL_PREFIX = "presence-";

    public static final String CHAT_EVENT = "new_message";

    // Message Parameters
    public static final String MESG_ID = "msgID";
    public static final String MESG_TYPE = "msg_type";
    public static final String MESG_SENDER = "sender";
    public static final String MESG_USER_NAME = "senderName";
    public static final String MESG_CHANNEL = "channel_id";
    public static final String MESG_MESG = "message";
    public static final String MESG_TS = "timestamp";

    // Event data
    public static final String  MESG_DATA = "data";

}
