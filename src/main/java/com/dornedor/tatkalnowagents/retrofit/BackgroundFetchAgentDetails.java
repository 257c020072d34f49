/*
 * Fetches the agent profile on construction and passes it to the callback on the main thread. The
 * request body is built once. It uses the ID token when one is given, and RequestBody's
 * no-argument constructor when the token is null or empty, which is what the single-argument
 * constructor passes. refresh repeats the fetchProfile call with that same body.
 */
package com.dornedor.tatkalnowagents.retrofit;

import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.dornedor.tatkalnowagents.GlobalApplication;
import com.dornedor.tatkalnowagents.R;
import com.dornedor.tatkalnowagents.models.AgentProfile;
import com.dornedor.tatkalnowagents.models.RequestBody;
import com.dornedor.tatkalnowagents.utils.CallbackInterface;
import com.dornedor.tatkalnowagents.utils.HelperClass;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BackgroundFetchAgentDetails {
    private Subscriber<AgentProfile> subscriber;
    private CallbackInterface<AgentProfile> callbackInterface;
    private RequestBody requestBody;

    public BackgroundFetchAgentDetails(String idToken, CallbackInterface callbackInterface) {
        this.callbackInterface = callbackInterface;
        Crashlytics.log(getClass().getSimpleName());
        // TextUtils.isEmpty treats null and "" alike, so both cases take the no-argument
        // RequestBody.
        if(TextUtils.isEmpty(idToken))
            requestBody = new RequestBody();
        else
            requestBody = new RequestBody(idToken);

        fetchData();
    }

    public BackgroundFetchAgentDetails(CallbackInterface callbackInterface) {
        this(null, callbackInterface);
    }

    private void fetchData() {

        // When offline, shows the no-connectivity message and returns without creating a
        // subscriber.
        if(HelperClass.isNetworkNotAvailable(GlobalApplication.getInstance())) {
            callbackInterface.showError(R.string.error_no_connectivity);
            return;
        }

        subscriber = new Subscriber<AgentProfile>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                callbackInterface.showError(R.string.error_generic);
                e.printStackTrace();
            }

            @Override
            public void onNext(AgentProfile details) {
                // The profile is passed on as received, with no success check.
                callbackInterface.updateDetails(details);
            }
        };

        BackgroundDataFetchService.getAppSpotApi().fetchProfile(requestBody)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);



    }

    public void cancel() {
        if (subscriber != null)
            subscriber.unsubscribe();
    }

    /**
     * Calls fetchData again without calling cancel first, which reassigns subscriber; a later
     * cancel unsubscribes only the newest subscriber.
     */
    public void refresh() {
        fetchData();
    }
}
