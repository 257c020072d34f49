/*
 * Multiple-choice question screen that lets the user tick any number of options. The options
 * arrive as a key-to-label map, stored in the arguments as a Gson JSON string and parsed back in
 * onCreate. onViewCreated adds one checkbox per entry and keeps a list of the ticked keys in step
 * with the boxes. Next sends that list of keys, not labels, through saveAnswer and refuses an
 * empty selection. The boxes appear in HashMap iteration order, which need not match the order the
 * options were put in.
 */
package com.dornedor.tatkalnowagents.fragment.surveyFragment;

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

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dornedor.tatkalnowagents.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MultiChoiceSurveyFragment extends BaseSurveyFragment {


    private static final String QID = "qid";
    private static final String QUESTION = "question";
    private static final String ANSWERS = "answers";
    private static final String HAS_MORE = "has_more";
    private String qid;
    /**
     * Maps each option key to its display label; only the keys are saved.
     */
    private HashMap<String, String> answers;
    private String question;
    /**
     * Keys of the ticked boxes, in the order they were ticked; it is created in onCreate only when
     * arguments exist.
     */
    private List<String> selectedValue;
    private AppCompatButton btnNext;
    private LinearLayout llAnswer;
    private TextView txtQuestion;
    private boolean hasMore;


    public MultiChoiceSurveyFragment() {

    }


    public static MultiChoiceSurveyFragment newInstance(String qid, String q, HashMap<String, String> answers, boolean hasMore) {
        MultiChoiceSurveyFragment fragment = new MultiChoiceSurveyFragment();
        Bundle data = new Bundle();
        data.putString(QID, qid);
        data.putString(QUESTION, q);
        // A Bundle cannot hold the map directly, so it travels as a JSON string and is parsed
        // again in onCreate.
        data.putString(ANSWERS, new Gson().toJson(answers));
        data.putBoolean(HAS_MORE, hasMore);
        fragment.setArguments(data);
        return fragment;
    }

    /**
     * Sample instance with four placeholder options and has_more true; no qid is set.
     */
    public static MultiChoiceSurveyFragment test() {
        MultiChoiceSurveyFragment fragment = new MultiChoiceSurveyFragment();
        Bundle data = new Bundle();
        data.putString(QUESTION, "Lorem ipsum dolor sit amet, consectetur adipiscing elit. Aliquam id justo turpis. Vivamus vitae tincidunt nisi. Nullam sollicitudin, nisi nec interdum sodales, ");
        HashMap<String, String> answers = new HashMap<>();
        answers.put("a", "Option A");
        answers.put("b", "Option B");
        answers.put("c", "Option C");
        answers.put("d", "Option D");

        data.putString(ANSWERS, new Gson().toJson(answers));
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
            String json = getArguments().getString(ANSWERS);
            // The anonymous TypeToken subclass keeps the HashMap<String, String> type that erasure
            // would otherwise lose, so Gson builds a map of strings.
            Type typeOfHashMap = new TypeToken<HashMap<String, String>>() {
            }.getType();
            answers = new Gson().fromJson(json, typeOfHashMap);
            hasMore = getArguments().getBoolean(HAS_MORE);
            selectedValue = new ArrayList<>();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_multi_choice_survey, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        llAnswer = view.findViewById(R.id.llAnswer);
        txtQuestion = view.findViewById(R.id.txtQuestion);
        btnNext = view.findViewById(R.id.btnNext);
        txtQuestion.setText(question);

        // One checkbox per option; for example, with options a to d, ticking b, then d, then
        // unticking b leaves selectedValue as ["d"].
        for (final String key : answers.keySet()) {
            AppCompatCheckBox cb = new AppCompatCheckBox(getContext());

            cb.setText(answers.get(key));
            cb.setTextColor(getResources().getColor(R.color.white));
            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    // A checkbox reports only real changes of state, so each key is added once per
                    // tick and removed on untick, and it appears in the list at most once.
                    if (isChecked) {
                        selectedValue.add(key);
                    } else {
                        selectedValue.remove(key);
                    }
                }
            });

            // RadioGroup.LayoutParams extends LinearLayout.LayoutParams, so it fits the
            // LinearLayout container; each box spans the full width.
            RadioGroup.LayoutParams params =
                    new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT,
                            RadioGroup.LayoutParams.WRAP_CONTENT);
            llAnswer.addView(cb, params);
        }

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty means nothing is ticked, including after every box was ticked and then
                // unticked.
                if (selectedValue.isEmpty()) {
                    Toast.makeText(getContext(), "Select an option!", Toast.LENGTH_SHORT).show();
                } else {
                    // Disabled only on the saving path, so after the toast the user can tick an
                    // option and tap again.
                    btnNext.setEnabled(false);
                    saveAnswer(qid, selectedValue, hasMore);
                }
            }
        });
        btnNext.setText(hasMore ? "Next" : "Submit");
    }


}
