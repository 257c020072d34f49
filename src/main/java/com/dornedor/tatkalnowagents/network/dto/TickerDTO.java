/*
 * Builds one line of ticker text from a ticket's route, class and passenger count.
 */
package com.dornedor.tatkalnowagents.network.dto;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TickerDTO {

    @Expose
    @SerializedName("source")
    private String source;
    @Expose
    @SerializedName("travelClass")
    private String travelClass;
    @Expose
    @SerializedName("destination")
    private String destination;
    @Expose
    @SerializedName("passengerCount")
    private String passengerCount;

    /**
     * TextUtils.isEmpty treats null and "" alike. With source "A", destination "B", class "C" and
     * count "2" the result is "Ticket : A - B | C | 2 passengers >>  ". With no count it ends " >>
     * " instead. Null route or class fields print as "null".
     */
    public String getText() {
        return new StringBuilder()
                .append(String.format("Ticket : %s - %s | %s", source, destination, travelClass))
                .append(TextUtils.isEmpty(passengerCount) ? " >>  " : String.format(" | %s passengers >>  ", passengerCount))
                .toString();
    }
}
