/*
 * Sends one accept-or-reject call as soon as it is constructed and reports the outcome to the
 * callback on the main thread. The constructor stores the body and callback, then fetchData checks
 * connectivity, builds a subscriber and subscribes it to acceptReject on the shared API from
 * BackgroundDataFetchService. That service must be initialized before this class is used. cancel
 * detaches the subscriber so that no later callback fires.
 */
package com.dornedor.tatkalnowagents.retrofit;

import com.crashlytics.android.Crashlytics;
import com.dornedor.tatkalnowagents.GlobalApplication;
import com.dornedor.tatkalnowagents.R;
import com.dornedor.tatkalnowagents.models.AcceptRequestBody;
import com.dornedor.tatkalnowagents.models.CheckAgentResponse;
import com.dornedor.tatkalnowagents.utils.CallbackInterface;
import com.dornedor.tatkalnowagents.utils.HelperClass;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BackgroundAcceptReject {
    private Subscriber<CheckAgentResponse> subscriber;
    private CallbackInterface<CheckAgentResponse> callbackInterface;
    private AcceptRequestBody requestBody;

    /**
     * Takes a raw CallbackInterface, which is assigned unchecked to the typed field; the request
     * starts from inside the constructor.
     */
    public BackgroundAcceptReject(AcceptRequestBody requestBody, CallbackInterface callbackInterface) {
        this.requestBody = requestBody;
        this.callbackInterface = callbackInterface;
        Crashlytics.log(getClass().getSimpleName());
        fetchData();
    }

    private void fetchData() {

        // When offline, shows the no-connectivity message and returns with subscriber still null,
        // so cancel then does nothing.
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
                callbackInterface.showError(R.string.error_generic);
                e.printStackTrace();
            }

            @Override
            public void onNext(CheckAgentResponse agentResponse) {
                // On success the message is chosen by requestBody.isAccepted and shown through
                // showError, even though it is a success string; updateDetails then gets the
                // response. A non-success response only shows the generic error.
                if (agentResponse.isSuccess()) {
                    if(requestBody.isAccepted())
                        callbackInterface.showError(R.string.accept_success);
                    else
                        callbackInterface.showError(R.string.reject_success);
                    callbackInterface.updateDetails(agentResponse);
                } else {
                    callbackInterface.showError(R.string.error_generic);
                }
            }
        };

        // The call runs on a new thread and its results are delivered on the Android main thread,
        // so the callback can update views.
        BackgroundDataFetchService.getAppSpotApi().acceptReject(requestBody)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);



    }

    /**
     * Once unsubscribed, onNext and onError are no longer delivered to the callback.
     */
    public void cancel() {
        if (subscriber != null) {
            subscriber.unsubscribe();
        }
    }
}
