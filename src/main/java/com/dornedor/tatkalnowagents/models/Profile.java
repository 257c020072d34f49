/*
 * Gson model of the agent profile, nested in AgentProfile under info.profile. Many getters swap
 * null for a default: "" for strings, false for the profile and question flags, and "approved" for
 * status. Other getters return the raw value, so languages, paymentModes, servicesOffered, plans,
 * questionIds, upiAddress, paymentUrl and unblockTime can still be null. askForPhoto and the two
 * photo getters read the nested PhotosDTO and guard against it being absent.
 */
package com.dornedor.tatkalnowagents.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dornedor.tatkalnowagents.network.dto.SubscriptionPlanDTO;

import java.util.List;

public class Profile {
    @SerializedName("location")
    @Expose
    private String location;
    @SerializedName("languages")
    @Expose
    private List<String> languages = null;
    @SerializedName("paymentModes")
    @Expose
    private List<String> paymentModes = null;
    @SerializedName("payments")
    @Expose
    private List<SubscriptionPlanDTO> plans = null;
    @SerializedName("servicesOffered")
    @Expose
    private List<String> servicesOffered = null;
    @SerializedName("contact")
    @Expose
    private String contact;
    @SerializedName("paytmNumber")
    @Expose
    private String paytmNumber;
    @SerializedName("upiAddress")
    @Expose
    private String upiAddress;
    @SerializedName("accountHolderName")
    @Expose
    private String accountHolderName;
    @SerializedName("accountNumber")
    @Expose
    private String accountNumber;
    @SerializedName("ifscCode")
    @Expose
    private String ifscCode;
    @SerializedName("accountType")
    @Expose
    private String accountType;
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("profileFilled")
    @Expose
    private Boolean profileFilled;
    @SerializedName("askQuestions")
    @Expose
    private Boolean askQuestions;
    @SerializedName("paymentUrl")
    @Expose
    private String paymentUrl;
    @SerializedName("questionIds")
    @Expose
    private List<String> questionIds = null;
    /**
     * Boxed, so callers must handle null when the JSON omits it.
     */
    @SerializedName("unblockTime")
    @Expose
    private Integer unblockTime;
    @SerializedName("agentName")
    @Expose
    private String agentName;
    @SerializedName("agentPicture")
    @Expose
    private String agentPicture;
    @SerializedName("photos")
    @Expose
    private PhotosDTO photos;

    public Integer getUnblockTime() {
        return unblockTime;
    }

    public List<String> getQuestionIds() {
        return questionIds;
    }

    public String getStatus() {
        // A missing status is treated as "approved".
        if (status == null) return "approved";
        return status;
    }

    public String getPaymentUrl() {
        return paymentUrl;
    }

    public Boolean getAskQuestions() {
        // A missing flag counts as false, handled inline with the same rule checkNull uses.
        return askQuestions == null ? false : askQuestions;
    }

    public String getPaytmNumber() {
        return checkNull(paytmNumber);
    }

    public String getAccountNumber() {
        return checkNull(accountNumber);
    }

    public String getAgentPicture() {
        return checkNull(agentPicture);
    }

    public String getIfscCode() {
        return checkNull(ifscCode);
    }

    public Boolean getProfileFilled() {
        // Goes to the Boolean overload of checkNull, so null becomes false.
        return checkNull(profileFilled);
    }

    private Boolean checkNull(Boolean value) {
        // The Boolean overload turns null into false. The String overload at the end of the class
        // turns null into "".
        return value == null ? false : value;
    }

    public List<String> getLanguages() {
        return languages;
    }

    public String getContact() {
        return checkNull(contact);
    }

    public String getLocation() {
        return checkNull(location);
    }

    public String getAccountType() {
        return checkNull(accountType);
    }

    public String getAgentName() {
        return checkNull(agentName);
    }

    public String getAccountHolderName() {
        return checkNull(accountHolderName);
    }

    public List<String> getPaymentModes() {
        return paymentModes;
    }

    public String getUpiAddress() {
        // No null guard here, unlike the other string getters; a missing value is returned as
        // null.
        return upiAddress;
    }

    public List<String> getServicesOffered() {
        return servicesOffered;
    }

    public List<SubscriptionPlanDTO> getPlans() {
        return plans;
    }

    public boolean askForPhoto() {
        if (photos == null) return false;
        // True when at least one record is present and has no photo. A record that is absent never
        // triggers the request. For example, agent_with_id present with hasPhoto false gives true,
        // even when photo_id is absent.
        return (photos.getAgentId() != null && !photos.getAgentId().hasPhoto()) ||
                (photos.getPhotoId() != null && !photos.getPhotoId().hasPhoto());
    }

    public PhotosDTO.PhotoDetailsDTO getAgentPhotoId() {
        // Returns null both when photos is absent and when its "agent_with_id" record is absent.
        if(photos == null) return null;
        return photos.getAgentId();
    }
    public PhotosDTO.PhotoDetailsDTO getPhotoId() {
        // Returns null when photos is absent or when its "photo_id" record is absent.
        if(photos == null) return null;
        return photos.getPhotoId();
    }

    private String checkNull(String value) {
        return value == null ? "" : value;
    }
}
