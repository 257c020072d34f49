/*
 * Runs the agent image flow: a picker dialog shown over a fragment hands the chosen image to a
 * square crop, the crop result comes back through onCropFinish, and the cropped JPEG is streamed
 * to Firebase Storage. While the upload runs, an ongoing notification and the fragment's progress
 * state track it. The storage location comes from a name of the form directory;;name, made by
 * createFileName and turned into a path by getPathString. checkExists and loadImage reuse that
 * path to test for or show an uploaded image. UCrop hands its result to the fragment's
 * onActivityResult, so the fragment must pass that result to onCropFinish for the upload to start.
 */
package com.dornedor.tatkalnowagents.utils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.fragment.app.Fragment;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnPausedListener;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.dornedor.tatkalnowagents.R;
import com.dornedor.tatkalnowagents.fcm.MyFcmListenerService;
import com.dornedor.tatkalnowagents.fragment.imageUploadFragment.BaseImageFragment;
import com.dornedor.tatkalnowagents.listeners.Callback;
import com.vansuita.pickimage.bean.PickResult;
import com.vansuita.pickimage.bundle.PickSetup;
import com.vansuita.pickimage.dialog.PickImageDialog;
import com.vansuita.pickimage.listeners.IPickResult;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.util.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;

import timber.log.Timber;

import static android.app.Activity.RESULT_OK;

public class ImageHelper {
    /**
     * Name part used by createFileName when isPhoto is false, while ID_PHOTO is used when it is
     * true; either becomes the .jpg file name inside the hashed directory.
     */
    public static final String AGENT_PHOTO = "agent_with_id";
    public static final String ID_PHOTO = "photo_id";
    private static final String TAG = "imagePicker";
    /**
     * Joins directory and name in file names, and getPathString splits on it; split treats it as a
     * regex, but ";;" has no special characters.
     */
    private static final String SEPARATOR = ";;";
    /**
     * One id is shared by the ongoing, finished and cancelled upload notification, so each
     * replaces or removes the one before.
     */
    private static final int PROGRESS_NOTIFICATION_ID = 101;
    /**
     * Channel both upload notifications are built for; startUploadNotification calls
     * MyFcmListenerService.registerChannel before posting.
     */
    private static final String NOTIFICATION_CHANNEL_ID = "tatkalnow_agent_notif";


    /**
     * Shows the camera/gallery chooser; the picked image goes to the callback from getPickResult,
     * which starts the crop.
     */
    public static void openImagePicker(Fragment fragment) {

        PickSetup setup = new PickSetup()
                .setButtonOrientation(LinearLayoutCompat.HORIZONTAL)
                .setIconGravity(Gravity.TOP)
                .setTitleColor(fragment.getResources().getColor(R.color.accent))
                .setCancelTextColor(fragment.getResources().getColor(R.color.red_700))
                .setTitle(fragment.getString(R.string.image_picker))
                .setCameraButtonText(fragment.getString(R.string.take_a_picture))
                .setGalleryButtonText(fragment.getString(R.string.select_from_gallery))
                .setCameraIcon(R.drawable.sb_camera)
                .setGalleryIcon(R.drawable.sb_gallery);


        PickImageDialog.build(setup)
                .setOnPickResult(getPickResult(fragment))
                .show(fragment.getChildFragmentManager());
    }

