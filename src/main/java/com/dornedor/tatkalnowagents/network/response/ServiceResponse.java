/*
 * Gson model for the service-requests response. Its JSON "data" object carries service requests,
 * blocker items, the subscription and pending refunds. Each of these is read through a getter that
 * returns null when "data" is absent. setDemoResponse fills the object locally with one ticket
 * instead of parsing JSON.
 */
package com.dornedor.tatkalnowagents.network.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dornedor.tatkalnowagents.network.dto.BlockedDTO;
import com.dornedor.tatkalnowagents.network.dto.SubscriptionDTO;
import com.dornedor.tatkalnowagents.network.dto.TicketDTO;

import java.util.Collections;
import java.util.List;

public class ServiceResponse extends BaseResponse {



    public SubscriptionDTO getSubscriptionData() {
        return data == null ? null : data.subscriptionDTO;
    }

    public List<TicketDTO> getTickets() {
        return data == null ? null : data.serviceRequests;
    }

    public List<BlockedDTO> getBlockerItems() {
        return data == null ? null : data.blockerItems;
    }

    public List<BlockedDTO> getPendingRefunds() {
        return data == null ? null : data.pendingRefunds;
    }

    /**
     * True only for a non-null, non-empty blocker list. A missing "data" object and an empty array
     * both give false.
     */
    public boolean hasBlockItems() {
        return getBlockerItems() != null && !getBlockerItems().isEmpty();
    }

    /**
     * A non-static inner class that Gson fills by reflection. The subscription field is mapped
     * from the JSON key "subscription", not from its field name.
     */
    private class ServiceResponseData{
        @Expose
        @SerializedName("serviceRequests")
        List<TicketDTO> serviceRequests;

        @Expose
        @SerializedName("blockerItems")
        List<BlockedDTO> blockerItems;

        @Expose
        @SerializedName("subscription")
        SubscriptionDTO subscriptionDTO;

        @Expose
        @SerializedName("pendingRefunds")
        List<BlockedDTO> pendingRefunds;

    }
    @Expose
    @SerializedName("data")
    ServiceResponseData data;

    /**
     * Replaces any parsed data with a fresh object whose only list is an immutable one-element
     * list. Afterwards, blocker items, pending refunds and the subscription all read as null, and
     * the code is 0.
     */
    public void setDemoResponse(TicketDTO ticketDTO) {
        data = new ServiceResponseData();
        data.serviceRequests = Collections.singletonList(ticketDTO);
        setCode(0);
    }
}
