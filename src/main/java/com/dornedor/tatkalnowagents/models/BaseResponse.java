/*
 * Gson base for responses, holding a numeric status code and a message. Success is decided from
 * the sign of the code.
 */
package com.dornedor.tatkalnowagents.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BaseResponse {
    @SerializedName("code")
    @Expose
    public Integer code;
    @SerializedName("message")
    @Expose
    public String message;

    public String getMessage() {
        return message;
    }

    public Integer getCode() {
        return code;
    }

    public boolean isSuccess() {
        // 1 counts as success, while 0 and any negative value count as failure.
        return code > 0;
    }
}
