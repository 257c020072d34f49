package com.dornedor.tatkalnowagents.fragment.userDetailsFragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dornedor.tatkalnowagents.R;
import com.dornedor.tatkalnowagents.listeners.OnFragmentInteractionListener;

/**
 * Lets an agent with a filled profile pick one part of it to edit. The host is told which step to
 * open with code {@link #SELECTED} and the step's own code under {@link #STEP}.
 */
public class UserDetailsSelectionFragment extends Fragment {

    /**
     * Differs from the step codes 1001-1005, which mean "step finished".
     */
    public static final int SELECTED = 1000;
    public static final String STEP = "step";

    private Unbinder unbinder;
    private OnFragmentInteractionListener mListener;

    public UserDetailsSelectionFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_details_selection, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    public void onViewClicked(View view) {
        int step;
        switch (view.getId()) {
            case R.id.btnUserDetails:
                step = 1001;
                break;
            case R.id.btnUserLocation:
                step = 1002;
                break;
            case R.id.btnUserService:
                step = 1003;
                break;
            default:
                // btnUserPayment: the bank account the agent is paid into
                step = 1004;
                break;
        }
        if (mListener != null) {
            Bundle bundle = new Bundle();
            bundle.putInt(STEP, step);
            mListener.onFragmentInteraction(bundle, SELECTED);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
