/*
 * Request body for the photo-upload notice. It carries the user id from BaseBody plus the sign-in
 * token and an upload type, with one factory per type for AgentApi to use.
 */
package com.dornedor.tatkalnowagents.network;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dornedor.tatkalnowagents.network.body.BaseBody;

class PhotoUploadBody extends BaseBody {

    @Expose
    @SerializedName("idToken")
    String idToken;

    @Expose
    @SerializedName("type")
    String type;

    public PhotoUploadBody(String userId, String idToken, String type) {
        super(userId);
        this.idToken = idToken;
        this.type = type;
    }

    public static PhotoUploadBody photoId(String userId, String idToken) {
        return new PhotoUploadBody(userId, idToken, "photo_id");
    }

    public static PhotoUploadBody agentPhotoId(String userId, String idToken) {
        return new PhotoUploadBody(userId, idToken, "agent_with_id");
    }

}
