/*
 * Gson model of a booking summary whose getters turn raw fields into display strings. Location,
 * class and date each choose between two sets of fields depending on which one is empty. getType
 * maps the numeric service id to a label and appends a premium marker. The remaining fields are
 * only filled by deserialization.
 */
package com.fenneria.pusherchatsdk.models;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TicketMini {

    @SerializedName("requestID")
    @Expose
    private String requestID;

    @SerializedName("source")
    @Expose
    private String source;

    @SerializedName("destination")
    @Expose
    private String destination;

    @SerializedName("travelDate")
    @Expose
    private String travelDate;

    @SerializedName("checkInDate")
    @Expose
    private String checkInDate;

    @SerializedName("checkOutDate")
    @Expose
    private String checkOutDate;

    @SerializedName("travelQuota")
    @Expose
    private String travelQuota;

    @SerializedName("travelClass")
    @Expose
    private String travelClass;

    @SerializedName("status")
    @Expose
    private String status;

    @SerializedName("statusText")
    @Expose
    private String statusText;

    @SerializedName("serviceID")
    @Expose
    private Integer serviceID;

    @SerializedName("createdOn")
    @Expose
    private String createdOn;

    @SerializedName("isPremium")
    @Expose
    private Boolean isPremium;

    @SerializedName("passengersCount")
    @Expose
    private Integer passengersCount;

    public Integer getPassengersCount() {
        return passengersCount;
    }

    public String getLocation() {
        // Example: source "A" and destination "B" give "A - B"; an empty or null source returns
        // the destination alone.
        return TextUtils.isEmpty(source) ? destination : String.format("%s - %s", source, destination);
    }

    public String getTravelClass() {
        // Example: quota "TQ" and class "SL" give "TQ - SL"; with no quota only the class is
        // returned.
        return TextUtils.isEmpty(travelQuota) ? travelClass : travelQuota + " - " + travelClass;
    }

    public String getTravelDate() {
        // A non-empty travelDate wins; otherwise the check-in and check-out dates are joined, and
        // String.format renders a null one as "null".
        return TextUtils.isEmpty(travelDate) ? String.format("%s - %s", checkInDate, checkOutDate) : travelDate;
    }

    /**
     * The service name is added only when serviceID is set, and the premium label only when
     * isPremium is set; with both null the result is empty.
     */
    public String getType() {
        StringBuilder type = new StringBuilder();
        if (serviceID != null)
            switch (serviceID) {
                case 1:
                    type.append("Train");
                    break;
                case 2:
                    type.append("Bus");
                    break;
                case 3:
                    type.append("Flight");
                    break;
                case 4:
                    type.append("Hotel");
                    break;
                // Any id not listed above, such as 7, falls back to the Train label.
                default:
                    type.append("Train");
                    break;
            }

        if (isPremium != null) {
            // Example: serviceID 3 with isPremium true gives "Flight (Premium)". With serviceID
            // null and isPremium false the result is " (Free)", which starts with a space.
            type.append(" (");
            type.append(isPremium ? "Premium" : "Free");
            type.append(")");
        }

        return type.toString();
    }
}
