/*
 * Base for the image upload steps. Subclasses inflate and bind their layout through bindView.
 * Progress and step completion go to the host's BaseListener, and the stored image file name is
 * built from the saved booking number and name plus the agent's email. The host must implement
 * BaseListener, or attaching fails.
 */
package com.dornedor.tatkalnowagents.fragment.imageUploadFragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dornedor.tatkalnowagents.listeners.BaseListener;
import com.dornedor.tatkalnowagents.utils.HelperClass;
import com.dornedor.tatkalnowagents.utils.ImageHelper;
import com.dornedor.tatkalnowagents.utils.SecurePreferences;

public class BaseImageFragment extends Fragment {
    private BaseListener mListener;
    private Unbinder unbinder;

    /**
     * Subclasses call this from onCreateView; the kept Unbinder lets onDestroyView release the
     * bound views.
     */
    View bindView(LayoutInflater inflater, ViewGroup container, int layoutId) {
        View view = inflater.inflate(layoutId, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof BaseListener) {
            mListener = (BaseListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement BaseListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Does nothing once the fragment is detached, since mListener is then null.
     */
    public void updateProgress(boolean flag) {
        if (mListener != null) {
            mListener.showProgressDialog(flag);
        }
    }

    /**
     * Hands the step type and optional data to the host, which decides what comes next; ignored
     * after detach.
     */
    void proceed(Bundle data, int type) {
        if (mListener != null) {
            mListener.onFragmentInteraction(data, type);
        }
    }

    /**
     * Missing preferences give empty strings. isPhotoId picks between the photo-id name and the
     * selfie name for the same booking.
     */
    String getFileName(boolean isPhotoId) {
        String number = SecurePreferences.getInstance().getString("agent_booking_number", "");
        String holder = SecurePreferences.getInstance().getString("agent_booking_name", "");

        return ImageHelper.createFileName(HelperClass.getEmailId(getContext()), holder, number, isPhotoId);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Null when a subclass never called bindView.
        if (unbinder != null) unbinder.unbind();
    }
}
