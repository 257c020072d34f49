/*
 * Shows a dialog where the agent picks one reason from a list and then cancels or rejects a ticket
 * request through AgentApi. newInstance packs the flag, request id and reasons (as Gson JSON) into
 * the fragment arguments and hands the listener over directly. onCreate unpacks the arguments, and
 * onViewCreated builds one radio button per reason. Checking a button records that reason's id in
 * selectedValue. OK dismisses the dialog, then sends the request id and selectedValue to
 * AgentApi.cancelled or AgentApi.reject, whose outcome reaches the listener.
 */
package com.dornedor.tatkalnowagents.utils;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dornedor.tatkalnowagents.R;
import com.dornedor.tatkalnowagents.adapter.TicketAdapter;
import com.dornedor.tatkalnowagents.listeners.Callback;
import com.dornedor.tatkalnowagents.network.AgentApi;
import com.dornedor.tatkalnowagents.network.body.ReasonDTO;

import java.lang.reflect.Type;
import java.util.List;

public class CancelTicketDialog extends DialogFragment {
    public static final String SHOW_RETRY = "show_retry";
    public static final String REQUEST_ID = "request_id";
    public static final String REASON_JSON = "reason_json";
    public static final String IS_CANCEL="is_cancel";

    /**
     * Held only in memory, not in the arguments, so a fragment rebuilt by the system has no
     * listener until setListener is called again; every callback below checks it for null.
     */
    private TicketAdapter.AdapterListener listener;
    private String requestId;
    private boolean isCancel;
    private List <ReasonDTO> reasons;

    private RadioGroup rgReason;
    private TextView btnCancel;
    private TextView btnOk;
    /**
     * Id of the checked reason; it stays 0 until the user checks one.
     */
    private int selectedValue;

    Unbinder unbinder;

    /**
     * Undoes the ButterKnife binding made in onCreateView, so it relies on onCreateView having set
     * unbinder.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * The flag is stored under SHOW_RETRY, and onCreate reads it back from that same key; the
     * reasons are stored as a JSON string and rebuilt in onCreate.
     */
    public static CancelTicketDialog newInstance(boolean isCancelled, String requestId, List<ReasonDTO> reasons, TicketAdapter.AdapterListener listener) {
        CancelTicketDialog fragment = new CancelTicketDialog();
        Bundle args = new Bundle();
        args.putBoolean(SHOW_RETRY, isCancelled);
        args.putString(REQUEST_ID, requestId);
        args.putString(REASON_JSON, new Gson().toJson(reasons));

        fragment.setArguments(args);
        fragment.setListener(listener);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
           requestId = getArguments().getString(REQUEST_ID);
           // A missing flag defaults to true, which selects the cancel path.
           isCancel=getArguments().getBoolean(SHOW_RETRY, true);
            // The TypeToken keeps the element type ReasonDTO, which Gson could not recover from a
            // plain List class because of type erasure.
            Type listType = new TypeToken<List<ReasonDTO>>(){}.getType();
           reasons=new Gson().fromJson(getArguments().getString(REASON_JSON,""),listType);
        }
    }

    @Override
    public View onCreateView(@NonNull        LayoutInflater inflater, @Nullable        ViewGroup container, @Nullable        Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_cancel_ticket, null);
        unbinder=ButterKnife.bind(this,view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rgReason =view.findViewById(R.id.rgReason);
        // btnOk is looked up further down, but this listener only runs when a check changes after
        // setup, by which time btnOk is set.
        rgReason.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (!btnOk.isEnabled()){
                    btnOk.setEnabled(true);
                }
            }
        });

        // Buttons are added in list order, so the reasons appear in the order they were passed to
        // newInstance.
        for (ReasonDTO reasonDTO:reasons){
            RadioButton radioButton = new RadioButton(getContext());
            radioButton.setText(reasonDTO.getText());
            radioButton.setTextColor(getResources().getColor(R.color.white));
            radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Only the newly checked reason counts; the group unchecks the previous one afterwards
                    if (isChecked) {
                        selectedValue=reasonDTO.getId();
                    }
                }
            });
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
                    RadioGroup.LayoutParams.MATCH_PARENT,
                    RadioGroup.LayoutParams.WRAP_CONTENT);
            rgReason.addView(radioButton, params);
        }


        btnOk=view.findViewById(R.id.btnOk);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performTicketCancel(v);
            }
        });
        // The label follows the same flag that chooses between AgentApi.cancelled and
        // AgentApi.reject below.
        btnOk.setText(isCancel?"Cancel":"Reject");

        btnCancel=view.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setCancelable(true);

    }

    /**
     * The dialog is dismissed before the request is sent; the callbacks only touch listener, not
     * the dialog's views.
     */
    private void performTicketCancel(View v) {
        dismiss();
        if (isCancel){
            AgentApi.cancelled(v.getContext(),requestId,selectedValue, new Callback() {
                @Override
                public void success(Object t) {
                    // Success reports a fixed text per path, "Cancelled!" here and "Rejected!"
                    // below, while failures pass the API's message and error through unchanged.
                    if (listener!=null) listener.onSuccess("Cancelled!");
                }

                @Override
                public void failure(String what, Throwable e) {
                    if(listener!=null)listener.onFailure(what,e);
                }
            });
        }else{
            AgentApi.reject(v.getContext(),requestId,selectedValue, new Callback() {
                @Override
                public void success(Object t) {
                        if(listener!=null) listener.onSuccess("Rejected!");
                }

                @Override
                public void failure(String what, Throwable e) {
                    if(listener!=null)listener.onFailure(what,e);
                }
            });
        }
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog d = super.onCreateDialog(savedInstanceState);
        // The title feature has to be requested before content is set, and DialogFragment sets the
        // content only after this method returns.
        d.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Paints the window with the transparent_black colour in place of the default dialog
        // background.
        d.getWindow().setBackgroundDrawable(new ColorDrawable(getContext().getResources().getColor(R.color.transparent_black)));
        return d;
    }

    public void setListener(TicketAdapter.AdapterListener listener) {
        this.listener = listener;
    }
}
