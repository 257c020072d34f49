/*
 * Reads one payment link from JSON, taking it from "url" or from either of the two alternate keys
 * listed.
 */
package com.dornedor.tatkalnowagents.network.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RechargeDTO {

    @Expose
    @SerializedName(value = "url", alternate = {"lifetime_payment_url","onetime_payment_url"})
    private String url;

    public String getUrl() {
        return url;
    }
}
