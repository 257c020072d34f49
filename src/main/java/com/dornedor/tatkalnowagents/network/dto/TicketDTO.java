/*
 * Holds a ticket request read from JSON and shows it through the ITicket interface. Entries
 * without a travel date use check-in and check-out dates instead, and the ITicket getters merge
 * such fields into display strings, falling back when a field is empty. Status, type and category
 * are turned into enums on each call. The constructor covers only the trip fields, and setters
 * fill the rest.
 */
package com.dornedor.tatkalnowagents.network.dto;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dornedor.tatkalnowagents.models.ITicket;
import com.dornedor.tatkalnowagents.utils.BookingStatus;
import com.dornedor.tatkalnowagents.utils.TicketCategory;
import com.dornedor.tatkalnowagents.utils.TicketType;

import java.util.List;

public class TicketDTO implements ITicket {

    @Expose
    @SerializedName("travelDate")
    private String travelDate;
    @Expose
    @SerializedName("passengersCount")
    private Integer passengersCount;
    @Expose
    @SerializedName("source")
    private String source;
    @Expose
    @SerializedName("destination")
    private String destination;
    @Expose
    @SerializedName("travelClass")
    private String travelClass;
    @Expose
    @SerializedName("travelQuota")
    private String travelQuota;
    @Expose
    @SerializedName("checkInDate")
    private String checkInDate;
    @Expose
    @SerializedName("checkOutDate")
    private String checkOutDate;
    @Expose
    @SerializedName("status")
    private String status;
    @Expose
    @SerializedName("status_text")
    private String statusText;
    /**
     * getCategory turns this numeric service id into a TicketCategory on each call.
     */
    @Expose
    @SerializedName("serviceID")
    private Integer serviceID;
    @Expose
    @SerializedName("requestID")
    private String requestID;
    /**
     * A boxed flag that getType unboxes, so it must be present for that call.
     */
    @Expose
    @SerializedName("isPremium")
    private Boolean isPremium;
    @Expose
    @SerializedName("premiumType")
    private String premiumType;
    @Expose
    @SerializedName("createdOn")
    private String createdOn;
    @Expose
    @SerializedName("userName")
    private String userName;
    @Expose
    @SerializedName("userPhone")
    private String userPhone;

    /**
     * getPayments and getPayment_requests both return this same list.
     */
    @Expose
    @SerializedName("payment_requests")
    private List<PaymentDTO> payment_requests;
    @Expose
    @SerializedName("channel_id")
    private String channelId;

    /**
     * Sets only the trip fields. Status, ids, user details, the premium flag and payments stay
     * null, so getType and getStatus throw until setPremium and setStatus are called.
     */
    public TicketDTO(String travelDate, Integer passengersCount, String source, String destination, String travelClass, String travelQuota, String checkInDate, String checkOutDate) {
        this.travelDate = travelDate;
        this.passengersCount = passengersCount;
        this.source = source;
        this.destination = destination;
        this.travelClass = travelClass;
        this.travelQuota = travelQuota;
        this.checkInDate = checkInDate;
        this.checkOutDate = checkOutDate;
    }

    @Override
    public String getTravelClass() {
        // Prefixes the quota when one is present: quota "Q1" and class "C2" give "Q1 - C2". An
        // empty or null quota returns the class alone.
        if (TextUtils.isEmpty(travelQuota)) return travelClass;
        return travelQuota + " - " +travelClass;
    }

    /**
     * Always false here, and getWarningText likewise returns null.
     */
    @Override
    public boolean hasWarning() {
        return false;
    }

    @Override
    public String requestId() {
        return requestID;
    }

    @Override
    public String getLocationInfo() {
        // With no source, only the destination is shown; otherwise the result is "source -
        // destination".
        if (TextUtils.isEmpty(source)) {
            return destination;
        }
        return String.format("%s - %s", source, destination);
    }

    @Override
    public String getPassengerCount() {
        // A missing count shows as "0".
        return passengersCount == null ? "0" : passengersCount.toString();
    }

    @Override
    public String getTravelDate() {
        // Without a travel date it falls back to "checkIn - checkOut"; if those are null too, the
        // text reads "null - null".
        if (TextUtils.isEmpty(travelDate)) {
            return String.format("%s - %s", checkInDate, checkOutDate);
        }
        return travelDate;
    }

    @Override
    public BookingStatus getStatus() {
        // valueOf needs status to match a BookingStatus constant name exactly, case included. An
        // unmatched name throws IllegalArgumentException, and null throws NullPointerException.
        return BookingStatus.valueOf(status);
    }

    @Override
    public String getStatusText() {
        return statusText;
    }

    @Override
    public String getChannelId() {
        return channelId;
    }

    /**
     * No update time is tracked, so this always returns null.
     */
    @Override
    public Long getLastUpdateTS() {
        return null;
    }

    @Override
    public TicketType getType() {
        // isPremium must be non-null, and premiumType must be non-null when isPremium is true. A
        // premium ticket of type "premium_validation", in any letter case, is GENUINE; any other
        // premium type is PREMIUM; a non-premium ticket is FREE.
        if (isPremium) {
            return premiumType.equalsIgnoreCase("premium_validation") ? TicketType.GENUINE : TicketType.PREMIUM;
        }
        return TicketType.FREE;
    }

    /**
     * Passes the boxed id on as it is, so TicketCategory.getCategory decides how a null or unknown
     * id is handled.
     */
    @Override
    public TicketCategory getCategory() {
        return TicketCategory.getCategory(serviceID);
    }

    @Override
    public String getWarningText() {
        return null;
    }

    @Override
    public String getUserName() {
        return userName;
    }

    @Override
    public String getUserPhone() {
        return userPhone;
    }

    @Override
    public List<PaymentDTO> getPayments() {
        return payment_requests;
    }


    public void setTravelDate(String travelDate) {
        this.travelDate = travelDate;
    }

    /**
     * Returns the raw count, which may be null, unlike the string from getPassengerCount.
     */
    public Integer getPassengersCount() {
        return passengersCount;
    }

    public void setPassengersCount(Integer passengersCount) {
        this.passengersCount = passengersCount;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }


    public void setTravelClass(String travelClass) {
        this.travelClass = travelClass;
    }

    public String getTravelQuota() {
        return travelQuota;
    }

    public void setTravelQuota(String travelQuota) {
        this.travelQuota = travelQuota;
    }

    public String getCheckInDate() {
        return checkInDate;
    }

    public void setCheckInDate(String checkInDate) {
        this.checkInDate = checkInDate;
    }

    public String getCheckOutDate() {
        return checkOutDate;
    }

    public void setCheckOutDate(String checkOutDate) {
        this.checkOutDate = checkOutDate;
    }


    public void setStatus(String status) {
        this.status = status;
    }


    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public Integer getServiceID() {
        return serviceID;
    }

    public void setServiceID(Integer serviceID) {
        this.serviceID = serviceID;
    }

    public String getRequestID() {
        return requestID;
    }

    public void setRequestID(String requestID) {
        this.requestID = requestID;
    }

    /**
     * Returns the raw flag, which may be null, unlike getType, which needs it set.
     */
    public Boolean getPremium() {
        return isPremium;
    }

    /**
     * getType reads this flag, so storing null here makes getType throw.
     */
    public void setPremium(Boolean premium) {
        isPremium = premium;
    }


    public String getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public List<PaymentDTO> getPayment_requests() {
        return payment_requests;
    }

    public void setPayment_requests(List<PaymentDTO> payment_requests) {
        this.payment_requests = payment_requests;
    }
}
