/*
 * Reads a reason entry, made of a numeric id and display text, from JSON; id stays 0 when the
 * "_id" key is missing.
 */
package com.dornedor.tatkalnowagents.network.body;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ReasonDTO {

    @Expose
    @SerializedName("_id")
    private int id;
    @Expose
    @SerializedName("text")
    private String text;

    public String getText() {
        return text;
    }

    public int getId() {
        return id;
    }
}
