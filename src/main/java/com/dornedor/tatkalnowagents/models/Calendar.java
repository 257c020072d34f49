/*
 * Gson model of one calendar day. It carries the date as a "yyyy-MM-dd" string, server
 * availability flags for the 10 and 11 slots, an indeterminate flag, and local at10/at11 flags
 * that setAvailable sets from a two-character code. CalendarInfo builds that same code from the
 * server flags.
 */
package com.dornedor.tatkalnowagents.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Calendar {
    @SerializedName("date")
    @Expose
    private String date;
    @SerializedName("isAvailableAt10")
    @Expose
    private Boolean isAvailableAt10;
    @SerializedName("isAvailableAt11")
    @Expose
    private Boolean isAvailableAt11;
    @SerializedName("indeterminate")
    @Expose
    private Boolean indeterminate;
    @SerializedName("at10")
    @Expose
    private Boolean at10;
    @SerializedName("at11")
    @Expose
    private Boolean at11;

    public String getDateAsString() {
        return date;
    }

    public Date getDate() {
        // A new formatter is made on each call. The English locale keeps the parse independent of
        // the device locale.
        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        try {
            return formatter.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            // If the date cannot be parsed, the caller gets null instead of an exception.
            return null;
        }
    }

    public void setDate(String date) {
        this.date = date;
    }

    public Boolean getIsAvailableAt10() {
        return isAvailableAt10;
    }

    public Boolean getIsAvailableAt11() {
        return isAvailableAt11;
    }

    public Boolean isIndeterminate() {
        return indeterminate;
    }

    public void setAvailable(String status) {
        // Anything other than exactly two characters, null included, clears both slots.
        if (status == null || status.length() != 2) {
            at10 = at11 = false;
            return;
        }
        // Each character is read as one slot, so "10" gives at10 true and at11 false, while "01"
        // gives the reverse. Any character other than '1' counts as false.
        at10 = status.charAt(0) == '1';
        at11 = status.charAt(1) == '1';
    }
}
