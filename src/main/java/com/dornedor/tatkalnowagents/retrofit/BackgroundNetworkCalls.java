/*
 * Declares the Retrofit service interface. Each method maps to one HTTP endpoint and returns an
 * RxJava Observable that emits the parsed response. The fetcher classes get an implementation
 * through BackgroundDataFetchService and subscribe to these Observables on a background thread.
 * GET methods pass their values as query parameters, while POST methods send a model object as the
 * request body. The three String constants hold base addresses for building Retrofit clients.
 */
package com.dornedor.tatkalnowagents.retrofit;

import com.google.gson.JsonObject;
import com.dornedor.tatkalnowagents.models.AcceptRequestBody;
import com.dornedor.tatkalnowagents.models.AgentCCResponse;
import com.dornedor.tatkalnowagents.models.AgentProfile;
import com.dornedor.tatkalnowagents.models.AgentProfileUpdate;
import com.dornedor.tatkalnowagents.models.BaseResponse;
import com.dornedor.tatkalnowagents.models.CalendarResponse;
import com.dornedor.tatkalnowagents.models.CalendarSave;
import com.dornedor.tatkalnowagents.models.CheckAgentResponse;
import com.dornedor.tatkalnowagents.models.RequestBody;
import com.dornedor.tatkalnowagents.models.RequestTicketsResponse;
import com.dornedor.tatkalnowagents.models.TicketStatus;
import com.dornedor.tatkalnowagents.models.TicketStatusBody;
import com.dornedor.tatkalnowagents.models.VersionResponse;
import com.dornedor.tatkalnowagents.network.dto.ServicesDTO;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface BackgroundNetworkCalls {

    /**
     * Interface fields are implicitly public static final, so these are constants that can be read
     * without an implementation.
     */
    String VERSION_API = "https://booking.ticketing.example";
    String APPSPOT_ENDPOINT = "https://booking.ticketing.example";
    String TEST_ENDPOINT = "https://staging.ticketing.example";

    /**
     * Each path starts with a slash, which Retrofit resolves against the host root of the base URL
     * rather than any path the base URL has.
     */
    @GET("/versioncheck")
    Observable<VersionResponse> versionCheck(@Query("appVer") int appVer);

    @GET("/getservices")
    Observable<List<ServicesDTO>> getServices();

    /**
     * randId is sent as a query parameter, so it appears in the request URL.
     */
    @GET("/checkservice")
    Observable<AgentCCResponse> isCustomerCareAgent(@Query("randId") String randId);

    @POST("/agent")
    Observable<CheckAgentResponse> checkAgent(@Body RequestBody requestBody);

    @POST("/agentcancelticket")
    Observable<CheckAgentResponse> cancelTicket(@Body RequestBody requestBody);

    @POST("/agentresponse")
    Observable<CheckAgentResponse> acceptReject(@Body AcceptRequestBody body);

    @POST("/tickettimeout")
    Observable<CheckAgentResponse> timeout(@Body RequestBody requestBody);

    @POST("/ticketresponse")
    Observable<CheckAgentResponse> booked(@Body RequestBody requestBody);

    /**
     * The current-ticket call and the history call both parse into RequestTicketsResponse.
     */
    @POST("/agenttickets")
    Observable<RequestTicketsResponse> fetchTickets(@Body RequestBody requestBody);

    @POST("/history")
    Observable<RequestTicketsResponse> fetchHistoryTickets(@Body RequestBody requestBody);

    @POST("/ticketstatus")
    Observable<TicketStatus> getTicketStatus(@Body TicketStatusBody body);

    @POST("/calender")
    Observable<CalendarResponse> fetchAgentCalendar(@Body RequestBody requestBody);

    @POST("/updatecalender")
    Observable<BaseResponse> storeAgentCalendar(@Body CalendarSave body);

    @POST("/profile")
    Observable<AgentProfile> fetchProfile(@Body RequestBody body);

    /**
     * The reply is left as an untyped Gson JsonObject instead of a model class.
     */
    @POST("/updateprofile")
    Observable<JsonObject> updateProfile(@Body AgentProfileUpdate body);

}
