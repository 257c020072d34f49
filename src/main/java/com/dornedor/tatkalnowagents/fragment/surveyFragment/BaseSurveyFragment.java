/*
 * Common base for the survey question screens: subclasses call saveAnswer with a question id and
 * one or more answers, which are packed into a Bundle and passed to the hosting activity through
 * its listener. Every screen shares the same Bundle layout, with the keys "question", "answer"
 * and, when set, "has_more". The listener is taken in onAttach and cleared in onDetach, so answers
 * reach the host only while the fragment is attached.
 */
package com.dornedor.tatkalnowagents.fragment.surveyFragment;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.dornedor.tatkalnowagents.listeners.OnFragmentInteractionListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaseSurveyFragment extends Fragment {

    /**
     * Host activity cast in onAttach; it is null before attach and after detach.
     */
    private OnFragmentInteractionListener mListener;

    /**
     * A single answer is wrapped in a one-element list, so the host always reads "answer" as a
     * string list whichever overload was used.
     */
    protected void saveAnswer(String qid, String answer,boolean hasmore) {
        Bundle data = new Bundle();
        data.putString("question", qid);
        // has_more is written only when true; Bundle.getBoolean returns false for a missing key,
        // so leaving it out means no more questions.
        if (hasmore) {
            data.putBoolean("has_more", true);
        }
        data.putStringArrayList("answer", new ArrayList<>(Collections.singleton(answer)));
        onFragmentInteraction(data);
    }

    protected void saveAnswer(String qid, List<String> answer,boolean hasmore) {
        Bundle data = new Bundle();
        data.putString("question", qid);

        // Copying into a new ArrayList gives putStringArrayList the ArrayList type it needs,
        // whatever List the caller passed.
        data.putStringArrayList("answer", new ArrayList<>(answer));
        if (hasmore) {
            data.putBoolean("has_more", true);
        }
        onFragmentInteraction(data);
    }

    /**
     * Drops the data when the fragment is not attached; this class always passes -1 as the second
     * argument.
     */
    protected void onFragmentInteraction(Bundle data) {
        if (mListener != null) {
            mListener.onFragmentInteraction(data, -1);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener fails at attach time with a
        // RuntimeException, not later when an answer is saved.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }
}
