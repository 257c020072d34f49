package com.dornedor.tatkalnowagents.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The agent's edited availability days, sent with the sign-in token to be saved.
 */
public class CalendarSave extends BaseRequest {
    @SerializedName("calender")
    @Expose
    private List<Calendar> calendar;

    public void setCalendar(List<Calendar> calendar) {
        this.calendar = calendar;
    }
}
