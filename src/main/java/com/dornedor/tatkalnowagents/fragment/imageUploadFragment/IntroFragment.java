/*
 * First step of the image upload flow: it shows an intro layout and, when Proceed is pressed,
 * reports the INTRO step to the host.
 */
package com.dornedor.tatkalnowagents.fragment.imageUploadFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.OnClick;

import com.dornedor.tatkalnowagents.R;
import com.dornedor.tatkalnowagents.activity.ImageUploadActivity;

public class IntroFragment extends BaseImageFragment {

    public IntroFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // No bound fields; binding only wires the Proceed click.
        return bindView(inflater, container, R.layout.fragment_photo_intro);
    }

    @OnClick(R.id.btnProceed)
    public void onViewClicked() {
        // INTRO tells the host the intro step is done; there is no bundle.
        proceed(null, ImageUploadActivity.INTRO);
    }
}
