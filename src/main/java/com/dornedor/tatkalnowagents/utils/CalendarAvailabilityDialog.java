/*
 * A dialog fragment for editing availability in two slots, one at 10 and one at 11, encoded as a
 * two-character string of '0' and '1'. onCreate decodes the string from the arguments, and
 * onCreateView sets the two switches from it. OK encodes the switch states again and passes the
 * string to the listener. For example, "10" opens with the 10 slot on and the 11 slot off.
 * setListener must be called before show.
 */
package com.dornedor.tatkalnowagents.utils;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dornedor.tatkalnowagents.R;

public class CalendarAvailabilityDialog extends DialogFragment {
    public static final String AVAILABILITY = "AVAILABILITY";

    private AvailabilityDialogListener listener;
    private TextView btnOk;
    private EditText etReason;
    /**
     * Both flags stay false when arguments are missing or the string is malformed.
     */
    private boolean isAvailableAt10 = false;
    private boolean isAvailableAt11 = false;

    public static CalendarAvailabilityDialog newInstance(String availability) {
        CalendarAvailabilityDialog frag = new CalendarAvailabilityDialog();
        Bundle args = new Bundle();
        args.putString(AVAILABILITY, availability);
        frag.setArguments(args);
        return frag;
    }

    public void setListener(AvailabilityDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (null != getArguments()) {
            String availability = getArguments().getString(AVAILABILITY, "00");
            // A string of any other length is ignored, and any character other than '1' counts as
            // off: "1x" means the 10 slot is on and the 11 slot is off.
            if (availability.length() == 2) {
                isAvailableAt10 = availability.charAt(0) == '1';
                isAvailableAt11 = availability.charAt(1) == '1';
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent drops the layout params of the XML root.
        View rootView = inflater.inflate(R.layout.dialog_calendar_availability, null);
        SwitchCompat slot10 = rootView.findViewById(R.id.slot10);
        slot10.setChecked(isAvailableAt10);
        SwitchCompat slot11 = rootView.findViewById(R.id.slot11);
        slot11.setChecked(isAvailableAt11);
        btnOk = rootView.findViewById(R.id.btnOk);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    // The switches are read at click time: both on gives "11", and only the 11
                    // slot on gives "01".
                    String selection = (slot10.isChecked() ? "1" : "0") + (slot11.isChecked() ? "1" : "0");
                    listener.onClick(v, selection);
                }
                // The dialog dismisses whether or not a listener was notified.
                dismiss();
            }
        });
        TextView btnCancel = rootView.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setCancelable(true);

        return rootView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getContext().getResources().getColor(R.color.transparent_black)));
        return dialog;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Showing without a listener set through setListener throws, so OK can never run without a
        // receiver.
        if (null == listener) {
            throw new RuntimeException(getContext().toString()
                    + " must implement AvailabilityDialogListener");
        }
        super.show(manager, tag);
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        if (null == listener) {
            throw new RuntimeException(getContext().toString()
                    + " must implement AvailabilityDialogListener");
        }
        return super.show(transaction, tag);
    }


    /**
     * The availability string uses the same two-character code that newInstance accepts.
     */
    public interface AvailabilityDialogListener {
        void onClick(View view, String availability);
    }
}
