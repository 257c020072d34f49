/*
 * Response wrapper that adds the AgentInfo parsed from "info" to the code and message from
 * BaseResponse.
 */
package com.dornedor.tatkalnowagents.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CheckAgentResponse extends BaseResponse {

    @SerializedName("info")
    @Expose
    public AgentInfo info;

    public AgentInfo getInfo() {
        return info;
    }
}
