/*
 * Read-only view of a ticket, shared by the code that shows tickets. It covers identity and update
 * time, booking status, type and category, travel details, payments, customer contact, warnings
 * and location. Status, type and category come back as their own enum types, while most other
 * fields come back as strings.
 */
package com.dornedor.tatkalnowagents.models;

import com.dornedor.tatkalnowagents.network.dto.PaymentDTO;
import com.dornedor.tatkalnowagents.utils.BookingStatus;
import com.dornedor.tatkalnowagents.utils.TicketCategory;
import com.dornedor.tatkalnowagents.utils.TicketType;

import java.util.List;

public interface ITicket {
    String requestId();

    Long getLastUpdateTS();

    BookingStatus getStatus();

    TicketType getType();

    String getStatusText();

    String getChannelId();

    String getTravelDate();

    String getPassengerCount();

    String getTravelClass();

    List<PaymentDTO> getPayments();

    String getUserName();

    String getUserPhone();

    boolean hasWarning();

    String getWarningText();

    String getLocationInfo();

    TicketCategory getCategory();
}
