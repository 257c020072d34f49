/*
 * Network utilities: a connectivity check and a fire-and-forget task runner, which NetworkService
 * uses to start a DNS lookup without blocking its Retrofit setup.
 */
package com.fenneria.pusherchatsdk.retrofit;

import android.content.Context;
import android.net.ConnectivityManager;

import java.util.concurrent.Callable;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Actions;
import rx.schedulers.Schedulers;

public class NetworkHelper {

    /**
     * Unit of work for performAsync, with no argument and no result.
     */
    public interface AsyncPerformTask{
        void performTask();
    }

    /**
     * Returns false when the connectivity service is missing, no network is active, or any
     * exception occurs, so callers cannot tell a failure from being offline.
     */
    public static boolean isConnected(Context context){
        boolean connected = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            connected = cm != null && cm.getActiveNetworkInfo() != null &&
                    cm.getActiveNetworkInfo().isConnected();

        }catch (Exception e){}

        return connected;
    }

    /**
     * Fire-and-forget: runs the task on a fresh thread and returns at once; errors thrown by the
     * task are only printed.
     */
    public static void performAsync(AsyncPerformTask task){
        Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                task.performTask();
                // The value only lets fromCallable emit; Actions.empty() discards it.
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
