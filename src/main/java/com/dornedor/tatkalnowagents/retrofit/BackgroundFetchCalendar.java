/*
 * Fetches the agent's calendar from the AppSpot API as soon as an instance is built, and hands the
 * result to a CallbackInterface. The constructor stores the callback, logs the class name to
 * Crashlytics and calls fetchData. fetchData first checks connectivity and reports an error
 * instead of sending a request when offline. The request runs on a new thread and its result is
 * delivered on the Android main thread. refresh repeats the same fetch and cancel unsubscribes the
 * current subscriber.
 */
package com.dornedor.tatkalnowagents.retrofit;

import com.crashlytics.android.Crashlytics;
import com.dornedor.tatkalnowagents.GlobalApplication;
import com.dornedor.tatkalnowagents.R;
import com.dornedor.tatkalnowagents.models.CalendarResponse;
import com.dornedor.tatkalnowagents.models.RequestBody;
import com.dornedor.tatkalnowagents.utils.CallbackInterface;
import com.dornedor.tatkalnowagents.utils.HelperClass;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BackgroundFetchCalendar {

    /**
     * Replaced on every fetchData call, so cancel only reaches the most recent request; it stays
     * null if the first fetch stopped at the connectivity check.
     */
    private Subscriber<CalendarResponse> subscriber;
    private CallbackInterface<CalendarResponse> callbackInterface;

    public BackgroundFetchCalendar(CallbackInterface callbackInterface){
        this.callbackInterface = callbackInterface;
        Crashlytics.log(getClass().getSimpleName());
        fetchData();
    }

    private void fetchData(){
        // When offline, the callback gets the no-connectivity message and no subscriber is created
        // for this call.
        if(HelperClass.isNetworkNotAvailable(GlobalApplication.getInstance())) {
            callbackInterface.showError(R.string.error_no_connectivity);
            return;
        }

        subscriber = new Subscriber<CalendarResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Network and parsing failures arrive here on the main thread and become the
                // generic error text.
                callbackInterface.showError(R.string.error_generic);
                e.printStackTrace();
            }

            @Override
            public void onNext(CalendarResponse response) {
                callbackInterface.updateDetails(response);
            }
        };

        // The body is sent with no fields set in this class.
        RequestBody requestBody = new RequestBody();
        BackgroundDataFetchService.getAppSpotApi().fetchAgentCalendar(requestBody)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public void cancel(){
        if(subscriber != null)
            subscriber.unsubscribe();
    }

    public void refresh(){
        fetchData();
    }

}
