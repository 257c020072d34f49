/*
 * Static helpers the screens share. They cover connectivity checks, reading the stored user and
 * email ids, starting chat, parsing dates, opening WhatsApp or the dialer, mapping gender and
 * berth codes to labels, a walkthrough dialog and an image-upload flag. The ids use the default
 * preferences, while the upload flag goes through SecurePreferences. So
 * SecurePreferences.initialize must have run before the flag methods are called, or getInstance
 * throws.
 */
package com.dornedor.tatkalnowagents.utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.appcompat.app.AlertDialog;

import com.dornedor.tatkalnowagents.R;
import com.fenneria.pusherchatsdk.PusherChatHelper;

import org.json.JSONException;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Shared helpers. The user and email ids live in the default preferences under the keys
 * BackgroundRegisterGCM writes; the rest of the app's state lives in SecurePreferences.
 */
public class HelperClass {
    private static final String USER_ID = "user_id";
    private static final String EMAIL_ID = "email_id";
    private static final String IMAGE_UPLOAD_PENDING = "image_upload_pending";

    public static float mDensity;

    public interface AsyncPerformTask {
        void performTask();
    }

    /**
     * Starts a new unnamed thread on each call, with no pooling and no result handed back. The
     * task runs off the main thread, so it must not touch views directly.
     */
    public static void performAsync(final AsyncPerformTask task) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                task.performTask();
            }
        }).start();
    }

    /**
     * A missing ConnectivityManager, no active network, and a network that is present but not
     * connected all count as unavailable.
     */
    public static boolean isNetworkNotAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager == null ? null : manager.getActiveNetworkInfo();
        return networkInfo == null || !networkInfo.isConnected();
    }

    /**
     * Never returns null: when no id is stored, the default given here comes back.
     */
    public static String getUserId(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(USER_ID, "");
    }

    public static String getEmailId(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(EMAIL_ID, "");
    }

    public static void putEmailId(Context context, String emailId) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(EMAIL_ID, emailId).apply();
    }

    /**
     * The chat id is the user id with an "a" in front; PusherChatHelper strips it off again.
     */
    public static String getChatUserId(Context context) {
        return "a" + getUserId(context);
    }

    /**
     * Starts chat as an agent (not an admin) with the quick responses shown.
     */
    public static void initializePusher(String chatUserId, Context context) throws IOException, JSONException {
        PusherChatHelper.initializeAgent(chatUserId, context, true, false);
    }

    public static void safeToast(Context context, String message) {
        if (context != null && message != null) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Parses a "yyyy-MM-dd" date; null when it does not parse.
     */
    public static Date stringToDate(String date) {
        try {
            // A new formatter is built on each call because SimpleDateFormat is not thread-safe.
            // Locale.ENGLISH keeps parsing independent of the device language. parse(String) reads
            // from the start of the text and ignores anything after a valid date.
            return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    public static void sendWhatsapp(Context context, String text) {
        openWhatsapp(context, context.getString(R.string.support_whatsapp_number), text);
    }

    public static void sendWhatsappToUser(Context context, String phone) {
        openWhatsapp(context, phone, "");
    }

    private static void openWhatsapp(Context context, String phone, String text) {
        // Only the digits of the phone are kept, so "+44 20 7946" becomes "44207946".
        // appendQueryParameter percent-encodes the text, so spaces and ampersands in a message
        // survive.
        Uri uri = Uri.parse("https://api.whatsapp.com/send").buildUpon()
                .appendQueryParameter("phone", phone.replaceAll("[^0-9]", ""))
                .appendQueryParameter("text", text)
                .build();
        // Opens the link with whatever app handles it. If nothing handles it, startActivity throws
        // ActivityNotFoundException.
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    public static void startCall(Context context, String phone) {
        // ACTION_DIAL only fills in the dialer, so no call permission is needed. The phone is used
        // as given, without the digit filtering WhatsApp links get.
        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }

    /**
     * Steps through the walkthrough pages in a dialog, on the walkthrough's own layout.
     */
    public static void showTutorialDialog(Context context) {
        // Inflated with a null parent, so the root's layout parameters are dropped and the dialog
        // sizes the view.
        View view = LayoutInflater.from(context).inflate(R.layout.activity_walkthrough, null);
        final TextView txtDescription = view.findViewById(R.id.txtDescription);
        final ImageView image = view.findViewById(R.id.image);
        final View btnNext = view.findViewById(R.id.btnNext);
        final View btnFinish = view.findViewById(R.id.btnFinish);
        // The dialog has no loading step, so the layout's loading view is hidden up front.
        view.findViewById(R.id.loading).setVisibility(View.INVISIBLE);
        final AlertDialog dialog = new AlertDialog.Builder(context).setView(view).create();
        View.OnClickListener showNext = new View.OnClickListener() {
            // The page shown now. It starts null, so the first click asks Walkthrough.getNext for
            // the page after null.
            private Walkthrough current;

            @Override
            public void onClick(View v) {
                current = Walkthrough.getNext(current);
                txtDescription.setText(current.getDescription());
                loadImage(image, current.getResId());
                // Looks one page ahead. When there is no next page, Next is hidden and Finish
                // takes its place; INVISIBLE keeps both spots in the layout.
                boolean last = Walkthrough.getNext(current) == null;
                btnNext.setVisibility(last ? View.INVISIBLE : View.VISIBLE);
                btnFinish.setVisibility(last ? View.VISIBLE : View.INVISIBLE);
            }
        };
        btnNext.setOnClickListener(showNext);
        btnFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Fills in the first page before the dialog appears; the view passed in is not read.
        showNext.onClick(btnNext);
        dialog.show();
    }

    public static void setImageUploadPending() {
        // Stored as a string flag, which isImageUploadPending parses back.
        SecurePreferences.getInstance().put(IMAGE_UPLOAD_PENDING, "true");
    }

    public static void finishImageUpload() {
        SecurePreferences.getInstance().put(IMAGE_UPLOAD_PENDING, "false");
    }

    public static boolean isImageUploadPending() {
        // False when the flag was never set or holds anything other than "true" in any letter
        // case.
        return SecurePreferences.getInstance().getBoolean(IMAGE_UPLOAD_PENDING, false);
    }

    public static String getGender(String code) {
        // Codes match in any letter case. Any other code, null included, comes back unchanged.
        if ("M".equalsIgnoreCase(code)) {
            return "Male";
        } else if ("F".equalsIgnoreCase(code)) {
            return "Female";
        } else if ("T".equalsIgnoreCase(code)) {
            return "Transgender";
        }
        return code;
    }

    public static String getBerth(String code) {
        if (code == null) {
            return null;
        }
        // Trims and upper-cases with Locale.ENGLISH, so " lb" reads as Lower whatever the device
        // language. An unknown code is returned as given, untrimmed.
        switch (code.trim().toUpperCase(Locale.ENGLISH)) {
            case "LB": return "Lower";
            case "MB": return "Middle";
            case "UB": return "Upper";
            case "SL": return "Side Lower";
            case "SM": return "Side Middle";
            case "SU": return "Side Upper";
            case "WS": return "Window Side";
            case "CB": return "Cabin";
            case "CP": return "Coupe";
            default: return code;
        }
    }

    public static void loadImage(ImageView imageView, @DrawableRes int drawable) {
        ImageHelper.loadImage(imageView.getContext(), imageView, drawable);
    }
}
