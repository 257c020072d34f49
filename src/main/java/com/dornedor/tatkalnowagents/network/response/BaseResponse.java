package com.dornedor.tatkalnowagents.network.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Code and message of every agent API response; code 0 is success.
 */
public class BaseResponse {
    @Expose
    @SerializedName("code")
    private Integer code;
    @Expose
    @SerializedName("message")
    private String message;

    /**
     * Takes a primitive, so a code can be set but never cleared back to null.
     */
    public void setCode(int code) {
        this.code = code;
    }

    /**
     * A missing code counts as failure; only an explicit 0 is success.
     */
    public boolean getSuccess() {
        return code != null && code == 0;
    }

    public String getMessage() {
        return message;
    }
}
