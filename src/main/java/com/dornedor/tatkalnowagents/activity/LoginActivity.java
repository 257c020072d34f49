/*
 * Signs an agent in with a Google account, exchanges its ID token for a Firebase credential, and
 * then routes the agent by the agent profile fetched with that token. A successful Firebase
 * sign-in stores the token and account details in SecurePreferences. updateUI reads the token back
 * to fetch the profile, whose result comes back through updateDetails or showError and is sorted
 * by status in processResult. Alongside sign-in, a version check can block the screen with a
 * non-cancelable update dialog. An ACTION extra sets performingAction, which stops loginUser from
 * leaving the screen until a sign-out clears it.
 */
package com.dornedor.tatkalnowagents.activity;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.LoginEvent;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.gson.Gson;
import com.dornedor.tatkalnowagents.R;
import com.dornedor.tatkalnowagents.fcm.BackgroundRegisterGCM;
import com.dornedor.tatkalnowagents.listeners.Callback;
import com.dornedor.tatkalnowagents.models.AgentProfile;
import com.dornedor.tatkalnowagents.models.VersionResponse;
import com.dornedor.tatkalnowagents.network.AgentApi;
import com.dornedor.tatkalnowagents.network.dto.SubscriptionPlanDTO;
import com.dornedor.tatkalnowagents.retrofit.BackgroundCheckVersion;
import com.dornedor.tatkalnowagents.retrofit.BackgroundFetchAgentDetails;
import com.dornedor.tatkalnowagents.utils.CallbackInterface;
import com.dornedor.tatkalnowagents.utils.HelperClass;
import com.dornedor.tatkalnowagents.utils.SecurePreferences;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class LoginActivity extends BaseActivity implements
        View.OnClickListener, CallbackInterface<AgentProfile> {

    private static final String TAG = "LoginActivity";
    /**
     * Request code for the Google account picker; its result is unpacked in onActivityResult and
     * passed on to firebaseAuthWithGoogle.
     */
    private static final int RC_SIGN_IN = 9001;
    /**
     * A result under this code re-runs signIn on RESULT_OK and only shows a toast otherwise.
     */
    private static final int RC_RESOLUTION = 9002;
    /**
     * Values of the ACTION extra; onCreate acts only on SIGN_OUT.
     */
    public static final int SIGN_OUT = 1;
    public static final int DISCONNECT = 2;
    public static final String ACTION = "action";
    public static final String CLEAR_DATA_FIRST_RUN = "clear_data_first_run";
    /**
     * Request code for the SurveyActivity launched by newRegistration; a RESULT_OK under it keeps
     * both sign-in buttons hidden.
     */
    private static final int REQUEST_CODE = 5001;
    private GoogleSignInClient mGoogleSignInClient;
    private FirebaseAuth mAuth;
    /**
     * True while an action passed in through the ACTION extra is pending; loginUser returns
     * without navigating while it is set, and only the sign-out callback resets it.
     */
    private boolean performingAction = false;

    // [START on_create]
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Breadcrumbs in the crash log, so a crash report shows how far the login flow got.
        Crashlytics.log(this.getClass().getSimpleName());

        Log.d(TAG, "onCreate: false");

        Crashlytics.log("LoginActivity inside onCreate");

        findViewById(R.id.sign_in_button).setOnClickListener(this);
        findViewById(R.id.sign_up_button).setOnClickListener(this);


        // Configure Google Sign In
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(
                GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.web_client_id))
                .requestEmail()
                .build();
        // Requesting the ID token with the web client ID is what lets firebaseAuthWithGoogle build
        // a Firebase credential; requesting the email makes acct.getEmail usable there.
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);


        mAuth = FirebaseAuth.getInstance();

        // Any ACTION extra marks an action as pending, but only SIGN_OUT does work here; with
        // another value the flag stays set, since only the signOut callback clears it.
        if (getIntent().hasExtra(ACTION)) {
            performingAction = true;
            if (getIntent().getIntExtra(ACTION, 0) == SIGN_OUT) {
                Crashlytics.log("LoginActivity performing Signout");
                signOut();
            }
        }

        // Runs on every create, in parallel with the sign-in flow, and reports through the
        // anonymous callback below rather than through this activity's own updateDetails.
        new BackgroundCheckVersion(new CallbackInterface<VersionResponse>() {
            @Override
            public void updateDetails(VersionResponse details) {
                // Only a forced update interrupts the screen; a non-forced response does nothing.
                if (details.isForceUpdate()) {
                    new AlertDialog.Builder(LoginActivity.this).setTitle("Update Application")
                            .setMessage("Version is too old. Please update to the latest application. \n\nIn case you cant see the Update button in play store, click on Open Settings and clear Play Store cache. Or Just uninstall and re-install the app.").setPositiveButton("Update", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    final String appPackageName = getPackageName(); // package name of the app
                                    // Tries the store app through a market URI first and falls
                                    // back to the web store page when no app handles it; either
                                    // way this activity then finishes.
                                    try {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                    } catch (android.content.ActivityNotFoundException anfe) {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                    }
                                    finish();
                                }
                            }).setNegativeButton("QUIT", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            }).setNeutralButton("Open Settings", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // Opens the system details screen of the store package so its
                                    // cache can be cleared, falling back to the full app list when
                                    // that screen cannot be opened; this activity stays open.
                                    try {
                                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        intent.setData(Uri.parse("package:" + "com.android.vending"));
                                        startActivity(intent);
                                    } catch (ActivityNotFoundException e) {
                                        Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                                        startActivity(intent);
                                    }
                                }
                            }).setCancelable(false).show();
                }
            }

            @Override
            public void showError(int errorMessageId) {
                // A failed version check only shows a toast and leaves sign-in usable.
                Toast.makeText(LoginActivity.this, errorMessageId, Toast.LENGTH_SHORT).show();
            }
        });

    }
    // [END on_create]

    // [START on_start_check_user]
    @Override
    protected void onStart() {
        // Runs each time the activity becomes visible, including on return from the survey, so a
        // cached Google account restarts the Firebase sign-in and the profile fetch.
        super.onStart();
        // Check for existing Google Sign In account, if the user is already signed in
        // the GoogleSignInAccount will be non-null.
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
        if (account != null) { // already signed in
            // firebaseAuthWithGoogle fetches the profile (updateUI) once Firebase accepts the account.
            firebaseAuthWithGoogle(account, false);
        } else {
            // No signed-in account, update UI appropriately
            updateUI(null);
        }

    }
    // [END on_start_check_user]

    // Activity methods

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result returned from launching the Intent from GoogleSignInApi.getSignInIntent(...);
        if (requestCode == RC_SIGN_IN) {
            // The Task returned from this call is always completed, no need to attach
            // a listener.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // Google Sign In was successful, authenticate with Firebase
                GoogleSignInAccount account = task.getResult(ApiException.class);
                // retried is false here, so a Firebase rejection still gets one retry through
                // silent sign-in.
                firebaseAuthWithGoogle(account, false);
            } catch (ApiException e) {
                // Google Sign In failed, update UI appropriately
                Timber.d(e, "Google sign in failed");
                // Shows both buttons again so the agent can retry.
                updateUI(null);
            }
        } else if (requestCode == RC_RESOLUTION) {
            if (resultCode == RESULT_OK) {
                signIn();
            } else {
                Toast.makeText(this, "Sign in error", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            // A successful survey result keeps the buttons hidden; other survey results change
            // nothing here.
            findViewById(R.id.sign_in_button).setVisibility(View.INVISIBLE);
            findViewById(R.id.sign_up_button).setVisibility(View.INVISIBLE);
        }
    }

    // [START auth_with_google]
    private void firebaseAuthWithGoogle(final GoogleSignInAccount acct, final boolean retried) {
        // Callers pass retried as false; the method calls itself with true after a silent sign-in,
        // so there is at most one retry. The progress dialog shown here is hidden at the end of
        // the completion callback, whichever branch ran.
        Timber.d("firebaseAuthWithGoogle:" + acct.getId());
        // [START_EXCLUDE silent]
        showProgressDialog();
        // [END_EXCLUDE]
        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) { // auth with firebase 1
                            // Sign in success, update UI with the signed-in user's information
                            Timber.d("signInWithCredential:success");
                            // The token must be stored before updateUI, which reads it back to
                            // fetch the agent profile; loginUser later forwards it to the next
                            // screen.
                            SecurePreferences.getInstance().put("google_token_id",
                                    acct.getIdToken());

                            HelperClass.putEmailId(LoginActivity.this, acct.getEmail());

                            // The booking name is set only when none is stored yet, so a name kept
                            // from earlier survives, while the nickname is overwritten on each
                            // sign-in.
                            if (SecurePreferences.getInstance().getString("agent_booking_name", "").isEmpty()) {
                                SecurePreferences.getInstance().put("agent_booking_name",
                                        acct.getDisplayName());
                            }
                            SecurePreferences.getInstance().put("nickname", acct.getDisplayName());

                            // With no photo URL the previously stored value is left in place.
                            if (acct.getPhotoUrl() != null) {
                                SecurePreferences.getInstance().put("photo_url",
                                        acct.getPhotoUrl().toString());
                            }

                            FirebaseUser user = mAuth.getCurrentUser();
                            updateUI(user);
                        } else if (!retried) {
                            // Sign in fails
                            Timber.d(task.getException(), "signInWithCredential:failure");
                            // When Firebase rejects the credential, a silent Google sign-in
                            // fetches a fresh account and retries once.
                            mGoogleSignInClient.silentSignIn().addOnCompleteListener(new OnCompleteListener<GoogleSignInAccount>() {
                                @Override
                                public void onComplete(@NonNull Task<GoogleSignInAccount> task) {
                                    try { // signupwith playstore 2
                                        GoogleSignInAccount account = task.getResult(ApiException.class);
                                        // Passing true sends a second Firebase rejection to the
                                        // final else branch instead of retrying again.
                                        firebaseAuthWithGoogle(account, true);
                                    } catch (ApiException e) {
                                        // Google Sign In failed, update UI appropriately
                                        Timber.d(e, "Google sign in failed");
                                        Toast.makeText(LoginActivity.this, "Authentication Failed.",
                                                Toast.LENGTH_SHORT).show();
                                        updateUI(null);
                                    }
                                }
                            });
                        } else {
                            // Firebase rejects the fresh account too: the sign-in has failed.
                            Toast.makeText(LoginActivity.this, "Authentication Failed.",
                                    Toast.LENGTH_SHORT).show();
                            updateUI(null);
                        }
                        // [START_EXCLUDE]
                        hideProgressDialog();
                        // [END_EXCLUDE]
                    }
                });
    }
    // [END auth_with_google]

    // [START signin]
    private void signIn() {
        // Opens the Google account picker; the chosen account arrives in onActivityResult under
        // RC_SIGN_IN.
        Log.d(TAG, "signIn: ");

        Crashlytics.log("LoginActivity signIn");

        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }
    // [END signin]

    private void signOut() {
        // Plain sign-out; invalidLogin only changes the crash-log message.
        signOut(false);
    }

    private void signOut(boolean invalidLogin) {
        Crashlytics.log("LoginActivity signOut with invalidlogin " + invalidLogin);

        // Firebase signs out at once, while the Google client signs out asynchronously, and all
        // local clean-up waits for that to complete.
        mAuth.signOut();
        mGoogleSignInClient.signOut().addOnCompleteListener(this,
                new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        updateUI(null);

                        // Clearing the flag lets the next successful sign-in navigate away in
                        // loginUser.
                        performingAction = false;
                        // Both preference stores are wiped, then walkthrough_done is written back
                        // so this one flag outlives the sign-out.
                        SecurePreferences.getInstance().clear();
                        PreferenceManager.getDefaultSharedPreferences(LoginActivity.this).edit().clear().apply();
                        SecurePreferences.getInstance().put("walkthrough_done", "true");
                        Toast.makeText(LoginActivity.this, R.string.msg_signed_out, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void updateUI(FirebaseUser user) {
        // Signed in
        if (user != null) {
            // The profile fetch reports to this activity, which implements CallbackInterface,
            // through updateDetails or showError; the buttons stay hidden while it runs.
            showProgressDialog();
            new BackgroundFetchAgentDetails(SecurePreferences.getInstance().getString("google_token_id"), this);
            findViewById(R.id.sign_in_button).setVisibility(View.INVISIBLE);
            findViewById(R.id.sign_up_button).setVisibility(View.INVISIBLE);
        }
        // Signed out
        else {
            // No user, so both buttons are shown and sign-in can start again.
            findViewById(R.id.sign_in_button).setVisibility(View.VISIBLE);
            findViewById(R.id.sign_up_button).setVisibility(View.VISIBLE);
        }
    }

    private void loginUser() {
        hideProgressDialog();

        // Demo mode is cleared before the pending-action check, so it is off even when the
        // navigation below is skipped.
        AgentApi.demoMode = false;
        if (performingAction) {
            return;
        }
        // Go to dashboard

        Crashlytics.log("LoginActivity Inside loginUser if condition");

        // Marks the login as successful before leaving this screen.
        SecurePreferences.getInstance().put("agent_login_success", "true");
        Intent dashboardIntent;
        // The approved branch of processResult stores agent_details_entered_v2 from the profile's
        // filled flag; when it reads true the dashboard opens, otherwise UserDetailsActivity
        // collects the details.
        if (
                SecurePreferences.getInstance().getBoolean("agent_details_entered_v2", false)
        ) {
            dashboardIntent = new Intent(LoginActivity.this, AgentDashBoardActivity.class);
        } else {
            dashboardIntent = new Intent(LoginActivity.this, UserDetailsActivity.class);
        }

        dashboardIntent.putExtra(getString(R.string.extra_agent_tokenId),
                SecurePreferences.getInstance().getString("google_token_id"));
        dashboardIntent.putExtra(getString(R.string.extra_from_login),
                true);
        startActivity(dashboardIntent);
        // Finishing removes the login screen from the back stack.
        finish();
    }

    private void newRegistration(Boolean askQuestions, List<String> questions) {
        hideProgressDialog();
        // Recorded as an unsuccessful login at the newAgentRegistration stage, since the agent has
        // not reached the dashboard yet.
        Answers
                .getInstance()
                .logLogin(new LoginEvent()
                        .putMethod("Google")
                        .putSuccess(false)
                        .putCustomAttribute("EmailId", HelperClass.getEmailId(this))
                        .putCustomAttribute("stage", "newAgentRegistration"));

        Crashlytics.log("LoginActivity new registration inside loginUser");

        // Started for a result under REQUEST_CODE and without finishing, so onActivityResult sees
        // the survey outcome and onStart runs again on return.
        Intent intent = new Intent(this, SurveyActivity.class);
        if (askQuestions) {
            // Wrapped in an ArrayList so the list can go into the intent as a Serializable extra;
            // with askQuestions false no list is added, which is how processResult can pass a null
            // list.
            intent.putExtra("question_list", new ArrayList<>(questions));
        }
        startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Opens UserDetailsActivity with the plans serialized to a JSON string by Gson under
     * payment_plans and the extra_return_login flag set, then finishes this activity.
     */
    private void startProfileEntry(List<SubscriptionPlanDTO> plans, Boolean askQuestions, List<String> questions) {
        hideProgressDialog();

        Answers
                .getInstance()
                .logLogin(new LoginEvent()
                        .putMethod("Google")
                        .putSuccess(false)
                        .putCustomAttribute("EmailId", HelperClass.getEmailId(this))
                        .putCustomAttribute("stage", "profileEntry"));


        Crashlytics.log("LoginActivity profile entry post registration");

        Intent intent = new Intent(this, UserDetailsActivity.class);
        intent.putExtra("payment_plans", new Gson().toJson(plans));
        if (askQuestions) {
            intent.putExtra("question_list", new ArrayList<>(questions));
        }
        intent.putExtra(getString(R.string.extra_return_login),
                true);
        startActivity(intent);
        finish();
    }


    @Override
    public void onClick(View v) {
        // Both buttons start the same Google sign-in.
        switch (v.getId()) {
            case R.id.sign_in_button:
                Crashlytics.log("LoginActivity onClick SignIn");
                login();
                break;
            case R.id.sign_up_button:
                Crashlytics.log("LoginActivity onClick SignUp");
                login();
                break;
        }
    }

    private void login() {
        signIn();
        // The buttons hide once the picker opens and reappear only when updateUI(null) runs, as
        // after a failed sign-in or a sign-out.
        findViewById(R.id.sign_in_button).setVisibility(View.INVISIBLE);
        findViewById(R.id.sign_up_button).setVisibility(View.INVISIBLE);
    }

    @Override
    public void updateDetails(AgentProfile agentProfile) {
        Crashlytics.log("LoginActivity Inside updateDetails");
        // With no user id stored, push registration must succeed first; its callbacks are posted
        // through runOnUiThread so the dialogs, toasts and navigation run on the main thread.
        if (TextUtils.isEmpty(HelperClass.getUserId(this))) {
            BackgroundRegisterGCM.register(this, new Callback() {
                @Override
                public void success(final Object o) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            processResult(agentProfile);
                        }
                    });
                }

                @Override
                public void failure(String e, final Throwable t) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // On registration failure the profile is not processed: the progress
                            // dialog goes, a toast asks to retry later and the throwable goes to
                            // the crash log, with the buttons left as they were.
                            hideProgressDialog();
                            Toast.makeText(LoginActivity.this, "Unexpected error! Try again after sometime", Toast.LENGTH_LONG).show();
                            Crashlytics.log("Login failure");
                            Crashlytics.logException(t);
                            t.printStackTrace();
                        }
                    });
                }
            });
        } else {
            // A stored user id skips registration and processes the profile at once.
            processResult(agentProfile);
        }
    }

    private void processResult(AgentProfile agentProfile) {
        hideProgressDialog();
        // A code above zero means a profile came back; otherwise the agent goes to the survey with
        // no questions, since newRegistration(false, null) adds no question list.
        if (agentProfile.getCode() > 0) {
            // The photo flag sets or clears a pending image upload before any routing.
            if (agentProfile.getInfo().getProfile().askForPhoto()) {
                HelperClass.setImageUploadPending();
            } else {
                HelperClass.finishImageUpload();
            }

            // The status is lowercased, so "Approved" and "APPROVED" both reach the approved case;
            // any status not listed falls to default, which starts the survey without an analytics
            // event.
            switch (agentProfile.getInfo().getProfile().getStatus().toLowerCase()) {
                // if accepted then ask to fill profile details
                case "accepted":
                    Crashlytics.log("LoginActivity Inside updateDetails accepted");
                    // Accepted agents go to profile entry with their payment plans, and this
                    // activity finishes there.
                    startProfileEntry(agentProfile.getInfo().getProfile().getPlans(), agentProfile.getInfo().getProfile().getAskQuestions(), agentProfile.getInfo().getProfile().getQuestionIds());
                    Answers
                            .getInstance()
                            .logLogin(new LoginEvent()
                                    .putMethod("Google")
                                    .putSuccess(false)
                                    .putCustomAttribute("EmailId", HelperClass.getEmailId(this))
                                    .putCustomAttribute("stage", "accepted"));
                    break;
                // if rejected then show alert
                case "rejected":
                    Crashlytics.log("LoginActivity Inside updateDetails rejected");
                    // Rejection only shows a dialog; no navigation follows and the agent stays on
                    // this screen.
                    new AlertDialog.Builder(this).setTitle("Application Rejected")
                            .setMessage("Your application was not successful as we have a high volume of capable candidates").setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).show();

                    Answers
                            .getInstance()
                            .logLogin(new LoginEvent()
                                    .putMethod("Google")
                                    .putSuccess(false)
                                    .putCustomAttribute("EmailId", HelperClass.getEmailId(this))
                                    .putCustomAttribute("stage", "rejected"));
                    break;
                // if approved then direct to login
                case "approved":
                    Crashlytics.log("LoginActivity Inside updateDetails approved");
                    // Stores the profile-filled flag in string form; loginUser reads it back to
                    // choose between the dashboard and details entry.
                    SecurePreferences.getInstance().put("agent_details_entered_v2",
                            agentProfile.getInfo().getProfile().getProfileFilled().toString());
                    // loginUser may finish the activity, but finish does not end this method, so
                    // the event below is still logged.
                    loginUser();
                    Answers
                            .getInstance()
                            .logLogin(new LoginEvent()
                                    .putMethod("Google")
                                    .putSuccess(true)
                                    .putCustomAttribute("EmailId", HelperClass.getEmailId(this))
                                    .putCustomAttribute("stage", "approved"));
                    break;
                case "incomplete":
                    Crashlytics.log("LoginActivity Inside updateDetails incomplete");
                    new AlertDialog.Builder(this).setTitle("Application incomplete")
                            .setMessage("Your application is incomplete. Please send your valid Aadhar and Pan card via whatsapp | \u0906\u092a\u0915\u093e \u0906\u0935\u0947\u0926\u0928 \u0905\u0927\u0942\u0930\u093e \u0939\u0948\u0964 \u0935\u094d\u0939\u093e\u091f\u094d\u0938\u090f\u092a \u0915\u0947 \u092e\u093e\u0927\u094d\u092f\u092e \u0938\u0947 \u0905\u092a\u0928\u093e \u0906\u0927\u093e\u0930 \u0914\u0930 \u092a\u0948\u0928 \u0915\u093e\u0930\u094d\u0921 \u092d\u0947\u091c\u0947\u0902").setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // An incomplete application marks finished_survey__ as true
                                    // before the survey restarts on OK, while the wrong case below
                                    // marks it false.
                                    SecurePreferences.getInstance().put("finished_survey__", "true");
                                    newRegistration(agentProfile.getInfo().getProfile().getAskQuestions(), agentProfile.getInfo().getProfile().getQuestionIds());
                                    dialog.dismiss();
                                }
                            }).show();

                    Answers
                            .getInstance()
                            .logLogin(new LoginEvent()
                                    .putMethod("Google")
                                    .putSuccess(false)
                                    .putCustomAttribute("EmailId", HelperClass.getEmailId(this))
                                    .putCustomAttribute("stage", "incomplete"));
                    break;
                case "wrong":
                    Crashlytics.log("LoginActivity Inside updateDetails wrong");
                    new AlertDialog.Builder(this).setTitle("Application incomplete")
                            .setMessage("Your application is wrong! Kindly re-submit your application | \u0906\u092a\u0915\u093e \u0906\u0935\u0947\u0926\u0928 \u0917\u0932\u0924 \u0939\u0948! \u0915\u0943\u092a\u092f\u093e \u0905\u092a\u0928\u093e \u0906\u0935\u0947\u0926\u0928 \u092a\u0941\u0928\u0903 \u0938\u092c\u092e\u093f\u091f \u0915\u0930\u0947\u0902").setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    SecurePreferences.getInstance().put("finished_survey__", "false");
                                    newRegistration(agentProfile.getInfo().getProfile().getAskQuestions(), agentProfile.getInfo().getProfile().getQuestionIds());
                                    dialog.dismiss();
                                }
                            }).show();

                    Answers
                            .getInstance()
                            .logLogin(new LoginEvent()
                                    .putMethod("Google")
                                    .putSuccess(false)
                                    .putCustomAttribute("EmailId", HelperClass.getEmailId(this))
                                    .putCustomAttribute("stage", "wrong"));
                    break;
                // if new then start registration
                case "new":
                    Crashlytics.log("LoginActivity Inside updateDetails new");
                    // A new agent starts the survey at once, without a dialog.
                    newRegistration(agentProfile.getInfo().getProfile().getAskQuestions(), agentProfile.getInfo().getProfile().getQuestionIds());

                    Answers
                            .getInstance()
                            .logLogin(new LoginEvent()
                                    .putMethod("Google")
                                    .putSuccess(false)
                                    .putCustomAttribute("EmailId", HelperClass.getEmailId(this))
                                    .putCustomAttribute("stage", "new"));
                    break;
                default:
                    newRegistration(agentProfile.getInfo().getProfile().getAskQuestions(), agentProfile.getInfo().getProfile().getQuestionIds());
                    break;
            }
        } else {
            newRegistration(false, null);
        }
    }

    @Override
    public void showError(int errorMessageId) {
        // A failed profile fetch hides the progress dialog, shows the error and signs out with
        // invalidLogin set, which wipes stored preferences and shows the buttons again.
        hideProgressDialog();

        Toast.makeText(this, errorMessageId, Toast.LENGTH_SHORT).show();
        signOut(true);
    }
}
