/*
 * Runs queued background work that uploads the current Firebase token through
 * BackgroundRegisterGCM once the agent is logged in. Callers enqueue through enqueueWork,
 * optionally flagging a token refresh as an intent extra. onHandleWork copies that flag into
 * isRefreshToken before sendRegistrationToServer reads it. That method combines the flag with
 * preference flags written by BackgroundRegisterGCM to decide whether to register.
 */
package com.dornedor.tatkalnowagents.fcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.core.app.JobIntentService;

import com.google.firebase.iid.FirebaseInstanceId;
import com.dornedor.tatkalnowagents.utils.HelperClass;
import com.dornedor.tatkalnowagents.utils.SecurePreferences;

public class RegistrationIntentService extends JobIntentService {
    private final static String TAG = "MyFCM";
    private static final String[] TOPICS = {"global"};
    /**
     * Set from the intent at the start of each onHandleWork, so it reflects only the job being
     * handled.
     */
    private boolean isRefreshToken = false;

    public static void enqueueWork(Context context) {
        enqueueWork(context, false);
    }

    public static void enqueueWork(Context context, boolean isRefreshToken) {
        Intent intent = new Intent();
        if(isRefreshToken) {
            intent.putExtra("refresh_token", true);
        }
        // Every enqueue uses job id 1000, since JobIntentService expects one stable id per service
        // class.
        enqueueWork(context, RegistrationIntentService.class, 1000, intent);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        try {
            isRefreshToken = intent.hasExtra("refresh_token");
            String token = FirebaseInstanceId.getInstance().getToken();

            Log.d(TAG, "Refreshed token: " + token);

            sendRegistrationToServer(token);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the FCM token to the backend when the agent is logged in and
     * registration is still pending or the token was refreshed.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(String token) {
        if (token == null) {
            return;
        }

        SecurePreferences securePreferences = SecurePreferences.getInstance();
        boolean isLoggedIn = securePreferences.getBoolean("agent_login_success", false);
        if(!isLoggedIn) {
            return;
        }

        final SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(this);
        String email_id = HelperClass.getEmailId(this);
        // Reduces to: register when email is not yet registered, when this is a token refresh, or
        // when chat is not yet registered. A refresh with both flags true still registers; a plain
        // run with both flags true does nothing.
        if (!prefs.getBoolean("email_registered", false) ||
                (isRefreshToken && prefs.getBoolean("email_registered", false)) || !prefs.getBoolean("chat_registered",false)) {

            String userId = prefs.getString("user_id", "");
            // isEdit ends up true only when gcm_registered is false and the stored gcm_id differs
            // from the token. Any prior registration, or a stored id equal to the token, makes it
            // false.
            boolean isEdit = prefs.getBoolean("gcm_registered", false);
            isEdit = isEdit || prefs.getString("gcm_id", "").equals(token);
            isEdit = !isEdit;
            // If package info cannot be read, -1 is sent as the version code.
            int verCode=-1;
            try {
                verCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // No callback is passed, so the outcome shows only in the preferences
            // BackgroundRegisterGCM writes on success.
            BackgroundRegisterGCM backgroundRegisterGCM = new BackgroundRegisterGCM(token, email_id, userId, verCode, isEdit, this);
            //noinspection deprecation
            backgroundRegisterGCM.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }
}
