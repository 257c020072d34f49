/*
 * Response wrapper that adds the parsed "info" block to the code and message from BaseResponse.
 */
package com.dornedor.tatkalnowagents.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AgentProfile extends BaseResponse {
    @SerializedName("info")
    @Expose
    private Info info;

    public Info getInfo() {
        return info;
    }
}
