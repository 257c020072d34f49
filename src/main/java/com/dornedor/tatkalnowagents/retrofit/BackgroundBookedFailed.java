/*
 * Sends the booked call with the given body on construction and reports the result through the
 * callback. The flow matches the other Background request classes: a connectivity check, an
 * anonymous subscriber, the call on a new thread observed on the main thread, and cancel to
 * detach. Unlike accept/reject, a successful response shows no message here and goes straight to
 * updateDetails.
 */
package com.dornedor.tatkalnowagents.retrofit;

import com.crashlytics.android.Crashlytics;
import com.dornedor.tatkalnowagents.GlobalApplication;
import com.dornedor.tatkalnowagents.R;
import com.dornedor.tatkalnowagents.models.CheckAgentResponse;
import com.dornedor.tatkalnowagents.models.RequestBody;
import com.dornedor.tatkalnowagents.utils.CallbackInterface;
import com.dornedor.tatkalnowagents.utils.HelperClass;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BackgroundBookedFailed {
    private Subscriber<CheckAgentResponse> subscriber;
    private CallbackInterface<CheckAgentResponse> callbackInterface;
    private RequestBody requestBody;

    public BackgroundBookedFailed(RequestBody requestBody, CallbackInterface callbackInterface) {
        this.requestBody = requestBody;
        this.callbackInterface = callbackInterface;
        Crashlytics.log(getClass().getSimpleName());
        fetchData();
    }

    private void fetchData() {

        // When offline, returns early after the no-connectivity message and leaves subscriber
        // null.
        if(HelperClass.isNetworkNotAvailable(GlobalApplication.getInstance())) {
            callbackInterface.showError(R.string.error_no_connectivity);
            return;
        }

        subscriber = new Subscriber<CheckAgentResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Network or parsing failures show the generic error string and print the stack
                // trace; the callback receives no response object.
                callbackInterface.showError(R.string.error_generic);
                e.printStackTrace();
            }

            @Override
            public void onNext(CheckAgentResponse agentResponse) {
                // Only successful responses reach updateDetails; any other response shows the
                // generic error and is not passed on.
                if (agentResponse.isSuccess()) {
                    callbackInterface.updateDetails(agentResponse);
                } else {
                    callbackInterface.showError(R.string.error_generic);
                }
            }
        };

        BackgroundDataFetchService.getAppSpotApi().booked(requestBody)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);



    }

    /**
     * Unsubscribing stops any later onNext or onError from reaching the callback.
     */
    public void cancel() {
        if (subscriber != null) {
            subscriber.unsubscribe();
        }
    }
}
