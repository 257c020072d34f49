/*
 * Calls isCustomerCareAgent for an agent ID on construction and passes the response to the
 * callback on the main thread. Unlike the other Background request classes, a fetch ends silently,
 * with no callback, when the device is offline or the agent ID is null or shorter than five
 * characters. refresh reuses the same ID.
 */
package com.dornedor.tatkalnowagents.retrofit;

import com.crashlytics.android.Crashlytics;
import com.dornedor.tatkalnowagents.GlobalApplication;
import com.dornedor.tatkalnowagents.R;
import com.dornedor.tatkalnowagents.models.AgentCCResponse;
import com.dornedor.tatkalnowagents.utils.CallbackInterface;
import com.dornedor.tatkalnowagents.utils.HelperClass;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BackgroundCheckCCAgent {

    private Subscriber<AgentCCResponse> subscriber;
    private CallbackInterface<AgentCCResponse> callbackInterface;
    private String agentId;

    public BackgroundCheckCCAgent(String agentId, CallbackInterface<AgentCCResponse> callbackInterface) {
        this.agentId = agentId;
        this.callbackInterface = callbackInterface;
        Crashlytics.log(getClass().getSimpleName());
        fetchData();
    }

    private void fetchData() {

        // Returns without calling showError, so the callback hears nothing while offline.
        if(HelperClass.isNetworkNotAvailable(GlobalApplication.getInstance())) {
            return;
        }

        // For example, "1234" (length 4) is skipped, while "12345" is requested.
        if(agentId == null || agentId.length() < 5)
            // Unknown agent
            return;

        subscriber = new Subscriber<AgentCCResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                callbackInterface.showError(R.string.error_generic);
                e.printStackTrace();
            }

            @Override
            public void onNext(AgentCCResponse agentCCResponse) {

                    // Every response goes to updateDetails, with no success check.
                    callbackInterface.updateDetails(agentCCResponse);

            }
        };
        // Exceptions thrown while setting up the call are only logged to Crashlytics; the callback
        // is not told.
        try {
            BackgroundDataFetchService.getAppSpotApi().isCustomerCareAgent(agentId)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        }catch(Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }



    }

    /**
     * Does nothing if no request was ever subscribed, such as after an offline or short-ID return.
     */
    public void cancel() {
        if (subscriber != null)
            subscriber.unsubscribe();
    }

    /**
     * Unsubscribes the previous request first, so only the newest one calls back.
     */
    public void refresh() {
        cancel();
        fetchData();
    }
}
