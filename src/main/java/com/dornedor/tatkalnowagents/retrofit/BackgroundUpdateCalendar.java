/*
 * Saves the agent's calendar to the AppSpot API and reports the BaseResponse to a
 * CallbackInterface. Construction stores the callback and the CalendarSave payload, logs to
 * Crashlytics and sends immediately. When offline, the callback gets a no-connectivity error and
 * nothing is sent. The request runs on a new thread, and the reply or a generic error is delivered
 * on the main thread. cancel unsubscribes, and there is no refresh or retry.
 */
package com.dornedor.tatkalnowagents.retrofit;

import com.crashlytics.android.Crashlytics;
import com.dornedor.tatkalnowagents.GlobalApplication;
import com.dornedor.tatkalnowagents.R;
import com.dornedor.tatkalnowagents.models.BaseResponse;
import com.dornedor.tatkalnowagents.models.CalendarSave;
import com.dornedor.tatkalnowagents.utils.CallbackInterface;
import com.dornedor.tatkalnowagents.utils.HelperClass;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BackgroundUpdateCalendar {

    private Subscriber<BaseResponse> subscriber;
    private CallbackInterface<BaseResponse> callbackInterface;
    /**
     * Final and set only in the constructor, so each instance sends the same payload; saving new
     * data needs a new instance.
     */
    private final CalendarSave calendarSave;

    public BackgroundUpdateCalendar(CallbackInterface callbackInterface, CalendarSave calendarSave){
        this.callbackInterface = callbackInterface;
        this.calendarSave = calendarSave;
        Crashlytics.log(getClass().getSimpleName());
        fetchData();
    }

    private void fetchData(){
        if(HelperClass.isNetworkNotAvailable(GlobalApplication.getInstance())) {
            callbackInterface.showError(R.string.error_no_connectivity);
            return;
        }

        subscriber = new Subscriber<BaseResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                callbackInterface.showError(R.string.error_generic);
                e.printStackTrace();
            }

            @Override
            public void onNext(BaseResponse response) {
                // The reply is passed on without checking any success field, so the callback must
                // inspect it itself.
                callbackInterface.updateDetails(response);
            }
        };

        BackgroundDataFetchService.getAppSpotApi().storeAgentCalendar(calendarSave)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public void cancel(){
        if(subscriber != null)
            subscriber.unsubscribe();
    }

}
