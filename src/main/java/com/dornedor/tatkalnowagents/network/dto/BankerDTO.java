/*
 * Holds a banker's name, id, payment options and account details as read from JSON, and exposes
 * them through getters only.
 */
package com.dornedor.tatkalnowagents.network.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;

public class BankerDTO {

    @Expose
    @SerializedName("bankerName")
    private String bankerName;
    /**
     * Gson builds this from a JSON object whose values are themselves objects of string fields, so
     * the inner maps hold only string values.
     */
    @Expose
    @SerializedName("accountDetails")
    private HashMap<String, HashMap<String, String>> accountDetails;
    @Expose
    @SerializedName("bankerID")
    private String bankerID;
    @Expose
    @SerializedName("paymentOptions")
    private List<String> paymentOptions = null;

    public String getBankerName() {
        return bankerName;
    }

    /**
     * Returns the stored map itself, so changes made by a caller are seen by everything else that
     * holds this DTO.
     */
    public HashMap<String, HashMap<String, String>> getAccountDetails() {
        return accountDetails;
    }

    public String getBankerID() {
        return bankerID;
    }

    public List<String> getPaymentOptions() {
        return paymentOptions;
    }
}
