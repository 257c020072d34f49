/*
 * Runs a version check as soon as it is built and passes the VersionResponse to the callback on
 * the main thread. It uses the separate versionApi from BackgroundDataFetchService rather than the
 * main API. Otherwise it follows the same steps as the other Background request classes: a
 * connectivity check, a new-thread subscription and main-thread delivery.
 */
package com.dornedor.tatkalnowagents.retrofit;

import com.crashlytics.android.Crashlytics;
import com.dornedor.tatkalnowagents.GlobalApplication;
import com.dornedor.tatkalnowagents.R;
import com.dornedor.tatkalnowagents.models.VersionResponse;
import com.dornedor.tatkalnowagents.utils.CallbackInterface;
import com.dornedor.tatkalnowagents.utils.HelperClass;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BackgroundCheckVersion {
    private Subscriber<VersionResponse> subscriber;
    private CallbackInterface<VersionResponse> callbackInterface;

    public BackgroundCheckVersion(CallbackInterface<VersionResponse> callbackInterface) {
        this.callbackInterface = callbackInterface;
        Crashlytics.log(getClass().getSimpleName());
        fetchData();
    }

    private void fetchData() {

        if(HelperClass.isNetworkNotAvailable(GlobalApplication.getInstance())) {
            callbackInterface.showError(R.string.error_no_connectivity);
            return;
        }

        subscriber = new Subscriber<VersionResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                callbackInterface.showError(R.string.error_generic);
                e.printStackTrace();
            }

            @Override
            public void onNext(VersionResponse versionResponse) {
                // Any response, successful or not, is delivered unchanged, and the callback
                // decides what to do with it.
                callbackInterface.updateDetails(versionResponse);
            }
        };
        try {
            // The fixed value 58 is sent on every call. A failure while setting up the call is
            // logged to Crashlytics and printed, not shown to the user.
            BackgroundDataFetchService.getVersionApi().versionCheck(58)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        }catch(Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }
    }

    /**
     * Unsubscribes the pending version check, if one was started.
     */
    public void cancel() {
        if (subscriber != null) {
            subscriber.unsubscribe();
        }
    }
}
