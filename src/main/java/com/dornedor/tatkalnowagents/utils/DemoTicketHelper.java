/*
 * Simulates the server side of one demo booking, keeping a single TicketDTO in a static field and
 * mirroring it as JSON in SecurePreferences under DEMO_TICKET. The static block reloads the ticket
 * when the class is first used. generateNewTicket starts a fresh ticket in the assigned state. The
 * accept, reject, amount, payment, success, failed and cancel methods each change the status or
 * the instalments, store the ticket again and return a BaseResponse with code 0.
 * getServiceResponse wraps the current ticket, and getHistory returns a response marked with
 * setDemo.
 */
package com.dornedor.tatkalnowagents.utils;

import com.google.gson.Gson;
import com.dornedor.tatkalnowagents.network.dto.PaymentDTO;
import com.dornedor.tatkalnowagents.network.dto.TicketDTO;
import com.dornedor.tatkalnowagents.network.response.BaseResponse;
import com.dornedor.tatkalnowagents.network.response.ServiceHistoryResponse;
import com.dornedor.tatkalnowagents.network.response.ServiceResponse;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class DemoTicketHelper {
    /**
     * Shared by every method. With nothing stored it starts as null, since Gson returns null for
     * an empty string, so generateNewTicket has to run before the methods that change the ticket.
     */
    private static TicketDTO ticketDTO;
    private static final String DEMO_TICKET = "demo_ticket";
    private static final String DEMO_CHANNEL = "demo-channel";

    static {
        ticketDTO = new Gson().fromJson(SecurePreferences.getInstance().getString(DEMO_TICKET, ""), TicketDTO.class);
    }

    public static void generateNewTicket() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        Calendar calendar = Calendar.getInstance();
        // The travel date is one day after the device's current date, formatted as year-month-day
        // in an English locale so the digits don't depend on the device language.
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        // The same id 1 serves as both station id and service id.
        Integer stationID = 1;
        ticketDTO = new TicketDTO(formatter.format(calendar.getTime()),
                stationID,
                "CHENNAI",
                "BANGALORE",
                "3A",
                "TATKAL",
                null,
                null
        );
        ticketDTO.setStatus(BookingStatus.assigned.name());
        ticketDTO.setStatusText("You have been assigned to this ticket. Please accept.");
        ticketDTO.setPremium(true);
        ticketDTO.setServiceID(stationID);
        storeTicket();
    }

    /**
     * Every method that changes the ticket ends here, so the stored JSON matches the field once
     * such a call returns; the class lock serialises writes that go through this method.
     */
    private synchronized static void storeTicket() {
        SecurePreferences.getInstance().put(DEMO_TICKET,new Gson().toJson(ticketDTO));
    }


    public static ServiceResponse getServiceResponse() {
        ServiceResponse serviceResponse= new ServiceResponse();
        serviceResponse.setDemoResponse(ticketDTO);
        return serviceResponse;
    }

    /**
     * Besides the accepted status, this fills in demo customer details and the channel id.
     */
    public static BaseResponse acceptTicket() {
        ticketDTO.setStatus(BookingStatus.accepted.name());
        ticketDTO.setStatusText("You have accepted the ticket request.");
        ticketDTO.setUserName("Tatkal Demo User");
        ticketDTO.setUserPhone("910000000000");
        ticketDTO.setChannelId(DEMO_CHANNEL);
        BaseResponse response= new BaseResponse();
        response.setCode(0);
        storeTicket();
        return response;
    }

    public static ServiceHistoryResponse getHistory() {
        ServiceHistoryResponse response= new ServiceHistoryResponse();
        response.setDemo();
        return response;
    }

    public static BaseResponse rejectTicket() {
        ticketDTO.setStatus(BookingStatus.rejected.name());
        ticketDTO.setStatusText("You have rejected the ticket request.");
        BaseResponse response= new BaseResponse();
        response.setCode(0);
        storeTicket();
        return response;
    }

    /**
     * Splits the total into two instalments. For fare 500, agentFee 300 and firstInstallment 200,
     * the first is 200 and the second is 600. A firstInstallment above fare+agentFee gives a
     * negative second amount.
     */
    public static BaseResponse updateAmount(int fare, int agentFee, int firstInstallment) {
        List<PaymentDTO> paymentDTOS=new ArrayList<>();

        PaymentDTO paymentDTO=new PaymentDTO();
        paymentDTO.setAmount(firstInstallment);;
        paymentDTO.setInstalment("first");
        paymentDTO.setStatus("requested");
        // Only the first instalment starts user-confirmed; confirmPayment confirms the second once
        // the first is received.
        paymentDTO.setUserConfirmed(true);

        PaymentDTO paymentDTO2=new PaymentDTO();
        paymentDTO2.setAmount(fare+agentFee-firstInstallment);;
        paymentDTO2.setInstalment("second");
        paymentDTO2.setStatus("requested");
        paymentDTO2.setUserConfirmed(false);


        paymentDTOS.add(paymentDTO);
        paymentDTOS.add(paymentDTO2);
        ticketDTO.setPayment_requests(paymentDTOS);

        BaseResponse response= new BaseResponse();
        response.setCode(0);
        storeTicket();
        return response;
    }

    /**
     * Moves one instalment per call. After updateAmount, the first call marks the first instalment
     * received and confirms the second. The second call finds the first no longer requested, marks
     * the second received and sets the ticket to done. Later calls change nothing but still store
     * the ticket and return code 0.
     */
    public static BaseResponse confirmPayment() {
        PaymentDTO first=getPaymentDTO("first");
        PaymentDTO second=getPaymentDTO("second");
        if (first!=null && first.getStatus().equalsIgnoreCase("requested")){
            first.setStatus("received");
            if (second!=null){
                second.setUserConfirmed(true);
            }
        }else if (second!=null && second.getStatus().equalsIgnoreCase("requested")){
            second.setStatus("received");
            ticketDTO.setStatus("done");
            ticketDTO.setStatusText("Ticket has been booked successfully");
        }
        BaseResponse response= new BaseResponse();
        response.setCode(0);
        storeTicket();
        return response;
    }

    /**
     * Returns the first instalment whose name matches q ignoring case, or null if none does; it
     * reads the list that updateAmount sets.
     */
    private static PaymentDTO getPaymentDTO(String q) {
        for (PaymentDTO paymentDTO:ticketDTO.getPayment_requests()){
            if (paymentDTO.getInstalment().equalsIgnoreCase(q)){
                return paymentDTO;
            }
        }
        return null;
    }

    public static BaseResponse success() {
        // The statuses here and below are string literals, unlike the BookingStatus names used for
        // assigned, accepted and rejected.
        ticketDTO.setStatus("success");
        ticketDTO.setStatusText("You booked the ticket successfully.");
        BaseResponse response= new BaseResponse();
        response.setCode(0);
        storeTicket();
        return response;
    }

    public static BaseResponse failed() {
        ticketDTO.setStatus("failed");
        ticketDTO.setStatusText("You failed in booking a ticket");
        BaseResponse response= new BaseResponse();
        response.setCode(0);
        storeTicket();
        return response;
    }


    public static BaseResponse cancel() {
        ticketDTO.setStatus("cancelled");
        ticketDTO.setStatusText("Ticket has been cancelled");
        BaseResponse response= new BaseResponse();
        response.setCode(0);
        storeTicket();
        return response;
    }
}
