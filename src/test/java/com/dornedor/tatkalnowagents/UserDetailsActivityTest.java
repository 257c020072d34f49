/*
 * Drives UserDetailsActivity through its steps: contact number, city and languages, then address
 * and pincode, the services question, the bank account, and finally plans and payment. signIn puts
 * the token and booking name into SecurePreferences as login would and returns the server's
 * profile object. The tests poll that profile with waitFor and read it through string while the
 * backend writes to it. click and dialogButton idle the main looper after acting, so posted work
 * has run before the next check. The extras given to start choose how the flow begins and where it
 * ends: login, the dashboard or the selection screen.
 */
package com.dornedor.tatkalnowagents;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dornedor.tatkalnowagents.activity.AgentDashBoardActivity;
import com.dornedor.tatkalnowagents.activity.LoginActivity;
import com.dornedor.tatkalnowagents.activity.SurveyActivity;
import com.dornedor.tatkalnowagents.activity.UserDetailsActivity;
import com.dornedor.tatkalnowagents.utils.SecurePreferences;
import com.google.gson.JsonObject;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Profile entry (job 7), location autofill (job 8) and the steps' refusals.
 */
@RunWith(RobolectricTestRunner.class)
public class UserDetailsActivityTest {
    @ClassRule
    public static BackendRule backend = new BackendRule();

    /**
     * With question_list the screen first starts the survey for a result; once it returns OK the
     * steps follow, and extra_return_login makes the paid plan end at login.
     */
    @Test
    public void acceptedAgentWalksStepsPlansAndPaymentBackToLogin() {
        JsonObject profile = signIn("accepted@example.com");
        grantLocation();
        ArrayList<String> questions = new ArrayList<>(Collections.singletonList("q6"));
        UserDetailsActivity activity = start(new Intent()
                .putExtra("payment_plans", backend.server().state().data.get("plans").toString())
                .putExtra("question_list", questions)
                .putExtra("extra_return_login", true));
        // Taken from the for-result list because the survey is started for a result; its intent is
        // also what receiveResult must match.
        ShadowActivity.IntentForResult survey = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SurveyActivity.class.getName(), survey.intent.getComponent().getClassName());
        assertEquals(questions, survey.intent.getStringArrayListExtra("question_list"));
        shadowOf(activity).receiveResult(survey.intent, Activity.RESULT_OK, null);
        idle();

        assertEquals("Arun Accepted", text(activity, R.id.name));
        type(activity, R.id.number, "9876543210");
        type(activity, R.id.location, "Pune");
        ((RecyclerView) activity.findViewById(R.id.rvLanguages)).getChildAt(1).performClick();
        click(activity, R.id.btnProceed);
        // The step saves to the server asynchronously; waiting for contact proves the save has
        // landed.
        BackendRule.waitFor(() -> "9876543210".equals(string(profile, "contact")));
        assertEquals("[\"hi\"]", profile.get("languages").toString());

        // no location fix: the agent types the address
        assertEquals(activity.getString(R.string.error_location_fetch), ShadowToast.getTextOfLatestToast());
        // The error toast came from opening the location step with permissions granted but no last
        // known fix in LocationManager.
        type(activity, R.id.address, "12 MG Road");
        type(activity, R.id.pincode, "411001");
        click(activity, R.id.btnProceed);
        // Proceed shows a dialog whose neutral button moves on to the next step.
        dialogButton(AlertDialog.BUTTON_NEUTRAL);

        // The services question has four options; choosing the first gives servicesOffered ["1"].
        BackendRule.waitFor(() -> activity.findViewById(R.id.llAnswer) != null
                && ((LinearLayout) activity.findViewById(R.id.llAnswer)).getChildCount() == 4);
        ((LinearLayout) activity.findViewById(R.id.llAnswer)).getChildAt(0).performClick();
        click(activity, R.id.btnNext);
        BackendRule.waitFor(() -> "[\"1\"]".equals(String.valueOf(profile.get("servicesOffered"))));

        type(activity, R.id.account_name, "Arun A");
        type(activity, R.id.account_number, "1234567890");
        type(activity, R.id.account_ifsc, "SBIN0001234");
        click(activity, R.id.account_type);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        assertEquals("Savings", text(activity, R.id.account_type));
        click(activity, R.id.btnProceed);
        BackendRule.waitFor(() -> "savingsAccount".equals(string(profile, "accountType")));
        assertEquals("SBIN0001234", string(profile, "ifscCode"));

