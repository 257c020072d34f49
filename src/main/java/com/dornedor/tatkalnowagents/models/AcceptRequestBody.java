/*
 * Gson request body that answers a ticket offer, with the ID token inherited from BaseRequest. The
 * setters turn Booleans and ints into the exact strings sent as JSON fields.
 */
package com.dornedor.tatkalnowagents.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AcceptRequestBody extends BaseRequest {

    @SerializedName("ticketId")
    @Expose
    private String ticketId;
    @SerializedName("ticketRes")
    @Expose
    private String ticketRes;
    @SerializedName("bookingDate")
    @Expose
    private String bookingDate;
    @SerializedName("reason")
    @Expose
    private String reason;

    public void setTicketId(String ticketId) {
        this.ticketId = ticketId;
    }

    public void setAccepted(Boolean accept) {
        // true gives "accept" and false gives "reject"; isAccepted reads this same field back.
        if (accept) ticketRes = "accept";
        else ticketRes = "reject";
    }

    public boolean isAccepted() {
        // ticketRes starts null, so setAccepted must run before this is called.
        return ticketRes.equalsIgnoreCase("accept");
    }

    public void setBookingDate(Boolean previous) {
        // true gives "prev-day" and false gives "dayb-prev-day".
        if (previous) bookingDate = "prev-day";
        else bookingDate = "dayb-prev-day";
    }

    public void setReason(int reason) {
        // An argument of 2 is sent as "rejectReason2".
        this.reason = "rejectReason" + reason;
    }
}
