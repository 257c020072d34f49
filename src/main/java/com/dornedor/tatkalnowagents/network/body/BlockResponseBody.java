/*
 * Request body that answers a blocking prompt, carrying its type, numeric id and chosen response,
 * and optionally the ticket request it belongs to.
 */
package com.dornedor.tatkalnowagents.network.body;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BlockResponseBody extends BaseBody {

    @Expose
    @SerializedName("type")
    private String type;
    @Expose
    @SerializedName("_id")
    private int id;
    @Expose
    @SerializedName("response")
    private String response;
    @Expose
    @SerializedName("requestID")
    private String requestId;

    /**
     * Leaves requestId null, so with Gson's default settings the requestID key is omitted.
     */
    public BlockResponseBody(String userId, String type, int id, String response) {
        super(userId);
        this.type = type;
        this.id = id;
        this.response = response;
    }

    /**
     * Same as the constructor above, but it also names the ticket request.
     */
    public BlockResponseBody(String userId, String type, String requestId, int id, String response) {
        super(userId);
        this.type = type;
        this.requestId = requestId;
        this.id = id;
        this.response = response;
    }
}
