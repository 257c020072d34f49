/*
 * Sends survey requests to the backend and hands the results to a CallbackInterface.
 * getQuestionnaire fetches the questions. submitAnswers wraps the answers in a SurveyBody and
 * posts them with a stored token. Each request runs on a new background thread, and its result
 * comes back on the Android main thread. Both methods check connectivity first; with no network
 * they report a string resource id and make no call.
 */
package com.dornedor.tatkalnowagents.retrofit;

import android.content.Context;

import com.dornedor.tatkalnowagents.GlobalApplication;
import com.dornedor.tatkalnowagents.R;
import com.dornedor.tatkalnowagents.models.QuestionResponse;
import com.dornedor.tatkalnowagents.models.SaveResponse;
import com.dornedor.tatkalnowagents.models.SurveyBody;
import com.dornedor.tatkalnowagents.utils.CallbackInterface;
import com.dornedor.tatkalnowagents.utils.HelperClass;
import com.dornedor.tatkalnowagents.utils.SecurePreferences;

import java.util.HashMap;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SurveyController {

    public static void getQuestionnaire(final CallbackInterface listener) {
        // This path calls listener without the null check used in the callbacks below, so callers
        // must pass a non-null listener.
        if (HelperClass.isNetworkNotAvailable(GlobalApplication.getInstance())) {
            listener.showError(R.string.error_no_connectivity);
            return;
        }

        // subscribeOn moves the network call off the UI thread, and observeOn brings every
        // callback back to the main thread so listeners may update views.
        BackgroundDataFetchService.getSurveyApi().fetchQuestions()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<QuestionResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Every failure, whether network or response parsing, becomes the same
                        // generic message; the stack trace only goes to the log.
                        if (null != listener) listener.showError(R.string.error_generic);
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(QuestionResponse response) {
                        if (null != listener) listener.updateDetails(response);
                    }
                });
    }

    public static void submitAnswers(Context context, HashMap<String, List<String>> mAnswerList, final CallbackInterface listener) {
        if (HelperClass.isNetworkNotAvailable(GlobalApplication.getInstance())) {
            listener.showError(R.string.error_no_connectivity);
            return;
        }

        SurveyBody surveyBody = new SurveyBody(context, mAnswerList);
        // The token is read from secure storage on each submit and falls back to the empty default
        // when nothing has been stored.
        String token = SecurePreferences.getInstance().getString("google_token_id", "");
        BackgroundDataFetchService.getSurveyApi().saveAnswers(token, surveyBody)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<SaveResponse> () {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (null != listener) listener.showError(R.string.error_generic);
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(SaveResponse response) {
                        // A delivered response can still carry a server-side failure: only
                        // isSuccess() sends it to updateDetails, otherwise the server's own error
                        // goes to showError.
                        if (true == response.isSuccess()) {
                            if (null != listener) listener.updateDetails(response);
                        } else {
                            if (null != listener) listener.showError(response.getError());
                        }
                    }
                });

    }


}
