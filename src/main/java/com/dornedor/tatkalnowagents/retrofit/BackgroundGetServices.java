/*
 * Loads the list of services from the version API and hands it to a CallbackInterface typed for a
 * List of ServicesDTO. Construction logs to Crashlytics and fetches immediately. There is no
 * refresh, so loading again needs a new instance. When offline, the callback receives a
 * no-connectivity error and no request is made. The request runs on a new thread, results and
 * errors are delivered on the main thread, and exceptions thrown while subscribing are logged to
 * Crashlytics. cancel unsubscribes.
 */
package com.dornedor.tatkalnowagents.retrofit;

import com.crashlytics.android.Crashlytics;
import com.dornedor.tatkalnowagents.GlobalApplication;
import com.dornedor.tatkalnowagents.R;
import com.dornedor.tatkalnowagents.network.dto.ServicesDTO;
import com.dornedor.tatkalnowagents.utils.CallbackInterface;
import com.dornedor.tatkalnowagents.utils.HelperClass;

import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BackgroundGetServices {

    private Subscriber<List<ServicesDTO>> subscriber;
    private CallbackInterface<List<ServicesDTO>> callbackInterface;

    public BackgroundGetServices(CallbackInterface<List<ServicesDTO>> callbackInterface){
        this.callbackInterface = callbackInterface;
        Crashlytics.log(getClass().getSimpleName());
        fetchData();
    }

    private void fetchData(){
        if(HelperClass.isNetworkNotAvailable(GlobalApplication.getInstance())) {
            callbackInterface.showError(R.string.error_no_connectivity);
            return;
        }

        subscriber = new Subscriber<List<ServicesDTO>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                callbackInterface.showError(R.string.error_generic);
                e.printStackTrace();
            }

            @Override
            public void onNext(List<ServicesDTO> servicesDTO) {
                callbackInterface.updateDetails(servicesDTO);
            }
        };

        try {
            // Among these fetchers, this is the only one that uses getVersionApi rather than
            // getAppSpotApi.
            BackgroundDataFetchService.getVersionApi().getServices()
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        } catch (Exception e){
            Crashlytics.logException(e);
            e.printStackTrace();
        }

    }

    public void cancel(){
        if(subscriber != null)
            subscriber.unsubscribe();
    }

}
