/*
 * Request body for an action on a payment request. Unlike the other bodies it does not extend
 * BaseBody, so it carries no userID or appVer.
 */
package com.dornedor.tatkalnowagents.network.body;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PaymentBody {

    @Expose
    @SerializedName("payRequestID")
    private String payRequestID;
    @Expose
    @SerializedName("action")
    private String action;

    public PaymentBody(String payRequestID, String action) {
        this.payRequestID = payRequestID;
        this.action = action;
    }
}
