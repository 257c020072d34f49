/*
 * Asks for a booking id for one request and sends it to the server through AgentApi.success. The
 * request id is kept in the fragment arguments, while the listener is set directly and is not kept
 * in them, so a dialog rebuilt by the system has none. On OK the form is checked, the call is
 * made, and the outcome goes to the listener before the dialog closes itself. Cancel just
 * dismisses it.
 */
package com.dornedor.tatkalnowagents.utils;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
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

public class PNRDialog extends DialogFragment {


    public static final String REQUEST_ID = "request_id";
    @BindView(R.id.btnOk)
    Button btnOk;
    @BindView(R.id.btnCancel)
    Button btnCancel;
    @BindView(R.id.etBookingId)
    TextInputEditText etBookingId;

    Unbinder unbinder;

    private String requestId;
    private String totalAmount;

    private TicketAdapter.AdapterListener listener;

    /**
     * Use this instead of the constructor so the request id lands in the arguments and survives
     * re-creation.
     */
    public static PNRDialog newInstance(String requestId,
                                        TicketAdapter.AdapterListener listener) {
        PNRDialog fragment = new PNRDialog();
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
             // If the key is missing, the request id is "".
             requestId = getArguments().getString(REQUEST_ID, "");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_pnr_new, null);
        setCancelable(true);

        // Fills the @BindView fields and click handlers through PNRDialog_ViewBinding; the
        // returned Unbinder is released in onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The title feature has to be requested before the dialog gets its content, which is why
        // it is done here rather than after the view exists.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(getContext().getResources().getColor(R.color.transparent_black)));

        return dialog;
    }
    private boolean validForm(){

        // The only check is that the text is not empty; any non-empty text is sent as it is.
        if (TextUtils.isEmpty(etBookingId.getText().toString())) {
            etBookingId.setError("Enter Booking Id");
            return false;
        }
        return true;
    }
    public void setListener(TicketAdapter.AdapterListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the listener on detach means a server reply arriving after detach reports
        // nothing.
        this.listener = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }


    @OnClick(R.id.btnOk)
    public void onBtnOkClicked(View view) {

        if(validForm()) {
            AgentApi.success(view.getContext(), requestId, etBookingId.getText().toString(), new Callback<BaseResponse>() {
                @Override
                public void success(BaseResponse response) {
                    // The listener hears of success only when the server reports success; a reply
                    // marked unsuccessful still closes the dialog without telling the listener.
                    if (listener != null && response.getSuccess()) {
                        listener.onSuccess("Status updated!");
                    }
                    // The reply may come after the dialog was closed or the screen's state was
                    // saved.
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

    @OnClick(R.id.btnCancel)
    public void onBtnCancelClicked() {
        dismiss();
    }
}
