/*
 * Single-choice question screen that can require one answer before going on and can show a
 * WhatsApp button. Two public factories feed a private one that writes every argument. The first
 * takes the caller's options and agree answer, with WhatsApp off. The second builds fixed yes/no
 * options, with no agree answer and WhatsApp on, sending the given text. onCreate parses the
 * options back from JSON, and onViewCreated puts one radio button per option in a RadioGroup,
 * records the checked key, and on Next shows a toast, blocks with a dialog, or sends the key
 * through saveAnswer.
 */
package com.dornedor.tatkalnowagents.fragment.surveyFragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dornedor.tatkalnowagents.R;
import com.dornedor.tatkalnowagents.utils.HelperClass;

import java.lang.reflect.Type;
import java.util.HashMap;

public class SingleChoiceSurveyFragment extends BaseSurveyFragment {
    /**
     * The id is stored under "question_id", unlike "qid" in the other question screens; it is read
     * back only inside this class.
     */
    private static final String QID = "question_id";
    private static final String AGREE_ANSWER = "agree_answer";
    private static final String QUESTION = "question";
    private static final String ANSWERS = "answers";
    private static final String HAS_MORE = "has_more";
    private static final String SHOW_WHATSAPP = "show_whatsapp";
    private static final String TEXT_WHATSAPP = "text_whatsapp";
    /**
     * selectedValue holds the key of the checked radio button, or null until one is checked.
     */
    private String qid, question, agreeAnswer, selectedValue, textWhatsapp;
    private HashMap<String, String> answers;
    private AppCompatButton btnNext;
    private RadioGroup rgAnswer;
    private TextView txtQuestion;
    private boolean hasMore;
    private boolean showWhatsapp;


    public SingleChoiceSurveyFragment() {

    }


    public static SingleChoiceSurveyFragment newInstance(String qid, String q, HashMap<String, String> answers, String agreeAnswer, boolean hasMore) {

        // WhatsApp text is empty here because the button stays hidden when showWhatsapp is false.
        return newInstance(qid, q, answers, agreeAnswer, hasMore, false, "");
    }

    public static SingleChoiceSurveyFragment newInstance(String qid, String q, boolean hasMore, String textWhatsapp) {
        HashMap<String, String> answers = new HashMap<>();
        answers.put("yes", "Yes / हाँ");
        answers.put("no", "No / नहीं");

        // The null agree answer is stored as null, and onCreate reads it back as "", which turns
        // off the agreement check.
        return newInstance(qid, q, answers,  null, hasMore, true, textWhatsapp);
    }

    private static SingleChoiceSurveyFragment newInstance(String qid, String q, HashMap<String, String> answers, String agreeAnswer, boolean hasMore, boolean showWhatsapp, String textWhatsapp) {
        SingleChoiceSurveyFragment fragment = new SingleChoiceSurveyFragment();
        Bundle data = new Bundle();
        data.putString(QID, qid);
        data.putString(QUESTION, q);
        data.putString(ANSWERS, new Gson().toJson(answers));
        data.putString(AGREE_ANSWER, agreeAnswer);
        data.putBoolean(HAS_MORE, hasMore);
        data.putBoolean(SHOW_WHATSAPP, showWhatsapp);
        data.putString(TEXT_WHATSAPP, textWhatsapp);
        fragment.setArguments(data);
        return fragment;
    }

    /**
     * Sample instance without qid, agree answer or WhatsApp settings; onCreate fills in the
     * defaults for those.
     */
    public static SingleChoiceSurveyFragment test() {
        SingleChoiceSurveyFragment fragment = new SingleChoiceSurveyFragment();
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
            Type typeOfHashMap = new TypeToken<HashMap<String, String>>() {
            }.getType();
            answers = new Gson().fromJson(json, typeOfHashMap);
            // getString with a default returns "" both for a missing key and for an explicit null,
            // so agreeAnswer is never null after this line.
            agreeAnswer = getArguments().getString(AGREE_ANSWER, "");
            hasMore = getArguments().getBoolean(HAS_MORE);
            showWhatsapp = getArguments().getBoolean(SHOW_WHATSAPP, false);
            textWhatsapp = getArguments().getString(TEXT_WHATSAPP, "");

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_single_choice_survey, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rgAnswer = view.findViewById(R.id.rgAnswer);
        txtQuestion = view.findViewById(R.id.txtQuestion);
        btnNext = view.findViewById(R.id.btnNext);
        txtQuestion.setText(question);

        // Buttons added straight to the RadioGroup are managed by the group, which unchecks the
        // previous one, so at most one is checked at a time.
        for (final String key : answers.keySet()) {
            RadioButton rb = new RadioButton(getContext());
            rb.setText(answers.get(key));
            rb.setTextColor(getResources().getColor(R.color.white));
            rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // The button being unchecked also reports a change, but only the check event
                    // is used, so the newly checked key replaces the old one.
                    if (b) {
                        selectedValue = key;
                    }
                }
            });
            RadioGroup.LayoutParams params =
                    new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT,
                            RadioGroup.LayoutParams.WRAP_CONTENT);
            rgAnswer.addView(rb, params);
        }

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order: no pick shows a toast, then a pick that differs from a set
                // agree answer shows a dialog, otherwise the key is saved; for example, with
                // agreeAnswer "yes", picking "no" shows the dialog, and the case-insensitive
                // comparison would also accept a key "YES".
                if (TextUtils.isEmpty(selectedValue)) {
                    Toast.makeText(getContext(), "Select an option!", Toast.LENGTH_SHORT).show();
                } else if (!TextUtils.isEmpty(agreeAnswer) && !selectedValue.equalsIgnoreCase(agreeAnswer)) {
                    // The user has to pick the required answer to go on
                    new AlertDialog.Builder(getContext())
                            .setTitle("Error")
                            .setMessage("You can proceed only if you agree")
                            .setPositiveButton("Ok", null)
                            .show();
                } else {
                    // Disabled only on the saving path, so after the toast or dialog the user can
                    // change the choice and tap again.
                    btnNext.setEnabled(false);
                    saveAnswer(qid, selectedValue, hasMore);
                }
            }
        });
        btnNext.setText(hasMore ? "Next" : "Submit");
        // The button is made visible and wired only here; when showWhatsapp is false it keeps the
        // visibility set in the layout.
        if (showWhatsapp) {
            View btnWhatsapp = view.findViewById(R.id.btnWhatsapp);
            btnWhatsapp.setVisibility(View.VISIBLE);
            btnWhatsapp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the text given to the yes/no factory; other instances store "" for it.
                    HelperClass.sendWhatsapp(v.getContext(), textWhatsapp);
                }
            });
        }
    }

}
