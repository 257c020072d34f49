/*
 * Walks an agent through uploading missing ID images, one step fragment at a time, starting from
 * an intro step. While the intro shows, the agent's profile is fetched; its booking, language,
 * service and payment details are saved to SecurePreferences, and two flags record which ID photos
 * are missing. Each step reports completion through onFragmentInteraction with its code, and the
 * switch there picks the next step from the flags. Steps whose photo is already present are
 * skipped, and after the last needed step the upload is marked finished and the screen closes.
 */
package com.dornedor.tatkalnowagents.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dornedor.tatkalnowagents.R;
import com.dornedor.tatkalnowagents.fragment.imageUploadFragment.IntroFragment;
import com.dornedor.tatkalnowagents.fragment.imageUploadFragment.PhotoIdFragment;
import com.dornedor.tatkalnowagents.fragment.imageUploadFragment.SelfieIdFragment;
import com.dornedor.tatkalnowagents.listeners.BaseListener;
import com.dornedor.tatkalnowagents.models.AgentProfile;
import com.dornedor.tatkalnowagents.models.Profile;
import com.dornedor.tatkalnowagents.retrofit.BackgroundFetchAgentDetails;
import com.dornedor.tatkalnowagents.utils.CallbackInterface;
import com.dornedor.tatkalnowagents.utils.HelperClass;
import com.dornedor.tatkalnowagents.utils.SecurePreferences;

public class ImageUploadActivity extends BaseActivity implements BaseListener {

    /**
     * Codes that a step fragment passes as the receiver argument to say which step has just
     * finished.
     */
    public static final int INTRO = 1001;
    public static final int PHOTO = 1002;
    public static final int SELFIE = 1003;

    /**
     * Both flags start false and are set only when the profile fetch succeeds. The progress
     * dialog holds the intro until then; a failed fetch closes the screen with the upload pending.
     */
    private boolean askForPhotoId;
    private boolean askForAgentId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_upload);
        setSupportActionBar(findViewById(R.id.toolbar));

        // A recreated screen keeps the step it restored.
        if (savedInstanceState == null) {
            loadFragment(new IntroFragment());
        }

        // The fetch runs on every creation, including after recreation, so the flags are always
        // computed afresh.
        showProgressDialog();
        new BackgroundFetchAgentDetails(new CallbackInterface<AgentProfile>() {
            @Override
            public void updateDetails(AgentProfile content) {
                hideProgressDialog();

                // A code above zero means the profile came back; otherwise the dialog is hidden,
                // no value is saved, and both flags stay false.
                if(content.getCode() > 0) {
                    Profile info = content.getInfo().getProfile();
                    SecurePreferences.getInstance().put("agent_booking_name", info.getAgentName());
                    SecurePreferences.getInstance().put("agent_booking_number", info.getContact());
                    SecurePreferences.getInstance().put("agent_booking_location", info.getLocation());
                    // Lists are stored as one string with ";;" after each item, e.g.
                    // ["Hindi","Tamil"] becomes "Hindi;;Tamil;;"; a null list stores an empty
                    // string.
                    StringBuilder languages = new StringBuilder("");
                    if(info.getLanguages() != null) {
                        for (String l : info.getLanguages()) {
                            languages.append(l);
                            languages.append(";;");
                        }
                    }
                    SecurePreferences.getInstance().put("agent_languages", languages.toString());
                    StringBuilder services = new StringBuilder("");
                    if(info.getServicesOffered() != null) {
                        for (String l : info.getServicesOffered()) {
                            services.append(l);
                            services.append(";;");
                        }
                    }
                    SecurePreferences.getInstance().put("agent_account_services", services.toString());



                    SecurePreferences.getInstance().put("agent_account_name", info.getAccountHolderName());
                    SecurePreferences.getInstance().put("agent_account_number", info.getAccountNumber());
                    SecurePreferences.getInstance().put("agent_account_code", info.getIfscCode());
                    SecurePreferences.getInstance().put("agent_account_type", info.getAccountType());

                    StringBuilder paymentModes = new StringBuilder("");
                    if(info.getPaymentModes() != null) {
                        for (String l : info.getPaymentModes()) {
                            paymentModes.append(l);
                            paymentModes.append(";;");
                        }
                    }
                    SecurePreferences.getInstance().put("agent_account_others", paymentModes.toString());
                    SecurePreferences.getInstance().put("agent_account_paytm", info.getPaytmNumber());
                    SecurePreferences.getInstance().put("agent_account_upi", info.getUpiAddress());

                    // Only a photo-ID object that exists and reports no photo asks for the step; a
                    // null object counts as nothing to ask.
                    askForPhotoId = (info.getPhotoId() != null && !info.getPhotoId().hasPhoto());
                    askForAgentId = (info.getAgentPhotoId() != null && !info.getAgentPhotoId().hasPhoto());
                }

            }

            @Override
            public void showError(int stringId) {
                hideProgressDialog();
                // The activity closes right after the toast, so no upload step runs without
                // profile data.
                HelperClass.safeToast(ImageUploadActivity.this, getString(stringId));
                finish();
            }
        });

    }

    /**
     * Maps the listener's on/off flag onto BaseActivity's show and hide calls.
     */
    @Override
    public void showProgressDialog(boolean show) {

        if(show) {
            showProgressDialog();
        } else {
            hideProgressDialog();
        }
    }

    @Override
    public void onFragmentInteraction(Bundle bundle, int receiver) {

        // Steps that are not needed fall through to the next one
        switch (receiver) {
            // With no photo ID needed, control falls into the PHOTO case, e.g. with both flags
            // false the intro finishing goes straight to finishImageUpload and finish.
            case INTRO:
                if(askForPhotoId) {
                    loadFragment(new PhotoIdFragment());
                    break;
                }
            case PHOTO:
                if(askForAgentId)
                    loadFragment(new SelfieIdFragment());
                else {
                    HelperClass.finishImageUpload();
                    finish();
                }
                break;
            // The selfie is always the last step, so finishing it ends the flow unconditionally.
            case SELFIE:
                HelperClass.finishImageUpload();
                finish();
                break;
        }
    }

    private void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // commitAllowingStateLoss lets the step change go through even after the activity's state
        // has been saved, at the cost that the change can be lost if the activity is then
        // recreated.
        transaction.replace(R.id.fragment, fragment).commitAllowingStateLoss();
    }
}
