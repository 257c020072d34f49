/*
 * Lets an agent enter the agent fee and travel fare for a request. As either field changes, the
 * dialog fills in the total and a first installment, and OK sends the three amounts to the server
 * through AgentApi.updateAmount. The fee, fare and installment are fields shared by the text
 * watchers, calculateInstallment, validForm and the OK handler. As in PNRDialog, the request id
 * comes from the arguments, the listener is dropped on detach, and the dialog dismisses itself
 * once the server answers.
 */
package com.dornedor.tatkalnowagents.utils;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.material.textfield.TextInputEditText;
import com.dornedor.tatkalnowagents.R;
import com.dornedor.tatkalnowagents.adapter.TicketAdapter;
import com.dornedor.tatkalnowagents.listeners.Callback;
import com.dornedor.tatkalnowagents.network.AgentApi;
import com.dornedor.tatkalnowagents.network.response.BaseResponse;

public class PaymentDialog extends DialogFragment {

    public static final String REQUEST_ID = "request_id";
    @BindView(R.id.btnOk)
    Button btnOk;
    @BindView(R.id.btnCancel)
    Button btnCancel;
    @BindView(R.id.etTotal)
    TextInputEditText etTotal;
    @BindView(R.id.etAgentFee)
    TextInputEditText etAgentFee;
    @BindView(R.id.etTravelFare)
    TextInputEditText etTravelFare;
    @BindView(R.id.etInstallment)
    TextInputEditText etInstallment;

    Unbinder unbinder;

    private String requestId;
    /**
     * Whole amounts parsed from the two input fields; the watchers update them on each edit, and
     * validForm sets them again just before sending.
     */
    private int agentFee;
    private int travelFee;
    /**
     * Set only by calculateInstallment, so it reflects the last edit of either fee field.
     */
    private int firstInstallment;

    private TicketAdapter.AdapterListener listener;

    public static PaymentDialog newInstance(String requestId,
                                            TicketAdapter.AdapterListener listener) {
        PaymentDialog fragment = new PaymentDialog();
        Bundle args = new Bundle();
        args.putString(REQUEST_ID, requestId);
        fragment.setArguments(args);
        fragment.setListener(listener);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            requestId = getArguments().getString(REQUEST_ID, "");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_payment, null);
        setCancelable(true);

        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both watchers follow the same rule: empty text counts as 0, and text that does not parse
        // as an int, such as "12a" or a number too large for an int, keeps the previous value. The
        // totals are recalculated either way.
        etAgentFee.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    if (s.length() > 0) {
                        agentFee = Integer.parseInt(s.toString());
                    } else {
                        agentFee = 0;
                    }
                } catch (NumberFormatException e) {
                    // keep the previous fee when the text is not a valid number
                }
                calculateInstallment();
            }
        });
        etTravelFare.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    if (s.length() > 0) {
                        travelFee = Integer.parseInt(s.toString());
                    } else {
                        travelFee = 0;
                    }
                } catch (NumberFormatException e) {
                    // keep the previous fare when the text is not a valid number
                }

                calculateInstallment();
            }
        });
    }

    private void calculateInstallment() {
        // Total is fee plus fare, and the installment is half the fare, rounded down by integer
        // division; a fee of 200 and a fare of 1001 give 1201 and 500. The two output fields have
        // no watchers, so setting them does not trigger another calculation.
        int tempTotal = agentFee + travelFee;
        firstInstallment = travelFee / 2;
        etTotal.setText(String.valueOf(tempTotal));
        etInstallment.setText(String.valueOf(firstInstallment));

    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(getContext().getResources().getColor(R.color.transparent_black)));

        return dialog;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }


    @OnClick(R.id.btnOk)
    public void onBtnOkClicked(View view) {

        if (validForm()) {
            if (listener != null) {
                // The listener is told a request has started before the server call is made.
                listener.showProgress();
            }
            // Fee and fare come straight from validForm's fresh parse, and the installment comes
            // from the last watcher run.
            AgentApi.updateAmount(view.getContext(), requestId, travelFee, agentFee, firstInstallment, new Callback<BaseResponse>() {
                @Override
                public void success(BaseResponse response) {
                    if (listener != null && response.getSuccess()) {
                        listener.onSuccess("Payment Updated!!");
                    }
                    if (isAdded()) dismissAllowingStateLoss();
                }

                @Override
                public void failure(String message, Throwable error) {
                    if (listener != null) {
                        listener.onFailure(message, error);
                    }
                    if (isAdded()) dismissAllowingStateLoss();
                }
            });
        }
    }

    /**
     * Empty fields are checked first and flagged one at a time, fee before fare. The text is then
     * parsed, so "12.5" or a value beyond int range is rejected with "Enter valid amount". On
     * success, agentFee and travelFee hold the current text's values.
     */
    private boolean validForm() {

        if (TextUtils.isEmpty(etAgentFee.getText().toString())) {
            etAgentFee.setError("Enter Agent fees");
            return false;
        }
        if (TextUtils.isEmpty(etTravelFare.getText().toString())) {
            etTravelFare.setError("Enter Ticket fees");
            return false;
        }
        try {
            agentFee = Integer.valueOf(etAgentFee.getText().toString());
        } catch (Exception e) {
            etAgentFee.setError("Enter valid amount");
            return false;
        }
        try {
            travelFee = Integer.valueOf(etTravelFare.getText().toString());
        } catch (Exception e) {
            etTravelFare.setError("Enter valid amount");
            return false;
        }
        return true;
    }

    @OnClick(R.id.btnCancel)
    public void onBtnCancelClicked() {
        dismiss();
    }

    public void setListener(TicketAdapter.AdapterListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // A server reply that arrives after detach reaches no listener; only the dismissal still
        // happens, and only if the dialog is still added.
        this.listener = null;
    }
}
