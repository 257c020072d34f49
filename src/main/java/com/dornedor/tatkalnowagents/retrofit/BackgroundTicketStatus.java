/*
 * Requests the status of one ticket from the AppSpot API and reports it to a CallbackInterface.
 * The constructor stores the callback and ticket id, logs to Crashlytics and fetches at once. When
 * offline, a no-connectivity error is reported and nothing is sent. The ticket id travels in a
 * TicketStatusBody, the call runs on a new thread, and the reply is handled on the main thread. A
 * reply counts as success only when its code is positive; otherwise its message is logged to
 * Crashlytics and a generic error is shown. cancelRequest unsubscribes.
 */
package com.dornedor.tatkalnowagents.retrofit;

import com.crashlytics.android.Crashlytics;
import com.dornedor.tatkalnowagents.GlobalApplication;
import com.dornedor.tatkalnowagents.R;
import com.dornedor.tatkalnowagents.models.TicketStatus;
import com.dornedor.tatkalnowagents.models.TicketStatusBody;
import com.dornedor.tatkalnowagents.utils.CallbackInterface;
import com.dornedor.tatkalnowagents.utils.HelperClass;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BackgroundTicketStatus {

    private Subscriber<TicketStatus> subscriber;

    private CallbackInterface callbackInterface;
    /**
     * The id is fixed for the life of the instance, and there is no refresh, so checking another
     * ticket needs a new instance.
     */
    private String ticketId;

    public BackgroundTicketStatus(CallbackInterface callbackInterface, String ticketId){
        this.callbackInterface = callbackInterface;
        this.ticketId = ticketId;
        Crashlytics.log(getClass().getSimpleName());
        fetchData();
    }

    private void fetchData(){
        if(HelperClass.isNetworkNotAvailable(GlobalApplication.getInstance())) {
            callbackInterface.showError(R.string.error_no_connectivity);
            return;
        }

        subscriber = new Subscriber<TicketStatus>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                callbackInterface.showError(R.string.error_generic);
            }

            @Override
            public void onNext(TicketStatus ticketStatus) {
                // A code of 1 reaches updateDetails, while a code of 0 or any negative code takes
                // the error branch even though the HTTP call succeeded.
                if(ticketStatus.getCode() > 0)
                    callbackInterface.updateDetails(ticketStatus);
                else {
                    // The server's message goes only to the Crashlytics log; the user sees the
                    // generic text.
                    Crashlytics.log(ticketStatus.getMessage());
                    callbackInterface.showError(R.string.error_generic);
                }
            }
        };

        TicketStatusBody body = new TicketStatusBody(ticketId);
        BackgroundDataFetchService.getAppSpotApi().getTicketStatus(body)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public void cancelRequest() {
        if(subscriber != null)
            subscriber.unsubscribe();
    }

}
