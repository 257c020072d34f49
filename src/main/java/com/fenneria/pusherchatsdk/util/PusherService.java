/*
 * Builds a Pusher client for one user from a JSON config that supplies the app key, auth endpoint
 * and cluster. Joining private or presence channels is authorized by sending the user id as a
 * URL-encoded form field to the auth endpoint. When the "tatkalnow.server" system property is set,
 * it redirects both the auth endpoint and the websocket. A background DNS lookup of the auth host
 * starts before the client is built.
 */
package com.fenneria.pusherchatsdk.util;

import android.content.Context;

import com.fenneria.pusherchatsdk.config.ConfigParser;
import com.pusher.client.Pusher;
import com.pusher.client.PusherOptions;
import com.pusher.client.util.HttpAuthorizer;
import com.pusher.client.util.UrlEncodedConnectionFactory;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URI;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Actions;
import rx.schedulers.Schedulers;

public class PusherService {

    private static final String PUSHER_CONFIG_FILE_NAME = "pusher_config.json";
    private static final String AUTH_KEY = "auth_key";
    private static final String AUTH_ENDPOINT = "auth_endpoint";
    private static final String CLUSTER = "cluster";

    /**
     * Throws IOException or JSONException when the config cannot be read or parsed; nothing is
     * cached, so each call reads the config and creates a new client.
     */
    public static  Pusher getPusherService(String userId, Context context) throws IOException, JSONException {

        ConfigParser configParser = new ConfigParser(context);
        JSONObject pusherConfig = configParser.getConfigsAsJson(PUSHER_CONFIG_FILE_NAME);
        String AUTH_KEY_VALUE = configParser.getConfigByName(pusherConfig, AUTH_KEY);
        // The "tatkalnow.server" setting, when set, replaces the auth endpoint's host and the websocket's (on the next port).
        final String server = System.getProperty("tatkalnow.server");
        // Because the configured path is absolute, resolve keeps the override's scheme, host and
        // port and takes only that path; e.g. an override on port 8080 with configured path
        // "/auth" yields the override host, port 8080, path "/auth".
        final String AUTH_ENDPOINT_VALUE = server == null ? configParser.getConfigByName(pusherConfig, AUTH_ENDPOINT)
                : URI.create(server).resolve(URI.create(configParser.getConfigByName(pusherConfig, AUTH_ENDPOINT)).getPath()).toString();
        String CLUSTER_VALUE = configParser.getConfigByName(pusherConfig, CLUSTER);

        //Auth_Endpoint check
        performAsync(new AsyncPerformTask() {
            @Override
            public void performTask() {
                try {
                    // DNS warm-up with the configured endpoint's host name; failures are only
                    // printed and do not stop client creation.
                    InetAddress.getByName(URI.create(AUTH_ENDPOINT_VALUE).getHost());

                } catch (UnknownHostException e) {
                    e.printStackTrace();
                }

            }
        });

        //Create Pusher Options
        PusherOptions options = new PusherOptions();

        HashMap<String, String> data = new HashMap<>();
        // Sent as a form field with every channel authorization request made by this client.
        data.put("user_id", userId);
        UrlEncodedConnectionFactory urlEncodedConnectionFactory = new UrlEncodedConnectionFactory(data);

        HttpAuthorizer authorizer = new HttpAuthorizer(AUTH_ENDPOINT_VALUE,urlEncodedConnectionFactory);
        // The cluster selects the hosted websocket host; setHost below replaces it when the
        // override is set.
        options.setCluster(CLUSTER_VALUE).setAuthorizer(authorizer);
        if (server != null) {
            // Example: an override on port 8080 sends the websocket to port 8081 on the same host,
            // without encryption.
            options.setHost(URI.create(server).getHost()).setWsPort(URI.create(server).getPort() + 1).setEncrypted(false);
        }

        //Create Pusher instance
        Pusher pusher = new Pusher(AUTH_KEY_VALUE, options);
        return pusher;
    }

    interface AsyncPerformTask{
        void performTask();
    }

    /**
     * Same fire-and-forget runner as NetworkHelper.performAsync: the task runs on a new thread,
     * its result is discarded and any error is only printed.
     */
    static void performAsync(AsyncPerformTask task){
        Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                task.performTask();
                return true;
            }
        }).subscribeOn(Schedulers.newThread()).subscribe(Actions.empty(), new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                e.printStackTrace();
            }
        });
    }

}