        // The plans listed come from the payment_plans extra.
        RecyclerView plans = activity.findViewById(R.id.rvPlans);
        assertEquals("Monthly", ((TextView) plans.getChildAt(0).findViewById(R.id.title)).getText().toString());
        plans.getChildAt(0).performClick();
        idle();
        WebView web = activity.findViewById(R.id.webView);
        assertEquals("https://payments-one.example/pay?plan=monthly", shadowOf(web).getLastLoadedUrl());
        // A payment-host page with payment_id counts as paid, which finishes the screen and, with
        // extra_return_login, starts login.
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://payments-one.example/pay/done?payment_id=pay_1");
        assertTrue(activity.findViewById(R.id.btnProceed).isEnabled());
        assertTrue(activity.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The shadow geocoder returns a fixed address, so the last known GPS fix at 18.52, 73.85 fills
     * the address and pincode. The coordinates are then kept in SecurePreferences as strings and
     * saved to the profile as lat.
     */
    @Test
    @Config(shadows = KnownAddressGeocoder.class)
    public void locationFromLastKnownFixIsGeocodedAndStored() {
        JsonObject profile = signIn("accepted@example.com");
        grantLocation();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(18.52);
        fix.setLongitude(73.85);
        LocationManager locationManager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        // without extras: the selection screen, and back to it after the step
        UserDetailsActivity activity = start(new Intent());
        click(activity, R.id.btnUserLocation);
        BackendRule.waitFor(() -> "12 MG Road\nPune\nIndia".equals(text(activity, R.id.address)));
        // The geocoder was called off the main thread.
        assertFalse(KnownAddressGeocoder.onMainThread);
        assertEquals("411001", text(activity, R.id.pincode));
        click(activity, R.id.btnProceed);
        dialogButton(AlertDialog.BUTTON_NEUTRAL);
        // The doubles 18.52 and 73.85 are stored in their string form.
        assertEquals("18.52", SecurePreferences.getInstance().getString("agent_location_lat"));
        assertEquals("73.85", SecurePreferences.getInstance().getString("agent_location_long"));
        // Without extras the step returns to the selection screen, so btnUserDetails is found
        // again.
        assertNotNull(activity.findViewById(R.id.btnUserDetails));
        BackendRule.waitFor(() -> "18.52".equals(string(profile, "lat")));

        // the agent leaves the step before the location arrives
        activity.findViewById(R.id.btnUserLocation).performClick();
        // executePendingTransactions makes the step's fragment findable so commitNow can remove it
        // at once. The final idle then runs whatever the step had posted, and the test passes only
        // if that does not throw.
        FragmentManager fragments = activity.getSupportFragmentManager();
        fragments.executePendingTransactions();
        fragments.beginTransaction().remove(fragments.findFragmentById(R.id.fragment)).commitNow();
        idle();
    }

    /**
     * Each step is first tried with an invalid field and must stay, showing its error. The agent
     * comes from login with extra_from_login and no plans, so the last step leads to the
     * dashboard.
     */
    @Test
    public void stepsStayUntilTheirFieldsAreValid() {
        signIn("agent@example.com");
        UserDetailsActivity activity = start(new Intent()
                .putExtra("extra_agent_tokenId", "idtoken:agent@example.com")
                .putExtra("extra_from_login", true));

        click(activity, R.id.btnProceed);
        // String.valueOf turns a missing error into the text null, which fails the match instead
        // of throwing.
        assertEquals(activity.getString(R.string.error_invalid_number), error(activity, R.id.number));
        type(activity, R.id.number, "9876543210");
        click(activity, R.id.btnProceed);
        assertEquals(activity.getString(R.string.error_invalid_location), error(activity, R.id.location));
        type(activity, R.id.location, "Pune");
        click(activity, R.id.btnProceed);
        assertEquals(activity.getString(R.string.error_no_language_selected), ShadowToast.getTextOfLatestToast());
        ((RecyclerView) activity.findViewById(R.id.rvLanguages)).getChildAt(0).performClick();
        click(activity, R.id.btnProceed);

        // location refused: Proceed stays disabled and the dialog asks again
        assertFalse(activity.findViewById(R.id.btnProceed).isEnabled());
        // The permission request made when the location step opened; its code and permissions are
        // passed back by hand below.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // only the approximate location allowed
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // Coarse granted and fine denied still counts as refused and shows Permission Denied.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        idle();
        assertEquals("Permission Denied", title((AlertDialog) ShadowDialog.getLatestDialog()));
        // The negative button closes the dialog without granting anything, so Proceed stays
        // disabled.
        dialogButton(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(activity.findViewById(R.id.btnProceed).isEnabled());
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        idle();
        AlertDialog denied = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Permission Denied", title(denied));
        assertFalse(activity.findViewById(R.id.btnProceed).isEnabled());
        // With both permissions granted, the positive button checks again and enables Proceed.
        grantLocation();
        dialogButton(AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.findViewById(R.id.btnProceed).isEnabled());
        type(activity, R.id.address, "12 MG Road");
        type(activity, R.id.pincode, "411001");
        click(activity, R.id.btnProceed);
        dialogButton(AlertDialog.BUTTON_NEUTRAL);

        BackendRule.waitFor(() -> activity.findViewById(R.id.llAnswer) != null
                && ((LinearLayout) activity.findViewById(R.id.llAnswer)).getChildCount() > 0);
        // Next with no option chosen shows a toast and stays on the question.
        click(activity, R.id.btnNext);
        assertEquals("Select an option!", ShadowToast.getTextOfLatestToast());
        assertNotNull(activity.findViewById(R.id.llAnswer));
        ((LinearLayout) activity.findViewById(R.id.llAnswer)).getChildAt(1).performClick();
        click(activity, R.id.btnNext);

        click(activity, R.id.btnProceed);
        assertEquals(activity.getString(R.string.error_account_name), error(activity, R.id.account_name));
        type(activity, R.id.account_name, "Asha A");
        type(activity, R.id.account_number, "1234567890");
        type(activity, R.id.account_ifsc, "SBIN0001234");
        click(activity, R.id.btnProceed);

        // approved agent from login, no plans: on to the dashboard, not asked again
        assertTrue(activity.isFinishing());
        Intent dashboard = shadowOf(activity).getNextStartedActivity();
        assertEquals(AgentDashBoardActivity.class.getName(), dashboard.getComponent().getClassName());
        assertTrue(dashboard.getBooleanExtra("extra_from_login", false));
        // The dashboard gets extra_from_login in turn, and agent_details_entered_v2 is set in
        // SecurePreferences.
        assertTrue(SecurePreferences.getInstance().getBoolean("agent_details_entered_v2", false));
    }

    /** The Geocoder answers this address for any point, and notes whether it was asked on the main thread. */
    @Implements(Geocoder.class)
    public static class KnownAddressGeocoder {
        static boolean onMainThread;

        /**
         * Records the thread first, then returns one English address whatever the point or
         * maxResults.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            onMainThread = Looper.getMainLooper().isCurrentThread();
            Address address = new Address(Locale.ENGLISH);
            address.setAddressLine(0, "12 MG Road");
            address.setLocality("Pune");
            address.setCountryName("India");
            address.setPostalCode("411001");
            return Collections.singletonList(address);
        }
    }

    /** Signs the agent in as login does; returns the agent's profile on the server. */
    private static JsonObject signIn(String email) {
        // idtoken: followed by the e-mail is the token form the backend accepts for that agent.
        SecurePreferences.getInstance().put("google_token_id", "idtoken:" + email);
        SecurePreferences.getInstance().put("agent_booking_name", backend.server().state().agent(email, false).name);
        // Returns the server's own object, not a copy taken now, so polling sees later updates.
        return backend.server().state().agent(email, false).profile;
    }

    private static void grantLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private static UserDetailsActivity start(Intent extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserDetailsActivity.class).putExtras(extras);
        UserDetailsActivity activity = Robolectric.buildActivity(UserDetailsActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        // Runs every task queued on the main looper, including those posted by clicks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private static void dialogButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        idle();
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String title(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }

    private static String error(Activity activity, int id) {
        // Reads the error set on the field, for example error_invalid_number after an empty
        // Proceed.
        return String.valueOf(((TextView) activity.findViewById(id)).getError());
    }

    private static String string(JsonObject object, String key) {
        // Reads under the lock on the server state, since the backend writes the profile while the
        // test polls it.
        synchronized (backend.server().state()) {
            return object.has(key) ? object.get(key).getAsString() : null;
        }
    }
}
