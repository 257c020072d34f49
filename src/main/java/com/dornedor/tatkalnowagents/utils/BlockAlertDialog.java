/*
 * A dialog fragment that shows a blocking prompt built from a BlockedDTO. newInstance stores the
 * options and mini ticket as JSON in the arguments Bundle. onCreate parses them back, and
 * onCreateView turns the options into radio buttons. There are two modes. In a refund reminder
 * (amount above zero), the dialog shows a refund message and OK reports only the ticket id.
 * Otherwise OK reports the checked option, the comment, the type and the ticket id, and a comment
 * is required unless the type is daily_update. setListener must be called before show.
 */
package com.dornedor.tatkalnowagents.utils;

import android.app.Dialog;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.widget.CompoundButtonCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dornedor.tatkalnowagents.R;
import com.dornedor.tatkalnowagents.network.dto.BlockedDTO;
import com.dornedor.tatkalnowagents.network.dto.OptionsDTO;
import com.dornedor.tatkalnowagents.network.dto.TicketDTO;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BlockAlertDialog extends DialogFragment {
    /**
     * These are the keys of the arguments Bundle; every value is carried as a string, int or
     * boolean and read back in onCreate.
     */
    private static final String DATA = "DATA";
    private static final String TITLE = "question";
    private static final String TICKET_ID = "ticket_id";
    private static final String TYPE = "type";
    private static final String REFUND_REMINDER = "refund_reminder";
    private static final String DAILY_UPDATE = "daily_update";
    private static final String REFUND_AMOUNT = "refund_amount";
    private static final String MINI_TICKET = "mini_ticket";

    private ArrayList<OptionsDTO> extraData;
    /**
     * Stays null until the user checks a radio button, and is passed to the listener as it stands.
     */
    private OptionsDTO optionSelected;
    private BlockAlertListener listener;
    private TextView btnOk;
    private String question, ticketId;
    private String type;
    private int amount;
    private boolean isRefund;
    /**
     * The index in extraData of the checked option; it stays -1 until a button is checked.
     */
    private int position = -1;
    private TicketDTO miniTicket;

    public static BlockAlertDialog newInstance(BlockedDTO item) {
        BlockAlertDialog frag = new BlockAlertDialog();
        Bundle args = new Bundle();
        // The option list is serialized to JSON here and parsed back with a TypeToken in onCreate.
        args.putString(DATA, new Gson().toJson(item.getOptions()));
        args.putString(TITLE, item.getQuestion());
        args.putString(TICKET_ID, item.getRequestId());
        args.putString(TYPE, item.getType());
        // A null amount becomes 0 and is not a refund. An amount of 150 stores 150 and sets refund
        // mode. An amount of 0 stores 0 without refund mode.
        args.putInt(REFUND_AMOUNT, item.getAmount() != null ? item.getAmount() : 0);
        args.putBoolean(REFUND_REMINDER, item.getAmount() != null && item.getAmount() > 0);
        args.putString(MINI_TICKET, new Gson().toJson(item.getMiniTicket()));
        frag.setArguments(args);
        return frag;
    }

    public void setListener(BlockAlertListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (null != getArguments()) {
            try {
                Type type = new TypeToken<List<OptionsDTO>>() {
                }.getType();
                // A parse failure leaves an empty list rather than breaking the dialog; a null
                // result is handled by the null check before buttons are built.
                extraData = new Gson().fromJson(getArguments().getString(DATA, ""), type);
            } catch (Exception e) {
                extraData = new ArrayList<>();
            }
            try {
                // If parsing fails, miniTicket stays null and is skipped by the null check in
                // onCreateView.
                miniTicket = new Gson().fromJson(getArguments().getString(MINI_TICKET, ""), TicketDTO.class);
            } catch (Exception e) {

            }
            question = getArguments().getString(TITLE, "");
            ticketId = getArguments().getString(TICKET_ID, "");
            this.type = getArguments().getString(TYPE, "");
            this.amount = getArguments().getInt(REFUND_AMOUNT, 0);
            this.isRefund = getArguments().getBoolean(REFUND_REMINDER, false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_block_alert, container, false);
        TextInputEditText etComment = rootView.findViewById(R.id.etComment);
        btnOk = rootView.findViewById(R.id.btnOk);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refund mode needs no option or comment; it reports only the ticket id and always
                // dismisses.
                if (isRefund) {
                    if (null != listener) listener.onClick(v, null, null, null, ticketId);
                    dismiss();
                } else {
                    // The comment is mandatory except for daily_update; when it is blank the error
                    // appears on the field and the dialog stays open.
                    if (TextUtils.isEmpty(etComment.getText().toString().trim()) && !type.equalsIgnoreCase(DAILY_UPDATE)) {
                        etComment.setError("Please provide detailed reason!");
                    } else {
                        // In this branch the dialog dismisses only when a listener exists.
                        if (null != listener) {
                            listener.onClick(v, optionSelected, etComment.getText().toString(), type, ticketId);
                            dismiss();
                        }
                    }
                }
            }
        });
        RadioGroup rgReason = rootView.findViewById(R.id.rgReason);
        rgReason.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The first selection enables OK; whether OK works before any selection depends on
                // the layout's initial state.
                if (!btnOk.isEnabled()) btnOk.setEnabled(true);
            }
        });
        if (isRefund) {
            ((TextView) rootView.findViewById(R.id.textTitle)).setText("Refund Pending");
            // This replaces the DTO's question. For example, an amount of 250 reads "You have to
            // refund amount of 250...". Locale.ENGLISH keeps the digits ASCII whatever the device
            // locale.
            this.question = String.format(Locale.ENGLISH, "You have to refund amount of %d. Kindly process it to avoid getting blocked!", amount);
        }
        // An empty question leaves the layout's default text in place.
        if (!question.isEmpty()) {
            TextView tvQuestion = rootView.findViewById(R.id.txtQuestion);
            View divider = rootView.findViewById(R.id.divider);
            tvQuestion.setText(question);
        }
        if (null != extraData && !extraData.isEmpty()) {
            for (int i = 0; i < extraData.size(); i++) {
                final OptionsDTO data = extraData.get(i);
                final int finalIndex = i;
                AppCompatRadioButton button = new AppCompatRadioButton(getContext());
                button.setText(data.getText());
                button.setTextColor(getContext().getResources().getColor(R.color.white));
                CompoundButtonCompat.setButtonTintList(button, ColorStateList.valueOf(getResources().getColor(R.color.accent)));
                // Fires on uncheck too, after the newly checked button's call, so only a check
                // counts.
                button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            position = finalIndex;
                            optionSelected = data;
                        }
                    }
                });
                // Buttons are added in list order, so finalIndex matches each option's position in
                // extraData.
                rgReason.addView(button, new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT));
            }
        } else {
            // With no options nothing can be selected, so the group is hidden and OK is enabled
            // directly.
            rgReason.setVisibility(View.GONE);
            btnOk.setEnabled(true);
        }
        TextView btnCancel = rootView.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setCancelable(true);
        // The comment field is hidden in exactly the modes where the OK handler does not require
        // it.
        if (type.equalsIgnoreCase(DAILY_UPDATE) || isRefund)
            etComment.setVisibility(View.GONE);
        if (null != miniTicket && !TextUtils.isEmpty(miniTicket.requestId())) {

        }
        return rootView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The no-title feature must be requested before content is set, which is why it goes here
        // rather than in onCreateView.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent_black)));
        return dialog;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // The listener comes only from setListener; showing without one throws instead of opening
        // a dialog whose buttons would report nowhere.
        if (null == listener) {
            throw new RuntimeException(getContext().toString()
                    + " must implement BlockAlertListener");
        }
        super.show(manager, tag);
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        if (null == listener) {
            throw new RuntimeException(getContext().toString()
                    + " must implement BlockAlertListener");
        }
        return super.show(transaction, tag);
    }


    /**
     * In refund mode the option, comment and type arrive as null, and only ticketId is set.
     */
    public interface BlockAlertListener {
        void onClick(View view, OptionsDTO option, String comment, String type, String ticketId);
    }
}
