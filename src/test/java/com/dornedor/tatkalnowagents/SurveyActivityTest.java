/*
 * Plays the registration survey through its views. answer checks the question shown, types into
 * etAnswer when there is one and otherwise taps the option whose text matches, then presses Next
 * and idles the main looper. The first test follows a new agent from login through all six
 * questions to the end screen and back to login. The second starts the survey with its own
 * question list and checks refusals and a resubmit after a rejected one. Submitted answers are
 * checked against the agent record on the shared backend.
 */
package com.dornedor.tatkalnowagents;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dornedor.tatkalnowagents.activity.LoginActivity;
import com.dornedor.tatkalnowagents.activity.SurveyActivity;
import com.dornedor.tatkalnowagents.utils.HelperClass;
import com.dornedor.tatkalnowagents.utils.SecurePreferences;
import com.dornedor.tatkalnowagents.utils.Walkthrough;
import com.fenneria.pusherchatsdk.activity.PusherChatActivity;
import com.google.gson.JsonParser;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The registration survey (job 6), from login back to login. */
@RunWith(RobolectricTestRunner.class)
public class SurveyActivityTest {
    @ClassRule
    public static BackendRule backend = new BackendRule();

    @Test
    public void newAgentAnswersEveryQuestionAndEndsOnTheEndScreen() {
        System.setProperty("tatkalnow.signin.email", "newcomer@example.com");
        // The controller is kept so the login screen can later be paused, stopped, restarted and
        // resumed around the survey.
        ActivityController<LoginActivity> loginScreen = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = loginScreen.get();
        login.findViewById(R.id.sign_in_button).performClick();
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
        BackendRule.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent surveyIntent = shadowOf(login).getNextStartedActivity();
        // Login goes to the background while the survey is in front, as it would on a device.
        loginScreen.pause().stop();
        SurveyActivity survey = Robolectric.buildActivity(SurveyActivity.class, surveyIntent).setup().get();
        // The question view exists only once the questions have loaded, hence the wait.
        BackendRule.waitFor(() -> survey.findViewById(R.id.txtQuestion) != null);

        answer(survey, "Your full name", "Nita Newcomer");
        // The second question's field takes numbers only; its input type is checked before typing.
        assertEquals(InputType.TYPE_CLASS_NUMBER, ((EditText) survey.findViewById(R.id.etAnswer)).getInputType());
        answer(survey, "How many tickets do you book in a month?", "25");
        answer(survey, "Do you have an IRCTC agent account?", "Yes");
        answer(survey, "Do you agree to our terms of service?", "I agree");
        // This question takes several options: Train is tapped here, then answer taps Bus and
        // moves on, giving q5 two values.
        tap(survey, "Train");
        answer(survey, "Which services can you book?", "Bus");
        // The WhatsApp option starts an intent whose URI text parameter holds the prefilled
        // message.
        tap(survey, "WhatsApp");
        assertEquals("Hello, here are my Aadhar and PAN card", Uri.parse(shadowOf(survey).getNextStartedActivity().getDataString()).getQueryParameter("text"));
        assertEquals("Submit", ((TextView) survey.findViewById(R.id.btnNext)).getText().toString());
        // Answering the last question submits every answer; the end screen, marked by btnTutotial,
        // then appears.
        answer(survey, "Can you send your Aadhar and PAN card on WhatsApp?", "Yes / हाँ");
        BackendRule.waitFor(() -> survey.findViewById(R.id.btnTutotial) != null);
        assertEquals(Activity.RESULT_OK, shadowOf(survey).getResultCode());
        assertEquals(JsonParser.parseString("{q1:['Nita Newcomer'],q2:['25'],q3:['yes'],q4:['agree'],q5:['1','2'],q6:['yes']}"),
                backend.server().state().agent("newcomer@example.com", false).surveyAnswers);

        // the end screen: WhatsApp with the agent's e-mail, the tutorial, chat with customer care
        tap(survey, "WhatsApp");
        assertEquals("newcomer@example.com", Uri.parse(shadowOf(survey).getNextStartedActivity().getDataString()).getQueryParameter("text"));
        tap(survey, "Tutorial");
        // Tutorial opens a dialog that begins with walkthrough page A.
        assertTrue(StartTest.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).startsWith(Walkthrough.A.getDescription()));
        ShadowDialog.getLatestDialog().dismiss();
        tap(survey, "Chat with customer care");
        BackendRule.waitFor(() -> shadowOf(survey).peekNextStartedActivity() != null);
        assertEquals(PusherChatActivity.class.getName(), shadowOf(survey).getNextStartedActivity().getComponent().getClassName());

