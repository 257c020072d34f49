/*
 * Shows a dialog fragment that lists the given strings as radio buttons and reports the one
 * picked. newInstance stores the list and an optional title in the arguments, and onCreate reads
 * them back. onCreateView builds one button per entry and records the checked index and text in
 * fields; on OK it passes them to the listener and dismisses. A listener must be set through
 * setListener before either show overload, which otherwise throws, and it lives in a plain field
 * rather than in the arguments.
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
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.widget.CompoundButtonCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dornedor.tatkalnowagents.R;

import java.util.ArrayList;
import java.util.List;

public class RadioDialog extends DialogFragment {

    public static final String DATA = "DATA";
    public static final String TITLE = "title";

    private ArrayList<String> extraData;
    private RadioDialogListener listener;
    /**
     * Stays empty until a button is checked, and that empty value is what OK reports with no
     * selection.
     */
    private String radioText = "";
    /**
     * -1 means no button has been checked yet.
     */
    private int position = -1;
    private TextView btnOk;
    private String title;


    public static RadioDialog newInstance(List<String> data) {
        return newInstance(data, "");
    }

    public static RadioDialog newInstance(List<String> data, String title) {
        RadioDialog fragment = new RadioDialog();
        Bundle args = new Bundle();
        // Copies the list, so later changes to the caller's list do not reach the dialog's
        // arguments.
        args.putStringArrayList(DATA, new ArrayList<>(data));
        args.putString(TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(RadioDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            extraData = getArguments().getStringArrayList(DATA);
            // Defaults to empty, which onCreateView treats as having no title.
            title = getArguments().getString(TITLE, "");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_radio, null);
        RadioGroup radioGroup = view.findViewById(R.id.rgReason);
        RadioButton rb;
        // Enables OK once any button is checked. btnOk is assigned further down, but this listener
        // runs only on a check, and no button is checked while the view is being built.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (!btnOk.isEnabled()) {
                    btnOk.setEnabled(true);
                }
            }
        });
        // The title text and divider are made visible only for a non-empty title; otherwise they
        // keep the layout's own visibility.
        if (!title.isEmpty()) {
            TextView textTitle = view.findViewById(R.id.textTitle);
            View divider = view.findViewById(R.id.divider);
            textTitle.setVisibility(View.VISIBLE);
            textTitle.setText(title);
            divider.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < extraData.size(); i++) {
            String data = extraData.get(i);
            // Captures the loop index so each button's listener reports its own position; for
            // example, the third entry sets position to 2 and radioText to its own string.
            final int finalI = i;
            rb = new AppCompatRadioButton(getContext());
            rb.setText(data);
            rb.setTextColor(getContext().getResources().getColor(R.color.white));
            CompoundButtonCompat.setButtonTintList(rb, getResources().getColorStateList(R.color.accent));
            // Fires for both check and uncheck, and the group unchecks the old button after the new
            // one is checked, so only a check counts.
            rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        position = finalI;
                        radioText = data;
                    }
                }
            });
            radioGroup.addView(rb);
        }
        btnOk = view.findViewById(R.id.btnOk);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, the tap neither reports a selection nor dismisses the dialog.
                if (listener != null) {
                    listener.onClick(v, radioText, position);
                    dismiss();
                }
            }
        });
        TextView btnCancel = view.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setCancelable(true);
        return view;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog d = super.onCreateDialog(savedInstanceState);
        // The no-title feature has to be requested before the dialog receives its content, which
        // DialogFragment attaches after this method returns.
        d.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        d.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent_black)));
        return d;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Checked before showing because OK reports the selection only through the listener.
        if (listener == null) {
            throw new RuntimeException(getContext().toString() + " must implement CancelTicketDialogListener");
        }
        super.show(manager, tag);
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        if (listener == null) {
            throw new RuntimeException(getContext().toString() + " must implement CancelTicketDialogListener");
        }
        return super.show(transaction, tag);
    }

    public interface RadioDialogListener {
        void onClick(View view, String radioText, int position);
    }
}
