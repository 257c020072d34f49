/*
 * Gson model that holds the list of reasons parsed from the "data" key of a JSON response; getData
 * returns that list, or null when the key is absent.
 */
package com.dornedor.tatkalnowagents.network.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dornedor.tatkalnowagents.network.body.ReasonDTO;

import java.util.List;

public class ReasonResponse {

    public List<ReasonDTO> getData() {
        return data;
    }

    @SerializedName("data")
    @Expose
    private List<ReasonDTO> data;
}
