/*
 * Retrofit description of the chat service's HTTP API, with each call returning an RxJava
 * Observable. NetworkService builds the implementation against PUSHER_ENDPOINT or an override, and
 * its call adapter subscribes every request on the io scheduler. GET calls pass ids as query
 * parameters, and POST calls send a model object that Gson turns into JSON.
 */
package com.fenneria.pusherchatsdk.retrofit;

import com.fenneria.pusherchatsdk.models.CCResponse;
import com.fenneria.pusherchatsdk.models.ChannelBody;
import com.fenneria.pusherchatsdk.models.ChannelInfo;
import com.fenneria.pusherchatsdk.models.ChannelsResponse;
import com.fenneria.pusherchatsdk.models.MessageBody;
import com.fenneria.pusherchatsdk.models.MessageHistory;
import com.fenneria.pusherchatsdk.models.MessageResponse;
import com.fenneria.pusherchatsdk.models.TrainChannelResponse;
import com.fenneria.pusherchatsdk.models.TrainChatBody;
import com.fenneria.pusherchatsdk.models.UserTrainChannelResponse;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface INetwork {

    /**
     * Default base URL; because every path below starts with "/", Retrofit resolves it against the
     * host root, so any path in the base URL is dropped.
     */
    String PUSHER_ENDPOINT = "https://chat.service-host.example";

    @GET("/quickresponses")
    Observable<List<String>> getResponses(@Query("type") String type);

    @GET("/chatchannelinfo")
    Observable<ChannelInfo> getChannelInfo(@Query("channel_id") String channel_id);

    @GET("/messages")
    Observable<MessageHistory> getHistory(@Query("channel_id") String channel_id);

    /**
     * Shares the "/messages" path with getHistory; only the HTTP method differs.
     */
    @POST("/messages")
    Observable<MessageResponse> sendMessage(@Body MessageBody body);

    @GET("/customerservice")
    Observable<CCResponse> getCCChannel(@Query("user_id")String user_id);

    @GET("/agentcustomerservice")
    Observable<CCResponse> getAgentCCChannel(@Query("user_id")String user_id);

    /**
     * Despite its get name, this is a POST with a JSON body.
     */
    @POST("/customerchannels")
    Observable<ChannelsResponse> getChannels(@Body ChannelBody body);

    @POST("/getusertrainchannels")
    Observable<UserTrainChannelResponse> getUserTrainChannel(@Body TrainChatBody body);

    @POST("/gettrainchatchannel")
    Observable<TrainChannelResponse> getTrainChannel(@Body TrainChatBody body);

    @POST("/mutetrainchannel")
    Observable<TrainChannelResponse> muteTrainChannel(@Body TrainChatBody body);
}
