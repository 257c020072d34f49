/*
 * Checks the agent for a given ID token on construction and hands every response to the callback,
 * whether or not it reports success. fetchData wraps the token in a RequestBody and subscribes to
 * checkAgent on a new thread, with results on the main thread. Each stage is logged to Crashlytics
 * under TAG. fetchInProgress is set when a fetch starts and cleared in onNext or onError; none of
 * the shown methods read it.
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

public class BackgroundCheckAgent {
    private static final String TAG = "BgCheckAgent";
    private Subscriber<CheckAgentResponse> subscriber;
    private CallbackInterface<CheckAgentResponse> callbackInterface;
    private String idToken;
    /**
     * Written on the calling thread when a fetch starts, and on the main thread from the
     * subscriber callbacks.
     */
    private boolean fetchInProgress = false;

    public BackgroundCheckAgent(String idToken, CallbackInterface<CheckAgentResponse> callbackInterface) {
        this.idToken = idToken;
        this.callbackInterface = callbackInterface;
        Crashlytics.log(getClass().getSimpleName());
        fetchData();
    }

    private void fetchData() {
        // Set before the offline check, so when offline it stays true.
        fetchInProgress = true;
        if(HelperClass.isNetworkNotAvailable(GlobalApplication.getInstance())) {
            callbackInterface.showError(R.string.error_no_connectivity);
            return;
        }

        subscriber = new Subscriber<CheckAgentResponse>() {
            @Override
            public void onCompleted() {
                Crashlytics.log( TAG + " onComplete");
            }

            @Override
            public void onError(Throwable e) {
                Crashlytics.log( TAG + " onError");
                Crashlytics.logException(e);
                callbackInterface.showError(R.string.error_generic);
                fetchInProgress = false;
                e.printStackTrace();
            }

            @Override
            public void onNext(CheckAgentResponse agentResponse) {
                // Logs the response code and message before delivery, so a crash inside
                // updateDetails has them in the Crashlytics log.
                Crashlytics.log( TAG + " onNext " + agentResponse.code + " " + agentResponse.getMessage());
                // Unlike the accept and cancel classes, success is not checked here; the callback
                // must inspect the response itself.
                callbackInterface.updateDetails(agentResponse);
                fetchInProgress = false;
            }
        };
        RequestBody body = new RequestBody(idToken);
        // An exception while building or subscribing the call, such as a NullPointerException when
        // the API has not been initialized, is caught and logged. No error reaches the callback in
        // that case, and fetchInProgress stays true.
        try {
            BackgroundDataFetchService.getAppSpotApi().checkAgent(body)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        }catch(Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }
    }

    public void cancel() {
        if (subscriber != null) {
            subscriber.unsubscribe();
        }
    }
}
