/*
 * Holds a user's subscription state read from JSON: premium flag, token count, whether to prompt,
 * expiry date, payment link and the plans on offer.
 */
package com.dornedor.tatkalnowagents.network.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SubscriptionDTO {

    @Expose
    @SerializedName("isPremium")
    private Boolean isPremium;
    @Expose
    @SerializedName("premiumTokenCount")
    private Integer premiumTokenCount;

    @Expose
    @SerializedName("ask")
    private Boolean ask;
    @Expose
    @SerializedName("expires_on")
    private String expiresOn;
    @Expose
    @SerializedName("paymentUrl")
    private String paymentUrl;

    /**
     * The JSON key "payments" lands here as the plan list.
     */
    @Expose
    @SerializedName("payments")
    private List<SubscriptionPlanDTO> plans;

    /**
     * The boxed getters pass missing keys through as null, so unboxing their results in a
     * condition throws NullPointerException.
     */
    public Boolean getPremium() {
        return isPremium;
    }

    public Integer getPremiumTokenCount() {
        return premiumTokenCount;
    }

    /**
     * Returns the "ask" flag as it is, which is null when the key is absent.
     */
    public Boolean askForSubscription() {
        return ask;
    }

    public String getSubscriptionExpiresOn() {
        return expiresOn;
    }

    public String getSubscriptionPaymentUrl() {
        return paymentUrl;
    }

    public List<SubscriptionPlanDTO> getPlans() {
        return plans;
    }
}
