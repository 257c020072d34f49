/*
 * Declares the Retrofit endpoint interface. Each method maps one HTTP call to an Observable of the
 * parsed response; NetworkService turns the interface into an implementation, and AgentApi
 * subscribes to its calls. Authenticated calls take the token as the x-auth-token header, and the
 * Gson converter serializes POST bodies as JSON. getReason and getTicker carry no token.
 */
package com.dornedor.tatkalnowagents.network;

import com.dornedor.tatkalnowagents.network.body.AgentActionBody;
import com.dornedor.tatkalnowagents.network.body.BaseBody;
import com.dornedor.tatkalnowagents.network.body.BlockResponseBody;
import com.dornedor.tatkalnowagents.network.body.NotifBody;
import com.dornedor.tatkalnowagents.network.body.PaymentBody;
import com.dornedor.tatkalnowagents.network.response.BaseResponse;
import com.dornedor.tatkalnowagents.network.response.ReasonResponse;
import com.dornedor.tatkalnowagents.network.response.ServiceHistoryResponse;
import com.dornedor.tatkalnowagents.network.response.ServiceResponse;
import com.dornedor.tatkalnowagents.network.response.TickerResponse;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface INetwork {

    /**
     * Base URLs; NetworkService picks one according to GlobalApplication's isTest flag. The paths
     * below start with a slash, so Retrofit resolves them from the host root.
     */
    String TEST_API = "https://agent-platform-test.example";
    String AGENT_API = "https://agent-platform.example";

    @GET("/getservicerequests")
    Observable<ServiceResponse> getServiceRequests(
            @Header("x-auth-token") String token
    );

    /**
     * Same path as the GET above, but POSTed with a page query and a user-id body, and it returns
     * history pages.
     */
    @POST("/getservicerequests")
    Observable<ServiceHistoryResponse> getServiceRequestsHistory(
            @Header("x-auth-token") String token, @Query("page") int pageNumber, @Body BaseBody data
    );

    @POST("/updateamount")
    Observable<BaseResponse> updateAmount(
            @Header("x-auth-token") String token, @Body AgentActionBody data
    );

    @POST("/cancelpaymentinstalment")
    Observable<BaseResponse> cancelPayment(
            @Header("x-auth-token") String token, @Body AgentActionBody data
    );

    /**
     * One endpoint serves both accept and reject; the body tells them apart.
     */
    @POST("/serviceprebookaction")
    Observable<BaseResponse> acceptReject(
            @Header("x-auth-token") String token, @Body AgentActionBody data
    );

    @POST("/selfassignservicerequest")
    Observable<BaseResponse> selfAssign(
            @Header("x-auth-token") String token, @Body AgentActionBody data
    );

    @POST("/servicebookaction")
    Observable<BaseResponse> acceptedTicketAction(
            @Header("x-auth-token") String token, @Body AgentActionBody data
    );

    @GET("/getdyndata")
    Observable<ReasonResponse> getReason(
            @Query("dtype") String dataType
    );

    @GET("/ticker")
    Observable<TickerResponse> getTicker();

    /**
     * Response<Void> skips body parsing. With Retrofit's RxJava adapter, any HTTP status arrives
     * in onNext, and only transport failures reach onError.
     */
    @POST("/notiflog")
    Observable<Response<Void>> logNotification(
            @Header("x-auth-token") String token, @Body NotifBody data
    );

    @POST("/agentpayaction")
    Observable<BaseResponse> payAction(
            @Header("x-auth-token") String token, @Body PaymentBody data
    );

    /**
     * The parameter is sent as the JSON body. It holds the user id, token and upload type.
     */
    @POST("/agentphotoupload")
    Observable<Response<Void>> photoUploaded(
            @Header("x-auth-token") String token, @Body PhotoUploadBody data
    );

    @POST("/blockerresponse")
    Observable<BaseResponse> blockResponse(
            @Header("x-auth-token") String token, @Body BlockResponseBody data
    );
}
