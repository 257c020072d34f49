/*
 * Fetches ticket history for a given date from the AppSpot API and hands the response to a
 * CallbackInterface. Construction stores the date and callback, logs the class name to Crashlytics
 * and starts the fetch at once. When offline, fetchData reports a no-connectivity error and skips
 * the request. Otherwise it sends the date in a RequestBody on a new thread and delivers the
 * result or a generic error on the Android main thread. refresh can swap in a new date before
 * fetching again, and cancel unsubscribes the latest subscriber.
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

public class BackgroundFetchTicketHistory {

    private Subscriber<RequestTicketsResponse> subscriber;
    private CallbackInterface<RequestTicketsResponse> callbackInterface;

    /**
     * This date is sent with each request and is kept across refreshes unless refresh receives a
     * non-null replacement.
     */
    private String histDate;

    public BackgroundFetchTicketHistory(String histDate, CallbackInterface callbackInterface){
        this.histDate = histDate;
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
                callbackInterface.showError(R.string.error_generic);
                e.printStackTrace();
            }

            @Override
            public void onNext(RequestTicketsResponse response) {
                callbackInterface.updateDetails(response);
            }
        };

        RequestBody requestBody = new RequestBody();
        // The date is copied into a fresh body on every fetch, so a date changed by refresh takes
        // effect on the next request.
        requestBody.setHistDate(histDate);
        BackgroundDataFetchService.getAppSpotApi().fetchHistoryTickets(requestBody)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public void cancel(){
        if(subscriber != null)
            subscriber.unsubscribe();
    }

    public void refresh(){
        refresh(null);
    }

    /**
     * A null date keeps the stored one, so refresh() and refresh(null) both query the same date
     * again.
     */
    public void refresh(String histDate){
        if(histDate != null)
            this.histDate = histDate;

        fetchData();
    }

}
