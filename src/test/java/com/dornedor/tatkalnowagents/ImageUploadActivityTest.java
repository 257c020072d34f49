/*
 * Exercises the ID photo upload screen under Robolectric against a BackendRule server. Each test
 * calls needPhotoId() to sign the agent in, mark the upload pending and seed the server with a
 * missing ID photo and a present selfie, then usually openPhotoStep() to start the screen and pass
 * its intro. pickImage() presses Upload, picks Gallery in the picker dialog, answers the gallery
 * request with a picture, and returns the uCrop request that follows. Tests answer that request
 * with a cropped file or an error, and wait through BackendRule.waitFor or by idling the main
 * looper.
 */
package com.dornedor.tatkalnowagents;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.dornedor.tatkalnowagents.activity.ImageUploadActivity;
import com.dornedor.tatkalnowagents.utils.HelperClass;
import com.dornedor.tatkalnowagents.utils.SecurePreferences;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * ID photo upload (job 10): picker, uCrop, storage, confirmation; and the crop's error path.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageUploadActivityTest {
    /**
     * Static, so one server serves every test; no data file is given, and needPhotoId() adds the
     * photo entries itself.
     */
    @ClassRule
    public static BackendRule backend = new BackendRule();

    private static final String EMAIL = "agent@example.com";

    @Test
    public void idPhotoIsCroppedUploadedConfirmedAndTheSelfieStepSkipped() throws IOException {
        JsonObject photos = needPhotoId();
        ImageUploadActivity activity = openPhotoStep();
        Intent crop = pickImage(activity);
        assertEquals(UCropActivity.class.getName(), crop.getComponent().getClassName());
        // The crop request asks for a square, 1 by 1, capped at 600 pixels wide.
        assertEquals(1f, crop.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0), 0);
        assertEquals(1f, crop.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0), 0);
        assertEquals(600, crop.getIntExtra(UCrop.EXTRA_MAX_SIZE_X, 0));
        Uri cropped = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // uCrop does not run here, so a real JPEG is written at the requested output path before
        // the result is sent back.
        jpeg(new File(cropped.getPath()));
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, cropped));

        // After the upload the proceed button shows and the upload button goes.
        BackendRule.waitFor(() -> activity.findViewById(R.id.btnProceed).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.btnUploadImage).getVisibility());
        ImageView image = activity.findViewById(R.id.image);
        // Glide replaces the placeholder with the stored photo
        BackendRule.waitFor(() -> shadowOf(image.getDrawable()).getCreatedFromResId() != R.drawable.sb_gallery);
        // Notification 101 is the upload notice; on success its title is the completed text.
        Notification done = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).getNotification(101);
        assertEquals(activity.getString(R.string.image_upload_title_complete), done.extras.getString(Notification.EXTRA_TITLE));
        // The photo lands as photo_id.jpg somewhere under the files directory's storage folder, so
        // the tree is walked instead of naming one path.
        assertTrue(Files.walk(new File(activity.getFilesDir(), "storage").toPath()).anyMatch(p -> p.endsWith("photo_id.jpg")));
        BackendRule.waitFor(() -> {
            // photos is the same object added to the server profile, so the server's update shows
            // here; it is read under the lock.
            synchronized (backend.server().state()) {
                return photos.getAsJsonObject("photo_id").get("hasPhoto").getAsBoolean();
            }
        });

        activity.findViewById(R.id.btnProceed).performClick();
        // lets ButterKnife's click debouncer (static) re-enable clicks for the next test
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertFalse(HelperClass.isImageUploadPending());
    }

    @Test
    public void cropErrorShowsItsMessage() throws IOException {
        needPhotoId();
        ImageUploadActivity activity = openPhotoStep();
        // a picture from an app that gives no file path for it goes to the crop all the same
        Uri shared = Uri.parse("content://com.example.files/picture");
        // A content URI with no file path is passed through unchanged as the crop's input.
        assertEquals(shared, pickImage(activity, shared).getParcelableExtra(UCrop.EXTRA_INPUT_URI));
        Intent crop = pickImage(activity);
        // A crop error's throwable message is shown as the toast; the step stays pending and
        // proceed stays hidden.
        shadowOf(activity).receiveResult(crop, UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, new Throwable("Image is too small")));
        assertEquals("Image is too small", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.btnProceed).getVisibility());
        assertTrue(HelperClass.isImageUploadPending());
    }

    @Test
    public void uploadNoticeEndsOnFailureAndLateStorageAnswersAfterLeavingTheStepAreDropped() throws IOException {
        needPhotoId();
        ImageUploadActivity activity = openPhotoStep();
        NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // the upload fails: the agent is told and the upload notice goes
        Intent crop = pickImage(activity);
        Uri cropped = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        jpeg(new File(cropped.getPath()));
        // The storage directory is pointed at the picture file that pickImage just wrote, so the
        // upload fails; finally clears the property so later uploads use the default.
        System.setProperty("tatkalnow.storage.dir", new File(activity.getCacheDir(), "picture").getPath());
        try {
            shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, cropped));
            BackendRule.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Upload failed due to - "));
        } finally {
            System.clearProperty("tatkalnow.storage.dir");
        }
        // After the failure the upload notice is gone.
        assertNull(shadowOf(notifications).getNotification(101));

        // the agent leaves the step during the upload, which then succeeds
        crop = pickImage(activity);
        jpeg(new File(cropped.getPath()));
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, cropped));
        // The step is removed mid-upload; the notice must still end with the completed title.
        leaveStep(activity);
        BackendRule.waitFor(() -> shadowOf(notifications).getNotification(101) != null && activity.getString(R.string.image_upload_title_complete)
                .equals(shadowOf(notifications).getNotification(101).extras.getString(Notification.EXTRA_TITLE)));

        // the agent leaves the step before storage says the photo is there
        ImageUploadActivity again = Robolectric.buildActivity(ImageUploadActivity.class).setup().get();
        BackendRule.waitFor(() -> !loading());
        again.findViewById(R.id.btnProceed).performClick();
        again.getSupportFragmentManager().executePendingTransactions();
        assertNotNull(again.findViewById(R.id.btnUploadImage));
        leaveStep(again);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void introWaitsForTheProfileAndAFailedFetchLeavesTheUploadPending() {
        needPhotoId();
        // the intro is held until the profile says which steps are needed
        Robolectric.buildActivity(ImageUploadActivity.class).create();
        assertTrue(loading());
        BackendRule.waitFor(() -> !loading());

        // offline the profile can't be fetched: the agent is told and the upload stays pending
        Context context = RuntimeEnvironment.getApplication();
        // With no active network the profile fetch fails: the offline toast shows, the screen
        // finishes, and the upload stays pending.
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        ImageUploadActivity offline = Robolectric.buildActivity(ImageUploadActivity.class).setup().get();
        assertEquals(context.getString(R.string.error_no_connectivity), ShadowToast.getTextOfLatestToast());
        assertTrue(offline.isFinishing());
        assertTrue(HelperClass.isImageUploadPending());
    }

    /** Whether the screen's progress dialog is up. */
    private static boolean loading() {
        // Reads only the latest dialog, so this holds only while no other dialog has opened since
        // the progress one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing();
    }

    /** Takes the shown step off the screen, as leaving the screen does. */
    private static void leaveStep(ImageUploadActivity activity) {
        FragmentManager fragments = activity.getSupportFragmentManager();
        // commitNow removes the fragment synchronously, so the step is gone before the next line
        // runs.
        fragments.beginTransaction().remove(fragments.findFragmentById(R.id.fragment)).commitNow();
    }

    /** The agent is signed in and, on the server, has no ID photo but a selfie; returns the server's photo entries. */
    private static JsonObject needPhotoId() {
        SecurePreferences.getInstance().put("google_token_id", "idtoken:" + EMAIL);
        HelperClass.putEmailId(RuntimeEnvironment.getApplication(), EMAIL);
        HelperClass.setImageUploadPending();
        // The ID photo is missing and the selfie present, so only the ID step should be asked for.
        JsonObject photos = JsonParser.parseString("{\"photo_id\":{\"hasPhoto\":false},\"agent_with_id\":{\"hasPhoto\":true}}").getAsJsonObject();
        synchronized (backend.server().state()) {
            backend.server().state().agent(EMAIL, false).profile.add("photos", photos);
        }
        return photos;
    }

    /** Starts the upload screen as the dashboard does and passes the intro once the profile is in. */
    private static ImageUploadActivity openPhotoStep() {
        ImageUploadActivity activity = Robolectric.buildActivity(ImageUploadActivity.class).setup().get();
        // The saved booking name shows the profile has been fetched, so the intro's proceed button
        // can be pressed.
        BackendRule.waitFor(() -> SecurePreferences.getInstance().getString("agent_booking_name") != null);
        activity.findViewById(R.id.btnProceed).performClick();
        BackendRule.waitFor(() -> activity.findViewById(R.id.btnUploadImage) != null);
        return activity;
    }

    /** Upload, then Gallery in the picker, answered with a picture; returns the crop request that follows. */
    private static Intent pickImage(ImageUploadActivity activity) throws IOException {
        File picture = new File(activity.getCacheDir(), "picture");
        jpeg(picture);
        return pickImage(activity, Uri.fromFile(picture));
    }

    private static Intent pickImage(ImageUploadActivity activity, Uri picture) {
        activity.findViewById(R.id.btnUploadImage).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The picker dialog's gallery option is found by its text and clicked.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(R.string.select_from_gallery));
        Intent gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picture));
        shadowOf(Looper.getMainLooper()).idle();
        // After the gallery result the screen starts the crop, which is returned here.
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    private static boolean click(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            // Returns performClick's result, so a matching view with no click listener lets the
            // search go on.
            return view.performClick();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (click(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private static void jpeg(File file) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            // A 64 by 64 bitmap saved as a JPEG at quality 90, enough to be a valid picture file.
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }
}
