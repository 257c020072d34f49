/*
 * Common base for request bodies that adds the user id and a fixed app version number to every
 * subclass's JSON.
 */
package com.dornedor.tatkalnowagents.network.body;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BaseBody {

    @Expose
    @SerializedName("userID")
    private String userID;
    @Expose
    @SerializedName("appVer")
    private Integer appVer;

    public BaseBody(String userID) {
        this.userID = userID;
        // Every subclass body gets appVer 58, so changing it here changes it for all of them.
        this.appVer = 58;
    }
}
