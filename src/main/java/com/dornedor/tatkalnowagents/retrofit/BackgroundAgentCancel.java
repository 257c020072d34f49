/*
 * Posts a cancel-ticket request on construction and routes the outcome to the callback on the main
 * thread. fetchData first checks connectivity, then subscribes an anonymous subscriber to
 * cancelTicket on the shared API from BackgroundDataFetchService, which must already be
 * initialized. cancel unsubscribes, so a screen that has gone away gets no late callback.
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

public class BackgroundAgentCancel {
    private Subscriber<CheckAgentResponse> subscriber;
    private CallbackInterface<CheckAgentResponse> callbackInterface;
    private RequestBody requestBody;

    public BackgroundAgentCancel(RequestBody requestBody, CallbackInterface callbackInterface) {
        this.requestBody = requestBody;
        this.callbackInterface = callbackInterface;
        Crashlytics.log(getClass().getSimpleName());
        fetchData();
    }

    private void fetchData() {

        // Without network, only the no-connectivity message is shown; no subscriber is created, so
        // cancel does nothing.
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
                // A successful response shows the report_success string through showError and then
                // passes the response to updateDetails. Any other response shows only the generic
                // error.
                if (agentResponse.isSuccess()) {

                    callbackInterface.showError(R.string.report_success);
                    callbackInterface.updateDetails(agentResponse);
                } else {
                    callbackInterface.showError(R.string.error_generic);
                }
            }
        };

        // The call is subscribed on a new thread and observed on the main thread, so both callback
        // methods run on the UI thread.
        BackgroundDataFetchService.getAppSpotApi().cancelTicket(requestBody)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);



    }

    /**
     * Stops delivery of any pending result to the callback.
     */
    public void cancel() {
        if (subscriber != null) {
            subscriber.unsubscribe();
        }
    }
}
