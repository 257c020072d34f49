/*
 * Reports a ticket timeout to the AppSpot API using a RequestBody built by the caller, then tells
 * a CallbackInterface the outcome. Construction stores the body and callback, logs to Crashlytics
 * and sends at once. When offline, a no-connectivity error is reported instead. The reply is read
 * on the main thread: a successful reply with the body's report flag set shows a report-success
 * message through showError. A successful reply without the flag goes to updateDetails, and an
 * unsuccessful one shows the generic error. cancel unsubscribes.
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

public class BackgroundTicketTimeout {
    private Subscriber<CheckAgentResponse> subscriber;
    /**
     * Kept after sending because onNext reads its report flag to decide which callback to use.
     */
    private RequestBody requestBody;
    private CallbackInterface<CheckAgentResponse> callbackInterface;

    public BackgroundTicketTimeout(RequestBody requestBody, CallbackInterface callbackInterface){
        this.requestBody = requestBody;
        this.callbackInterface = callbackInterface;
        Crashlytics.log(getClass().getSimpleName());
        fetchData();
    }

    private void fetchData(){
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
            public void onNext(CheckAgentResponse checkAgentResponse) {
                // This success flag comes from the parsed body, so a reply that arrives fine over
                // HTTP but has isSuccess false still ends in the generic error.
                if(checkAgentResponse.isSuccess()){
                    // Here showError carries a success text, so implementers of showError get both
                    // errors and the report confirmation.
                    if(requestBody.isReport())
                        callbackInterface.showError(R.string.report_success);
                    else
                        callbackInterface.updateDetails(checkAgentResponse);
                }else
                    callbackInterface.showError(R.string.error_generic);
            }
        };

        BackgroundDataFetchService.getAppSpotApi().timeout(requestBody)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public void cancel(){
        if(subscriber != null)
            subscriber.unsubscribe();
    }
}
