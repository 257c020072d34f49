/*
 * Gson holder for the calendar range as "from" and "to" strings. Each getter turns its string into
 * a Date with HelperClass.stringToDate on every call, and nothing is cached.
 */
package com.dornedor.tatkalnowagents.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dornedor.tatkalnowagents.utils.HelperClass;

import java.util.Date;

public class CalenderDates {
    @SerializedName("from")
    @Expose
    private String from;
    @SerializedName("to")
    @Expose
    private String to;

    public Date getMin() {
        return HelperClass.stringToDate(from);
    }

    public Date getMax() {
        return HelperClass.stringToDate(to);
    }
}
