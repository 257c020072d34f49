/*
 * Builds and holds the single Retrofit implementation of INetwork that every AgentApi call uses.
 * init chooses the test or live base URL from GlobalApplication and must run before any request,
 * since getAgentApi returns whatever init last stored, which is null before that. ServiceFactory
 * wires OkHttp, the RxJava call adapter and the Gson converter into one Retrofit instance.
 */
package com.dornedor.tatkalnowagents.network;

import com.dornedor.tatkalnowagents.GlobalApplication;
import com.dornedor.tatkalnowagents.utils.HelperClass;

import java.net.InetAddress;
import java.net.URI;
import java.net.UnknownHostException;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.schedulers.Schedulers;

public class NetworkService {

    /**
     * Written only by init; calling init again replaces it for all later calls.
     */
    private static INetwork agentApi;

    static INetwork getAgentApi() {
        return agentApi;
    }

    public static void init() {
        String baseUrl = GlobalApplication.getInstance().isTest ? INetwork.TEST_API : INetwork.AGENT_API;
        agentApi = ServiceFactory.createRetrofitService(INetwork.class, baseUrl);
    }

    private static class ServiceFactory {

        private static final long TIMEOUT = 40L;

        public static <T> T createRetrofitService(final Class<T> clazz, final String endPoint) {
            // A background DNS lookup of the endpoint's host whose result is thrown away. Failures
            // are only printed, and the service is built either way.
            HelperClass.performAsync(new HelperClass.AsyncPerformTask() {
                @Override
                public void performTask() {
                    try {
                        InetAddress.getByName(URI.create(endPoint).getHost());
                    } catch (UnknownHostException e) {
                        e.printStackTrace();
                    }
                }
            });
            HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
            // At level NONE the interceptor writes nothing.
            httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .addInterceptor(httpLoggingInterceptor)
                    .build();

            final Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(System.getProperty("tatkalnow.server", endPoint))
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io()))
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(okHttpClient)
                    .build();
            return retrofit.create(clazz);
        }
    }
}
