/*
 * Posts the device's Firebase messaging token, the agent's email, ids and a version code to the
 * server's agentgcm endpoint on a background thread, then records the outcome. register builds a
 * task from the current token and stored agent details and starts it; the constructors only
 * capture those values. doInBackground picks the base URL and sends one JSON POST. On HTTP 200 it
 * stores the returned user id and registration flags in the default shared preferences and calls
 * HelperClass.initializePusher. Success or failure goes to the optional callback, from the
 * background thread.
 */
package com.dornedor.tatkalnowagents.fcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.dornedor.tatkalnowagents.GlobalApplication;
import com.dornedor.tatkalnowagents.listeners.Callback;
import com.dornedor.tatkalnowagents.utils.HelperClass;
import com.dornedor.tatkalnowagents.utils.SecurePreferences;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class BackgroundRegisterGCM extends AsyncTask<String, Void, Void> {
    private String gcm_id, email_id;
    private Context context;
    private Callback callbackInterface;
    private boolean bIsEdit;
    private String sUserID;
    private int nVersionCode;

    /**
     * bIsEdit is true exactly when a user id is already stored. The version code passed here is
     * the fixed value 58, while RegistrationIntentService reads the installed package's version
     * code instead.
     */
    public static void register(Context context, Callback callback) {
        String gcm_id = FirebaseInstanceId.getInstance().getToken();
        String email = HelperClass.getEmailId(context);
        String userId = HelperClass.getUserId(context);
        boolean bIsEdit = !TextUtils.isEmpty(userId);

        BackgroundRegisterGCM backgroundRegisterGCM = new BackgroundRegisterGCM(gcm_id, email, userId,
                58, bIsEdit, context, callback);
        // The thread pool executor lets this run in parallel with other AsyncTasks instead of
        // queuing behind them on the default serial executor.
        backgroundRegisterGCM.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * For callers that need no result notification: the callback is null, and every callback use
     * below checks for null.
     */
    public BackgroundRegisterGCM(String gcm_id, String email_id, String sUserID,
                                 int nVersionCode, boolean bIsEdit,
                                 Context context) {
        this(gcm_id, email_id, sUserID, nVersionCode, bIsEdit, context, null);
    }

    public BackgroundRegisterGCM(String gcm_id, String email_id, String sUserID,
                                 int nVersionCode, boolean bIsEdit,
                                 Context context, Callback callbackInterface) {
        super();

        this.gcm_id = gcm_id;
        this.email_id = email_id;
        this.context = context;
        this.bIsEdit = bIsEdit;
        this.sUserID = sUserID;
        this.nVersionCode = nVersionCode;
        this.callbackInterface = callbackInterface;
    }

    @Override
    protected Void doInBackground(String... params) {
        try {
            URL updateGCM;
            // A JVM system property named tatkalnow.server overrides the base URL; otherwise
            // GlobalApplication's isTest flag picks the test or live default. The base must end
            // with a slash, since agentgcm is appended directly.
            if (GlobalApplication.getInstance().isTest) {
                updateGCM = new URL(System.getProperty("tatkalnow.server", "https://test.agent-platform.example/") + "agentgcm");
            } else {
                updateGCM = new URL(System.getProperty("tatkalnow.server", "https://booking.agent-platform.example/") + "agentgcm");
            }

            // An email that is empty or shorter than five characters ends the task before any
            // network call, and the callback is not invoked in that case.
            if (TextUtils.isEmpty(email_id) || email_id.length() < 5) {
                return null;
            }

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            // The referrer is sent as an empty string when none has been saved.
            String referrer = prefs.getString("referrer", "");
            HttpURLConnection conn = (HttpURLConnection)updateGCM.openConnection();
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            conn.setRequestProperty("Accept", "application/json");
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);
            JSONObject parameters = new JSONObject();
            parameters.put("gcm_id", gcm_id);
            parameters.put("email_id", email_id);
            parameters.put("referrer", referrer);
            parameters.put("isEdit", bIsEdit);
            parameters.put("user_id", sUserID);
            parameters.put("ver_code", nVersionCode);
            parameters.put("chatEnabled", true);
            // chatEnabled is always sent as true. name comes from SecurePreferences and defaults
            // to empty.
            parameters.put("name", SecurePreferences.getInstance().getString("agent_booking_name", ""));

            // The same body string is recorded in the Crashlytics log and in logcat before it is
            // sent.
            Crashlytics.log(parameters.toString());

            Log.d("TatkalGCM", parameters.toString());

            // Writing and closing the output stream sends the body; getResponseCode below then
            // waits for the reply.
            OutputStreamWriter outputStream = new OutputStreamWriter(conn.getOutputStream());
            outputStream.write(parameters.toString());
            outputStream.flush();
            outputStream.close();

            // Only status 200 counts as success. Any other code, including other 2xx codes, goes
            // to the failure branch.
            if (conn.getResponseCode() == 200) {
                StringBuilder response = new StringBuilder();

                BufferedReader bufferedReader = new BufferedReader(
                        new InputStreamReader(conn.getInputStream(), "utf-8"));
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    response.append(line);
                    response.append("\n");
                }
                bufferedReader.close();

                // The body must be a JSON object with a string userRandID. If parsing or that key
                // fails, the exception skips every preference write and reaches the catch, which
                // reports failure.
                JSONObject resultObj = new JSONObject(response.toString());
                Log.d("TatkalGCM", response.toString());

                String userRandId = resultObj.getString("userRandID");
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("gcm_registered", true);
                if (!email_id.equals("")) {
                    editor.putBoolean("email_registered", true);
                }
                editor.putBoolean("chat_registered", true);
                editor.putString("gcm_id", gcm_id);
                editor.putString("email_id", email_id);
                // user_id now holds the server's userRandID rather than the id that was sent.
                editor.putString("user_id", userRandId);

                Log.d("TatkalGCM", "userId " + userRandId);

                // The id is prefixed with "a", so a userRandID of 123 is passed as a123. This runs
                // before editor.apply, so the new preference values are not yet stored when it is
                // called.
                HelperClass.initializePusher("a" + userRandId, context);
                editor.apply();

                if (callbackInterface != null) {
                    callbackInterface.success(null);
                }

            } else {
                if (callbackInterface != null) {
                    // The exception message joins status code and reason with no separator: a 500
                    // with reason Internal Server Error gives 500Internal Server Error.
                    callbackInterface.failure(conn.getResponseMessage(),
                            new Exception(conn.getResponseCode() + conn.getResponseMessage()));
                }
            }
            conn.disconnect();

        } catch (Exception e) {
            // Any exception here, whether a malformed URL, an I/O error or a JSON error, is
            // printed and passed to the callback with its message.
            e.printStackTrace();

            if (callbackInterface != null) {
                callbackInterface.failure(e.getMessage(), e);
            }

        }
        return null;
    }
}
