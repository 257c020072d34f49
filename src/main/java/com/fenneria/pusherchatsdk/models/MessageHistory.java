/*
 * Gson model for a message history response that carries a success flag, a comment and the list of
 * PusherMessage entries. The list stays null when messages is absent.
 */
package com.fenneria.pusherchatsdk.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MessageHistory {

    @SerializedName("isSuccess")
    @Expose
    private Boolean isSuccess;

    @SerializedName("comment")
    @Expose
    private String comment;

    @SerializedName("messages")
    @Expose
    private List<PusherMessage> messages = null;

    public Boolean getSuccess() {
        return isSuccess;
    }

    public String getComment() {
        return comment;
    }

    public List<PusherMessage> getMessages() {
        return messages;
    }
}
