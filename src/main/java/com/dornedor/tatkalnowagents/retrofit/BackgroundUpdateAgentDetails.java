/*
 * Sends a profile update to the AppSpot API as a fire-and-forget call whose outcome is only
 * logged. The class is its own CallbackInterface, so the offline check, onError and onNext all
 * route to its own updateDetails or showError. Those methods write a debug log line and
 * unsubscribe. The constructor starts the call at once, and no public method lets a caller cancel
 * it or read the response. The AgentProfileUpdate body is created with its no-argument
 * constructor, and no fields are set on it in this class.
 */
package com.dornedor.tatkalnowagents.retrofit;

import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.gson.JsonObject;
import com.dornedor.tatkalnowagents.GlobalApplication;
import com.dornedor.tatkalnowagents.R;
import com.dornedor.tatkalnowagents.models.AgentProfileUpdate;
import com.dornedor.tatkalnowagents.utils.CallbackInterface;
import com.dornedor.tatkalnowagents.utils.HelperClass;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BackgroundUpdateAgentDetails implements CallbackInterface<JsonObject> {

    private static final String TAG = "AgentProfUpdate";

    private Subscriber<JsonObject> subscriber;
    /**
     * Points at this instance, so every callback call in fetchData lands in the overrides below.
     */
    private CallbackInterface<JsonObject> callbackInterface = this;

    public BackgroundUpdateAgentDetails(){
        Crashlytics.log(getClass().getSimpleName());
        fetchData();
    }

    private void fetchData(){
        if(HelperClass.isNetworkNotAvailable(GlobalApplication.getInstance())) {
            callbackInterface.showError(R.string.error_no_connectivity);
            return;
        }

        subscriber = new Subscriber<JsonObject>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                callbackInterface.showError(R.string.error_generic);
                e.printStackTrace();
            }

            @Override
            public void onNext(JsonObject response) {
                // Calls the own updateDetails directly instead of going through callbackInterface;
                // both paths reach the same method.
                updateDetails(response);
            }
        };

        AgentProfileUpdate agentProfileUpdate = new AgentProfileUpdate();
        BackgroundDataFetchService.getAppSpotApi().updateProfile(agentProfileUpdate)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    private void unSubscribe(){
        if(subscriber != null)
            subscriber.unsubscribe();
    }

    @Override
    public void updateDetails(JsonObject data) {
        Log.d(TAG, data.toString());
        // Releases the subscriber after its single response; on the offline path the subscriber is
        // still null, and the guard turns this into a no-op.
        unSubscribe();
    }

    @Override
    public void showError(int errorMsgId) {
        // The message id is ignored, so the offline and generic errors produce the same log line.
        Log.d(TAG, "error");
        unSubscribe();
    }
}
