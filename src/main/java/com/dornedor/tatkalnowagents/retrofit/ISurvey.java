/*
 * Declares the Retrofit interface for the agent survey: one GET loads the questions and one POST
 * saves answers, authenticating with a token sent in the x-auth-token header.
 */
package com.dornedor.tatkalnowagents.retrofit;

import com.dornedor.tatkalnowagents.models.QuestionResponse;
import com.dornedor.tatkalnowagents.models.SaveResponse;
import com.dornedor.tatkalnowagents.models.SurveyBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;

import rx.Observable;

public interface ISurvey {

    String APPSPOT_ENDPOINT = "https://booking.ticketing.example";

    @GET("/agentform")
    Observable<QuestionResponse> fetchQuestions();

    @POST("/saveresponses")
    Observable<SaveResponse> saveAnswers(@Header("x-auth-token") String token, @Body SurveyBody surveyBody);

}
