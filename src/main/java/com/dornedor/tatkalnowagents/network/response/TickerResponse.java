/*
 * Gson model for the ticker: toString joins the text of every item in the "requests" array into
 * one string with no separator.
 */
package com.dornedor.tatkalnowagents.network.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dornedor.tatkalnowagents.network.dto.TickerDTO;

import java.util.List;

public class TickerResponse {

    @Expose
    @SerializedName("requests")
    List<TickerDTO> requests;

    @Override
    public String toString() {
        StringBuilder tempString = new StringBuilder();
        // A null or empty list gives an empty string; for example, texts "A" and "B" give "AB".
        if(requests != null && !requests.isEmpty()) {
            for (TickerDTO request : requests) {
                tempString.append(request.getText());
            }
        }
        return tempString.toString();
    }
}
