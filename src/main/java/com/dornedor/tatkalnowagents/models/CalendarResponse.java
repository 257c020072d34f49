/*
 * Response wrapper that adds the parsed CalendarInfo, read from "info", to the code and message
 * from BaseResponse.
 */
package com.dornedor.tatkalnowagents.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CalendarResponse extends BaseResponse {
    @SerializedName("info")
    @Expose
    private CalendarInfo info;

    public CalendarInfo getInfo() {
        return info;
    }
}
