/*
 * Shows the agent's saved bank and payout details in editable fields, lets the user pick an
 * account type from a dialog, and saves only the values that changed. On create the stored values
 * are read from SecurePreferences into the fields and also kept as snapshots. On proceed the form
 * is validated, each trimmed field is compared with its snapshot, changed ones are written back,
 * and a Bundle holding "isModified" is passed to the hosting activity with code 1004. The host
 * must implement OnFragmentInteractionListener or attaching fails.
 */
package com.dornedor.tatkalnowagents.fragment.userDetailsFragments;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.crashlytics.android.Crashlytics;
import com.dornedor.tatkalnowagents.R;
import com.dornedor.tatkalnowagents.adapter.DialogItemAdapter;
import com.dornedor.tatkalnowagents.listeners.OnFragmentInteractionListener;
import com.dornedor.tatkalnowagents.utils.SecurePreferences;

import java.util.Arrays;

public class UserBankDetailsActivityFragment extends Fragment {

    private static final String TAG = "UserBankDetails";
    /**
     * Views are looked up in onViewCreated and read again by the proceed handler and by validForm.
     */
    private EditText txtAccountName, txtAccountNumber, txtAccountCode, txtAccountUpi, txtAccountPaytm;
    private TextView txtAccountType;

    /**
     * Values as loaded when the view was created, never updated afterwards. They are the baseline
     * the proceed handler compares against to decide what to save.
     */
    private String name, number, code, type, upi, paytm;

    private OnFragmentInteractionListener mListener;

    public UserBankDetailsActivityFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_bank_details, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // name
        txtAccountName = view.findViewById(R.id.account_name);
        // A missing key yields "", so the field keeps whatever the layout gives it. The same empty
        // default is what the save step compares against.
        name = SecurePreferences.getInstance().getString("agent_account_name", "");
        if (!name.isEmpty()) {
            txtAccountName.setText(name);
        }

        // account number
        txtAccountNumber = view.findViewById(R.id.account_number);
        number = SecurePreferences.getInstance().getString("agent_account_number", "");
        if (!number.isEmpty()) {
            txtAccountNumber.setText(number);
        }

        // account code
        txtAccountCode = view.findViewById(R.id.account_ifsc);
        code = SecurePreferences.getInstance().getString("agent_account_code", "");
        if (!code.isEmpty()) {
            txtAccountCode.setText(code);
        }

        // account type
        txtAccountType = view.findViewById(R.id.account_type);
        type = SecurePreferences.getInstance().getString("agent_account_type", "");
        if (!type.isEmpty()) {
            txtAccountType.setText(type);
        }

        // Tapping the type label opens a one-choice list. Picking an item only changes the label;
        // nothing is stored until proceed is pressed.
        txtAccountType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle("Select Account Type");

                // add a button
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                // The choices come from the account_type string array resource, shown with the
                // dropdown item layout.
                final DialogItemAdapter arrayAdapter = new DialogItemAdapter(getContext(), R.layout.my_simple_spinner_dropdown_item,
                        Arrays.asList(getContext().getResources().getStringArray(R.array.account_type)));
                builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Crashlytics.log(TAG + ": updateDetails onCLick");
                        String chosenOptionName = arrayAdapter.getItem(which);
                        // Only a non-null item replaces the label, so the previous type stays if
                        // the adapter returns null for that position.
                        if (chosenOptionName != null) {
                            txtAccountType.setText(chosenOptionName);
                        }
                    }
                });

                builder.show();
            }
        });


        // upi
        txtAccountUpi = view.findViewById(R.id.account_upi);
        upi = SecurePreferences.getInstance().getString("agent_account_upi", "");
        if (!upi.isEmpty()) {
            txtAccountUpi.setText(upi);
        }
        // paytm
        txtAccountPaytm = view.findViewById(R.id.account_paytm);
        paytm = SecurePreferences.getInstance().getString("agent_account_paytm", "");
        if (!paytm.isEmpty()) {
            txtAccountPaytm.setText(paytm);
        }

        // Proceed does nothing unless validForm passes, and validForm marks the first failing
        // field.
        view.findViewById(R.id.btnProceed).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validForm()) {
                    // Becomes true if at least one of the six values is written back, and is
                    // reported to the host.
                    boolean isModified = false;
                    // Compared after trimming and ignoring case, so "Abc " against a stored "abc"
                    // is treated as unchanged and not written. The trimmed text is what gets
                    // stored.
                    if (!name.equalsIgnoreCase(txtAccountName.getText().toString().trim())) {
                        SecurePreferences.getInstance().put("agent_account_name", txtAccountName.getText().toString().trim());
                        isModified = true;
                    }
                    if (!number.equalsIgnoreCase(txtAccountNumber.getText().toString().trim())) {
                        SecurePreferences.getInstance().put("agent_account_number", txtAccountNumber.getText().toString().trim());
                        isModified = true;
                    }
                    if (!code.equalsIgnoreCase(txtAccountCode.getText().toString().trim())) {
                        SecurePreferences.getInstance().put("agent_account_code", txtAccountCode.getText().toString().trim());
                        isModified = true;
                    }
                    // The type comes from the label, which is only changed by the dialog or by a
                    // stored value.
                    if (!type.equalsIgnoreCase(txtAccountType.getText().toString().trim())) {
                        SecurePreferences.getInstance().put("agent_account_type", txtAccountType.getText().toString().trim());
                        isModified = true;
                    }
                    // UPI and Paytm are not checked by validForm, so an empty value is saved here
                    // if it differs from the stored one.
                    if (!upi.equalsIgnoreCase(txtAccountUpi.getText().toString().trim())) {
                        SecurePreferences.getInstance().put("agent_account_upi", txtAccountUpi.getText().toString().trim());
                        isModified = true;
                    }
                    if (!paytm.equalsIgnoreCase(txtAccountPaytm.getText().toString().trim())) {
                        SecurePreferences.getInstance().put("agent_account_paytm", txtAccountPaytm.getText().toString().trim());
                        isModified = true;
                    }
                    // The host gets a report even when nothing changed, with isModified false in
                    // that case.
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isModified", isModified);
                    onButtonPressed(bundle);
                }
            }
        });

    }

    // method is called to validate the data entered by the user.
    private boolean validForm() {

        // Checks run in order and stop at the first failure, so only one field shows an error at a
        // time. The checks trim, as the save does, so text of only spaces counts as empty.
        if (txtAccountName.getText().toString().trim().isEmpty()) {
            txtAccountName.setError(getString(R.string.error_account_name));
            return false;
        }

        // Only name, number and code are required; type, UPI and Paytm may be left empty.
        if (txtAccountNumber.getText().toString().trim().isEmpty()) {
            txtAccountNumber.setError(getString(R.string.error_account_number));
            return false;
        }
        if (txtAccountCode.getText().toString().trim().isEmpty()) {
            txtAccountCode.setError(getString(R.string.error_account_code));
            return false;
        }

        return true;
    }

    /**
     * Passes the bundle to the host with code 1004. If the fragment is detached the listener is
     * null and the report is dropped.
     */
    public void onButtonPressed(Bundle bundle) {
        if (mListener != null) {
            mListener.onFragmentInteraction(bundle, 1004);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that does not implement the listener throws at once, so a missing
        // listener is caught before any view is shown.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Releases the host so that clicks arriving after detach are ignored by onButtonPressed.
        mListener = null;
    }
}
