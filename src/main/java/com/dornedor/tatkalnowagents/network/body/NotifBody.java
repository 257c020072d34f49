/*
 * Request body that sends one string payload under "data" along with the user id and app version.
 */
package com.dornedor.tatkalnowagents.network.body;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NotifBody extends BaseBody {

    @Expose
    @SerializedName("data")
    String data;

    public NotifBody(String userId, String data) {
        super(userId);
        this.data = data;
    }
}
