/*
 * Photo-id step of the image upload flow. On opening, it checks whether the photo-id image already
 * exists; if so, it shows it, reveals Proceed and confirms the upload with AgentApi. Upload opens
 * an image picker whose result returns through onActivityResult to ImageHelper.onCropFinish, and a
 * successful upload shows the image and reveals Proceed. Proceed reports the PHOTO step to the
 * host.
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

public class PhotoIdFragment extends BaseImageFragment {

    @BindView(R.id.btnProceed) Button btnProceed;
    @BindView(R.id.btnUploadImage) Button btnUploadImage;
    @BindView(R.id.image) ImageView image;
    @BindView(R.id.textView5) TextView textView5;

    /**
     * True selects the photo-id file name in getFileName.
     */
    private boolean isPhotoId = true;

    public PhotoIdFragment() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return bindView(inflater, container, R.layout.fragment_photo_id);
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
                // When the file already exists, the upload button is left as it is.
                ImageHelper.loadImage(getContext(), image, getFileName(isPhotoId));

                btnProceed.setVisibility(View.VISIBLE);
                updateProgress(false);

                AgentApi.confirmPhotoIdUpload(getContext());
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

        // Every result, whatever its requestCode, goes to onCropFinish with the target file name
        // and the image view.
        ImageHelper.onCropFinish(this, requestCode, resultCode, data, getFileName(isPhotoId),
                image, new Callback() {
                    @Override
                    public void success(Object object) {
                        // The upload may end after the agent has left this step; the file is
                        // confirmed when the step next finds it.
                        if (getView() == null) return;
                        ImageHelper.loadImage(getContext(), image, getFileName(isPhotoId));

                        btnProceed.setVisibility(View.VISIBLE);
                        // After a fresh upload, the upload button is hidden so only Proceed
                        // remains.
                        btnUploadImage.setVisibility(View.GONE);

                        AgentApi.confirmPhotoIdUpload(getContext());
                    }

                    @Override
                    public void failure(String message, Throwable throwable) { }
                });
    }

    @OnClick(R.id.btnProceed)
    public void onBtnProceedClicked() {
        // PHOTO tells the host the photo-id step is done.
        proceed(null, ImageUploadActivity.PHOTO);
    }

    @OnClick(R.id.btnUploadImage)
    public void onBtnUploadImageClicked() {
        // The picked image comes back through onActivityResult.
        ImageHelper.openImagePicker(this);
    }
}
