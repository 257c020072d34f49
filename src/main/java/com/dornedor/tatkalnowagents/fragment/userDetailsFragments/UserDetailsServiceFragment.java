/*
 * Shows the agent a checklist of services fetched from the server, pre-ticks the ones whose ids
 * are saved in preferences, and reports to the host activity when the agent moves on. onCreate
 * loads the saved ids twice: once into a working list and once into a fixed snapshot.
 * onViewCreated starts the fetch, and its callback builds one checkbox per service and wires the
 * Next button. Checkbox toggles edit the working list; Next compares it with the snapshot, saves
 * it if different, and passes an isModified flag to the host under code 1003.
 */
package com.dornedor.tatkalnowagents.fragment.userDetailsFragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.fragment.app.Fragment;

import com.dornedor.tatkalnowagents.R;
import com.dornedor.tatkalnowagents.listeners.OnFragmentInteractionListener;
import com.dornedor.tatkalnowagents.network.dto.ServicesDTO;
import com.dornedor.tatkalnowagents.retrofit.BackgroundGetServices;
import com.dornedor.tatkalnowagents.utils.CallbackInterface;
import com.dornedor.tatkalnowagents.utils.HelperClass;
import com.dornedor.tatkalnowagents.utils.SecurePreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class UserDetailsServiceFragment extends Fragment {

    private static final String ANSWERS = "answers";
    private static final String QID = "qid";
    private static final String QUESTION = "question";
    private static final String HAS_MORE = "has_more";
    private static final String SERVICES_OFFERED = "services_offered";

    /**
     * Ids of the services currently ticked, kept as strings to match the stored form; the checkbox
     * listeners add and remove entries.
     */
    private List<String> selectedValue;
    /**
     * Ids as loaded in onCreate, compared with selectedValue on Next to decide whether anything
     * changed.
     */
    private List<String> initialValues;
    private String question;

    private LinearLayout llAnswer;
    private TextView txtQuestion;
    private AppCompatButton btnNext;
    /**
     * Set once a differing selection is saved and never cleared here, so a later Next with no
     * further change still reports true.
     */
    private boolean modified;

    private OnFragmentInteractionListener mListener;

    public UserDetailsServiceFragment() {
        // Required empty public constructor
    }

    public static UserDetailsServiceFragment newInstance() {
        return new UserDetailsServiceFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty default means no earlier choice, which the else branch turns into two empty
        // lists.
        String services = SecurePreferences.getInstance().getString("agent_account_services", "");
        if (!services.trim().isEmpty()) {
            // Example: stored "3;;7;;" splits to ["3","7"], since split drops trailing empty
            // strings. The copy into an ArrayList matters because a list from Arrays.asList is
            // fixed-size, and the add and remove calls in the checkbox listener would throw on it.
            selectedValue = new ArrayList<>(Arrays.asList(services.split(";;")));
            // A separate split, so edits to selectedValue never reach this snapshot.
            initialValues = Arrays.asList(services.split(";;"));
        } else {
            selectedValue = new ArrayList<>();
            initialValues = new ArrayList<>();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_services, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        llAnswer = view.findViewById(R.id.llAnswer);
        txtQuestion = view.findViewById(R.id.txtQuestion);
        btnNext = view.findViewById(R.id.btnNext);
        question = "Which services do you offer?";
        // The checklist is built only after the fetch returns; until then the view shows no
        // options and Next has no listener.
        fetchService();
    }

    private void fetchService() {
        new BackgroundGetServices(new CallbackInterface<List<ServicesDTO>>() {
            @Override
            public void updateDetails(List<ServicesDTO> param) {
                setup(param);
            }

            @Override
            public void showError(int message) {
                // getString needs an attached fragment, so the message is dropped once the
                // fragment has left.
                if (getContext() != null && !isDetached() && !isRemoving()) {
                    HelperClass.safeToast(getContext(), getString(message));
                }
            }
        });
    }

    private void setup(List<ServicesDTO> services) {
        // The reply may come after the agent has left this step: then nothing is set up.
        if (getContext() != null && !isDetached() && !isRemoving()) {
            txtQuestion.setText(question);

            for (final ServicesDTO servicesDTO : services) {
                AppCompatCheckBox answer = new AppCompatCheckBox(getContext());
                answer.setText(servicesDTO.getName());
                answer.setTextColor(getResources().getColor(R.color.white));
                // The checked state is set before the listener is attached, so pre-ticking a saved
                // service does not add its id a second time.
                answer.setChecked(selectedValue.contains(String.valueOf(servicesDTO.getId())));

                answer.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        if (b) {
                            selectedValue.add(String.valueOf(servicesDTO.getId()));
                        } else {
                            selectedValue.remove(String.valueOf(servicesDTO.getId()));
                        }
                    }
                });

                // RadioGroup.LayoutParams extends LinearLayout.LayoutParams, so it suits llAnswer;
                // each box spans the full width.
                RadioGroup.LayoutParams layoutParams =
                        new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);

                llAnswer.addView(answer, layoutParams);
            }

            btnNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no service selected nothing is saved or sent, and the step stays.
                    if (selectedValue.isEmpty()) {
                        Toast.makeText(getContext(), "Select an option!", Toast.LENGTH_SHORT).show();
                    } else {
                        // Disabled before the host is told, so further taps cannot send the result
                        // again while this view remains.
                        btnNext.setEnabled(false);
                        // Service ids are stored as a ";;"-separated list
                        StringBuilder modified = new StringBuilder("");
                        for (String value : selectedValue) {
                            modified.append(value).append(";;");
                        }
                        StringBuilder initialModified = new StringBuilder("");
                        for (String value : initialValues) {
                            initialModified.append(value).append(";;");
                        }
                        // The joined strings are compared in list order. Example: loaded ["3","7"]
                        // gives "3;;7;;". Unticking and reticking 7 rebuilds the same string, so
                        // nothing is saved. Doing the same with 3 gives "7;;3;;", which is saved
                        // and marks the step modified.
                        if (!modified.toString().equalsIgnoreCase(initialModified.toString())) {
                            SecurePreferences.getInstance().put("agent_account_services", modified.toString());
                            UserDetailsServiceFragment.this.modified = true;
                        }

                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isModified", UserDetailsServiceFragment.this.modified);
                        onButtonPressed(bundle);
                    }
                }
            });

            btnNext.setText("Next");
        }
    }

    /**
     * Hands the bundle to the host with code 1003; does nothing once onDetach has cleared the
     * listener.
     */
    public void onButtonPressed(Bundle bundle) {
        if (mListener != null) {
            mListener.onFragmentInteraction(bundle, 1003);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener fails at attach time rather than silently
        // losing results.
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
