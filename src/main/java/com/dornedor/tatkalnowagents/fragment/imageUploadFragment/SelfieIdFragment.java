/*
 * Selfie step of the image upload flow. On opening, it checks whether the selfie image already
 * exists; if so, it shows it, reveals Proceed and confirms the agent id upload with AgentApi.
 * Upload opens an image picker whose result returns through onActivityResult to
 * ImageHelper.onCropFinish. Unlike the photo-id step, a successful upload leaves the upload button
 * visible. Proceed reports the SELFIE step to the host.
 */
package com.dornedor.tatkalnowagents.fragment.imageUploadFragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dornedor.tatkalnowagents.R;
import com.dornedor.tatkalnowagents.activity.ImageUploadActivity;
import com.dornedor.tatkalnowagents.listeners.Callback;
import com.dornedor.tatkalnowagents.network.AgentApi;
import com.dornedor.tatkalnowagents.utils.ImageHelper;

public class SelfieIdFragment extends BaseImageFragment {

    @BindView(R.id.btnProceed) Button btnProceed;
    @BindView(R.id.btnUploadImage) Button btnUploadImage;
    @BindView(R.id.image) ImageView image;
    @BindView(R.id.textView5) TextView textView5;

    /**
     * False selects the selfie file name in getFileName.
     */
    private boolean isPhotoId = false;

    public SelfieIdFragment() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return bindView(inflater, container, R.layout.fragment_photo_selfie_id);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Progress stays up until checkExists answers; both branches hide it.
        updateProgress(true);

        String name = getFileName(isPhotoId);
        ImageHelper.checkExists(getContext(), name, new Callback() {
            @Override
            public void success(Object object) {
                // The answer may come after the agent has left this step and its views are gone.
                if (getView() == null) return;
                ImageHelper.loadImage(getContext(), image, getFileName(isPhotoId));

                btnProceed.setVisibility(View.VISIBLE);
                updateProgress(false);

                // Confirms with the agent id call, not the photo-id call used by the photo-id
                // step.
                AgentApi.confirmAgentIdUpload(getContext());
            }

            @Override
            public void failure(String message, Throwable throwable) {
                // No file yet: only the progress is hidden, so Proceed keeps its layout
                // visibility.
                updateProgress(false);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result, whatever its requestCode, goes to onCropFinish with the selfie file name
        // and the image view.
        ImageHelper.onCropFinish(this, requestCode, resultCode, data, getFileName(isPhotoId),
                image, new Callback() {
                    @Override
                    public void success(Object object) {
                        // The upload may end after the agent has left this step; the file is
                        // confirmed when the step next finds it.
                        if (getView() == null) return;
                        ImageHelper.loadImage(getContext(), image, getFileName(isPhotoId));

                        // The upload button is not hidden here, so another image can still be
                        // picked.
                        btnProceed.setVisibility(View.VISIBLE);

                        AgentApi.confirmAgentIdUpload(getContext());
                    }

                    @Override
                    public void failure(String message, Throwable throwable) { }
                });
    }

    @OnClick(R.id.btnProceed)
    public void onBtnProceedClicked() {
        // SELFIE tells the host the selfie step is done.
        proceed(null, ImageUploadActivity.SELFIE);
    }

    @OnClick(R.id.btnUploadImage)
    public void onBtnUploadImageClicked() {
        // The picked image comes back through onActivityResult.
        ImageHelper.openImagePicker(this);
    }
}
