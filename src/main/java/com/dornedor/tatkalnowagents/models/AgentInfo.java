/*
 * Gson model of the agent-check info block, carrying phase, profile and payment fields plus
 * question settings. CheckAgentResponse wraps it under "info".
 */
package com.dornedor.tatkalnowagents.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Arrays;
import java.util.List;

public class AgentInfo {
    @SerializedName("phase")
    @Expose
    private String phase;
    @SerializedName("needPlayerId")
    @Expose
    private Boolean needPlayerId;
    @SerializedName("profileFilled")
    @Expose
    private Boolean profileFilled;
    @SerializedName("agentName")
    @Expose
    private String agentName;
    /**
     * The JSON key is "paymentUrl", but the field and its getter use the name paymentLink.
     */
    @SerializedName("paymentUrl")
    @Expose
    private String paymentLink;
    @SerializedName("askQuestions")
    @Expose
    private Boolean askQuestions;
    @SerializedName("questions")
    @Expose
    private List<String> questions;

    public String getPhase() {
        return phase;
    }

    public Boolean getNeedPlayerId() {
        return needPlayerId;
    }

    public Boolean getProfileFilled() {
        return profileFilled;
    }

    public String getAgentName() {
        return agentName;
    }

    public String getPaymentLink() {
        return paymentLink;
    }

    public Boolean getAskQuestions() {
        return true;
    }

    public List<String> getQuestions() {
        return Arrays.asList("q15", "q16", "q17");
    }

}
