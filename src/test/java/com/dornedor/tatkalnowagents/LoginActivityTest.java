/*
 * Drives LoginActivity through Robolectric against one backend that a static class rule shares
 * with every test in the class. Each test builds the screen, clicks a Google button and answers
 * the started sign-in intent with deliverSignIn. It then polls with BackendRule.waitFor until a
 * started activity, a toast or a dialog shows that the asynchronous work is done. The
 * tatkalnow.signin.email property names the account a sign-in returns, and the After hook clears
 * it. Any test that changes server data or the server URL puts it back in a finally block. signIn
 * and route chain these steps, and dialog reports whichever AlertDialog is showing.
 */
package com.dornedor.tatkalnowagents;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AlertDialog;

import com.dornedor.tatkalnowagents.activity.AgentDashBoardActivity;
import com.dornedor.tatkalnowagents.activity.LoginActivity;
import com.dornedor.tatkalnowagents.activity.SurveyActivity;
import com.dornedor.tatkalnowagents.activity.UserDetailsActivity;
import com.dornedor.tatkalnowagents.utils.HelperClass;
import com.dornedor.tatkalnowagents.utils.SecurePreferences;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login jobs 2-5: forced update, sign-in, routing by status, sign-out, and the error paths. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * Static, so a single server serves all tests here; whatever a test changes in its state is
     * seen by the tests after it.
     */
    @ClassRule
    public static BackendRule backend = new BackendRule();

    /**
     * Set by every route call to the text of the dialog that routing showed, or null when it
     * showed none; tests read it right after the call.
     */
    private String dialogText;

    /**
     * Runs after every test so an account chosen in one test cannot sign in by itself in the next.
     */
    @After
    public void signInNobody() {
        System.clearProperty("tatkalnow.signin.email");
    }

    /**
     * Raising requiredAppVersion to 59 makes the login screen show an Update Application dialog
     * that cannot be cancelled; its positive button opens the store page for this package and
     * finishes the screen.
     */
    @Test
    public void forcedUpdateOpensTheStore() {
        backend.server().state().data.addProperty("requiredAppVersion", 59);
        try {
            // setup runs create, start and resume, so the version check starts without a click;
            // the dialog may appear later, hence the wait.
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            BackendRule.waitFor(() -> dialog() != null);
            AlertDialog update = dialog();
            assertTrue(StartTest.visibleTexts(update.getWindow().getDecorView()).startsWith("Update Application\n"));
            assertFalse(shadowOf(update).isCancelable());
            update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The click posts its work to the main looper; idling runs it so the store intent and
            // the finish are recorded before they are checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("market://details?id=com.dornedor.tatkalnowagents", shadowOf(login).getNextStartedActivity().getDataString());
            assertTrue(login.isFinishing());
        } finally {
            // Runs even when an assertion fails, so later tests do not meet the forced update.
            backend.server().state().data.addProperty("requiredAppVersion", 58);
        }
    }

    /**
     * A first attempt with no account comes back cancelled and leaves both buttons on screen; the
     * second, through sign-up, stores the token and e-mail, records the server's user id and a GCM
     * id, and opens the dashboard.
     */
    @Test
    public void signInSavesTheAccountRegistersTheDeviceAndOpensTheDashboard() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.sign_in_button).performClick();
        // The After hook left the sign-in property unset, so no account is chosen and the screen
        // stays on its buttons.
        deliverSignIn(login); // no account chosen: cancelled
        assertTrue(login.findViewById(R.id.sign_in_button).isShown());
        assertTrue(login.findViewById(R.id.sign_up_button).isShown());

        System.setProperty("tatkalnow.signin.email", "agent@example.com");
        login.findViewById(R.id.sign_up_button).performClick();
        deliverSignIn(login);
        // peek leaves the intent in place so that the next get can consume and check it.
        BackendRule.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent dashboard = shadowOf(login).getNextStartedActivity();
        assertEquals(AgentDashBoardActivity.class.getName(), dashboard.getComponent().getClassName());
        // The token has the form idtoken: followed by the e-mail, both in the dashboard extra and
        // in SecurePreferences.
        assertEquals("idtoken:agent@example.com", dashboard.getStringExtra(login.getString(R.string.extra_agent_tokenId)));
        assertEquals("idtoken:agent@example.com", SecurePreferences.getInstance().getString("google_token_id"));
        assertEquals("agent@example.com", HelperClass.getEmailId(login));
        // The server's record for this e-mail supplies the expected user id and must now hold a
        // GCM id from device registration.
        State.Agent agent = backend.server().state().agent("agent@example.com", false);
        assertEquals(agent.userRandID, HelperClass.getUserId(login));
        assertNotNull(agent.gcmId);
    }

    /**
     * Seeds server agents with different statuses and profiles, then signs each one in and checks
     * which screen login opens and which dialog, if any, it shows.
     */
    @Test
    public void routesTheAgentByStatus() {
        State state = backend.server().state();
        state.agent("new@example.com", true);
        state.agent("pending@example.com", true).status = "pending";
        state.agent("wrong@example.com", true).status = "wrong";
        state.agent("unfilled@example.com", true).status = "approved";
        state.agent("accepted@example.com", false).profile.add("photos", JsonParser.parseString("{\"photo_id\":{\"hasPhoto\":false}}"));
        // An unknown e-mail, a new agent and a pending one all go to the survey without a dialog.
        for (String email : new String[]{"nobody@example.com", "new@example.com", "pending@example.com"}) {
            assertEquals(SurveyActivity.class.getName(), route(email).getComponent().getClassName());
            assertNull(dialogText);
        }
        // Login shows Application incomplete, stores finished_survey__ as true and passes only q6
        // in question_list.
        Intent survey = route("incomplete@example.com");
        assertTrue(dialogText.startsWith("Application incomplete\n"));
        assertEquals("true", SecurePreferences.getInstance().getString("finished_survey__"));
        assertEquals(Collections.singletonList("q6"), survey.getStringArrayListExtra("question_list"));
        // A wrong status also goes back to the survey but resets finished_survey__ to false, so
        // that key follows the latest routing.
        assertEquals(SurveyActivity.class.getName(), route("wrong@example.com").getComponent().getClassName());
        assertEquals("false", SecurePreferences.getInstance().getString("finished_survey__"));
        // A rejected agent gets a dialog and no screen, so route returns null.
        assertNull(route("rejected@example.com"));
        assertTrue(dialogText.startsWith("Application Rejected\n"));

        // The accepted agent was given a photo_id entry with hasPhoto false. Login opens
        // UserDetailsActivity with the plans JSON and extra_return_login and marks an image upload
        // pending. The approved but unfilled agent instead gets extra_from_login and no pending
        // upload.
        Intent details = route("accepted@example.com");
        assertEquals(UserDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertTrue(details.getStringExtra("payment_plans").contains("\"link\""));
        assertTrue(details.getBooleanExtra("extra_return_login", false));
        assertTrue(HelperClass.isImageUploadPending());
        details = route("unfilled@example.com");
        assertEquals(UserDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertTrue(details.getBooleanExtra("extra_from_login", false));
        assertFalse(HelperClass.isImageUploadPending());

        // an agent still signed in is routed at start without a tap
        shadowOf(signIn("agent@example.com")).getNextStartedActivity();
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        BackendRule.waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
        assertEquals(AgentDashBoardActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * After a sign-in, a login screen started with the SIGN_OUT action clears the stored token,
     * the user id, the Google account and the Firebase user and shows both buttons again, while
     * walkthrough_done keeps its value.
     */
    @Test
    public void signOutClearsTheStoresButKeepsTheWalkthroughDone() {
        // Consumes the dashboard intent from signing in, so the final assertion sees only what the
        // sign-out screen starts.
        shadowOf(signIn("agent@example.com")).getNextStartedActivity();
        SecurePreferences.getInstance().put("walkthrough_done", "true");

        Intent signOut = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra(LoginActivity.ACTION, LoginActivity.SIGN_OUT);
        LoginActivity out = Robolectric.buildActivity(LoginActivity.class, signOut).setup().get();
        // The toast marks the end of the asynchronous sign-out; the checks below rely on it.
        BackendRule.waitFor(() -> "You are signed out".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(SecurePreferences.getInstance().getString("google_token_id"));
        // After sign-out, getUserId returns an empty string, not null.
        assertEquals("", HelperClass.getUserId(out));
        assertEquals("true", SecurePreferences.getInstance().getString("walkthrough_done"));
        assertNull(GoogleSignIn.getLastSignedInAccount(out));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertTrue(out.findViewById(R.id.sign_in_button).isShown());
        assertTrue(out.findViewById(R.id.sign_up_button).isShown());
        assertNull(shadowOf(out).getNextStartedActivity());
    }

    /**
     * Covers two failures, no network and a failing registration endpoint; each leaves the agent
     * on login with no activity started.
     */
    @Test
    public void errorPaths() {
        // offline: the version check says so, and a sign-in whose profile can't be fetched ends signed out
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so connectivity can be restored for the second half.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With a null active network the app sees no connectivity.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        System.setProperty("tatkalnow.signin.email", "agent@example.com");
        LoginActivity offline = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The toast is checked right after setup, with no wait, so the offline check runs while
        // the screen is being set up.
        assertEquals(offline.getString(R.string.error_no_connectivity), ShadowToast.getTextOfLatestToast());
        offline.findViewById(R.id.sign_in_button).performClick();
        deliverSignIn(offline);
        BackendRule.waitFor(() -> "You are signed out".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(SecurePreferences.getInstance().getString("google_token_id"));
        assertTrue(offline.findViewById(R.id.sign_in_button).isShown());
        assertNull(shadowOf(offline).getNextStartedActivity());

        // online again, but the device registration fails
        shadowOf(connectivity).setActiveNetworkInfo(online);
        // Requests go to a missing/ path under the backend and so fail; the finally block restores
        // the base URL because the rule is shared.
        System.setProperty("tatkalnow.server", backend.server().baseUrl() + "missing/");
        try {
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            login.findViewById(R.id.sign_in_button).performClick();
            deliverSignIn(login);
            BackendRule.waitFor(() -> "Unexpected error! Try again after sometime".equals(ShadowToast.getTextOfLatestToast()));
            // A failed registration stores no user id.
            assertEquals("", HelperClass.getUserId(login));
            assertNull(shadowOf(login).getNextStartedActivity());
        } finally {
            System.setProperty("tatkalnow.server", backend.server().baseUrl());
        }
    }

    /**
     * The shadow makes every FirebaseAuth.signInWithCredential call fail. instrumentedPackages
     * lets Robolectric shadow that library class. The app retries once and then shows
     * Authentication Failed.
     */
    @Test
    @Config(shadows = RejectingFirebaseAuth.class, instrumentedPackages = "com.google.firebase.auth")
    public void aCredentialFirebaseRejectsIsRetriedOnceThenTheSignInFails() {
        System.setProperty("tatkalnow.signin.email", "agent@example.com");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.sign_in_button).performClick();
        // Delivers an OK result with an empty intent straight to onActivityResult instead of going
        // through deliverSignIn.
        login.onActivityResult(9001, Activity.RESULT_OK, new Intent());
        // a bounded number of steps of the main loop: retries without end would never let it idle
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 100 && !main.isIdle(); i++) {
            main.runOneTask();
        }
        // Two means the first credential plus exactly one retry.
        assertEquals(2, RejectingFirebaseAuth.attempts);
        assertEquals("Authentication Failed.", ShadowToast.getTextOfLatestToast());
        assertTrue(login.findViewById(R.id.sign_in_button).isShown());
    }

    /** Firebase rejecting every credential, counting them. */
    @Implements(FirebaseAuth.class)
    public static class RejectingFirebaseAuth {
        /**
         * Static because the test has no handle on the shadow instance Robolectric creates for
         * FirebaseAuth.
         */
        static int attempts;

        /**
         * Counts every call and returns a Task that has already failed, so failure listeners
         * receive the IllegalStateException.
         */
        @Implementation
        protected Task<AuthResult> signInWithCredential(AuthCredential credential) {
            attempts++;
            return Tasks.forException(new IllegalStateException("The credential is rejected"));
        }
    }

    /** Answers the sign-in screen the way the sign-in stand-in does: with the account the setting names, if any. */
    private static void deliverSignIn(Activity login) {
        // Consumes the intent that the preceding button click started and answers it with
        // RESULT_OK and an empty Intent.
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
    }

    /** Signs the account in on a new login screen and runs the main loop until it routes the agent. */
    private static LoginActivity signIn(String email) {
        // Set before the click so the sign-in result names this account.
        System.setProperty("tatkalnow.signin.email", email);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.sign_in_button).performClick();
        deliverSignIn(login);
        // Routing ends with either a started screen or a dialog, such as incomplete or rejected,
        // so either one ends the wait.
        BackendRule.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null || dialog() != null);
        return login;
    }

    /** The app dialog showing now, or null. */
    private static AlertDialog dialog() {
        // The latest dialog may already be dismissed or may not be an AppCompat AlertDialog, so
        // both checks are needed before returning it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof AlertDialog && dialog.isShowing() ? (AlertDialog) dialog : null;
    }

    /**
     * Signs the account in on a new login screen and waits for its routing; a dialog's text goes to dialogText and it
     * is confirmed. Signs the account out of the sign-in stand-in afterwards. @return the screen opened, or null
     */
    private Intent route(String email) {
        LoginActivity login = signIn(email);
        AlertDialog dialog = dialog();
        // Read before the click so the text is taken while the dialog is still shown.
        dialogText = dialog == null ? null : StartTest.visibleTexts(dialog.getWindow().getDecorView());
        if (dialog != null) {
            // Confirming lets routing go on, for example to the survey for an incomplete
            // application; idling runs what the click posted.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Signing out of both Google and Firebase keeps the next route call from starting already
        // signed in as this account.
        GoogleSignIn.getClient(login, null).signOut();
        FirebaseAuth.getInstance().signOut();
        // Taken after the dialog is confirmed, so it also catches a screen that the confirm button
        // started.
        return shadowOf(login).getNextStartedActivity();
    }
}
