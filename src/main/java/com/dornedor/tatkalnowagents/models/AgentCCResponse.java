/*
 * Gson response model that exposes a single Boolean flag read from the "isServiceAgent" JSON
 * field.
 */
package com.dornedor.tatkalnowagents.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AgentCCResponse {
    @SerializedName("isServiceAgent")
    @Expose
    private Boolean isServiceAgent;

    public Boolean isServiceAgent() {
        return isServiceAgent;
    }
}
