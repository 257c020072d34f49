/*
 * Builds and holds the single Retrofit implementation of INetwork. initialize must run before
 * getPusherApi, which returns null until then; calling initialize again replaces the instance.
 * ServiceFactory starts a background DNS lookup of the endpoint host. It then builds an OkHttp
 * client with fixed timeouts and creates the Retrofit proxy with Gson conversion and RxJava calls.
 */
package com.fenneria.pusherchatsdk.retrofit;

import java.net.InetAddress;
import java.net.URI;
import java.net.UnknownHostException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.schedulers.Schedulers;

public class NetworkService {
    private static INetwork pusherApi;

    /**
     * System.getProperty reads a JVM system property, so the override applies only if the property
     * is set before this call.
     */
    public static void initialize(){
        // The "tatkalnow.server" setting, when set, replaces the chat service host.
        pusherApi = ServiceFactory.createRetrofitService(INetwork.class, System.getProperty("tatkalnow.server", INetwork.PUSHER_ENDPOINT));
    }

    public static INetwork getPusherApi(){
        return pusherApi;
    }

    private static class ServiceFactory {

        /**
         * Seconds, applied separately to the connect, read and write phases.
         */
        private static final long READ_TIMEOUT = 10;
        private static final long WRITE_TIMEOUT = 10;
        private static final long CONNECT_TIMEOUT = 10;

        public static <T> T createRetrofitService(final Class<T> clazz,final String endPoint) {
            // Resolve the endpoint in the background ahead of the first request
            NetworkHelper.performAsync(new NetworkHelper.AsyncPerformTask() {
                @Override
                public void performTask() {
                    try {
                        // Result is discarded; this only warms the DNS lookup of the endpoint's
                        // host name.
                        InetAddress.getByName(URI.create(endPoint).getHost());

                    } catch (UnknownHostException e) {
                        e.printStackTrace();
                    }

                }
            });

            // Level NONE keeps request and response bodies, including message contents, out of
            // the log.
            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.NONE);
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
                    .writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS)
                    .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
                    .addInterceptor(interceptor)
                    .build();

            // baseUrl throws if endPoint is not a valid http or https URL, so a bad override fails
            // here, on the calling thread.
            final Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(endPoint)
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io()))
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(client)
                    .build();


            return retrofit.create(clazz);
        }
    }

}
