/*
 * Holds the app's Retrofit API clients in static fields, built by initialize and read through
 * static getters by the Background request classes. initialize uses GlobalApplication's isTest
 * flag to pick a staging or production base URL for the main, version and survey clients. It
 * always points testSpotApi at staging, then calls NetworkService.init. Until initialize runs,
 * every getter returns null, so it must be called before any request is made.
 */
package com.dornedor.tatkalnowagents.retrofit;

import com.dornedor.tatkalnowagents.GlobalApplication;
import com.dornedor.tatkalnowagents.network.NetworkService;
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

public class BackgroundDataFetchService {

    /**
     * All three share the BackgroundNetworkCalls interface and differ only in the base URL each
     * was built with.
     */
    private static BackgroundNetworkCalls appSpotApi, testSpotApi, versionApi;
    private static ISurvey surveyApi;

    public static void initialize() {


        String baseUrl;
        // isTest selects the staging host; the version and survey blocks below repeat the same
        // choice.
        if(GlobalApplication.getInstance().isTest) {
            baseUrl = "https://staging-api.example";
        } else {
            baseUrl = "https://api-main.example";
        }
        appSpotApi = ServiceFactory.createRetrofitService(BackgroundNetworkCalls.class, baseUrl);

        // Built against staging whatever isTest says.
        testSpotApi = ServiceFactory.createRetrofitService(BackgroundNetworkCalls.class, "https://staging-api.example");

        String versionBaseUrl;
        if(GlobalApplication.getInstance().isTest) {
            versionBaseUrl = "https://staging-api.example";
        } else {
            versionBaseUrl = "https://api-main.example";
        }
        versionApi = ServiceFactory.createRetrofitService(BackgroundNetworkCalls.class, versionBaseUrl);

        String surveyBaseUrl;
        if(GlobalApplication.getInstance().isTest) {
            surveyBaseUrl = "https://staging-api.example";
        } else {
            surveyBaseUrl = "https://api-main.example";
        }
        surveyApi = ServiceFactory.createRetrofitService(ISurvey.class, surveyBaseUrl);

        NetworkService.init();
    }

    public static BackgroundNetworkCalls getAppSpotApi() {
        return appSpotApi;
    }

    public static BackgroundNetworkCalls getVersionApi() {
        return versionApi;
    }

    public static ISurvey getSurveyApi() {
        return surveyApi;
    }

    public static BackgroundNetworkCalls getTestSpotApi() {
        return testSpotApi;
    }

    private static class ServiceFactory {

        private static final long TIMEOUT = 40;

        /**
         * Builds a client for the given interface and base URL in several steps: a background DNS
         * lookup of the host, an OkHttp client with a logging interceptor, Gson conversion and
         * RxJava-returning calls.
         */
        static <T> T createRetrofitService(final Class<T> clazz, final String endPoint) {
            // Resolve the endpoint in the background
            HelperClass.performAsync(() -> {
                // The lookup result is thrown away, and an unknown host only prints a stack trace,
                // so creating the service neither waits for DNS nor fails because of it.
                try {
                            InetAddress.getByName(URI.create(endPoint).getHost());
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                }
            });



            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();

            // With level NONE, the interceptor stays in the chain but logs nothing.
            logging.setLevel(HttpLoggingInterceptor.Level.NONE);
            OkHttpClient okHttpClient;
                okHttpClient = new OkHttpClient.Builder()
                        .addInterceptor(logging).build();


            // When the system property tatkalnow.server is set, it replaces the endpoint for every
            // client built here. The call adapter subscribes calls on the IO scheduler by default.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(System.getProperty("tatkalnow.server", endPoint))
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io()))
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(okHttpClient)
                    .build();

            return retrofit.create(clazz);
        }
    }
}
