package com.fenneria.pusherchatsdk.models;

/**
 * Kind of a chat message, sent as "msg_type"; admin text is an automatic message from the service side.
 */
public enum MessageType {
    USER_TEXT("user_text"),
    ADMIN_TEXT("admin_text");

    private final String value;

    MessageType(String value) {
        this.value = value;
    }

    /**
     * The wire string for "msg_type", such as "user_text"; the enum name is not what is sent.
     */
    public String getValue() {
        return value;
    }
}
