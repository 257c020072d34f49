/*
 * Gson model of the booking calendar window. It combines the per-day Calendar entries, the from/to
 * range in CalenderDates and an expiresOn date. The min and max getters cap the range at the
 * expiry date. The per-day list is turned into a date-to-code map and a list of indeterminate
 * dates. An absent day list gives an empty map or list, not null.
 */
package com.dornedor.tatkalnowagents.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dornedor.tatkalnowagents.utils.HelperClass;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CalendarInfo {
    @SerializedName("expiresOn")
    @Expose
    private String expiresOn;
    @SerializedName("calenderDates")
    @Expose
    private CalenderDates calenderDates;
    @SerializedName("calender")
    @Expose
    private List<Calendar> calendar = null;

    public String getExpiresOn() {
        return expiresOn;
    }

    public List<Calendar> getCalendar() {
        return calendar;
    }

    public Map<String, Object> getCalendarExtra() {
        // LinkedHashMap keeps the days in server order. If a date repeats, the later value wins
        // and the first position is kept.
        Map<String, Object> map = new LinkedHashMap<>();
        if (calendar == null)
            return map;
        for (Calendar day : calendar) {
            // The code is one character per slot: a day free only at 10 gives "10", and a day free
            // at both gives "11".
            map.put(day.getDateAsString(), (day.getIsAvailableAt10() ? "1" : "0") + (day.getIsAvailableAt11() ? "1" : "0"));
        }
        return map;
    }

    public List<Date> getCalendarIndeterminate() {
        List<Date> d4indeterminate = new ArrayList<>();
        if (calendar == null)
            return d4indeterminate;
        for (Calendar day : calendar)
            if (day.isIndeterminate())
                d4indeterminate.add(day.getDate());
        return d4indeterminate;
    }

    public Date getMaxDate() {
        // The result is the later bound capped at expiry. For example, a "to" date after expiresOn
        // returns expiresOn.
        return checkExpiry(calenderDates.getMax());
    }

    private Date checkExpiry(Date max) {
        Date expiry = HelperClass.stringToDate(expiresOn);
        // Returns whichever is earlier of the bound and the expiry date; if they are equal, the
        // bound is kept.
        if (max.after(expiry))
            return expiry;
        return max;
    }

    public Date getMinDate() {
        // The earlier bound goes through the same cap, so a start date after expiry is returned as
        // the expiry date.
        return checkExpiry(calenderDates.getMin());
    }

    public boolean isPastExpiry() {
        try {
            // True when the whole window starts after expiry. Any exception, such as a null date,
            // gives false.
            return calenderDates.getMin().after(HelperClass.stringToDate(expiresOn));
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }
}