    /**
     * On a clean pick it logs the path and size and starts the crop from the URI; on an error it
     * shows the error message and the flow stops.
     */
    private static IPickResult getPickResult(final Fragment fragment) {
        return new IPickResult() {
            @Override
            public void onPickResult(PickResult r) {
                if (r.getError() == null) {
                    Timber.tag(TAG).d(r.getPath());
                    // FileUtils.getPath resolves the picked URI to a file path only so the
                    // original size can be logged; the crop itself works from the URI. Some apps
                    // give a URI with no file path, whose size is not logged.
                    String path = FileUtils.getPath(fragment.getContext(), r.getUri());
                    if (path != null) {
                        Timber.tag(TAG).d("Size actual : %s", getReadableFileSize(new File(path).length()));
                    }
                    startCrop(fragment, r.getUri());
                } else {
                    Toast.makeText(fragment.getContext(), r.getError().getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        };
    }

    private static void startCrop(Fragment fragment, @NonNull Uri imageUri) {

        // The crop output goes to the cache directory under the source URI's last segment plus
        // ".jpg", so a URI ending in "/media/42" gives "42.jpg", and cropping the same source
        // again overwrites it; a null last segment gives "null.jpg".
        String destinationFileName = imageUri.getLastPathSegment() + ".jpg";
        UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        options.setCompressionQuality(90);

        final float widthRatio = 1;
        final float heightRatio = 1;

        // A 1:1 ratio with a 600 by 600 cap gives a square image of at most 600 pixels a side,
        // saved as JPEG at quality 90.
        UCrop uCrop = UCrop.of(imageUri, Uri.fromFile(new File(fragment.getContext().getCacheDir(), destinationFileName)))
                .withAspectRatio(widthRatio, heightRatio)
                .withMaxResultSize(600, 600)
                .withOptions(options);


        // Starting with the fragment makes UCrop deliver its result, with UCrop.REQUEST_CROP, to
        // that fragment.
        uCrop.start(fragment.getContext(), fragment);
    }

    /**
     * Same as the full overload with no callback, so the upload's outcome is only shown through
     * toasts, notifications and the fragment's progress.
     */
    public static void onCropFinish(Fragment fragment, int requestCode, int resultCode, Intent data, @NonNull String fileName, final ImageView imageView) {

        onCropFinish(fragment, requestCode, resultCode, data, fileName, imageView, null);
    }

    /**
     * The name is checked first, so an empty one is reported as a crop error and nothing is
     * uploaded. A successful crop is uploaded, an error result is shown, and any other result,
     * such as a cancelled crop, is ignored.
     */
    public static void onCropFinish(Fragment fragment, int requestCode, int resultCode, Intent data, @NonNull String fileName, final ImageView imageView, final Callback callback) {

        if (TextUtils.isEmpty(fileName)) {
            // Wraps the message in an Intent under UCrop.EXTRA_ERROR so handleCropError can read
            // it through UCrop.getError, as it would a real crop failure.
            Intent fData = new Intent();
            fData.putExtra(UCrop.EXTRA_ERROR, new Throwable("File name is empty"));
            handleCropError(fragment, fData);
            return;
        }

        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            handleCropResult(fragment, data, fileName, imageView, callback);
        }
        if (resultCode == UCrop.RESULT_ERROR) {
            handleCropError(fragment, data);
        }
    }

    private static void handleCropResult(Fragment fragment, Intent result, String fileName, ImageView imageView, Callback callback) {
        // getOutput reads the destination URI that startCrop gave UCrop; a null result shows a
        // toast and uploads nothing.
        final Uri resultUri = UCrop.getOutput(result);
        if (resultUri != null) {
            File compressed = new File(FileUtils.getPath(fragment.getContext(), resultUri));

            Timber.tag(TAG).d("Size compressed : %s", getReadableFileSize(compressed.length()));


            // If the cropped file cannot be opened, the exception is only logged and the callback
            // is not called.
            try {
                startUpload(fragment, compressed, imageView, fileName, callback);
            } catch (FileNotFoundException e) {
                Timber.tag(TAG).e(e);
            }

        } else {
            Toast.makeText(fragment.getContext(), "Cannot get cropped image", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the Throwable carried in the Intent, or a generic message when the Intent has none.
     */
    private static void handleCropError(Fragment fragment, Intent result) {
        final Throwable cropError = UCrop.getError(result);
        if (cropError != null) {
            Timber.e(cropError, "handleCropError: %s", cropError.getMessage());
            Toast.makeText(fragment.getContext(), cropError.getMessage(), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(fragment.getContext(), R.string.error_generic, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Marks the fragment busy and posts the ongoing notification before the upload is created. The
     * listeners then end the flow: failure cancels the notification, success replaces it, and both
     * clear the fragment's progress and tell the callback.
     */
    private static void startUpload(final Fragment fragment, File file, final ImageView imageView, @NonNull String fileName, final Callback callback) throws FileNotFoundException {

        if (fragment instanceof BaseImageFragment) {
            ((BaseImageFragment) fragment).updateProgress(true);
        }

        startUploadNotification(fragment);
        // The fragment may be detached when the upload ends; the application context is not.
        final Context context = fragment.getContext().getApplicationContext();

        FirebaseStorage storage = FirebaseStorage.getInstance();

        // Create a storage reference from our app
        StorageReference storageRef = storage.getReference();

        // For example, "abc;;photo_id" maps to "/tatkalnow/agents/abc/photo_id.jpg".
        StorageReference riversRef = storageRef.child(getPathString(fileName));

        FileInputStream fis = new FileInputStream(file);

        Timber.tag(TAG).d("*** File upload started ***");

        UploadTask uploadTask = riversRef.putStream(fis);

        // Register observers to listen for when the upload is done or if it fails
        uploadTask.addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {
                // Percent of bytes sent, used only for logging; 150000 of 600000 bytes logs 25.0.
                double progress = (100.0 * taskSnapshot.getBytesTransferred()) / taskSnapshot.getTotalByteCount();
                Timber.tag(TAG).d("Upload is %s %% done", progress);
            }
        }).addOnPausedListener(new OnPausedListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onPaused(UploadTask.TaskSnapshot taskSnapshot) {
                Timber.tag(TAG).d("Upload is paused");
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {
                // On failure the ongoing upload notification is removed; success replaces it
                // through finishUploadNotification.
                Timber.tag(TAG).e(exception, "Upload failed : %s", exception.getMessage());
                ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(PROGRESS_NOTIFICATION_ID);
                HelperClass.safeToast(fragment.getContext(), "Upload failed due to - " + exception.getMessage());
                if (callback != null) {
                    // Failure is reported with an empty message and no error, so the callback
                    // cannot see the cause.
                    callback.failure("", null);

                }
                if (fragment instanceof BaseImageFragment) {
                    ((BaseImageFragment) fragment).updateProgress(false);
                }

            }
        }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                Timber.tag(TAG).d("*** Upload successful ***  %s", taskSnapshot.getMetadata().getPath());
                // Uses the application context captured above, so the finished notification can
                // still be posted after the fragment is gone.
                finishUploadNotification(context);
                if (callback != null) {
                    callback.success(null);

                }
                if (fragment instanceof BaseImageFragment) {
                    ((BaseImageFragment) fragment).updateProgress(false);
                }
            }
        });

    }

    /**
     * The name is used only when splitting it gives exactly two parts; otherwise both directory
     * and name fall back to "test". "abc;;x" gives "/tatkalnow/agents/abc/x.jpg", while "abc" or
     * "abc;;" gives "/tatkalnow/agents/test/test.jpg", because split drops trailing empty parts.
     */
    private static String getPathString(String fileName) {
        String path;
        String[] split = fileName.split(SEPARATOR);
        String directory = "test";
        String name = "test";
        if(split.length==2){
            directory = split[0];
            name = split[1];
        }
        path = "/tatkalnow/agents/"+ directory + "/" + name + ".jpg";
        return path;
    }

    /**
     * The directory part is the MD5 hex of applicationId, so every image of one application shares
     * a directory, and isPhoto chooses which of the two file names is used.
     */
    public static String createFileName(@NonNull String applicationId, @NonNull String passengerId, @NonNull String agentId, boolean isPhoto) {
        return getMd5(applicationId) + SEPARATOR +
                (isPhoto ? ImageHelper.ID_PHOTO : ImageHelper.AGENT_PHOTO);
    }


    /**
     * Hashes the bytes of the input in the platform default charset, which is UTF-8 on Android,
     * and returns 32 lowercase hex digits.
     */
    private static String getMd5(String input) {
        try {

            // Static getInstance method is called with hashing MD5
            MessageDigest md = MessageDigest.getInstance("MD5");

            // digest() method is called to calculate message digest
            // of an input digest() return array of byte
            byte[] messageDigest = md.digest(input.getBytes());

            // Convert byte array into signum representation
            BigInteger no = new BigInteger(1, messageDigest);

            // Convert message digest into hex value
            String hashtext = no.toString(16);
            // toString(16) drops leading zero digits, so a digest starting with byte 0x0f gives 31
            // digits and one "0" is added to reach 32.
            while (hashtext.length() < 32) {
                hashtext = "0" + hashtext;
            }
            return hashtext;
        }

        // For specifying wrong message digest algorithms
        catch (NoSuchAlgorithmException e) {
            // Every Java platform is required to support MD5, so this branch is not expected to
            // run.
            throw new RuntimeException(e);
        }
    }


    /**
     * Picks the unit from the base-1024 logarithm, rounded down; for 1572864 bytes the log is
     * about 2.06, giving 2, and 1572864 / 1024² = 1.5, so it returns "1.5 MB". Zero or negative
     * sizes return "0".
     */
    private static String getReadableFileSize(long size) {
        if (size <= 0) return "0";
        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    /**
     * Uses a download-URL request as an existence test: success means the object at the path
     * exists, and any failure, whether a missing object or a network error, is reported as
     * failure(null, null).
     */
    public static void checkExists(Context context, String  fileName, final Callback callback) {


        FirebaseStorage storage = FirebaseStorage.getInstance();

        StorageReference storageRef = storage.getReference();

        StorageReference riversRef = storageRef.child(getPathString(fileName));

        riversRef.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
            @Override
            public void onSuccess(Uri uri) {

                if (callback != null) {
                    callback.success(null);
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {
                if (callback != null) {
                    callback.failure(null, null);
                }
            }
        });

    }

    /**
     * Glide loads the StorageReference built from the same path used for uploads, showing the
     * gallery icon until the image arrives.
     */
    public static void loadImage(Context context, final ImageView imageView, String  fileName) {

        FirebaseStorage storage = FirebaseStorage.getInstance();

        // Create a storage reference from our app
        StorageReference storageRef = storage.getReference();

        StorageReference riversRef = storageRef.child(getPathString(fileName));

        GlideApp.with(context).load(riversRef).placeholder(R.drawable.sb_gallery).into(imageView);
    }
    /**
     * Loads a local drawable through the same Glide setup and placeholder.
     */
    public static void loadImage(Context context, final ImageView imageView, @DrawableRes int drawable) {

        GlideApp.with(context).load(drawable).placeholder(R.drawable.sb_gallery).into(imageView);
    }


    /**
     * The notification shows an indeterminate bar and is ongoing without auto-cancel, so the user
     * cannot dismiss it; it stays until finishUploadNotification replaces it or the failure
     * listener cancels it.
     */
    private static void startUploadNotification(Fragment fragment) {

        Context context = fragment.getContext();

        MyFcmListenerService.registerChannel(context);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent it = new Intent();

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addNextIntentWithParentStack(it);

        // Both notifications build their PendingIntent with request code 0 and FLAG_UPDATE_CURRENT
        // around an empty Intent, so they share one PendingIntent.
        PendingIntent pendingIntent =
                stackBuilder.getPendingIntent(
                        0,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(context.getString(R.string.image_upload_title))
                .setContentText(context.getString(R.string.image_upload_text))
                .setProgress(0, 0, true)
                .setContentIntent(pendingIntent)
                .setOngoing(true)
                .setAutoCancel(false);

        notificationManager.notify(PROGRESS_NOTIFICATION_ID, mBuilder.build());
    }

    /**
     * Posting under PROGRESS_NOTIFICATION_ID replaces the ongoing notification; passing false to
     * setProgress removes the bar, and auto-cancel clears it when it is tapped.
     */
    private static void finishUploadNotification(Context context) {

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent it = new Intent();

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addNextIntentWithParentStack(it);

        PendingIntent pendingIntent =
                stackBuilder.getPendingIntent(
                        0,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(context.getString(R.string.image_upload_title_complete))
                .setContentText(context.getString(R.string.image_upload_text_complete))
                .setProgress(0, 0, false)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);

        notificationManager.notify(PROGRESS_NOTIFICATION_ID, mBuilder.build());
    }


}
