/*
 * Free-text or numeric question screen. The factory packs the question id, text, input type and
 * has_more flag into the fragment arguments, and onCreate reads them back into fields.
 * onViewCreated shows the question, switches the field to digits for NUMBER and wires the button.
 * A non-empty answer is sent once through saveAnswer in the base class. The button reads "Next" or
 * "Submit" depending on whether more questions follow.
 */
package com.dornedor.tatkalnowagents.fragment.surveyFragment;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

import com.dornedor.tatkalnowagents.R;

public class EssaySurveyFragment extends BaseSurveyFragment {


    /**
     * Values for the type argument; any other value leaves the field's input type as the layout
     * defines it.
     */
    public static final int TEXT = 1, NUMBER = 2;
    private static final String QID = "qid";
    private static final String QUESTION = "question";
    private static final String TYPE = "type";
    private static final String HAS_MORE = "has_more";
    private String qid, question, answers, selectedValue;
    private AppCompatButton btnNext;
    private EditText etAnswer;
    private TextView txtQuestion;
    private int type;
    private boolean hasMore;


    public EssaySurveyFragment() {

    }


    /**
     * The values go through setArguments so they survive when the system recreates the fragment.
     */
    public static EssaySurveyFragment newInstance(String qid, String q, int type, boolean hasMore) {
        EssaySurveyFragment fragment = new EssaySurveyFragment();
        Bundle data = new Bundle();
        data.putString(QID, qid);
        data.putString(QUESTION, q);
        data.putInt(TYPE, type);
        data.putBoolean(HAS_MORE, hasMore);
        fragment.setArguments(data);
        return fragment;
    }
    /**
     * Sample instance with placeholder question text, TEXT input and has_more true; no qid is set,
     * so qid reads back as null.
     */
    public static EssaySurveyFragment test() {
        EssaySurveyFragment fragment = new EssaySurveyFragment();
        Bundle data = new Bundle();
        data.putString(QUESTION, "Lorem ipsum dolor sit amet, consectetur adipiscing elit. Aliquam id justo turpis. Vivamus vitae tincidunt nisi. Nullam sollicitudin, nisi nec interdum sodales, ");
        data.putInt(TYPE, TEXT);
        data.putBoolean(HAS_MORE, true);
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            qid = getArguments().getString(QID);
            question = getArguments().getString(QUESTION);
            // Falls back to TEXT when no type was stored; a missing has_more reads as false and
            // gives a Submit button.
            type = getArguments().getInt(TYPE, TEXT);
            hasMore = getArguments().getBoolean(HAS_MORE);


        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_essay_survey, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        etAnswer = view.findViewById(R.id.etAnswer);
        txtQuestion = view.findViewById(R.id.txtQuestion);
        btnNext = view.findViewById(R.id.btnNext);
        txtQuestion.setText(question);
        // TEXT keeps the layout's own input type, so only NUMBER changes anything.
        switch (type) {
            case TEXT:
                break;
            case NUMBER:
                etAnswer.setInputType(InputType.TYPE_CLASS_NUMBER);

                break;
        }

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedValue = etAnswer.getText().toString();
                // TextUtils.isEmpty rejects only a zero-length answer, so an answer made only of
                // spaces passes.
                if (TextUtils.isEmpty(selectedValue)) {
                    Toast.makeText(getContext(), "Answer cannot be empty!", Toast.LENGTH_SHORT).show();
                } else {
                    // Disabled before saving so a second tap cannot send the same answer again;
                    // nothing in this class enables it again.
                    btnNext.setEnabled(false);
                    saveAnswer(qid, selectedValue, hasMore);
                }
            }
        });
        btnNext.setText(hasMore ? "Next" : "Submit");
    }


}
