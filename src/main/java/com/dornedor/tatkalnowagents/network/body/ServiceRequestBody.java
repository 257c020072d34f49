/*
 * Request body that carries a date string under the key "tarDate", together with the user id and
 * app version.
 */
package com.dornedor.tatkalnowagents.network.body;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ServiceRequestBody extends BaseBody {

    @Expose
    @SerializedName("tarDate")
    String date;

    public ServiceRequestBody(String userId,String date) {
        super(userId);
        this.date = date;
    }
}
