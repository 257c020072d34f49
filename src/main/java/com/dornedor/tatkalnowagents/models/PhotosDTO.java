/*
 * Gson model of the agent's two photo records, "agent_with_id" and "photo_id", each holding a
 * has-photo flag and a last-updated string. Profile.askForPhoto reads both records.
 */
package com.dornedor.tatkalnowagents.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PhotosDTO {
    @SerializedName("agent_with_id")
    @Expose
    private PhotoDetailsDTO agent_with_id;
    @SerializedName("photo_id")
    @Expose
    private PhotoDetailsDTO photo_id;

    public PhotoDetailsDTO getAgentId() {
        return agent_with_id;
    }

    public PhotoDetailsDTO getPhotoId() {
        return photo_id;
    }

    /**
     * An inner class, so each instance belongs to an enclosing PhotosDTO.
     */
    public class PhotoDetailsDTO {
        @SerializedName("hasPhoto")
        @Expose
        private boolean hasPhoto;
        @SerializedName("photoLastUpdated")
        @Expose
        private String photoLastUpdated;

        public boolean hasPhoto() {
            return hasPhoto;
        }

        public String getPhotoLastUpdated() {
            return photoLastUpdated;
        }
    }
}