        // back at login, which routes by the status the server now gives: incomplete, straight to the end screen
        survey.finish();
        loginScreen.restart();
        shadowOf(login).receiveResult(surveyIntent, Activity.RESULT_OK, null);
        loginScreen.resume();
        // Login now gets the incomplete status and shows a dialog; confirming it starts a survey
        // that opens on the end screen.
        BackendRule.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SurveyActivity end = Robolectric.buildActivity(SurveyActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(StartTest.visibleTexts(end).startsWith("Share your gmail address on the WhatsApp number\nWhatsApp\nTutorial\nChat with customer care\n"));
    }

    @Test
    public void refusesEmptyOrDisagreeingAnswersAndSendsAgainAfterAFailedSubmit() {
        // The stored e-mail and the token belong to different accounts, so the first submit is
        // refused with err_invalid_auth.
        HelperClass.putEmailId(RuntimeEnvironment.getApplication(), "refuser@example.com");
        SecurePreferences.getInstance().put("google_token_id", "idtoken:someone.else@example.com");
        // Only q4 and then q1 are asked, in the order of the list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SurveyActivity.class)
                .putStringArrayListExtra("question_list", new ArrayList<>(Arrays.asList("q4", "q1")));
        SurveyActivity survey = Robolectric.buildActivity(SurveyActivity.class, intent).setup().get();
        BackendRule.waitFor(() -> survey.findViewById(R.id.txtQuestion) != null);

        // Disagreeing shows a refusal dialog and keeps the same question, so it can be answered
        // again.
        answer(survey, "Do you agree to our terms of service?", "I don't agree");
        Dialog refusal = ShadowDialog.getLatestDialog();
        assertTrue(StartTest.visibleTexts(refusal.getWindow().getDecorView()).contains("You can proceed only if you agree"));
        refusal.dismiss();
        answer(survey, "Do you agree to our terms of service?", "I agree");
        // An empty typed answer shows a toast and stays on the question.
        answer(survey, "Your full name", "");
        assertEquals("Answer cannot be empty!", ShadowToast.getTextOfLatestToast());
        answer(survey, "Your full name", "Rita");
        BackendRule.waitFor(() -> survey.getString(R.string.err_invalid_auth).equals(ShadowToast.getTextOfLatestToast()));
        // A refused submit shows no end screen.
        assertNull(survey.findViewById(R.id.btnTutotial));

        // With the matching token, submitting the last question again sends the answers; only the
        // two questions asked are stored.
        SecurePreferences.getInstance().put("google_token_id", "idtoken:refuser@example.com");
        answer(survey, "Your full name", "Rita");
        BackendRule.waitFor(() -> survey.findViewById(R.id.btnTutotial) != null);
        assertEquals(Activity.RESULT_OK, shadowOf(survey).getResultCode());
        assertEquals(JsonParser.parseString("{q4:['agree'],q1:['Rita']}"), backend.server().state().agent("refuser@example.com", false).surveyAnswers);
    }

    /** Checks the question shown, gives the answer (typed, or the option with this text) and taps Next / Submit. */
    private static void answer(Activity survey, String question, String answer) {
        // Fails at once if the screen shows a different question than expected.
        assertEquals(question, ((TextView) survey.findViewById(R.id.txtQuestion)).getText().toString());
        View text = survey.findViewById(R.id.etAnswer);
        // No etAnswer means an option question.
        if (text != null) {
            ((EditText) text).setText(answer);
        } else {
            tap(survey, answer);
        }
        // Idling runs the work Next posted, so the following question or screen is in place before
        // the next check.
        survey.findViewById(R.id.btnNext).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(Activity activity, String text) {
        withText(activity.getWindow().getDecorView(), text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search returning the first TextView whose text matches exactly, or null, in
     * which case tap throws NullPointerException.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
