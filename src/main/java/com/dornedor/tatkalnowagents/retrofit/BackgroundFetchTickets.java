/*
 * Fetches the agent's current tickets from the AppSpot API and passes the response to a
 * CallbackInterface. The constructor stores the agent email and callback, logs to Crashlytics and
 * fetches immediately. refresh fetches again and cancel unsubscribes the latest subscriber. When
 * offline, fetchData reports a no-connectivity error and sends nothing. The request is built and
 * subscribed inside a try block, so an exception thrown during that setup is logged to Crashlytics
 * instead of reaching the caller.
 */
package com.dornedor.tatkalnowagents.retrofit;

import com.crashlytics.android.Crashlytics;
import com.dornedor.tatkalnowagents.GlobalApplication;
import com.dornedor.tatkalnowagents.R;
import com.dornedor.tatkalnowagents.models.RequestBody;
import com.dornedor.tatkalnowagents.models.RequestTicketsResponse;
import com.dornedor.tatkalnowagents.utils.CallbackInterface;
import com.dornedor.tatkalnowagents.utils.HelperClass;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BackgroundFetchTickets {

    private Subscriber<RequestTicketsResponse> subscriber;
    private CallbackInterface<RequestTicketsResponse> callbackInterface;

    private String agentEmail;

    public BackgroundFetchTickets(String agentEmail, CallbackInterface callbackInterface){
        this.agentEmail = agentEmail;
        this.callbackInterface = callbackInterface;
        Crashlytics.log(getClass().getSimpleName());
        fetchData();
    }

    private void fetchData(){
        if(HelperClass.isNetworkNotAvailable(GlobalApplication.getInstance())) {
            callbackInterface.showError(R.string.error_no_connectivity);
            return;
        }

        subscriber = new Subscriber<RequestTicketsResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Failures during the request itself are delivered here on the main thread, not to
                // the catch block below.
                callbackInterface.showError(R.string.error_generic);
                e.printStackTrace();
            }

            @Override
            public void onNext(RequestTicketsResponse response) {
                callbackInterface.updateDetails(response);
            }
        };

        RequestBody requestBody = new RequestBody();
        // Only exceptions thrown synchronously while getting the API or subscribing are caught
        // here; the callback is not told about them.
        try {
            BackgroundDataFetchService.getAppSpotApi().fetchTickets(requestBody)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        } catch (Exception e){
            Crashlytics.logException(e);
            e.printStackTrace();
        }
    }

    public void cancel(){
        if(subscriber != null)
            subscriber.unsubscribe();
    }

    public void refresh(){
        fetchData();
    }


}
