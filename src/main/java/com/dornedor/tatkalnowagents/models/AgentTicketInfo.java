/*
 * Gson model of an agent's ticket state. It holds three ticket lists (existing, arrived and
 * previous), the server time, and the blocking details. Lists that are absent from the JSON stay
 * null. Whether the agent counts as blocked is decided from blockMessages alone.
 */
package com.dornedor.tatkalnowagents.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AgentTicketInfo {
    @SerializedName("existingTickets")
    @Expose
    private List<TicketDetails> existingTickets = null;
    @SerializedName("arrivedTickets")
    @Expose
    private List<TicketDetails> arrivedTickets = null;
    @SerializedName("prevTickets")
    @Expose
    private List<TicketDetails> prevTickets = null;
    @SerializedName("servTime")
    @Expose
    private long servTime;
    /**
     * Kept separate from blockMessages, and ignored by isBlocked.
     */
    @SerializedName("blockerTickets")
    @Expose
    private List<Long> blockerTickets = null;
    @SerializedName("blockWeight")
    @Expose
    private Integer blockWeight;
    @SerializedName("blockMessage")
    @Expose
    private String blockMessage;
    @SerializedName("blockMessages")
    @Expose
    private List<BlockDTO> blockMessages;

    public List<TicketDetails> getExistingTickets() {
        return existingTickets;
    }

    public List<TicketDetails> getArrivedTickets() {
        return arrivedTickets;
    }

    public List<TicketDetails> getPrevTickets() {
        return prevTickets;
    }

    public long getServTime() {
        return servTime;
    }

    public List<Long> getBlockerTickets() {
        return blockerTickets;
    }

    public Integer getBlockWeight() {
        return blockWeight;
    }

    public String getBlockMessage() {
        return blockMessage;
    }

    public List<BlockDTO> getBlockMessages() {
        return blockMessages;
    }

    public boolean isBlocked() {
        // Null and empty both mean not blocked. Neither blockWeight, blockMessage nor
        // blockerTickets is consulted.
        return blockMessages != null && !blockMessages.isEmpty();
    }
}
