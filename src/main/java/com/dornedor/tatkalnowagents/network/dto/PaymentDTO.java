/*
 * Holds one payment request: amount, id, status and status text, instalment label, banker, and
 * whether the user confirmed it. Gson fills the fields from JSON, and the setters let code build
 * or change the object afterwards. Only getUserConfirmed alters a value on the way out.
 */
package com.dornedor.tatkalnowagents.network.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PaymentDTO {

    @Expose
    @SerializedName("amount")
    private Integer amount;
    /**
     * The JSON key is "paymentRequestID", while the request bodies send "payRequestID".
     */
    @Expose
    @SerializedName("paymentRequestID")
    private String paymentRequestID;
    @Expose
    @SerializedName("status")
    private String status;
    @Expose
    @SerializedName("status_text")
    private String statusText;
    @Expose
    @SerializedName("banker")
    private BankerDTO banker;
    /**
     * The instalment is kept as a string, while amount is an Integer.
     */
    @Expose
    @SerializedName("instalment")
    private String instalment;
    @Expose
    @SerializedName("isUserConfirmed")
    private Boolean isUserConfirmed;

    /**
     * Returns false when the key was absent or null, so callers get true or false and never null.
     */
    public Boolean getUserConfirmed() {
        return isUserConfirmed != null && isUserConfirmed;
    }

    public String getInstalment() {
        return instalment;
    }

    public BankerDTO getBanker() {
        return banker;
    }

    public String getStatusText() {
        return statusText;
    }

    public String getStatus() {
        return status;
    }

    public String getPaymentRequestID() {
        return paymentRequestID;
    }

    public Integer getAmount() {
        return amount;
    }

    /**
     * Storing null is allowed, and getUserConfirmed then reports false.
     */
    public void setUserConfirmed(Boolean userConfirmed) {
        isUserConfirmed = userConfirmed;
    }

    public void setInstalment(String instalment) {
        this.instalment = instalment;
    }

    public void setBanker(BankerDTO banker) {
        this.banker = banker;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setPaymentRequestID(String paymentRequestID) {
        this.paymentRequestID = paymentRequestID;
    }

    public void setAmount(Integer amount) {
        this.amount = amount;
    }
}
