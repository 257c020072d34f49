/*
 * Describes a blocking prompt read from JSON: a question under "text", its options, a reduced
 * ticket, an optional amount and the request it belongs to.
 */
package com.dornedor.tatkalnowagents.network.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BlockedDTO {

    @Expose
    @SerializedName("type")
    private String type;
    @Expose
    @SerializedName("requestID")
    private String requestId;
    /**
     * The JSON key "text" lands in question, which is read through getQuestion.
     */
    @Expose
    @SerializedName("text")
    private String question;
    @Expose
    @SerializedName("options")
    private List<OptionsDTO> options;
    @Expose
    @SerializedName("mini_ticket")
    private TicketDTO miniTicket;
    @Expose
    @SerializedName("amount")
    private Integer amount;

    public List<OptionsDTO> getOptions() {
        return options;
    }

    public String getType() {
        return type;
    }

    public String getQuestion() {
        return question;
    }

    public String getRequestId() {
        return requestId;
    }

    public TicketDTO getMiniTicket() {
        return miniTicket;
    }

    /**
     * Maps a missing or null amount to -1, so callers compare against -1 rather than null; a real
     * amount of -1 looks the same.
     */
    public Integer getAmount() {
        return amount == null ? -1 : amount;
    }
}
