/*
 * Shows the agent's booking name, mobile number, location and spoken languages, and saves changes
 * to the number, location and language list. Stored values come from SecurePreferences; the
 * languages are offered from the languages string array and preselected from a ";;"-joined saved
 * string. On proceed the form is validated, each changed value is written back, and a Bundle
 * holding "isModified" goes to the hosting activity with code 1001.
 */
package com.dornedor.tatkalnowagents.fragment.userDetailsFragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dornedor.tatkalnowagents.R;
import com.dornedor.tatkalnowagents.adapter.LanguageAdapter;
import com.dornedor.tatkalnowagents.listeners.OnFragmentInteractionListener;
import com.dornedor.tatkalnowagents.utils.SecurePreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UserDetailsActivityFragment extends Fragment {

    private TextView txtName;
    /**
     * Snapshots read in onViewCreated; location and the language string are the baseline for
     * change detection. The name is only shown and is never written back here.
     */
    private String name, location, selectedItemsString;

    private EditText txtMobile, txtLocation;
    private LanguageAdapter adapter;

    private OnFragmentInteractionListener mListener;

    public UserDetailsActivityFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_details, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // name
        txtName = view.findViewById(R.id.name);
        name = SecurePreferences.getInstance().getString("agent_booking_name", "");
        if (!name.isEmpty()) {
            txtName.setText(name);
        }
        // number
        txtMobile = view.findViewById(R.id.number);
        // Kept as a local, which the click handler captures as its baseline for the number.
        String number = SecurePreferences.getInstance().getString("agent_booking_number", "");
        if (!number.isEmpty()) {
            txtMobile.setText(number);
        }

        // location
        txtLocation = view.findViewById(R.id.location);
        location = SecurePreferences.getInstance().getString("agent_booking_location", "");
        if (!location.isEmpty()) {
            txtLocation.setText(location);
        }


        RecyclerView rvLanguages = view.findViewById(R.id.rvLanguages);

        String[] listLanguages = getContext().getResources().getStringArray(R.array.languages);
        List<String> languageList = Arrays.asList(listLanguages);
        List<String> selectedLanguages;

        // Languages are stored as one string with ";;" after each entry.
        selectedItemsString = SecurePreferences.getInstance().getString("agent_languages", "");
        if (selectedItemsString.trim().isEmpty()) selectedLanguages = new ArrayList<>();
        else selectedLanguages = Arrays.asList((selectedItemsString.split(";;")));

        // Create adapter with all languages and the saved selection
        adapter = new LanguageAdapter(languageList, selectedLanguages);
        // Attach the adapter to the recyclerview to populate items
        rvLanguages.setAdapter(adapter);

        view.findViewById(R.id.btnProceed).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validForm()) {
                    boolean isModified = false;
                    // Compared without trimming but ignoring case, so a change in case alone is
                    // not saved.
                    if (!txtMobile.getText().toString().equalsIgnoreCase(number)) {
                        SecurePreferences.getInstance().put("agent_booking_number", txtMobile.getText().toString());
                        isModified = true;
                    }
                    if (!txtLocation.getText().toString().equalsIgnoreCase(location)) {
                        SecurePreferences.getInstance().put("agent_booking_location", txtLocation.getText().toString());
                        isModified = true;
                    }
                    StringBuilder selectedItems = new StringBuilder();
                    // Rebuilds the stored form with a trailing separator, so two choices give
                    // "Hindi;;Tamil;;", matching what the split above reads back.
                    for (String item : adapter.getSelectedItems()) {
                        selectedItems.append(item).append(";;");
                    }
                    // the language selection counts as modified when it differs from the saved one
                    if (!selectedItemsString.equalsIgnoreCase(selectedItems.toString())) {
                        SecurePreferences.getInstance().put("agent_languages", selectedItems.toString());
                        isModified = true;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isModified", isModified);
                    onButtonPressed(bundle);
                }
            }
        });
    }

    private boolean validForm() {
        String mobile = txtMobile.getText().toString();
        // Any input shorter than 10 characters is rejected, including the empty string; longer
        // input is accepted.
        if (mobile.isEmpty() || mobile.length() < 10) {
            txtMobile.setError(getString(R.string.error_invalid_number));
            return false;
        }
        if (txtLocation.getText().toString().isEmpty()) {
            txtLocation.setError(getString(R.string.error_invalid_location));
            return false;
        }
        // A Toast is used because the language list has no field that can show an error.
        if (adapter.getSelectedItems().isEmpty()) {
            Toast.makeText(getContext(), R.string.error_no_language_selected, Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    public void onButtonPressed(Bundle bundle) {
        if (mListener != null) {
            // Reports to the host with code 1001; dropped if the fragment is detached.
            mListener.onFragmentInteraction(bundle, 1001);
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

}
