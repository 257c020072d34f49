/*
 * Base for request bodies; it stamps each one with the stored Google ID token at construction.
 */
package com.dornedor.tatkalnowagents.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dornedor.tatkalnowagents.utils.SecurePreferences;

public class BaseRequest {
    @SerializedName("idToken")
    @Expose
    protected String idToken;

    /**
     * Package-private, so only classes in this package can extend it. A missing token is sent as
     * "".
     */
    BaseRequest() {
        idToken = SecurePreferences.getInstance().getString("google_token_id", "");
    }
}
