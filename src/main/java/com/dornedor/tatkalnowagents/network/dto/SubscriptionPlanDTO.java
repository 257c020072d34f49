/*
 * Gson model of one plan. Each SerializedName ties a JSON key to its field, and the getters hand
 * the values back unchanged. Price and validity are kept as raw strings, and any key missing from
 * the JSON leaves its field null.
 */
package com.dornedor.tatkalnowagents.network.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One subscription plan offered for payment; info is HTML and link is the payment page.
 */
public class SubscriptionPlanDTO {
    @Expose
    @SerializedName("title")
    private String title;
    @Expose
    @SerializedName("info")
    private String info;
    @Expose
    @SerializedName("price")
    private String price;
    @Expose
    @SerializedName("validity")
    private String validity;
    @Expose
    @SerializedName("link")
    private String link;

    public String getTitle() {
        return title;
    }

    public String getInfo() {
        return info;
    }

    public String getPrice() {
        return price;
    }

    public String getValidity() {
        return validity;
    }

    public String getLink() {
        return link;
    }
}
